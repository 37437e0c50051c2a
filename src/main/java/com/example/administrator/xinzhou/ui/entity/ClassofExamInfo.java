/*
 * Reply parsed through JsonResponseParser holding a list of entries with id, name, score and
 * statusname.
 */
package com.example.administrator.xinzhou.ui.entity;

import com.example.administrator.xinzhou.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

@HttpResponse(parser = JsonResponseParser.class)
public class ClassofExamInfo {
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

    /**
     * Every field is a string.
     */
    public static class DataBean {
        private String id;
        private String name;
        /**
         * Score is a string, so any numeric comparison or sum must parse it first and handle text
         * that is not a number.
         */
        private String score;
        private String statusname;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getScore() {
            return score;
        }

        public String getStatusname() {
            return statusname;
        }
    }
}
