/*
 * Holds a group feed id with an optional title and reason, read from and written to JSON on top of
 * FeedPacket's base fields. readFields parses the base keys first, then its own. toJson starts
 * from the base object and appends to it.
 */
package com.talvotro.welove.push.attachment;

import android.util.Log;

import com.talvotro.welove.push.message.FeedPacket;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupFeedAttachment extends FeedPacket {
    private long groupFeedId;
    private String title;
    private String reason;

    @Override
    public FeedPacket fromJson(JSONObject jsonObj) {
        return readFields(jsonObj);
    }

    public long getGroupFeedId() {
        return groupFeedId;
    }

    public void setGroupFeedId(long groupFeedId) {
        this.groupFeedId = groupFeedId;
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

    public GroupFeedAttachment readFields(JSONObject jsonObj) {
        super.fromJson(jsonObj);

        this.groupFeedId = jsonObj.optLong("group_feed_id");
        // The null fallback keeps an absent string as null rather than empty, and toJson relies on
        // that to skip it.
        this.title = jsonObj.optString("title", null);
        this.reason = jsonObj.optString("reason", null);

        return this;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObj = super.toJson();
        try {
            // The id is always written, as 0 when it was never read or set.
            jsonObj.put("group_feed_id", groupFeedId);
            if (title != null) {
                jsonObj.put("title", title);
            }
            if (reason != null) {
                jsonObj.put("reason", reason);
            }

        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "", e);
        }
        return jsonObj;
    }
}
