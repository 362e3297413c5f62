package com.talvotro.welove.life.newlife;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.rxapi.newLife.model.LifeTabModel;
import com.talvotro.welove.rxapi.newLife.response.LifeNotificationReplyResult;
import com.talvotro.welove.timeline.SpaceSession;
import com.talvotro.welove.views.activity.postComment.NewLifePostCommentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Life notifications: the replies to the user are listed, one opens its post, one is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLifeReplyNotiListFragmentTest {

    private SpaceSession space;

    @Before
    public void setUp() {
        space = new SpaceSession();
    }

    @After
    public void tearDown() {
        space.close();
    }

    private static <T> T page(NewLifeReplyNotificationActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void repliesAreListedOpenTheirPostAndCanBeDeleted() throws Exception {
        space.answer("v5/bbs/my/msg", "{\"result\":1,\"messages\":[{\"msg_id\":801,\"type\":2,\"feed_id\":301,\"item_id\":75,\"text\":\"回复你\","
                + "\"tab\":{\"tab_id\":11}},{\"msg_id\":802,\"type\":1,\"feed_id\":302,\"item_id\":76,\"text\":\"评论你\"}]}");
        space.answer("v5/bbs/msg/delete", "{\"result\":1}");
        NewLifeReplyNotificationActivity activity = Robolectric.buildActivity(NewLifeReplyNotificationActivity.class).setup().get();
        // both pages load at once (replies type 1, notices type 2), in either order
        RecordedRequest list = space.request("v5/bbs/my/msg");
        if (!list.getPath().contains("type=1")) {
            list = space.request("v5/bbs/my/msg");
        }
        assertTrue(list.getPath(), list.getPath().contains("time=0&type=1"));
        final NewLifeReplyNotiListFragment page = page(activity, NewLifeReplyNotiListFragment.class);
        List<LifeNotificationReplyResult.Messages> messages = ReflectionHelpers.getField(page, "messageList");
        TestServer.waitFor(() -> messages.size() == 2);

        page.onMessageAction(messages.get(0));
        Intent post = shadowOf(activity).getNextStartedActivity();
        Robolectric.buildActivity(NewLifeFeedActivity.class, post).setup();
        RecordedRequest detail = space.request("v5/bbs/feed/detail");
        assertTrue(detail.getPath(), detail.getPath().contains("feed_id=301") && detail.getPath().contains("tab_id=11"));

        ReflectionHelpers.callInstanceMethod(page, "deleteMessage",
                ReflectionHelpers.ClassParameter.from(LifeNotificationReplyResult.Messages.class, messages.get(1)),
                ReflectionHelpers.ClassParameter.from(int.class, 1));
        RecordedRequest delete = space.request("v5/bbs/msg/delete");
        assertTrue(delete.getPath(), delete.getPath().contains("msg_ids=802"));
        TestServer.waitFor(() -> messages.size() == 1);
    }

    @Test
    public void aNoticeOpenedForWritingRepliesToTheOneItRefersTo() throws Exception {
        space.answer("v5/bbs/my/msg", "{\"result\":1,\"messages\":[]}");
        space.answer("v5/bbs/comment/reply", "{\"result\":1}");
        NewLifeReplyNotificationActivity activity = Robolectric.buildActivity(NewLifeReplyNotificationActivity.class).setup().get();
        LifeNotificationReplyResult.Messages notice = new LifeNotificationReplyResult.Messages();
        notice.setFeedId(301);
        notice.setItemId(71);
        notice.setRefId(75);
        notice.setTab(new LifeTabModel());

        page(activity, NewLifeNotiListFragment.class).onMessageClick(notice);
        Intent write = shadowOf(activity).getNextStartedActivity();
        NewLifePostCommentActivity screen = Robolectric.buildActivity(NewLifePostCommentActivity.class, write).setup().get();
        ((EditText) screen.findViewById(R.id.comment_text)).append("好的");
        screen.findViewById(R.id.tv_right).performClick();
        RecordedRequest reply = space.request("v5/bbs/comment/reply");
        assertTrue(reply.getPath(), reply.getPath().contains("comment_id=71&feed_id=301&reply_to=75"));
    }
}
