/*
 * Paged invoice reply from JsonResponseParser whose entries feed InvoiceManageAdapter rows.
 */
package com.example.administrator.xinzhou.ui.entity;

import com.example.administrator.xinzhou.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

@HttpResponse(parser = JsonResponseParser.class)
public class InVoiceListInfo {
    private String status;
    private String mes;
    /**
     * Page fields are ints, beside the string status and mes.
     */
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
        // data is declared as a List while InvoiceManageAdapter takes an ArrayList, so the list
        // must be wrapped in an ArrayList before it is handed over.
        return data;
    }

    /**
     * Every field is a string. InvoiceManageAdapter puts labels before ordercode and realname and
     * a yuan sign before total, and shows ctime and statusname as they are.
     */
    public static class DataBean {
        private String ordercode;
        private String realname;
        private String total;
        private String ctime;
        private String statusname;

        public String getOrdercode() {
            return ordercode;
        }

        public String getRealname() {
            return realname;
        }

        public String getTotal() {
            return total;
        }

        public String getCtime() {
            return ctime;
        }

        public String getStatusname() {
            return statusname;
        }
    }
}
