/*
 * Feeds a ViewPager from a fixed list of fragments, with each page index matching its list index.
 */
package com.example.administrator.xinzhou.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the given fragments, in order.
 */
public class MyFragmentViewPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    public MyFragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept by reference; getCount reads its current size on each call.
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
