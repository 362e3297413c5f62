/*
 * Adds spacing around grid cells: every item gets left and bottom spacing, items in the first row
 * also get top spacing, and items that end a row also get right spacing.
 */
package com.zhihu.matisse.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;

    public GridSpacingItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.left = spacing;
        outRect.bottom = spacing;

        // With spanCount 4, layout positions 0 to 3 get top spacing, while positions 3, 7 and 11
        // satisfy (p + 1) % 4 == 0 and get right spacing.
        if (parent.getChildLayoutPosition(view) < spanCount) {
            outRect.top = spacing;
        }

        if ((parent.getChildLayoutPosition(view) + 1) % spanCount == 0) {//最后一列
            outRect.right = spacing;
        }
    }
}
