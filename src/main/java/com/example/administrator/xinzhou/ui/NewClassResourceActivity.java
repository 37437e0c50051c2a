/*
 * Reuses SearchActivity with its own title and a hidden search bar, and runs one search with an
 * empty keyword to list all courses.
 */
package com.example.administrator.xinzhou.ui;

import android.view.View;

/**
 * 课程资源：全部课程（搜索页，不带关键字）
 */
public class NewClassResourceActivity extends SearchActivity {

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("课程资源");
        layout_search.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        search("");
    }
}
