/*
 * Gives RecyclerView grid cells even gaps: every cell gets a left and a bottom gap, the first row
 * also gets a top gap, and the last column gets a right gap, so outer edges match inner gutters.
 */
package com.talvotro.welove.views.imagePicker.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int spanCount;

    public GridSpacingDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = spacing;
        outRect.bottom = spacing;

        if (parent.getChildLayoutPosition(view) < spanCount) {
            outRect.top = spacing;
        }

        // With spanCount 3, positions 2, 5 and 8 give (p + 1) % 3 == 0 and close the right edge;
        // spanCount must be non-zero.
        if ((parent.getChildLayoutPosition(view) + 1) % spanCount == 0) {
            outRect.right = spacing;
        }

    }
}
