// Replacement for shizhefei ViewPagerIndicator (com.shizhefei.view.indicator, not served by the
// registry).
// What the pager drives: a row of tabs built from the adapter, one of them selected.
package com.shizhefei.view.indicator;

public interface Indicator {

    /** A tab was clicked. */
    interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    void setTabs(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter);

    void setOnItemSelectedListener(OnItemSelectedListener listener);

    /** Moves the selection: position plus positionOffset (0 to 1) towards the next tab. */
    void onPageScrolled(int position, float positionOffset);
}
