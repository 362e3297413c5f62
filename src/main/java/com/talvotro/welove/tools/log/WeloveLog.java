/*
 * Every method ends in android.util.Log. v, d, debug and json first check isLogEnabled, which
 * reads the FLAG_DEBUGGABLE bit of the app's ApplicationInfo once and caches it. i, w and e log
 * without any check. Messages pass through String.valueOf, so a null message logs as the text
 * "null".
 */
package com.talvotro.welove.tools.log;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.talvotro.welove.app.AppContextHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's log facade over android.util.Log. Calls without a tag log under "welove". Debug and
 * verbose lines are dropped unless logging is enabled, which it is in a debuggable build; warnings
 * and errors always go out.
 */
public class WeloveLog {
    private static final String DEFAULT_TAG = "welove";
    private static final int JSON_INDENT = 2;

    /**
     * Stays null until the app context exists and the flag has been read; after that the value is
     * kept for the life of the process.
     */
    private static Boolean logEnabled;

    /**
     * True in a debuggable build. Callers check it before building an expensive message.
     */
    public static boolean isLogEnabled() {
        if (logEnabled == null) {
            // Before AppContextHolder is set up, the answer is false and nothing is cached. The
            // check repeats on the next call, so debug logging starts once the context exists.
            if (!AppContextHolder.isInitialized()) {
                return false;
            }
            ApplicationInfo info = AppContextHolder.getInstance().getContext().getApplicationInfo();
            logEnabled = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return logEnabled;
    }

    /**
     * Resource downloads log each url tried; that is only wanted together with the debug log.
     */
    public static boolean isResDownLoadLogEnabled() {
        return isLogEnabled();
    }

    public static void v(String msg) {
        v(DEFAULT_TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (isLogEnabled()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isLogEnabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (isLogEnabled()) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    /**
     * Goes through d, so it obeys the same enabled check.
     */
    public static void debug(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(Throwable tr) {
        // The message is empty, so only the stack trace carries information.
        e(DEFAULT_TAG, "", tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * The string is the message here, logged under the default tag with the throwable.
     */
    public static void e(String msg, Throwable tr) {
        e(DEFAULT_TAG, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * Logs a JSON object or array indented; any other text is logged as it is.
     */
    public static void json(String json) {
        if (!isLogEnabled()) {
            return;
        }
        // Trimming keeps leading whitespace from hiding the opening brace or bracket; a null
        // argument logs as "null".
        String text = json == null ? "null" : json.trim();
        try {
            // Only the first character picks the parser. For example, {"a":1} is logged as an
            // object indented by two spaces, while text like ok, or broken JSON, is logged
            // unchanged.
            if (text.startsWith("{")) {
                text = new JSONObject(text).toString(JSON_INDENT);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(JSON_INDENT);
            }
        } catch (JSONException e) {
            // not JSON after all: logged as it came
        }
        // Always logged at debug level under the default tag; the method takes no tag argument.
        Log.d(DEFAULT_TAG, text);
    }
}
