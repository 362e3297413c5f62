/*
 * Draws a recording-progress arc over its image while recording is on. The durations come from the
 * RecordButtonView styleable attributes and default to 3000 and 15000 ms. Callers pass elapsed
 * milliseconds through setProgress, which redraws the view. The arc starts at the top and grows
 * clockwise in proportion to progress over the maximum, and it is fainter until the minimum is
 * reached.
 */
package com.talvotro.welove.videoediter.ui.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talvotro.welove.R;

public class RProgressImageView extends ImageView {
    private static final String TAG = RProgressImageView.class.getSimpleName();

    private int minDurationMs;
    /**
     * Kept as a float so that progress / maxDurationMs is a floating-point division; integer
     * division would truncate the result to 0.
     */
    private float maxDurationMs;

    private boolean recording;
    private Paint paint;

    /**
     * Elapsed recording time in ms, compared against both durations.
     */
    private int progress;

    private RectF arcRect;

    public RProgressImageView(Context context) {
        this(context, null);
    }

    public RProgressImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RProgressImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RecordButtonView);
        minDurationMs = typedArray.getInt(R.styleable.RecordButtonView_rbv_min_duration, 3000);
        maxDurationMs = typedArray.getInt(R.styleable.RecordButtonView_rbv_max_duration, 15000);

        typedArray.recycle();

        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setStrokeWidth(10);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#F74869"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (recording) {
            if (arcRect == null) {
                // Built on the first draw while recording and reused after that. The 5 px inset is
                // half of the 10 px stroke, so the stroke stays inside the view's bounds.
                arcRect = new RectF(5, 5 , getWidth() * 1f - 5, getHeight() * 1f - 5);
            }

            // Below the minimum, the colour gets alpha 0x90 to show the clip is still too short.
            // Sweep example: progress 7500 with a maximum of 15000 gives 0.5 × 360 = 180 degrees.
            if (progress < minDurationMs) {
                paint.setColor(Color.parseColor("#90F74869"));
                canvas.drawArc(arcRect, -90, progress / maxDurationMs * 360, false, paint);
            } else {
                paint.setColor(Color.parseColor("#F74869"));
                canvas.drawArc(arcRect, -90, progress / maxDurationMs * 360, false, paint);
            }
        }
    }

    public int getMinDurationMs() {
        return minDurationMs;
    }

    public void setMinDurationMs(int minDurationMs) {
        this.minDurationMs = minDurationMs;
    }

    public float getMaxDurationMs() {
        return maxDurationMs;
    }

    public void setMaxDurationMs(float maxDurationMs) {
        this.maxDurationMs = maxDurationMs;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
        // Each toggle restarts the arc from zero.
        progress = 0;
        invalidate();
    }

}
