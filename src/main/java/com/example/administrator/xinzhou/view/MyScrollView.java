/*
 * Forwards each vertical scroll change to an optional listener. After every change it also
 * compares the new offset with the farthest the single child can scroll, and tells a second
 * listener when the bottom is reached.
 */
package com.example.administrator.xinzhou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports (scrollY, oldScrollY) on every scroll and tells when its bottom is
 * reached.
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrollChanged(int scrollY, int oldScrollY);
    }

    public interface OnScrollToBottomListener {
        void onScrollToBottom(boolean isBottom);
    }

    private OnScrollListener scrollListener;
    private OnScrollToBottomListener bottomListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        bottomListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Only the vertical offsets are passed on; the horizontal ones are dropped.
            scrollListener.onScrollChanged(t, oldt);
        }
        if (bottomListener != null && getChildCount() > 0) {
            View child = getChildAt(0);
            // The range is the child height minus the inner height. A 2000 px child in an 800 px
            // view with no padding gives 1200, and any offset from 1200 on counts as the bottom.
            int range = Math.max(0, child.getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
            if (t >= range) {
                // This fires on every scroll event at or past the bottom, so it can repeat; false
                // is never sent.
                bottomListener.onScrollToBottom(true);
            }
        }
    }
}
