package com.talvotro.welove.tools.log;

import com.tencent.mars.xlog.Log;

/**
 * Writes lines that must survive in the log file (upload queues, web pages' reports) through the
 * Mars xlog appender that WeloveApplication.openXlog opens. Until an implementation is set, and
 * after the appender is closed, lines go to android.util.Log instead.
 */
public class WeloveXlog {

    private static Log.LogImp logImp;

    public static void setLogImp(Log.LogImp imp) {
        logImp = imp;
        Log.setLogImp(imp);
    }

    public static void appenderClose() {
        if (logImp != null) {
            Log.appenderClose();
            logImp = null;
        }
    }

    public static void d(String tag, String msg) {
        if (logImp != null) {
            Log.d(tag, msg);
        } else {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (logImp != null) {
            Log.i(tag, msg);
        } else {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (logImp != null) {
            Log.e(tag, msg);
        } else {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }
}
