/*
 * Image view that, while inProgress is set, draws a dimming mask over the lower part of the image
 * and a centered percentage on top. setProgress, setMaskId and setInProgress only store state and
 * invalidate; onDraw derives the mask edge from progress on every frame.
 */
package com.talvotro.welove.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/**
 * 上传中的图片：inProgress 时，在图片上盖一层遮罩（setMaskId 给出遮罩的形状，如聊天气泡），
 * 遮罩从下往上随进度（0 - 100）收起，中间显示百分比。
 */
public class ProgressImageView extends AppCompatImageView {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean inProgress;
    private int progress;
    private int maskId;
    private Drawable maskDrawable;

    public ProgressImageView(Context context) {
        this(context, null);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        maskPaint.setColor(Color.argb(0x88, 0, 0, 0));
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
        invalidate();
    }

    public boolean isInProgress() {
        return inProgress;
    }

    /**
     * @param progress 0 - 100
     */
    public void setProgress(int progress) {
        // Clamped to 0..100, e.g. 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgress(Integer progress) {
        // A null Integer counts as 0.
        setProgress(progress == null ? 0 : progress.intValue());
    }

    public int getProgress() {
        return progress;
    }

    /** 遮罩的 drawable 资源；0 表示用半透明黑色矩形。 */
    public void setMaskId(int maskId) {
        // The drawable is reloaded only when the id changes.
        if (this.maskId != maskId) {
            this.maskId = maskId;
            maskDrawable = maskId == 0 ? null : ContextCompat.getDrawable(getContext(), maskId);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!inProgress) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // With a height of 200 and progress 30 the mask covers 60 to 200; at 100 it covers
        // nothing.
        int maskTop = (int) (height * progress / 100f);
        // Save and restore keep the clip from cutting the percentage text drawn afterwards.
        int save = canvas.save();
        canvas.clipRect(0, maskTop, width, height);
        if (maskDrawable != null) {
            maskDrawable.setBounds(0, 0, width, height);
            // The shaped drawable gets its own alpha; maskPaint applies only to the plain
            // rectangle.
            maskDrawable.setAlpha(0xAA);
            maskDrawable.draw(canvas);
        } else {
            canvas.drawRect(0, 0, width, height, maskPaint);
        }
        canvas.restoreToCount(save);
        // ascent is negative and descent positive, so this baseline centers the text vertically.
        float baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", width / 2f, baseline, textPaint);
    }
}
