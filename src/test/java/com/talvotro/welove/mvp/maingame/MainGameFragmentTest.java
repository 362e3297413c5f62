/*
 * Tests the games tab of the main cover screen. The test serves a two-item entrance list on the
 * pos=1 query and starts from launch. It then switches to the games tab and waits until both rows
 * are laid out. Tapping the first row must open the web view with that entrance's URL, and the
 * tab's settings button must open the settings screen.
 */
package com.talvotro.welove.mvp.maingame;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.mvp.maincover.MainCoverActivityTest;
import com.talvotro.welove.mvp.maincover.Paired;
import com.talvotro.welove.settings.SettingFlutterActivity;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The games tab: opening it fetches the game entrances (pos 1), lists them and opens
 * the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class MainGameFragmentTest {

    private Paired paired;

    @Before
    public void setUp() {
        paired = new Paired();
    }

    @After
    public void logOut() {
        paired.close();
    }

    @Test
    public void gamesTabListsTheGameEntrancesAndOpensOne() throws Exception {
        // The pos=1 query keeps this list apart from the discovery tab's entrance request, and two
        // entries let the test wait for exactly two rows.
        paired.answer("v5/entrance/list?pos=1", "{\"result\":1,\"entrances\":[{\"name\":\"Web game\",\"type\":1,"
                + "\"module_id\":99,\"entrance_url\":\"http://localhost/game\"},{\"name\":\"Web game 2\",\"type\":1,"
                + "\"module_id\":98,\"entrance_url\":\"http://localhost/game2\"}]}");
        MainCoverActivity activity = MainCoverActivityTest.startFromLaunch();

        assertTrue(activity.findViewById(R.id.rb_main_tab_game).performClick());
        ShadowLooper.idleMainLooper();
        // The tab requests its list only once it opens, so the request is read after the tab
        // click.
        paired.requestTo("v5/entrance/list?pos=1");
        RecyclerView grid = activity.findViewById(R.id.ab_game_recycler_view);
        View[] item = new View[1];
        // Each poll idles the main looper so the adapter's rows get laid out. The one-element
        // array lets the lambda hand the found view back, since it cannot assign a local.
        TestServer.waitFor(() -> {
            ShadowLooper.idleMainLooper();
            if (grid.getChildCount() == 2) {
                item[0] = grid.getChildAt(0).findViewById(R.id.ab_game_item_layout);
            }
            return item[0] != null;
        });
        item[0].performClick();

        Intent web = null;
        // Walks every started intent and keeps the last one aimed at the web view, skipping
        // intents started during launch.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            if (next.getComponent() != null && CommonWebviewActivity.class.getName().equals(next.getComponent().getClassName())) {
                web = next;
            }
        }
        assertNotNull(web);
        assertEquals("http://localhost/game", web.getStringExtra("WEB_URL"));

        // the game tab's bar holds its settings button, which opens the settings
        assertTrue(activity.findViewById(R.id.ab_game_settings_btn).performClick());
        // The loop above drained every started intent, so the next one is the settings tap's.
        assertEquals(SettingFlutterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
