// Replacement for Tencent Mars xlog's Xlog (not served by the registry; the real one is a native
// library writing compressed files). This one appends each line as plain text to a daily file
// <dir>/<prefix>_yyyyMMdd.xlog, from the level given to appenderOpen up, and echoes it to Android's
// log when the console log is open. The dir is the cache dir while cache days are kept (xlog keeps
// its recent files there, where the app's log upload reads them), else logDir.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    private static final String[] LEVEL_NAMES = {"V", "D", "I", "W", "E"};

    private static int level = LEVEL_INFO;
    private static File logDir;
    private static String namePrefix = "xlog";
    private static boolean consoleLogOpen = true;

    /**
     * Opens the appender: lines of the given level and above go to files under the cache dir when
     * cache days are given, else under logDir. The public key has no use in plain-text files.
     */
    public static synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir,
                                                 String namePrefix, int cacheDays, String pubKey) {
        Xlog.level = level;
        // Files stay in the cache dir and never move to logDir here, unlike real xlog, which moves
        // cached files to logDir after cacheDays; mode is ignored, every line being written
        // synchronously.
        Xlog.logDir = new File(cacheDays > 0 ? cacheDir : logDir);
        Xlog.logDir.mkdirs();
        Xlog.namePrefix = namePrefix;
    }

    public static synchronized void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    private static void write(int lineLevel, String tag, String msg) {
        if (lineLevel < level) {
            return;
        }
        if (consoleLogOpen) {
            android.util.Log.println(android.util.Log.VERBOSE + lineLevel, tag, String.valueOf(msg));
        }
        synchronized (Xlog.class) {
            if (logDir == null) {
                return;
            }
            Date now = new Date();
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now);
            File file = new File(logDir, namePrefix + "_" + day + ".xlog");
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                writer.write("[" + LEVEL_NAMES[lineLevel] + "][" + time + "][" + tag + "] " + msg + "\n");
            } catch (IOException e) {
                android.util.Log.w("Xlog", "cannot write " + file, e);
            }
        }
    }

    @Override
    public void logV(String tag, String msg) {
        write(LEVEL_VERBOSE, tag, msg);
    }

    @Override
    public void logD(String tag, String msg) {
        write(LEVEL_DEBUG, tag, msg);
    }

    @Override
    public void logI(String tag, String msg) {
        write(LEVEL_INFO, tag, msg);
    }

    @Override
    public void logW(String tag, String msg) {
        write(LEVEL_WARNING, tag, msg);
    }

    @Override
    public void logE(String tag, String msg) {
        write(LEVEL_ERROR, tag, msg);
    }
}
