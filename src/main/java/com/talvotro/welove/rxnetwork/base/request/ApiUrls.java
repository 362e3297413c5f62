/*
 * Holds the API host strings. When the class loads, it picks baseUrl from the saved settings value
 * and falls back to defaultBaseUrl when none is stored.
 */
package com.talvotro.welove.rxnetwork.base.request;

import com.talvotro.welove.cover2.SettingsPrefs;

public class ApiUrls {

    public static String mainUrl = "http://api.example";
    public static String defaultUrl = "http://api.example";
    public static String testUrl = "http://api-test.example";
    public static final String defaultBaseUrl = defaultUrl;
    public static final String testBaseUrl = "http://api-test.example";
    public static final String releaseBaseUrl = "http://api.example";
    public static String baseUrl = testBaseUrl;

    static {
        String url = SettingsPrefs.getInstance().getHttpApiUrl();
        if (null != url) {
            baseUrl = url;
        } else {
            // 防止误取了测试环境的URL
            baseUrl = defaultBaseUrl;
        }
        // Retrofit requires a base URL path to end with a slash, so one is appended when missing.
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
    }
}
