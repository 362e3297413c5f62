package com.talvotro.welove.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.talvotro.welove.views.activity.CommonWebviewActivity;

/**
 * Process-wide single instance. The application Context of the first Context passed in is kept
 * and reused for every later call.
 */
public class WebLinkMovementMethod extends LinkMovementMethod {
    private Context context;
    private static WebLinkMovementMethod instance;

    private WebLinkMovementMethod(Context context) {
        this.context = context.getApplicationContext();
    }

    public static MovementMethod getInstance(Context context) {
        if (instance == null) {
            instance = new WebLinkMovementMethod(context);
        }
        return instance;
    }

    // opens tapped links in the in-app web view instead of the default handler
    @Override
    public boolean onTouchEvent(TextView widget,
                                Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Only down and up events are handled here. Moves and other actions go to the default link
        // handling.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Converts touch coordinates into layout space by removing padding and adding scroll,
            // so the tap maps to the right text offset.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();
            x += widget.getScrollX();
            y += widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            URLSpan[] link = buffer
                    .getSpans(off, off, URLSpan.class);
            // Only the first span at the offset is used when spans overlap.
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // Starting an activity from a non-Activity context may need a new-task flag,
                    // so the context of the tapped view is used.
                    Intent intent = new Intent(widget.getContext(), CommonWebviewActivity.class);
                    intent.putExtra("WEB_URL", link[0].getURL());
                    intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_RED_TOOBAR);
                    widget.getContext().startActivity(intent);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // On press the link text is highlighted, and it stays highlighted until a
                    // later tap lands outside any link.
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                // Consuming the event keeps the default handler from also opening the link.
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
