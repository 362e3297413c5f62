/*
 * One entry of the check-in feed: a Serializable bean with no logic, so it can be passed wherever
 * Java serialization is used. Numeric codes read 0 and optDescrb reads null when absent.
 */
package com.talvotro.welove.rxapi.checkin.model;

import java.io.Serializable;

/**
 * 打卡动态的一条记录：谁（optWho）、做了什么（optType）、何时与卡片图标。
 */
public class CheckInRecord implements Serializable {

    /**
     * Kept constant so that compatible field changes still leave earlier serialized records
     * readable.
     */
    private static final long serialVersionUID = 1L;

    private int optType;
    /**
     * An int code for who acted; this class does not interpret its values.
     */
    private int optWho;
    private long optTimestamp;
    private String optDescrb;
    private int iconFlag;

    public int getOptType() {
        return optType;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    public int getOptWho() {
        return optWho;
    }

    public void setOptWho(int optWho) {
        this.optWho = optWho;
    }

    public long getOptTimestamp() {
        return optTimestamp;
    }

    public void setOptTimestamp(long optTimestamp) {
        this.optTimestamp = optTimestamp;
    }

    public String getOptDescrb() {
        return optDescrb;
    }

    public void setOptDescrb(String optDescrb) {
        this.optDescrb = optDescrb;
    }

    public int getIconFlag() {
        return iconFlag;
    }

    public void setIconFlag(int iconFlag) {
        this.iconFlag = iconFlag;
    }
}
