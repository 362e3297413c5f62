/*
 * Tests the ad manager under Robolectric against a Paired stub server, which is built before each
 * test and closed after it. One test seeds a stored ad for the games position and has the ad list
 * answer with no ads. It then starts the main screen and checks that the stored ad is cleared and
 * that tapping the games tab starts no ad screen. The other test drives AdManager directly: a
 * stored ad is handed out once and then held back.
 */
package com.talvotro.welove.ad;

import android.content.Intent;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.model.receive.ad.AdItem;
import com.talvotro.welove.model.receive.ad.AdReceive;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.mvp.maincover.MainCoverActivityTest;
import com.talvotro.welove.mvp.maincover.Paired;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Interstitial ads: the games tab asks for its ads; with none to show (no fill) the
 * stored ads are dropped and no ad screen opens. A stored ad keeps its file and, once shown,
 * starts a cooldown.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * This is the position the games tab asks for, and the list request must carry it as pos=3.
     */
    private static final int GAME_POS = 3;
    private Paired paired;

    @Before
    public void setUp() {
        paired = new Paired();
    }

    @After
    public void logOut() {
        paired.close();
    }

    /**
     * Builds a single ad with id 9, which is the id aShownAdStartsACooldownForItsPosition expects
     * on the returned item.
     */
    private static AdReceive oneAd() {
        AdItem ad = new AdItem();
        ad.setId(9);
        ad.setAdUrl("http://localhost/ad.png");
        AdReceive ads = new AdReceive();
        ads.setAds(Collections.singletonList(ad));
        return ads;
    }

    @Test
    public void noFillDropsTheStoredAdsAndTheGamesTabOpensNoAdScreen() throws Exception {
        AdLocalSettings.getInstance().setLocalAdInfo(oneAd(), "/nowhere/ad.png", GAME_POS);
        AdLocalSettings.getInstance().setAdDisplayTime(GAME_POS, 1);
        paired.answer("/v5/ad/list", "{\"result\":1,\"ads\":[]}");
        MainCoverActivity activity = MainCoverActivityTest.startFromLaunch();

        RecordedRequest list = paired.requestTo("/v5/ad/list");
        // The position must appear inside the request body as pos=3.
        assertTrue(list.getBody().readUtf8().contains("pos=" + GAME_POS));
        // Waits for the empty answer to clear the seeded ad before the tab is tapped, so the tab
        // cannot pick that ad up.
        TestServer.waitFor(() -> AdLocalSettings.getInstance().getLocalAdInfo(GAME_POS) == null);
        assertTrue(activity.findViewById(R.id.rb_main_tab_game).performClick());
        ShadowLooper.idleMainLooper();

        // Drains every recorded activity start. An intent without a component passes; any other
        // must not name WeloveAdActivity.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            assertTrue(next.getComponent() == null || !WeloveAdActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void aShownAdStartsACooldownForItsPosition() {
        AdLocalSettings.getInstance().setLocalAdInfo(oneAd(), "/nowhere/ad.png", GAME_POS);
        AdLocalSettings.getInstance().setAdDisplayTime(GAME_POS, 1);
        AdManager manager = new AdManager(org.robolectric.RuntimeEnvironment.getApplication());

        // The first call returns the seeded item with id 9 and its stored local path. The second
        // call, made straight after, must return null.
        AdLocalItem shown = manager.getAd4Display(GAME_POS);
        assertNotNull(shown);
        assertEquals(9, shown.getId());
        assertEquals("/nowhere/ad.png", shown.getLocalPath());
        assertNull(manager.getAd4Display(GAME_POS));
    }
}
