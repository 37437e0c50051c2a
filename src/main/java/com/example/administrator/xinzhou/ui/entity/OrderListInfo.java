/*
 * One page of order rows, each giving code, ctime, paymethod, statusname, consignee, sendStatus,
 * total and status as strings, alongside the response's own status, mes and page numbers.
 */
package com.example.administrator.xinzhou.ui.entity;

import com.example.administrator.xinzhou.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.io.Serializable;
import java.util.List;

@HttpResponse(parser = JsonResponseParser.class)
public class OrderListInfo {
    private String status;
    private String mes;
    private int currentPage;
    private int totalPage;
    /**
     * Null when unset; currentPage and totalPage default to 0.
     */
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

    /**
     * Rows are Serializable and hold only Strings, so one row can be passed whole through an
     * Intent or Bundle.
     */
    public static class DataBean implements Serializable {
        private String code;
        private String ctime;
        private String paymethod;
        private String statusname;
        private String consignee;
        private String sendStatus;
        /**
         * total is text; any sum over rows has to parse it first.
         */
        private String total;
        /**
         * This row-level status is separate from the outer response's status field of the same
         * name and from statusname.
         */
        private String status;

        public String getCode() {
            return code;
        }

        public String getCtime() {
            return ctime;
        }

        public String getPaymethod() {
            return paymethod;
        }

        public String getStatusname() {
            return statusname;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getSendStatus() {
            return sendStatus;
        }

        public String getTotal() {
            return total;
        }

        public String getStatus() {
            return status;
        }
    }
}
