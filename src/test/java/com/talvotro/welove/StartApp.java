/*
 * Runs one start of the app against a chosen server and prints where it ended up. It asserts
 * nothing, so the printed lines are its only result. The server address is written into the app's
 * settings before LaunchActivity is built, because the start reads it right away.
 */
package com.talvotro.welove;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, in Robolectric: the manifest's application (WeloveBaseApplication,
 * through the Tinker stand-in, WeloveApplication), then the launcher LaunchActivity, and prints the
 * screen it reached. The server setting (as the app's environment switcher sets it) points at the server
 * stand-in (stubs/localserver), started here on loopback, or at -Dserver=http://127.0.0.1:8080 where one
 * already runs (its push socket on the same host, port 5226).
 *
 *     mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws java.io.IOException {
        Application application = RuntimeEnvironment.getApplication();
        String server = System.getProperty("server");
        if (server != null) {
            TestServer.pointAppAt(server);
        } else {
            localserver.LocalServer local = localserver.LocalServer.start(0, 0);
            TestServer.pointAppAt(local.url(), local.pushAddress());
            System.out.println("server stand-in: " + local.url() + "  push: " + local.pushAddress());
        }
        System.out.println("application: " + application.getClass().getName());

        // Uses the default intent, then idles the main looper for 5 s so delayed routing has
        // happened before the check.
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        LaunchActivity activity = launch.get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A started activity with a component is the screen reached. Otherwise the start stayed on
        // LaunchActivity, and its fragments, such as a dialog, are listed after its name.
        if (next != null && next.getComponent() != null) {
            System.out.println("screen reached: " + next.getComponent().getClassName());
            return;
        }
        StringBuilder screen = new StringBuilder(activity.getClass().getName());
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            screen.append(" + ").append(fragment.getClass().getName());
        }
        System.out.println("screen reached: " + screen);
    }
}
