/*
 * Gives every RecyclerView item the same pixel offsets on each side. All offsets start at zero.
 * The int constructor sets only the bottom, and the chaining setters change only right or bottom,
 * so left and top always stay zero.
 */
package com.talvotro.welove.album;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int left = 0;
    private int right = 0;
    private int top = 0;
    private int bottom = 0;

    public SpacingItemDecoration() {
        // do nothing
    }

    public SpacingItemDecoration(int space) {
        bottom = space;
    }

    public SpacingItemDecoration setRight(int right) {
        this.right = right;
        return this;
    }

    public SpacingItemDecoration setBottom(int bottom) {
        this.bottom = bottom;
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = left;
        outRect.right = right;
        outRect.top = top;
        outRect.bottom = bottom;
    }
}
