/*
 * Combines a photo id, width, height and photo URL with a life feed id, title and reason,
 * converted to and from JSON on top of FeedPacket's base fields. fromJson routes to readFields,
 * which returns the concrete type so callers can keep the subclass without a cast. toJson extends
 * the base object and leaves out null strings.
 */
package com.talvotro.welove.push.attachment;

import android.util.Log;

import com.talvotro.welove.push.message.FeedPacket;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeFeedPhotoAttachment extends FeedPacket {

    private long photoId;
    private int width;
    private int height;
    private String photoUrl;
    private long lifeFeedId;
    private String title;
    private String reason;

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

    public long getLifeFeedId() {
        return lifeFeedId;
    }

    public void setLifeFeedId(long lifeFeedId) {
        this.lifeFeedId = lifeFeedId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Absent numeric keys become 0 and absent strings become null. A second call overwrites every
     * field listed here, including resetting strings to null when the new object lacks them.
     */
    public LifeFeedPhotoAttachment readFields(JSONObject jsonObj) {
        super.fromJson(jsonObj);

        this.photoId = jsonObj.optLong("photo_id");
        this.width = jsonObj.optInt("width");
        this.height = jsonObj.optInt("height");
        this.photoUrl = jsonObj.optString("photo_url", null);
        this.lifeFeedId = jsonObj.optLong("life_feed_id");
        this.title = jsonObj.optString("title", null);
        this.reason = jsonObj.optString("reason", null);

        return this;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObj = super.toJson();
        try {
            // Numeric fields are written every time, so an unread photo still emits photo_id,
            // width and height as 0.
            jsonObj.put("photo_id", photoId);
            jsonObj.put("width", width);
            jsonObj.put("height", height);
            // Strings are added only when they are non-null. For example, a packet parsed without
            // a title produces output with no title key.
            if (photoUrl != null) {
                jsonObj.put("photo_url", photoUrl);
            }
            jsonObj.put("life_feed_id", lifeFeedId);
            if (title != null) {
                jsonObj.put("title", title);
            }
            if (reason != null) {
                jsonObj.put("reason", reason);
            }
        } catch (JSONException e) {
            // A JSONException here leaves the later keys unwritten, but the partial object is
            // still returned.
            Log.e(getClass().getSimpleName(), "", e);
        }
        return jsonObj;
    }
}
