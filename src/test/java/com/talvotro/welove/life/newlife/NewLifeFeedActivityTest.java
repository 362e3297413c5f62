/*
 * Opens NewLifeFeedActivity for feed 301 inside a SpaceSession that answers the detail and
 * comment-list paths, then reads the activity's private comments list through ReflectionHelpers
 * and waits for it to fill. Paging is driven by calling the private loadComments(false), and the
 * reply thread by calling onItemClickListener. Deletion is driven by real touch events on the
 * comment row, then the admin menu and a SimpleConfirmDialogFragment. Each step is checked through
 * the recorded request's query or the state the answer leaves behind.
 */
package com.talvotro.welove.life.newlife;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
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
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A life post's detail: the post and its first comments are loaded and shown, then the next
 * page continues from the last comment; a comment opens its reply thread, whose return reloads
 * the comments; a finger's long press on one's own comment opens only the menu, which deletes it.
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
        // Only the number of image URLs, two, is checked below, as the number of image views in
        // the header.
        space.answer("v5/bbs/feed/detail", "{\"result\":1,\"feed\":{\"feed_id\":301,\"user_id\":9,\"title\":\"标题\",\"text\":\"正文\",\"user_name\":\"阿梅\",\"comment_count\":3,"
                + "\"images\":[\"http://127.0.0.1:9/a.jpg\",\"http://127.0.0.1:9/b.jpg\"]}}");
        space.answer("v5/bbs/comment/list", "{\"result\":1,\"comments\":[{\"comment_id\":71,\"name\":\"a\",\"content\":[{\"txt\":\"1\"}]},"
                + "{\"comment_id\":72,\"name\":\"b\",\"content\":[{\"txt\":\"2\"}]}]}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewLifeFeedActivity.class)
                .putExtra(NewLifeFeedActivity.INTENT_FEED_ID, 301L).putExtra(NewLifeFeedActivity.INTENT_TAB_ID, 11);
        NewLifeFeedActivity activity = Robolectric.buildActivity(NewLifeFeedActivity.class, open).setup().get();

        RecordedRequest detail = space.request("v5/bbs/feed/detail");
        // Both extras go into the detail query: feed_id from INTENT_FEED_ID and tab_id from
        // INTENT_TAB_ID.
        assertTrue(detail.getPath(), detail.getPath().contains("feed_id=301") && detail.getPath().contains("tab_id=11"));
        space.request("v5/bbs/comment/list");
        // The list object is taken once, and the waits below rely on the activity adding to this
        // same list rather than replacing it.
        List<LifeComment> comments = ReflectionHelpers.getField(activity, "comments");
        TestServer.waitFor(() -> comments.size() == 2);

        // With false the call fetches the next page and appends it instead of reloading.
        ReflectionHelpers.callInstanceMethod(activity, "loadComments", ReflectionHelpers.ClassParameter.from(boolean.class, false));
        RecordedRequest more = space.request("v5/bbs/comment/list");
        // from_id is the id of the last comment held, 72, the second one of the first page.
        assertTrue(more.getPath(), more.getPath().contains("from_id=72"));
        TestServer.waitFor(() -> comments.size() == 4);
        // The same answer is served again, so the appended page repeats 71 and 72 at indexes 2 and
        // 3.
        assertEquals(71, comments.get(2).getCommentId());

        // the list has the room (two plain Views took it) and its header shows the post itself
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.rv_comment_list).getHeight() > 0);
        assertEquals("标题", text(activity.findViewById(R.id.tv_life_feed_detail_title)));
        assertEquals("正文", text(activity.findViewById(R.id.tv_life_feed_detail_text)));
        assertEquals("阿梅", text(activity.findViewById(R.id.tv_life_feed_detail_author)));
        // One child for each image URL in the detail answer.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.ll_life_feed_detail_images)).getChildCount());
    }

    @Test
    public void aCommentOpensItsThreadWhoseReturnReloadsTheComments() throws Exception {
        space.answer("v5/bbs/feed/detail", "{\"result\":1,\"feed\":{\"feed_id\":301,\"user_id\":9,\"text\":\"正文\"}}");
        space.answer("v5/bbs/comment/list", "{\"result\":1,\"comments\":[{\"comment_id\":71,\"name\":\"a\",\"content\":[{\"txt\":\"好\"}]}]}");
        // This time there is no tab id extra, and the detail request is not inspected.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewLifeFeedActivity.class).putExtra(NewLifeFeedActivity.INTENT_FEED_ID, 301L);
        NewLifeFeedActivity activity = Robolectric.buildActivity(NewLifeFeedActivity.class, open).setup().get();
        space.request("v5/bbs/comment/list");

        LifeComment comment = new LifeComment();
        comment.setCommentId(71);
        // Calls the item-click handler directly with position 1 instead of tapping a row.
        activity.onItemClickListener(comment, 1);
        Intent reply = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewLifeCommentActivity.class.getName(), reply.getComponent().getClassName());
        // The clicked comment travels as a Serializable extra under INTENT_KEY_LIFE_COMMENT.
        assertEquals(71, ((LifeComment) reply.getSerializableExtra(NewLifeCommentActivity.INTENT_KEY_LIFE_COMMENT)).getCommentId());
        // Even a cancelled result makes the activity ask for the comment list again, and the next
        // line waits for that request.
        shadowOf(activity).receiveResult(reply, Activity.RESULT_CANCELED, null);
        space.request("v5/bbs/comment/list");
    }

    @Test
    public void ownCommentsLongPressDeletesItAfterConfirming() throws Exception {
        space.answer("v5/bbs/feed/detail", "{\"result\":1,\"feed\":{\"feed_id\":301,\"user_id\":9,\"text\":\"正文\"}}");
        // The comment carries user_id 1; with it, the long press below gets the own-comment menu.
        space.answer("v5/bbs/comment/list", "{\"result\":1,\"comments\":[{\"comment_id\":71,\"user_id\":1,\"content\":[{\"txt\":\"好\"}]}]}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewLifeFeedActivity.class).putExtra(NewLifeFeedActivity.INTENT_FEED_ID, 301L);
        NewLifeFeedActivity activity = Robolectric.buildActivity(NewLifeFeedActivity.class, open).setup().get();
        List<LifeComment> comments = ReflectionHelpers.getField(activity, "comments");
        TestServer.waitFor(() -> comments.size() == 1);

        // a finger's long press: down, held past the long-press time, up; the lift opens no thread
        ShadowLooper.idleMainLooper();
        View row = activity.findViewById(R.id.ll_feed_comment);
        long now = SystemClock.uptimeMillis();
        // The down event lands at x 5, y 5 inside the row, with its down time and event time both
        // set to now.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the looper 100 ms past the long-press timeout lets the view's pending
        // long-press check fire while the finger is still down.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        // The up event keeps the same down time, so the view treats both events as one gesture.
        row.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
        // Null means the lift after the long press started no activity, so the reply thread was
        // not opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // the menu's one row (own mode: delete) is there to tap
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NewLifeFeedAdminDialog");
        ((ViewGroup) menu.getDialog().findViewById(R.id.rv_admin)).getChildAt(0).performClick();
        // Idling lets the confirm dialog added by the menu click attach before the loop looks for
        // it.
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SimpleConfirmDialogFragment) {
                ((DialogFragment) fragment).getDialog().findViewById(R.id.tv_confirm_ok).performClick();
            }
        }
        RecordedRequest delete = space.request("v5/bbs/action");
        // The query must carry the feed, plus action=2 with item_id=71 for the comment just
        // confirmed.
        assertTrue(delete.getPath(), delete.getPath().contains("feed_id=301") && delete.getPath().contains("action=2&item_id=71"));
    }

    /**
     * Reads a TextView's text as a String; valueOf turns a null text into "null" instead of
     * throwing.
     */
    private static String text(View view) {
        return String.valueOf(((TextView) view).getText());
    }
}
