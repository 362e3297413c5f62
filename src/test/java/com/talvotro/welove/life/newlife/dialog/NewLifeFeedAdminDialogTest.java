package com.talvotro.welove.life.newlife.dialog;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.life.newlife.NewLifeCommentActivity;
import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.life.newlife.NewLifeHotCommentsActivity;
import com.talvotro.welove.life.newlife.bean.AdminOpCodes;
import com.talvotro.welove.rxapi.newLife.model.LifeComment;
import com.talvotro.welove.rxapi.newLife.model.Replies;
import com.talvotro.welove.timeline.SpaceSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Life moderation: a moderator's long press on a reply offers the admin delete, which is
 * sent as an admin action and reloads the thread.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLifeFeedAdminDialogTest {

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
    public void moderatorDeletesAReplyThroughTheAdminAction() throws Exception {
        space.answer("v5/bbs/reply/list", "{\"result\":1,\"replies\":[{\"reply_id\":91,\"user_id\":9,\"name\":\"b\",\"content\":\"广告\"}]}");
        space.answer("v5/bbs/admin/action", "{\"result\":1}");
        LifeComment comment = new LifeComment();
        comment.setCommentId(71);
        LifeComment.Content text = new LifeComment.Content();
        text.setTxt("楼主好");
        comment.setContent(Collections.singletonList(text));
        AdminOpCodes codes = new AdminOpCodes();
        codes.setOpCodes(Collections.singletonList(2));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLifeCommentActivity.class)
                .putExtra(NewLifeCommentActivity.INTENT_KEY_FEED_ID, 301L).putExtra(NewLifeCommentActivity.INTENT_KEY_TAB_ID, 11)
                .putExtra(NewLifeCommentActivity.INTENT_KEY_LIFE_COMMENT, comment).putExtra(NewLifeCommentActivity.INTENT_KEY_ADMIN_ACTION, codes);
        NewLifeCommentActivity activity = Robolectric.buildActivity(NewLifeCommentActivity.class, intent).setup().get();
        RecordedRequest replies = space.request("v5/bbs/reply/list");
        assertTrue(replies.getPath(), replies.getPath().contains("comment_id=71&feed_id=301"));

        Replies reply = new Replies();
        reply.setReplyId(91);
        reply.setUserId(9);
        activity.onItemLongClickListener(reply, 0);
        ShadowLooper.idleMainLooper();
        NewLifeFeedAdminDialog dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewLifeFeedAdminDialog) {
                dialog = (NewLifeFeedAdminDialog) fragment;
            }
        }
        assertNotNull(dialog);
        dialog.onActionClick(R.id.ab_group_delete_current_id);

        RecordedRequest action = space.request("v5/bbs/admin/action");
        assertTrue(action.getPath(), action.getPath().contains("feed_id=301&tab_id=11&action=2&item_id=91"));
        space.request("v5/bbs/reply/list");
    }

    @Test
    public void theMenuIsClosedWhenTheScreenTurns() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewLifeFeedActivity.class).putExtra(NewLifeFeedActivity.INTENT_FEED_ID, 301L);
        ActivityController<NewLifeFeedActivity> feed = Robolectric.buildActivity(NewLifeFeedActivity.class, open).setup();
        LifeComment comment = new LifeComment();
        comment.setUserId(1);
        feed.get().onItemLongClickListener(comment, 0);
        ShadowLooper.idleMainLooper();

        // built again by the system, the menu has lost its op codes and its listener
        feed.recreate();
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : feed.get().getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof NewLifeFeedAdminDialog);
        }
    }

    @Test
    public void aLongPressOnAHotCommentOffersTheReport() {
        NewLifeHotCommentsActivity hot = Robolectric.buildActivity(NewLifeHotCommentsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewLifeHotCommentsActivity.class).putExtra("feedId", 301L)).setup().get();
        LifeComment comment = new LifeComment();
        comment.setUserId(9);
        hot.onItemLongClickListener(comment, 0);
        ShadowLooper.idleMainLooper();
        boolean shown = false;
        for (Fragment fragment : hot.getSupportFragmentManager().getFragments()) {
            shown |= fragment instanceof NewLifeFeedAdminDialog;
        }
        assertTrue(shown);
    }
}
