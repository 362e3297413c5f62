/*
 * Exercises PushChatSendQueue against a fake push server and the local chat database. setUp
 * connects the push channel before it creates the queue. It also records every listener callback
 * as a string in events, so each test can assert both the packets sent and the order of the
 * callbacks. A test feeds the queue new items with setChatItem, or restores stored tasks with
 * setTaskId. It then reads packets with push.next and answers them with push.ack. Tests wait on
 * events or on the database because acks are handled off the test thread.
 */
package com.talvotro.welove.chat.upload.sendqueue;

import com.talvotro.welove.TestServer;
import com.talvotro.welove.chat.FakePushServer;
import com.talvotro.welove.chat.upload.dao.ChatSendTaskListener;
import com.talvotro.welove.chat.upload.model.ChatSendItem;
import com.talvotro.welove.chat.upload.model.UploadTask;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.pair.feed.FeedItemGenerator;
import com.talvotro.welove.pair.feed.PairOrder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The send queue's rules: which acks finish a task, retries, restored tasks and read receipts.
 */
@RunWith(RobolectricTestRunner.class)
public class PushChatSendQueueTest {

    private TestServer server;
    private FakePushServer push;
    private PushChatSendQueue queue;
    /**
     * Holds callback names in the order they arrive; failures carry their error code, for example
     * "failed 500".
     */
    private final List<String> events = new ArrayList<>();
    private ChatFeedDao dao;

    @Before
    public void setUp() throws Exception {
        FakePushServer.pairedSession();
        server = new TestServer();
        push = new FakePushServer();
        push.connect();
        dao = new ChatFeedDao();
        queue = new PushChatSendQueue();
        queue.addListener(new ChatSendTaskListener() {
            @Override
            public void onChatSendTaskCreated(ChatSendItem item, boolean resend) {
                events.add("created");
            }

            @Override
            public void onChatSendTaskCreateFailed(ChatSendItem item, boolean resend) {
                events.add("createFailed");
            }

            @Override
            public void onChatSendTaskUpdated(ChatSendItem item, boolean resend) {
                events.add("updated");
            }

            @Override
            public void onChatSentSuccess(ChatSendItem item, boolean resend) {
                events.add("success");
            }

            @Override
            public void onChatSentFailed(ChatSendItem item, boolean resend, int errorCode) {
                events.add("failed " + errorCode);
            }
        });
    }

    @After
    public void tearDown() {
        queue.release();
        push.shutdown();
        server.shutdown();
        FakePushServer.endSession();
    }

    /**
     * Builds a text item (item type 0) from user 1 with the given client id, on the same feed type
     * and timestamp that the stored-task test uses.
     */
    private static ChatSendItem text(String cid, String content) {
        ChatSendItem item = new ChatSendItem();
        item.setItemType(0);
        item.setItemData(FeedItemGenerator.buildSimpleFeed(0, 1L, cid, 7, content, 0, 0, 1700000000000L, 0));
        return item;
    }

    /**
     * Builds an ack's JSON. For example, ack("c1", 1, 2, 0, "222") gives ret 0, id c1, from 1, to
     * 2 and feed_id "222", and the queue stores that feed_id as the message's fid 222.
     */
    private static String ack(String cid, long from, long to, int ret, String feedId) {
        return "{\"ret\":" + ret + ",\"id\":\"" + cid + "\",\"from\":" + from + ",\"to\":" + to
                + ",\"time\":1700000000000,\"feed_id\":\"" + feedId + "\"}";
    }

    @Test
    public void ackOfAnotherCoupleOrAnotherTypeIsIgnored() throws Exception {
        queue.setChatItem(text("c1", "hi"));
        push.next(20994);

        push.ack(20994, ack("c1", 9, 2, 0, "111"));   // from someone else
        push.ack(20996, ack("c1", 1, 2, 0, "112"));   // answers an audio packet
        // Only this ack matches both the session's couple (from 1 to 2) and the packet type the
        // text went out on. So the stored fid must be 222, not 111 or 112, and the events must
        // hold nothing between created and success.
        push.ack(20994, ack("c1", 1, 2, 0, "222"));
        TestServer.waitFor(() -> events.contains("success"));
        assertEquals(222L, dao.getChatFeedByCid("c1").getFid());
        assertEquals(Arrays.asList("created", "success"), events);
    }

