package com.talvotro.welove;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.talvotro.welove.dialog.LovespacePrivacyDialogFragment;
import com.talvotro.welove.dialog.LovespacePrivacyOutDialogFragment;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.register.InviteHomeActivity;
import com.talvotro.welove.register.LovespaceLoginActivity;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.activity.CommonWebviewActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch router's other branches (LaunchTest has privacy → login and paired → main cover), the
 * splash ad config, the hot patch and the deep links.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private TestServer server;

    /** Answers by path: the splash ad config, the hot-patch check, the patch file; else a plain success. */
    private PathDispatcher paths;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        paths = PathDispatcher.on(server).answer("v5/app/android/fix", "{\"result\":1,\"need_fix\":0}")
                .answer("/patch/", request -> new MockResponse().setBody("PATCH"));
        // a start after other screens of this JVM's tests: the splash shows only on the first one
        Field count = LaunchActivity.class.getDeclaredField("launchActivityCreateCount");
        count.setAccessible(true);
        count.setInt(null, 0);
        // a fresh install: consent not yet asked
        UserLocalSettings.getInstance().setPrivacyDialogShown(true);
        UserLocalSettings.getInstance().setNeedPrivacyDialogOut(false);
    }

    @After
    public void tearDown() {
        UserSpaceData.getInstance().clearAll();
        server.shutdown();
    }

    private RecordedRequest requestTo(String path) throws InterruptedException {
        for (RecordedRequest request; (request = server.server.takeRequest(20, TimeUnit.SECONDS)) != null; ) {
            if (request.getPath().contains(path)) {
                return request;
            }
        }
        throw new AssertionError("no request to " + path);
    }

    private static void logIn(long loveSpaceId) {
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        session.setCurUser(me);
        session.setLoveSpaceId(loveSpaceId);
        // the settings outlive a test in this JVM: no splash ad shown within the last second
        UserLocalSettings.getInstance().setOpenAdTime(0);
    }

    private static LaunchActivity launch(Intent intent) {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return activity;
    }

    private static Intent splashless() {
        return LaunchIntentHelper.buildLaunchIntent(RuntimeEnvironment.getApplication(), false);
    }

    /** The tap on a MiPush notification: the launch screen with the message's content. */
    private static Intent miPushTap(String content) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(content);
        return new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class).putExtra("key_message", message);
    }

    private static <T> T fragment(LaunchActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void unpairedUserGoesToInviteHome() {
        logIn(0L);
        UserSpaceData.getInstance().setHaveSpace(0);

        Intent next = shadowOf(launch(splashless())).getNextStartedActivity();
        assertEquals(InviteHomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusingPrivacyShowsOutDialogWhoseRefusalEndsTheApp() {
        LaunchActivity activity = launch(splashless());
        Dialog privacy = ((DialogFragment) fragment(activity, LovespacePrivacyDialogFragment.class)).getDialog();
        // a readable window: at least 280dp wide
        assertTrue(privacy.getWindow().getDecorView().getWidth() >= 280 * activity.getResources().getDisplayMetrics().density);
        assertTrue(privacy.findViewById(R.id.tv_confirm_cancel).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(UserLocalSettings.getInstance().isNeedPrivacyDialogOut());
        assertTrue(UserLocalSettings.getInstance().isPrivacyDialogShown());
        LovespacePrivacyOutDialogFragment out = fragment(activity, LovespacePrivacyOutDialogFragment.class);
        assertNotNull("out dialog after a refusal", out);
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(out.getDialog().findViewById(R.id.tv_confirm_cancel).performClick());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeingInTheOutDialogRecordsConsentAndGoesToLogin() {
        UserLocalSettings.getInstance().setNeedPrivacyDialogOut(true);
        LaunchActivity activity = launch(splashless());

        LovespacePrivacyOutDialogFragment out = fragment(activity, LovespacePrivacyOutDialogFragment.class);
        assertTrue(out.getDialog().findViewById(R.id.tv_confirm_ok).performClick());

        assertFalse(UserLocalSettings.getInstance().isPrivacyDialogShown());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LovespaceLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusedOnceShowsOutDialogAtOnceOnTheNextStart() {
        UserLocalSettings.getInstance().setNeedPrivacyDialogOut(true);

        LaunchActivity activity = launch(splashless());

        assertNull(fragment(activity, LovespacePrivacyDialogFragment.class));
        assertNotNull(fragment(activity, LovespacePrivacyOutDialogFragment.class));
    }

    @Test
    public void splashAdConfigOfTheStartIsAskedAndItsPlaceShownBeforeTheMainCover() throws Exception {
        logIn(7L);
        paths.answer("v5/ad/game/config", "{\"result\":1,\"config_list\":[[{\"priority\":1,\"place_code\":\"1300\",\"ad_id\":\"x\"},"
                + "{\"priority\":5,\"place_code\":\"1701\",\"ad_id\":\"gdt-1\"}]]}");

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(requestTo("v5/ad/game/config").getPath().contains("game_code=9"));
        View container = activity.findViewById(R.id.splash_container);
        TestServer.waitFor(() -> container.getLayoutParams().height > 0);

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // the highest priority place (GDT, "17") was asked; the stand-in has no ad, so the start goes on
        assertTrue(UserLocalSettings.getInstance().getOpenAdTime() > 0);
        assertEquals(View.GONE, container.getVisibility());
        // the failed ad is reported to the analytics log
        TestServer.waitFor(() -> paths.all("/v1/log").stream().anyMatch(log -> log.getBody().clone().readUtf8().contains("gdt-1")));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainCoverActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashAdPlaceOfNoKnownKindStillLeadsToTheMainCover() throws Exception {
        logIn(7L);
        paths.answer("v5/ad/game/config", "{\"result\":1,\"config_list\":[[{\"priority\":5,\"place_code\":\"1901\",\"ad_id\":\"y-1\"}]]}");

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        requestTo("v5/ad/game/config");
        View container = activity.findViewById(R.id.splash_container);
        TestServer.waitFor(() -> container.getLayoutParams().height > 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the start stays on the launch screen", next);
        assertEquals(MainCoverActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void hotPatchTheServerOffersIsDownloadedToTheTinkerPatchFile() throws Exception {
        logIn(7L);
        paths.answer("v5/app/android/fix", "{\"result\":1,\"need_fix\":1,\"patch_url\":\"" + server.server.url("/patch/p.apk") + "\"}");

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        launch(splashless());

        assertTrue(requestTo("v5/app/android/fix").getPath().contains("random_id="));
        File patch = new File(DiskUtil.getDiskDataDir(RuntimeEnvironment.getApplication()), "tinker_patch.apk");
        TestServer.waitFor(() -> patch.length() == 5);
    }

    @Test
    public void loveLifeDeepLinkCarriesTheFeedToTheMainCover() {
        logIn(7L);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("welove://loveLife?feedId=42"));

        Intent next = shadowOf(launch(link)).getNextStartedActivity();

        assertEquals(MainCoverActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(42L, next.getLongExtra(NewLifeFeedActivity.INTENT_FEED_ID, 0));
        assertEquals(NewLifeFeedActivity.class.getName(), LaunchIntentHelper.getTargetClassName(next));
    }

    @Test
    public void chatDeepLinkOpensTheMainCoverWithChatOnTop() {
        logIn(7L);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("welove://chat"));

        Intent next = shadowOf(launch(link)).getNextStartedActivity();

        assertEquals(MainCoverActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.talvotro.welove.mvp.mainchat.ChatActivity", LaunchIntentHelper.getTargetClassName(next));
    }

    @Test
    public void miPushTapOfAWebNoticeOpensItsLinkOverTheMainCover() {
        logIn(7L);
        Intent tap = miPushTap("type%3D20003%2Cextension%3D%7B%22link%22%3A%22http%3A%2F%2F127.0.0.1%2Fnews%22%7D");

        Intent next = shadowOf(launch(tap)).getNextStartedActivity();

        assertEquals(MainCoverActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CommonWebviewActivity.class.getName(), LaunchIntentHelper.getTargetClassName(next));
        assertEquals("http://127.0.0.1/news", next.getStringExtra("push_object_content"));
    }

    @Test
    public void pushTapWhileTheStartIsOpenRoutesToChat() {
        logIn(7L);
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class, splashless()).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        shadowOf(controller.get()).getNextStartedActivity();
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        tap.putExtra("push_type", 17);

        controller.pause().newIntent(tap).resume();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainCoverActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.talvotro.welove.mvp.mainchat.ChatActivity", LaunchIntentHelper.getTargetClassName(next));
    }

    @Test
    public void miPushTapWhileTheStartIsOpenKeepsItsTarget() {
        logIn(7L);
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class, splashless()).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        shadowOf(controller.get()).getNextStartedActivity();
        Intent tap = miPushTap("type%3D17");

        controller.pause().newIntent(tap).resume();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.talvotro.welove.mvp.mainchat.ChatActivity", LaunchIntentHelper.getTargetClassName(next));
    }

    @Test
    public void pushTapWhileTheSplashStartIsOpenRoutesToChat() {
        logIn(7L);
        paths.answer("v5/ad/game/config", "{\"result\":1,\"config_list\":[]}");
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        shadowOf(controller.get()).getNextStartedActivity();
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class);
        tap.putExtra("push_type", 17);

        // no splash ad to show: the start goes on at once, with the tap's target
        controller.pause().newIntent(tap);

        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.talvotro.welove.mvp.mainchat.ChatActivity", LaunchIntentHelper.getTargetClassName(next));
    }

    @Test
    public void miPushTapOfAPlainTextMessageStillLeadsToTheMainCover() {
        logIn(7L);
        Intent tap = miPushTap("%E4%BD%A0%E6%9C%89%E4%B8%80%E6%9D%A1%E6%96%B0%E6%B6%88%E6%81%AF");

        Intent next = shadowOf(launch(tap)).getNextStartedActivity();

        assertEquals(MainCoverActivity.class.getName(), next.getComponent().getClassName());
    }
}
