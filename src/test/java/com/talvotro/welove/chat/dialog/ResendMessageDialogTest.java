/*
 * Sends a failed text message again through the resend dialog, using a fake push server, and
 * checks that the resend keeps the original client id. setUp opens a paired session and starts
 * both servers. The test stores a send task and marks it failed, connects the push channel, and
 * confirms the dialog. It then starts the send queue service with the resend action and acks the
 * packet that comes out. tearDown stops everything in reverse order of setUp.
 */
package com.talvotro.welove.chat.dialog;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.chat.FakePushServer;
import com.talvotro.welove.chat.upload.model.UploadTask;
import com.talvotro.welove.chat.upload.service.ChatMessageSendQueueService;
import com.talvotro.welove.chat.upload.service.ChatSendQueueService;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.pair.feed.FeedItemGenerator;
import com.talvotro.welove.pair.feed.PairOrder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Confirming the resend dialog of a failed message sends it again under its client id.
 */
@RunWith(RobolectricTestRunner.class)
public class ResendMessageDialogTest {

    private TestServer server;
    private FakePushServer push;
    /**
     * Stays null until the test starts the service, so tearDown checks it before destroying and a
     * test that fails earlier still cleans up.
     */
    private ServiceController<ChatMessageSendQueueService> service;

    @Before
    public void setUp() throws Exception {
        FakePushServer.pairedSession();
        server = new TestServer();
        push = new FakePushServer();
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        push.shutdown();
        server.shutdown();
        FakePushServer.endSession();
    }

    @Test
    public void confirmingResendsTheFailedMessage() throws Exception {
        // a text whose send failed (state 2), as the queue leaves it
        ChatFeedDao dao = new ChatFeedDao();
        PairOrder failed = FeedItemGenerator.buildSimpleFeed(0, 1L, "cid-failed", 7, "在吗", 0, 0, 1700000000000L, 0);
        UploadTask task = new UploadTask();
        task.setClientId("cid-failed");
        // Creating the task and then removing it with state 2 leaves the stored message as a
        // failed send would, so the dialog has something to resend.
        assertTrue(dao.createChatSendTask(task, failed));
        assertTrue(dao.removeChatSendTask("cid-failed", 2));
        push.connect();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ResendMessageDialog dialog = new ResendMessageDialog();
        Bundle bundle = new Bundle();
        // These arguments must match the stored message: user 1, client id cid-failed and feed
        // type 7, the same values given to buildSimpleFeed above.
        bundle.putLong("user_id", 1L);
        bundle.putString("client_id", "cid-failed");
        bundle.putInt("feed_type", 7);
        dialog.setArguments(bundle);
        dialog.showDialog(activity.getSupportFragmentManager());
        // Runs pending main-thread work so the dialog's views exist before findViewById looks up
        // the confirm button.
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.getDialog().findViewById(R.id.tv_confirm_ok).performClick());

        service = FakePushServer.startService(ChatMessageSendQueueService.class, ChatSendQueueService.ACTION_RESEND_CHAT);
        // The packet's id must be the original client id; a fresh id would fail this assertion.
        JSONObject sent = push.next(20994).json();
        assertEquals("cid-failed", sent.getString("id"));
        assertEquals("在吗", sent.getString("text"));
        push.ack(20994, "{\"ret\":0,\"id\":\"cid-failed\",\"from\":1,\"to\":2,\"time\":1700000001000,\"feed_id\":\"9\"}");
        // Polls until the stored message reaches state 3, which here follows only the matching ack
        // above.
        TestServer.waitFor(() -> dao.getChatFeedByCid("cid-failed").getPoState() == 3);
    }
}
