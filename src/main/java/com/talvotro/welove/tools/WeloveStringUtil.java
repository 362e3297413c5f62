/*
 * A null-or-empty test, and a cut of long text that counts code points and so never splits a
 * surrogate pair.
 */
package com.talvotro.welove.tools;

/**
 * String helpers.
 */
public class WeloveStringUtil {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * The string cut to at most maxLength characters (counting a surrogate pair as one), with
     * "..." appended when it was cut; null stays null.
     */
    public static String getSuitableString(String str, int maxLength) {
        if (str == null) {
            return null;
        }
        int count = str.codePointCount(0, str.length());
        if (count <= maxLength) {
            return str;
        }
        // For example, ab, an emoji and cd with maxLength 3 count 5 code points; the offset is 4
        // chars, giving ab plus the emoji, then .... maxLength must not be negative.
        int end = str.offsetByCodePoints(0, maxLength);
        return str.substring(0, end) + "...";
    }
}
