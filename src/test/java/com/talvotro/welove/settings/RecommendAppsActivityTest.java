/*
 * Covers the recommended-apps screen: loading the first page of apps, the layout of a row, and a
 * tap that reports a click and then opens the download link. It also checks the title bar. Another
 * test gives an answer with result 171 and checks that the prompt it brings up logs out on OK and
 * goes to LaunchActivity. Each test gets a fresh server and a logged-in user 7, and tearDown
 * clears the session.
 */
package com.talvotro.welove.settings;

import android.content.Intent;
import android.widget.ListView;

import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.PathDispatcher;
import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.register.Answers;
import com.talvotro.welove.user.UserSpaceData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recommended apps are listed; a tap records the click, then opens the download page.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendAppsActivityTest {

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
    public void aListedAppIsRecordedAndOpened() throws Exception {
        PathDispatcher.on(server)
                .answer("recommend/list", "{\"result\":1,\"apps\":[{\"id\":5,\"name\":\"Notes\",\"download_url\":\"http://apps.test/notes\"}]}")
                .answer("recommend/click", "{\"result\":1}");
        final RecommendAppsActivity activity = Robolectric.buildActivity(RecommendAppsActivity.class).setup().get();
        String list = Answers.requestTo(server, "v1/app/recommend/list").getPath();
        // The first page is asked for from start 0, with 20 items.
        assertTrue(list, list.contains("start=0") && list.contains("count=20"));
        final ListView apps = activity.findViewById(R.id.recommend_apps_list);
        // Waits for both the adapter count and a laid-out child. The list is filled only after the
        // answer comes back, and a row view exists only once the list has laid it out.
        TestServer.waitFor(() -> apps.getAdapter().getCount() == 1 && apps.getChildCount() == 1);
        android.view.View logo = apps.getChildAt(0).findViewById(R.id.app_logo), name = apps.getChildAt(0).findViewById(R.id.app_name);
        int size = activity.getResources().getDimensionPixelSize(R.dimen.recommend_app_image_width);
        int[] logoAt = new int[2], nameAt = new int[2];
        logo.getLocationInWindow(logoAt);
        name.getLocationInWindow(nameAt);
        // The logo must be a square of the dimension's size whose right edge is at or left of the
        // name's left edge, so the two never overlap.
        assertTrue(logo.getHeight() == size && logo.getWidth() == size && logoAt[0] + size <= nameAt[0]);

        apps.performItemClick(null, 0, 0);

        // The click request carries id 5 from the list answer and is checked before the opened
        // link.
        assertTrue(Answers.requestTo(server, "v1/app/recommend/click").getPath().contains("id=5"));
        final Intent[] next = new Intent[1];
        // The lambda stores into a one-element array because getNextStartedActivity removes what
        // it returns, so the intent found while polling must be kept for the assertions after it.
        TestServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        // The link opened is the download_url from the list answer, as a plain VIEW intent.
        assertEquals("http://apps.test/notes", next[0].getDataString());
    }

    @Test
    public void theTitleStandsInTheBarBesideBack() {
        RecommendAppsActivity activity = Robolectric.buildActivity(RecommendAppsActivity.class).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        android.view.View title = activity.findViewById(R.id.tv_title), back = activity.findViewById(R.id.rl_back);
        int[] at = new int[2], backAt = new int[2];
        title.getLocationInWindow(at);
        back.getLocationInWindow(backAt);
        assertEquals("推荐应用", ((android.widget.TextView) title).getText().toString());
        // The title must start at or right of the back button's right edge and lie within the
        // button's vertical span.
        assertTrue(at[0] >= backAt[0] + back.getWidth() && at[1] >= backAt[1] && at[1] + title.getHeight() <= backAt[1] + back.getHeight());
    }

    @Test
    public void anExpiredTokenShowsTheKickOutDialogWhichLogsOut() throws Exception {
        PathDispatcher.on(server).answer("recommend/list", "{\"result\":171,\"error_msg\":\"token expired\"}");
        final RecommendAppsActivity activity = Robolectric.buildActivity(RecommendAppsActivity.class).setup().get();

        // The prompt appears only after the failed answer arrives, so the fragment list is polled
        // rather than checked once.
        TestServer.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof SimplePromptDialogFragment));
        Answers.inDialog(activity, SimplePromptDialogFragment.class, R.id.tv_promot_ok).performClick();

        assertFalse(UserSpaceData.getInstance().isLoggedIn());
        // Logging out and then starting LaunchActivity both follow from the single OK tap.
        assertEquals(LaunchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
