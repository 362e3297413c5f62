/*
 * Draws the text view normally, except when a left compound drawable exists and the icon plus text
 * fit the width. In that case the whole drawing is shifted right so the icon and text together are
 * centred between the paddings.
 */
package com.talvotro.welove.views.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 左侧图标与文字作为一个整体在按钮里水平居中（普通 TextView 的图标贴在左边缘）。
 */
public class DrawableTextView extends AppCompatTextView {

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null && getLayout() != null) {
            float textWidth = 0;
            for (int i = 0; i < getLineCount(); i++) {
                textWidth = Math.max(textWidth, getLayout().getLineWidth(i));
            }
            float contentWidth = left.getIntrinsicWidth() + getCompoundDrawablePadding() + textWidth;
            float available = getWidth() - getPaddingLeft() - getPaddingRight();
            if (contentWidth < available) {
                // save and restoreToCount undo the shift, so anything drawn later on this canvas
                // is unaffected.
                int save = canvas.save();
                canvas.translate((available - contentWidth) / 2f, 0);
                super.onDraw(canvas);
                canvas.restoreToCount(save);
                return;
            }
        }
        super.onDraw(canvas);
    }
}
