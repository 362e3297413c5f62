/*
 * Goods entry of three ints read and written through accessors; GameTreeMagicHouseGoodsListReceive
 * lists these.
 */
package com.talvotro.welove.model.receive.game.tree;

/**
 * 魔法小屋的一件商品：status 1 为已拥有、2 为使用中，position 是摆放的坑位。
 */
public class GoodsItem {

    private int goodsId;
    /**
     * Stores any int; only the class comment gives meaning to 1 and 2.
     */
    private int status;
    /**
     * A raw int slot index with no range check here.
     */
    private int position;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
