/*
 * Drives the photo viewer from the timeline: a canned getInfo answer carries two header covers,
 * the timeline screen loads them into TimelineCoverStore, and the test then calls the timeline
 * presenter's openHeadPhotos and checks that the started intent names ImagePageIndicatorActivity.
 * That same intent then builds the viewer, whose pager must hold both covers with the first one
 * current. Each test gets its own SpaceSession, closed afterwards.
 */
package com.talvotro.welove.views.pageindicator.image;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maintimeline.MainTimelineActivity;
import com.talvotro.welove.mvp.maintimeline.timeline.TimelineContract;
import com.talvotro.welove.timeline.SpaceSession;
import com.talvotro.welove.timeline.TimelineCoverStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;

/**
 * The photo viewer: tapping the server's header covers on the timeline opens the full-screen
 * pager on them.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePageIndicatorActivityTest {

    private SpaceSession space;

    @Before
    public void setUp() {
        // the header's slideshow animates without end: frames run only as waitFrames moves the clock
        ShadowChoreographer.setPaused(true);
        space = new SpaceSession();
    }

    @After
    public void tearDown() {
        space.close();
    }

    @Test
    public void headerCoverTapOpensThePagerOnTheCovers() throws Exception {
        space.answer("/v5/timeline/getInfo", "{\"result\":1,\"coversV5\":[{\"photoId\":40,\"width\":9,\"height\":9,\"mainUrl\":[\"http://p/0\"],"
                + "\"hugeUrl\":[\"http://p/0h\"]},{\"photoId\":41,\"width\":9,\"height\":9,\"mainUrl\":[\"http://p/1\"],\"hugeUrl\":[\"http://p/1h\"]}]}");
        MainTimelineActivity timeline = Robolectric.buildActivity(MainTimelineActivity.class).setup().get();
        // The timeline fragment is found by its tag and its presenter is read from the private
        // field named presenter, so renaming either breaks the test.
        Object fragment = timeline.getSupportFragmentManager().findFragmentByTag("timeline");
        TimelineContract.TimelinePresenter presenter = ReflectionHelpers.getField(fragment, "presenter");
        // Cover index 1 holding photo 41, the second entry of the answer, shows the store has
        // taken the whole list before the viewer is opened.
        SpaceSession.waitFrames(() -> TimelineCoverStore.getInstance().getHeadPhoto(1) != null
                && TimelineCoverStore.getInstance().getHeadPhoto(1).getPhotoId() == 41);

        presenter.openHeadPhotos(1, null, 0);
        Intent viewer = org.robolectric.Shadows.shadowOf(timeline).getNextStartedActivity();
        assertEquals(ImagePageIndicatorActivity.class.getName(), viewer.getComponent().getClassName());

        ImagePageIndicatorActivity activity = Robolectric.buildActivity(ImagePageIndicatorActivity.class, viewer).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // Two pages, one per entry in coversV5.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }
}
