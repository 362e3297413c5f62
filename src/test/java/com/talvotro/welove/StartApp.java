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
 * screen it reached. The server setting (as the app's environment switcher sets it) points at this machine's loopback
 * (-Dserver=http://127.0.0.1:8080/ by default).
 *
 *     mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Application application = RuntimeEnvironment.getApplication();
        TestServer.pointAppAt(System.getProperty("server", "http://127.0.0.1:8080/"));
        System.out.println("application: " + application.getClass().getName());

        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        LaunchActivity activity = launch.get();
        Intent next = shadowOf(activity).getNextStartedActivity();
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
