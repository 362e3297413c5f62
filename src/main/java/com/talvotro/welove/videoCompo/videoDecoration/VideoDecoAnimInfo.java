/*
 * Extends the shared decoration fields with one int resource id for the animation, which is stored
 * and returned as set.
 */
package com.talvotro.welove.videoCompo.videoDecoration;

/**
 * An animation decoration: the animation resource played over the video.
 */
public class VideoDecoAnimInfo extends VideoDecoInfo {
    private int animRes;

    public int getAnimRes() {
        return animRes;
    }

    public void setAnimRes(int animRes) {
        this.animRes = animRes;
    }
}
