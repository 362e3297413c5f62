package com.talvotro.welove.life.newlife;

import android.content.Intent;

import com.talvotro.welove.TestServer;
import com.talvotro.welove.rxapi.newLife.model.LifeComment;
import com.talvotro.welove.timeline.SpaceSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A life post's detail (job 84): the post and its first comments are loaded, then the next page
 * continues from the last comment.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLifeFeedActivityTest {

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
    public void postAndItsCommentsAreShownAndPagedFromTheLastComment() throws Exception {
        space.answer("v5/bbs/feed/detail", "{\"result\":1,\"feed\":{\"feed_id\":301,\"user_id\":9,\"text\":\"正文\",\"comment_count\":3}}");
        space.answer("v5/bbs/comment/list", "{\"result\":1,\"comments\":[{\"comment_id\":71,\"name\":\"a\"},{\"comment_id\":72,\"name\":\"b\"}]}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewLifeFeedActivity.class)
                .putExtra(NewLifeFeedActivity.INTENT_FEED_ID, 301L).putExtra(NewLifeFeedActivity.INTENT_TAB_ID, 11);
        NewLifeFeedActivity activity = Robolectric.buildActivity(NewLifeFeedActivity.class, open).setup().get();

        RecordedRequest detail = space.request("v5/bbs/feed/detail");
        assertTrue(detail.getPath(), detail.getPath().contains("feed_id=301") && detail.getPath().contains("tab_id=11"));
        space.request("v5/bbs/comment/list");
        List<LifeComment> comments = ReflectionHelpers.getField(activity, "comments");
        TestServer.waitFor(() -> comments.size() == 2);

        ReflectionHelpers.callInstanceMethod(activity, "loadComments", ReflectionHelpers.ClassParameter.from(boolean.class, false));
        RecordedRequest more = space.request("v5/bbs/comment/list");
        assertTrue(more.getPath(), more.getPath().contains("from_id=72"));
        TestServer.waitFor(() -> comments.size() == 4);
        assertEquals(71, comments.get(2).getCommentId());
    }
}
