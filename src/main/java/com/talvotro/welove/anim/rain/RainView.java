/*
 * Drops DROP_COUNT copies of one bitmap from above the view's top to below its bottom during one
 * DURATION_MS run of a linear animator. The constructor draws each drop's random horizontal start,
 * delay, speed and sway once. The animator starts on attach and stores its progress. Each frame
 * onDraw turns that progress into each drop's own fall fraction, and the snow flag adds a sideways
 * wave. The listener passed in is attached to the animator and so hears its start, end and cancel.
 */
package com.talvotro.welove.anim.rain;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * A shower of one picture over the chat (stickers that rain down): DROP_COUNT copies fall from
 * above the top to below the bottom within DURATION_MS, each at its own speed and start; with
 * snow they drift sideways as they fall. The listener hears the end of the shower (the chat then
 * removes the view).
 */
public class RainView extends View {
    private static final int DROP_COUNT = 30;
    private static final long DURATION_MS = 4000L;

    private final Bitmap bitmap;
    private final boolean snow;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] startX = new float[DROP_COUNT];
    /**
     * Delay is 0 to 0.4 of the run, speed is 0.8 to 1.4, and sway is within ±0.1 of the view
     * width.
     */
    private final float[] delay = new float[DROP_COUNT];
    private final float[] speed = new float[DROP_COUNT];
    private final float[] sway = new float[DROP_COUNT];
    private final ValueAnimator animator;
    private float progress;

    public RainView(Context context, int drawableRes, boolean snow, Animator.AnimatorListener listener) {
        super(context);
        // decodeResource can return null, which onDraw checks so nothing is drawn.
        this.bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes);
        this.snow = snow;
        Random random = new Random();
        for (int i = 0; i < DROP_COUNT; i++) {
            startX[i] = random.nextFloat();
            delay[i] = random.nextFloat() * 0.4f;
            speed[i] = 0.8f + random.nextFloat() * 0.6f;
            sway[i] = (random.nextFloat() - 0.5f) * 0.2f;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the updates; a listener attached in the constructor is told
        // of the cancel.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < DROP_COUNT; i++) {
            // This is the drop's own fall fraction. With delay 0.2 and speed 1.2, t is 0.5 at
            // progress 0.533 and reaches 1 at progress 0.867, after which the drop is skipped.
            float t = (progress - delay[i]) * speed[i] / (1f - delay[i]);
            if (t <= 0f || t >= 1f) {
                continue;
            }
            // y runs from one bitmap height above the top (fully hidden) to the view's height,
            // where the bitmap sits just below the bottom edge.
            float y = -bitmap.getHeight() + t * (height + bitmap.getHeight());
            float x = startX[i] * width;
            if (snow) {
                // Snow makes two full sine swings during the fall, at up to sway × width pixels to
                // each side.
                x += (float) Math.sin(t * Math.PI * 4) * sway[i] * width;
            }
            // The bitmap is centred horizontally on the drop's x.
            canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y, paint);
        }
    }
}
