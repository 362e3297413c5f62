package com.talvotro.welove.phonecode.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talvotro.welove.phonecode.quicksidebar.listener.OnLetterChangeListener;
import com.talvotro.welove.tools.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖排的字母栏：按住或滑动时报告手指所在的字母
 */
public class QuickSideBarView extends View {

    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangeListener listener;
    private int choose = -1;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(DensityUtil.dip2px(11));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetters(List<String> letters) {
        this.letters.clear();
        this.letters.addAll(letters);
        requestLayout();
        invalidate();
    }

    public void setOnQuickSideBarTouchListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return letters.isEmpty() ? 0 : (float) getHeight() / letters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.rgb(0xe4, 0x55, 0x6b) : Color.DKGRAY);
            canvas.drawText(letters.get(i), getWidth() / 2f, itemHeight * i + itemHeight / 2f + paint.getTextSize() / 3f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = itemHeight();
        if (itemHeight == 0) {
            return false;
        }
        int index = Math.max(0, Math.min(letters.size() - 1, (int) (event.getY() / itemHeight)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.onLetterChanged(letters.get(index), index, itemHeight * index + itemHeight / 2f);
                    }
                    invalidate();
                }
                if (listener != null) {
                    listener.onLetterTouching(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (listener != null) {
                    listener.onLetterTouching(false);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
