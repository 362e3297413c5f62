/*
 * Drives LoveSpaceUpdateInfoActivity with an intent that carries the QQ name and picture, after
 * Answers.logIn(0) has left an unpaired user. The first test fills in the form and saves through
 * the menu item. It then checks the form request to /v1/user/info/update and what UserSpaceData
 * holds afterwards. The second test feeds a picked image to onActivityResult and checks the
 * portrait upload. PathDispatcher answers by path, so the order of requests doesn't matter.
 */
package com.talvotro.welove.qqlovespace;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.register.Answers;
import com.talvotro.welove.register.InviteHomeActivity;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Second step: the QQ couple-space user fills in nickname and gender, then invites the partner.
 */
@RunWith(RobolectricTestRunner.class)
public class LoveSpaceUpdateInfoActivityTest {

    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
        // The user is logged in but unpaired (space 0), the state this step starts from.
        Answers.logIn(0);
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void theProfileIsSavedAndTheInviteHomeOpens() throws Exception {
        PathDispatcher.on(server).answer("/v1/user/info/update", "{\"result\":1}");
        // userName fills the nickname field in advance; headPic is expected back unchanged as
        // head_url.
        Intent intent = new Intent().putExtra("userName", "qq me").putExtra("headPic", "http://img.test/me");
        final LoveSpaceUpdateInfoActivity activity = Robolectric.buildActivity(LoveSpaceUpdateInfoActivity.class, intent).setup().get();
        assertEquals("qq me", ((EditText) activity.findViewById(R.id.nickname)).getText().toString());
        ((EditText) activity.findViewById(R.id.nickname)).setText("me");
        // Clicking the female container picks the gender that the body and the session are checked
        // for below.
        activity.findViewById(R.id.gender_female_container).performClick();
        ((CheckBox) activity.findViewById(R.id.agreementBox)).setChecked(true);
        // Saving goes through the action-bar menu item, not a button.
        shadowOf(activity).clickMenuItem(R.id.ab_save_menu);

        String body = URLDecoder.decode(Answers.requestTo(server, "/v1/user/info/update").getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("user_name=me") && body.contains("sex=female") && body.contains("head_url=http://img.test/me"));
        // The next screen starts only after the answer is handled on another thread, so the test
        // polls for InviteHomeActivity.
        TestServer.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && InviteHomeActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals("me", UserSpaceData.getInstance().getCurUser().getUserName());
        // Female is kept as gender 0, while the request says sex=female.
        assertEquals(0, UserSpaceData.getInstance().getCurUser().getGender());
    }

    @Test
    public void aPickedPhotoIsCompressedAndUploadedAsThePortrait() throws Exception {
        PathDispatcher.on(server).answer("/v1/user/info/portrait/update", "{\"result\":1,\"head_url\":\"http://img.test/new\"}");
        Intent intent = new Intent().putExtra("userName", "qq me").putExtra("headPic", "http://img.test/me");
        LoveSpaceUpdateInfoActivity activity = Robolectric.buildActivity(LoveSpaceUpdateInfoActivity.class, intent).setup().get();
        java.io.File picked = new java.io.File(activity.getCacheDir(), "picked.jpg");
        // A real 1500 x 1000 JPEG file is written, so the compression step has an image to read.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1500, 1000, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picked);
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        paths.add(picked.getPath());

        activity.onActivityResult(LoveSpaceUpdateInfoActivity.REQUEST_CODE_PICK_IMAGE, android.app.Activity.RESULT_OK,
                new Intent().putExtra("intent_img_list_select", paths));
        String body = Answers.requestTo(server, "/v1/user/info/portrait/update").getBody().readUtf8();
        // The upload body must name a file beginning with compress_, so the compressed copy is
        // what gets sent and not picked.jpg; if the check fails, the message gives the body's
        // length.
        assertTrue(body.length() + " bytes", body.contains("compress_"));
    }
}
