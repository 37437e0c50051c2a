/*
 * The constructor shows a horizontal progress dialog straight away, and the dialog cannot be
 * cancelled. The caller updates it with setProgress and setMessage and must call dismiss, because
 * the user has no way to close it.
 */
package com.example.administrator.xinzhou.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A 0-100 progress bar dialog (APK update).
 */
public class ProgressDialogHelper {
    private final ProgressDialog dialog;

    public ProgressDialogHelper(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setMessage("正在更新");
        dialog.setCancelable(false);
        dialog.show();
    }

    public void setProgress(int progress) {
        // The bar runs 0 to 100 as set by setMax, so pass a percentage; for example, 512 of 2048
        // bytes is 25.
        dialog.setProgress(progress);
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
