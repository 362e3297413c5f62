/*
 * Response model for the punch-records endpoint: a total count plus a list of CheckInRecord
 * entries, rendered as JSON by toString.
 */
package com.talvotro.welove.rxapi.checkin.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxapi.checkin.model.CheckInRecord;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CheckPunchRecordResult extends BaseResponse implements Serializable {

    /**
     * Kept fixed so serialized instances still read back after the class changes; altering it
     * stops older serialized data from reading.
     */
    private static final long serialVersionUID = 2857593875709886720L;

    private int recordsSum;

    private List<CheckInRecord> dailyRecords;

    public int getRecordsSum() {
        return recordsSum;
    }

    public void setRecordsSum(int recordsSum) {
        this.recordsSum = recordsSum;
    }

    public List<CheckInRecord> getDailyRecords() {
        return dailyRecords;
    }

    public void setDailyRecords(List<CheckInRecord> dailyRecords) {
        this.dailyRecords = dailyRecords;
    }

    @Override
    public String toString() {
        // Gson also writes inherited BaseResponse fields; a null dailyRecords is left out rather
        // than written as null.
        return new GsonBuilder().create().toJson(this);
    }

}
