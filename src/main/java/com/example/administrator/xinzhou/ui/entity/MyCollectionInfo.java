package com.example.administrator.xinzhou.ui.entity;

import java.util.List;

public class MyCollectionInfo {
    private String status;
    private String mes;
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
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String pic;
        private double price;
        private int classesnumber;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public double getPrice() {
            return price;
        }

        public int getClassesnumber() {
            return classesnumber;
        }
    }
}
