package com.example.administrator.xinzhou.ui.entity;

public class CreateOrderInfo {
    private String status;
    private String mes;
    private String ordercode;

    public String getStatus() {
        return status;
    }

    public String getMes() {
        return mes;
    }

    public String getOrdercode() {
        return ordercode;
    }
}
