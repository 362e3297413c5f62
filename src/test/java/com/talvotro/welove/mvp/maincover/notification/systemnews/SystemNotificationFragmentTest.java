/*
 * Robolectric tests for the system notification list. openSystemTab serves a message list, resets
 * the stored unread count to -1 and adds SystemNotificationFragment to a bare AppCompatActivity.
 * It marks the fragment visible, waits for the list request and a stored count, and lays the list
 * out at 1080x1920 so that rows exist. unread reads the count straight from the settings'
 * SharedPreferences. The tests check the count, the rows the version rules keep, and the read
 * request and web page a tap produces.
 */
package com.talvotro.welove.mvp.maincover.notification.systemnews;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.app.AppCompatActivity;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.mvp.maincover.Paired;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The system notification list: listed, kept by the version rules, read on a tap that
 * opens the item's page.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemNotificationFragmentTest {

    private Paired paired;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        paired = new Paired();
    }

    @After
    public void logOut() {
        paired.close();
    }

    /** The count the list stores for the user (the settings singleton keeps its first preferences). */
    private int unread() throws Exception {
        // Reads the private preferences field by reflection. -1 means nothing is stored for this
        // user, the same value openSystemTab writes as a reset.
        java.lang.reflect.Field prefs = UserLocalSettings.class.getDeclaredField("preferences");
        prefs.setAccessible(true);
        // The key is the prefix followed by the user id; with Paired's user 1 it is
        // system_news_unread_count_1.
        return ((android.content.SharedPreferences) prefs.get(UserLocalSettings.getInstance())).getInt("system_news_unread_count_" + UserSpaceData.getInstance().getCurUserId(), -1);
    }

    /**
     * The life notifications page names this fragment as its page 2 but lists two titles, so its
     * pager never asks for that page; the fragment is shown here the way a pager shows a page.
     */
    private RecyclerView openSystemTab(String messages) throws Exception {
        paired.answer("v5/sysnews/list", "{\"result\":1,\"msg_list\":[" + messages + "]}");
        // nothing counted yet (the settings singleton outlives a test)
        UserLocalSettings.getInstance().setSystemNewsUnreadCount(UserSpaceData.getInstance().getCurUserId(), -1);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SystemNotificationFragment fragment = new SystemNotificationFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Marked visible only after commitNow has attached the fragment; requestTo below then
        // waits for the list request.
        fragment.setUserVisibleHint(true);
        paired.requestTo("v5/sysnews/list");
        RecyclerView list = activity.findViewById(R.id.rv_main_system_news);
        // -1 was written before the load, so any count of 0 or more shows that the answer has been
        // stored.
        TestServer.waitFor(() -> unread() >= 0);
        // Measured and laid out by hand at 1080x1920, so the RecyclerView creates the child rows
        // the test clicks.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void systemNewsAreListedAndATapReadsAndOpensTheLink() throws Exception {
        RecyclerView list = openSystemTab("{\"msg_id\":5,\"title\":\"News\",\"content\":\"hello\",\"is_read\":0,"
                + "\"op_type\":3,\"link\":\"http://localhost/page\"}");
        // One message with is_read 0 gives an unread count of 1.
        assertEquals(1, unread());

        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children that have a nickname view are treated as message rows and clicked; the
            // others are skipped.
            if (list.getChildAt(i).findViewById(R.id.tv_sysnews_nickname) != null) {
                assertEquals("News", ((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tv_sysnews_nickname)).getText().toString());
                list.getChildAt(i).performClick();
            }
        }

        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost/page", web.getStringExtra("WEB_URL"));
        RecordedRequest read = paired.requestTo("v5/sysnews/read");
        // Checks only that 5 appears in the path; the body is added to the failure message.
        assertTrue(read.getPath() + read.getBody().readUtf8(), read.getPath().contains("5"));
    }

    @Test
    public void versionRulesKeepOnlyTheMessagesForThisVersion() throws Exception {
        // Five messages: a_v 40 and 45 with a_r h, two with a_v 42 and a_r l and e, and one
        // already read whose extension is not JSON.
        RecyclerView list = openSystemTab(
                "{\"msg_id\":1,\"show_type\":2,\"extension\":\"{\\\"a_v\\\":\\\"40\\\",\\\"a_r\\\":\\\"h\\\"}\"},"
                + "{\"msg_id\":2,\"show_type\":2,\"extension\":\"{\\\"a_v\\\":\\\"45\\\",\\\"a_r\\\":\\\"h\\\"}\"},"
                + "{\"msg_id\":3,\"show_type\":2,\"extension\":\"{\\\"a_v\\\":\\\"42\\\",\\\"a_r\\\":\\\"l\\\"}\"},"
                + "{\"msg_id\":4,\"show_type\":2,\"extension\":\"{\\\"a_v\\\":\\\"42\\\",\\\"a_r\\\":\\\"e\\\"}\"},"
                + "{\"msg_id\":6,\"show_type\":2,\"extension\":\"not json\",\"is_read\":1}");

        // Of the five messages served, the adapter holds two items.
        assertEquals(2, list.getAdapter().getItemCount());
        // the unread count includes the messages the rules dropped
        assertEquals(4, unread());
    }

    @Test
    public void anEmptyListClearsTheUnreadCount() throws Exception {
        // An empty msg_list still stores a count, 0, which replaces the -1 reset.
        openSystemTab("");
        assertEquals(0, unread());
    }
}
