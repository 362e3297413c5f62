package com.talvotro.welove.invite;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.dialog.InvitedConfirmDialogFragment;
import com.talvotro.welove.register.Answers;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Entering the partner's code looks up the sender, confirms, commits and relaunches paired.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitedActivityTest {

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
    public void enteringTheCodeConfirmedPairsTheSpace() throws Exception {
        PathDispatcher.on(server)
                .answer("getInvitationSender", "{\"result\":1,\"userName\":\"you\",\"senderGender\":0}")
                .answer("commitInvitationCode", "{\"result\":1}")
                .answer("space/getInfo", "{\"result\":1,\"space\":{\"love_space_id\":9},"
                        + "\"users\":[{\"user_id\":11},{\"user_id\":12,\"user_name\":\"you\"}]}");
        final InvitedActivity activity = Robolectric.buildActivity(InvitedActivity.class).setup().get();
        // the code field starts empty (its sample words a hint) and it and OK lie on the screen
        int screen = activity.getWindow().getDecorView().getHeight();
        assertEquals("", ((EditText) activity.findViewById(R.id.et_invite_code)).getText().toString());
        assertTrue(onScreen(activity.findViewById(R.id.et_invite_code), screen) && onScreen(activity.findViewById(R.id.tv_ok), screen));
        ((EditText) activity.findViewById(R.id.et_invite_code)).setText("123 456");
        activity.findViewById(R.id.tv_ok).performClick();

        RecordedRequest sender = Answers.requestTo(server, "getInvitationSender");
        assertTrue(sender.getBody().readUtf8().contains("invitation_code=123456"));
        final InvitedConfirmDialogFragment[] dialog = new InvitedConfirmDialogFragment[1];
        TestServer.waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof InvitedConfirmDialogFragment) {
                    dialog[0] = (InvitedConfirmDialogFragment) fragment;
                }
            }
            return dialog[0] != null;
        });
        android.app.Dialog confirm = ((DialogFragment) dialog[0]).getDialog();
        ShadowLooper.idleMainLooper();
        assertTrue(onScreen(confirm.findViewById(R.id.tv_confirm_cancel), confirm.getWindow().getDecorView().getHeight()));
        confirm.findViewById(R.id.tv_confirm_ok).performClick();

        RecordedRequest commit = Answers.requestTo(server, "commitInvitationCode");
        assertTrue(commit.getBody().readUtf8().contains("invitation_code=123456"));
        final Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LaunchActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(9L, UserSpaceData.getInstance().getLoveSpaceId());
    }

    @Test
    public void theConfirmShowsBothAvatars() throws Exception {
        UserSpaceData.getInstance().getCurUser().setHeadUrl(server.server.url("/me.png").toString());
        PathDispatcher answers = PathDispatcher.on(server).answer("getInvitationSender",
                "{\"result\":1,\"userName\":\"you\",\"headUrl\":\"" + server.server.url("/you.png") + "\"}");
        confirmFor(Robolectric.buildActivity(InvitedActivity.class).setup().get());

        answers.request("/you.png");
        answers.request("/me.png");
    }

    @Test
    public void aBoysAvatarIsShownAtItsSizeNotOnePixel() throws Exception {
        android.graphics.Bitmap face = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        face.eraseColor(android.graphics.Color.RED);
        okio.Buffer png = new okio.Buffer();
        face.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png.outputStream());
        PathDispatcher.on(server).answer("/you.png", r -> new okhttp3.mockwebserver.MockResponse().setBody(png.clone()))
                .answer("getInvitationSender", "{\"result\":1,\"userName\":\"you\",\"senderGender\":1,"
                        + "\"headUrl\":\"" + server.server.url("/you.png") + "\"}");
        android.widget.ImageView lover = confirmFor(Robolectric.buildActivity(InvitedActivity.class).setup().get())
                .getDialog().findViewById(R.id.iv_head_lover);
        TestServer.waitFor(() -> lover.getDrawable() != null);
        // the partner's picture (not the default avatar) at the view's size
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) lover.getDrawable()).getBitmap();
        assertTrue(shown.getWidth() > 1 && shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == android.graphics.Color.RED);
    }

    @Test
    public void theConfirmIsClosedWhenTheScreenTurns() throws Exception {
        PathDispatcher.on(server).answer("getInvitationSender", "{\"result\":1,\"userName\":\"you\"}");
        org.robolectric.android.controller.ActivityController<InvitedActivity> screen =
                Robolectric.buildActivity(InvitedActivity.class).setup();
        confirmFor(screen.get());

        // built again by the system, the confirm has lost its words, the partner and what OK does
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(null, screen.get().getSupportFragmentManager().findFragmentByTag("CommitInviteCodeConfirmDialog"));
    }

    @Test
    public void aCommitRefusedWith403OffersLogoutWhichRelaunches() throws Exception {
        PathDispatcher.on(server)
                .answer("getInvitationSender", "{\"result\":1,\"userName\":\"you\"}")
                .answer("commitInvitationCode", "{\"result\":403,\"error_msg\":\"account moved\"}");
        final InvitedActivity activity = Robolectric.buildActivity(InvitedActivity.class).setup().get();
        confirmFor(activity).getDialog().findViewById(R.id.tv_confirm_ok).performClick();

        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("InviteCodeLoginOutDialog") != null);
        Answers.inDialog(activity,
                com.talvotro.welove.dialog.SimplePromptDialogFragment.class, R.id.tv_promot_ok).performClick();

        assertEquals(false, UserSpaceData.getInstance().isLoggedIn());
        assertEquals(LaunchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Enters a code and taps OK; returns the confirm the sender's answer opens. */
    private static DialogFragment confirmFor(InvitedActivity activity) throws Exception {
        ((EditText) activity.findViewById(R.id.et_invite_code)).setText("123456");
        activity.findViewById(R.id.tv_ok).performClick();
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CommitInviteCodeConfirmDialog") != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommitInviteCodeConfirmDialog");
    }

    private static boolean onScreen(View view, int screenHeight) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.getHeight() > 0 && at[1] + view.getHeight() <= screenHeight;
    }
}
