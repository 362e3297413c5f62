/*
 * Describes one image in the v5 shape: id, size, local path and, for each of four sizes, a list of
 * URL strings instead of a single one. There is no converter here, so mapping to TimelinePhoto's
 * single-string fields is left to other code.
 */
package com.talvotro.welove.model.receive.timeline;

import java.io.Serializable;
import java.util.List;

/**
 * v5 接口的图片：每种尺寸是一组备用地址。
 */
public class TimelinePhotoV5 implements Serializable {

    private static final long serialVersionUID = 1L;

    private long photoId;
    private int width;
    private int height;
    private String localPath;
    /**
     * Any of these lists may be null or empty; calling get(0) without a check throws
     * NullPointerException or IndexOutOfBoundsException.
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

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Returns the live list, so changes by callers alter this object.
     */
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
