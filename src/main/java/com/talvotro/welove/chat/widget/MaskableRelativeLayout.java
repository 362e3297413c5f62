/*
 * Draws the children as usual, then draws the mask bitmap over them inside the same offscreen
 * layer with DST_IN, so each child pixel keeps only as much as the mask's alpha at that point. The
 * drawable is rendered once into a bitmap the size of the view and cached. setMask and any size
 * change recycle that bitmap so the next draw builds a new one.
 */
package com.talvotro.welove.chat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

/**
 * RelativeLayout whose content is cut to the shape of a mask drawable, e.g. a chat bubble
 * background, so a map or picture inside takes the bubble's outline. Only the mask's alpha counts.
 */
public class MaskableRelativeLayout extends RelativeLayout {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mask;
    private Bitmap maskBitmap;

    public MaskableRelativeLayout(Context context) {
        super(context);
        init();
    }

    public MaskableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // DST_IN keeps the destination (the children) scaled by the source alpha (the mask):
        // transparent mask pixels erase content, opaque ones leave it unchanged.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(int drawableRes) {
        setMask(ContextCompat.getDrawable(getContext(), drawableRes));
    }

    public void setMask(Drawable drawable) {
        mask = drawable;
        // The cached bitmap still shows the old drawable, so it is dropped; invalidate makes the
        // next draw rebuild it.
        releaseMaskBitmap();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        releaseMaskBitmap();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Without a mask, or before layout gives a size, children draw unmasked; a zero width or
        // height would also make createBitmap throw.
        if (mask == null || getWidth() <= 0 || getHeight() <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The offscreen layer confines DST_IN to the children's pixels; drawn straight to the
        // canvas it would also cut whatever the parent drew below.
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        canvas.drawBitmap(getMaskBitmap(), 0, 0, maskPaint);
        canvas.restoreToCount(saved);
    }

    private Bitmap getMaskBitmap() {
        if (maskBitmap == null) {
            maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mask.setBounds(0, 0, getWidth(), getHeight());
            mask.draw(new Canvas(maskBitmap));
        }
        return maskBitmap;
    }

    private void releaseMaskBitmap() {
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }
}
