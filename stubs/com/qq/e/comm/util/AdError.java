// Stand-in for Tencent GDT / Union ads (com.qq.e, not served by the registry; its ad servers can't be
// reached here). An ad error: the stand-in reports "no ad" with it.
package com.qq.e.comm.util;

public class AdError {

    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
