/*
 * Has the same fields, goodsId and position, as the purchase request but is used for goods already
 * owned. The two classes differ only in type, not in fields.
 */
package com.talvotro.welove.model.send.game.tree;

import com.talvotro.welove.request.ApiRequest;

/**
 * 把已拥有的商品摆到某个坑位。
 */
public class GameTreeMagicHouseGoodsDecorateSend extends ApiRequest {

    private int goodsId;
    private int position;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
