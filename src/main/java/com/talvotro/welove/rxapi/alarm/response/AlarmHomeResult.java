/*
 * Response bean filled from the reply, with no logic: status and time describe the user, and
 * loverStatus and loverTime describe the partner. When a field is missing from the reply, a number
 * reads 0, which callers cannot tell apart from a real zero status or time.
 */
package com.talvotro.welove.rxapi.alarm.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 闹钟首页（v5/clock/home）：自己与对方今天的起床状态与时间。
 */
public class AlarmHomeResult extends BaseResponse {

    private int status;
    private long time;
    private int loverStatus;
    private long loverTime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLoverStatus() {
        return loverStatus;
    }

    public void setLoverStatus(int loverStatus) {
        this.loverStatus = loverStatus;
    }

    public long getLoverTime() {
        return loverTime;
    }

    public void setLoverTime(long loverTime) {
        this.loverTime = loverTime;
    }
}
