/*
 * Drives two timeline notification screens under Robolectric against a SpaceSession that answers
 * API paths with canned JSON. The message test loads one message for feed 31 and reads the
 * activity's private adapter by reflection. It then replies through replyTo and onTextDone, and
 * checks the recorded comment request and the OK result. The comment test lists new comments,
 * checks that a row spans the list, and checks that the bar's back control closes the screen. Each
 * test gets a fresh session that is closed afterwards, so no canned answer carries into the next
 * test.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.notification;

import android.app.Activity;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.ViewText;
import com.talvotro.welove.timeline.SpaceSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Timeline messages: the comment messages are listed and a reply goes to the feed tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineMessageActivityTest {

    /**
     * Replaced in setUp and closed in tearDown, so each test starts with no registered answers.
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

    @Test
    public void messagesAreListedAndAReplyIsSentToTheTappedFeed() throws Exception {
        // Answers are registered before the activity is built, because setup() already starts the
        // list load.
        space.answer("v5/timeline/msg_list", "{\"result\":1,\"msgs\":[{\"feed_id\":31,\"time\":1700000000,\"content\":\"好看\",\"reply_text\":\"今天\"}]}");
        space.answer("v5/comment/add", "{\"result\":1}");
        TimelineMessageActivity activity = Robolectric.buildActivity(TimelineMessageActivity.class).setup().get();
        // the emoticon panel holds only its own views, no second text field of the bar
        assertNull(activity.findViewById(R.id.ly_kvml).findViewById(R.id.et_chat));
        // Taking the recorded request first confirms the load was sent before the adapter is
        // polled.
        space.request("v5/timeline/msg_list");
        // adapter is a private field, so reflection is the only way to see how many rows the
        // response produced.
        TimelineMessageAdapter adapter = ReflectionHelpers.getField(activity, "adapter");
        TestServer.waitFor(() -> adapter.getItemCount() == 1);

        // replyTo has to come before onTextDone because it picks the feed, 31 (the message's
        // feed_id), that the sent comment carries as subject_id.
        activity.replyTo(31);
        activity.onTextDone("谢谢", 0);
        RecordedRequest add = space.request("v5/comment/add");
        // The path must hold both the tapped feed's id and the reply text in percent-encoded UTF-8
        // form.
        assertTrue(add.getPath(), add.getPath().contains("subject_id=31") && add.getPath().contains("text=%E8%B0%A2%E8%B0%A2"));
        // The result is set only after the comment response comes back, so it is polled before the
        // final assertion.
        TestServer.waitFor(() -> shadowOf(activity).getResultCode() == Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void newCommentsAreListedUnderABarThatClosesTheList() throws Exception {
        space.answer("v5/timeline/comment/getNew", "{\"result\":1,\"feeds\":[{\"feed_id\":5,\"text\":\"海边\","
                + "\"comments\":[{\"comment_id\":9,\"user_id\":2,\"new_add\":1,\"text\":\"我也喜欢\",\"time\":\"2026-01-02 10:00:00\"}]}]}");
        TimelineNotificationActivity activity = Robolectric.buildActivity(TimelineNotificationActivity.class).setup().get();
        android.view.View list = activity.findViewById(R.id.rv_timeline_notification);
        TestServer.waitFor(() -> ViewText.find(list, "我也喜欢") != null);
        // the row takes the list's width, so the commented feed sits at its right edge
        android.view.View row = ViewText.find(list, "我也喜欢");
        while (row.getParent() != list) row = (android.view.View) row.getParent();
        // The loop above climbs from the text view to the list's direct child, the whole row,
        // whose width must equal the list's.
        assertEquals(list.getWidth(), row.getWidth());

        // the bar's back control has a size and closes the list
        android.view.View back = activity.findViewById(R.id.iv_notification_back);
        assertTrue("back " + back.getWidth() + "x" + back.getHeight(), back.getWidth() > 0 && back.getHeight() > 0);
        assertFalse(activity.isFinishing());
        back.performClick();
        assertTrue(activity.isFinishing());
    }
}
