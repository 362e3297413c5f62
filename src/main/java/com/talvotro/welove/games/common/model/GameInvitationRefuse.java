/*
 * Reads and writes the refused room number under the house_id key; fromJson fills this object,
 * returns it, and reads 0 when the key is absent.
 */
package com.talvotro.welove.games.common.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 另一半拒绝了甜蜜糖果游戏邀请（推送 23002 的 extra）：被拒绝的房间号
 */
public class GameInvitationRefuse {

    private int houseId;

    public GameInvitationRefuse fromJson(JSONObject json) {
        houseId = json.optInt("house_id");
        return this;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("house_id", houseId);
        } catch (JSONException e) {
            // only reached with a null or non-finite value, which these fields never hold
        }
        return json;
    }
}
