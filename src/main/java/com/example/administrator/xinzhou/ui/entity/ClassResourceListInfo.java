/*
 * Paged course list reply from JsonResponseParser: status, mes, the current page and page total as
 * ints, and the page's course entries.
 */
package com.example.administrator.xinzhou.ui.entity;

import com.example.administrator.xinzhou.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

@HttpResponse(parser = JsonResponseParser.class)
public class ClassResourceListInfo {
    private String status;
    private String mes;
    /**
     * Both are ints, as in InVoiceListInfo.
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

    /**
     * Entries are ClassRecommendInfo.DataBean subclasses, so code written for that type accepts
     * them.
     */
    public List<DataBean> getData() {
        return data;
    }

    /** A course row, as in the recommended list. */
    public static class DataBean extends ClassRecommendInfo.DataBean {
    }
}
