/*
 * One page of rows with id, name, ctime and content (all strings), plus currentPage, totalPage,
 * status and mes, parsed through JsonResponseParser via the xUtils annotation.
 */
package com.example.administrator.xinzhou.ui.entity;

import com.example.administrator.xinzhou.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

@HttpResponse(parser = JsonResponseParser.class)
public class NewsListInfo {
    private String status;
    private String mes;
    /**
     * Page numbers read 0 when absent.
     */
    private int currentPage;
    private int totalPage;
    /**
     * Null rather than empty when unset; unlike the rows of NoticeListInfo, these rows are not
     * Serializable.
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

    public static class DataBean {
        private String id;
        private String name;
        private String ctime;
        private String content;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCtime() {
            return ctime;
        }

        public String getContent() {
            return content;
        }
    }
}
