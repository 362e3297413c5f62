package com.talvotro.welove.alarm;

import android.content.Intent;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wake-up alarm between partners: a sleeping partner can be woken, and my own "awake/asleep"
 * goes to the check service that reports it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    private TestServer server;
    private PathDispatcher paths;

    @Before
    public void logIn() {
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        session.setCurUser(me);
        UserSpaceData.SpaceUser peer = new UserSpaceData.SpaceUser();
        peer.setUserId(2L);
        session.setPeerUser(peer);
        session.setLoveSpaceId(7L);
        server = new TestServer();
        paths = PathDispatcher.on(server);
        AlarmCheckService.taskQueue.clear();
    }

    @After
    public void logOut() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    private AlarmActivity open(String home) throws Exception {
        paths.answer("v5/clock/home", home);
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        paths.request("v5/clock/home");
        // the answer is shown once my button has its day text (the peer button starts enabled)
        TestServer.waitFor(() -> ((android.widget.TextView) activity.findViewById(R.id.alarm_wakeup_me_btn)).length() > 0
                && !activity.findViewById(R.id.alarm_wakeup_peer_btn).isEnabled() == home.contains("\"lover_status\":2"));
        return activity;
    }

    @Test
    public void sleepingPartnerIsWokenUp() throws Exception {
        AlarmActivity activity = open("{\"result\":1,\"status\":2,\"time\":0,\"lover_status\":1,\"lover_time\":60000}");
        assertTrue(activity.findViewById(R.id.alarm_wakeup_peer_btn).isEnabled());
        // both buttons are on screen, under the hearts (they lay at the bottom edge, 0 px high)
        assertTrue(activity.findViewById(R.id.alarm_wakeup_peer_btn).getHeight() > 0);
        int[] button = new int[2];
        int[] hearts = new int[2];
        activity.findViewById(R.id.alarm_wakeup_me_btn).getLocationOnScreen(button);
        activity.findViewById(R.id.heart_view).getLocationOnScreen(hearts);
        assertTrue(button[1] >= hearts[1] + activity.findViewById(R.id.heart_view).getHeight());

        activity.findViewById(R.id.alarm_wakeup_peer_btn).performClick();
        RecordedRequest request = paths.request("v5/clock/wakeup");
        assertEquals("1", request.getRequestUrl().queryParameter("type"));
        assertTrue(UserLocalSettings.getInstance().getAlarmWakeupTaClickTime() > 0);
        // the button then counts down to the next wake-up in seconds (the format string shows them)
        android.widget.TextView peerBtn = activity.findViewById(R.id.alarm_wakeup_peer_btn);
        TestServer.waitFor(() -> !peerBtn.isEnabled());
        assertTrue(peerBtn.getText().toString(), peerBtn.getText().toString().matches("\\d+秒后可再次叫醒"));
    }

    @Test
    public void firstOpenShowsTheGuideItsFirstPictureOnly() throws Exception {
        AlarmActivity activity = open("{\"result\":1,\"status\":2,\"time\":0,\"lover_status\":2,\"lover_time\":0}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlarmGuideActivity.class.getName(), next.getComponent().getClassName());
        AlarmGuideActivity guide = Robolectric.buildActivity(AlarmGuideActivity.class, next).setup().get();
        // was a blank page: the pictures 0 px, all four shown at once
        assertTrue(guide.findViewById(R.id.ab_alarm_guide_icon_1).getHeight() > 0);
        assertFalse(guide.findViewById(R.id.ab_alarm_guide_icon_2).isShown());
    }

    @Test
    public void goingToSleepIsHandedToTheCheckService() throws Exception {
        AlarmActivity activity = open("{\"result\":1,\"status\":2,\"time\":0,\"lover_status\":2,\"lover_time\":0}");
        assertFalse(activity.findViewById(R.id.alarm_wakeup_peer_btn).isEnabled());

        activity.findViewById(R.id.alarm_wakeup_me_btn).performClick();
        Intent check = null;
        for (Intent started; (started = shadowOf(activity).getNextStartedService()) != null; ) {
            check = started;
        }
        assertNotNull(check);
        assertEquals("com.talvotro.welove.alarm.check.new", check.getAction());
        assertEquals(1, check.getIntExtra("INTENT_NEW_CHECK_TYPE", 0));
        assertTrue(UserLocalSettings.getInstance().getAlarmSleepStatus().startsWith("1#"));
    }

    @Test
    public void aSpaceJustJoinedWhosePartnerIsNotStoredYetOpens() throws Exception {
        // an accepted invite stores the space, the partner only comes with the space info
        UserSpaceData.getInstance().clearLoveSpace();
        UserSpaceData.getInstance().setLoveSpaceId(7L);

        AlarmActivity activity = open("{\"result\":1,\"status\":2,\"time\":0,\"lover_status\":1,\"lover_time\":60000}");

        assertTrue(activity.findViewById(R.id.alarm_wakeup_peer_btn).isEnabled());
    }
}
