/*
 * Adds seek vetoes to the standard GSY player, driven by the flags set through its two setters.
 * furthest is the only progress state, and setUp clears it for each new video, while the flags
 * stay until set again.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The course player. Seeking is refused during a trial (setProgressBarEnabled(false)) and, on a
 * first viewing with the anti-cheat switch on, beyond the furthest position already watched.
 */
public class MyGsyVideoPlayer extends StandardGSYVideoPlayer {
    private boolean isCheat;
    private boolean isFirst;
    private boolean progressBarEnabled = true;
    /**
     * Highest playback position seen at a seek, in the same unit as msec.
     */
    private long furthest;

    public MyGsyVideoPlayer(Context context) {
        super(context);
    }

    public MyGsyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCheatAndIsFirst(boolean isCheat, boolean isFirst) {
        this.isCheat = isCheat;
        this.isFirst = isFirst;
    }

    public void setProgressBarEnabled(boolean enabled) {
        progressBarEnabled = enabled;
    }

    @Override
    public void setUp(String url, boolean cacheWithPlay, String title) {
        // Reset before the parent setup so progress from the previous video cannot allow skipping
        // ahead in the new one.
        furthest = 0;
        super.setUp(url, cacheWithPlay, title);
    }

    /** A seek by the user; returns false when it is refused. */
    @Override
    public boolean seekTo(long msec) {
        if (!progressBarEnabled) {
            Toast.makeText(getContext(), "试看期间不能拖动进度", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Playback only moves forward between seeks, so the furthest point is known at each seek.
        furthest = Math.max(furthest, getCurrentPosition());
        // Going back, or to exactly furthest, is allowed. With furthest at 30000, a seek to 20000
        // passes and one to 30001 is refused.
        if (isCheat && isFirst && msec > furthest) {
            Toast.makeText(getContext(), "首次观看不能快进", Toast.LENGTH_SHORT).show();
            return false;
        }
        return super.seekTo(msec);
    }
}
