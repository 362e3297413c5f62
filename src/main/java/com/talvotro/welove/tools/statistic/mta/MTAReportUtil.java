/*
 * Builds the value string of a key-value event and passes it, with the fixed "app" and "mta"
 * arguments and the event id, to reportData. One eagerly created instance serves every caller, and
 * it holds no state.
 */
package com.talvotro.welove.tools.statistic.mta;

import com.talvotro.welove.tools.KibanaUtil;

import java.util.Properties;
import java.util.TreeSet;

/**
 * Key-value events (an event id with named values). They are sent with the app's other events
 * through KibanaUtil, under the business "mta", the values as "name=value" pairs joined by "&".
 */
public class MTAReportUtil {

    private static final MTAReportUtil instance = new MTAReportUtil();

    public static MTAReportUtil getInstance() {
        return instance;
    }

    private MTAReportUtil() {
    }

    public void reportKVEvent(String eventId, Properties properties) {
        StringBuilder value = new StringBuilder();
        // A null Properties gives an empty value string, and the event is still reported.
        if (properties != null) {
            // The TreeSet sorts the names, so the string does not depend on hash order: {b=2, a=1}
            // always yields "a=1&b=2". stringPropertyNames also includes defaults and leaves out
            // entries whose key or value is not a String.
            for (String name : new TreeSet<String>(properties.stringPropertyNames())) {
                if (value.length() > 0) {
                    value.append('&');
                }
                value.append(name).append('=').append(properties.getProperty(name));
            }
        }
        KibanaUtil.reportData("app", "mta", eventId, value.toString());
    }
}
