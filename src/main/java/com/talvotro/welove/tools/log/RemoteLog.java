/*
 * Every trace goes through trace. It prefixes the line with the type and the logged-in space,
 * writes it to WeloveXlog, and appends it, stamped with the current time in milliseconds, to a
 * bounded in-memory queue shared by all threads. With sendNow, the whole queue (the new line
 * included) is joined with newlines, emptied, and handed to ApiClient.uploadLog under the new
 * trace's type. The queue is locked only while it is copied, so the upload call runs outside the
 * lock.
 */
package com.talvotro.welove.tools.log;

import android.util.Log;

import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.user.UserSpaceData;

import java.util.ArrayList;
import java.util.List;

/**
 * Traces that the server should see. Each trace is written to the local log at once; one sent
 * "now" goes to the server's log upload (/v1/app/log/upload) together with the traces held back
 * since the last upload. Traces not sent now are held back, at most MAX_PENDING of them (the
 * oldest go first), so that a failing request never triggers a request of its own.
 */
public class RemoteLog {
    private static final String TAG = "RemoteLog";
    private static final int MAX_PENDING = 50;

    public static final String LOG_TYPE_CRITICAL = "critical";
    public static final String LOG_TYPE_EXCEPTION = "exception";
    public static final String LOG_TYPE_GAME_LOADING = "game_loading";
    public static final String LOG_TYPE_API = "api";

    private static final List<String> pending = new ArrayList<String>();

    /**
     * @param withCallStack adds the caller's stack to the message
     * @param sendNow       uploads at once; otherwise held back for the next upload
     */
    public static void traceCritical(String message, boolean withCallStack, boolean sendNow) {
        String log = message;
        if (withCallStack) {
            // The Throwable is created here only to capture the current stack and is never thrown.
            log = message + "\n" + Log.getStackTraceString(new Throwable("call stack"));
        }
        trace(LOG_TYPE_CRITICAL, log, sendNow);
    }

    /**
     * A trace without the caller's stack.
     */
    public static void traceCritical(String message, boolean sendNow) {
        traceCritical(message, false, sendNow);
    }

    public static void traceException(String message, Throwable e, boolean sendNow) {
        trace(LOG_TYPE_EXCEPTION, message + "\n" + Log.getStackTraceString(e), sendNow);
    }

    /**
     * A game's loading steps, held back and sent with the next upload.
     */
    public static void traceGameLoading(String status, int gameType) {
        trace(LOG_TYPE_GAME_LOADING, "game " + gameType + ": " + status, false);
    }

    /**
     * Api and push failures are only held back: sending them at once would call the api that
     * just failed.
     */
    public static void traceApiPushNotRealTime(String message) {
        trace(LOG_TYPE_API, message, false);
    }

    private static void trace(String logType, String message, boolean sendNow) {
        String line = "[" + logType + "] " + userPrefix() + message;
        WeloveXlog.e(TAG, line);
        String toSend;
        // Adding, trimming, joining and clearing happen under one lock. Two concurrent sends
        // therefore cannot upload the same lines twice or lose a line added between the join and
        // the clear.
        synchronized (pending) {
            pending.add(System.currentTimeMillis() + " " + line);
            // Lines are dropped from the front: with 50 lines held, a 51st removes the oldest, so
            // one upload never carries more than 50 lines.
            while (pending.size() > MAX_PENDING) {
                pending.remove(0);
            }
            if (!sendNow) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (String s : pending) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(s);
            }
            pending.clear();
            toSend = sb.toString();
        }
        // Only a RuntimeException from starting the request is caught, and by then the queue has
        // already been emptied.
        try {
            new ApiClient().uploadLog(toSend, logType);
        } catch (RuntimeException e) {
            // the upload is best effort; the lines stay in the local log
            Log.w(TAG, "log upload not started: " + e);
        }
    }

    private static String userPrefix() {
        // The space id is added only once user data exists and someone is logged in, so traces
        // from before login carry no prefix.
        if (UserSpaceData.isInitialized() && UserSpaceData.getInstance().isLoggedIn()) {
            return "(space " + UserSpaceData.getInstance().getLoveSpaceId() + ") ";
        }
        return "";
    }
}
