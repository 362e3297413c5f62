/*
 * Robolectric tests for the server pop-up on the main screen. popUp feeds a push notice straight
 * into a PushDownstreamManager, then starts MainCoverActivity through the launch forward intent.
 * It waits for a SimpleConfirmDialogFragment to be attached, and the server answers the pop-window
 * path with a title, content and redirect URL. One test checks that the request carried the sub
 * type and that confirming starts the web page with that URL; the other measures the dialog's card
 * and its buttons.
 */
package com.talvotro.welove.mvp.maincover.base;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.push.connection.PushDownstreamManager;
import com.talvotro.welove.push.message.NotificationPacket;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A server pop-up: a custom notice (push type 20001) makes the main screen ask
 * v1/app/popWindow for its sub type and show the answer; confirming opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainBaseFragmentPopUpTest {

    /**
     * Made in setUp and shut down in tearDown, together with the session the test writes.
     */
    private TestServer server;
    private PathDispatcher paths;

    @Before
    public void setUp() {
        server = new TestServer();
        // The redirect points at port 9 on the loopback address. It is only compared with the
        // extra of the started intent.
        paths = PathDispatcher.on(server).answer("v1/app/popWindow", "{\"result\":1,\"window_type\":1,\"title\":\"Qixi\","
                + "\"content\":\"A gift for two\",\"redirect_url\":\"http://127.0.0.1:9/qixi\"}");
        // The same paired session that Paired writes: user 1, partner 2, space 7.
        UserSpaceData session = UserSpaceData.getInstance();
        session.setAccessToken("token");
        UserSpaceData.SpaceUser me = new UserSpaceData.SpaceUser();
        me.setUserId(1L);
        session.setCurUser(me);
        UserSpaceData.SpaceUser peer = new UserSpaceData.SpaceUser();
        peer.setUserId(2L);
        session.setPeerUser(peer);
        session.setLoveSpaceId(7L);
        // the badge store of this user, as the main screen makes it after a sign-in
        PushCache.create();
        // the acknowledgement of the notice starts the push connection: a closed port on this machine
        UserLocalSettings.getInstance().setDebugPushUrl("127.0.0.1:1");
    }

    @After
    public void tearDown() {
        UserSpaceData.getInstance().clearAll();
        server.shutdown();
    }

    /** The main screen's pop-up after the custom notice of sub type 3. */
    private SimpleConfirmDialogFragment popUp() throws Exception {
        // The packet is handed straight to onPacket, with no connection. The looper is idled so
        // that work the packet posts runs before destroy.
        PushDownstreamManager push = new PushDownstreamManager();
        // Type 20001 with sub_type 3; the sub type is what the pop-window request is expected to
        // carry.
        push.onPacket(new NotificationPacket().fromJson(new JSONObject(
                "{\"id\":\"m1\",\"type\":20001,\"sub_type\":3,\"from\":0,\"to\":1,\"count\":1,\"desc\":\"festival\"}")));
        ShadowLooper.idleMainLooper();
        push.destroy();

        // The activity is built from the forward intent the launch helper makes for
        // MainCoverActivity.
        Intent start = LaunchIntentHelper.buildForwardIntent(RuntimeEnvironment.getApplication(),
                MainCoverActivity.class.getName(), new Intent());
        MainCoverActivity main = Robolectric.buildActivity(MainCoverActivity.class, start).setup().get();
        // The waiting lambda cannot assign a local variable, so the dialog found goes through an
        // AtomicReference. If several are attached, the last one wins.
        AtomicReference<SimpleConfirmDialogFragment> popUp = new AtomicReference<>();
        TestServer.waitFor(() -> {
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SimpleConfirmDialogFragment) {
                    popUp.set((SimpleConfirmDialogFragment) fragment);
                }
            }
            return popUp.get() != null;
        });
        return popUp.get();
    }

    @Test
    public void customNoticeShowsTheServerPopUpWhoseConfirmOpensItsPage() throws Exception {
        SimpleConfirmDialogFragment popUp = popUp();
        MainCoverActivity main = (MainCoverActivity) popUp.getActivity();
        // The sub type travels in the request's query string, so the path alone is checked.
        String popWindowPath = paths.sent("v1/app/popWindow").getPath();
        assertTrue(popWindowPath, popWindowPath.contains("sub_type=3"));

        assertTrue(popUp.getDialog().findViewById(R.id.tv_confirm_ok).performClick());
        // Robolectric records started activities instead of launching them, so the web page is
        // checked from the recorded intent.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/qixi", page.getStringExtra("WEB_URL"));
    }

    @Test
    public void popUpIsA280dpCardWithTitleMessageAndOneRowOfCancelAndOk() throws Exception {
        Dialog popUp = popUp().getDialog();
        // Idled again so the dialog has been laid out before any size is read.
        ShadowLooper.idleMainLooper();
        // Sizes are compared in pixels: 280dp and 48dp are multiplied by this density, with one
        // pixel of tolerance.
        float dp = popUp.getContext().getResources().getDisplayMetrics().density;
        View title = popUp.findViewById(R.id.tv_confirm_title);
        View message = popUp.findViewById(R.id.tv_confirm_context);
        View cancel = popUp.findViewById(R.id.tv_confirm_cancel);
        View ok = popUp.findViewById(R.id.tv_confirm_ok);
        // was full-screen: title, 确定, message, 取消 as bare lines one under another
        assertEquals(280 * dp, ((View) ok.getParent().getParent()).getWidth(), 1);
        assertTrue(title.getBottom() <= message.getTop() && cancel.getTop() == ok.getTop() && cancel.getRight() <= ok.getLeft());
        assertEquals(48 * dp, cancel.getHeight(), 1);
        assertEquals(48 * dp, ok.getHeight(), 1);
    }
}
