/*
 * A thin static front for Mars' Log: app code logs only through it, and setLogImp and
 * appenderClose swap the appender behind every later d, i and e call.
 */
package com.talvotro.welove.tools.log;

import com.tencent.mars.xlog.Log;

/**
 * Writes lines that must survive in the log file (upload queues, web pages' reports) through the
 * Mars xlog appender that WeloveApplication.openXlog opens. Until an appender is set, and after it
 * is closed, Mars' Log hands the lines to android.util.Log.
 */
public class WeloveXlog {

    /**
     * Lines logged earlier are not replayed; only later calls reach imp.
     */
    public static void setLogImp(Log.LogImp imp) {
        Log.setLogImp(imp);
    }

    /**
     * Detaches the appender; openXlog sets a new one.
     */
    public static void appenderClose() {
        Log.setLogImp(null);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
