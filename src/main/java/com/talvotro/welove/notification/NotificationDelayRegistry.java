/*
 * Process-wide holder of one map from notification id to trigger time, created eagerly when the
 * class loads. The private constructor keeps it the only instance. Its contents live only in
 * memory and end with the process.
 */
package com.talvotro.welove.notification;

import java.util.HashMap;

/**
 * The trigger times of the local notifications scheduled in this process, by notification id.
 * LocalNotificationScheduler keeps the latest time asked for each id here.
 */
public class NotificationDelayRegistry {

    private static final NotificationDelayRegistry instance = new NotificationDelayRegistry();

    private final HashMap<String, Long> delayMap = new HashMap<String, Long>();

    public static NotificationDelayRegistry getInstance() {
        return instance;
    }

    private NotificationDelayRegistry() {
    }

    /**
     * The live map: callers read and update it in place.
     */
    public HashMap<String, Long> getDelayMap() {
        return delayMap;
    }
}
