/*
 * Draws a frosted-glass copy of another view. onDraw renders the blurred view into a small
 * off-screen bitmap at one eighth scale, blurs that bitmap with two box-blur passes, stretches it
 * back over this view and then paints the overlay color. prepare keeps the bitmap, its canvas and
 * the pixel buffer sized to this view, so they are reused between frames and rebuilt only when the
 * size changes. The overlay is drawn even when there is nothing to blur.
 */
package com.talvotro.welove.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 毛玻璃：把 setBlurredView 给的视图（通常在本视图下面）缩小绘制、模糊后铺满本视图，
 * 再盖一层 overlay 颜色。
 */
public class BlurringView extends View {

    private static final int DOWNSAMPLE = 8;
    private static final int BLUR_RADIUS = 3;

    private View blurredView;
    /**
     * The default overlay is white at alpha 0xAA (about two thirds opaque), so roughly a third of
     * the blur shows through.
     */
    private int overlayColor = Color.argb(0xAA, 0xFF, 0xFF, 0xFF);
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private int[] pixels;
    /**
     * FILTER_BITMAP_FLAG smooths the eightfold upscale of the small bitmap instead of showing
     * blocky pixels.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlurringView(Context context) {
        super(context);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
        invalidate();
    }

    public void setOverlayColor(int color) {
        this.overlayColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // If no view has been set, or it has zero width or height, the blur is skipped and only
        // the overlay is painted.
        if (blurredView != null && blurredView.getWidth() > 0 && blurredView.getHeight() > 0 && prepare()) {
            // The bitmap is reused, so it must be erased first; otherwise areas the blurred view
            // does not cover would keep the previous frame.
            bitmap.eraseColor(Color.TRANSPARENT);
            int save = bitmapCanvas.save();
            // 只画出本视图下方那一块，且缩小 DOWNSAMPLE 倍
            bitmapCanvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
            // Because scale is applied first, this translation is in full-size pixels. The offset
            // between the two views' getX and getY places the part lying under this view at the
            // bitmap origin, which holds when both positions are measured in the same parent
            // coordinates.
            bitmapCanvas.translate(blurredView.getX() - getX(), blurredView.getY() - getY());
            blurredView.draw(bitmapCanvas);
            bitmapCanvas.restoreToCount(save);
            blur();

            save = canvas.save();
            // Scaling by DOWNSAMPLE stretches each bitmap pixel over an 8x8 block. Since prepare
            // rounds up, the stretched bitmap covers the whole view and overshoots by at most 7
            // pixels.
            canvas.scale(DOWNSAMPLE, DOWNSAMPLE);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.restoreToCount(save);
        }
        canvas.drawColor(overlayColor);
    }

    private boolean prepare() {
        // Ceiling division: a 100-pixel-wide view gives (100 + 7) / 8 = 13 bitmap pixels, which
        // cover 104 pixels once scaled. Math.max keeps a zero-sized view from asking for a
        // zero-pixel bitmap.
        int width = Math.max(1, (getWidth() + DOWNSAMPLE - 1) / DOWNSAMPLE);
        int height = Math.max(1, (getHeight() + DOWNSAMPLE - 1) / DOWNSAMPLE);
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            pixels = new int[width * height];
        }
        return true;
    }

    /** 水平、竖直各做一次盒式模糊。 */
    private void blur() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // The pixels are blurred along rows into tmp, then along columns back into pixels, so the
        // final result is in pixels before it is written into the bitmap.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[pixels.length];
        boxBlur(pixels, tmp, w, h, 1, w);
        boxBlur(tmp, pixels, h, w, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * 沿一个方向的盒式模糊：lines 条线，每条 len 个像素；step 是线内相邻像素的下标差，
     * lineStep 是相邻两条线起点的下标差。
     */
    private static void boxBlur(int[] src, int[] dst, int len, int lines, int step, int lineStep) {
        // Each output pixel is the integer mean of 7 samples per channel (radius 3 on each side).
        // Indices past either end are clamped to the edge pixel: for len 10, i = 0 samples indices
        // 0, 0, 0, 0, 1, 2, 3.
        int window = BLUR_RADIUS * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -BLUR_RADIUS; k <= BLUR_RADIUS; k++) {
                    int idx = Math.min(len - 1, Math.max(0, i + k));
                    int c = src[base + idx * step];
                    // The unsigned shift keeps alpha positive, since a signed shift would make any
                    // alpha above 0x7F negative. Each channel sum is at most 7 * 255 = 1785.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                // Every channel mean is at most 255, so shifting each back into place packs a
                // valid ARGB int.
                dst[base + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
            }
        }
    }
}
