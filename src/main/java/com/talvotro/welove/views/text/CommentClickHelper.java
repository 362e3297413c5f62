/*
 * A LinkMovementMethod that decides on each finger down whether the touch belongs to a link or to
 * the whole comment. Touches on a link get a temporary background highlight and are passed to
 * LinkMovementMethod. Other touches are returned unhandled. The decision is exposed through
 * isItemClickable, so an item click handler can check it.
 */
package com.talvotro.welove.views.text;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 评论文字里的链接（昵称、网址）与整条评论的点击互不干扰：作为文字的 MovementMethod 时，
 * 按在链接上就只由链接处理（按下时加背景色），isItemClickable() 为 false；
 * 按在其他地方时整条评论可以点击。
 */
public class CommentClickHelper extends LinkMovementMethod {

    private final int spanBgColor;
    private final int pressedColor;
    /**
     * Set on ACTION_DOWN and kept until the next down, so it still describes the last gesture when
     * a click is delivered after the finger lifts.
     */
    private boolean itemClickable = true;
    private BackgroundColorSpan pressedSpan;

    public CommentClickHelper(int spanBgColor, int pressedColor) {
        this.spanBgColor = spanBgColor;
        this.pressedColor = pressedColor;
    }

    public boolean isItemClickable() {
        return itemClickable;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            ClickableSpan[] links = findLinks(widget, buffer, event);
            itemClickable = links.length == 0;
            if (!itemClickable) {
                // A pressedColor of 0 falls back to spanBgColor; only the first link found is
                // highlighted.
                pressedSpan = new BackgroundColorSpan(pressedColor != 0 ? pressedColor : spanBgColor);
                buffer.setSpan(pressedSpan, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (pressedSpan != null) {
                buffer.removeSpan(pressedSpan);
                pressedSpan = null;
            }
            // Clears any selection LinkMovementMethod left on the text during the gesture.
            Selection.removeSelection(buffer);
        }
        if (!itemClickable) {
            return super.onTouchEvent(widget, buffer, event);
        }
        return false;
    }

    private static ClickableSpan[] findLinks(TextView widget, Spannable buffer, MotionEvent event) {
        // Converts the touch into text-layout coordinates by removing the total padding and adding
        // the current scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        // Before the first layout there is no Layout to query, so no link can be hit.
        if (widget.getLayout() == null) {
            return new ClickableSpan[0];
        }
        int line = widget.getLayout().getLineForVertical(y);
        int off = widget.getLayout().getOffsetForHorizontal(line, x);
        return buffer.getSpans(off, off, ClickableSpan.class);
    }
}
