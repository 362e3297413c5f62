/*
 * Extends BaseReceive, so the video upload outcome travels like any other API response. Because
 * one object holds both the local files and the uploaded copy, code that receives it can reach
 * both without another lookup. Every field is set independently, and nothing checks that the paths
 * and URLs refer to the same clip.
 */
package com.talvotro.welove.model.receive.video;

import com.talvotro.welove.request.BaseReceive;

/**
 * 聊天视频上传后的信息：视频地址与大小、预览图 id/地址/尺寸，以及本地的视频与预览路径。
 */
public class ChatVideoReceiveV2 extends BaseReceive {

    private String videoPath;
    private String previewPath;
    private String videoUrl;
    /**
     * size is a long, so values beyond Integer.MAX_VALUE (2147483647) fit without overflow.
     */
    private long size;
    private long photoId;
    private String photoUrl;
    /**
     * Width and height stay 0 when not set, so callers that scale the preview from them need a
     * zero check.
     */
    private int width;
    private int height;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
