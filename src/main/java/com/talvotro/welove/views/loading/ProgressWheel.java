/*
 * Draws a progress ring with a centred label. A faint full circle forms the rim, and a white arc
 * over it starts at 12 o'clock and runs clockwise for the number of degrees in progress.
 * setProgress and setText store their value and call invalidate, and onDraw works out the geometry
 * from the view's current size each time.
 */
package com.talvotro.welove.views.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度（0 - 360），中间显示文字（如百分比）。
 */
public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();
    private int progress;
    private String text = "";

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(3 * density);
        // ARGB colour: translucent white for the empty part of the ring.
        rimPaint.setColor(Color.parseColor("#55FFFFFF"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(3 * density);
        barPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity makes the 12 units follow the user's font size setting, like sp.
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param progress 已转过的角度，0 - 360
     */
    public void setProgress(int progress) {
        // Clamped to a whole turn: -20 is stored as 0, and 400 as 360.
        this.progress = Math.max(0, Math.min(360, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setText(String text) {
        // Null is stored as an empty string, so onDraw always has text to draw.
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = barPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        float left = (getWidth() - size) / 2;
        // The square is centred in the full view, giving left = top = 3 in that example.
        float top = (getHeight() - size) / 2;
        circleBounds.set(left, top, left + size, top + size);
        canvas.drawArc(circleBounds, 0, 360, false, rimPaint);
        // -90 degrees is 12 o'clock, and a positive sweep runs clockwise, so 90 fills one quarter.
        canvas.drawArc(circleBounds, -90, progress, false, barPaint);
        // ascent is negative, so removing half of (descent + ascent) centres the glyphs vertically
        // around the middle of the view, not just their baseline.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}
