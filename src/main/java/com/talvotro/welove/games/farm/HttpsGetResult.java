/*
 * Read-only text-check reply; without setters, code and msg keep 0 and null unless set
 * reflectively.
 */
package com.talvotro.welove.games.farm;

/**
 * 文本校验（/api/v1/verify/text）的结果: code 0 when the text may be used, msg otherwise.
 */
public class HttpsGetResult {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
