/*
 * Carries a single optional text string, parsed after FeedPacket's base fields and appended to the
 * base JSON object on output.
 */
package com.talvotro.welove.push.attachment;

import android.util.Log;

import com.talvotro.welove.push.message.FeedPacket;

import org.json.JSONException;
import org.json.JSONObject;

public class TextAttachment extends FeedPacket {

    private String text;

    @Override
    public FeedPacket fromJson(JSONObject jsonObj) {
        return readFields(jsonObj);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public TextAttachment readFields(JSONObject jsonObj) {
        super.fromJson(jsonObj);

        // Missing text stays null instead of becoming an empty string.
        this.text = jsonObj.optString("text", null);

        return this;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObj = super.toJson();
        try {
            // Null text leaves the key out entirely, so an empty string and an absent key stay
            // distinct after a round trip.
            if (text != null) {
                jsonObj.put("text", text);
            }
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "", e);
        }
        return jsonObj;
    }
}
