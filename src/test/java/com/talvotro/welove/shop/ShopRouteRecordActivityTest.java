package com.talvotro.welove.shop;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 107: a parcel's route: the carrier's records for the package, newest first, with the
 * carrier's hotline.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopRouteRecordActivityTest {

    private TestServer server;
    private PathDispatcher paths;

    @Before
    public void logIn() {
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        session.setCurUser(me);
        session.setLoveSpaceId(7L);
        server = new TestServer();
        paths = PathDispatcher.on(server);
    }

    @After
    public void logOut() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void parcelRouteIsShownWithTheCarriersHotline() throws Exception {
        paths.answer("/v5/shop/getmailstatus", "{\"result\":1,\"state\":3,\"data\":["
                + "{\"context\":\"已签收\",\"ftime\":\"2024-03-02 10:00\"},{\"context\":\"运输中\",\"ftime\":\"2024-03-01 08:00\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopRouteRecordActivity.class)
                .putExtra(ShopRouteRecordActivity.PACKAGE_ID, 77L).putExtra(ShopRouteRecordActivity.MAIL_NO, "SF100")
                .putExtra(ShopRouteRecordActivity.MAIL_COMPANY, "顺丰速运");
        ShopRouteRecordActivity activity = Robolectric.buildActivity(ShopRouteRecordActivity.class, intent).setup().get();

        String sent = paths.request("/v5/shop/getmailstatus").getBody().readUtf8();
        assertTrue(sent, sent.contains("package_id=77") && sent.contains("mail_no=SF100"));
        TextView hotline = activity.findViewById(R.id.express_hotline);
        TestServer.waitFor(() -> "95338".equals(hotline.getText().toString()));
        RecyclerView records = activity.findViewById(R.id.record_list);
        assertEquals(2, records.getAdapter().getItemCount());
        assertNotNull(ViewText.find(ViewText.row(records, "已签收"), "2024-03-02 10:00"));
    }

    @Test
    public void titleStandsInTheBarBesideBackAndTheIconBesideTheCarrier() throws Exception {
        paths.answer("/v5/shop/getmailstatus", "{\"result\":1,\"state\":3,\"data\":[{\"context\":\"运输中\",\"ftime\":\"2024-03-01 08:00\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopRouteRecordActivity.class)
                .putExtra(ShopRouteRecordActivity.PACKAGE_ID, 77L).putExtra(ShopRouteRecordActivity.MAIL_NO, "SF100")
                .putExtra(ShopRouteRecordActivity.MAIL_COMPANY, "顺丰速运");
        ShopRouteRecordActivity activity = Robolectric.buildActivity(ShopRouteRecordActivity.class, intent).setup().get();
        TextView hotline = activity.findViewById(R.id.express_hotline);
        TestServer.waitFor(() -> "95338".equals(hotline.getText().toString()));
        ShadowLooper.idleMainLooper();

        // was: the title above the bar at the left edge, back under it; the icon a full-width strip
        View bar = activity.findViewById(R.id.toolbar);
        View back = activity.findViewById(R.id.rl_back);
        View title = activity.findViewById(R.id.tv_title);
        assertTrue(inWindow(title)[1] >= inWindow(bar)[1] && inWindow(title)[1] < inWindow(back)[1] + back.getHeight()
                && inWindow(title)[0] >= inWindow(back)[0] + back.getWidth());
        View icon = activity.findViewById(R.id.express_icon);
        View name = activity.findViewById(R.id.express_name);
        assertTrue(icon.getWidth() > 0 && inWindow(icon)[0] + icon.getWidth() <= inWindow(name)[0]
                && inWindow(name)[1] < inWindow(icon)[1] + icon.getHeight());
    }

    private static int[] inWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }
}
