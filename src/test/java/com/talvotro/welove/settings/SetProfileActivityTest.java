package com.talvotro.welove.settings;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;


import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.dialog.SimpleChooserDialogFragment;
import com.talvotro.welove.register.Answers;
import com.talvotro.welove.settings.actions.ProfileEditHandler;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile's gender row changes the gender at the server and on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SetProfileActivityTest {

    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
        Answers.logIn(7);
        UserSpaceData.getInstance().setCurGender(1);
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void choosingFemaleUpdatesTheServerAndTheProfile() throws Exception {
        PathDispatcher.on(server).answer("v1/user/info/update", "{\"result\":1}");
        SetProfileActivity activity = Robolectric.buildActivity(SetProfileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(activity.findViewById(R.id.gender_layout), activity.findViewById(R.id.edit_gender).getParent());
        assertTrue(activity.findViewById(R.id.break_relation_layout).getHeight() > 0);
        assertFalse(activity.findViewById(R.id.break_cancel_layout).isShown());
        activity.findViewById(R.id.gender_layout).performClick();
        // the chooser: its title over rows of at least 48dp, each word centred, 取消 worded, unused rows hidden
        TextView male = (TextView) Answers.inDialog(activity, SimpleChooserDialogFragment.class, R.id.tv_simple_chooser_dialog_btn1);
        int[] title = new int[2];
        int[] row = new int[2];
        Answers.inDialog(activity, SimpleChooserDialogFragment.class, R.id.tv_title).getLocationOnScreen(title);
        male.getLocationOnScreen(row);
        assertTrue(male.getHeight() >= 48 * male.getResources().getDisplayMetrics().density && title[1] < row[1] && male.getGravity() == Gravity.CENTER);
        assertEquals("取消", ((TextView) Answers.inDialog(activity, SimpleChooserDialogFragment.class, R.id.tv_simple_chooser_dialog_cancle)).getText().toString());
        assertFalse(Answers.inDialog(activity, SimpleChooserDialogFragment.class, R.id.rl_simple_chooser_dialog_layout3).isShown());
        Answers.inDialog(activity, SimpleChooserDialogFragment.class, R.id.tv_simple_chooser_dialog_btn2).performClick();

        String path = Answers.requestTo(server, "v1/user/info/update").getPath();
        assertTrue(path, path.contains("sex=female"));
        final TextView gender = activity.findViewById(R.id.edit_gender);
        TestServer.waitFor(() -> UserSpaceData.getInstance().getCurUser().getGender() == 0);
        assertEquals(activity.getString(R.string.str_reg_female_text), gender.getText().toString());
    }

    @Test
    public void theGenderSheetIsClosedWhenTheScreenTurns() {
        org.robolectric.android.controller.ActivityController<SetProfileActivity> screen =
                Robolectric.buildActivity(SetProfileActivity.class).setup();
        screen.get().findViewById(R.id.gender_layout).performClick();
        Answers.inDialog(screen.get(), SimpleChooserDialogFragment.class, R.id.tv_simple_chooser_dialog_btn1);

        // built again by the system, the sheet has lost its words and its listener
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof SimpleChooserDialogFragment);
        }
    }

    @Test
    public void anUnpairedUserSeesCancelAccountInsteadOfBreakUp() {
        UserSpaceData.getInstance().clearLoveSpace();
        SetProfileActivity activity = Robolectric.buildActivity(SetProfileActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.findViewById(R.id.break_cancel_layout).isShown() && activity.findViewById(R.id.break_cancel_layout).getHeight() > 0);
        assertFalse(activity.findViewById(R.id.break_relation_layout).isShown());
    }

    @Test
    public void aNicknameIsSentOnlyWhenChangedAndAtMost20Long() throws Exception {
        PathDispatcher.on(server).answer("v1/user/info/update", "{\"result\":1}");
        SetProfileActivity activity = Robolectric.buildActivity(SetProfileActivity.class).setup().get();
        ProfileEditHandler handler = new ProfileEditHandler(activity, null);

        handler.onSubmit("me", 100);
        handler.onSubmit("abcdefghijklmnopqrstu", 100);
        assertEquals(activity.getString(R.string.str_nickname_too_long), ShadowToast.getTextOfLatestToast());
        assertFalse(Answers.sent(server, "v1/user/info/update"));

        handler.onSubmit("abcdefghijklmnopqrst", 100);
        assertTrue(Answers.requestTo(server, "v1/user/info/update").getPath().contains("user_name=abcdefghijklmnopqrst"));
        final TextView name = activity.findViewById(R.id.edit_nickname);
        TestServer.waitFor(() -> "abcdefghijklmnopqrst".contentEquals(name.getText()));
        assertEquals("abcdefghijklmnopqrst", UserSpaceData.getInstance().getCurUser().getUserName());
    }

    @Test
    public void aNewAvatarIsUploadedSetAndKeptForTheNextStart() throws Exception {
        PathDispatcher.on(server)
                .answer("/v5/photo/uptoken/qn", "{\"result\":1,\"token\":\"qiniu-token\"}")
                .answer("/qiniu", "{\"result\":1,\"photo_id\":55,\"width\":10,\"height\":10,\"tiny_url\":\"t\",\"main_url\":\"m\","
                        + "\"large_url\":\"l\",\"huge_url\":\"h\"}")
                .answer("/v5/user/info/portrait/update", "{\"result\":1,\"photoId\":55,\"headurl\":\"http://img.test/new\"}");
        System.setProperty("qiniu.upload.url", server.server.url("/qiniu").toString());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        try {
            SetProfileActivity activity = Robolectric.buildActivity(SetProfileActivity.class).setup().get();
            activity.uploadAvatarPhoto(photo.getAbsolutePath());

            assertTrue(Answers.requestTo(server, "/v5/user/info/portrait/update").getBody().readUtf8().contains("photo_id=55"));
            TestServer.waitFor(() -> "http://img.test/new".equals(UserSpaceData.getInstance().getCurUser().getHeadUrl()));
            // what the next start reads: the session's stored preferences (user_space)
            Field prefs = UserSpaceData.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            assertEquals("http://img.test/new", ((SharedPreferences) prefs.get(UserSpaceData.getInstance())).getString("cur.headUrl", null));
        } finally {
            System.clearProperty("qiniu.upload.url");
        }
    }
}
