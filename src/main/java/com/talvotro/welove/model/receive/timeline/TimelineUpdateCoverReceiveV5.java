/*
 * Describes one cover photo: its id, height and width, and four lists of URL strings for the tiny,
 * main, large and huge sizes. Each field has a plain getter and setter with no checks.
 */
package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class TimelineUpdateCoverReceiveV5 extends BaseReceive {

    private long photoId;
    private int height;
    private int width;
    /**
     * Each size holds a list of strings, not a single URL; the four lists are independent, and
     * nothing requires them to be the same length or non-null.
     */
    private List<String> tinyUrl;
    private List<String> mainUrl;
    private List<String> largeUrl;
    private List<String> hugeUrl;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public List<String> getTinyUrl() {
        return tinyUrl;
    }

    public void setTinyUrl(List<String> tinyUrl) {
        this.tinyUrl = tinyUrl;
    }

    public List<String> getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(List<String> mainUrl) {
        this.mainUrl = mainUrl;
    }

    public List<String> getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(List<String> largeUrl) {
        this.largeUrl = largeUrl;
    }

    public List<String> getHugeUrl() {
        return hugeUrl;
    }

    public void setHugeUrl(List<String> hugeUrl) {
        this.hugeUrl = hugeUrl;
    }


}
