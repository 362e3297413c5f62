/*
 * Drives the wish list against a PathDispatcher: the screen loads v1/wish/list into WishDataStore,
 * which splits wishes by user id into mine (user 1) and my partner's (user 2), and the list shows
 * both with the realised one labelled. Tapping a row opens its detail, posting a wish from
 * PostWishActivity sends v5/wish and reloads the list, and a recreated screen still shows the
 * stored wishes. The store is a singleton, so it is cleared after each test along with the
 * session.
 */
package com.talvotro.welove.wish;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.wish.store.WishDataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wish list shows both partners' wishes (a realised one marked) and opens a wish's
 * detail; the store splits them into mine and my partner's; a posted wish is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class WishListActivityTest {

    private TestServer server;
    private PathDispatcher paths;

    @Before
    public void logIn() {
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        session.setCurUser(me);
        UserSpaceData.SpaceUser peer = new UserSpaceData.SpaceUser();
        peer.setUserId(2L);
        // The peer is user 2, the id whose wishes the store counts as the partner's.
        session.setPeerUser(peer);
        session.setLoveSpaceId(7L);
        server = new TestServer();
        paths = PathDispatcher.on(server);
    }

    @After
    public void logOut() {
        server.shutdown();
        WishDataStore.getInstance().clear();
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void postedWishIsSentAndTheListReloaded() throws Exception {
        paths.answer("v5/wish", "{\"result\":1}");
        WishListActivity activity = Robolectric.buildActivity(WishListActivity.class).setup().get();
        paths.request("v1/wish/list");
        // a reload is skipped while the first load is still in flight
        TestServer.waitFor(() -> WishDataStore.getInstance().getLoadState() == 1);
        // The post button is found by its label and must start PostWishActivity for a result.
        ViewText.find(activity.getWindow().getDecorView(), "许愿").performClick();
        ShadowActivity.IntentForResult post = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PostWishActivity.class.getName(), post.intent.getComponent().getClassName());

        // the post screen hands back the wish text with result 1
        shadowOf(activity).receiveResult(post.intent, 1, new Intent().putExtra("text", "一起看极光"));
        RecordedRequest sent = paths.request("v5/wish?");
        assertEquals("一起看极光", sent.getRequestUrl().queryParameter("text"));
        // Besides the text, the post carries an extension parameter containing cid.
        assertTrue(sent.getRequestUrl().queryParameter("extension").contains("cid"));
        // Two list requests in all: the first load and the reload after the post.
        TestServer.waitFor(() -> paths.all("v1/wish/list").size() == 2);
    }

    @Test
    public void theListStillShowsAfterTheScreenIsRecreated() throws Exception {
        paths.answer("v1/wish/list", "{\"result\":1,\"wishes\":["
                + "{\"wish_id\":3,\"user_id\":1,\"text\":\"去看海\",\"time\":\"2024-05-01 10:00:00\",\"realize\":0}]}");
        ActivityController<WishListActivity> controller = Robolectric.buildActivity(WishListActivity.class).setup();
        paths.request("v1/wish/list");
        TestServer.waitFor(() -> WishDataStore.getInstance().getLoadState() == 1);

        // a rotation builds the screen again from its saved state
        WishListActivity activity = controller.recreate().get();
        // The list is looked up again in the new activity's views, since the old one belonged to
        // the destroyed screen.
        RecyclerView list = ViewText.list(activity.getWindow().getDecorView());
        TestServer.waitFor(() -> ViewText.row(list, "去看海") != null);
    }

    @Test
    public void wishesAreListedAndOneOpensInDetail() throws Exception {
        paths.answer("v1/wish/list", "{\"result\":1,\"wishes\":["
                + "{\"wish_id\":3,\"user_id\":1,\"text\":\"去看海\",\"time\":\"2024-05-01 10:00:00\",\"realize\":0},"
                + "{\"wish_id\":4,\"user_id\":2,\"text\":\"一起做饭\",\"time\":\"2024-05-02 10:00:00\",\"realize\":1}]}");
        WishListActivity activity = Robolectric.buildActivity(WishListActivity.class).setup().get();
        paths.request("v1/wish/list");
        RecyclerView list = ViewText.list(activity.getWindow().getDecorView());
        TestServer.waitFor(() -> ViewText.row(list, "一起做饭") != null);

        // Wish 4 has realize 1, so its row shows the finish label.
        assertEquals(View.VISIBLE, ViewText.row(list, "一起做饭").findViewById(R.id.wish_item_finish_label).getVisibility());
        // Only wish 3 belongs to user 1, and wish 4, from user 2, is the partner's first.
        assertEquals(1, WishDataStore.getInstance().getMyWishes().size());
        assertEquals(4L, WishDataStore.getInstance().getPartnerWishes().get(0).getId());

        ViewText.row(list, "去看海").performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WishDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets the tapped wish's id as the wish_id extra.
        assertEquals(3L, detail.getLongExtra("wish_id", 0));
    }
}
