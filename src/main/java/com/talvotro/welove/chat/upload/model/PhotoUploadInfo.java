package com.talvotro.welove.chat.upload.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable holder for one uploaded photo's id, size and URLs; toString renders it as JSON for
 * logging.
 */
public class PhotoUploadInfo implements Serializable {

    private int original;
    private String originalUrl;
    private int height;
    private String photoUrl;
    private long photoId;
    private int width;
    private String largeUrl;

    /**
     * @return the original
     */
    public int getOriginal() {
        return original;
    }

    /**
     * @param original the original to set
     */
    public void setOriginal(int original) {
        this.original = original;
    }

    /**
     * @return the originalUrl
     */
    public String getOriginalUrl() {
        return originalUrl;
    }

    /**
     * @param originalUrl the originalUrl to set
     */
    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    /**
     * @return the height
     */
    public int getHeight() {
        return height;
    }

    /**
     * @param height the height to set
     */
    public void setHeight(int height) {
        this.height = height;
    }


    /**
     * @return the photoUrl
     */
    public String getPhotoUrl() {
        return photoUrl;
    }

    /**
     * @param photoUrl the photoUrl to set
     */
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    /**
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * @param largeUrl the largeUrl to set
     */
    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    /**
     * Every field is written, so unset strings appear as absent keys and unset numbers as 0.
     */
    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        // JSONObject.put throws a checked JSONException; it is swallowed so toString never fails
        // and returns whatever keys were added before the error.
        try {
            object.put("original", original);
            object.put("originalUrl", originalUrl);
            object.put("height", height);
            object.put("photoUrl", photoUrl);
            object.put("photoId", photoId);
            object.put("width", width);
            object.put("largeUrl", largeUrl);
        } catch (Exception e) {
        }
        return object.toString();
    }
}
