/*
 * Throttles repeated clicks with one static record of the last accepted click. Every screen shares
 * it, and access is synchronized.
 */
package com.talvotro.welove.tools;

/**
 * Guards click handlers against double taps: a second click on the same id within
 * MIN_CLICK_DELAY_TIME is refused. A click on another id always passes.
 */
public class FastClickUtil {
    private static final long MIN_CLICK_DELAY_TIME = 500L;

    private static long lastClickTime;
    private static int lastClickId;

    public static synchronized boolean notFastClick(int id) {
        long now = System.currentTimeMillis();
        // A refused click does not update the record, so the 500 ms counts from the last accepted
        // click: clicks on one id at 0, 300 and 600 ms pass, are refused, then pass.
        boolean notFast = id != lastClickId || now - lastClickTime >= MIN_CLICK_DELAY_TIME;
        if (notFast) {
            lastClickTime = now;
            lastClickId = id;
        }
        return notFast;
    }
}
