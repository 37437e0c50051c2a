/*
 * Auto-advances a ViewPager through one self-rescheduling runnable on a main-thread handler.
 * setAdapter cancels any pending run before posting a new one, so repeated calls never stack
 * timers. Detaching from the window cancels the run as well. Once stopped, only another setAdapter
 * call starts it again.
 */
package com.example.administrator.xinzhou.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Banner pager that moves to the next page every 3 s once it has more than one page, wrapping to
 * the first. setAdapter (re)starts it; stopAutoScroll stops it.
 */
public class LoopViewPager extends ViewPager {
    private static final long INTERVAL = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean boundaryCaching;
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // Ends the cycle without rescheduling when the adapter is gone or has shrunk to one
            // page.
            if (adapter == null || adapter.getCount() <= 1) {
                return;
            }
            // With 3 pages, item 2 gives (2 + 1) % 3 = 0. The wrap back to 0 jumps without
            // animation; every other move scrolls smoothly.
            int next = (getCurrentItem() + 1) % adapter.getCount();
            setCurrentItem(next, next != 0);
            handler.postDelayed(this, INTERVAL);
        }
    };

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBoundaryCaching(boolean flag) {
        boundaryCaching = flag;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        stopAutoScroll();
        if (adapter != null && adapter.getCount() > 1) {
            handler.postDelayed(scrollTask, INTERVAL);
        }
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
