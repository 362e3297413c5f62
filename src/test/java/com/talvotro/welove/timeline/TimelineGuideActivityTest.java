/*
 * Runs the timeline guide with a SpaceSession user. isTimelineGuideShown reads true before the
 * guide opens, which this test treats as the guide being due. Creating the screen alone turns it
 * false, before any click. The add button must then set TIMELINE_GUIDE_RESULT_CLICK and finish the
 * screen.
 */
package com.talvotro.welove.timeline;

import com.talvotro.welove.R;
import com.talvotro.welove.user.UserLocalSettings;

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
 * The timeline guide: due on a user's first visit, marked seen once shown, closed by its
 * button with the result the timeline reads.
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineGuideActivityTest {

    private SpaceSession space;

    @Before
    public void setUp() {
        space = new SpaceSession();
    }

    @After
    public void tearDown() {
        space.close();
    }

    @Test
    public void guideIsDueOnceAndItsButtonClosesItWithTheClickResult() {
        // A fresh user, with tables emptied by SpaceSession, starts with the guide due.
        assertTrue(UserLocalSettings.getInstance().isTimelineGuideShown());

        TimelineGuideActivity guide = Robolectric.buildActivity(TimelineGuideActivity.class).setup().get();
        // The flag drops as soon as the screen is created, so the guide is due only once even if
        // it is left without a tap.
        assertFalse(UserLocalSettings.getInstance().isTimelineGuideShown());
        guide.findViewById(R.id.btn_timeline_guide_add).performClick();
        assertEquals(TimelineGuideActivity.TIMELINE_GUIDE_RESULT_CLICK, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
    }
}
