/*
 * One local video in the picker list. It has no setters, so it is fixed at construction. It is
 * Serializable with a constant serialVersionUID, so it can be put into an Intent or Bundle.
 * duration is text in milliseconds and must be parsed before any arithmetic; for example, "90500"
 * is 90.5 seconds.
 */
package com.talvotro.welove.model.video;

import java.io.Serializable;

/**
 * 选视频列表里的一个本地视频：媒体库 id（字符串）、名称、时长（毫秒，字符串）与文件路径。
 */
public class VideoItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String videoId;
    private String videoName;
    private String duration;
    private String videoPath;

    public VideoItem(String videoId, String videoName, String duration, String videoPath) {
        this.videoId = videoId;
        this.videoName = videoName;
        this.duration = duration;
        this.videoPath = videoPath;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getDuration() {
        return duration;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
