/*
 * Holds the per-message metadata shared by every chat row, from ids and sender to send, read and
 * selection state. It is made either empty through the public constructor and filled with setters,
 * or through the nested Builder, whose chained calls collect values and whose build passes itself
 * to a private constructor that copies every field at once. Nothing is validated: a Builder field
 * never set reaches the object as 0, false or null. The setters stay public, so a built object
 * remains mutable and flags such as chatSelected or timestampEnable can be changed later on the
 * same instance.
 */
package com.talvotro.welove.chat.model.base;

/**
 * 一条聊天消息的基本信息：包 id、客户端 id、feed id、发送者、时间、发送状态、已读、对齐方向等，
 * 由 {@link Builder} 从数据库行或网络 feed 组装。
 */
public class FeedBasic {

    private long packetId;
    private String clientId;
    private long feedId;
    private long userId;
    /**
     * Kept as a string, not a number, exactly as supplied; nothing here parses or orders it.
     */
    private String timestamp;
    private int from;
    private int subType;
    private int sendState;
    private int extState;
    /**
     * A numeric time value separate from the string timestamp; both are stored as given.
     */
    private long localTime;
    private int orderId;
    private int read;
    private int align;
    /**
     * Defaults to false when neither the Builder nor a setter sets it.
     */
    private boolean timestampEnable;
    /**
     * Selection flag with default false; setChatSelected changes it after building.
     */
    private boolean chatSelected;

    /**
     * Leaves every field at 0, false or null; callers fill it field by field with the setters
     * below.
     */
    public FeedBasic() {
    }

    /**
     * Copies each Builder field in turn; a field added to the Builder must also be copied here, or
     * its value is silently dropped.
     */
    private FeedBasic(Builder builder) {
        this.packetId = builder.packetId;
        this.clientId = builder.clientId;
        this.feedId = builder.feedId;
        this.userId = builder.userId;
        this.timestamp = builder.timestamp;
        this.from = builder.from;
        this.subType = builder.subType;
        this.sendState = builder.sendState;
        this.extState = builder.extState;
        this.localTime = builder.localTime;
        this.orderId = builder.orderId;
        this.read = builder.read;
        this.align = builder.align;
        this.timestampEnable = builder.timestampEnable;
        this.chatSelected = builder.chatSelected;
    }

    public long getPacketId() {
        return packetId;
    }

    public void setPacketId(long packetId) {
        this.packetId = packetId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public long getFeedId() {
        return feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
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

    public int getExtState() {
        return extState;
    }

    public void setExtState(int extState) {
        this.extState = extState;
    }

    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public boolean isTimestampEnable() {
        return timestampEnable;
    }

    public void setTimestampEnable(boolean timestampEnable) {
        this.timestampEnable = timestampEnable;
    }

    public boolean isChatSelected() {
        return chatSelected;
    }

    public void setChatSelected(boolean chatSelected) {
        this.chatSelected = chatSelected;
    }

    /**
     * Collects values through chained setters that each return this; any setter may be skipped or
     * repeated, and the last call for a field wins, so timestamp("x").timestamp("y").build()
     * yields timestamp y.
     */
    public static class Builder {

        private long packetId;
        private String clientId;
        private long feedId;
        private long userId;
        private String timestamp;
        private int from;
        private int subType;
        private int sendState;
        private int extState;
        private long localTime;
        private int orderId;
        private int read;
        private int align;
        private boolean timestampEnable;
        private boolean chatSelected;

        public Builder packetId(long packetId) {
            this.packetId = packetId;
            return this;
        }

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder feedId(long feedId) {
            this.feedId = feedId;
            return this;
        }

        public Builder userId(long userId) {
            this.userId = userId;
            return this;
        }

        public Builder timestamp(String timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder from(int from) {
            this.from = from;
            return this;
        }

        public Builder subType(int subType) {
            this.subType = subType;
            return this;
        }

        public Builder sendState(int sendState) {
            this.sendState = sendState;
            return this;
        }

        public Builder extState(int extState) {
            this.extState = extState;
            return this;
        }

        public Builder localTime(long localTime) {
            this.localTime = localTime;
            return this;
        }

        public Builder orderId(int orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder read(int read) {
            this.read = read;
            return this;
        }

        public Builder align(int align) {
            this.align = align;
            return this;
        }

        public Builder timestampEnable(boolean timestampEnable) {
            this.timestampEnable = timestampEnable;
            return this;
        }

        public Builder chatSelected(boolean chatSelected) {
            this.chatSelected = chatSelected;
            return this;
        }

        /**
         * Creates a new FeedBasic on every call from the current values, so one Builder can
         * produce several objects, and later Builder changes do not touch objects already built.
         */
        public FeedBasic build() {
            return new FeedBasic(this);
        }
    }

}
