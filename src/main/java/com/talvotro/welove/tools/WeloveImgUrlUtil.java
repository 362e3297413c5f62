/*
 * Both public methods go through withSize, which swaps the size marker at the end of the path for
 * the requested size and keeps the extension and query.
 */
package com.talvotro.welove.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server names the sizes of one photo by a marker before the file extension
 * (name_small.jpg, name_large.jpg, name_huge.jpg, ...). These helpers turn the URL of any size
 * into the URL of the size wanted; a URL without a marker is returned as it is.
 */
public class WeloveImgUrlUtil {
    private static final Pattern SIZE_MARKER =
            Pattern.compile("_(small|thumbnail|preview|large|huge|original)(\\.[A-Za-z0-9]+)?$");

    public static String subImgLargeUrl(String url) {
        return withSize(url, "large");
    }

    public static String subImgHugeUrl(String url) {
        return withSize(url, "huge");
    }

    private static String withSize(String url, String size) {
        if (url == null) {
            return null;
        }
        // The query is split off first because the marker pattern is anchored at the end of the
        // path; it is put back afterwards. So p_small.jpg?x=1 becomes p_large.jpg?x=1, and p_small
        // becomes p_large.
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        String rest = query >= 0 ? url.substring(query) : "";
        Matcher matcher = SIZE_MARKER.matcher(path);
        if (!matcher.find()) {
            return url;
        }
        String extension = matcher.group(2) == null ? "" : matcher.group(2);
        return path.substring(0, matcher.start()) + "_" + size + extension + rest;
    }
}
