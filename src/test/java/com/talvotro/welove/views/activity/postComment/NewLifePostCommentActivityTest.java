/*
 * Checks the comment screen of a life post. Typed text is saved as a draft, 确定-style publishing
 * sends the comment and clears the draft, replies go to the reply endpoint, a delete after the
 * reply prefix removes the whole prefix, and back on a restored draft does not close the screen.
 * Each test opens NewLifePostCommentActivity through open, which always adds feed 301 and tab 11,
 * and answers the needed endpoint through a SpaceSession that is closed after each test.
 */
package com.talvotro.welove.views.activity.postComment;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.life.newlife.LifeFeedDraftStore;
import com.talvotro.welove.timeline.SpaceSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Writing on a life post: the text is kept as a draft while typed, a comment is published
 * and the draft dropped; a reply goes to the reply path with its thread and target.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLifePostCommentActivityTest {

    /**
     * Logged-in space with its own server; answer and request work per path.
     */
    private SpaceSession space;

    @Before
    public void setUp() {
        space = new SpaceSession();
    }

    @After
    public void tearDown() {
        space.close();
    }

    private NewLifePostCommentActivity open(Intent extras) {
        // Feed id 301 and tab id 11 appear in every request checked below, and the caller's extras
        // are added after them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLifePostCommentActivity.class)
                .putExtra(NewLifePostCommentActivity.INTENT_KEY_FEED_ID, 301L).putExtra(NewLifePostCommentActivity.INTENT_KEY_TAB_ID, 11)
                .putExtras(extras);
        return Robolectric.buildActivity(NewLifePostCommentActivity.class, intent).setup().get();
    }

    @Test
    public void commentIsDraftedThenPublishedAndTheDraftDropped() throws Exception {
        space.answer("v5/bbs/comment/publish", "{\"result\":1}");
        NewLifePostCommentActivity activity = open(new Intent());
        ((EditText) activity.findViewById(R.id.comment_text)).setText("同意");
        // The draft is written while the text changes, with no explicit save, under draft key 1.
        assertEquals("同意", LifeFeedDraftStore.getInstance().getDraft(1));

        activity.findViewById(R.id.tv_right).performClick();
        RecordedRequest publish = space.request("v5/bbs/comment/publish");
        // Content is percent-encoded as UTF-8, so 同意 appears as %E5%90%8C%E6%84%8F between feed_id
        // and tab_id.
        assertTrue(publish.getPath(), publish.getPath().contains("feed_id=301&content=%E5%90%8C%E6%84%8F&tab_id=11"));
        // Publishing finishes the screen off the calling thread, so the test polls before reading
        // the result.
        TestServer.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A dropped draft may read as null or as an empty string, and either passes.
        assertTrue(LifeFeedDraftStore.getInstance().getDraft(1) == null || LifeFeedDraftStore.getInstance().getDraft(1).isEmpty());
    }

    @Test
    public void replyGoesToItsThreadAndTarget() throws Exception {
        space.answer("v5/bbs/comment/reply", "{\"result\":1}");
        NewLifePostCommentActivity activity = open(new Intent().putExtra(NewLifePostCommentActivity.INTENT_KEY_COMMENT_ID, 71L)
                .putExtra(NewLifePostCommentActivity.INTENT_KEY_REPLY_COMMENT_ID, 75L).putExtra(NewLifePostCommentActivity.INTENT_KEY_REPLY_USERNAME, "b"));
        EditText text = activity.findViewById(R.id.comment_text);
        // append is used so the typed text follows whatever the field already holds for the reply.
        text.append("好的");

        activity.findViewById(R.id.tv_right).performClick();
        RecordedRequest reply = space.request("v5/bbs/comment/reply");
        // The reply request must carry the thread (comment_id 71), the feed, and the comment
        // replied to (reply_to 75).
        assertTrue(reply.getPath(), reply.getPath().contains("comment_id=71&feed_id=301&reply_to=75"));
    }

    @Test
    public void backspaceAfterTheReplyPrefixDropsOnlyThePrefix() {
        NewLifePostCommentActivity activity = open(new Intent().putExtra(NewLifePostCommentActivity.INTENT_KEY_COMMENT_ID, 71L)
                .putExtra(NewLifePostCommentActivity.INTENT_KEY_REPLY_COMMENT_ID, 75L).putExtra(NewLifePostCommentActivity.INTENT_KEY_REPLY_USERNAME, "b"));
        EditText text = activity.findViewById(R.id.comment_text);
        text.append("好的");
        // The cursor is placed at offset 3, after the reply prefix and before 好的.
        text.setSelection(3);

        text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        // One delete key press must remove the whole prefix, not a single character, leaving only
        // 好的.
        assertEquals("好的", text.getText().toString());
    }

    @Test
    public void backOnARestoredDraftAsksBeforeDroppingIt() {
        // The draft is saved before the screen opens, so the screen starts with restored text.
        LifeFeedDraftStore.getInstance().saveDraft(1, "还没写完");
        NewLifePostCommentActivity activity = open(new Intent());

        activity.onBackPressed();
        // With a restored draft, back must neither finish the screen nor touch the stored draft.
        assertFalse(activity.isFinishing());
        assertEquals("还没写完", LifeFeedDraftStore.getInstance().getDraft(1));
    }
}
