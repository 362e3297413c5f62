/*
 * A plain mutable record of one wake-up check: a task id, a type code, the click time and a retry
 * counter. Each field is read and written only through its getter and setter pair, and no value is
 * checked.
 */
package com.talvotro.welove.alarm.check;

/**
 * 一次起床打卡，先存库（AlarmCheckDao）再发给服务端；taskId 是库里的行号
 */
public class AlarmCheck {

    private int taskId;
    private int type;
    private long clickTime;
    private int retryTimes;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }
}
