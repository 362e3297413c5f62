/*
 * Fixed table of web pages opened from the shop; getUrl returns null for any index outside the
 * table instead of throwing.
 */
package com.talvotro.welove.shop;

/**
 * 商城里打开的网页；下标 0 是 U豆包
 */
public class WebUrls {

    private static final String[] URLS = {
            "http://pages.app.example/udoubao/index.html",
    };

    public static String getUrl(int index) {
        if (index < 0 || index >= URLS.length) {
            return null;
        }
        return URLS[index];
    }
}
