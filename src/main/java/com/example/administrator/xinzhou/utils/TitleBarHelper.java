/*
 * Makes the status bar translucent so the window draws under it. It then grows the title bar by
 * the status bar's height and pads its top by the same amount, so the title contents stay below
 * the bar. Every public method calls init, and calling it twice on one view adds the height twice.
 */
package com.example.administrator.xinzhou.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Draws the screen under a translucent status bar and pads the title bar by the status bar's height.
 */
public class TitleBarHelper {
    private static final TitleBarHelper INSTANCE = new TitleBarHelper();

    public static TitleBarHelper getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, View titleBar) {
        if (activity == null || titleBar == null) {
            return;
        }
        // FLAG_TRANSLUCENT_STATUS takes effect from API 19 onward.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The height comes from the platform's status_bar_height dimen; when that resource is
        // missing it is 0 and nothing changes.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
        // Only a fixed height, 0 or more, is increased. MATCH_PARENT and WRAP_CONTENT are negative
        // and are left alone. For example, 144 px plus a 72 px bar becomes 216.
        if (lp != null && lp.height >= 0) {
            lp.height += height;
            titleBar.setLayoutParams(lp);
        }
        // The top padding is added even when the height was left unchanged, so a wrap_content bar
        // still grows to fit the padding.
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height, titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }

    public void setup(Activity activity, View titleBar) {
        init(activity, titleBar);
    }

    public void initTitleBar(Activity activity, View titleBar) {
        init(activity, titleBar);
    }

    public void setTitleBar(Activity activity, View titleBar) {
        init(activity, titleBar);
    }

    public void setupTitleBar(Activity activity, View titleBar) {
        init(activity, titleBar);
    }

    public void bindTitleBar(Activity activity, View titleBar) {
        init(activity, titleBar);
    }
}
