/*
 * Keeps one Matrix from picture pixels to view pixels, shared by the layout and its inner
 * ClipView. fitImage resets it to the cover fit whenever the picture, the frame or the view size
 * changes. ClipView's pan and pinch post further moves and uniform scales onto it, then call
 * keepCovering. clip inverts the matrix to map the frame back onto the picture.
 */
package com.talvotro.welove.tools.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A picture that the user moves and pinches under a clip frame centred in the layout; outside
 * the frame it is dimmed. The picture always covers the frame. clip returns the part inside the
 * frame, at the picture's own resolution.
 */
public class ClipImageLayout extends RelativeLayout {
    private static final int MASK_COLOR = 0x99000000;
    private static final float MAX_SCALE_FACTOR = 4f;

    private final ClipView clipView;
    private Bitmap image;
    private final Matrix matrix = new Matrix();
    private int clipWidth;
    private int clipHeight;
    /**
     * The cover scale set by the last fitImage; it is also the lower bound for any pinch.
     */
    private float minScale = 1f;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        clipView = new ClipView(context);
        addView(clipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The size of the frame in pixels (the typo in the name is the app's).
     */
    public void setClipRectangeSize(int width, int height) {
        this.clipWidth = width;
        this.clipHeight = height;
        // Any pan or zoom is discarded, and the picture is refitted to the new frame.
        fitImage();
        clipView.invalidate();
    }

    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
        fitImage();
        clipView.invalidate();
    }

    private RectF clipRect() {
        // A frame size of 0 or less means the whole view, and a larger size is clamped to the
        // view. In a 1080x1920 view, an 800x800 frame spans 140,560 to 940,1360.
        int w = clipWidth > 0 ? Math.min(clipWidth, getWidth()) : getWidth();
        int h = clipHeight > 0 ? Math.min(clipHeight, getHeight()) : getHeight();
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        return new RectF(left, top, left + w, top + h);
    }

    /**
     * Scales the picture to just cover the frame, centred on it.
     */
    private void fitImage() {
        matrix.reset();
        // Before layout the view is 0 by 0: the matrix stays reset, and onSizeChanged fits the
        // picture later.
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF clip = clipRect();
        // The larger ratio is taken so that both sides cover the frame. A 400x300 picture in that
        // 800x800 frame gets max(2, 2.667) = 2.667, which makes it 1067x800.
        minScale = Math.max(clip.width() / image.getWidth(), clip.height() / image.getHeight());
        matrix.postScale(minScale, minScale);
        // Centres the scaled picture on the frame: the x offset is 540 - 533 = 7 and the y offset
        // is 960 - 400 = 560.
        matrix.postTranslate(clip.centerX() - image.getWidth() * minScale / 2f,
                clip.centerY() - image.getHeight() * minScale / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Keeps the picture covering the frame after a move or a zoom.
     */
    private void keepCovering() {
        RectF clip = clipRect();
        RectF bounds = new RectF(0, 0, image.getWidth(), image.getHeight());
        matrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        // The zoom never drops below minScale, so the picture is at least as large as the frame.
        // At most one edge per axis can be inside the frame, and moving it back does not uncover
        // the other edge.
        if (bounds.left > clip.left) {
            dx = clip.left - bounds.left;
        } else if (bounds.right < clip.right) {
            dx = clip.right - bounds.right;
        }
        if (bounds.top > clip.top) {
            dy = clip.top - bounds.top;
        } else if (bounds.bottom < clip.bottom) {
            dy = clip.bottom - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    /**
     * The part of the picture inside the frame; null while there is no picture.
     */
    public Bitmap clip() {
        if (image == null) {
            return null;
        }
        RectF clip = clipRect();
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return null;
        }
        RectF source = new RectF(clip);
        // Maps the frame back to picture pixels. With the fit above, it spans (140-7)/2.667 = 50
        // to 350 across and 0 to 300 down, a 300x300 cut.
        inverse.mapRect(source);
        // Rounding may push an edge a pixel past the picture, so the corner is clamped to 0 and
        // the size to what remains.
        int left = Math.max(0, Math.round(source.left));
        int top = Math.max(0, Math.round(source.top));
        int width = Math.min(image.getWidth() - left, Math.round(source.width()));
        int height = Math.min(image.getHeight() - top, Math.round(source.height()));
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(image, left, top, width, height);
    }

    /**
     * Draws the picture and the dimmed frame and takes the gestures.
     */
    private class ClipView extends View {
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        private final Paint maskPaint = new Paint();
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ScaleGestureDetector scaleDetector;
        private float lastX;
        private float lastY;

        ClipView(Context context) {
            super(context);
            maskPaint.setColor(MASK_COLOR);
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    if (image == null) {
                        return false;
                    }
                    float[] values = new float[9];
                    matrix.getValues(values);
                    // MSCALE_X is the current zoom, because the matrix only ever gets uniform
                    // scales and moves.
                    float scale = values[Matrix.MSCALE_X];
                    float factor = detector.getScaleFactor();
                    // The wanted zoom is clamped, and the step is recomputed to reach it. With
                    // minScale 2.667, zoom 10 and a pinch of 1.2, the target is 10.667, so the
                    // step is 1.067.
                    float target = Math.max(minScale, Math.min(minScale * MAX_SCALE_FACTOR, scale * factor));
                    factor = target / scale;
                    // Scaling about the fingers' focus keeps the point under them in place;
                    // keepCovering then pulls back any edge that moved inside the frame.
                    matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    keepCovering();
                    invalidate();
                    return true;
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (image != null) {
                canvas.drawBitmap(image, matrix, bitmapPaint);
            }
            RectF clip = clipRect();
            // Four bands around the frame dim everything except the frame itself. They are drawn
            // after the picture so that they lie on top.
            canvas.drawRect(0, 0, getWidth(), clip.top, maskPaint);
            canvas.drawRect(0, clip.bottom, getWidth(), getHeight(), maskPaint);
            canvas.drawRect(0, clip.top, clip.left, clip.bottom, maskPaint);
            canvas.drawRect(clip.right, clip.top, getWidth(), clip.bottom, maskPaint);
            canvas.drawRect(clip, borderPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (image == null) {
                // Without a picture the touches are not consumed, so they can go to other views.
                return false;
            }
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Pans only with one finger and no pinch in progress, so a pinch does not also
                    // drag the picture.
                    if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        keepCovering();
                        invalidate();
                    }
                    // Updated on every move, even unused ones, so a drag after a pinch starts from
                    // the current finger position without a jump.
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
