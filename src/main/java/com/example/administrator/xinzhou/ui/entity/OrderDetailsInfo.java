/*
 * Response for one order: data is a single object, not a list, and it wraps proInfo, whose entries
 * give name, price and pic as strings.
 */
package com.example.administrator.xinzhou.ui.entity;

import com.example.administrator.xinzhou.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

@HttpResponse(parser = JsonResponseParser.class)
public class OrderDetailsInfo {
    private String status;
    private String mes;
    /**
     * Null if the response had no data object, and getData().getProInfo() then throws.
     */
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
        /**
         * Null, not empty, when absent.
         */
        private List<ProInfoBean> proInfo;

        public List<ProInfoBean> getProInfo() {
            return proInfo;
        }

        public static class ProInfoBean {
            private String name;
            private String price;
            private String pic;

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
