package com.talvotro.welove.mvp.mainlife;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.R;
import com.talvotro.welove.TestServer;
import com.talvotro.welove.life.v3.LifeTalentUserActivity;
import com.talvotro.welove.rxapi.homegroup.model.LifeHomeGroupData;
import com.talvotro.welove.timeline.SpaceSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

/**
 * The legacy life home: the group tab lists the categories, the life tab puts the talent
 * board (header and talents) before them; a talent on the board opens to a profile.
 */
@RunWith(RobolectricTestRunner.class)
public class MainLifePresenterTest {

    private SpaceSession space;

    @Before
    public void setUp() {
        space = new SpaceSession();
    }

    @After
    public void tearDown() {
        space.close();
    }

    private static LifeHomeListRVAdapter adapterOf(MainLifeActivity activity, Class<? extends Fragment> page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == page) {
                return ReflectionHelpers.getField(fragment, "adapter");
            }
        }
        return null;
    }

    @Test
    public void groupTabListsCategoriesAndLifeTabPutsTalentsFirst() throws Exception {
        String categories = "\"categories\":[{\"category_id\":1,\"name\":\"情感\",\"feed_count\":10},{\"category_id\":2,\"name\":\"美食\",\"feed_count\":4}]";
        space.answer("v5/life/group/home", "{\"result\":1," + categories + "}");
        space.answer("v5/life/home", "{\"result\":1," + categories + ",\"talent_users\":[{\"user_id\":9,\"user_name\":\"达人\",\"rank\":1,\"score\":88}]}");
        MainLifeActivity activity = Robolectric.buildActivity(MainLifeActivity.class).setup().get();
        space.request("v5/life/group/home");
        TestServer.waitFor(() -> adapterOf(activity, LifeGroupFragment.class) != null && adapterOf(activity, LifeGroupFragment.class).getItemCount() == 2);
        assertEquals(0, adapterOf(activity, LifeGroupFragment.class).getItemViewType(0));

        MainLifePresenter presenter = ReflectionHelpers.getField(activity, "presenter");
        presenter.loadData(1);
        space.request("v5/life/home");
        // the life page keeps what it is handed until the pager shows it
        Object pages = ((ViewPager) activity.findViewById(R.id.vp_life_home)).getAdapter();
        TestServer.waitFor(() -> ReflectionHelpers.getField(pages, "homeFragment") != null
                && ReflectionHelpers.getField(ReflectionHelpers.getField(pages, "homeFragment"), "data") != null);
        LifeHomeGroupData rows = ReflectionHelpers.getField(ReflectionHelpers.getField(pages, "homeFragment"), "data");
        assertEquals(4, rows.size());
        assertEquals(3, rows.getData(0).getDataType());
        assertEquals(2, rows.getData(1).getDataType());
        assertEquals(1, rows.getData(3).getDataType());
    }

    @Test
    public void aTalentWithoutPostsShowsTheProfile() throws Exception {
        space.answer("v4/life/talent/feeds", "{\"result\":1,\"feedTotal\":0,\"talentUser\":{\"userId\":9,\"userName\":\"达人\","
                + "\"gender\":1,\"headurl\":\"http://127.0.0.1/h.jpg\",\"loverHeadurl\":\"http://127.0.0.1/l.jpg\",\"talent\":1}}");
        Intent intent = new Intent().putExtra(LifeTalentUserActivity.USER_ID, 9L);
        LifeTalentUserActivity activity = Robolectric.buildActivity(LifeTalentUserActivity.class, intent).setup().get();
        space.request("v4/life/talent/feeds");
        View list = activity.findViewById(R.id.ab_life_talent_user_list);
        TestServer.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ((View) ReflectionHelpers.getField(activity, "loadingView")).getVisibility());
    }
}
