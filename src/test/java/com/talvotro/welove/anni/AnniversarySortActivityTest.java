/*
 * Tests AnniversarySortActivity. The screen receives a serializable list of anniversaries in its
 * intent and shows it in a RecyclerView. On tv_right it either sends a new order or just closes.
 * The open helper builds the list from ids, titling each 纪念日 plus its id. A changed order is sent
 * to v5/anniversary/sort and handed back with RESULT_OK, while an untouched order finishes without
 * any request. Login and teardown mirror the other anniversary tests, keeping the singleton
 * session clean between tests.
 */
package com.talvotro.welove.anni;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.rxapi.anniversary.model.Anniversary;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A dragged order of anniversaries is sent as the new sort and handed back; an unchanged
 * order sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AnniversarySortActivityTest {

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

    private AnniversarySortActivity open(long... ids) {
        ArrayList<Anniversary> list = new ArrayList<>();
        for (long id : ids) {
            Anniversary anniversary = new Anniversary();
            anniversary.setAnniversaryId(id);
            anniversary.setText("纪念日" + id);
            list.add(anniversary);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnniversarySortActivity.class)
                .putExtra(AnniversarySortActivity.KEY_ANNIVERSARY_LIST, list);
        return Robolectric.buildActivity(AnniversarySortActivity.class, intent).setup().get();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void draggedOrderIsSentAndReturned() throws Exception {
        AnniversarySortActivity activity = open(5, 9, 2);
        RecyclerView list = activity.findViewById(R.id.anniversary_recycler_view);
        // a drag of the first row down by one, as the item touch helper reports it
        ((SortRecyclerAdapter) list.getAdapter()).onItemMove(0, 1);
        activity.findViewById(R.id.tv_right).performClick();

        RecordedRequest request = paths.request("v5/anniversary/sort");
        // newsort lists the ids comma-joined in their new display order.
        assertEquals("9,5,2", request.getRequestUrl().queryParameter("newsort"));
        TestServer.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<Anniversary> returned = (List<Anniversary>) shadowOf(activity).getResultIntent()
                .getSerializableExtra(AnniversarySortActivity.KEY_ANNIVERSARY_LIST);
        // The first returned anniversary must be 9, so the handed-back list follows the dragged
        // order rather than the order it arrived in.
        assertEquals(9L, returned.get(0).getAnniversaryId());
    }

    @Test
    public void unchangedOrderClosesWithoutARequest() throws Exception {
        AnniversarySortActivity activity = open(5, 9);
        activity.findViewById(R.id.tv_right).performClick();
        // The pause leaves time for a request that should not be sent before the check that none
        // arrived.
        Thread.sleep(200);

        assertTrue(activity.isFinishing());
        assertNull(paths.sent("v5/anniversary/sort"));
    }
}
