package com.talvotro.welove.widget.flexindicator;

import android.graphics.Color;

import com.talvotro.welove.ViewText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two-tab title bar blends its labels' colours as its pager scrolls.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerTitleV2Test {

    @Test
    public void aTitleBarMadeInCodeBlendsItsLabelsAsThePagerScrolls() {
        ViewPagerTitleV2 title = new ViewPagerTitleV2(RuntimeEnvironment.getApplication());

        title.onPageScrolled(0, 0.25f, 100);
        assertEquals(Color.rgb(251, 210, 217), ViewText.find(title, "时光").getCurrentTextColor());
        assertEquals(Color.rgb(245, 120, 143), ViewText.find(title, "相册").getCurrentTextColor());
    }

    @Test
    public void theIndicatorIsRedrawnAsThePagerScrolls() {
        ViewPagerTitleV2 title = new ViewPagerTitleV2(RuntimeEnvironment.getApplication());
        shadowOf(title).clearWasInvalidated();

        title.onPageScrolled(0, 0.25f, 100);
        assertTrue(shadowOf(title).wasInvalidated());
    }
}
