/*
 * Drives the yellow-diamond reward screen against a local test server. setUp signs a session in
 * with an access token, user 1, love space 7 and QQ as the current platform, and tearDown undoes
 * all of that. The test taps the reward button and checks that the QQ open id and access token
 * reach the pay-info request and the token store. It then waits for the claimable text in a prompt
 * dialog, confirms it, and waits for the server's reward message in a prompt.
 */
package com.talvotro.welove.games;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * QQ yellow-diamond reward: QQ login (the stand-in's local account) when no QQ token is kept, then
 * the server says a reward can be claimed and confirming claims it.
 */
@RunWith(RobolectricTestRunner.class)
public class YellowDiamondChargeActivityTest {

    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
        // The session is a shared singleton, so it is filled here and cleared in tearDown so that
        // other tests never see this user or space.
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        session.setCurUser(me);
        session.setLoveSpaceId(7L);
        // signed in to the app with QQ
        TPTokenStore.getInstance().setCurrentPlatform("qq");
    }

    @After
    public void tearDown() {
        server.shutdown();
        // The platform is reset here and the session cleared so the next test starts without QQ
        // selected.
        TPTokenStore.getInstance().setCurrentPlatform("");
        UserSpaceData.getInstance().clearAll();
    }

    /**
     * Returns the prompt text of the first SimplePromptDialogFragment that is still added, or null
     * when none is. The waits below compare with the literal on the left, so null just counts as
     * not yet matching.
     */
    private static String promptText(YellowDiamondChargeActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SimplePromptDialogFragment && fragment.isAdded()) {
                Dialog dialog = ((SimplePromptDialogFragment) fragment).getDialog();
                return ((TextView) dialog.findViewById(R.id.tv_prompt_context)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void qqLoginThenClaimableRewardIsClaimed() throws Exception {
        // Pay-info answers canReward 1 with the text the prompt must show, and reward answers with
        // the message the final prompt must carry.
        PathDispatcher answers = PathDispatcher.on(server)
                .answer("/vip/payinfo", "{\"result\":1,\"canReward\":1,\"rewardString\":\"claim 1 month\"}")
                .answer("/vip/reward", "{\"result\":1,\"message\":\"reward sent\"}");
        final YellowDiamondChargeActivity activity = Robolectric.buildActivity(YellowDiamondChargeActivity.class).setup().get();

        activity.findViewById(R.id.yellow_diamond_get_reward).performClick();
        String sent = answers.text("/v5/qqcooperation/vip/payinfo");
        // The whole sent text is the assertion message, so a failure shows exactly what went out.
        assertTrue(sent, sent.contains("local-qq-openid") && sent.contains("local-qq-access-token"));
        assertEquals("local-qq-openid", TPTokenStore.getInstance().getOpenId());
        // The reply is handled off the test thread, so the prompt is polled until it shows the
        // server's rewardString.
        TestServer.waitFor(() -> "claim 1 month".equals(promptText(activity)));

        // Clicks OK on every prompt fragment found; at this point the only one up is the
        // claimable-reward prompt, so this is the single confirmation.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SimplePromptDialogFragment) {
                ((SimplePromptDialogFragment) fragment).getDialog().findViewById(R.id.tv_promot_ok).performClick();
            }
        }
        // The confirmation must produce a request on the reward path; after that, the prompt has
        // to come to show the reply's message.
        answers.request("/v5/qqcooperation/vip/reward");
        TestServer.waitFor(() -> "reward sent".equals(promptText(activity)));
    }
}
