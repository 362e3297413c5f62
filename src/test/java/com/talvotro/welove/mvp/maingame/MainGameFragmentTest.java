package com.talvotro.welove.mvp.maingame;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.mvp.maincover.MainCoverActivityTest;
import com.talvotro.welove.mvp.maincover.Paired;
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
 * The games tab (job 41): opening it fetches the game entrances (pos 1), lists them and opens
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
        paired.answer("v5/entrance/list?pos=1", "{\"result\":1,\"entrances\":[{\"name\":\"Web game\",\"type\":1,"
                + "\"module_id\":99,\"entrance_url\":\"http://localhost/game\"}]}");
        MainCoverActivity activity = MainCoverActivityTest.startFromLaunch();

        assertTrue(activity.findViewById(R.id.rb_main_tab_game).performClick());
        ShadowLooper.idleMainLooper();
        paired.requestTo("v5/entrance/list?pos=1");
        RecyclerView grid = activity.findViewById(R.id.ab_game_recycler_view);
        View[] item = new View[1];
        TestServer.waitFor(() -> {
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 1920);
            for (int i = 0; i < grid.getChildCount(); i++) {
                item[0] = grid.getChildAt(i).findViewById(R.id.ab_game_item_layout);
            }
            return item[0] != null;
        });
        item[0].performClick();

        Intent web = null;
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            if (next.getComponent() != null && CommonWebviewActivity.class.getName().equals(next.getComponent().getClassName())) {
                web = next;
            }
        }
        assertNotNull(web);
        assertEquals("http://localhost/game", web.getStringExtra("WEB_URL"));
    }
}
