/*
 * Represents one dated entry pairing the user's own RecordInfo with the other side's, with a
 * toString that passes on to RecordInfo.toString for each.
 */
package com.talvotro.welove.model.receive.alarm;

public class AlarmRecord {

    /**
     * Values matching RecordInfo.wakeUp: 0 when approved by oneself, 1 when approved by the other
     * side.
     */
    public static final int WAKEUP_BY_MYSELF = 0; // 自己批准的

    public static final int WAKEUP_BY_LOVER = 1; // 对方批准的

    private String date;

    private RecordInfo selfRecord;

    private RecordInfo otherRecord;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public RecordInfo getSelfRecord() {
        return selfRecord;
    }

    public void setSelfRecord(RecordInfo selfRecord) {
        this.selfRecord = selfRecord;
    }

    public RecordInfo getOtherRecord() {
        return otherRecord;
    }

    public void setOtherRecord(RecordInfo otherRecord) {
        this.otherRecord = otherRecord;
    }

    @Override
    public String toString() {
        // A null record prints as null, but a non-null one calls RecordInfo.toString, which needs
        // its detail list set.
        return "date is " + this.date + ", selfRecord is " + this.selfRecord + ", otherRecord is " + this.otherRecord;
    }
}
