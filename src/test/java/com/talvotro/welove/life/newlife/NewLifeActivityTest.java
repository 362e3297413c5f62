/*
 * Starts NewLifeActivity inside a SpaceSession, which answers request paths and records them, and
 * follows the tab list into the first tab's feed list. The first page is found among the fragment
 * manager's fragments by its tabIndex field, and its private feeds list is read through
 * ReflectionHelpers. The tests wait for that list to reach the expected size, since answers are
 * handled asynchronously. The second test pauses and stops the activity, hands it a publish result
 * and restarts it to check that the first tab reloads.
 */
package com.talvotro.welove.life.newlife;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;

import com.talvotro.welove.TestServer;
import com.talvotro.welove.timeline.SpaceSession;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The life bbs home: the server's tabs become pages, and the first page lists its feeds;
 * its buttons have room to be tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLifeActivityTest {

    private SpaceSession space;

    @Before
    public void setUp() {
        // A fresh session for each test; tearDown closes it.
        space = new SpaceSession();
    }

    @After
    public void tearDown() {
        space.close();
    }

    @Test
    public void tabsFromTheServerShowTheFirstTabsFeeds() throws Exception {
        space.answer("v5/bbs/tab/list", "{\"result\":1,\"tabs\":[{\"tab_id\":11,\"name\":\"情感\"},{\"tab_id\":12,\"name\":\"美食\"}]}");
        space.answer("v5/bbs/feed/list", "{\"result\":1,\"feeds\":[{\"feed_id\":301,\"title\":\"第一帖\",\"user_name\":\"a\"},"
                + "{\"feed_id\":302,\"title\":\"第二帖\",\"user_name\":\"b\"}]}");
        NewLifeActivity activity = Robolectric.buildActivity(NewLifeActivity.class).setup().get();

        space.request("v5/bbs/tab/list");
        RecordedRequest feeds = space.request("v5/bbs/feed/list");
        // The feed request names 11, the first tab's id in the answer, which ties the first page
        // to the first tab.
        assertTrue(feeds.getPath(), feeds.getPath().contains("tab_id=11"));
        // firstPage stays null until the pages are built, so the check for null comes before the
        // size check.
        TestServer.waitFor(() -> firstPage(activity) != null && ((List<?>) ReflectionHelpers.getField(firstPage(activity), "feeds")).size() == 2);

        // the post, notification and "mine" buttons are there to tap (they were laid out 0 px high)
        ShadowLooper.idleMainLooper();
        for (int id : new int[]{R.id.fab_post_feed, R.id.ab_life_home_nav_notification_btn, R.id.ab_life_home_user_center}) {
            View button = activity.findViewById(id);
            assertTrue(activity.getResources().getResourceEntryName(id), button.getWidth() > 0 && button.getHeight() > 0);
        }
    }

    @Test
    public void aPublishedPostShowsInItsTabOnReturn() throws Exception {
        space.answer("v5/bbs/tab/list", "{\"result\":1,\"tabs\":[{\"tab_id\":11,\"name\":\"情感\"}]}");
        space.answer("v5/bbs/feed/list", "{\"result\":1,\"feeds\":[{\"feed_id\":301,\"title\":\"旧帖\"}]}");
        // With a verified phone in UserSpaceData, the post button's click below starts another
        // activity, which the test keeps as the publish form.
        UserSpaceData.getInstance().setVerifiedPhone("13800000000");
        ActivityController<NewLifeActivity> controller = Robolectric.buildActivity(NewLifeActivity.class).setup();
        NewLifeActivity activity = controller.get();
        TestServer.waitFor(() -> firstPage(activity) != null && ((List<?>) ReflectionHelpers.getField(firstPage(activity), "feeds")).size() == 1);

        activity.findViewById(R.id.fab_post_feed).performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        // Paused and stopped as when the form covers it, so the result and the restart below
        // arrive in the order of a real return.
        controller.pause().stop();
        // The new answer holds two feeds against the first load's one, so a reload can be told
        // apart from the earlier state.
        space.answer("v5/bbs/feed/list", "{\"result\":1,\"feeds\":[{\"feed_id\":302,\"title\":\"新帖\"},{\"feed_id\":301,\"title\":\"旧帖\"}]}");
        // the publish form's answer: the post went to group (tab) 0
        shadowOf(activity).receiveResult(post, Activity.RESULT_OK, new Intent().putExtra("group", 0));
        // Restart and resume give the activity its chance to act on the result; the list growing
        // from 1 to 2 shows tab 0 was reloaded.
        controller.restart().resume();
        TestServer.waitFor(() -> ((List<?>) ReflectionHelpers.getField(firstPage(activity), "feeds")).size() == 2);
    }

    private static NewLifeFeedListFragment firstPage(NewLifeActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // tabIndex is read by reflection, and the cast unboxes the value it returns.
            if (fragment instanceof NewLifeFeedListFragment && ((int) ReflectionHelpers.getField(fragment, "tabIndex")) == 0) {
                return (NewLifeFeedListFragment) fragment;
            }
        }
        return null;
    }
}
