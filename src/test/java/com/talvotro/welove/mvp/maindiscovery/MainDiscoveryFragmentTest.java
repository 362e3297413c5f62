package com.talvotro.welove.mvp.maindiscovery;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The discovery tab (job 40): the entrances the server lists are shown and routed by module.
 */
@RunWith(RobolectricTestRunner.class)
public class MainDiscoveryFragmentTest {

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
    public void discoveryTabListsEntrancesAndOpensAWebEntrance() throws Exception {
        paired.answer("v5/entrance/list", "{\"result\":1,\"entrances\":[{\"name\":\"Help\",\"type\":0,\"module_id\":13,"
                + "\"entrance_url\":\"http://localhost/help\"}]}");
        MainCoverActivity activity = MainCoverActivityTest.startFromLaunch();

        assertTrue(activity.findViewById(R.id.rb_main_tab_life).performClick());
        ShadowLooper.idleMainLooper();
        paired.requestTo("v5/entrance/list");
        RecyclerView grid = activity.findViewById(R.id.rv_discovery);
        TestServer.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        View item = null;
        for (View v : grid.getTouchables()) {
            if (v.getId() == R.id.rl_discovery_item) {
                item = v;
            }
        }
        item.performClick();

        Intent web = shadowOf(activity).getNextStartedActivity();
        while (web != null && !CommonWebviewActivity.class.getName().equals(web.getComponent().getClassName())) {
            web = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("http://localhost/help", web.getStringExtra("WEB_URL"));
    }
}
