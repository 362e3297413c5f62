/*
 * Draws a vertical wheel of adapter items and moves the selection by touch. Drags arrive from the
 * GestureDetector as pixel deltas; flings run through the Scroller and are stepped in onDraw. Both
 * feed doScroll, which adds to scrollingOffset, turns whole item heights into a new currentItem
 * and notifies listeners. When the finger lifts with no fling, or a fling ends, justify snaps to
 * the nearest item and zeroes the offset. Drawing renders the items around currentItem shifted by
 * scrollingOffset, using the darker paint for the row nearest the centre.
 */
package com.talvotro.welove.views.wheelview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或甩动选择一项，松手后对齐到最近的一项；cyclic 时首尾相接。
 * 中间一行是选中项，右边可带一个标签（如“年”）。
 */
public class WheelView extends View {

    /** 文字大小（像素），可在显示前直接设置 */
    public int TEXT_SIZE;

    private static final int VISIBLE_ITEMS = 5;
    private static final int ITEM_COLOR = Color.parseColor("#999999");
    private static final int SELECTED_COLOR = Color.parseColor("#333333");

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private String label;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /** 当前项之外的偏移（像素），向上拖为负 */
    private int scrollingOffset;
    private int lastScrollY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default is 16 sp in pixels. Item height and measured size both derive from
        // TEXT_SIZE, so a later change only fully applies after a new layout.
        TEXT_SIZE = (int) (16 * context.getResources().getDisplayMetrics().scaledDensity);
        itemPaint.setColor(ITEM_COLOR);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(SELECTED_COLOR);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching stops a running fling so the finger takes over immediately.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous minus the current position, so negating it makes a
                // downward drag positive, matching the sign of scrollingOffset.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // The fling starts at 0 with lastScrollY reset, so onDraw can pass doScroll the
                // change in getCurrY each frame; the huge bounds leave the fling limited only by
                // friction.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Only clamps currentItem to the last item; listeners are not notified of this change.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (cyclic) {
                // Cyclic wheels wrap out-of-range indexes, so -1 with 12 items becomes 11;
                // non-cyclic wheels ignore them.
                index = ((index % count) + count) % count;
            } else {
                return;
            }
        }
        // Listeners hear only actual changes, but the offset is reset and the view redrawn in
        // every case.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        scrollingOffset = 0;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy so a listener can add or remove listeners during the callback.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemHeight() {
        // Example: a 48 px text gives rows of 105 px, 2.2 times the text size truncated.
        return (int) (TEXT_SIZE * 2.2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        selectedPaint.setTextSize(TEXT_SIZE);
        // Width is estimated as the width of "0" times the longest item length plus two, plus the
        // label width. With no adapter, four characters are assumed.
        int maxLength = adapter == null ? 4 : Math.max(1, adapter.getMaximumLength());
        int labelWidth = label == null ? 0 : (int) selectedPaint.measureText(label);
        int width = (int) (selectedPaint.measureText("0") * (maxLength + 2)) + labelWidth + getPaddingLeft() + getPaddingRight();
        // Height fits five rows plus padding; resolveSize lets an exact or smaller parent
        // constraint win.
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private String itemText(int index) {
        if (adapter == null) {
            return null;
        }
        int count = adapter.getItemsCount();
        if (count == 0) {
            return null;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return null;
            }
            // Cyclic wheels wrap here too, so rows above the first item show the last ones.
            index = ((index % count) + count) % count;
        }
        return adapter.getItem(index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fling frames are applied here: each frame passes the distance moved since the previous
        // frame to doScroll. A finished fling snaps with justify instead of requesting another
        // frame.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                justify();
            } else {
                postInvalidateOnAnimation();
            }
        }

        itemPaint.setTextSize(TEXT_SIZE);
        selectedPaint.setTextSize(TEXT_SIZE);
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // Three rows are drawn on each side of the centre, one more than five visible rows need,
        // so rows sliding in at the edges during a scroll are already painted.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = itemText(currentItem + i);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            // The dark paint goes to whichever row lies within half a row of the centre, so the
            // highlight moves as soon as a row crosses the midpoint.
            boolean selected = Math.abs(y - centerY) < itemHeight / 2f;
            Paint paint = selected ? selectedPaint : itemPaint;
            // Subtracting half of descent plus ascent centres the glyphs vertically on y.
            canvas.drawText(text, centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        if (label != null) {
            // The label shares selectedPaint, so the alignment is set back to CENTER for the next
            // frame's items.
            selectedPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(label, getWidth() - getPaddingRight(), centerY - (selectedPaint.descent() + selectedPaint.ascent()) / 2, selectedPaint);
            selectedPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    private void doScroll(int delta) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        scrollingOffset += delta;
        int count = adapter.getItemsCount();
        // Integer division truncates toward zero, so only whole rows move the selection. With 100
        // px rows, an offset of 250 moves up two items and leaves 50; -150 moves down one item and
        // leaves -50.
        int steps = scrollingOffset / itemHeight;
        int newItem = currentItem - steps;
        if (cyclic) {
            newItem = ((newItem % count) + count) % count;
        } else if (newItem < 0) {
            steps = currentItem;
            newItem = 0;
            scrollingOffset = Math.min(scrollingOffset, itemHeight / 2 + steps * itemHeight);
        } else if (newItem >= count) {
            steps = currentItem - count + 1;
            newItem = count - 1;
            scrollingOffset = Math.max(scrollingOffset, -itemHeight / 2 + steps * itemHeight);
        }
        scrollingOffset -= steps * itemHeight;
        if (newItem != currentItem) {
            int old = currentItem;
            currentItem = newItem;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    /** 对齐到最近的一项。 */
    private void justify() {
        int itemHeight = getItemHeight();
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            // Past half a row, the wheel completes the step to the neighbouring item: offset 60
            // with rows of 100 scrolls 40 more, reaching 100 and selecting the previous item.
            // Smaller offsets simply drop back to 0.
            doScroll(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
        }
        scrollingOffset = 0;
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops a scrolling parent from taking over vertical drags that start on the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        // The detector sees the up event first, so a fling it starts leaves the scroller running,
        // and the snap is left to onDraw.
        if ((event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL)
                && scroller.isFinished()) {
            justify();
        }
        return handled || true;
    }
}
