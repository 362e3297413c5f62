/*
 * Holds one tracking entry as two plain strings, ftime and context, each set and read back
 * unchanged with no parsing or validation.
 */
package com.talvotro.welove.model.receive.shop;

/**
 * 快递轨迹的一条记录：时间与描述。
 */
public class RouteRecord {

    private String ftime;
    private String context;

    public String getFtime() {
        return ftime;
    }

    public void setFtime(String ftime) {
        this.ftime = ftime;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
