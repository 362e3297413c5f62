/*
 * Mutable bean for one time-limited activity; isActivityValid compares the device clock with
 * startTime and endTime, both in milliseconds, and nothing is cached.
 */
package com.talvotro.welove.games.tree.model;

/**
 * 魔法屋的一个限时活动：名称、起止时间（毫秒）、活动图和按钮图；活动期间关联的商品免费
 */
public class ActivityInfo {

    private String activityName;
    private long startTime;
    private long endTime;
    private String image;
    private String button;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    /**
     * 当前时间在活动的起止时间之内
     */
    public boolean isActivityValid() {
        long now = System.currentTimeMillis();
        // Both ends are inclusive; with the defaults 0 and 0 it is never valid, and a start later
        // than the end never matches.
        return now >= startTime && now <= endTime;
    }
}
