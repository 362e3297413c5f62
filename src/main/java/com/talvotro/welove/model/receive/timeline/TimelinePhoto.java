/*
 * Describes one timeline image: a long id, pixel width and height, four size-specific URL strings,
 * a local path, a gallery position, an int image resource and an upload result object. It is a
 * Java-serializable bean, so writing an instance whose photoUploadReceive is non-null needs that
 * object to be serializable too, otherwise NotSerializableException is thrown.
 */
package com.talvotro.welove.model.receive.timeline;

import com.talvotro.welove.network.LovespaceFileUploadManager;
import java.io.Serializable;

/**
 * 时间轴的一张图片：各尺寸地址（逗号分隔的多地址）、尺寸、本地路径与上传结果。
 */
public class TimelinePhoto implements Serializable {

    private static final long serialVersionUID = 1L;

    private long photoId;
    /**
     * Width and height are 0 when unknown: 100 / 0 in int arithmetic throws ArithmeticException,
     * and 100.0 / 0 gives Infinity, so aspect-ratio code must guard against 0.
     */
    private int width;
    private int height;
    /**
     * Unlike TimelinePhotoV5, each size here is one String rather than a list.
     */
    private String tinyUrl;
    private String mainUrl;
    private String largeUrl;
    private String hugeUrl;
    /**
     * localPath and the URLs can both be set; nothing here chooses between them.
     */
    private String localPath;
    /**
     * galleryPos and imageRes are ints with no range check; unset they read 0.
     */
    private int galleryPos;
    private int imageRes;
    private LovespaceFileUploadManager.PhotoUploadReceive photoUploadReceive;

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

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getGalleryPos() {
        return galleryPos;
    }

    public void setGalleryPos(int galleryPos) {
        this.galleryPos = galleryPos;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    /**
     * Returns the stored result object, null until an upload result is set.
     */
    public LovespaceFileUploadManager.PhotoUploadReceive getPhotoUploadReceive() {
        return photoUploadReceive;
    }

    public void setPhotoUploadReceive(LovespaceFileUploadManager.PhotoUploadReceive photoUploadReceive) {
        this.photoUploadReceive = photoUploadReceive;
    }
}
