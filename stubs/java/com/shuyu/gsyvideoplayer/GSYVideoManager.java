// Stand-in for GSYVideoPlayer: acts on the player that was started last.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static StandardGSYVideoPlayer current;

    /** Called by a player when it starts. */
    public static void setCurrent(StandardGSYVideoPlayer player) {
        current = player;
    }

    public static void onPause() {
        if (current != null) current.onVideoPause();
    }

    public static void onResume() {
        if (current != null) current.onVideoResume();
    }

    public static void releaseAllVideos() {
        if (current != null) current.release();
        current = null;
    }
}
