/*
 * Calendar-day record: a date string plus three ints for completion, invalidity and streak length.
 */
package com.talvotro.welove.model.receive.game.tree;

/**
 * 签到日历的一天：是否完成、是否失效、连续天数。
 */
public class RecordsItem {

    private String date;
    /**
     * complete and invalid are int flags, not booleans, and nothing here keeps them mutually
     * exclusive.
     */
    private int complete;
    private int invalid;
    /**
     * Stored as given and never recalculated from the other fields.
     */
    private int lastingDays;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public int getInvalid() {
        return invalid;
    }

    public void setInvalid(int invalid) {
        this.invalid = invalid;
    }

    public int getLastingDays() {
        return lastingDays;
    }

    public void setLastingDays(int lastingDays) {
        this.lastingDays = lastingDays;
    }
}
