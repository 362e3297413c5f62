// Stand-in for the Weibo SDK (com.sina.weibo.sdk, not served by the registry; the Weibo app and its
// servers can't be reached here).
package com.sina.weibo.sdk.common;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
