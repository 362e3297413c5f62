/*
 * Tab indicator bar that places the drawable at the bottom edge of the selected tab's bounds,
 * horizontally centred, instead of leaving placement to DrawableBar.
 */
package com.talvotro.welove.life.newlife;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.shizhefei.view.indicator.slidebar.DrawableBar;

/**
 * The underline of the life home's group tabs: the given drawable, {@code height} px high,
 * centred under the selected tab. It is as wide as the drawable's intrinsic width, or a third of
 * the tab when the drawable has none, and never wider than the tab.
 */
public class LifeIndicatorScrollBar extends DrawableBar {

    public LifeIndicatorScrollBar(Context context, Drawable drawable, int height) {
        super(context, drawable, height);
    }

    @Override
    public void draw(Canvas canvas, Rect tabBounds) {
        // No drawable means nothing to draw.
        if (drawable == null) {
            return;
        }
        int tabWidth = tabBounds.width();
        int width = drawable.getIntrinsicWidth();
        if (width <= 0) {
            // Example: a drawable with no intrinsic width under a 300 px tab gets 100 px.
            width = tabWidth / 3;
        }
        // Example: a 400 px drawable under a 300 px tab is clamped to 300 px.
        width = Math.min(width, tabWidth);
        // Centres the bar: tab 300 wide and bar 100 wide leaves (300 - 100) / 2 = 150, so the bar
        // starts 150 px right of the tab's left edge.
        int left = tabBounds.left + (tabWidth - width) / 2;
        // The bar occupies the last height pixels of the tab, ending at its bottom edge.
        drawable.setBounds(left, tabBounds.bottom - height, left + width, tabBounds.bottom);
        drawable.draw(canvas);
    }
}
