package com.talvotro.welove.anni;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 58: the anniversary list comes from the server and each row opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class AnniversaryActivityTest {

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
    public void listsServerAnniversariesAndOpensOneInDetail() throws Exception {
        paths.answer("v5/anniversary/list", "{\"result\":1,\"anniversaries\":[{\"anniversary_id\":5,\"sub_type\":20008,\"text\":\"初见\","
                + "\"days_count\":-10,\"year\":2020,\"month\":5,\"day\":17,\"remind_type\":3}]}");
        AnniversaryActivity activity = Robolectric.buildActivity(AnniversaryActivity.class).setup().get();

        paths.request("v5/anniversary/list");
        View root = activity.getWindow().getDecorView();
        TestServer.waitFor(() -> ViewText.find(root, "初见") != null);
        TextView row = ViewText.find(root, "初见");
        assertTrue(row.getText().toString(), row.getText().toString().endsWith(" 10天"));

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnniversaryDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5L, next.getLongExtra("anniversary_id", 0));
        assertEquals(2020, next.getIntExtra("year", 0));
    }
}
