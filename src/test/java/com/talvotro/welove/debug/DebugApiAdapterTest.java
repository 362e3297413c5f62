/*
 * Feeds a parsed environment list straight into DebugApiAdapter inside a real RecyclerView, clicks
 * one environment's checkbox and checks every setting that choice writes. The "dev" environment
 * has an api url pointing at the loopback TestServer and a push address. The "online" environment
 * points elsewhere. A final request through ApiClient must land on the chosen server, which shows
 * that the switch reaches live calls.
 */
package com.talvotro.welove.debug;

import android.app.Application;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.rxapi.settings.response.DebugApiResult;
import com.talvotro.welove.rxnetwork.base.request.ApiUrls;
import com.talvotro.welove.tools.JSONHandler;
import com.talvotro.welove.user.UserLocalSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The server-environment list: choosing an environment points the app at its servers.
 * The screen itself loads its list from a fixed host, so the list the screen would get is handed
 * to its adapter here.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugApiAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Server that the chosen environment points at; tearDown shuts it down.
     */
    private final TestServer chosen = new TestServer();

    @After
    public void tearDown() {
        chosen.shutdown();
    }

    @Test
    public void choosingAnEnvironmentPointsTheAppAtItsServers() throws Exception {
        String api = chosen.server.url("/").toString();
        // The app starts aimed at a different loopback address, so a request that reaches `chosen`
        // can only come from the switch.
        TestServer.pointAppAt("http://127.0.0.1:9/");
        // A stored id of 0 matches neither environment id (1 or 2) in the list parsed below.
        UserLocalSettings.getInstance().setDebugApiId(0);
        DebugApiResult envs = JSONHandler.parse("{\"sweet\":["
                + "{\"id\":1,\"name\":\"dev\",\"urls\":[{\"name\":\"api\",\"fullUrl\":\"" + api + "\",\"desc\":\"api\"},"
                + "{\"name\":\"push\",\"fullUrl\":\"127.0.0.1:5226\",\"desc\":\"push\"}]},"
                + "{\"id\":2,\"name\":\"online\",\"urls\":[{\"name\":\"api\",\"fullUrl\":\"http://127.0.0.1:9/\",\"desc\":\"api\"}]}]}",
                DebugApiResult.class);

        DebugApiAdapter adapter = new DebugApiAdapter();
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        list.setAdapter(adapter);
        // setData runs before layout, and it already rewrites the stored id.
        adapter.setData(envs);
        // an unknown stored id falls back to the second environment
        assertEquals(2, UserLocalSettings.getInstance().getDebugApiId());
        // Measuring and laying out the list makes it bind view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);

        CheckBox dev = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_is_selected);
        // performClick returns true only when a click listener ran, so this also checks that the
        // checkbox is wired.
        assertTrue(dev.performClick());

        assertEquals(1, UserLocalSettings.getInstance().getDebugApiId());
        // The same url must reach both the stored setting and the live ApiUrls.baseUrl.
        assertEquals(api, SettingsPrefs.getInstance().getHttpApiUrl());
        assertEquals(api, ApiUrls.baseUrl);
        // The push address is stored exactly as the list gave it, without a scheme.
        assertEquals("127.0.0.1:5226", UserLocalSettings.getInstance().getDebugPushUrl());
        // The reply is queued before the call so that the server has an answer ready.
        chosen.answer("{\"result\":1}");
        ApiClient.getPushDns();
        // Confirms that the request went to the chosen server and to the push-dns endpoint.
        assertTrue(chosen.request().getPath().endsWith("v1/app/pushdns"));
    }
}
