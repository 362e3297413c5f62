/*
 * A recommended check-in card as received, plus a local selected flag used to choose cards. It is
 * Serializable and selected is not transient, so the flag is kept when the object goes through
 * Java serialization.
 */
package com.talvotro.welove.rxapi.checkin.model;

import java.io.Serializable;

/**
 * 推荐的打卡卡片；selected 只在本地选择时用。
 */
public class RecommendCard implements Serializable {

    /**
     * Held constant so that compatible field changes still leave earlier serialized cards
     * readable.
     */
    private static final long serialVersionUID = 1L;

    private long baseId;
    /**
     * A second id next to baseId; it reads 0 when the reply leaves it out.
     */
    private long userCardId;
    private String text;
    private int iconFlag;
    private int durationNum;
    /**
     * An int rather than a boolean, so callers compare it against numbers, not true or false.
     */
    private int isPunched;
    private int joinedNum;
    private int shared;
    /**
     * Defaults to false; within this class only setSelected changes it.
     */
    private boolean selected;

    public long getBaseId() {
        return baseId;
    }

    public void setBaseId(long baseId) {
        this.baseId = baseId;
    }

    public long getUserCardId() {
        return userCardId;
    }

    public void setUserCardId(long userCardId) {
        this.userCardId = userCardId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIconFlag() {
        return iconFlag;
    }

    public void setIconFlag(int iconFlag) {
        this.iconFlag = iconFlag;
    }

    public int getDurationNum() {
        return durationNum;
    }

    public void setDurationNum(int durationNum) {
        this.durationNum = durationNum;
    }

    public int getIsPunched() {
        return isPunched;
    }

    public void setIsPunched(int isPunched) {
        this.isPunched = isPunched;
    }

    public int getJoinedNum() {
        return joinedNum;
    }

    public void setJoinedNum(int joinedNum) {
        this.joinedNum = joinedNum;
    }

    public int getShared() {
        return shared;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
