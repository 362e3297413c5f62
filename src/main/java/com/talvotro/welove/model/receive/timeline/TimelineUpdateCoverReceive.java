/*
 * Describes the new cover picture after a cover change: one photoId, its width and height, and
 * four URL fields named by rendition size. All are plain fields filled from the response and read
 * independently.
 */
package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.request.BaseReceive;

/**
 * 更换时间轴封面的结果：新封面图片。
 */
public class TimelineUpdateCoverReceive extends BaseReceive {

    private long photoId;
    /**
     * Width and height are ints that stay 0 when absent. A caller computing an aspect ratio must
     * guard against dividing by zero; for example, 640 by 480 gives 1.333.
     */
    private int width;
    private int height;
    private String tinyUrl;
    private String mainUrl;
    private String largeUrl;
    private String hugeUrl;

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

    public String getTinyUrl() {
        return tinyUrl;
    }

    public void setTinyUrl(String tinyUrl) {
        this.tinyUrl = tinyUrl;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    public String getHugeUrl() {
        return hugeUrl;
    }

    public void setHugeUrl(String hugeUrl) {
        this.hugeUrl = hugeUrl;
    }
}
