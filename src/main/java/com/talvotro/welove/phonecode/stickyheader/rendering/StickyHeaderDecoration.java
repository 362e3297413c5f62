/*
 * Draws a header view at a given offset onto a RecyclerView canvas. When the layout manager clips
 * to padding, the header is clipped to the list's padded area. The clip rectangle starts from the
 * header bounds reported by the offset helper, is then adjusted for the orientation the provider
 * reports, and is held in one reused Rect.
 */
package com.talvotro.welove.phonecode.stickyheader.rendering;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.phonecode.stickyheader.dimension.ItemOffsetHelper;
import com.talvotro.welove.phonecode.stickyheader.orientation.OrientationProvider;

public class StickyHeaderDecoration {

    private final OrientationProvider orientationProvider;
    private final ItemOffsetHelper offsetHelper;
    /**
     * Overwritten on every clipped draw, so it carries no state between calls.
     */
    private final Rect clipBounds;

    private StickyHeaderDecoration(OrientationProvider orientationProvider, ItemOffsetHelper offsetHelper) {
        this.orientationProvider = orientationProvider;
        this.offsetHelper = offsetHelper;
        this.clipBounds = new Rect();
    }

    public StickyHeaderDecoration(OrientationProvider orientationProvider) {
        this(orientationProvider, new ItemOffsetHelper());
    }

    public void drawStickyHeader(RecyclerView parent, Canvas canvas, View headerView, Rect offset) {
        // Save and restore bracket the clip and the translate, so later drawing on the same canvas
        // is unaffected.
        canvas.save();
        // Needs a layout manager attached, because the result of getLayoutManager() is
        // dereferenced directly.
        if (parent.getLayoutManager().getClipToPadding()) {
            computeClipBounds(clipBounds, parent, headerView);
            canvas.clipRect(clipBounds);
        }
        canvas.translate(offset.left, offset.top);
        headerView.draw(canvas);
        canvas.restore();
    }

    private void computeClipBounds(Rect bounds, RecyclerView parent, View headerView) {
        offsetHelper.getHeaderBounds(bounds, headerView);
        int orientation = orientationProvider.getOrientation(parent);
        // Example with a 1080x1920 parent, 20 px padding on every side and header bounds.right of
        // 0: vertical gives (20, 20, 1060, 1900). In the other orientation, bounds.bottom is
        // subtracted from the bottom edge instead.
        if (orientation == LinearLayoutManager.VERTICAL) {
            bounds.set(parent.getPaddingLeft(), parent.getPaddingTop(),
                    parent.getWidth() - parent.getPaddingRight() - bounds.right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            bounds.set(parent.getPaddingLeft(), parent.getPaddingTop(),
                    parent.getWidth() - parent.getPaddingRight(),
                    parent.getHeight() - parent.getPaddingBottom() - bounds.bottom);
        }
    }
}
