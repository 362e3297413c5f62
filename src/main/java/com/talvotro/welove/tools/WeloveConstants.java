/*
 * Holds the log folder, fixed once when the class is first loaded, and builds two help page
 * addresses from the current API base URL.
 */
package com.talvotro.welove.tools;

import android.os.Environment;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.rxnetwork.base.request.ApiUrls;

import java.io.File;

/**
 * Constants shared across the app.
 */
public class WeloveConstants {

    /**
     * Where xlog writes its log files: "log" under the app's data dir (read once the application
     * context is set, as WeloveApplication.openXlog does).
     */
    public static final String LOG_PATH;

    static {
        // This runs once, at class load. If the application context is not set yet, the other path
        // is taken and kept for good, because the field is final.
        if (AppContextHolder.isInitialized()) {
            LOG_PATH = new File(DiskUtil.getDiskDataDir(AppContextHolder.getInstance().getContext()), "log").getAbsolutePath();
        } else {
            LOG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/welove/log";
        }
    }

    /**
     * The privacy policy page, opened when the server did not answer with its address; it lies on
     * the server the app is pointed at.
     */
    public static String getPolicyUrl() {
        // ApiUrls.baseUrl is read on each call, so a changed base URL is followed.
        return ApiUrls.baseUrl + "policy.html";
    }

    /**
     * The frequently asked questions page, the help center's fallback.
     */
    public static String getFrequencyQuestion() {
        return ApiUrls.baseUrl + "faq.html";
    }
}
