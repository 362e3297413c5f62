package com.talvotro.welove.phonecode.stickyheader.dimension;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reads a header view's margins into a rect (left, top, right, bottom).
 */
public class ItemOffsetHelper {

    public void getHeaderBounds(Rect bounds, View headerView) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            bounds.set(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
        } else {
            bounds.set(0, 0, 0, 0);
        }
    }
}
