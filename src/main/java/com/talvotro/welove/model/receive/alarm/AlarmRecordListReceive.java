/*
 * Response for a batch of AlarmRecord entries, with the user's and the lover's wake counts and a
 * flag saying whether more records follow.
 */
package com.talvotro.welove.model.receive.alarm;

import com.talvotro.welove.request.BaseReceive;

import java.util.List;

public class AlarmRecordListReceive extends BaseReceive {

    /**
     * Values for flag: 0 means no more records and 1 means more exist; setFlag accepts any int, so
     * other values match neither.
     */
    public static final int FLAG_NO_MORE = 0;

    public static final int FLAG_HAS_MORE = 1;

    private int wakeCnt;

    private int loverWakeCnt;

    private int flag;

    /**
     * Has no default, so getRecords returns null until setRecords is called.
     */
    private List<AlarmRecord> records;

    public int getWakeCnt() {
        return wakeCnt;
    }

    public void setWakeCnt(int wakeCnt) {
        this.wakeCnt = wakeCnt;
    }

    public int getLoverWakeCnt() {
        return loverWakeCnt;
    }

    public void setLoverWakeCnt(int loverWakeCnt) {
        this.loverWakeCnt = loverWakeCnt;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public List<AlarmRecord> getRecords() {
        return records;
    }

    public void setRecords(List<AlarmRecord> records) {
        this.records = records;
    }
}
