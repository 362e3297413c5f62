package com.talvotro.welove.mvp.mainchat;

import android.content.Intent;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.chat.FakePushServer;
import com.talvotro.welove.chat.upload.service.ChatMessageSendQueueService;
import com.talvotro.welove.chat.upload.service.ChatSendQueueService;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.pair.feed.PairOrder;
import com.talvotro.welove.user.UserSpaceData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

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
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        session.setCurUser(me);
        UserSpaceData.SpaceUser peer = new UserSpaceData.SpaceUser();
        peer.setUserId(2L);
        session.setPeerUser(peer);
        session.setLoveSpaceId(7L);
        session.setVerifiedPhone("13800000000");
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
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void typedTextIsSentOverThePushSocketAndStoredWithTheServersFeedId() throws Exception {
        push.connect();
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        activity.getEkBar().getEtChat().setText("晚安");
        activity.getEkBar().findViewById(R.id.btn_send).performClick();

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (sent != null && !ChatSendQueueService.ACTION_SEND_CHAT.equals(sent.getAction())) {
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertNotNull("the text went to the message send queue", sent);
        service = Robolectric.buildService(ChatMessageSendQueueService.class, sent).create().startCommand(0, 1);

        JSONObject text = push.next(20994).json();
        assertEquals("晚安", text.getString("text"));
        assertEquals(1L, text.getLong("from"));
        assertEquals(2L, text.getLong("to"));
        String cid = text.getString("id");

        push.ack(20994, "{\"ret\":0,\"id\":\"" + cid + "\",\"from\":1,\"to\":2,\"time\":1700000000000,\"feed_id\":\"555\"}");
        ChatFeedDao dao = new ChatFeedDao();
        TestServer.waitFor(() -> dao.getChatFeedByCid(cid) != null && dao.getChatFeedByCid(cid).getFid() == 555L);
        PairOrder stored = dao.getChatFeedByCid(cid);
        assertEquals("晚安", stored.getContent());
    }
}
