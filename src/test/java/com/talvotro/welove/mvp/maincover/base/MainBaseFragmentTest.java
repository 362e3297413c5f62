/*
 * Robolectric tests for the tab badges of the shell on page 0 of the main pager. Each test writes
 * a push record for the current user and space into PushCache and waits for its insert callback.
 * It then flags a tab in BadgeDisplayManager and switches tabs. One test expects the discovery
 * tab's tip to show; the other expects switching to the flagged tab to clear its flag and leave
 * its count hidden.
 */
package com.talvotro.welove.mvp.maincover.base;

import android.view.View;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.mvp.maincover.MainCoverActivityTest;
import com.talvotro.welove.mvp.maincover.MainCoverPagerAdapter;
import com.talvotro.welove.mvp.maincover.Paired;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.badgenumber2.PushMessage;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Tab badges of the main shell: a flagged tab counts the stored push numbers of its
 * ranges; the selected tab consumes its flag instead.
 */
@RunWith(RobolectricTestRunner.class)
public class MainBaseFragmentTest {

    private Paired paired;
    private MainCoverActivity activity;
    private MainBaseFragment fragment;

    @Before
    public void mainShell() {
        paired = new Paired();
        activity = MainCoverActivityTest.startFromLaunch();
        // Page 0 of the pager adapter is the MainBaseFragment shell that holds the tabs.
        fragment = (MainBaseFragment) ((MainCoverPagerAdapter) activity.getViewPager().getAdapter()).getFragment(0);
    }

    @After
    public void logOut() {
        paired.close();
    }

    private void storePush(int type, int count) throws Exception {
        PushMessage message = new PushMessage();
        // The record is tagged with the space and user that Paired put in the session, so it
        // belongs to the signed-in user.
        message.setLoveSpaceId(UserSpaceData.getInstance().getLoveSpaceId());
        message.setUserId(UserSpaceData.getInstance().getCurUserId());
        message.setCategory(1);
        message.setType(type);
        message.setCount(count);
        message.setDisplayMode(1);
        AtomicBoolean stored = new AtomicBoolean();
        // The insert reports back through the callback; waiting for it keeps the tab switch from
        // running before the record is stored.
        PushCache.getInstance().insertMessage(message, r -> stored.set(true));
        TestServer.waitFor(stored::get);
    }

    @Test
    public void flaggedDiscoveryTabShowsDotForStoredPush() throws Exception {
        storePush(12001, 2);
        BadgeDisplayManager.getInstance().setTabFlag(1);

        fragment.switchTab(1);
        View tip = activity.findViewById(R.id.ab_home_life_notify_tip);
        // The tip may become visible after the switch returns, so the test polls for it.
        TestServer.waitFor(() -> tip.getVisibility() == View.VISIBLE);
    }

    @Test
    public void selectedTabConsumesItsFlagWithoutCounting() throws Exception {
        storePush(11001, 3);
        BadgeDisplayManager.getInstance().setTabFlag(0);

        // Switching to the flagged tab itself: the flag should be gone and the count INVISIBLE,
        // even though three pushes are stored.
        fragment.switchTab(0);

        assertFalse(BadgeDisplayManager.getInstance().isTabFlagged(0));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ab_home_cover_notify_count).getVisibility());
    }
}
