/*
 * Item decoration that reserves a fixed gap after every list item and, when given a non-zero
 * color, paints that gap as a solid bar. getItemOffsets makes the space and onDraw fills it using
 * the same orientation rule, so the two must agree on which side the gap sits.
 */
package com.talvotro.welove.views.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间的分隔线：orientation 为 0 时用于竖向列表（项下方一条横线），为 1 时用于横向列表
 * （项右侧一条竖线）。dividerColor 为 0（透明）时只留出间距。
 */
public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {

    public static final int VERTICAL_LIST = 0;
    public static final int HORIZONTAL_LIST = 1;

    private final int orientation;
    private final int dividerSize;
    private final Paint paint;

    public DividerItemDecoration2(Context context, int orientation, int dividerSize, int dividerColor) {
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        // A zero color leaves paint null, which onDraw treats as spacing only, with nothing
        // painted.
        if (dividerColor != 0) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(dividerColor);
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint = null;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space is reserved for every item, the last one included, whether or not anything is
        // painted.
        if (orientation == HORIZONTAL_LIST) {
            outRect.set(0, 0, dividerSize, 0);
        } else {
            outRect.set(0, 0, 0, dividerSize);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint == null || dividerSize <= 0) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == HORIZONTAL_LIST) {
                // The bar starts past the child's right margin, exactly where the reserved gap
                // begins.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + dividerSize,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            } else {
                // The bar starts past the child's bottom margin; with a bottom of 100, a margin of
                // 4 and a size of 2 it spans 104 to 106.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + dividerSize, paint);
            }
        }
    }
}
