/*
 * Operation record of a user id, an int op code and a time string, exposed through accessors.
 */
package com.talvotro.welove.model.receive.game.tree;

/**
 * 爱情树的一条操作记录（服务端），存入本地 TreeActionLog。
 */
public class TreeOpItem {

    private long userId;
    /**
     * A raw int; no op constants are defined in this class.
     */
    private int op;
    private String time;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
