/*
 * Draws hearts that float up from a fixed point, sway side to side, grow and fade out. An
 * endlessly repeating ValueAnimator runs while the view is attached and does nothing but
 * invalidate it. Each onDraw then spawns a heart if SPAWN_INTERVAL_MS has passed and moves every
 * live heart by its age. Hearts past HEART_LIFE_MS are dropped. All motion follows wall-clock time
 * rather than the animator's value.
 */
package com.talvotro.welove.anim.heart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Hearts that keep rising from a point (the record button while a voice message is recorded),
 * swaying, growing and fading as they go up, until the view is removed.
 */
public class FlyingHeartView extends View {
    private static final long SPAWN_INTERVAL_MS = 300L;
    private static final long HEART_LIFE_MS = 2500L;
    private static final int[] COLORS = {0xFFFF4F7C, 0xFFFF7FA0, 0xFFFF9EB6, 0xFFE8457A};

    private final int startX;
    private final int startY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heartPath = new Path();
    private final Random random = new Random();
    private final List<Heart> hearts = new ArrayList<Heart>();
    /**
     * Only the update callbacks are used, as a per-frame redraw clock; the 1000 ms duration just
     * sets the repeat period.
     */
    private final ValueAnimator ticker;
    /**
     * Starts at 0, so the first frame always spawns a heart.
     */
    private long lastSpawn;

    private static class Heart {
        long born;
        float sway;
        int color;
    }

    public FlyingHeartView(Context context, int startX, int startY) {
        super(context);
        this.startX = startX;
        this.startY = startY;
        ticker = ValueAnimator.ofFloat(0f, 1f);
        ticker.setDuration(1000L);
        ticker.setRepeatCount(ValueAnimator.INFINITE);
        ticker.setInterpolator(new LinearInterpolator());
        ticker.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ticker.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the redraw loop, so a removed view keeps no animator running.
        ticker.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = System.currentTimeMillis();
        // Spawning depends on frames, so at most one heart appears per 300 ms. With a 2500 ms
        // life, about nine hearts are on screen at once.
        if (now - lastSpawn >= SPAWN_INTERVAL_MS) {
            Heart heart = new Heart();
            heart.born = now;
            // A value in [-1, 1) that sets how far and to which side this heart sways.
            heart.sway = (random.nextFloat() - 0.5f) * 2f;
            heart.color = COLORS[random.nextInt(COLORS.length)];
            hearts.add(heart);
            lastSpawn = now;
        }
        // Every heart climbs 80% of startY over its life, so it ends at 0.2 × startY; a start
        // point near the top gives only a short climb.
        float rise = startY * 0.8f;
        float baseSize = getResources().getDisplayMetrics().density * 12f;
        Iterator<Heart> it = hearts.iterator();
        while (it.hasNext()) {
            Heart heart = it.next();
            // Age as a fraction of the life, from 0 at spawn to 1 at removal.
            float t = (now - heart.born) / (float) HEART_LIFE_MS;
            if (t >= 1f) {
                it.remove();
                continue;
            }
            // One full sine swing over the life. At density 2, baseSize is 24 px, so the sideways
            // offset reaches at most 72 px for sway near ±1.
            float x = startX + (float) Math.sin(t * Math.PI * 2) * heart.sway * baseSize * 3f;
            float y = startY - t * rise;
            // Size grows from 0.6 to 1.6 times baseSize over the life.
            float size = baseSize * (0.6f + t);
            paint.setColor(heart.color);
            // Alpha is set after setColor because setColor also replaces the alpha with the
            // color's own (opaque here); the heart fades from 255 to 0.
            paint.setAlpha((int) (255 * (1f - t)));
            drawHeart(canvas, x, y, size);
        }
    }

    private void drawHeart(Canvas canvas, float cx, float cy, float size) {
        heartPath.reset();
        // The path starts at the bottom tip, and two mirrored cubic curves form the left and right
        // lobes meeting at cy - 0.4 × size before closing back at the tip.
        heartPath.moveTo(cx, cy + size * 0.9f);
        heartPath.cubicTo(cx - size * 1.4f, cy - size * 0.2f, cx - size * 0.6f, cy - size * 1.2f, cx, cy - size * 0.4f);
        heartPath.cubicTo(cx + size * 0.6f, cy - size * 1.2f, cx + size * 1.4f, cy - size * 0.2f, cx, cy + size * 0.9f);
        heartPath.close();
        canvas.drawPath(heartPath, paint);
    }
}
