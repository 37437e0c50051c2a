/*
 * Static Bitmap helpers that encode to bytes, recompress, scale, crop to a circle and download.
 * Each method works alone, and none of them recycles the bitmap it is given. The paired names map
 * onto the same code: bitmapToBytes calls toByteArray and zoomImage calls scaleBitmap.
 */
package com.example.administrator.xinzhou.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {

    /** PNG bytes of the bitmap. */
    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect; the byte count depends only on
        // the image content.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        return toByteArray(bitmap);
    }

    /** The bitmap after a JPEG round trip at quality 80. */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The decoded result keeps the same width, height and memory size, because only the
        // encoded bytes shrink. JPEG has no alpha, so transparent areas come back opaque.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        byte[] bytes = out.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, double newWidth, double newHeight) {
        Matrix matrix = new Matrix();
        // Each axis is scaled by target over current, so aspect ratio is not kept. For example,
        // 200x100 scaled to 100x100 uses factors 0.5 and 1.0.
        matrix.postScale((float) (newWidth / bitmap.getWidth()), (float) (newHeight / bitmap.getHeight()));
        // Passing true turns on bilinear filtering, which smooths the scaled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        return scaleBitmap(bitmap, newWidth, newHeight);
    }

    /** The centred square of the bitmap, cut to a circle. */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // The side is the shorter edge; a 300x200 bitmap gives 200.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle is drawn first as a mask. SRC_IN then keeps the bitmap's pixels only where
        // the circle has alpha, so this order of the two draws is required.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // These are centering offsets: for 300x200, left is 50 and top is 0, so the source rect
        // runs from (50,0) to (250,200).
        int left = (bitmap.getWidth() - size) / 2, top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    /** Downloads and decodes an image; null on any failure. Call it off the main thread. */
    public static Bitmap getBitmapFromUrl(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // There are 10 s limits on connecting and on each read, so a stalled server ends in
            // null instead of blocking without end.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (InputStream in = conn.getInputStream()) {
                // decodeStream returns null for data that is not an image, which looks the same to
                // the caller as a network failure.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
