/*
 * Both directions drop empty entries, so a list passes through the string form without blanks.
 * getFirstUrl builds on getImageUrls to pick the first usable address.
 */
package com.talvotro.welove.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * A resource may be served from several addresses; they travel as one string, the addresses
 * separated by commas. getImageUrls splits it into the list of candidates, tried in order;
 * urlList2String joins a list back.
 */
public class ProxyServerUtils {
    private static final String SEPARATOR = ",";

    /**
     * The candidate URLs of one resource; empty for null or an empty string.
     */
    public static List<String> getImageUrls(String urls) {
        List<String> result = new ArrayList<String>();
        if (urls == null) {
            return result;
        }
        // Entries are trimmed and blanks are skipped: " a , ,b " gives [a, b], and "" gives an
        // empty list.
        for (String url : urls.split(SEPARATOR)) {
            String trimmed = url.trim();
            if (trimmed.length() > 0) {
                result.add(trimmed);
            }
        }
        return result;
    }

    public static String urlList2String(List<String> urls) {
        if (urls == null) {
            return null;
        }
        // Entries are not trimmed here. Null and empty entries are skipped, and a separator goes
        // only between kept entries, so [a, null, b] gives a,b and an empty list gives "" rather
        // than null.
        StringBuilder sb = new StringBuilder();
        for (String url : urls) {
            if (url == null || url.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(url);
        }
        return sb.toString();
    }

    /**
     * The first candidate, or null when there is none.
     */
    public static String getFirstUrl(String urls) {
        List<String> list = getImageUrls(urls);
        return list.isEmpty() ? null : list.get(0);
    }
}
