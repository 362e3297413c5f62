/*
 * Holds one alarm record's start time, who approved the wake-up, and a list of RecordInfoDetail
 * intervals.
 */
package com.talvotro.welove.model.receive.alarm;

import java.util.List;

public class RecordInfo {

    private long time; // 起始时间点，距离GMT 1970年1月1日 00:00:00因的绝对毫秒数

    /**
     * Uses the same 0 and 1 values as AlarmRecord.WAKEUP_BY_MYSELF and WAKEUP_BY_LOVER.
     */
    private int wakeUp; // 是否是被自己批准的. 0, 自己批准的; 1, 对方批准的

    private List<RecordInfoDetail> detail;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getWakeUp() {
        return wakeUp;
    }

    public void setWakeUp(int wakeUp) {
        this.wakeUp = wakeUp;
    }

    public List<RecordInfoDetail> getDetail() {
        return detail;
    }

    public void setDetail(List<RecordInfoDetail> detail) {
        this.detail = detail;
    }

    @Override
    public String toString() {
        // Calls detail.toString directly, so detail must be set first or this throws
        // NullPointerException.
        return this.time + ", " + this.wakeUp + ", " + this.detail.toString();
    }
}
