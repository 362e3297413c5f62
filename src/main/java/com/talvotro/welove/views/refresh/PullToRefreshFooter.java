/*
 * The "pull up to load more" footer of a list, built in code and added to the end of the parent
 * passed in. The parent drives it. While the user drags, onPull switches the status text between
 * the normal and release states. startRefreshing shows the spinner, and reset returns to normal
 * when loading finishes. The state value and the widgets change only together, through showStatus.
 */
package com.talvotro.welove.views.refresh;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvotro.welove.views.PullToRefreshView;

/**
 * 上拉加载更多的底部，放在 PullToRefreshView 的最后；向上拉过它的高度松手即加载。
 */
public class PullToRefreshFooter {

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_RELEASE_TO_REFRESH = 1;
    public static final int STATUS_REFRESHING = 4;

    private final LinearLayout view;
    private final TextView statusText;
    private final ProgressBar progressBar;
    /**
     * The height is measured once in the constructor and fixed in the layout params. It is also
     * the distance needed to trigger a load.
     */
    private final int viewHeight;
    private int state = STATUS_NORMAL;

    public PullToRefreshFooter(ViewGroup parent) {
        view = new LinearLayout(parent.getContext());
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(parent.getContext());
        int size = (int) (20 * parent.getResources().getDisplayMetrics().density);
        progressBar.setVisibility(View.GONE);
        view.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        statusText = new TextView(parent.getContext());
        statusText.setTextColor(Color.parseColor("#999999"));
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        statusText.setPadding(padding, 0, 0, 0);
        view.addView(statusText);
        PullToRefreshView.measureView(view);
        viewHeight = view.getMeasuredHeight();
        // addView without an index appends, so the footer ends up after every child already in the
        // parent.
        parent.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight));
        // Sets the first text, so the footer never appears blank.
        showStatus();
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getState() {
        return state;
    }

    /** 上拉中：distance 为超出头部高度的距离，超过自身高度时提示松手加载。 */
    public void onPull(int distance) {
        // Dragging during a load changes nothing; only reset or startRefreshing leave the
        // refreshing state.
        if (state == STATUS_REFRESHING) {
            return;
        }
        // With an 80px footer, a distance of 79 stays normal and 80 shows the release text.
        int newState = distance >= viewHeight ? STATUS_RELEASE_TO_REFRESH : STATUS_NORMAL;
        // The text is only reset when the state actually changes, not on every drag event.
        if (newState != state) {
            state = newState;
            showStatus();
        }
    }

    public void startRefreshing() {
        // Set without any check, so calling this twice or from any state always shows the loading
        // look.
        state = STATUS_REFRESHING;
        showStatus();
    }

    public void reset() {
        state = STATUS_NORMAL;
        showStatus();
    }

    public void setViewVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    private void showStatus() {
        switch (state) {
            case STATUS_REFRESHING:
                // The spinner shows only while refreshing; every other state hides it.
                progressBar.setVisibility(View.VISIBLE);
                statusText.setText("正在加载...");
                break;
            case STATUS_RELEASE_TO_REFRESH:
                progressBar.setVisibility(View.GONE);
                statusText.setText("松开加载更多");
                break;
            default:
                progressBar.setVisibility(View.GONE);
                statusText.setText("上拉加载更多");
                break;
        }
    }
}
