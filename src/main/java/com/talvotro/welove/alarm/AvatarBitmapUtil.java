/*
 * Static factories for the anti-aliased Paint objects used by the alarm heart and sleep-ring
 * views, plus dp conversion and avatar scaling. Every call returns a new Paint built by
 * strokePaint, as a round-capped outline, or by fillPaint, so a caller can change its copy without
 * affecting other views. Sizes are given in dp and converted through DensityUtil. Colours are
 * either fixed here or read from colour resources.
 */
package com.talvotro.welove.alarm;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * 闹钟页爱心和睡眠记录圆环的绘制工具：头像缩放、dp 换算和各种画笔
 */
public class AvatarBitmapUtil {

    private static final int MALE_COLOR = Color.rgb(0x5b, 0x9b, 0xf0);
    private static final int FEMALE_COLOR = Color.rgb(0xf0, 0x6e, 0x96);

    /**
     * Chooses which resource colour circlePaint uses for the ring background.
     */
    public enum CircleType {
        MY_CIRCLE, PEER_CIRCLE
    }

    /**
     * 画布上的一个点
     */
    public static class CirclePoint {
        private final float x;
        private final float y;

        public CirclePoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }
    }

    public static float dpToPx(float dp) {
        return DensityUtil.dip2px(dp);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // A null bitmap, such as a failed load, passes through as null.
        if (bitmap == null) {
            return null;
        }
        // The bitmap is scaled to exactly width by height with filtering; the aspect ratio is not
        // kept, so a non-square source is stretched.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** 爱心的外圈、中圈、内圈 */
    public static Paint createOuterPathPaint() {
        // The alpha values 60, 120 and 200 out of 255 make the rings more opaque from the outer
        // one to the inner one.
        return strokePaint(Color.argb(60, 255, 255, 255), dpToPx(1f));
    }

    /**
     * The middle ring is the widest of the three, at 1.5dp.
     */
    public static Paint createMiddlePathPaint() {
        return strokePaint(Color.argb(120, 255, 255, 255), dpToPx(1.5f));
    }

    public static Paint createInnerPathPaint() {
        return strokePaint(Color.argb(200, 255, 255, 255), dpToPx(1f));
    }

    /** 沿爱心走动的小点 */
    public static Paint createDotPaint() {
        return fillPaint(Color.WHITE);
    }

    public static Paint createMaleRingPaint() {
        return fillPaint(MALE_COLOR);
    }

    public static Paint createFemaleRingPaint() {
        return fillPaint(FEMALE_COLOR);
    }

    public static Paint createBitmapPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Bitmap filtering smooths scaled avatars when they are drawn.
        paint.setFilterBitmap(true);
        return paint;
    }

    /**
     * 睡眠圆环的底色：进度色的浅色
     */
    public static Paint circlePaint(CircleType type) {
        int color = ResourceUtil.getColor(type == CircleType.MY_CIRCLE
                ? R.color.alarm_record_my_start_color : R.color.alarm_record_peer_start_color);
        // The resource colour's RGB is kept and its alpha replaced with 60 (about 24% opacity),
        // drawn as a 12dp-wide stroke.
        return strokePaint(Color.argb(60, Color.red(color), Color.green(color), Color.blue(color)), dpToPx(12));
    }

    public static Paint linePaint() {
        return strokePaint(Color.WHITE, dpToPx(1));
    }

    private static Paint strokePaint(int color, float width) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // Round caps give open arcs and paths rounded ends.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(width);
        return paint;
    }

    private static Paint fillPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }
}
