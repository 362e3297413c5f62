/*
 * Robolectric tests of MainCoverActivity, reached the way a paired user reaches it: LaunchActivity
 * is built, and the intent it starts is used to build the main screen. A Paired helper is opened
 * before each test and closed after it, and it answers and records the server requests the tests
 * inspect. The tests check the tab pager and labels, the notification channels and the push
 * service start, the redirect when the launch flag is missing, the refusal of a game invite, and
 * the pager's fragments after recreation.
 */
package com.talvotro.welove.mvp.maincover;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.games.common.model.GameInvitation;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.mvp.maincover.base.MainBaseFragment;
import com.talvotro.welove.push.service.PushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main shell a paired user reaches from the start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainCoverActivityTest {

    /**
     * Opened in the before method and closed after each test, so no session outlives a test.
     */
    private Paired paired;

    @Before
    public void pairedUser() {
        paired = new Paired();
    }

    @After
    public void logOut() {
        paired.close();
    }

    /** Starts the main screen with the intent the start hands on. */
    public static MainCoverActivity startFromLaunch() {
        return launchFromStart().get();
    }

    /** The same, with the controller that pauses and resumes it. */
    public static ActivityController<MainCoverActivity> launchFromStart() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Five seconds of main-looper time let LaunchActivity run its delayed step and start the
        // next screen.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = shadowOf(launch).getNextStartedActivity();
        ActivityController<MainCoverActivity> controller = Robolectric.buildActivity(MainCoverActivity.class, next).setup();
        // Idling once more lets the main screen's posted work run before the caller inspects it.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    @Test
    public void mainShellOpensCoverTabStartsPushAndCreatesChannels() throws Exception {
        MainCoverActivity activity = startFromLaunch();

        assertTrue(((MainCoverPagerAdapter) activity.getViewPager().getAdapter()).getFragment(0) instanceof MainBaseFragment);
        assertEquals(0, activity.getViewPager().getCurrentItem());
        assertTrue(activity.findViewById(com.talvotro.qqsweet.R.id.vp_main_base).getHeight() > 0);
        assertEquals("首页 聊天 生活 游戏", ((android.widget.TextView) activity.findViewById(com.talvotro.qqsweet.R.id.rb_main_tab_home)).getText()
                + " " + ((android.widget.TextView) activity.findViewById(com.talvotro.qqsweet.R.id.rb_main_tab_chat)).getText()
                + " " + ((android.widget.TextView) activity.findViewById(com.talvotro.qqsweet.R.id.rb_main_tab_life)).getText()
                + " " + ((android.widget.TextView) activity.findViewById(com.talvotro.qqsweet.R.id.rb_main_tab_game)).getText());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels with ids "90001" through "90005" must all exist.
        for (int id = 90001; id <= 90005; id++) {
            assertNotNull(nm.getNotificationChannel(String.valueOf(id)));
        }
        // The first started service must be PushService.
        Intent service = shadowOf(activity).getNextStartedService();
        assertNotNull(service);
        assertEquals(PushService.class.getName(), service.getComponent().getClassName());
        // Looks up the request to the game version path that start-up must have sent.
        paired.requestTo("v1/game/tree/cocos/version/query");
    }

    @Test
    public void startedWithoutTheStartsFlagItGoesBackThroughTheStart() {
        // Built directly with no launch intent, so it lacks whatever flag LaunchActivity adds.
        MainCoverActivity activity = Robolectric.buildActivity(MainCoverActivity.class,
                new Intent().putExtra("push_object_id", 12L)).setup().get();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Started intents with no component are skipped until the one naming an activity is found.
        while (next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        // The push object id must be carried over to LaunchActivity.
        assertEquals(12L, next.getLongExtra("push_object_id", 0));
    }

    @Test
    public void declinedSugarGameInviteIsRefusedForItsHouse() throws Exception {
        MainCoverActivity activity = startFromLaunch();
        GameInvitation invitation = new GameInvitation();
        invitation.setHouseId(31);
        BadgeDisplayManager.getInstance().setGameInvitation(invitation);

        // The registered invitation is cancelled with code 1006.
        activity.onCancel(invitation, 1006);

        // The refusal request's body must name house 31.
        assertTrue(paired.requestTo("/v1/game/sugar/invite/refuse").getBody().readUtf8().contains("31"));
        // The stored invitation must be cleared after the refusal.
        assertNull(BadgeDisplayManager.getInstance().getGameInvitation());
    }

    @Test
    public void afterTheScreenIsRecreatedItsPagesAreTheLiveFragments() throws Exception {
        ActivityController<MainCoverActivity> controller = launchFromStart();
        // recreate destroys and rebuilds the activity. The adapter must then hand out fragments
        // added to the new instance, not ones left from the old.
        controller.recreate();
        ShadowLooper.idleMainLooper();

        MainCoverPagerAdapter adapter = (MainCoverPagerAdapter) controller.get().getViewPager().getAdapter();
        assertTrue(adapter.getFragment(0).isAdded());
        assertTrue(adapter.getFragment(1).isAdded());
    }
}
