/*
 * Paged detail response whose rows each hold a price, a welcome text, an activation code string
 * and three lists of the same course-row type. Everything arrives through JsonResponseParser via
 * the xUtils annotation; afterwards only the check flag on a course row can be changed.
 */
package com.example.administrator.xinzhou.ui.entity;

import com.example.administrator.xinzhou.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

@HttpResponse(parser = JsonResponseParser.class)
public class StudyCenterDetailInfo {
    private String status;
    private String mes;
    private int currentPage;
    private int totalPage;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getMes() {
        return mes;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * tprice is kept as text, so any arithmetic on it needs parsing by the caller.
         */
        private String tprice;
        private String welcome;
        private String trainClassActivecode;
        /**
         * requiredList, selectiveList and selectiveZList all use SelectiveZListBean, so one loop
         * or adapter can handle any of them; each is null when its key is absent.
         */
        private List<SelectiveZListBean> requiredList;
        private List<SelectiveZListBean> selectiveList;
        private List<SelectiveZListBean> selectiveZList;

        public String getTprice() {
            return tprice;
        }

        public String getWelcome() {
            return welcome;
        }

        public String getTrainClassActivecode() {
            return trainClassActivecode;
        }

        public List<SelectiveZListBean> getRequiredList() {
            return requiredList;
        }

        public List<SelectiveZListBean> getSelectiveList() {
            return selectiveList;
        }

        public List<SelectiveZListBean> getSelectiveZList() {
            return selectiveZList;
        }

        /**
         * One course row; the same type serves all three lists, so any field may be unset in a
         * given list.
         */
        public static class SelectiveZListBean {
            private String id;
            private String cid;
            private String name;
            /**
             * price and progress are strings, so callers that treat them as numbers must parse
             * them and handle null.
             */
            private String price;
            private String ismark;
            private String progress;
            /**
             * classcount, selective, xselclasscount, profession, zselclasscount and isselect
             * default to 0 when missing, so a real 0 cannot be told apart from an absent value.
             */
            private int classcount;
            private int selective;
            private int xselclasscount;
            private int profession;
            private int zselclasscount;
            private int isselect;
            /**
             * check starts false and is the only writable field, so a screen can record a
             * selection on a parsed row without touching the values from the server.
             */
            private boolean check;

            public String getId() {
                return id;
            }

            public String getCid() {
                return cid;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getIsmark() {
                return ismark;
            }

            public String getProgress() {
                return progress;
            }

            public int getClasscount() {
                return classcount;
            }

            public int getSelective() {
                return selective;
            }

            public int getXselclasscount() {
                return xselclasscount;
            }

            public int getProfession() {
                return profession;
            }

            public int getZselclasscount() {
                return zselclasscount;
            }

            public int getIsselect() {
                return isselect;
            }

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }
        }
    }
}
