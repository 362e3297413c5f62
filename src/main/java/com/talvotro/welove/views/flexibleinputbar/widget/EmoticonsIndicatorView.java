/*
 * Shows one dot per page of the current emoticon set and colours the selected dot darker. playTo
 * rebuilds the dots when the page count changes, and playBy only moves the highlight.
 */
package com.talvotro.welove.views.flexibleinputbar.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.talvotro.welove.views.flexibleinputbar.data.PageSetEntity;

/**
 * 当前表情组的页码圆点。
 */
public class EmoticonsIndicatorView extends LinearLayout {

    private final int dotSize;

    public EmoticonsIndicatorView(Context context) {
        this(context, null);
    }

    public EmoticonsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Dots are 6 dp square with 3 dp margins on each side, so neighbouring dots are 6 dp
        // apart.
        dotSize = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    public void playTo(int position, PageSetEntity pageSetEntity) {
        if (pageSetEntity == null) {
            return;
        }
        int count = pageSetEntity.getPageCount();
        // Rebuilds only when the count differs, so moving between sets with the same page count
        // reuses the dots.
        if (getChildCount() != count) {
            removeAllViews();
            for (int i = 0; i < count; i++) {
                View dot = new View(getContext());
                LayoutParams params = new LayoutParams(dotSize, dotSize);
                params.leftMargin = dotSize / 2;
                params.rightMargin = dotSize / 2;
                addView(dot, params);
            }
        }
        // 只有一页时不显示圆点
        setVisibility(count > 1 ? VISIBLE : INVISIBLE);
        select(position);
    }

    public void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity) {
        // Falls back to a full rebuild when the dots don't match this set's page count.
        if (pageSetEntity == null || getChildCount() != pageSetEntity.getPageCount()) {
            playTo(newPosition, pageSetEntity);
            return;
        }
        select(newPosition);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // Makes a fresh oval for every dot so each background can have its own colour. A
            // position outside the range leaves all dots light.
            circle.setColor(i == position ? Color.parseColor("#999999") : Color.parseColor("#DDDDDD"));
            getChildAt(i).setBackground(circle);
        }
    }
}
