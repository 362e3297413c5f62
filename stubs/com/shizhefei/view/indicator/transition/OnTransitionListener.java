// Replacement for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator, not served by the
// registry). Styles a tab's view by how far it is selected.
package com.shizhefei.view.indicator.transition;

import android.view.View;

public interface OnTransitionListener {
    /** selectPercent: 1 for the selected tab, 0 for the others, between them while swiping. */
    void onTransition(View view, int position, float selectPercent);
}
