package com.talvotro.welove.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.talvotro.welove.cover2.SettingsPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's local notifications follow the user's sound setting.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @After
    public void tearDown() {
        SettingsPrefs.getInstance().setNotificationSound(true);
    }

    @Test
    public void withNotificationSoundsOffTheNotificationIsPostedOnAChannelWithoutSound() {
        SettingsPrefs.getInstance().setNotificationSound(false);

        NotificationHelper.showSendFailedNotification();

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        // from Android O on, the channel's sound is what plays
        assertNull(nm.getNotificationChannel(shown.getChannelId()).getSound());
    }
}
