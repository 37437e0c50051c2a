/*
 * Runs a camera or gallery request and delivers the image. start launches the intent from a
 * fragment or an activity, and the caller must forward onActivityResult to handleResult.
 * handleResult decodes the image and passes the Callback the Bitmap first, then a PNG copy written
 * to the cache dir. A single shared instance holds a callback set through setCallback, which stays
 * in place across requests.
 */
package com.example.administrator.xinzhou.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Takes a photo or picks one from the gallery and hands it to a Callback as a Bitmap and as a PNG file.
 */
public class PhotoPicker {
    /**
     * The three codes are consecutive, and handleResult accepts any code from REQUEST_CAMERA to
     * REQUEST_CROP inclusive.
     */
    public static final int REQUEST_CAMERA = 10000;
    public static final int REQUEST_GALLERY = 10001;
    public static final int REQUEST_CROP = 10002;
    private static final PhotoPicker INSTANCE = new PhotoPicker();
    private Callback callback;

    public interface Callback {
        void onBitmapPicked(Bitmap bitmap);

        void onFilePicked(File file);
    }

    public static PhotoPicker getInstance() {
        return INSTANCE;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    void start(Activity activity, Fragment fragment, int requestCode) {
        // Every code other than REQUEST_CAMERA opens the gallery picker.
        Intent intent = requestCode == REQUEST_CAMERA ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            if (fragment != null) {
                // Launching from the fragment sends the result to the fragment's onActivityResult,
                // so that is where handleResult has to be called.
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(activity, "没有可用的应用");
        }
    }

    public void handleResult(Activity activity, Object fragmentOrCallback, int requestCode, int resultCode, Intent data) {
        // A null intent returns early, because both paths read from it: the content Uri for the
        // gallery and the "data" extra for the camera.
        if (requestCode < REQUEST_CAMERA || requestCode > REQUEST_CROP || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The target is chosen in this order: the argument when it is a Callback, then the stored
        // callback, then the activity when it implements Callback. A Fragment that is not a
        // Callback therefore falls through to the stored callback.
        Callback target = fragmentOrCallback instanceof Callback ? (Callback) fragmentOrCallback
                : callback != null ? callback : activity instanceof Callback ? (Callback) activity : null;
        if (target == null) {
            return;
        }
        Bitmap bitmap = null;
        Uri uri = data.getData();
        // Gallery results carry a content Uri that is decoded at full size. Camera results without
        // EXTRA_OUTPUT carry only a small thumbnail Bitmap under "data".
        if (requestCode != REQUEST_CAMERA && uri != null) {
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                LogUtil.error("PhotoPicker", String.valueOf(e));
            }
        } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        if (bitmap == null) {
            ToastUtil.show(activity, "图片读取失败");
            return;
        }
        target.onBitmapPicked(bitmap);
        // The file name is fixed, so each pick overwrites the previous file; a receiver that keeps
        // the File should copy it first.
        File file = new File(activity.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // onFilePicked runs only after the PNG is written. If the write fails, the callback
            // has had onBitmapPicked only.
            target.onFilePicked(file);
        } catch (Exception e) {
            LogUtil.error("PhotoPicker", String.valueOf(e));
        }
    }
}
