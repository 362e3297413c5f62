/*
 * Plain bean for one recorded action by a user: who did it, when, and which operation.
 */
package com.talvotro.welove.model;

/**
 * 本地缓存的爱情树操作记录（浇水等），表名 tree_action_log，由 TreeActionLogDAO 读写。
 */
public class TreeActionLog {

    private long userId;
    /**
     * The time is kept as text in whatever format the writer stores; this class does not parse it.
     */
    private String time;
    // 1 为浇水
    private int opType;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }
}
