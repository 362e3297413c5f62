/*
 * Tests the discovery tab of the main cover screen. Each test serves one entrance from the
 * entrance list, opens the tab, taps that entrance and inspects the intents the tap started.
 * tapEntrance holds the shared steps: clear leftover started intents, reset the static fast-click
 * guard, then tap. started() then looks for one target screen. The period tests set both users'
 * genders and the period settings singletons first, because these decide where the period entrance
 * leads.
 */
package com.talvotro.welove.mvp.maindiscovery;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.mvp.maincover.MainCoverActivityTest;
import com.talvotro.welove.mvp.maincover.Paired;
import com.talvotro.welove.period.MainPeriodActivity;
import com.talvotro.welove.period.PeriodGuideActivity;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The discovery tab: the entrances the server lists are shown and routed by module (the
 * period entrance by who the couple are).
 */
@RunWith(RobolectricTestRunner.class)
public class MainDiscoveryFragmentTest {

    private Paired paired;

    @Before
    public void setUp() {
        paired = new Paired();
        // entrances not fetched yet (the cache singleton outlives a test)
        UserCachePrefs.getInstance().setEntrancesDiscoveryUpdateTime(0);
        // An update time of 0 and an empty cached list force the tab to fetch from the server, so
        // each test's answer is the one shown.
        UserCachePrefs.getInstance().setEntrancesDiscoveryJson("");
    }

    @After
    public void logOut() {
        paired.close();
    }

    /** Opens the discovery tab with one entrance and taps it; returns the screens started after it. */
    private MainCoverActivity tapEntrance(String entrance) throws Exception {
        // Must be registered before the activity starts, since the tab requests the list as soon
        // as it opens.
        paired.answer("v5/entrance/list", "{\"result\":1,\"entrances\":[" + entrance + "]}");
        MainCoverActivity activity = MainCoverActivityTest.startFromLaunch();

        // performClick returns true only when a click listener handled the tap, so this also
        // checks that the tab button is wired.
        assertTrue(activity.findViewById(R.id.rb_main_tab_life).performClick());
        // Runs the posted tab switch, so the fragment is created and sends its list request.
        ShadowLooper.idleMainLooper();
        paired.requestTo("v5/entrance/list");
        RecyclerView grid = activity.findViewById(R.id.rv_discovery);
        // The adapter fills in after the response is parsed off the main thread, so the test polls
        // for at least one item.
        TestServer.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        // laid out by the tab itself: the list has the room below the banner
        ShadowLooper.idleMainLooper();
        // Keeps the last touchable with the item id; with a single entrance that is its row.
        View item = null;
        for (View v : grid.getTouchables()) {
            if (v.getId() == R.id.rl_discovery_item) {
                item = v;
            }
        }
        // Drains the intents that launch and tab switching started, so started() sees only what
        // the tap opens.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // only what the tap starts counts
        }
        // a tap elsewhere first: FastClickUtil (static) drops a tap on the id an earlier test tapped under 500 ms ago
        FastClickUtil.notFastClick(0);
        item.performClick();
        return activity;
    }

    /**
     * Consumes started intents until one targets the given class. It returns that intent's
     * WEB_URL, or "" when the extra is absent, and null when no such screen was started. Calling
     * it again for another class only sees the intents left over.
     */
    private static String started(MainCoverActivity activity, Class<?> screen) {
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next.getStringExtra("WEB_URL") == null ? "" : next.getStringExtra("WEB_URL");
            }
        }
        return null;
    }

    @Test
    public void discoveryTabListsEntrancesAndOpensAWebEntrance() throws Exception {
        MainCoverActivity activity = tapEntrance("{\"name\":\"Help\",\"type\":0,\"module_id\":13,"
                + "\"entrance_url\":\"http://localhost/help\"}");

        assertEquals("http://localhost/help", started(activity, CommonWebviewActivity.class));
    }

    @Test
    public void aBrokenCachedListStillListsTheServersEntrances() throws Exception {
        // a cached list cut off mid-write
        UserCachePrefs.getInstance().setEntrancesDiscoveryJson("{\"entrances\":[");
        // The broken cache is left in place, so the test passes only if the unparsable JSON is
        // skipped and the server's list is shown and tapped.
        MainCoverActivity activity = tapEntrance("{\"name\":\"Help\",\"type\":0,\"module_id\":13,"
                + "\"entrance_url\":\"http://localhost/help\"}");

        assertEquals("http://localhost/help", started(activity, CommonWebviewActivity.class));
    }

    @Test
    public void periodEntranceGuidesAWomanWhoHasRecordedNothing() throws Exception {
        // Gender 2 on the current user lets the period entrance go on to the guide check, unlike
        // the two-men case below.
        UserSpaceData.getInstance().getCurUser().setGender(2);
        // a new user who has recorded nothing (the settings singleton keeps what an earlier test's answer set)
        UserLocalSettings.getInstance().setPeriodNewUser(1L, true);
        UserLocalSettings.getInstance().setRecordPeriod(1L, false);
        // the period home info tells a user who has recorded nothing by code 1700
        paired.answer("v5/menses/home/info", "{\"result\":1700}");
        MainCoverActivity activity = tapEntrance("{\"name\":\"Period\",\"type\":0,\"module_id\":20}");

        // Only that the guide screen was started matters; it carries no WEB_URL, so started()
        // returns "" and not null.
        assertNotNull(started(activity, PeriodGuideActivity.class));
    }

    @Test
    public void periodEntranceOpensNothingForTwoMen() throws Exception {
        UserSpaceData.getInstance().getCurUser().setGender(1);
        // Both users are set to gender 1, the case where the tap only shows a toast.
        UserSpaceData.getInstance().getPeerUser().setGender(1);
        MainCoverActivity activity = tapEntrance("{\"name\":\"Period\",\"type\":0,\"module_id\":20}");

        assertEquals("双方都是男生哦~", ShadowToast.getTextOfLatestToast());
        assertNull(started(activity, PeriodGuideActivity.class));
        // The first call consumed every started intent, so this second call only passes if nothing
        // was started at all.
        assertNull(started(activity, MainPeriodActivity.class));
    }
}
