/*
 * Serializable record of an order placed on a feed: feed ids, owner, content and image bytes,
 * visibility, order and payment state, and three times, each reached through a plain accessor.
 * toString renders seven of these fields as a JSON string.
 */
package com.talvotro.welove.pair.feed;

import java.io.Serializable;

import org.json.JSONObject;

public class PairOrder implements Serializable{

    private long fid;   //动态id

    private long userId;
    private int orderId;

    private String cid;    //动态唯一id
    private int feedType;   //动态类型
    private byte[] imageData;   //图片数据
    private String content;     //动态内容
    private int visibility;    //是否公开

    private int poState; //订单状态

    /**
     * Starts at 1 until setVersion changes it.
     */
    private int version = 1;    //版本号

    private long createTime;


    /**
     * sourceType has a setter but no getter here, and toString leaves it out.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }


    private int sourceType;

    private long updateTime;
    private long expireTime;
    private int payState;


    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }


    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    private int subType;


    /**
     * Returns the stored array itself, so changes made by the caller show in this order.
     */
    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    public int getPoState() {
        return poState;
    }

    public void setPoState(int poState) {
        this.poState = poState;
    }


    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }


    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    @Override
    public String toString(){
        JSONObject jsonObject=new JSONObject();
        // Any exception stops the puts that follow it but is swallowed, so the keys already added
        // are still returned.
        try {
            jsonObject.put("orderId",this.orderId);
            jsonObject.put("cid",this.cid);
            jsonObject.put("poState",this.poState);
            jsonObject.put("feedType",this.feedType);
            jsonObject.put("content",this.content);
            jsonObject.put("fid",this.fid);
            jsonObject.put("userId",this.userId);

        } catch (Exception e) {}

        return jsonObject.toString();
    }


}
