/*
 * Holds an image message for a chat row under the photo item type, keeping private fields behind
 * getters and setters so other code can replace single values after construction. Each size is a
 * list of URLs rather than one string, and the lists are held by reference, so a caller that later
 * changes a list it passed in changes this message too.
 */
package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;
import com.talvotro.welove.chat.model.base.ItemTypeDef;

import java.util.List;

/**
 * 图片消息：预览图、大图、原图各一组地址（原图为 null 表示没有发原图），以及宽高。
 */
public class Photo extends BaseModel {

    private long photoId;
    private List<String> previewUrl;
    private List<String> largeUrl;
    private List<String> originalUrl;
    /**
     * Pixel size is stored as given by the caller; nothing here checks for zero or negative
     * values.
     */
    private int width;
    private int height;

    public Photo(long photoId, List<String> previewUrl, List<String> largeUrl, List<String> originalUrl, int width, int height) {
        super(ItemTypeDef.TYPE_PHOTO);
        this.photoId = photoId;
        this.previewUrl = previewUrl;
        this.largeUrl = largeUrl;
        this.originalUrl = originalUrl;
        this.width = width;
        this.height = height;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public List<String> getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(List<String> previewUrl) {
        this.previewUrl = previewUrl;
    }

    public List<String> getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(List<String> largeUrl) {
        this.largeUrl = largeUrl;
    }

    public List<String> getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(List<String> originalUrl) {
        this.originalUrl = originalUrl;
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
