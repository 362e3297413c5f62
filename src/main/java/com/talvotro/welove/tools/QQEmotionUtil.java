/*
 * One precompiled pattern is matched against the text, and each match is replaced by a fixed
 * placeholder.
 */
package com.talvotro.welove.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Texts from QQ (comments, shared posts) carry QQ face codes such as [em]e100[/em]; the app has
 * no QQ faces, so each code is shown as "[表情]".
 */
public class QQEmotionUtil {
    private static final Pattern QQ_FACE = Pattern.compile("\\[em\\]e\\d+\\[/em\\]");
    private static final String FACE_TEXT = "[表情]";

    public static CharSequence getRichText(CharSequence text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = QQ_FACE.matcher(text);
        // With no code present, the original object comes back and keeps any spans it has;
        // otherwise the result is a plain String.
        if (!matcher.find()) {
            return text;
        }
        return matcher.replaceAll(Matcher.quoteReplacement(FACE_TEXT));
    }
}
