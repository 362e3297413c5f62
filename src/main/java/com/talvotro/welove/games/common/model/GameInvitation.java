/*
 * Carries a game invitation's room number and from type, read from and written to JSON under the
 * keys house_id and from_type.
 */
package com.talvotro.welove.games.common.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 另一半发来的甜蜜糖果游戏邀请（推送 23001 的 extra）：房间号，以及来源或状态（1 收到的邀请，2 已接受）
 */
public class GameInvitation {

    private int houseId;
    private int fromType;

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    /**
     * Fills this object in place and returns it for chaining. A missing house_id reads as 0 and a
     * missing from_type as 1, so an extra without the type counts as a received invitation.
     */
    public GameInvitation fromJson(JSONObject json) {
        houseId = json.optInt("house_id");
        fromType = json.optInt("from_type", 1);
        return this;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("house_id", houseId);
            json.put("from_type", fromType);
        } catch (JSONException e) {
            // only reached with a null or non-finite value, which these fields never hold
        }
        return json;
    }
}
