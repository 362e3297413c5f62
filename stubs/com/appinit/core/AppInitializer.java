// Stand-in for com.appinit.core.AppInitializer, an outside start-up library that no registry serves
// (its maker and coordinate are unknown). The app hands it the Application once at start; the
// initializers the library would run are not known, so it keeps the application and runs none.
package com.appinit.core;

import android.app.Application;
import android.util.Log;

public class AppInitializer {

    private static Application application;

    public static synchronized void init(Application app) {
        if (application == null) {
            application = app;
            Log.i("AppInitializer", "initialized for " + app.getPackageName());
        }
    }
}
