/*
 * Response for a newly created anniversary, filled from the reply through setters with no logic. A
 * missing id, subType or count reads 0 and missing text reads null.
 */
package com.talvotro.welove.rxapi.anniversary.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 新建纪念日的结果。subType 20006 为在一起的纪念日，daysCount 为天数。
 */
public class AddAnniversaryResult extends BaseResponse {

    private long anniversaryId;
    private int subType;
    private String text;
    /**
     * An int, so a count left out of the reply reads as zero days.
     */
    private int daysCount;

    public long getAnniversaryId() {
        return anniversaryId;
    }

    public void setAnniversaryId(long anniversaryId) {
        this.anniversaryId = anniversaryId;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDaysCount() {
        return daysCount;
    }

    public void setDaysCount(int daysCount) {
        this.daysCount = daysCount;
    }
}
