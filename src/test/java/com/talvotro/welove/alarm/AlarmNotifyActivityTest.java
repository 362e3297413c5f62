/*
 * Starts AlarmNotifyActivity with a logged-in session and a local server, then reads the service
 * intents it started to see the ringing sound and the wake check. startedServiceActions drains
 * Robolectric's record of started services, so each call sees only the services started since the
 * previous call. One test checks the awake button's text, height and background and the avatar's
 * height. The other taps the button and checks the wake request, the check and sound-stop
 * services, and that the screen finishes.
 */
package com.talvotro.welove.alarm;

import android.content.Intent;
import android.widget.TextView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The woken partner's full-screen alarm rings until "I'm awake", which stops the sound,
 * answers the partner and queues the wake check.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmNotifyActivityTest {

    private TestServer server;
    private PathDispatcher paths;

    @Before
    public void logIn() {
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        session.setCurUser(me);
        session.setLoveSpaceId(7L);
        server = new TestServer();
        paths = PathDispatcher.on(server);
    }

    @After
    public void logOut() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    private static List<String> startedServiceActions(AlarmNotifyActivity activity) {
        List<String> actions = new ArrayList<>();
        for (Intent started; (started = shadowOf(activity).getNextStartedService()) != null; ) {
            // Each entry is the action, plus ":" and the check type when that extra is present.
            // For example, a new check with type 3 becomes
            // "com.talvotro.welove.alarm.check.new:3", while a sound service intent keeps its bare
            // action.
            actions.add(started.getAction() + (started.hasExtra("INTENT_NEW_CHECK_TYPE")
                    ? ":" + started.getIntExtra("INTENT_NEW_CHECK_TYPE", 0) : ""));
        }
        return actions;
    }

    @Test
    public void iAmAwakeIsAWorded48dpButtonUnderASizedAvatar() {
        AlarmNotifyActivity activity = Robolectric.buildActivity(AlarmNotifyActivity.class).setup().get();
        TextView awake = activity.findViewById(R.id.ab_alarm_i_am_awake_btn);
        // was a 38 px strip with no word, the avatar 0 px
        assertEquals(activity.getString(R.string.alarm_me_wakeup), awake.getText().toString());
        // The expected height is 48 dp turned into pixels, density × 48, and it is compared within
        // 1 px so rounding still passes.
        assertEquals(48 * activity.getResources().getDisplayMetrics().density, awake.getHeight(), 1);
        assertTrue(awake.getBackground() != null && activity.findViewById(R.id.ab_alarm_notify_head).getHeight() > 0);
    }

    @Test
    public void alarmRingsUntilIAmAwake() throws Exception {
        AlarmNotifyActivity activity = Robolectric.buildActivity(AlarmNotifyActivity.class).setup().get();
        // This first drain empties the record, so the list taken after the tap holds only what the
        // tap started.
        assertTrue(startedServiceActions(activity).contains("com.talvotro.welove.alarm.AlarmNotifySoundService.start"));

        activity.findViewById(R.id.ab_alarm_i_am_awake_btn).performClick();
        // The woken side's request must carry type=2.
        assertEquals("2", paths.request("v5/clock/wakeup").getRequestUrl().queryParameter("type"));
        List<String> actions = startedServiceActions(activity);
        assertTrue(actions.toString(), actions.contains("com.talvotro.welove.alarm.check.new:3")
                && actions.contains("com.talvotro.welove.alarm.AlarmNotifySoundService.stop"));
        assertTrue(activity.isFinishing());
    }
}
