/*
 * Holds one row of the punch record list. type selects the row kind in PunchRecordAdapter, text
 * fills date headers, punched picks the date image, and record feeds message rows.
 */
package com.talvotro.welove.checkin.adapter;

import com.talvotro.welove.rxapi.checkin.model.CheckInRecord;

public class PunchRecordItem {

    private int type;

    private String text;

    private boolean punched;

    private CheckInRecord record;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isPunched() {
        return punched;
    }

    public void setPunched(boolean punched) {
        this.punched = punched;
    }

    public CheckInRecord getRecord() {
        return record;
    }

    public void setRecord(CheckInRecord record) {
        this.record = record;
    }

}
