package com.talvotro.welove.invite;

import android.view.View;
import android.widget.TextView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.register.Answers;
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

/**
 * The invite screen creates a code at the server and shows it, split for reading.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
        Answers.logIn(0);
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void theCreatedCodeIsShown() throws Exception {
        PathDispatcher.on(server).answer("createInvitationCode", "{\"result\":1,\"invitationCode\":\"123456\"}");
        final InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();

        RecordedRequest request = Answers.requestTo(server, "/v1/invitation/createInvitationCode");
        assertTrue(request.getBody().readUtf8().contains("access_token=space-token"));
        final TextView code = activity.findViewById(R.id.tv_invite_code);
        // the answer was handled (the code's text starts as the layout's placeholder)
        TestServer.waitFor(() -> activity.findViewById(R.id.progressbar_invite_code).getVisibility() == View.INVISIBLE);
        assertEquals("123 456", code.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.invite_code_correct_layout).getVisibility());
    }

    @Test
    public void theShareSheetIsClosedWhenTheScreenTurns() {
        org.robolectric.android.controller.ActivityController<InviteActivity> screen =
                Robolectric.buildActivity(InviteActivity.class).setup();
        screen.get().findViewById(R.id.tv_send).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(screen.get().getSupportFragmentManager().findFragmentByTag("sharePlatformDialog") != null);

        // built again by the system, the sheet has lost its targets' filter and its listener
        screen.recreate();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(null, screen.get().getSupportFragmentManager().findFragmentByTag("sharePlatformDialog"));
    }

    @Test
    public void aRefusedCodeShowsTheErrorPanel() throws Exception {
        PathDispatcher.on(server).answer("createInvitationCode", "{\"result\":0,\"error_msg\":\"no\"}");
        final InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();

        final View error = activity.findViewById(R.id.rl_error);
        // the answer was handled (the layout starts with both panels shown)
        TestServer.waitFor(() -> activity.findViewById(R.id.progressbar_invite_code).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.invite_code_correct_layout).getVisibility());
    }
}
