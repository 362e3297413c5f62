/*
 * Plain data holder for one chat feed entry, with getters and setters and no checks; what each
 * code means is decided by the code that fills it. BytesFeedItem adds a raw byte payload on top of
 * the same fields. Both are Serializable with no declared serialVersionUID, so Java derives one
 * from the class shape, and adding or renaming a field makes previously serialized items
 * unreadable.
 */
package com.talvotro.welove.pair.feed;

import java.io.Serializable;
import java.util.Date;

/**
 * 聊天 Feed 列表中的一项：itemType 0 是主条目，其它是次条目（如语音数据）；feedType -1 的项是日期分隔。
 * sendState：0 已发送，2 失败，3 上传中，4 已撤回。
 */
public class FeedItem implements Serializable {

    private String cid;
    private int itemType;
    private long orderId;
    private long userId;
    /**
     * A Date, so it is serialized with the item; it is null until set.
     */
    private Date date;
    private int feedType;
    private int subType;
    private int sendState;
    private long uploadedSize;
    private String originData;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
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

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public long getUploadedSize() {
        return uploadedSize;
    }

    public void setUploadedSize(long uploadedSize) {
        this.uploadedSize = uploadedSize;
    }

    public String getOriginData() {
        return originData;
    }

    public void setOriginData(String originData) {
        this.originData = originData;
    }

    /**
     * 带字节数据的项（语音，feedType 18）
     */
    public static class BytesFeedItem extends FeedItem {
        /**
         * The whole byte array is held in memory and written out when the item is serialized.
         */
        private byte[] bytes;

        public byte[] getBytes() {
            return bytes;
        }

        public void setBytes(byte[] bytes) {
            this.bytes = bytes;
        }
    }

}
