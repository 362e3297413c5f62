/*
 * Shows the floating chat window as a dialog fragment in a bare activity, types a reply and
 * presses send. The message send queue service is then started with the send action, and the next
 * push frame of type 20994 must carry the typed text addressed to 2. A paired session, a stub
 * server and a fake push server are set up for each test. Teardown destroys the service only when
 * a test started it, then shuts down push, the server and the session.
 */
package com.talvotro.welove.mvp.floatchat.ui;

import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.chat.FakePushServer;
import com.talvotro.welove.chat.upload.service.ChatMessageSendQueueService;
import com.talvotro.welove.chat.upload.service.ChatSendQueueService;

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

/**
 * A reply typed in the floating chat window goes out through the chat's send queue.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatChatWindowTest {

    private TestServer server;
    private FakePushServer push;
    /**
     * Stays null unless a test starts the service, which tearDown checks before destroying it.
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
    public void replyTypedInTheWindowIsSent() throws Exception {
        push.connect();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FloatChatWindow window = new FloatChatWindow();
        window.show(activity.getSupportFragmentManager(), "float_chat");
        ShadowLooper.idleMainLooper();
        // The input and the send button live in the window's dialog, so views are looked up on it
        // rather than on the activity.
        Dialog dialog = window.getDialog();

        ((EditText) dialog.findViewById(R.id.et_chat)).setText("马上回来");
        dialog.findViewById(R.id.btn_send).performClick();

        // The queue service is started only after the click, and the frame is awaited after that.
        service = FakePushServer.startService(ChatMessageSendQueueService.class, ChatSendQueueService.ACTION_SEND_CHAT);
        JSONObject text = push.next(20994).json();
        assertEquals("马上回来", text.getString("text"));
        assertEquals(2L, text.getLong("to"));
    }
}
