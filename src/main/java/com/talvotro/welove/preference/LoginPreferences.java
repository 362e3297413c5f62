package com.talvotro.welove.preference;

import android.content.Context;

/**
 * Whether this device has a signed-in account, in the "login_prefs" preference file; the logout
 * paths set it back to false.
 */
public class LoginPreferences {
    private static final String PREFS_NAME = "login_prefs";
    private static final String KEY_LOGGED_IN = "logged_in";

    public static void setLoggedIn(Context context, boolean loggedIn) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }
}
