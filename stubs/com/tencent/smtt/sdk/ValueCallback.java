// Replacement for the Tencent X5 (TBS) web view (com.tencent.smtt, not served by the registry; its
// browser core is downloaded at run time and can't be had here), working on Android's own WebView.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
