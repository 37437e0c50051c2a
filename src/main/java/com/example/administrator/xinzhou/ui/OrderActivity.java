/*
 * Order screen with two OrderFragment pages in a ViewPager, marked unfinished (type "1") and
 * finished (type "2"). Two buttons move the pager, and each page change marks the matching button
 * as selected, so buttons and pages stay in step. xUtils injects the views in initView, and
 * initData uses myViewPager, so initView must run before initData.
 */
package com.example.administrator.xinzhou.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.ui.adapter.MyFragmentViewPagerAdapter;
import com.example.administrator.xinzhou.ui.fragment.OrderFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 订单
 */
@ContentView(R.layout.activity_order)
public class OrderActivity extends BaseActivity2 {
    @ViewInject(R.id.order_rela)
    private RelativeLayout includeView;
    @ViewInject(R.id.myViewPager)
    private ViewPager myViewPager;
    /**
     * The order of this list sets the page index: 0 is unfinished and 1 is finished.
     * onPageSelected and onClick both depend on it.
     */
    private ArrayList<Fragment> fragments;
    private OrderFragment unfinishedFragment;//未完成
    private OrderFragment finishedFragment;//已完成

    private MyFragmentViewPagerAdapter pagerAdapter;
    @ViewInject(R.id.btn_yiwancheng)
    private Button btn_yiwanchengl;
    @ViewInject(R.id.btn_weiwancheng)
    private Button btn_weiwancheng;

    @Override
    protected void initData() {
        fragments = new ArrayList<>();
        //未完成
        unfinishedFragment = new OrderFragment();
        Bundle bundle = new Bundle();
        // Each fragment receives its type through arguments set before it goes into the adapter.
        bundle.putString("type", "1");
        unfinishedFragment.setArguments(bundle);
        //已完成
        finishedFragment = new OrderFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("type", "2");
        finishedFragment.setArguments(bundle2);

        fragments.add(unfinishedFragment);
        fragments.add(finishedFragment);

        pagerAdapter = new MyFragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        myViewPager.setAdapter(pagerAdapter);

        myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Only the buttons' selected state is changed here, and only when a page becomes
                // selected.
                if (position == 0) {
                    btn_weiwancheng.setSelected(true);
                    btn_yiwanchengl.setSelected(false);
                } else if (position == 1) {
                    btn_yiwanchengl.setSelected(true);
                    btn_weiwancheng.setSelected(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initView() {
        // All @ViewInject fields stay null until this call.
        x.view().inject(this);
        // Page 0 shows first, and the listener only reacts to later selections, so the first
        // button is marked here.
        btn_weiwancheng.setSelected(true);
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        TitleBarHelper.getInstance().setupTitleBar(this, includeView);
    }

    /**
     * 获取布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_order;
    }

    /**
     * xUtils sends clicks on these three ids to this private method; btn_left closes the activity.
     */
    @Event(value = {R.id.btn_left, R.id.btn_weiwancheng, R.id.btn_yiwancheng}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_weiwancheng:
                // setCurrentItem leads to onPageSelected, which updates the buttons.
                myViewPager.setCurrentItem(0);
                break;
            case R.id.btn_yiwancheng:
                myViewPager.setCurrentItem(1);
                break;
            case R.id.btn_left:
                finish();
                break;

        }
    }
}
