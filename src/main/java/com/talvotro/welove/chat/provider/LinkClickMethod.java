/*
 * One shared instance, obtained from getInstance, serves every TextView it is set on, so the press
 * time in lastClickTime is state shared among them. Down and up events are mapped from view
 * coordinates to a character offset in the text layout and checked against ClickableSpans at that
 * offset. Events on a link are consumed here. Other touches clear the selection and fall through
 * to LinkMovementMethod.
 */
package com.talvotro.welove.chat.provider;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 按下时选中链接，500ms 内抬起才触发链接点击，长按不触发.
 */
public class LinkClickMethod extends LinkMovementMethod {

    private static LinkClickMethod instance;

    /**
     * Time of the latest down event on a link. There is one value for all widgets using the shared
     * instance.
     */
    private long lastClickTime;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        // Move, cancel and any other action skip the hit test and go straight to the default
        // handling.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts from view coordinates to layout coordinates: padding is removed first, then
            // scroll is added so that scrolled text is hit correctly.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length range at the offset returns the spans that cover that character.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    //long pressed, cancel click event
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        // Example: a down at 1000 ms and an up at 1400 ms give 400, which is below
                        // 500, so the first span fires. An up at 1700 ms gives 700 and the lift is
                        // ignored.
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // Highlights the whole span under the finger while it is pressed.
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                }

                // Events on a link are consumed whether or not a click fired, so the base class
                // never handles them.
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Creates the single instance on the first call and returns it on every later call.
     */
    public static LinkClickMethod getInstance() {
        if (instance == null) {
            instance = new LinkClickMethod();
        }

        return instance;
    }
}
