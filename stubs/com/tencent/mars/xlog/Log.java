// Replacement for Tencent Mars xlog's Log (not served by the registry; the real one is a native
// library). Log lines go to the LogImp set by the app (Xlog, which writes them to its files), or to
// Android's log while none is set.
package com.tencent.mars.xlog;

public class Log {

    /** What writes the lines; Xlog is the one the app sets. */
    public interface LogImp {
        void logV(String tag, String msg);

        void logD(String tag, String msg);

        void logI(String tag, String msg);

        void logW(String tag, String msg);

        void logE(String tag, String msg);
    }

    private static volatile LogImp logImp;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static void v(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logV(tag, msg);
        } else {
            android.util.Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logD(tag, msg);
        } else {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logI(tag, msg);
        } else {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logW(tag, msg);
        } else {
            android.util.Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        LogImp imp = logImp;
        if (imp != null) {
            imp.logE(tag, msg);
        } else {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }
}
