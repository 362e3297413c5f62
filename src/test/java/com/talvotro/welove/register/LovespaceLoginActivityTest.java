/*
 * Exercises the login screen from QQ sign-in through the app server's passport/sweet/login call.
 * Tencent.setLocalAccount supplies the QQ openid and token that the screen sends, the agreement
 * checkbox must be ticked first, and PathDispatcher scripts the server's replies. The reply's
 * have_space picks the next screen: 1 loads space info and configs and relaunches LaunchActivity,
 * 0 opens InviteHomeActivity, and -2 opens LovespaceInviteActivity with the inviters. Each test
 * polls for the started activity, then checks what landed in the UserSpaceData and
 * UserLocalSettings singletons.
 */
package com.talvotro.welove.register;

import android.content.Intent;

import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * QQ login, then the love-space login at the app's server, routed by haveSpace.
 */
@RunWith(RobolectricTestRunner.class)
public class LovespaceLoginActivityTest {

    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
        // Every test starts with a QQ account holding both an openid and a token; the token-less
        // test overrides this with an empty token.
        Tencent.setLocalAccount("qq-open-1", "qq-token-1", "7776000");
        // the agreement not yet accepted on this device (the settings outlive a test in this JVM)
        UserLocalSettings.getInstance().setFirstUserConfirm(false);
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    /**
     * setup() runs the activity through create, start and resume, so its views exist before the
     * test clicks them.
     */
    private LovespaceLoginActivity open() {
        return Robolectric.buildActivity(LovespaceLoginActivity.class).setup().get();
    }

    /**
     * Builds a successful login reply in which only have_space and love_space_id vary. For
     * example, login(1, 7) yields have_space 1 and love_space_id 7, and the first test expects
     * space 7 to be loaded from that.
     */
    private static String login(int haveSpace, long spaceId) {
        return "{\"result\":1,\"access_token\":\"space-token\",\"expire_in\":7200,\"user_id\":11,"
                + "\"love_space_id\":" + spaceId + ",\"have_space\":" + haveSpace + ",\"user_name\":\"me\"}";
    }

    @Test
    public void qqLoginSavesTheSessionLoadsTheSpaceAndRelaunches() throws Exception {
        PathDispatcher.on(server)
                .answer("passport/sweet/login", login(1, 7))
                .answer("space/getInfo", "{\"result\":1,\"space\":{\"love_space_id\":7,\"loveSpaceName\":\"us\"},"
                        + "\"users\":[{\"user_id\":11,\"user_name\":\"me\"},{\"user_id\":12,\"user_name\":\"you\"}]}")
                .answer("user/config/list", "{\"result\":1,\"configs\":[{\"sub_type\":30001,\"config\":1}]}");
        // Seeds config 30004 with 5 even though the server's config list omits it. The later
        // assertion reading 0 then shows that the stored configs are replaced by the server's
        // list, not merged with it.
        UserLocalSettings.getInstance().setUserSettingConfig(30004, 5);
        final LovespaceLoginActivity activity = open();
        // The agreement box must be ticked first; without it the QQ click sends nothing, as
        // withoutTheAgreementTickedNoLoginStarts checks.
        activity.findViewById(R.id.iv_checkbox).performClick();
        activity.findViewById(R.id.lovespace_login_qq).performClick();

        RecordedRequest request = Answers.requestTo(server, "passport/sweet/login");
        assertTrue(request.getPath(), request.getPath().contains("platform=qq"));
        assertTrue(request.getPath().contains("platform_token=qq-token-1"));
        assertTrue(request.getPath().contains("platform_uid=qq-open-1"));

        final Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LaunchActivity.class.getName(), next[0].getComponent().getClassName());
        UserSpaceData session = UserSpaceData.getInstance();
        assertEquals("space-token", session.getAccessToken());
        assertEquals(7L, session.getLoveSpaceId());
        // The peer comes from the users list of space/getInfo. Of user ids 11 and 12, 11 is the
        // logged-in user from the login reply, so 12 must become the peer.
        assertEquals(12L, session.getPeerUser().getUserId());
        // the user's configs are kept; the public-share type the server left out reads as 0
        TestServer.waitFor(() -> UserLocalSettings.getInstance().getUserSettingConfig(30001) == 1);
        assertEquals(0, UserLocalSettings.getInstance().getUserSettingConfig(30004));
    }

    @Test
    public void withoutTheAgreementTickedNoLoginStarts() throws Exception {
        LovespaceLoginActivity activity = open();
        // no app bar lies over the login buttons (the screen runs under AppTheme.NoActionBar)
        assertNull(activity.getSupportActionBar());
        activity.findViewById(R.id.lovespace_login_qq).performClick();
        // Runs the queued main-looper work so that any login the click had posted would already
        // have reached the server before the check.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(Answers.sent(server, "passport/sweet/login"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anAccountWithoutSpaceGoesToTheInviteHome() throws Exception {
        PathDispatcher.on(server).answer("passport/sweet/login", login(0, 0));
        final LovespaceLoginActivity activity = open();
        activity.findViewById(R.id.iv_checkbox).performClick();
        activity.findViewById(R.id.lovespace_login_qq).performClick();

        final Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(InviteHomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(UserSpaceData.getInstance().isLoggedIn());
    }

    @Test
    public void anInvitedAccountGoesToTheInvitationWithItsInviters() throws Exception {
        // have_space -2 with head_pic and an inviters array; both of those fields are expected to
        // reach the invite screen as intent extras.
        PathDispatcher.on(server).answer("passport/sweet/login", "{\"result\":1,\"access_token\":\"space-token\",\"user_id\":11,"
                + "\"have_space\":-2,\"head_pic\":\"http://img.test/me\",\"inviters\":[{\"user_id\":12,\"user_name\":\"you\"}]}");
        final LovespaceLoginActivity activity = open();
        activity.findViewById(R.id.iv_checkbox).performClick();
        activity.findViewById(R.id.lovespace_login_qq).performClick();

        final Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LovespaceInviteActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(1, next[0].getIntExtra("invite_type", 0));
        assertEquals("http://img.test/me", next[0].getStringExtra("my_avatar"));
        // The inviters extra comes back as a serialized List, cast unchecked to read the first
        // inviter's user id.
        assertEquals(12L, ((java.util.List<com.talvotro.welove.model.receive.spaceinfo.Users>) next[0].getSerializableExtra("inviters")).get(0).getUserId());
    }

    @Test
    public void aQqSignInWithoutTokenFailsWithoutServerLogin() throws Exception {
        // An empty platform token makes the QQ step itself fail, before any request to the app
        // server.
        Tencent.setLocalAccount("qq-open-1", "", "7776000");
        LovespaceLoginActivity activity = open();
        activity.findViewById(R.id.iv_checkbox).performClick();
        activity.findViewById(R.id.lovespace_login_qq).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        // The failure surfaces as a toast with the auth-failed string, and the server log must
        // show no login call.
        assertEquals(activity.getString(R.string.str_login_auth_failed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(Answers.sent(server, "passport/sweet/login"));
    }
}
