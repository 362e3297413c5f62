/*
 * Walks the two-screen publish flow by hand. NewlifePostActivity is started with a tab list and
 * filled in, and its next button starts an activity whose intent the test uses to build
 * NewLifeChooseGroupActivity. Picking a row there and pressing OK sends the publish request
 * through the SpaceSession and finishes with the picked index as the result. A second test starts
 * the chooser with no tab list and checks that OK is refused.
 */
package com.talvotro.welove.life.newlife;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.rxapi.newLife.model.LifeTabModel;
import com.talvotro.welove.timeline.SpaceSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing a life post: the form is on the screen, title and text are written, a group is
 * picked, the post is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class NewLifeChooseGroupActivityTest {

    private SpaceSession space;

    @Before
    public void setUp() {
        space = new SpaceSession();
    }

    @After
    public void tearDown() {
        space.close();
    }

    /**
     * Two tabs with ids 11 and 12, so index 1 in the chooser stands for id 12.
     */
    private static LifeTabListResult tabs() {
        List<LifeTabModel> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            LifeTabModel tab = new LifeTabModel();
            tab.setTabId(11 + i);
            tab.setName(i == 0 ? "情感" : "美食");
            list.add(tab);
        }
        LifeTabListResult result = new LifeTabListResult();
        result.setTabs(list);
        return result;
    }

    @Test
    public void writtenPostIsPublishedToThePickedGroup() throws Exception {
        space.answer("/v5/bbs/feed/publish", "{\"result\":1,\"feedId\":401}");
        // The form gets the two tabs as an extra, and the chooser later lists them as groups.
        Intent compose = new Intent(RuntimeEnvironment.getApplication(), NewlifePostActivity.class).putExtra(NewlifePostActivity.INTENT_LIST, tabs());
        NewlifePostActivity post = Robolectric.buildActivity(NewlifePostActivity.class, compose).setup().get();
        // the form is on the screen: the title, the photo grid's add tile and the next button
        ShadowLooper.idleMainLooper();
        int screen = post.getWindow().getDecorView().getHeight();
        for (int id : new int[]{R.id.feed_title, R.id.rv_post_image, R.id.tv_right}) {
            int[] at = new int[2];
            View view = post.findViewById(id);
            view.getLocationOnScreen(at);
            // A view fits when its screen y plus its height is at or below the decor view's
            // height; a zero height fails even when the view is placed on screen.
            assertTrue(post.getResources().getResourceEntryName(id), view.getHeight() > 0 && at[1] + view.getHeight() <= screen);
        }
        ((EditText) post.findViewById(R.id.feed_title)).setText("周末去哪");
        ((EditText) post.findViewById(R.id.feed_content)).setText("求推荐");
        ((CheckBox) post.findViewById(R.id.cb_tell)).setChecked(true);
        post.findViewById(R.id.tv_right).performClick();
        // Robolectric does not start the next activity by itself, so the captured intent, which
        // carries what the form sends on, is used to build the chooser.
        Intent choose = shadowOf(post).getNextStartedActivity();

        NewLifeChooseGroupActivity groups = Robolectric.buildActivity(NewLifeChooseGroupActivity.class, choose).setup().get();
        RecyclerView list = groups.findViewById(R.id.rv_life_group_list);
        // The list is measured and laid out by hand at 1080 by 1920 so its view holders exist for
        // findViewHolderForAdapterPosition; a measure spec of 0 is UNSPECIFIED.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Position 1 is the second tab, id 12.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // the picked group shows its check mark (it was 0 px)
        ShadowLooper.idleMainLooper();
        View check = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_gorup_check);
        assertTrue(check.isShown() && check.getWidth() > 0 && check.getHeight() > 0);
        groups.findViewById(R.id.tv_ok).performClick();

        RecordedRequest publish = space.request("/v5/bbs/feed/publish");
        String form = publish.getBody().readUtf8();
        // The form body must name tab 12, carry tell=1 for the checked box, and hold the title
        // field in its URL-encoded form.
        assertTrue(form, form.contains("tab_id=12") && form.contains("tell=1") && form.contains("title=%E5%91%A8%E6%9C%AB%E5%8E%BB%E5%93%AA"));
        TestServer.waitFor(groups::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(groups).getResultCode());
        // The result carries the index, 1, not the tab id 12; -1 is only the default for a missing
        // extra.
        assertEquals(1, shadowOf(groups).getResultIntent().getIntExtra("group", -1));
    }

    @Test
    public void withoutAGroupListOkAsksForAGroup() {
        // Title, content and photoIds are given, but there is no tab list, so the chooser has no
        // group to pick.
        Intent choose = new Intent().putExtra("title", "周末去哪").putExtra("content", "求推荐").putExtra("photoIds", "");
        NewLifeChooseGroupActivity groups = Robolectric.buildActivity(NewLifeChooseGroupActivity.class, choose).setup().get();

        groups.findViewById(R.id.tv_ok).performClick();

        // OK without a picked group is refused with this toast.
        assertEquals("请选择一个小组", ShadowToast.getTextOfLatestToast());
    }
}
