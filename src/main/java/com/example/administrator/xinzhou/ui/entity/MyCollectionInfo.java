package com.example.administrator.xinzhou.ui.entity;

import com.example.administrator.xinzhou.http.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/** The same shape as the course list (status, mes, data rows of courses). */
@HttpResponse(parser = JsonResponseParser.class)
public class MyCollectionInfo extends ClassResourceListInfo {
}
