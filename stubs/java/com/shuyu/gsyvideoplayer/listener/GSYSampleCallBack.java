// Stand-in for GSYVideoPlayer: the no-op playback callback that apps override.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {
    /** Playback paused or stopped. */
    public void onClickStop(String url, Object... objects) {
    }

    /** Playback started or resumed. */
    public void onClickResume(String url, Object... objects) {
    }

    /** Playback reached the end. */
    public void onAutoComplete(String url, Object... objects) {
    }
}
