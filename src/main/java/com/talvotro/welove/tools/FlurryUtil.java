/*
 * Forwards usage events to KibanaUtil.reportData with fixed sv and bn values.
 */
package com.talvotro.welove.tools;

/**
 * Usage events (tab switches, album actions, ad clicks). They are sent with the app's other
 * events through KibanaUtil, under the business "flurry".
 */
public class FlurryUtil {
    private static final String SV = "app";
    private static final String BN = "flurry";

    public static void logEvent(String eventName) {
        KibanaUtil.reportData(SV, BN, eventName, "");
    }

    /**
     * An event with one parameter, sent as "name=value".
     */
    public static void logEvent(String eventName, String paramName, String paramValue) {
        // String concatenation writes a null name or value as the text "null".
        KibanaUtil.reportData(SV, BN, eventName, paramName + "=" + paramValue);
    }
}
