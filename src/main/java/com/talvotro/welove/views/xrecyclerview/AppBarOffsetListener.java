/*
 * Turns the raw AppBarLayout offset stream into three coarse states and calls onStateChanged only
 * when the state changes, so subclasses get one callback per transition instead of one per pixel.
 */
package com.talvotro.welove.views.xrecyclerview;

import com.google.android.material.appbar.AppBarLayout;

/**
 * AppBarLayout 的位移监听，另外报告展开 / 收起 / 中间三种状态的变化。
 */
public abstract class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    public enum OffsetState {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    private OffsetState mCurrentState = OffsetState.IDLE;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        OffsetState state;
        // Offset is 0 when fully expanded and negative while collapsing; with a scroll range of
        // 300, an offset of -300 gives COLLAPSED and -150 gives IDLE.
        if (offset == 0) {
            state = OffsetState.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            state = OffsetState.COLLAPSED;
        } else {
            state = OffsetState.IDLE;
        }
        if (state != mCurrentState) {
            mCurrentState = state;
            onStateChanged(appBarLayout, state);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, OffsetState state);
}
