/*
 * Reports a RecyclerView's orientation and reverse-layout flag by reading them from its
 * LinearLayoutManager. Both methods first pass the layout manager through one check, so any other
 * layout manager fails with an IllegalStateException before the cast is reached.
 */
package com.talvotro.welove.phonecode.stickyheader.orientation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearOrientationProvider implements OrientationProvider{

    @Override
    public int getOrientation(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        checkLayoutManager(lm);
        return ((LinearLayoutManager) lm).getOrientation();
    }

    @Override
    public boolean isReverseLayout(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        checkLayoutManager(lm);
        return ((LinearLayoutManager) lm).getReverseLayout();
    }

    /**
     * A null layout manager also fails here, because instanceof is false for null; this keeps the
     * casts in the callers from throwing ClassCastException.
     */
    private void checkLayoutManager(RecyclerView.LayoutManager lm) {
        if (!(lm instanceof LinearLayoutManager)) {
            throw new IllegalStateException(
                    "StickyListHeadersDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
