/*
 * Reads and writes the sub_type and emotion_id keys on top of FeedPacket's base JSON fields. The
 * setters let a caller fill an outgoing packet before calling toJson.
 */
package com.talvotro.welove.push.attachment;

import android.util.Log;

import com.talvotro.welove.push.message.FeedPacket;

import org.json.JSONException;
import org.json.JSONObject;

public class EmotionAttachment extends FeedPacket{
    private int subType;
    private int emotionId;

    @Override
    public FeedPacket fromJson(JSONObject jsonObj) {
        return readFields(jsonObj);
    }

    public int getEmotionId() {
        return emotionId;
    }

    public void setEmotionId(int emotionId) {
        this.emotionId = emotionId;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int sub_type) {
        this.subType = sub_type;
    }

    public EmotionAttachment readFields(JSONObject jsonObj) {
        // The base fields are parsed first from the same object. Both ints default to 0 when their
        // key is absent.
        super.fromJson(jsonObj);

        this.emotionId = jsonObj.optInt("emotion_id");
        this.subType = jsonObj.optInt("sub_type");

        return this;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObj = super.toJson();
        try {
            jsonObj.put("sub_type", subType);
            // An id of 0 counts as unset, so the key is left out. A packet read without emotion_id
            // is written back without it.
            if (emotionId != 0) {
                jsonObj.put("emotion_id", emotionId);
            }
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "", e);
        }
        return jsonObj;
    }
}
