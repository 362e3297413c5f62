/*
 * Calls the settings and base Flutter channels of SettingFlutterActivity the way Dart would, then
 * checks the native results. These include stored settings, session changes, started intents and
 * requests seen by a fake server. setUp starts a loopback server with a path dispatcher and signs
 * in through Answers.logIn(7); tearDown stops the server and clears the session. call and send
 * wrap dispatchMethodCall so that a test gets the handler's answer, either at once or later
 * through the holder. On success, most handlers answer with their own method name.
 */
package com.talvotro.welove.flutter;

import android.content.Intent;

import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.register.Answers;
import com.talvotro.welove.register.model.LoginInfo;
import com.talvotro.welove.settings.SettingFlutterActivity;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings hub's channel handlers as the Dart side calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterBaseActivityTest {

    /**
     * Fake server whose recorded requests the tests read; tests add answers to its dispatcher.
     */
    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
        PathDispatcher.on(server);
        Answers.logIn(7);
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    /** A call from Dart on the channel; the host's answer (success value, "error:code" or "notImplemented"). */
    public static Object call(FlutterActivity activity, String channel, String method, Object arguments) {
        // Reads the holder straight after dispatch, so it sees only an answer given synchronously;
        // an answer given later shows up here as null.
        return send(activity, channel, method, arguments)[0];
    }

    /** The same, for an answer that comes later: the holder the answer is put in. */
    static Object[] send(FlutterActivity activity, String channel, String method, Object arguments) {
        // One-element holder that the Result writes into; a caller polls it when the handler
        // answers later.
        final Object[] answer = {null};
        activity.getFlutterEngine().getDartExecutor().dispatchMethodCall(channel, new MethodCall(method, arguments),
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        // Errors and notImplemented are turned into strings so that one Object
                        // slot can carry every outcome.
                        answer[0] = "error:" + errorCode;
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = "notImplemented";
                    }
                });
        return answer;
    }

    private static SettingFlutterActivity settings() {
        // setup() takes the activity through its lifecycle, so its engine and channel handlers
        // exist.
        return Robolectric.buildActivity(SettingFlutterActivity.class).setup().get();
    }

    private static Object setting(FlutterActivity activity, String method, Object arguments) {
        return call(activity, "com.talvotro/setting", method, arguments);
    }

    @Test
    public void aSwitchTurnedOffInSettingsIsStoredAndReadBack() {
        SettingFlutterActivity activity = settings();
        // The sound switch starts on so that the call visibly turns it off.
        SettingsPrefs.getInstance().setNotificationSound(true);

        // The argument "0" turns the switch off, and the handler answers with its method name.
        assertEquals("setting_openvoice", setting(activity, "setting_openvoice", "0"));

        assertFalse(SettingsPrefs.getInstance().isNotificationSound());
        // Reading back through setting_newsinfo returns a map whose "voice" entry is "0".
        assertEquals("0", ((Map<?, ?>) setting(activity, "setting_newsinfo", null)).get("voice"));
    }

    @Test
    public void logoutTellsTheServerClearsTheSessionAndRelaunches() throws Exception {
        SettingFlutterActivity activity = settings();

        assertEquals("setting_logout", setting(activity, "setting_logout", null));

        assertFalse(UserSpaceData.getInstance().isLoggedIn());
        // After logout the session is gone and the next screen started is LaunchActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        RecordedRequest logout = Answers.requestTo(server, "/v1/passport/logout");
        // The logout request body carries the signed-in session's token as access_token.
        assertTrue(logout.getBody().readUtf8().contains("access_token=space-token"));
    }

    @Test
    public void openNotificationShowsTheAppsSystemSettings() {
        SettingFlutterActivity activity = settings();

        setting(activity, "setting_open_notification", null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        // The intent opens the app-details settings page, with this package named in the data uri.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:com.talvotro.qqsweet", next.getDataString());
    }

    @Test
    public void onOppoTheNotificationSwitchOpensTheBrandsGuidePage() {
        // The brand is set before the activity is built, and for this brand the call opens a web
        // guide page instead of system settings.
        org.robolectric.shadows.ShadowBuild.setBrand("OPPO");
        SettingFlutterActivity activity = settings();

        setting(activity, "setting_open_notification", null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.talvotro.welove.views.activity.CommonWebviewActivity.class.getName(), next.getComponent().getClassName());
        // The WEB_URL extra carries the guide page, with the brand as its type parameter.
        assertEquals("http://page.couple-app.example/spaceInform?type=OPPO", next.getStringExtra("WEB_URL"));
    }

    @Test
    public void signParamsHandFlutterTheServerWithoutTrailingSlashAndTheToken() {
        Map<?, ?> params = (Map<?, ?>) call(settings(), "com.talvotro/base", "base_sigparams", null);

        String url = server.server.url("/").toString();
        // The server url ends with a slash, and the handler must drop it; substring(0, length - 1)
        // removes exactly that last character.
        assertEquals(url.substring(0, url.length() - 1), params.get("appBaseURL"));
        // accessToken is the session token that logIn set.
        assertEquals("space-token", params.get("accessToken"));
    }

    @Test
    public void theUserNumberIsTheShiftedSpaceIdGenderLetterAndLastFourDigitsOfTheUserId() {
        // The space id is the test's base offset plus 100, so the number is expected to begin with
        // "100".
        UserSpaceData.getInstance().setLoveSpaceId(985162418487296L + 100);
        UserSpaceData.SpaceUser me = UserSpaceData.getInstance().getCurUser();
        // User id 1230042 ends in 0042, the four digits the number must end with, leading zeros
        // included.
        me.setUserId(1230042L);
        // Gender 0 must come back as the female word in sexStr.
        me.setGender(0);
        UserSpaceData.getInstance().setCurUser(me);

        Map<?, ?> info = (Map<?, ?>) call(settings(), "com.talvotro/base", "base_userinfo", null);

        String number = (String) info.get("weloveNumber");
        assertTrue(number, number.startsWith("100") && number.endsWith("0042"));
        assertEquals("女", info.get("sexStr"));
    }

    @Test
    public void genderOnlyFemaleForTheExactWordAndLockPasswordSwitchesTheLock() {
        SettingFlutterActivity activity = settings();

        // Only the exact female word sets gender 0, and the other word sets 1.
        setting(activity, "setting_updateusergender", "女");
        assertEquals(0, UserSpaceData.getInstance().getCurUser().getGender());
        setting(activity, "setting_updateusergender", "男");
        assertEquals(1, UserSpaceData.getInstance().getCurUser().getGender());

        // A non-empty password turns the lock on and an empty one turns it off.
        setting(activity, "setting_lockscreenpswd", "1234");
        assertTrue(SettingsPrefs.getInstance().isScreenLockEnable());
        setting(activity, "setting_lockscreenpswd", "");
        assertFalse(SettingsPrefs.getInstance().isScreenLockEnable());
    }

    @Test
    public void aNewAvatarIsStoredAndAnswered() {
        // The arguments are the head url followed by the head photo id as text.
        java.util.ArrayList<String> details = new java.util.ArrayList<>(java.util.Arrays.asList("http://127.0.0.1:1/head.jpg", "12"));

        assertEquals("setting_updateuseravatar", setting(settings(), "setting_updateuseravatar", details));
        assertEquals("http://127.0.0.1:1/head.jpg", UserSpaceData.getInstance().getCurUser().getHeadUrl());
    }

    @Test
    public void breakUpTipCountsMatchTheNativeBreakUpDialog() {
        // The counts are set directly on the session, and the tip returns them as strings.
        UserSpaceData.getInstance().setPhotoCount(30);
        UserSpaceData.getInstance().setTimelineCount(40);

        Map<?, ?> tip = (Map<?, ?>) setting(settings(), "setting_breakuptip", null);

        // BreakRelationDialog: photo counter = photo count, record counter = timeline count
        assertEquals("30", tip.get("photo"));
        assertEquals("40", tip.get("chatRecord"));
    }

    @Test
    public void breakUpByeByeClosesTheSpaceAndKeepsTheUserSignedIn() throws Exception {
        final SettingFlutterActivity activity = settings();

        assertEquals("setting_breakupbyebye", setting(activity, "setting_breakupbyebye", null));

        // Blocks until the close request reaches the server, then polls until the reply clears the
        // space id.
        Answers.requestTo(server, "v1/space/close");
        TestServer.waitFor(() -> UserSpaceData.getInstance().getLoveSpaceId() == 0);
        // The user remains signed in after the space closes.
        assertTrue(UserSpaceData.getInstance().isLoggedIn());
    }

    @Test
    public void clearingTheChatHistoryAtTheServerReportsBackToTheCaller() throws Exception {
        // The answer is set on the shared server before the activity starts.
        PathDispatcher.on(server).answer("v1/ugc/deleteAll", "{\"result\":1}");
        SettingFlutterActivity activity = settings();
        // send is used instead of call because the answer comes only after the server replies.
        final Object[] answer = send(activity, "com.talvotro/setting", "setting_chat_history_clean", null);

        Answers.requestTo(server, "v1/ugc/deleteAll");
        // The answer echoes the method name once the deletion reply has arrived.
        TestServer.waitFor(() -> answer[0] != null);
        assertEquals("setting_chat_history_clean", answer[0]);
        // The activity also sets result code 1009 for its caller.
        assertEquals(1009, shadowOf((android.app.Activity) activity).getResultCode());
    }

    @Test
    public void aNewAvatarIsKeptForTheNextStartAndShownOnTheReLoginScreen() throws Exception {
        LoginInfo last = new LoginInfo();
        last.setPlatform("qq");
        last.setName("me");
        // A remembered last-login account lets the test see the new avatar copied into it.
        UserLocalSettings.getInstance().saveLastLoginAccount(last);

        setting(settings(), "setting_updateuseravatar", new java.util.ArrayList<>(java.util.Arrays.asList("http://img.test/new", "55")));

        // what the next start reads: the session's stored preferences (user_space)
        java.lang.reflect.Field prefs = UserSpaceData.class.getDeclaredField("prefs");
        // prefs is private, so reflection reads the preferences that the next start would load.
        prefs.setAccessible(true);
        android.content.SharedPreferences stored = (android.content.SharedPreferences) prefs.get(UserSpaceData.getInstance());
        assertEquals("http://img.test/new", stored.getString("cur.headUrl", null));
        // The photo id arrives as the text "55" and is stored as a long.
        assertEquals(55L, stored.getLong("cur.headPhotoId", 0));
        assertEquals("me", UserLocalSettings.getInstance().getLastLoginAccount().getName());
        // The remembered account keeps its name and receives the new url, read back through
        // getHade.
        assertEquals("http://img.test/new", UserLocalSettings.getInstance().getLastLoginAccount().getHade());
    }
}
