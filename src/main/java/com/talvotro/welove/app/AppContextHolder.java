/*
 * Holds one process-wide instance that stores the context, the Application and the
 * WeloveApplication given at startup. initialize must run once before any getInstance call: a
 * second initialize throws, and getInstance throws until the first one has run, so isInitialized
 * lets callers check beforehand.
 */
package com.talvotro.welove.app;

import android.app.Application;
import android.content.Context;

import com.talvotro.welove.WeloveApplication;

public class AppContextHolder {

    private Context context;
    private Application application;
    private WeloveApplication weloveApp;

    private static AppContextHolder instance;

    public static void initialize(Context context, Application application, WeloveApplication weloveApp) {
        if (instance != null) {
            throw new RuntimeException(
                    AppContextHolder.class.getSimpleName() + " can not be initialized multiple times!");
        }
        instance = new AppContextHolder(context, application, weloveApp);
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Throws a RuntimeException instead of returning null, so a caller never receives an unset
     * holder.
     */
    public static AppContextHolder getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new RuntimeException(
                AppContextHolder.class.getSimpleName() + " has not been initialized!");
    }

    private AppContextHolder(Context context, Application application, WeloveApplication weloveApp) {
        this.context = context;
        this.application = application;
        this.weloveApp = weloveApp;
    }

    public Context getContext() {
        return context;
    }

    public Application getApplication() {
        return application;
    }
}