    @Test
    public void serverErrorIsRetriedAfterThreeSecondsAndAnswer501CountsAsDelivered() throws Exception {
        queue.setChatItem(text("c2", "hi"));
        push.next(20994);
        // Taken after the send and before the refusal, so the gap measured below covers the
        // queue's wait before retrying.
        long refused = System.currentTimeMillis();
        push.ack(20994, ack("c2", 1, 2, 500, "0"));

        JSONObject again = push.next(20994).json();
        assertEquals("c2", again.getString("id"));
        // The bound is 2900 ms, a little under three seconds, so small timer slack does not fail
        // the test.
        assertTrue(System.currentTimeMillis() - refused >= 2900);
        // The retry count is kept on the stored task, so after one refused send it reads 1.
        assertEquals(1, dao.getChatSendTaskList(0).get(0).getRetryTime());

        // After a 501 the test expects no further send: the message reaches state 3 and takes fid
        // 7 from this ack.
        push.ack(20994, ack("c2", 1, 2, 501, "7"));
        TestServer.waitFor(() -> dao.getChatFeedByCid("c2").getPoState() == 3);
        assertEquals(7L, dao.getChatFeedByCid("c2").getFid());
    }

    @Test
    public void unsentTasksStoredBeforeARestartAreSentInOrder() throws Exception {
        for (String cid : new String[] {"old1", "old2"}) {
            PairOrder order = FeedItemGenerator.buildSimpleFeed(0, 1L, cid, 7, cid, 0, 0, 1700000000000L, 0);
            UploadTask task = new UploadTask();
            task.setClientId(cid);
            assertTrue(dao.createChatSendTask(task, order));
        }

        // With 0, the queue starts from the stored tasks that getChatSendTaskList(0) returns
        // rather than from a new item; old1 must come out before old2.
        queue.setTaskId(0);
        assertEquals("old1", push.next(20994).json().getString("id"));
        push.ack(20994, ack("old1", 1, 2, 0, "1"));
        assertEquals("old2", push.next(20994).json().getString("id"));
        push.ack(20994, ack("old2", 1, 2, 0, "2"));
        // Once every task is acked, the list reads back as null, not as an empty list.
        TestServer.waitFor(() -> dao.getChatSendTaskList(0) == null);
        assertEquals(3, dao.getChatFeedByCid("old2").getPoState());
    }

    @Test
    public void readReceiptSendsEachClientIdOnceAndClearsItsTask() throws Exception {
        ChatSendItem receipt = new ChatSendItem();
        receipt.setItemType(2);
        receipt.setReadClientIds(new ArrayList<>(Arrays.asList("p1", "p2")));
        queue.setChatItem(receipt);
        ChatSendItem duplicate = new ChatSendItem();
        duplicate.setItemType(2);
        duplicate.setReadClientIds(new ArrayList<>(Arrays.asList("p2")));
        // The second receipt repeats p2, yet the single packet below holds only two ids, so a
        // repeated client id is sent once.
        queue.setChatItem(duplicate);

        // Both receipts go out in one packet, from user 1 to user 2 of the paired session.
        JSONObject sent = push.next(21013).json();
        assertEquals(1L, sent.getLong("from"));
        assertEquals(2L, sent.getLong("to"));
        JSONArray ids = sent.getJSONArray("client_ids");
        assertEquals(2, ids.length());
        // Until the receipt is acked, it is kept as exactly one stored task in list 1.
        assertEquals(1, dao.getChatSendTaskList(1).size());

        // The ack echoes the packet's own id, which the queue generated, not any of the client
        // ids.
        push.ack(21013, "{\"ret\":0,\"id\":\"" + sent.getString("id") + "\",\"from\":1,\"to\":2}");
        TestServer.waitFor(() -> events.contains("success"));
        assertEquals(null, dao.getChatSendTaskList(1));
    }
}
