package com.example.administrator.xinzhou.ui.entity;

import java.util.List;

public class LooperInfo {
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
        private String apppic;

        public String getApppic() {
            return apppic;
        }
    }
}
