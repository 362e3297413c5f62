// Stand-in for Tencent Tinker's DefaultApplicationLike (hot-fix SDK, not served by the registry).
// The delegate that TinkerApplication creates and feeds the application's lifecycle; it holds the
// application it works for.
package com.tencent.tinker.entry;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public class DefaultApplicationLike {

    private final Application application;

    /**
     * Only the application is kept; Tinker's ApplicationLike also keeps the flags, start times and
     * result intent for its getters.
     */
    public DefaultApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                  long applicationStartElapsedTime, long applicationStartMillisTime,
                                  Intent tinkerResultIntent) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    // Lifecycle hooks the subclass overrides; TinkerApplication forwards each of them here.
    public void onBaseContextAttached(Context base) {
    }

    public void onCreate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onTerminate() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
