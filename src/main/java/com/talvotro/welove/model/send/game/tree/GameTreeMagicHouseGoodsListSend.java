/*
 * Goods-list request with one int type category; an unset type reads as 0.
 */
package com.talvotro.welove.model.send.game.tree;

import com.talvotro.welove.request.ApiRequest;

/**
 * 取魔法小屋某一类的商品列表。
 */
public class GameTreeMagicHouseGoodsListSend extends ApiRequest {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
