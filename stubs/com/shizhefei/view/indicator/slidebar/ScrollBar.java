// Replacement for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator, not served by the
// registry). The mark drawn under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface ScrollBar {
    /** Draws the mark for a tab with the given bounds (in the indicator's content). */
    void draw(Canvas canvas, Rect tabBounds);
}
