// Stand-in for ImmersionBar: colours the status bar and pads a title view by the status-bar height.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;

public class ImmersionBar {
    private final Activity activity;
    private Integer color;
    private float alpha = 1f;
    private View titleBar;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    /** Transparent status bar. */
    public ImmersionBar transparentStatusBar() {
        color = Color.TRANSPARENT;
        return this;
    }

    /** Transparent navigation bar: nothing to do here. */
    public ImmersionBar transparentNavigationBar() {
        return this;
    }

    /** Status bar colour. */
    public ImmersionBar statusBarColor(int colorRes) {
        color = ContextCompat.getColor(activity, colorRes);
        return this;
    }

    /** Bar colour. */
    public ImmersionBar barColor(int colorRes) {
        return statusBarColor(colorRes);
    }

    /** Dark status-bar font: cosmetic, ignored. */
    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        // ImmersionBar switches the status bar to dark icons where the system supports it.
        return this;
    }

    /** Fits system windows: the layout is left as it is. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        // No-op here, whereas ImmersionBar with true pads the content view by the status-bar
        // height.
        return this;
    }

    /** Status bar alpha. */
    public ImmersionBar statusBarAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Title bar: its top padding grows by the status-bar height. */
    public ImmersionBar titleBar(View view) {
        titleBar = view;
        return this;
    }

    /** Applies the options. */
    public void init() {
        if (activity == null) return;
        if (color != null) {
            int c = color;
            activity.getWindow().setStatusBarColor(Color.argb(Math.round(Color.alpha(c) * alpha), Color.red(c), Color.green(c), Color.blue(c)));
        }
        if (titleBar != null) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int h = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + h, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
    }
}
