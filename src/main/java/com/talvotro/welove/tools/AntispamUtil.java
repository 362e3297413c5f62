/*
 * Decides from the last send time whether enough time has passed to send again.
 */
package com.talvotro.welove.tools;

/**
 * Throttles sending: a message may go once the wait since the last one sent has passed.
 */
public class AntispamUtil {
    /** Chat stickers and reports: at most one every second. */
    private static final long DEFAULT_INTERVAL_MILLIS = 1000L;

    public static boolean isCanSendMsg(long lastSendTime) {
        return isCanSendMsg(lastSendTime, DEFAULT_INTERVAL_MILLIS);
    }

    /**
     * With 1000 ms: last send at 5000, now 5999 gives 999, blocked; now 6000 gives 1000, allowed.
     */
    public static boolean isCanSendMsg(long lastSendTime, long intervalMillis) {
        long elapsed = System.currentTimeMillis() - lastSendTime;
        // a clock set back since the last send does not block sending
        return elapsed < 0 || elapsed >= intervalMillis;
    }
}
