/*
 * Wraps Android toasts and one process-wide loading dialog behind static calls that may come from
 * any thread, because every UI step goes through runOnMain. The dialog and the context it was
 * built with sit in two static fields shared by showLoading, dismissLoading and getDialog, so a
 * single dialog serves every caller at a time. showPhotoPopup registers the caller's callback on
 * the PhotoPicker singleton, then starts that picker with the source the user chose.
 */
package com.example.administrator.xinzhou.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.example.administrator.xinzhou.MyApplication;

/**
 * Toasts, the one loading dialog shared by all requests, and the avatar source chooser.
 */
public class ToastUtil {
    private static Dialog dialog;
    private static Context dialogContext;

    /**
     * On the main thread the runnable runs at once, before this method returns; from any other
     * thread it is posted and runs later, after the caller has moved on.
     */
    static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    private static void toast(Context context, final String msg, final int duration) {
        // A null context falls back to the application context, so a toast still shows from code
        // that has no Activity.
        final Context c = context != null ? context : MyApplication.getAppContext();
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(c, msg, duration).show();
            }
        });
    }

    public static void show(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * These aliases all show a short toast; none of them changes the text or the duration.
     */
    public static void showTip(Context context, String msg) {
        show(context, msg);
    }

    public static void showMessage(Context context, String msg) {
        show(context, msg);
    }

    public static void showText(Context context, String msg) {
        show(context, msg);
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showShort(Context context, String msg) {
        show(context, msg);
    }

    public static void showHint(Context context, String msg) {
        show(context, msg);
    }

    public static void showError(Context context, String msg) {
        show(context, msg);
    }

    /** Shows the loading dialog on an Activity that is still alive; other contexts only get the dialog made. */
    public static void showLoading(final Context context, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context c = context != null ? context : MyApplication.getAppContext();
                // The dialog is rebuilt whenever the context differs by identity from the one it
                // was built with, e.g. a second Activity calling this. The old dialog is dismissed
                // first, and since this runnable is already on the main thread, dismissLoading
                // runs inline before the field is replaced.
                if (dialog == null || dialogContext != c) {
                    dismissLoading();
                    ProgressDialog d = new ProgressDialog(c);
                    d.setCanceledOnTouchOutside(false);
                    dialog = d;
                    dialogContext = c;
                }
                ((ProgressDialog) dialog).setMessage(msg);
                // Only a live Activity gets the window shown; with the application context the
                // dialog is built and given its message but stays hidden. The isShowing check
                // stops a repeated call from showing it twice.
                if (c instanceof Activity && !((Activity) c).isFinishing() && !((Activity) c).isDestroyed()
                        && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    public static void dismissLoading() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The dialog is kept after dismissal, so the next showLoading with the same
                // context reuses it and only swaps the message.
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (RuntimeException ignored) {
                        // the window of a finished activity is already gone
                    }
                }
            }
        });
    }

    public static Dialog getDialog() {
        // Builds the dialog lazily on the application context, outside runOnMain. Recording that
        // context means the next showLoading from an Activity replaces this dialog instead of
        // reusing it.
        if (dialog == null) {
            dialogContext = MyApplication.getAppContext();
            dialog = new ProgressDialog(dialogContext);
        }
        return dialog;
    }

    /** Lets the user take a photo or pick one; the result comes back through PhotoPicker.handleResult. */
    public static void showPhotoPopup(View anchor, final Activity activity, final Fragment fragment, PhotoPicker.Callback callback, Object extra) {
        // The callback is registered before the chooser opens, so it is already in place when the
        // camera or gallery result comes back.
        PhotoPicker.getInstance().setCallback(callback);
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "相册", "取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Index 0 starts the camera and 1 the gallery; index 2, "取消", starts
                        // nothing, and the list closes on any item click.
                        if (which == 0) {
                            PhotoPicker.getInstance().start(activity, fragment, PhotoPicker.REQUEST_CAMERA);
                        } else if (which == 1) {
                            PhotoPicker.getInstance().start(activity, fragment, PhotoPicker.REQUEST_GALLERY);
                        }
                    }
                })
                .show();
    }

    public static void showAvatarPicker(View anchor, Activity activity, Fragment fragment, PhotoPicker.Callback callback, Object extra) {
        showPhotoPopup(anchor, activity, fragment, callback, extra);
    }
}
