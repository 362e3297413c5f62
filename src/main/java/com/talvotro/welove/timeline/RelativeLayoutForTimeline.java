package com.talvotro.welove.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.talvotro.welove.mvp.maintimeline.MainTimelineActivity;

/**
 * Hides the timeline keyboard whenever a new touch starts anywhere in this layout, then lets the
 * touch go on as normal. The layout must sit inside a MainTimelineActivity.
 */
public class RelativeLayoutForTimeline extends RelativeLayout {
    private Context context;

    public RelativeLayoutForTimeline(Context context) {
        super(context);
        this.context = context;
    }

    public RelativeLayoutForTimeline(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RelativeLayoutForTimeline(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public RelativeLayoutForTimeline(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acting only on ACTION_DOWN closes the keyboard once per gesture instead of on every
        // move. The event is still passed on below, so children receive it unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Context context = this.context;
            // The cast throws ClassCastException if the layout was inflated with any other
            // context.
            if (context != null) {
                ((MainTimelineActivity) context).closeTimelineKeyboard();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
