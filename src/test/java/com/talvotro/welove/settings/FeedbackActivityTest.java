/*
 * Tests the feedback screen: a text feedback sent with its contact, and photos picked for it
 * opening in the edit screen. The send test types both fields, taps send and reads the decoded
 * query from the captured request. The photo test feeds a picker result straight into
 * onActivityResult, taps a photo cell, builds EditSelectedImageActivity from the started intent,
 * and checks its page, layout and back button.
 */
package com.talvotro.welove.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.register.Answers;
import com.talvotro.welove.timeline.gallery.EditSelectedImageActivity;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A text feedback with its contact reaches the server and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private TestServer server;

    @Before
    public void setUp() {
        server = new TestServer();
        Answers.logIn(7);
    }

    @After
    public void tearDown() {
        server.shutdown();
        UserSpaceData.getInstance().clearAll();
    }

    @Test
    public void aTextFeedbackIsSentAndTheScreenCloses() throws Exception {
        PathDispatcher.on(server).answer("v1/user/feedback", "{\"result\":1}");
        final FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_feedback)).setText("the alarm is late");
        ((EditText) activity.findViewById(R.id.edit_feedback_contact)).setText("qq 123");
        activity.findViewById(R.id.send_feedback_btn).performClick();

        // The query is URL-encoded, so it is decoded before plain text with spaces can be matched.
        String path = URLDecoder.decode(Answers.requestTo(server, "v1/user/feedback").getPath(), "UTF-8");
        // type=1 is expected for a text-only feedback, alongside the typed text and contact.
        assertTrue(path, path.contains("type=1") && path.contains("text=the alarm is late") && path.contains("contact=qq 123"));
        TestServer.waitFor(activity::isFinishing);
    }

    @Test
    public void aPickedPhotoOpensInTheEditScreenWhoseBackClosesIt() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // the album picker hands back three photos (cells 1 to 3: the add cell stays first)
        ArrayList<String> picked = new ArrayList<>();
        picked.add(activity.getCacheDir() + "/picked.jpg");
        picked.add(activity.getCacheDir() + "/picked2.jpg");
        picked.add(activity.getCacheDir() + "/picked3.jpg");
        // Calls onActivityResult directly with request code 400 and the list under the
        // "intent_img_list_select" key, in place of a real picker.
        activity.onActivityResult(400, Activity.RESULT_OK, new Intent().putExtra("intent_img_list_select", picked));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView grid = activity.findViewById(R.id.rv_choose_photo);
        // Adapter position 2 is the second picked photo, since position 0 is the add cell.
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_photo_item).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertTrue(open.getComponent().getClassName().equals(EditSelectedImageActivity.class.getName()));

        EditSelectedImageActivity edit = Robolectric.buildActivity(EditSelectedImageActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the tapped photo is the second of the three (the add cell is no page)
        ViewPager pager = edit.findViewById(R.id.view_pager);
        // The pager leaves out the add cell, so that same photo is page 1.
        assertEquals(1, pager.getCurrentItem());
        // the photo takes the screen, the bar (faded by a tap) lies over its top
        assertTrue(edit.findViewById(R.id.toolbar).getTop() == pager.getTop() && pager.getHeight() == ((View) pager.getParent()).getHeight());
        // The back area must have a real size before its tap is trusted.
        View back = edit.findViewById(R.id.ab_back_layout);
        assertTrue(back.getWidth() > 0 && back.getHeight() > 0);
        // A tap on back must finish the edit screen.
        back.performClick();
        assertTrue(edit.isFinishing());
    }
}
