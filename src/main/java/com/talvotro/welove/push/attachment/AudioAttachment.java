/*
 * Maps a packet's sub_type, size and duration keys between a JSON object and fields, layered on
 * the fields FeedPacket reads and writes. fromJson and readFields parse these keys after the base
 * fields, and toJson adds them to the base object.
 */
package com.talvotro.welove.push.attachment;

import android.util.Log;

import com.talvotro.welove.push.message.FeedPacket;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioAttachment extends FeedPacket {

    private int subType;
    private int size;
    private double duration;


    @Override
    public FeedPacket fromJson(JSONObject jsonObj) {
        return readFields(jsonObj);
    }

    public int getSubType() {
        return subType;
    }

    public double getDuration() {
        return duration;
    }

    public AudioAttachment readFields(JSONObject jsonObj) {
        super.fromJson(jsonObj);

        this.subType = jsonObj.optInt("sub_type");
        this.size = jsonObj.optInt("size");
        // A missing or non-numeric duration gives 0.
        this.duration = jsonObj.optDouble("duration", 0);

        return this;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObj = super.toJson();
        try {
            jsonObj.put("sub_type", subType);
            jsonObj.put("size", size);
            // put with a double throws JSONException for NaN or infinite values. The catch logs it
            // and returns the object with the keys added before that point.
            jsonObj.put("duration", duration);

        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "", e);
        }
        return jsonObj;
    }
}
