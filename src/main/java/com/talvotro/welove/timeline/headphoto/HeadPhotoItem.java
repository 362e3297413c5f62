/*
 * Mutable bean for one cover slot; every field starts at its default (0, null, false), which the
 * grid adapter shows as an empty slot with the add icon. Several method pairs read or write the
 * same field under two names, so a value set through one name is seen through its alias.
 */
package com.talvotro.welove.timeline.headphoto;

import java.io.Serializable;

/**
 * One of the timeline cover photos: a server photo (main / huge url and size), a local file
 * being uploaded into the slot, or one of the built-in default images.
 */
public class HeadPhotoItem implements Serializable {

    /** id of the photo on the server, 0 for an empty slot */
    private long photoId;
    /**
     * Read by getMainUrl, getFallbackUrl and getThumbPath alike, and written by both setMainUrl
     * and setThumbUrl.
     */
    private String mainUrl;
    /**
     * Read by getHugeUrl and getPhotoPath, written by setHugeUrl and setPhotoUrl.
     */
    private String hugeUrl;
    /**
     * Width, height and orientation are only stored; no method here reads them.
     */
    private int width;
    private int height;
    private int orientation;
    /** local file shown while it uploads */
    private String localPath;
    /** built-in cover image, 0 for none */
    private int drawableRes;
    /** true while the photo uploads */
    private boolean loading;

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getHugeUrl() {
        return hugeUrl;
    }

    public void setHugeUrl(String hugeUrl) {
        this.hugeUrl = hugeUrl;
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

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** the main (smaller) url, used when the huge url is empty */
    public String getFallbackUrl() {
        return mainUrl;
    }

    /** the big picture: the huge url */
    public String getPhotoPath() {
        return hugeUrl;
    }

    /** the thumbnail: the main url */
    public String getThumbPath() {
        return mainUrl;
    }

    /**
     * Writes hugeUrl, the same field as setHugeUrl, so a later call to either replaces the other's
     * value.
     */
    public void setPhotoUrl(String photoUrl) {
        this.hugeUrl = photoUrl;
    }

    /**
     * Writes mainUrl, the same field as setMainUrl.
     */
    public void setThumbUrl(String thumbUrl) {
        this.mainUrl = thumbUrl;
    }

    /** the local file uploaded into this slot */
    public void setPath(String path) {
        this.localPath = path;
    }

    /**
     * Alias of setLoading; the grid adapter shows its spinner while this is true.
     */
    public void setUploading(boolean uploading) {
        this.loading = uploading;
    }

    /**
     * Alias of setDrawableRes; 0 clears it, and with no path set either the slot shows the add
     * icon.
     */
    public void setImageRes(int imageRes) {
        this.drawableRes = imageRes;
    }
}
