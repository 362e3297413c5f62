/*
 * Types a partner number into ChatCallNumberActivity, saves it, and checks three places it must
 * reach. These are the request recorded by a PathDispatcher on the local TestServer, the peer user
 * in the UserSpaceData session, and the result intent returned to the caller.
 * FakePushServer.pairedSession sets up the paired session before the server starts, and endSession
 * clears it after the server is shut down.
 */
package com.talvotro.welove.pair;

import android.content.Intent;
import android.widget.EditText;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.chat.FakePushServer;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The partner's phone number is saved on the server and in the local profile, and handed
 * back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCallNumberActivityTest {

    private TestServer server;

    @Before
    public void setUp() {
        FakePushServer.pairedSession();
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.shutdown();
        FakePushServer.endSession();
    }

    @Test
    public void savedNumberReachesTheServerAndTheProfile() throws Exception {
        // The answer is registered before the activity is built, so the save request finds it.
        PathDispatcher paths = PathDispatcher.on(server).answer("v1/user/lover/phone/save", "{\"result\":1}");
        ChatCallNumberActivity activity = Robolectric.buildActivity(ChatCallNumberActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.chat_setting_input_number)).append(" 13912345678 ");
        // The digits were typed with spaces around them, so the checks below also show that the
        // saved number is trimmed.
        activity.findViewById(R.id.chat_setting_save_button).performClick();

        RecordedRequest request = paths.request("v1/user/lover/phone/save");
        // URL and body are joined so the check passes whether the number travels in the query or
        // in the body.
        String sent = request.getRequestUrl() + " " + request.getBody().readUtf8();
        assertTrue(sent, sent.contains("13912345678"));
        assertEquals("13912345678", UserSpaceData.getInstance().getPeerUser().getPhoneNumber());
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        // The result code is the activity's own constant, not RESULT_OK.
        assertEquals(ChatCallNumberActivity.LOVER_NUMBER_RESULT_CODE, shadowOf(activity).getResultCode());
        assertEquals("13912345678", result.getStringExtra("number"));
    }
}
