/*
 * Describes one purchase as returned to the client: id and two long time values, the goods bought,
 * a quantity and three price figures, a note, a status int, a delivery list and a list of platform
 * ints. No field is derived from another; totalPrice is stored, not computed from singlePrice,
 * goodsNum and mailFee, so these values can disagree.
 */
package com.talvotro.welove.model.receive.shop;

import com.talvotro.welove.request.BaseReceive;
import java.io.Serializable;
import java.util.List;

/**
 * 一个订单：商品、数量、价格、状态（1 待支付，3 已取消）、包裹与可用的支付平台。
 */
public class ShopOrderBuyReceive extends BaseReceive implements Serializable {

    private static final long serialVersionUID = 1L;

    private String purchaseId;
    /**
     * purchaseTime and remainTime are raw longs whose unit is not fixed in this class; both read 0
     * when unset.
     */
    private long purchaseTime;
    private long remainTime;
    private int goodsId;
    private String goodsName;
    private String goodsImage;
    private int goodsNum;
    /**
     * Prices are doubles: 3 × 0.1 gives 0.30000000000000004, so compare or display totals with
     * rounding rather than exact equality.
     */
    private double singlePrice;
    private double totalPrice;
    private double mailFee;
    private String priceUnit;
    private String note;
    /**
     * A plain int; unset it reads 0, which this class does not treat specially.
     */
    private int status;
    private List<Delivery> deliveryList;
    /**
     * Boxed Integers, so elements may be null and unboxing a null element throws
     * NullPointerException.
     */
    private List<Integer> payPlatforms;

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public double getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(double singlePrice) {
        this.singlePrice = singlePrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getMailFee() {
        return mailFee;
    }

    public void setMailFee(double mailFee) {
        this.mailFee = mailFee;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, which is null when no delivery list was set.
     */
    public List<Delivery> getDeliveryList() {
        return deliveryList;
    }

    public void setDeliveryList(List<Delivery> deliveryList) {
        this.deliveryList = deliveryList;
    }

    public List<Integer> getPayPlatforms() {
        return payPlatforms;
    }

    public void setPayPlatforms(List<Integer> payPlatforms) {
        this.payPlatforms = payPlatforms;
    }
}
