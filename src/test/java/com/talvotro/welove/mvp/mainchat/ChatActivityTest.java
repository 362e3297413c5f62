package com.talvotro.welove.mvp.mainchat;


import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.chat.FakePushServer;
import com.talvotro.welove.chat.upload.service.ChatMessageSendQueueService;
import com.talvotro.welove.chat.upload.service.ChatSendQueueService;
import com.talvotro.welove.pair.chat.ChatFeedDao;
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

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * Job 43: a text typed in the chat goes through the message send queue over the push socket, and
 * the server's ack stores the feed id on the local row.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private TestServer server;
    private FakePushServer push;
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
    public void typedTextIsSentOverThePushSocketAndStoredWithTheServersFeedId() throws Exception {
        push.connect();
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        activity.getEkBar().getEtChat().setText("晚安");
        activity.getEkBar().findViewById(R.id.btn_send).performClick();

        service = FakePushServer.startService(ChatMessageSendQueueService.class, ChatSendQueueService.ACTION_SEND_CHAT);

        JSONObject text = push.next(20994).json();
        assertEquals("晚安", text.getString("text"));
        assertEquals(1L, text.getLong("from"));
        assertEquals(2L, text.getLong("to"));
        String cid = text.getString("id");

        push.ack(20994, "{\"ret\":0,\"id\":\"" + cid + "\",\"from\":1,\"to\":2,\"time\":1700000000000,\"feed_id\":\"555\"}");
        ChatFeedDao dao = new ChatFeedDao();
        // state 3: sent
        TestServer.waitFor(() -> dao.getChatFeedByCid(cid).getPoState() == 3);
        PairOrder stored = dao.getChatFeedByCid(cid);
        assertEquals(555L, stored.getFid());
        assertEquals("晚安", stored.getContent());
    }
}
