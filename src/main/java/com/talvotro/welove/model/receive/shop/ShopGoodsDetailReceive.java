/*
 * Holds the response for one product: identity, display text and images, a price as a double with
 * its unit, status and mail-type ints, three tag-string and feature-list pairs, a nested postage
 * object and service contact fields. Every getter hands back the stored reference and every setter
 * stores the one it is given, so the lists and the postage object are shared with whoever set or
 * read them.
 */
package com.talvotro.welove.model.receive.shop;

import com.talvotro.welove.request.BaseReceive;
import java.io.Serializable;
import java.util.List;

/**
 * 商品详情：名称、图片、价格、特性说明（男/女款）、邮寄方式与客服时间。
 */
public class ShopGoodsDetailReceive extends BaseReceive implements Serializable {

    /**
     * Fixed at 1 so serialized copies stay readable across field changes; fields absent from an
     * old copy load as 0, 0.0 or null.
     */
    private static final long serialVersionUID = 1L;

    private int goodsId;
    private String goodsName;
    private String goodsImage;
    private String goodsUrl;
    /**
     * Stored as a binary double, so arithmetic on it is inexact: 3 × 0.1 gives
     * 0.30000000000000004, so round before display or comparison.
     */
    private double price;
    private String priceUnit;
    /**
     * status and mailType are int codes with no meaning defined in this class; unset they read 0.
     */
    private int status;
    private int mailType;
    private String goodsFeatureTag;
    /**
     * Each feature list pairs with the tag string just above it; the general, male and female
     * pairs are independent of each other and any of them may be null.
     */
    private List<ShopDetailFeature> goodsFeature;
    private String goodsMaleFeatureTag;
    private List<ShopDetailFeature> goodsMaleFeature;
    private String goodsFemaleFeatureTag;
    private List<ShopDetailFeature> goodsFemaleFeature;
    /**
     * Null until set, so callers reading mail details from it must check for null first.
     */
    private ShopOrderPostageReceive extraMailInfo;
    private String serviceQq;
    /**
     * Service start and end times stay raw strings; no format or ordering is parsed or checked
     * here.
     */
    private String serviceStartTime;
    private String serviceEndTime;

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

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMailType() {
        return mailType;
    }

    public void setMailType(int mailType) {
        this.mailType = mailType;
    }

    public String getGoodsFeatureTag() {
        return goodsFeatureTag;
    }

    public void setGoodsFeatureTag(String goodsFeatureTag) {
        this.goodsFeatureTag = goodsFeatureTag;
    }

    /**
     * Returns the live list, not a copy, so adding to or removing from it changes this object.
     */
    public List<ShopDetailFeature> getGoodsFeature() {
        return goodsFeature;
    }

    public void setGoodsFeature(List<ShopDetailFeature> goodsFeature) {
        this.goodsFeature = goodsFeature;
    }

    public String getGoodsMaleFeatureTag() {
        return goodsMaleFeatureTag;
    }

    public void setGoodsMaleFeatureTag(String goodsMaleFeatureTag) {
        this.goodsMaleFeatureTag = goodsMaleFeatureTag;
    }

    public List<ShopDetailFeature> getGoodsMaleFeature() {
        return goodsMaleFeature;
    }

    public void setGoodsMaleFeature(List<ShopDetailFeature> goodsMaleFeature) {
        this.goodsMaleFeature = goodsMaleFeature;
    }

    public String getGoodsFemaleFeatureTag() {
        return goodsFemaleFeatureTag;
    }

    public void setGoodsFemaleFeatureTag(String goodsFemaleFeatureTag) {
        this.goodsFemaleFeatureTag = goodsFemaleFeatureTag;
    }

    public List<ShopDetailFeature> getGoodsFemaleFeature() {
        return goodsFemaleFeature;
    }

    public void setGoodsFemaleFeature(List<ShopDetailFeature> goodsFemaleFeature) {
        this.goodsFemaleFeature = goodsFemaleFeature;
    }

    public ShopOrderPostageReceive getExtraMailInfo() {
        return extraMailInfo;
    }

    public void setExtraMailInfo(ShopOrderPostageReceive extraMailInfo) {
        this.extraMailInfo = extraMailInfo;
    }

    public String getServiceQq() {
        return serviceQq;
    }

    public void setServiceQq(String serviceQq) {
        this.serviceQq = serviceQq;
    }

    public String getServiceStartTime() {
        return serviceStartTime;
    }

    public void setServiceStartTime(String serviceStartTime) {
        this.serviceStartTime = serviceStartTime;
    }

    public String getServiceEndTime() {
        return serviceEndTime;
    }

    public void setServiceEndTime(String serviceEndTime) {
        this.serviceEndTime = serviceEndTime;
    }
}
