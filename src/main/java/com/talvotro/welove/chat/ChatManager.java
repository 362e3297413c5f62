/*
 * A lazily created singleton holding a concurrent map of daily message counts. init must run once
 * before getInstance. start clears the map and updateDailyFeedCount fills it, while countChatFeeds
 * turns a time into the same key form and reads it. Writers and readers may therefore be on
 * different threads.
 */
package com.talvotro.welove.chat;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide holder of the local chat statistics shown by the chat history calendar: the number
 * of stored messages per love space and local calendar day. ChatFeedDao.refreshDailyFeedCounts
 * fills it from the chat table; the calendar reads one day at a time.
 */
public class ChatManager {

    /**
     * Volatile so that getInstance, which is not synchronized, sees the instance that init
     * published.
     */
    private static volatile ChatManager instance;

    private final Context context;
    /**
     * Key is love space id, "_" and the local date as yyyy-MM-dd, the form SQLite's date() gives.
     */
    private final Map<String, Integer> dailyFeedCounts = new ConcurrentHashMap<>();

    private ChatManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // The application context is kept because the instance lives for the whole process and
            // must not hold an Activity; later init calls are ignored.
            instance = new ChatManager(context.getApplicationContext());
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * init must have been called first.
     */
    public static ChatManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ChatManager.init(Context) has not been called");
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Starts a fresh statistics session: the counts of earlier sessions are dropped, so days whose
     * messages were deleted since then do not keep their old count until the next refresh.
     */
    public void start() {
        dailyFeedCounts.clear();
    }

    public void updateDailyFeedCount(long loveSpaceId, String dateString, int feedCount) {
        if (dateString == null) {
            return;
        }
        // Key example: space 42 gives "42_" followed by the date. A second update for the same day
        // replaces the earlier count.
        dailyFeedCounts.put(loveSpaceId + "_" + dateString, feedCount);
    }

    /**
     * @param dayTime any time of the day, in milliseconds; the day is taken in the local time zone
     * @return the number of stored messages of that day, 0 when none were counted
     */
    public int countChatFeeds(long loveSpaceId, long dayTime) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. The
        // default time zone makes the day local, and Locale.US keeps ASCII digits so the text
        // matches the yyyy-MM-dd keys.
        String dateString = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(dayTime));
        Integer count = dailyFeedCounts.get(loveSpaceId + "_" + dateString);
        return count != null ? count : 0;
    }
}
