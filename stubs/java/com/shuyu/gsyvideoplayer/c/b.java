// Stand-in for GSYVideoPlayer: the no-op playback callback that apps override.
package com.shuyu.gsyvideoplayer.c;

public class b {
    /** Playback paused or stopped. */
    public void a(String url, Object... objects) {
    }

    /** Playback started or resumed. */
    public void b(String url, Object... objects) {
    }

    /** Playback reached the end. */
    public void c(String url, Object... objects) {
    }
}
