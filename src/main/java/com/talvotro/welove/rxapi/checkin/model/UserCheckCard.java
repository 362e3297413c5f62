/*
 * One of the user's own check-in cards: day counts, today's status, reminder and sharing settings,
 * and whether it may be edited. It is a Serializable bean with no logic. Each yes/no setting is an
 * int, so its meaning depends on the numbers in the reply.
 */
package com.talvotro.welove.rxapi.checkin.model;

import java.io.Serializable;

/**
 * 自己的一张打卡卡片：连续/累计天数、今天是否已打卡、是否提醒与是否共享。
 */
public class UserCheckCard implements Serializable {

    /**
     * Fixed so that compatible field changes still leave older serialized cards readable.
     */
    private static final long serialVersionUID = 1L;

    private long userCardId;
    private String text;
    private int iconFlag;
    /**
     * durationNum, punchSum and createDays are independent counts; nothing here keeps them
     * consistent with each other.
     */
    private int durationNum;
    private int punchSum;
    private int createDays;
    private int isPunched;
    private int isRemind;
    private int shared;
    /**
     * Like isPunched, isRemind and shared, this is an int flag stored as received; the class never
     * checks its range.
     */
    private int canEdit;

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

    public int getPunchSum() {
        return punchSum;
    }

    public void setPunchSum(int punchSum) {
        this.punchSum = punchSum;
    }

    public int getCreateDays() {
        return createDays;
    }

    public void setCreateDays(int createDays) {
        this.createDays = createDays;
    }

    public int getIsPunched() {
        return isPunched;
    }

    public void setIsPunched(int isPunched) {
        this.isPunched = isPunched;
    }

    public int getIsRemind() {
        return isRemind;
    }

    public void setIsRemind(int isRemind) {
        this.isRemind = isRemind;
    }

    public int getShared() {
        return shared;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }

    public int getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(int canEdit) {
        this.canEdit = canEdit;
    }
}
