/*
 * Turns per-activity lifecycle events into app-wide foreground and background events through
 * WeloveApplication's started-activity counter. It also passes each resumed and paused activity to
 * ActivityHolder.
 */
package com.talvotro.welove;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talvotro.welove.core.ActivityHolder;

/**
 * Registered by WeloveApplication for every activity. It keeps the count of started activities:
 * the first start after the count was at zero is the app coming to the foreground, the last stop
 * is the app going to the background. It also tells ActivityHolder which activity is resumed.
 * All callbacks arrive on the main thread, which is what the unsynchronized count requires.
 */
public class WeloveActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The count after the increment is compared. When moving from activity A to B, B starts
        // before A stops, so the count goes 1, 2, 1 and neither event fires.
        if (WeloveApplication.incrStarttedActivityCount() == 1) {
            WeloveApplication.onForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityHolder.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityHolder.getInstance().clearCurrentActivity(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count reaches zero only when the last started activity stops, so a rotation or a
        // switch between activities does not count as going to the background.
        if (WeloveApplication.decrStartedActivityCount() == 0) {
            WeloveApplication.onBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
