/*
 * Builds, entirely in code, a centered horizontal row holding an AVLoadingIndicatorView and a
 * fixed loading label; setProgressStyle forwards the chosen style to that indicator.
 */
package com.talvotro.welove.views.xrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.welove.views.xrecyclerview.progressindicator.AVLoadingIndicatorView;

/**
 * 列表底部“正在加载”的一行：加载动画加文字。
 */
public class LoadingMoreFooter extends LinearLayout {

    private final AVLoadingIndicatorView progressView;
    private final TextView textView;

    public LoadingMoreFooter(Context context) {
        this(context, null);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        // 48 dp converted to pixels by screen density, e.g. 144 px at density 3; it is used both
        // as the layout height and as the minimum height so the row keeps its size.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setMinimumHeight(height);

        progressView = new AVLoadingIndicatorView(context);
        // The indicator gets an explicit 24 dp square, which overrides its own 30 dp preferred
        // measure.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(progressView, new LayoutParams(size, size));

        textView = new TextView(context);
        textView.setText("正在加载...");
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 8 dp gap between the animation and the text.
        textParams.leftMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(textView, textParams);
    }

    /** 加载动画的样式，见 {@link AVLoadingIndicatorView#setIndicatorId(int)}。 */
    public void setProgressStyle(int style) {
        progressView.setIndicatorId(style);
    }
}
