// Replacement for the Tencent X5 (TBS) web view (com.tencent.smtt, not served by the registry; its
// browser core is downloaded at run time and can't be had here), working on Android's own WebView. The settings, handed on to the Android WebView's settings. Android's WebView has dropped the
// application cache, so its three settings are kept here only (the HTTP cache serves instead).
package com.tencent.smtt.sdk;

public class WebSettings {

    private final android.webkit.WebSettings settings;
    private boolean appCacheEnabled;
    private long appCacheMaxSize;
    private String appCachePath;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    public void setUserAgentString(String userAgent) {
        settings.setUserAgentString(userAgent);
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public void setDomStorageEnabled(boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public void setAppCacheEnabled(boolean enabled) {
        appCacheEnabled = enabled;
    }

    public void setAppCacheMaxSize(long maxSize) {
        appCacheMaxSize = maxSize;
    }

    public void setAppCachePath(String path) {
        appCachePath = path;
    }
}
