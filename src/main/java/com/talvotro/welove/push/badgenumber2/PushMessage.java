package com.talvotro.welove.push.badgenumber2;

/**
 * One badge-count change as stored by BadgeNumberDAO in the "badge_number" table: love space, user,
 * category (0 = chat, 1 = notifications), type (the notification type, e.g. 24001), count and
 * display mode, plus the notification's subType and extra JSON read by BadgeNumberExtraProcessor.
 * <p>
 * Callers name the same columns in several ways: sourceId and businessType are the category;
 * sourceType, messageType, code and typeId are the type; flags and an int status or state are the
 * display mode; a String status is the extra.
 */
public class PushMessage {

    private long loveSpaceId;
    private long userId;
    private int category;
    private int type;
    private int subType;
    private int count;
    private int displayMode;
    private String extra;

    public PushMessage() {
    }

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getSourceId() {
        return category;
    }

    public void setSourceId(int sourceId) {
        this.category = sourceId;
    }

    public void setBusinessType(int businessType) {
        this.category = businessType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSourceType(int sourceType) {
        this.type = sourceType;
    }

    public void setMessageType(int messageType) {
        this.type = messageType;
    }

    public void setCode(int code) {
        this.type = code;
    }

    public void setTypeId(int typeId) {
        this.type = typeId;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setFlags(int flags) {
        this.displayMode = flags;
    }

    public void setStatus(int status) {
        this.displayMode = status;
    }

    public void setState(int state) {
        this.displayMode = state;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setStatus(String extra) {
        this.extra = extra;
    }

}
