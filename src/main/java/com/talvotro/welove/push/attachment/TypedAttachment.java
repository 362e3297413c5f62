/*
 * Adds an integer sub_type key on top of FeedPacket's JSON form. readFields parses the base fields
 * and then sub_type, and toJson appends it to the base object.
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
public class TypedAttachment extends FeedPacket {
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

    public TypedAttachment readFields(JSONObject jsonObj) {
        super.fromJson(jsonObj);
        // A missing key becomes 0. setSubType can change the value before toJson, which emits it
        // every time.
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
