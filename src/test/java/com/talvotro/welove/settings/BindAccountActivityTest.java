/*
 * Checks that BindAccountActivity fetches the bind list from the test server and fills its rows
 * from the reply. Each test gets a fresh TestServer and a login as user 7, and tearDown shuts the
 * server and clears the UserSpaceData singleton so neither the login nor the stored phone reaches
 * a later test. The last-login account is saved before the activity is built, so the qq platform
 * is already stored when the screen decides which row gets its mark.
 */
package com.talvotro.welove.settings;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.register.Answers;
import com.talvotro.welove.register.model.LoginInfo;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bound accounts the server lists, with the last login's method marked.
 */
@RunWith(RobolectricTestRunner.class)
public class BindAccountActivityTest {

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
    public void theServersBindingsAreShownAndTheLastLoginMarked() throws Exception {
        // The canned list carries a phone number and a qq name but no wechat entry, which is why
        // the wechat row is later expected to be GONE.
        PathDispatcher.on(server).answer("connect/bind/list", "{\"result\":1,\"phone_number\":\"13800000000\",\"qq_name\":\"qq me\"}");
        LoginInfo last = new LoginInfo();
        last.setPlatform("qq");
        UserLocalSettings.getInstance().saveLastLoginAccount(last);
        final BindAccountActivity activity = Robolectric.buildActivity(BindAccountActivity.class).setup().get();

        final TextView phone = activity.findViewById(R.id.tv_phone_number);
        // The reply is handled off the test's thread, so the test polls until the phone text
        // appears before it reads any other row.
        TestServer.waitFor(() -> "13800000000".contentEquals(phone.getText()));
        assertEquals("qq me", ((TextView) activity.findViewById(R.id.tv_qq_id)).getText().toString());
        // the QQ name and its mark stand in the QQ row, which shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A positive height after 100 ms of looper time shows the row was actually laid out, not
        // only that its visibility flag is set.
        assertTrue(activity.findViewById(R.id.rl_qq_layout).getHeight() > 0);
        assertEquals(activity.findViewById(R.id.rl_qq_layout), activity.findViewById(R.id.tv_qq_now).getParent());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_wechat_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_qq_now).getVisibility());
        // The phone from the reply must also land in UserSpaceData as the verified phone, not only
        // on screen.
        assertEquals("13800000000", UserSpaceData.getInstance().getVerifiedPhone());
    }
}
