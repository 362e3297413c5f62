package com.talvotro.welove.settings;

import android.widget.EditText;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.register.Answers;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

import static org.junit.Assert.assertTrue;

/**
 * Job 118: a text feedback with its contact reaches the server and the screen closes.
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

        String path = URLDecoder.decode(Answers.requestTo(server, "v1/user/feedback").getPath(), "UTF-8");
        assertTrue(path, path.contains("type=1") && path.contains("text=the alarm is late") && path.contains("contact=qq 123"));
        TestServer.waitFor(activity::isFinishing);
    }
}
