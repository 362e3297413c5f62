/*
 * Tinker application delegate: when the base context is attached it runs the superclass hook,
 * installs MultiDex on that context and then installs Tinker, and it forwards activity lifecycle
 * callback registration to the wrapped Application.
 */
package com.talvotro.welove.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.multidex.MultiDex;

import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

public class WeloveApplicationLike extends DefaultApplicationLike {

    private static final String TAG = "Tinker.WeloveApplicationLike";

    public WeloveApplicationLike(Application application, int tinkerFlags,
                                 boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                                 long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Runs after the superclass hook and before TinkerInstaller.install, so on every attach
        // the three steps happen in that fixed order.
        MultiDex.install(base);

        TinkerInstaller.install(this);
    }

    /**
     * The delegate is not itself an Application, so registration is passed through to the
     * Application returned by getApplication().
     */
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

}
