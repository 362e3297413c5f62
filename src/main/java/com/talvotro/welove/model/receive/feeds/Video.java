/*
 * Serializable holder for one feed video's duration, URL and size, filled through setters and read
 * through getters. It adds no checks, so a field that is never set keeps its default of 0.0, null
 * or 0.
 */
package com.talvotro.welove.model.receive.feeds;

import java.io.Serializable;

public class Video implements Serializable {

    /**
     * A fixed ID keeps already serialized instances readable while the field layout stays the
     * same.
     */
    private static final long serialVersionUID = 5146281215883997125L;

    /**
     * 视频的总时长
     */
    private double duration;

    /**
     * 视频的URL地址
     */
    private String videoUrl;

    /**
     * 视频的体积
     */
    private int size;


    public Video() {
        super();
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getDuration() {
        return duration;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
