/*
 * Reply model with only status and mes strings, produced by the JsonResponseParser named in the
 * HttpResponse annotation.
 */
package com.example.administrator.xinzhou.ui.entity;

import com.example.administrator.xinzhou.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class CivilClassInfo {
    private String status;
    private String mes;

    public String getStatus() {
        return status;
    }

    public String getMes() {
        return mes;
    }
}
