/*
 * Declares a progress hook and offers a static start that only delegates to ActivityJumper.jump
 * with the same keep-or-finish flag.
 */
package com.example.administrator.xinzhou.common;

import android.app.Activity;
import android.content.Intent;

import com.example.administrator.xinzhou.manager.ActivityJumper;

public interface ActivityLauncher {
    void onUpdateProgress(int progress);

    static void start(Activity activity, Intent intent, boolean keepCurrent) {
        ActivityJumper.jump(activity, intent, keepCurrent);
    }
}
