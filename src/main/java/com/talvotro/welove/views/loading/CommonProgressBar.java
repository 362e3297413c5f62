/*
 * Horizontal, determinate progress bar that uses the platform's horizontal style when no style is
 * given.
 */
package com.talvotro.welove.views.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 横向进度条（上传、下载等），默认最大值 100。
 */
public class CommonProgressBar extends ProgressBar {

    public CommonProgressBar(Context context) {
        this(context, null);
    }

    public CommonProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style attribute is passed in as defStyleAttr, so both short constructors
        // get the bar look without any XML.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public CommonProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The bar always starts determinate, so setProgress values show as a filled length.
        setIndeterminate(false);
    }
}
