/*
 * Cart response: status, mes and rows carrying id, cid, cname, a double cprice and a cpic string,
 * plus two flags that only the client sets.
 */
package com.example.administrator.xinzhou.ui.entity;

import com.example.administrator.xinzhou.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

@HttpResponse(parser = JsonResponseParser.class)
public class ShoppingCarInfo {
    private String status;
    private String mes;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getMes() {
        return mes;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String cid;
        private String cname;
        /**
         * cprice is a double, so totals summed from it carry floating-point rounding; for example,
         * 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double cprice;
        private String cpic;
        /**
         * count and delete start false and have setters, so a screen can mark rows on the parsed
         * objects; nothing here ties them to cprice.
         */
        private boolean count;
        private boolean delete;

        public String getId() {
            return id;
        }

        public String getCid() {
            return cid;
        }

        public String getCname() {
            return cname;
        }

        public double getCprice() {
            return cprice;
        }

        public String getCpic() {
            return cpic;
        }

        public boolean isCount() {
            return count;
        }

        public void setCount(boolean count) {
            this.count = count;
        }

        public boolean isDelete() {
            return delete;
        }

        public void setDelete(boolean delete) {
            this.delete = delete;
        }
    }
}
