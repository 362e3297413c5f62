/*
 * Serializable data holder for one games entrance entry: a module id, display name, icon id, two
 * URLs, a type, a notification count, two flags, priority and sort order, and two timestamps. Each
 * value is read or written through its own accessor, with no validation or defaults beyond Java's
 * zero, false and null.
 */
package com.talvotro.welove.games;

import java.io.Serializable;

/**
 * Implements Serializable without an explicit serialVersionUID, so Java derives one from the class
 * shape; adding, removing or retyping a field changes it and older serialized instances then fail
 * to deserialize.
 */
public class EntranceItem implements Serializable {
    private int moduleId;
    private String name;
    private int iconId;
    private String entranceUrl;
    private String logoUrl;
    private int type;
    private int notifyCount;
    private boolean newFlag;
    private boolean signFlag;
    private int priority;
    private int sortOrder;
    private long createTime;
    private long updateTime;

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getEntranceUrl() {
        return entranceUrl;
    }

    public void setEntranceUrl(String entranceUrl) {
        this.entranceUrl = entranceUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNotifyCount() {
        return notifyCount;
    }

    public void setNotifyCount(int notifyCount) {
        this.notifyCount = notifyCount;
    }

    public boolean isNewFlag() {
        return newFlag;
    }

    public boolean isSignFlag() {
        return signFlag;
    }

    public void setSignFlag(boolean signFlag) {
        this.signFlag = signFlag;
    }

    public int getPriority() {
        return priority;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Prints the ten fields from moduleId through signFlag only; priority, sortOrder, createTime
     * and updateTime are left out, so two items that differ only in those print identically.
     */
    @Override
    public String toString() {
        return "EntranceItem{" +
                "moduleId=" + moduleId +
                ", name='" + name + '\'' +
                ", iconId=" + iconId +
                ", entranceUrl='" + entranceUrl + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", type=" + type +
                ", notifyCount=" + notifyCount +
                ", newFlag=" + newFlag +
                ", signFlag=" + signFlag +
                '}';
    }
}
