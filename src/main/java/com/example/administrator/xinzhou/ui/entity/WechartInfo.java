package com.example.administrator.xinzhou.ui.entity;

public class WechartInfo {
    private String status;
    private String mes;

    public String getStatus() {
        return status;
    }

    public String getMes() {
        return mes;
    }
}
