package com.example.administrator.xinzhou.ui.entity;

public class ForgetPasswordInfo {
    private String status;
    private String mes;
    private String result;

    public String getStatus() {
        return status;
    }

    public String getMes() {
        return mes;
    }

    public String getResult() {
        return result;
    }
}
