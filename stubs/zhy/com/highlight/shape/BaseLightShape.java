// Replacement for the HighLight guide library (zhy.com.highlight, not served by the registry). The shape of the hole cut in the mask over a target: the target's bounds grown by dx and dy.
package zhy.com.highlight.shape;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public abstract class BaseLightShape {

    protected final float dx;
    protected final float dy;
    protected final float blurRadius;

    protected BaseLightShape(float dx, float dy, float blurRadius) {
        this.dx = dx;
        this.dy = dy;
        this.blurRadius = blurRadius;
    }

    /** Cuts the hole for a target with the given bounds; paint clears what it draws. */
    public void shape(Canvas canvas, Paint paint, RectF targetBounds) {
        RectF rect = new RectF(targetBounds.left - dx, targetBounds.top - dy,
                targetBounds.right + dx, targetBounds.bottom + dy);
        paint.setMaskFilter(blurRadius > 0 ? new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID) : null);
        drawShape(canvas, paint, rect);
    }

    protected abstract void drawShape(Canvas canvas, Paint paint, RectF rect);
}
