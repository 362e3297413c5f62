/*
 * Holds one chat video through the sending steps: the caller sets videoPath and previewPath, and
 * the upload step fills in the remaining fields. It extends no request class, so it is a plain
 * holder rather than a request body. Strings stay null and numbers stay 0 until they are filled.
 */
package com.talvotro.welove.model.send.video;

/**
 * 待发送的聊天视频：本地视频与预览图路径，上传后填入视频地址、大小、预览图 id/地址与尺寸。
 */
public class ChatVideoSendV2 {

    private String videoPath;
    private String previewPath;
    private String videoUrl;
    /**
     * size is a long, so values past Integer.MAX_VALUE still fit.
     */
    private long size;
    /**
     * photoId is the preview image's id after upload and stays 0 until set.
     */
    private long photoId;
    private String photoUrl;
    /**
     * width and height are the preview's dimensions and both stay 0 until set.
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
