/*
 * Paged list response whose rows describe an entry by id and name, with int flags and several
 * setting strings, parsed through JsonResponseParser via the xUtils annotation.
 */
package com.example.administrator.xinzhou.ui.entity;

import com.example.administrator.xinzhou.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.ArrayList;

@HttpResponse(parser = JsonResponseParser.class)
public class StudyCenterInfo {
    private String status;
    private String mes;
    private int currentPage;
    private int totalPage;
    /**
     * Declared as ArrayList rather than List, so getData can go straight to code that needs an
     * ArrayList; it is null when unset.
     */
    private ArrayList<DataBean> data;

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

    public ArrayList<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        /**
         * trainend, markend, isbuy and isqualified are ints that default to 0 when absent.
         */
        private int trainend;
        private int markend;
        private int isbuy;
        private int isqualified;
        /**
         * The remaining settings stay strings, so callers compare or parse them as text, and a
         * missing one reads as null, not as an empty string.
         */
        private String learningSettings;
        private String learningProgress;
        private String selIsHanging;
        private String setHangningTime;
        private String selIsCheat;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getTrainend() {
            return trainend;
        }

        public int getMarkend() {
            return markend;
        }

        public int getIsbuy() {
            return isbuy;
        }

        public int getIsqualified() {
            return isqualified;
        }

        public String getLearningSettings() {
            return learningSettings;
        }

        public String getLearningProgress() {
            return learningProgress;
        }

        public String getSelIsHanging() {
            return selIsHanging;
        }

        public String getSetHangningTime() {
            return setHangningTime;
        }

        public String getSelIsCheat() {
            return selIsCheat;
        }
    }
}
