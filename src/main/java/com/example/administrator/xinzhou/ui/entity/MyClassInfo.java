package com.example.administrator.xinzhou.ui.entity;

/** The same shape as the course list (status, mes, data rows of courses). */
public class MyClassInfo extends ClassResourceListInfo {
}
