/*
 * Finds each web address with the platform's WEB_URL pattern and marks it with a URLSpan. Null
 * text gives an empty spannable.
 */
package com.talvotro.welove.tools;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Patterns;

import java.util.regex.Matcher;

/**
 * Makes the web addresses in a text tappable links.
 */
public class UrlUtils {

    public static SpannableString formatUrlString(String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = Patterns.WEB_URL.matcher(spannable);
        while (matcher.find()) {
            String url = matcher.group();
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            spannable.setSpan(new URLSpan(url), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
