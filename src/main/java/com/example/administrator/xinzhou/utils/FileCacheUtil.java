/*
 * Stores downloaded videos in a "video" folder under the external app files dir, or under the
 * internal files dir when there is no external one. download writes a .part file, renames it to
 * <id>.mp4, and only then writes <id>.url with the source address. getCachedPath finds a video by
 * scanning the .url files for that address, so a video counts as cached only after its .url
 * exists. deleteVideoFiles removes both files for an id.
 */
package com.example.administrator.xinzhou.utils;

import android.content.Context;

import com.example.administrator.xinzhou.MyApplication;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Downloaded lesson videos: video/<videoId>.mp4, with video/<videoId>.url holding the address it came from.
 */
public class FileCacheUtil {

    private static File videoDir() {
        Context context = MyApplication.getAppContext();
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable. The folder is
        // chosen again on every call, so it follows the current storage state.
        return new File(base != null ? base : context.getFilesDir(), "video");
    }

    /** Path of the downloaded copy of this url, or null when there is none. */
    public static String getCachedPath(String url) {
        // A null url or a missing folder gives null. Otherwise every .url file is read in full
        // until one matches.
        File[] files = url == null ? null : videoDir().listFiles();
        if (files == null) {
            return null;
        }
        for (File f : files) {
            if (!f.getName().endsWith(".url")) {
                continue;
            }
            try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
                byte[] bytes = new byte[(int) f.length()];
                in.readFully(bytes);
                // The match is exact, so query strings and trailing slashes must be identical too.
                if (url.equals(new String(bytes, StandardCharsets.UTF_8))) {
                    File video = new File(f.getParent(), f.getName().replace(".url", ".mp4"));
                    // A matching .url whose .mp4 is missing or empty gives null right away; the
                    // search does not go on to other files.
                    return video.length() > 0 ? video.getPath() : null;
                }
            } catch (Exception e) {
                LogUtil.error("FileCacheUtil", String.valueOf(e));
            }
        }
        return null;
    }

    public static boolean isCached(String url) {
        return getCachedPath(url) != null;
    }

    public static void deleteVideoFiles(String videoId) {
        new File(videoDir(), videoId + ".mp4").delete();
        new File(videoDir(), videoId + ".url").delete();
    }

    /** Downloads the url as the video of videoId; blocks, so call it off the main thread. Null on failure. */
    public static File download(String url, String videoId) {
        File dir = videoDir();
        File video = new File(dir, videoId + ".mp4");
        // Writing into .part means a partial download never sits under the .mp4 name.
        File temp = new File(dir, videoId + ".part");
        HttpURLConnection conn = null;
        try {
            // If mkdirs fails, opening the output stream throws and the catch returns null.
            dir.mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            }
            // Any old .mp4 is removed first so the rename never lands on an existing file.
            video.delete();
            if (!temp.renameTo(video)) {
                return null;
            }
            // getCachedPath looks videos up by this file, so the video cannot be found until it is
            // written.
            try (OutputStream out = new FileOutputStream(new File(dir, videoId + ".url"))) {
                out.write(url.getBytes(StandardCharsets.UTF_8));
            }
            return video;
        } catch (Exception e) {
            LogUtil.error("FileCacheUtil", String.valueOf(e));
            // On any failure the partial .part file is removed.
            temp.delete();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
