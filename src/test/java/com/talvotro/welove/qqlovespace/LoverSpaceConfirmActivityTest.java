/*
 * Confirms a couple handed over from QQ through LoverSpaceConfirmActivity. The intent carries both
 * partners' openid, nickname and gender. The confirm button sends qqCoupleRegister, and space 9
 * from its answer is loaded through space/getInfo. LoverSpaceNotifyActivity must then open, and
 * UserSpaceData must show that both answers were applied.
 */
package com.talvotro.welove.qqlovespace;

import android.content.Intent;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.register.Answers;
import com.talvotro.welove.tools.SDKInitUtil;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The couple handed over from QQ is registered at the server, its space loaded, then notified.
 */
@RunWith(RobolectricTestRunner.class)
public class LoverSpaceConfirmActivityTest {

    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
        // started with the other SDKs once the privacy terms are accepted
        SDKInitUtil.initQQLoveSpaceData();
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void confirmingRegistersTheCoupleAndLoadsTheirSpace() throws Exception {
        // The register answer gives the session: token, space 9 and user 11. The space answer
        // lists users 11 and 12, so 12, named you, is the peer checked at the end.
        PathDispatcher.on(server)
                .answer("qqCoupleRegister", "{\"result\":1,\"accessToken\":\"space-token\",\"expireIn\":7200,\"loveSpaceId\":9,\"userId\":11}")
                .answer("space/getInfo", "{\"result\":1,\"space\":{\"love_space_id\":9},"
                        + "\"users\":[{\"userId\":11,\"userName\":\"me\"},{\"userId\":12,\"userName\":\"you\"}]}");
        // FROM_LAUNCH is false; GENDER is 1 for the user and LOVER_GENDER 0 for the partner.
        Intent intent = new Intent().putExtra(LoverSpaceConfirmActivity.FROM_LAUNCH, false)
                .putExtra(LoverSpaceConfirmActivity.OPENID, "qq-me").putExtra(LoverSpaceConfirmActivity.LOVER_OPENID, "qq-you")
                .putExtra(LoverSpaceConfirmActivity.NICKNAME, "me").putExtra(LoverSpaceConfirmActivity.LOVER_NICKNAME, "you")
                .putExtra(LoverSpaceConfirmActivity.GENDER, 1).putExtra(LoverSpaceConfirmActivity.LOVER_GENDER, 0);
        final LoverSpaceConfirmActivity activity = Robolectric.buildActivity(LoverSpaceConfirmActivity.class, intent).setup().get();
        activity.findViewById(R.id.confirm_button).performClick();

        String body = Answers.requestTo(server, "/v1/passport/connect/qqCoupleRegister").getBody().readUtf8();
        // Both openids are checked on their own. lover_platform_uid=qq-you also contains
        // platform_uid=qq-you, so only the second term proves the user's own openid was sent.
        assertTrue(body, body.contains("lover_platform_uid=qq-you") && body.contains("platform_uid=qq-me"));
        // A one-element array lets the lambda hand the started intent out of the wait.
        final Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LoverSpaceNotifyActivity.class.getName(), next[0].getComponent().getClassName());
        // Space 9 and the peer's name can only come from the two answers, so both were applied by
        // the time the notify screen was checked.
        assertEquals(9L, UserSpaceData.getInstance().getLoveSpaceId());
        assertEquals("you", UserSpaceData.getInstance().getPeerUser().getUserName());
    }
}
