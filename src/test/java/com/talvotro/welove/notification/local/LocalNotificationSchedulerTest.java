/*
 * Checks LocalNotificationScheduler's timing rules by reading back the alarm it leaves on the
 * shadow AlarmManager. A due time in the past returns false. For a repeated id the alarm keeps the
 * later trigger. A request for the same due time made later still fires at that due time, rather
 * than being pushed back by the wait. Alarm times are elapsed-realtime values, so each check
 * compares triggerAtTime with SystemClock.elapsedRealtime() plus the delay still expected.
 */
package com.talvotro.welove.notification.local;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

import com.talvotro.welove.app.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scheduler's rules: a time already past is refused, and a later request for the same id
 * never brings its alarm forward.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationSchedulerTest {

    @Test
    public void sameIdKeepsTheLongestDelayAndPastTimesAreRefused() {
        LocalNotificationScheduler scheduler = new LocalNotificationScheduler();
        long now = System.currentTimeMillis();

        // One second in the past is refused and leaves no alarm.
        assertFalse(scheduler.scheduleNotification(now - 1000, "t", "late", "house_7"));
        assertTrue(scheduler.scheduleNotification(now + 600_000, "t", "first", "house_7"));
        // This one-minute request follows the ten-minute one for house_7 and must not replace the
        // later trigger.
        assertTrue(scheduler.scheduleNotification(now + 60_000, "t", "second", "house_7"));

        AlarmManager am = (AlarmManager) AppContextHolder.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // Ten minutes less a 10 s margin: the 600000 ms alarm is checked as at least 590000 ms
        // ahead, and a 60000 ms trigger would fail.
        assertTrue(alarm.triggerAtTime >= SystemClock.elapsedRealtime() + 590_000);
        // The id house_7 leads to the house game's loading screen as the class name carried in the
        // alarm's intent.
        assertEquals("com.talvotro.welove.games.house.HouseGameLoadingActivity",
                shadowOf(alarm.operation).getSavedIntent().getStringExtra("NOTIFICATION_CLASS_NAME"));
    }

    @Test
    public void theSameTimeAskedAgainLaterStillFiresAtThatTime() throws InterruptedException {
        LocalNotificationScheduler scheduler = new LocalNotificationScheduler();
        long due = System.currentTimeMillis() + 3_000;

        assertTrue(scheduler.scheduleNotification(due, "t", "first", "farm_8"));
        // a moment on, the game asks again for the same time
        Thread.sleep(1_500);
        assertTrue(scheduler.scheduleNotification(due, "t", "again", "farm_8"));

        AlarmManager am = (AlarmManager) AppContextHolder.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // With about 1500 ms left, the trigger must be at most 2500 ms ahead; a delay restarted at
        // the full 3000 ms would exceed that.
        assertTrue(alarm.triggerAtTime <= SystemClock.elapsedRealtime() + 2_500);
    }
}
