/*
 * Holds a weak handle to one Activity behind the instance lock. Callers on any thread get null
 * once the activity is cleared or has been collected.
 */
package com.talvotro.welove.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity now in the foreground, for code that has to start a screen from it rather
 * than from the context it was handed. WeloveActivityLifecycleCallbacks sets it on every resume
 * and clears it when that activity pauses. Held weakly, so a finished activity can be collected.
 */
public class ActivityHolder {

    private static final ActivityHolder instance = new ActivityHolder();

    private WeakReference<Activity> currentActivity;

    public static ActivityHolder getInstance() {
        return instance;
    }

    private ActivityHolder() {
    }

    /**
     * The resumed activity, or null when none is.
     */
    public synchronized Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public synchronized void setCurrentActivity(Activity activity) {
        // Passing null empties the holder at once, with none of the identity check that
        // clearCurrentActivity makes.
        currentActivity = activity == null ? null : new WeakReference<Activity>(activity);
    }

    /**
     * Forgets the activity only if it is still the one held: the next one may already be resumed.
     */
    public synchronized void clearCurrentActivity(Activity activity) {
        // Compares by identity under the same lock as the setter. If A's pause arrives after B has
        // resumed, B stays held. A collected referent also reads as null, so clearing with null
        // then empties the holder.
        if (getCurrentActivity() == activity) {
            currentActivity = null;
        }
    }
}
