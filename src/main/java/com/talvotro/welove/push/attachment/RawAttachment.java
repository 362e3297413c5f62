package com.talvotro.welove.push.attachment;

import com.talvotro.welove.push.message.FeedPacket;

import org.json.JSONObject;

/**
 * Attachment assumed to be in JSON format, and just keep the json object's reference
 *
 */
public class RawAttachment extends FeedPacket {

    /**
     * Holds the whole incoming object by reference, so later changes to that JSONObject show
     * through getPayload.
     */
    private JSONObject payload;

    @Override
    public FeedPacket fromJson(JSONObject jsonObj) {
        return readFields(jsonObj);
    }

    public JSONObject getPayload() {
        return payload;
    }

    /**
     * Reads the base fields, then keeps the object itself; toJson is not overridden, so only base
     * fields are serialised.
     */
    public RawAttachment readFields(JSONObject jsonObj) {
        super.fromJson(jsonObj);

        this.payload = jsonObj;

        return this;
    }

}
