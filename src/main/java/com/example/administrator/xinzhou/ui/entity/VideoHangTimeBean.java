/*
 * Response with status, mes and a single data object holding a title and an answers string; data
 * is one object, not a list, and is null if absent.
 */
package com.example.administrator.xinzhou.ui.entity;

import com.example.administrator.xinzhou.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class VideoHangTimeBean {
    private String status;
    private String mes;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public String getMes() {
        return mes;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        /**
         * answers is one string, not a list of separate answers.
         */
        private String answers;

        public String getTitle() {
            return title;
        }

        public String getAnswers() {
            return answers;
        }
    }
}
