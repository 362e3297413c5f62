/*
 * Checks that picking a row in the notification sound list stores its position at once as user
 * setting 30004. It also checks that leaving the screen first sends that value to
 * user/config/update and only then finishes. setUp logs in user 7, resets the setting to 0 and
 * turns off the sound preview. tearDown stops the server and clears the session.
 */
package com.talvotro.welove.settings;

import android.os.Looper;
import android.widget.ListView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.register.Answers;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A chosen notification sound is kept and saved at the server when leaving the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSoundActivityTest {

    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
        Answers.logIn(7);
        // Starting from 0 means the later value 2 can only come from the tap.
        UserLocalSettings.getInstance().setUserSettingConfig(30004, 0);
        // no preview: Robolectric has no ringtone to play (RingtoneManager answers null)
        SettingsPrefs.getInstance().setNotificationSound(false);
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void aNewSoundIsSavedAtTheServerOnBack() throws Exception {
        PathDispatcher.on(server).answer("user/config/update", "{\"result\":1}");
        final NotificationSoundActivity activity = Robolectric.buildActivity(NotificationSoundActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.notification_sound_list);
        // Clicks position 2 with id 2; the next assertion shows that the setting takes that value.
        list.performItemClick(null, 2, 2);
        assertEquals(2, UserLocalSettings.getInstance().getUserSettingConfig(30004));
        // the chosen sound's row shows its tick
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(list.getChildAt(2).findViewById(R.id.choose_notification_selected).getHeight() > 0);

        activity.onBackPressed();
        // Back does not finish the screen at once: right after onBackPressed it is not finishing,
        // and it becomes so only after the update request has gone to the server.
        assertFalse(activity.isFinishing());
        String path = Answers.requestTo(server, "v1/user/config/update").getPath();
        // Both the setting number and the new value must appear in the request path.
        assertTrue(path, path.contains("sub_type=30004") && path.contains("config=2"));
        TestServer.waitFor(activity::isFinishing);
    }
}
