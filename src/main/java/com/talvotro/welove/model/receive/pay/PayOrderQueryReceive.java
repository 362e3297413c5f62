/*
 * Order-query response made of five ints: status, goodsId, price, and the stuff increment and
 * balance.
 */
package com.talvotro.welove.model.receive.pay;

import com.talvotro.welove.request.BaseReceive;

/**
 * 查询订单的结果：status 为 2 表示已支付；goodsId、price 与物品的增加量/余额。
 */
public class PayOrderQueryReceive extends BaseReceive {

    /**
     * Stores any int; values other than 2 carry no meaning defined here.
     */
    private int status;
    private int goodsId;
    /**
     * An int, so it has no fractional part; its unit is not stated in this class.
     */
    private int price;
    private int stuffInc;
    /**
     * Read as given; it is not derived from stuffInc here.
     */
    private int stuffBalance;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getStuffInc() {
        return stuffInc;
    }

    public void setStuffInc(int stuffInc) {
        this.stuffInc = stuffInc;
    }

    public int getStuffBalance() {
        return stuffBalance;
    }

    public void setStuffBalance(int stuffBalance) {
        this.stuffBalance = stuffBalance;
    }
}
