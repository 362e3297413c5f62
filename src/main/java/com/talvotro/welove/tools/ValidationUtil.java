/*
 * Returns a result code for a password based on its length, and a yes or no for an email based on
 * one pattern.
 */
package com.talvotro.welove.tools;

import java.util.regex.Pattern;

/**
 * Checks of what the user types when signing up or in.
 */
public class ValidationUtil {
    public static final int PASSWORD_RESULT_OK = 0;
    public static final int PASSWORD_RESULT_INVALID_TOO_SHORT = 1;
    public static final int PASSWORD_RESULT_INVALID_TOO_LONG = 2;

    private static final int PASSWORD_MIN_LENGTH = 6;
    private static final int PASSWORD_MAX_LENGTH = 16;

    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");

    /**
     * A password of 6 to 16 characters is OK; an empty one counts as too short.
     */
    public static int validatePassword(String password) {
        // Length is counted in UTF-16 chars. Null counts as 0 and so as too short, and 17 chars
        // gives TOO_LONG.
        int length = password == null ? 0 : password.length();
        if (length < PASSWORD_MIN_LENGTH) {
            return PASSWORD_RESULT_INVALID_TOO_SHORT;
        }
        if (length > PASSWORD_MAX_LENGTH) {
            return PASSWORD_RESULT_INVALID_TOO_LONG;
        }
        return PASSWORD_RESULT_OK;
    }

    public static boolean validateEmail(String email) {
        return email != null && EMAIL_PATTERN.matcher(email.trim()).matches();
    }
}
