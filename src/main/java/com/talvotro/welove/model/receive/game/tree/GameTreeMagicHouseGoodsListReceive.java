/*
 * Response pairing the gold balance with the GoodsItem list; the list is null until set and is
 * shared by reference.
 */
package com.talvotro.welove.model.receive.game.tree;

import com.talvotro.welove.request.BaseReceive;
import java.util.List;

/**
 * 魔法小屋的商品列表与当前金币。
 */
public class GameTreeMagicHouseGoodsListReceive extends BaseReceive {

    /**
     * A primitive int, so it reads 0 when never set.
     */
    private int gold;
    private List<GoodsItem> goods;

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public List<GoodsItem> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsItem> goods) {
        this.goods = goods;
    }
}
