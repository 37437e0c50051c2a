/*
 * Plays a trial of a course video, using the url, title parts and trial length from the launching
 * Intent. Seeking is disabled for the whole trial. A progress listener pauses playback once the
 * position reaches the trial length and warns the user once. The player pauses with the activity,
 * and all GSY videos are released when it is destroyed.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.view.View;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;

/**
 * 试看：播放到规定时长后暂停并提示购买
 */
public class PlayVideoActivity extends BaseActivity2 {
    private MyGsyVideoPlayer videoPlayer;
    private int trialTime;//试看时长（毫秒）
    private boolean toasted;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_video;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // A missing extra gives 0, so the first progress callback already pauses playback.
        trialTime = intent.getIntExtra("time", 0);
        videoPlayer = (MyGsyVideoPlayer) findViewById(R.id.myVideo);
        videoPlayer.setUp(intent.getStringExtra("url"), true, intent.getStringExtra("className") + intent.getStringExtra("periodName"));
        // Anti-cheat is off here; setProgressBarEnabled below is what blocks seeking.
        videoPlayer.setIsCheatAndIsFirst(false, intent.getBooleanExtra("isFirst", true));
        videoPlayer.setProgressBarEnabled(false);
        videoPlayer.setGSYVideoProgressListener(new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                // Runs on every progress tick past the limit, so resumed playback is paused again
                // at the next tick, while toasted keeps the message to one showing.
                if (currentPosition >= trialTime) {
                    videoPlayer.onVideoPause();
                    if (!toasted) {
                        toasted = true;
                        ToastUtil.showLong(PlayVideoActivity.this, "试看结束，请购买课程观看");
                    }
                }
            }
        });
        videoPlayer.getFullscreenButton().setVisibility(View.GONE);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        videoPlayer.startPlayLogic();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }
}
