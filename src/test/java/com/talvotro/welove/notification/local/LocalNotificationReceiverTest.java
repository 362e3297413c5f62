/*
 * Follows a local notification from scheduling to posting. LocalNotificationScheduler sets an
 * alarm; the test takes the intent that alarm's PendingIntent holds and passes it straight to
 * LocalNotificationReceiver.onReceive. The current user is set in the UserSpaceData singleton
 * before scheduling. The second test switches to another user before delivery, and the receiver
 * then posts nothing. logOut clears the singleton after each test so no session leaks into the
 * next.
 */
package com.talvotro.welove.notification.local;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A local notification scheduled on the alarm clock is posted when the alarm fires, for the user
 * who scheduled it only.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logOut() {
        UserSpaceData.getInstance().clearAll();
    }

    /**
     * Stores a token and a current user with this id in the shared session; a second call replaces
     * the user, which the other-user test relies on.
     */
    private static void logIn(long userId) {
        UserSpaceData.getInstance().setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(userId);
        UserSpaceData.getInstance().setCurUser(me);
    }

    /** Schedules through the app's scheduler and returns the broadcast its alarm will send. */
    private Intent scheduleAndTakeAlarm() {
        // The due time is one minute ahead so the scheduler accepts it; a past time would return
        // false and fail here.
        assertTrue(new LocalNotificationScheduler().scheduleNotification(
                System.currentTimeMillis() + 60_000, "Farm", "time to water", "farm_101"));
        // the scheduler reaches the alarm clock through the app's context holder
        AlarmManager am = (AlarmManager) AppContextHolder.getInstance().getContext().getSystemService(Context.ALARM_SERVICE);
        // Each test schedules one alarm, so the next scheduled alarm is the one just set.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // The alarm uses elapsed-realtime time, so the scheduler turns the wall-clock due time
        // into a delay on the boot-relative clock.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The saved intent is what the alarm would broadcast, so passing it to the receiver has
        // the same effect as the alarm firing.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void alarmPostsTheScheduledNotification() {
        logIn(8L);
        Intent fired = scheduleAndTakeAlarm();

        // The receiver is called directly with the application context; no broadcast is
        // dispatched.
        new LocalNotificationReceiver().onReceive(app, fired);

        List<Notification> notifications = posted();
        assertEquals(1, notifications.size());
        Notification n = notifications.get(0);
        assertEquals("Farm", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("time to water", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // A tap on the notification opens the main cover screen, not the game named by the id.
        assertEquals("com.talvotro.welove.mvp.maincover.MainCoverActivity", open.getComponent().getClassName());
    }

    @Test
    public void alarmOfAnotherUserPostsNothing() {
        logIn(8L);
        Intent fired = scheduleAndTakeAlarm();
        // The alarm was scheduled while user 8 was current; delivering it while user 9 is current
        // must post nothing.
        logIn(9L);

        new LocalNotificationReceiver().onReceive(app, fired);

        assertTrue(posted().isEmpty());
    }
}
