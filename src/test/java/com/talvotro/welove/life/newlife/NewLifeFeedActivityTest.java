package com.talvotro.welove.life.newlife;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvotro.welove.R;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A life post's detail (job 84): the post and its first comments are loaded and shown, then the next
 * page continues from the last comment; a sent reply reloads the comments.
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
        space.answer("v5/bbs/feed/detail", "{\"result\":1,\"feed\":{\"feed_id\":301,\"user_id\":9,\"title\":\"标题\",\"text\":\"正文\",\"user_name\":\"阿梅\",\"comment_count\":3,"
                + "\"images\":[\"http://127.0.0.1:9/a.jpg\",\"http://127.0.0.1:9/b.jpg\"]}}");
        space.answer("v5/bbs/comment/list", "{\"result\":1,\"comments\":[{\"comment_id\":71,\"name\":\"a\",\"content\":[{\"txt\":\"1\"}]},"
                + "{\"comment_id\":72,\"name\":\"b\",\"content\":[{\"txt\":\"2\"}]}]}");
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

        // the list has the room (two plain Views took it) and its header shows the post itself
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.rv_comment_list).getHeight() > 0);
        assertEquals("标题", text(activity.findViewById(R.id.tv_life_feed_detail_title)));
        assertEquals("正文", text(activity.findViewById(R.id.tv_life_feed_detail_text)));
        assertEquals("阿梅", text(activity.findViewById(R.id.tv_life_feed_detail_author)));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.ll_life_feed_detail_images)).getChildCount());
    }

    @Test
    public void sentReplyReloadsTheComments() throws Exception {
        space.answer("v5/bbs/feed/detail", "{\"result\":1,\"feed\":{\"feed_id\":301,\"user_id\":9,\"text\":\"正文\"}}");
        space.answer("v5/bbs/comment/list", "{\"result\":1,\"comments\":[{\"comment_id\":71,\"name\":\"a\",\"content\":[{\"txt\":\"好\"}]}]}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewLifeFeedActivity.class).putExtra(NewLifeFeedActivity.INTENT_FEED_ID, 301L);
        NewLifeFeedActivity activity = Robolectric.buildActivity(NewLifeFeedActivity.class, open).setup().get();
        space.request("v5/bbs/comment/list");

        // the reply screen finishes a sent reply without a result code, as its other callers expect
        LifeComment comment = new LifeComment();
        comment.setCommentId(71);
        activity.onItemClickListener(comment, 1);
        Intent reply = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(reply, Activity.RESULT_CANCELED, null);
        space.request("v5/bbs/comment/list");
    }

    private static String text(View view) {
        return String.valueOf(((TextView) view).getText());
    }
}
