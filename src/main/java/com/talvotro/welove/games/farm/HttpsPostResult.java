/*
 * Read-only submit reply; without setters, code and msg keep 0 and null unless set reflectively.
 */
package com.talvotro.welove.games.farm;

/**
 * 提交实名认证（api/v1/auth）的结果: code 0 on success, msg otherwise.
 */
public class HttpsPostResult {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
