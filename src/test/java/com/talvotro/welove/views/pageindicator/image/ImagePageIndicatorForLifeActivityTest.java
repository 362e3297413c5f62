/*
 * Checks the life photo viewer in both directions: a group screen for tab 11 loads one feed with
 * two images, its adapter opens the viewer on that feed, and the like tapped in the viewer must
 * reach the server and come back to the group's list through the activity result. A second test
 * starts the viewer with no intent over an unreadable album cache and expects the error dialog
 * rather than a crash.
 */
package com.talvotro.welove.views.pageindicator.image;

import android.app.Activity;
import android.content.Intent;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.life.newlife.NewLifeSingleGroupActivity;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedListResult;
import com.talvotro.welove.timeline.SpaceSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The life photo viewer: a post's photos open full screen, a like is sent, and the like
 * state goes back to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePageIndicatorForLifeActivityTest {

    private SpaceSession space;

    @Before
    public void setUp() {
        space = new SpaceSession();
    }

    @After
    public void tearDown() {
        space.close();
    }

    @Test
    public void likeInTheViewerIsSentAndReturnedToTheList() throws Exception {
        space.answer("v5/bbs/feed/list", "{\"result\":1,\"feeds\":[{\"feed_id\":301,\"title\":\"猫\",\"short_txt\":\"橘猫\",\"user_name\":\"a\",\"images\":[\"http://p/1\",\"http://p/2\"],"
                + "\"like_cnt\":5,\"is_like\":0,\"comment_cnt\":2}]}");
        space.answer("v5/bbs/action", "{\"result\":1}");
        Intent groupIntent = new Intent(RuntimeEnvironment.getApplication(), NewLifeSingleGroupActivity.class)
                .putExtra(NewLifeSingleGroupActivity.INTENT_TAB_ID, 11).putExtra(NewLifeSingleGroupActivity.INTENT_TAB_NAME, "宠物");
        NewLifeSingleGroupActivity group = Robolectric.buildActivity(NewLifeSingleGroupActivity.class, groupIntent).setup().get();
        // The group's feed-list request is taken from the server before the test waits for the
        // feeds list to fill.
        space.request("v5/bbs/feed/list");
        // The group's private feeds list is read by reflection, and the same list is checked at
        // the end, so the like result must be written into it.
        List<LifeFeedListResult.LifeFeeds> feeds = ReflectionHelpers.getField(group, "feeds");
        TestServer.waitFor(() -> feeds.size() == 1);

        // openGallery is called by reflection with a null view and the ints 0 and 1, and the
        // viewer intent it starts is picked up next.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(group, "adapter"), "openGallery",
                ClassParameter.from(android.view.View.class, null), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 1));
        Intent viewerIntent = shadowOf(group).getNextStartedActivity();
        ImagePageIndicatorForLifeActivity viewer = Robolectric.buildActivity(ImagePageIndicatorForLifeActivity.class, viewerIntent).setup().get();
        // the like button is the one on screen, with room to be tapped
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.view.View good = viewer.findViewById(R.id.ll_good);
        assertTrue(good.getWidth() > 0 && good.getHeight() > 0);
        good.performClick();
        RecordedRequest like = space.request("v5/bbs/action");
        // The like request must name feed 301 and carry action=3; the path is the assertion
        // message, so a failure shows what was sent.
        assertTrue(like.getPath(), like.getPath().contains("feed_id=301") && like.getPath().contains("action=3"));
        // The count label moves from the answer's 5 to 6.
        TestServer.waitFor(() -> "6".contentEquals(((android.widget.TextView) ReflectionHelpers.getField(viewer, "tvGoodCount")).getText()));

        viewer.onBackPressed();
        // Robolectric does not route a result back by itself: the viewer's result code and intent
        // are handed to the group by hand, as onActivityResult would receive them.
        shadowOf(group).receiveResult(viewerIntent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        // 5 likes plus the one just sent, and is_like turned from 0 to 1.
        assertEquals(6, feeds.get(0).getLikeCnt());
        assertEquals(1, feeds.get(0).getIsLike());
    }

    @Test
    public void anUnreadableAlbumCacheShowsThePromptInsteadOfCrashing() {
        // The viewer, built below with no intent, has only this cached value to read, and it is
        // not a gallery.
        UserCachePrefs.getInstance().putUserString("album_newlife_cache", "not a gallery");

        // the screen went on past the prompt and crashed building the pager
        ImagePageIndicatorForLifeActivity viewer = Robolectric.buildActivity(ImagePageIndicatorForLifeActivity.class).setup().get();
        assertTrue(viewer.getSupportFragmentManager().findFragmentByTag("ErrMsgDialog") != null);
    }
}
