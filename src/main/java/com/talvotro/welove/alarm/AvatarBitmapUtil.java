package com.talvotro.welove.alarm;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * 闹钟睡眠记录圆环的绘制工具：头像缩放、dp 换算和各种画笔
 */
public class AvatarBitmapUtil {

    public enum CircleType {
        MY_CIRCLE, PEER_CIRCLE
    }

    /**
     * 圆环上的一个点
     */
    public static class CirclePoint {
        private final float x;
        private final float y;

        public CirclePoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float x() {
            return x;
        }

        public float y() {
            return y;
        }
    }

    public static float dp(float dp) {
        return DensityUtil.dip2px(dp);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 圆环底色：进度色的浅色
     */
    public static Paint circlePaint(CircleType type) {
        int color = ResourceUtil.getColor(type == CircleType.MY_CIRCLE
                ? R.color.alarm_record_my_start_color : R.color.alarm_record_peer_start_color);
        Paint paint = strokePaint(Color.argb(60, Color.red(color), Color.green(color), Color.blue(color)));
        paint.setStrokeWidth(dp(12));
        return paint;
    }

    public static Paint maleCirclePaint() {
        return fillPaint(Color.rgb(0x5b, 0x9b, 0xf0));
    }

    public static Paint femaleCirclePaint() {
        return fillPaint(Color.rgb(0xf0, 0x6e, 0x96));
    }

    public static Paint bitmapPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        return paint;
    }

    public static Paint linePaint() {
        Paint paint = strokePaint(Color.WHITE);
        paint.setStrokeWidth(dp(1));
        return paint;
    }

    private static Paint strokePaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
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
