/*
 * Read-only reply of the real-name state query; with no setters, fields stay 0 and null unless set
 * by reflection.
 */
package com.talvotro.welove.games.farm;

/**
 * 实名认证状态（/api/v1/authState）: code 0 on success, state of the user's real-name check.
 */
public class GetAuthIdGetResult {

    private int code;
    private String msg;
    private int state;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getState() {
        return state;
    }
}
