/*
 * Adapts the bought-course list entirely through ContentFragmentAdapter.
 */
package com.example.administrator.xinzhou.ui.adapter;

import android.content.Context;

import com.example.administrator.xinzhou.ui.entity.MyClassInfo;

import java.util.ArrayList;

/**
 * Bought courses: the same rows as the recommended courses.
 */
public class MyClassAdapter extends ContentFragmentAdapter {

    /**
     * Takes the list then the context, and hands them to the superclass as context then list.
     */
    public MyClassAdapter(ArrayList<MyClassInfo.DataBean> list, Context context) {
        super(context, list);
    }
}
