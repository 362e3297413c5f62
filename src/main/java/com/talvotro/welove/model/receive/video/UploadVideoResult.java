/*
 * Deserialization target for the upload callback body. It does not extend BaseReceive, so it
 * carries only these five fields and none of the common response fields.
 */
package com.talvotro.welove.model.receive.video;

import com.google.gson.annotations.SerializedName;

/**
 * 视频上传到七牛后服务端回调返回的视频信息；以不带命名策略的 Gson 解析，字段按服务端的下划线键名标注。
 */
public class UploadVideoResult {

    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("photo_id")
    private long photoId;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("size")
    private long size;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
