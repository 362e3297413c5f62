/*
 * Builds a header from a spinner, a status line and an optional last-updated line. It then inserts
 * the header as the parent's first child, with a top margin of minus its own measured height, so
 * it sits just above the visible area. The owner drives it: during a drag it moves the header with
 * setOffset and passes the same offset to onPull, calls startRefreshing when refreshing begins,
 * and calls reset when done. Every state change goes through showStatus, which sets the spinner
 * visibility and status text, so the text always matches state.
 */
package com.talvotro.welove.views.refresh;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvotro.welove.views.PullToRefreshView;

/**
 * 下拉刷新的头部，放在 PullToRefreshView 的第一个位置。它的上边距就是下拉的偏移：
 * 平时为 -头部高度（藏在上方），拉到 0 以上松手即刷新；向上拉（负得更多）时露出底部的加载更多。
 */
public class PullToRefreshHeader {

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_RELEASE_TO_REFRESH = 1;
    public static final int STATUS_REFRESHING = 4;

    protected final LinearLayout view;
    protected final TextView statusText;
    protected final TextView updatedText;
    protected final ProgressBar progressBar;
    /**
     * Measured once in the constructor; reset hides the header by exactly this amount.
     */
    private int viewHeight;
    private int state = STATUS_NORMAL;

    public PullToRefreshHeader(ViewGroup parent, int layoutRes) {
        view = new LinearLayout(parent.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (10 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        // Zero means no extra layout. Otherwise the inflated content is attached before the status
        // row, so it sits above it.
        if (layoutRes != 0) {
            LayoutInflater.from(parent.getContext()).inflate(layoutRes, view, true);
        }
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(parent.getContext());
        int size = (int) (20 * parent.getResources().getDisplayMetrics().density);
        progressBar.setVisibility(View.GONE);
        row.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        statusText = new TextView(parent.getContext());
        statusText.setTextColor(Color.parseColor("#999999"));
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        statusText.setPadding(padding, 0, 0, 0);
        row.addView(statusText);
        view.addView(row);
        updatedText = new TextView(parent.getContext());
        updatedText.setTextColor(Color.parseColor("#BBBBBB"));
        updatedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        updatedText.setVisibility(View.GONE);
        view.addView(updatedText);

        // The header is measured before it is attached so its height is known for the negative
        // margin; a measured height of 120 px gives topMargin -120, which hides it completely.
        PullToRefreshView.measureView(view);
        viewHeight = view.getMeasuredHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
        params.topMargin = -viewHeight;
        parent.addView(view, 0, params);
        // Puts the initial STATUS_NORMAL text and spinner state in place.
        showStatus();
    }

    public View getView() {
        return view;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getState() {
        return state;
    }

    /** 当前偏移（头部的上边距）。 */
    public int getOffset() {
        // The cast holds because the constructor attached the view with LinearLayout.LayoutParams.
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
    }

    public void setOffset(int offset) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = offset;
        view.setLayoutParams(params);
        // Changing the margin alone does not move the view; the parent must lay out again for the
        // new offset to show.
        view.getParent().requestLayout();
    }

    /** 下拉中：偏移到 0 以上提示松手刷新。 */
    public void onPull(int offset) {
        // While refreshing, drag offsets are ignored and the header keeps its state until reset is
        // called.
        if (state == STATUS_REFRESHING) {
            return;
        }
        // The threshold is the fully shown header: with height 120, offset -30 stays normal, and
        // offset 0 or more switches to release-to-refresh.
        int newState = offset >= 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_NORMAL;
        // Texts are rewritten only when the state actually changes, not on every move.
        if (newState != state) {
            state = newState;
            showStatus();
        }
    }

    public void startRefreshing() {
        state = STATUS_REFRESHING;
        // Offset 0 keeps the whole header visible while the spinner runs.
        setOffset(0);
        showStatus();
    }

    /** 收起头部，回到平时的状态。 */
    public void reset() {
        state = STATUS_NORMAL;
        setOffset(-viewHeight);
        showStatus();
    }

    public void setLastUpdated(CharSequence lastUpdated) {
        // Null or empty hides the line instead of showing a blank one.
        if (lastUpdated == null || lastUpdated.length() == 0) {
            updatedText.setVisibility(View.GONE);
        } else {
            updatedText.setText(lastUpdated);
            updatedText.setVisibility(View.VISIBLE);
        }
    }

    public void setViewVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    protected void showStatus() {
        switch (state) {
            case STATUS_REFRESHING:
                progressBar.setVisibility(View.VISIBLE);
                statusText.setText("正在刷新...");
                break;
            case STATUS_RELEASE_TO_REFRESH:
                progressBar.setVisibility(View.GONE);
                statusText.setText("松开刷新");
                break;
            default:
                progressBar.setVisibility(View.GONE);
                statusText.setText("下拉刷新");
                break;
        }
    }
}
