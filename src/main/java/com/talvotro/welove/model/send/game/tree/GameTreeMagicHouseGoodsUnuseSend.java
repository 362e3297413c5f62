/*
 * Unequip request that names the item only by goodsId. Unlike buy and decorate, it carries no
 * position.
 */
package com.talvotro.welove.model.send.game.tree;

import com.talvotro.welove.request.ApiRequest;

/**
 * 收起一件正在使用的商品。
 */
public class GameTreeMagicHouseGoodsUnuseSend extends ApiRequest {

    private int goodsId;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }
}
