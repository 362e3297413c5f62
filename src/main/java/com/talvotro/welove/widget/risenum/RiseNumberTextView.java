/*
 * Holds the settings for a TextView that shows numbers: an animation duration (1500 ms by
 * default), an end listener, and a two-decimal formatter that is created once the view has been
 * inflated.
 */
package com.talvotro.welove.widget.risenum;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

public class RiseNumberTextView extends TextView {
    private DecimalFormat format;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Each entry is the largest value with one more digit than the entry before it, starting from
     * 9; the last entry is Integer.MAX_VALUE.
     */
    static final int[] digitLimits = {9, 99, 999,9999, 99999, 999999,9999999, 99999999,999999999, Integer.MAX_VALUE};
    private int displayedValue = 0;
    private long duration = 1500L;

    private int decimalPlaces = 2;
    private OnEndListener endListener = null;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The pattern always prints two fractional digits, so 3.5 shows as 3.50; format stays null
        // until this runs.
        format = new DecimalFormat("##0.00");
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnEndListener(OnEndListener endListener) {
        this.endListener = endListener;
    }

    public interface OnEndListener {
    }
}
