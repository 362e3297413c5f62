/*
 * Holds title, reason and photo URL strings, read from JSON after FeedPacket's base fields and
 * written back on top of the base object. Absent keys read as null, and null fields are left out
 * of the output.
 */
package com.talvotro.welove.push.attachment;

import android.util.Log;

import com.talvotro.welove.push.message.FeedPacket;

import org.json.JSONException;
import org.json.JSONObject;

public class TitledPhotoAttachment extends FeedPacket {

    private String title;
    private String reason;
    private String photoUrl;

    @Override
    public FeedPacket fromJson(JSONObject jsonObj) {
        return readFields(jsonObj);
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

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * Calling this again on another object replaces all three strings, setting a string to null
     * where the new object lacks its key.
     */
    public TitledPhotoAttachment readFields(JSONObject jsonObj) {
        super.fromJson(jsonObj);

        this.title = jsonObj.optString("title", null);
        this.reason = jsonObj.optString("reason", null);
        this.photoUrl = jsonObj.optString("photo_url", null);

        return this;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObj = super.toJson();
        try {
            // Each check keeps absent values absent. For example, an object with only photo_url
            // set serializes to the base keys plus photo_url.
            if (title != null) {
                jsonObj.put("title", title);
            }
            if (reason != null) {
                jsonObj.put("reason", reason);
            }
            if (photoUrl != null) {
                jsonObj.put("photo_url", photoUrl);
            }

        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "", e);
        }
        return jsonObj;
    }
}
