/*
 * Holds a photo id, width, height and three URL variants, parsing them from JSON and writing them
 * back on top of FeedPacket's base fields. readFields calls the base parse first so the inherited
 * fields are filled from the same object. toJson likewise extends the base object and skips any
 * URL that is null.
 */
package com.talvotro.welove.push.attachment;

import android.util.Log;

import com.talvotro.welove.push.message.FeedPacket;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoAttachment extends FeedPacket {

    private long photoId;
    private int width;
    private int height;
    private String photoUrl;
    private String largeUrl;
    private String originalUrl;

    @Override
    public FeedPacket fromJson(JSONObject jsonObj) {
        return readFields(jsonObj);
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

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    /**
     * Returns this as a PhotoAttachment, so the result of fromJson can be used either as the base
     * type or as the concrete one.
     */
    public PhotoAttachment readFields(JSONObject jsonObj) {
        super.fromJson(jsonObj);

        this.photoId = jsonObj.optLong("photo_id");
        this.width = jsonObj.optInt("width");
        this.height = jsonObj.optInt("height");
        // Each URL falls back to null when its key is absent, so the getters return null rather
        // than an empty string for a missing URL.
        this.photoUrl = jsonObj.optString("photo_url", null);
        this.largeUrl = jsonObj.optString("large_url", null);
        this.originalUrl = jsonObj.optString("original_url", null);

        return this;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObj = super.toJson();
        try {
            // The id and dimensions are written even when they are 0.
            jsonObj.put("photo_id", photoId);
            jsonObj.put("width", width);
            jsonObj.put("height", height);
            // Null URLs are left out, so a packet that arrived without large_url is still without
            // it after a round trip.
            if (photoUrl != null) {
                jsonObj.put("photo_url", photoUrl);
            }
            if (largeUrl != null) {
                jsonObj.put("large_url", largeUrl);
            }
            if (originalUrl != null) {
                jsonObj.put("original_url", originalUrl);
            }

        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "", e);
        }
        return jsonObj;
    }
}
