/*
 * Draws a thin horizontal bar that is filled up to the current progress, then the whole-number
 * percent label, then the unfilled rest of the bar. setMax and setProgress store the range and the
 * value and request a redraw. onMeasure makes the view tall enough for the taller of the bar and
 * the text. onDraw lays the three parts out from left to right inside the padding, so the label
 * always sits just after the filled part.
 */
package com.talvotro.videolib.videoeditor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向进度条，已完成部分后面跟着百分比数字。
 */
public class NumberProgressBar extends View {

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;
    /**
     * Gap left on each side of the label, 3dp, converted to pixels once at construction.
     */
    private final float textOffset;
    private int max = 100;
    private int progress;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        barHeight = 2 * density;
        textOffset = 3 * density;
        reachedPaint.setColor(Color.parseColor("#FF5C8D"));
        unreachedPaint.setColor(Color.parseColor("#CCCCCC"));
        textPaint.setColor(Color.parseColor("#FF5C8D"));
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        // A max of zero or less is ignored, so the divisions in onDraw never divide by zero.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // The value is clamped into 0..max: with max 100, 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the taller of the 2dp bar and the text's ascent-to-descent span, plus vertical
        // padding; the width uses the default size rules.
        int minHeight = (int) Math.max(barHeight, textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(minHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division truncates: progress 33 of max 200 gives 3300 / 200 = 16, shown as
        // "16%".
        String text = (progress * 100 / max) + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The label and both gaps are reserved out of the track, so the label still fits at full
        // progress; at full progress the unfilled bar starts exactly at the right edge and is
        // skipped.
        float available = right - left - textWidth - 2 * textOffset;
        // Example: left 0, right 300, label 30 px wide and gaps of 3 px give available = 264;
        // progress 50 of 100 puts reachedEnd at 132.
        float reachedEnd = left + available * progress / max;

        // At zero progress reachedEnd equals left, so no filled bar is drawn and the label starts
        // one gap in from the left.
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        float textStart = reachedEnd + textOffset;
        // ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
        // the text is vertically centred on centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
