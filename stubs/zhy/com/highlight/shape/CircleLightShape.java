// Replacement for the HighLight guide library (zhy.com.highlight, not served by the registry). A round hole around the target.
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class CircleLightShape extends BaseLightShape {

    public CircleLightShape(float dx, float dy, float blurRadius) {
        super(dx, dy, blurRadius);
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, RectF rect) {
        canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2f, paint);
    }
}
