/*
 * Unlike most ApiRequest2 requests, this one fixes its endpoint path in the no-argument
 * constructor, so callers only set houseId.
 */
package com.talvotro.welove.model.send;

import com.talvotro.welove.request.ApiRequest2;

/**
 * 拒绝对方的糖果屋游戏邀请。
 */
public class GameSugarInviteRefuseSend extends ApiRequest2 {

    private int houseId;

    public GameSugarInviteRefuseSend() {
        super("/v1/game/sugar/invite/refuse");
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }
}
