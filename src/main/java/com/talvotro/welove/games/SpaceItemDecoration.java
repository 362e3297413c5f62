/*
 * Gives every RecyclerView item the same margin on all four sides, half the requested spacing, so
 * two neighbouring items end up about one full spacing apart.
 */
package com.talvotro.welove.games;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;  //item之间的间距

    public SpaceItemDecoration(int spacing) {
        // Integer halving: spacing 10 gives 5 per side, while spacing 1 gives 0, which the check
        // below raises to 1.
        this.spacing = spacing / 2;
        if(this.spacing == 0){
            this.spacing = 1;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.top = spacing;
        outRect.bottom = spacing;
        outRect.left = spacing;
        outRect.right = spacing;
    }

}
