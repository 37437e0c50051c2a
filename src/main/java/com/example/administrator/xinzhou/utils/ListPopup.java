/*
 * Shows the given strings as a white ListView inside a focusable PopupWindow. The constructor
 * wires the caller's click listener straight onto the list. show places the popup on the
 * activity's decor view using the stored gravity, and dismiss closes it only when it is showing.
 */
package com.example.administrator.xinzhou.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * A list of Strings in a popup window, shown at the bottom (or the given gravity) of the activity.
 */
public class ListPopup {
    private final PopupWindow popupWindow;
    private final Activity activity;
    private final int gravity;

    public ListPopup(AdapterView.OnItemClickListener listener, int width, int height, View anchor, int gravity, Activity activity, ArrayList<String> items) {
        this.activity = activity;
        this.gravity = gravity;
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        // The listener receives positions into items. It does not close the popup, so the listener
        // itself must call dismiss.
        listView.setOnItemClickListener(listener);
        // true makes the popup focusable, so it takes key events such as Back and can be closed by
        // a touch outside.
        popupWindow = new PopupWindow(listView, width, height, true);
        // Some older platform versions only dismiss on an outside touch when a background drawable
        // is set.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
    }

    public void show() {
        // Offsets are 0,0, so gravity alone decides placement; for example, Gravity.BOTTOM puts
        // the list at the bottom of the screen. The decor view must already be attached, so call
        // this after the activity's window is ready.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), gravity, 0, 0);
    }

    public void showPopup() {
        show();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void dismissPopup() {
        dismiss();
    }
}
