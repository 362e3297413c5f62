/*
 * Adds one integer sub_type key to FeedPacket's JSON form. It is read after the base fields and
 * appended to the base object on output.
 */
package com.talvotro.welove.push.attachment;

import android.util.Log;

import com.talvotro.welove.push.message.FeedPacket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attachment with a "sub_type" field in protocol package
 *
 */
public class SubTypeAttachment extends FeedPacket {
    private int subType;

    @Override
    public FeedPacket fromJson(JSONObject jsonObj) {
        return readFields(jsonObj);
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int sub_type) {
        this.subType = sub_type;
    }

    public SubTypeAttachment readFields(JSONObject jsonObj) {
        super.fromJson(jsonObj);
        // An absent or non-numeric sub_type reads as 0, and toJson then writes that 0 back. The
        // key therefore appears in the output even when it was missing on input.
        this.subType = jsonObj.optInt("sub_type");
        return this;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObj = super.toJson();
        try {
            jsonObj.put("sub_type", subType);
        } catch (JSONException e) {
            Log.e(getClass().getSimpleName(), "", e);
        }
        return jsonObj;
    }

}
