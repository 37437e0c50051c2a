// Stand-in for GSYVideoPlayer: a view that "plays" by moving a position clock on the main looper (10 minutes a video).
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

public class StandardGSYVideoPlayer extends FrameLayout {
    private static final int DURATION = 600000;
    private static final int IDLE = 0, PLAYING = 1, PAUSED = 2, COMPLETE = 3;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView fullscreenButton;
    private final ImageView backButton;
    private final TextView label;
    private String url;
    private String title;
    private long seekOnStart;
    private int position;
    private int state = IDLE;
    private long lastTick;
    private GSYSampleCallBack callback;
    private GSYVideoProgressListener progressListener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            position = (int) Math.min(DURATION, position + now - lastTick);
            lastTick = now;
            report();
            if (state != PLAYING) return;
            if (position < DURATION) {
                handler.postDelayed(this, 500);
            } else {
                state = COMPLETE;
                if (callback != null) callback.onAutoComplete(url, title, StandardGSYVideoPlayer.this);
            }
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        // A tap on the picture pauses or resumes, as the play button of a player does.
        setOnClickListener(v -> {
            if (state == PLAYING) onVideoPause();
            else onVideoResume();
        });
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay is ignored and no media is opened; the url is only passed back to
        // callbacks.
        handler.removeCallbacks(tick);
        this.url = url;
        this.title = title;
        position = 0;
        state = IDLE;
        report();
    }

    public void startPlayLogic() {
        // Playing begins at once here. GSYVideoPlayer first prepares the media and starts playback
        // only after that.
        handler.removeCallbacks(tick);
        position = (int) Math.max(0, Math.min(DURATION, seekOnStart));
        seekOnStart = 0;
        report();
        GSYVideoManager.setCurrent(this);
        play();
    }

    public void onVideoPause() {
        if (state != PLAYING) return;
        handler.removeCallbacks(tick);
        position = (int) Math.min(DURATION, position + SystemClock.uptimeMillis() - lastTick);
        state = PAUSED;
        report();
        if (callback != null) callback.onClickStop(url, title, this);
    }

    public void onVideoResume() {
        if (state == PAUSED) play();
    }

    /** Moves the clock to the given position (ms). */
    public boolean seekTo(long msec) {
        if (state == PLAYING) lastTick = SystemClock.uptimeMillis();
        position = (int) Math.max(0, Math.min(DURATION - 1, msec));
        report();
        return true;
    }

    /** Stops the clock for good. */
    public void release() {
        handler.removeCallbacks(tick);
        state = IDLE;
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getCurrentPositionWhenPlaying() {
        return state == PLAYING || state == PAUSED ? position : 0;
    }

    public int getDuration() {
        return DURATION;
    }

    public boolean isInPlayingState() {
        return state == PLAYING || state == PAUSED;
    }

    public void setSeekOnStart(long msec) {
        seekOnStart = msec;
    }

    /**
     * Ignored here; GSYVideoPlayer uses it to turn the touch gestures for seeking, volume and
     * brightness on or off.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callback) {
        this.callback = callback;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        progressListener = listener;
    }

    private void play() {
        state = PLAYING;
        lastTick = SystemClock.uptimeMillis();
        handler.postDelayed(tick, 500);
        if (callback != null) callback.onClickResume(url, title, this);
    }

    private void report() {
        label.setText((title == null ? "" : title) + "  " + position / 60000 + ":" + String.format("%02d", position / 1000 % 60) + " / 10:00");
        // secProgress, which is the buffered percentage in GSYVideoPlayer, is always 0 here, and
        // reports come only while playing.
        if (progressListener != null && state == PLAYING)
            progressListener.onProgress((int) (position * 100L / DURATION), 0, position, DURATION);
    }
}
