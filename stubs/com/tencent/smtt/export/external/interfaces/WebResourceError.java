// Replacement for the Tencent X5 (TBS) web view (com.tencent.smtt, not served by the registry; its
// browser core is downloaded at run time and can't be had here), working on Android's own WebView. A loading error, read from Android's WebResourceError.
package com.tencent.smtt.export.external.interfaces;

public class WebResourceError {

    private final int errorCode;
    private final CharSequence description;

    public WebResourceError(int errorCode, CharSequence description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public CharSequence getDescription() {
        return description;
    }
}
