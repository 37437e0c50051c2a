/*
 * List response of rows pairing a numeric provinceID with a province string, plus status and mes.
 */
package com.example.administrator.xinzhou.ui.entity;

import com.example.administrator.xinzhou.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

import java.util.List;

@HttpResponse(parser = JsonResponseParser.class)
public class ProviceInfo {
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
        /**
         * provinceID is an int, so a missing value reads as 0 rather than null.
         */
        private int provinceID;
        private String province;

        public int getProvinceID() {
            return provinceID;
        }

        public String getProvince() {
            return province;
        }
    }
}
