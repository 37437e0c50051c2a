/*
 * List response whose rows give an id, name, pic string and description, all text, parsed through
 * JsonResponseParser via the xUtils annotation.
 */
package com.example.administrator.xinzhou.ui.entity;

import com.example.administrator.xinzhou.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

@HttpResponse(parser = JsonResponseParser.class)
public class ProfessionalInfo {
    private String status;
    private String mes;
    /**
     * getData returns null rather than an empty list when the field was never filled, so iterating
     * it without a check throws.
     */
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
        private String name;
        private String pic;
        private String description;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getDescription() {
            return description;
        }
    }
}
