/*
 * Both touch entry points check one static flag first and only then fall through to ViewPager, so
 * a single flag freezes every pager of this class at once.
 */
package com.talvotro.welove.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.audio.fragment.ChatAudioRecordUIFragment;

/**
 * Pager of the voice effect pages under the chat input; it does not page while a recording is
 * held ({@link ChatAudioRecordUIFragment#canScroll} is false), so the finger can stay on the
 * record button.
 */
public class RecordingViewPager extends ViewPager {

    public RecordingViewPager(Context context) {
        super(context);
    }

    public RecordingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: while the flag is false, super is not called at all, so ViewPager never
        // starts tracking a drag and the event stays with the child views.
        return ChatAudioRecordUIFragment.canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return ChatAudioRecordUIFragment.canScroll && super.onTouchEvent(ev);
    }
}
