// Replacement for the Tencent X5 (TBS) web view (com.tencent.smtt, not served by the registry; its
// browser core is downloaded at run time and can't be had here), working on Android's own WebView. The answer to a JavaScript dialog, handed on to Android's JsResult.
package com.tencent.smtt.export.external.interfaces;

public class JsResult {

    private final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}
