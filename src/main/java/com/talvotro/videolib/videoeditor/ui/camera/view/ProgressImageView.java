package com.talvotro.videolib.videoeditor.ui.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 拍摄按钮的圆环：录制时沿边缘画出已录时长（progress，毫秒）占最长时长的弧，
 * 并在最短时长处画一个刻度。
 */
public class ProgressImageView extends AppCompatImageView {

    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private float maxDurationMs = 15000;
    private int minDurationMs = 3000;
    private int progress;
    private boolean recording;

    public ProgressImageView(Context context) {
        this(context, null);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF5C8D"));
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(4 * density);
        markPaint.setColor(Color.WHITE);
    }

    public void setMaxDurationMs(float maxDurationMs) {
        this.maxDurationMs = maxDurationMs;
        invalidate();
    }

    public void setMinDurationMs(int minDurationMs) {
        this.minDurationMs = minDurationMs;
        invalidate();
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
        if (!recording) {
            progress = 0;
        }
        invalidate();
    }

    /**
     * @param progress 已录制的毫秒数
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!recording || maxDurationMs <= 0) {
            return;
        }
        float inset = progressPaint.getStrokeWidth() / 2;
        arcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float sweep = Math.min(1f, progress / maxDurationMs) * 360f;
        canvas.drawArc(arcRect, -90, sweep, false, progressPaint);
        if (minDurationMs > 0 && minDurationMs < maxDurationMs) {
            float markAngle = -90 + minDurationMs / maxDurationMs * 360f;
            canvas.drawArc(arcRect, markAngle - 1, 2, false, markPaint);
        }
    }
}
