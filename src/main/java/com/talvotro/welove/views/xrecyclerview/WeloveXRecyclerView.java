/*
 * Thin XRecyclerView subclass that adds a top-of-list check and several alias names for ending a
 * refresh or a load; the failed and error variants behave identically, and the three no-more
 * variants all switch the footer to its no-more state.
 */
package com.talvotro.welove.views.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * 应用里通用的下拉刷新 / 上拉加载列表：在 XRecyclerView 之上补了几种结束加载的说法
 * （失败、出错、没有更多）和是否在顶部的判断。
 */
public class WeloveXRecyclerView extends XRecyclerView {

    public WeloveXRecyclerView(Context context) {
        super(context);
    }

    public WeloveXRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeloveXRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 列表是否已滚到最顶上（不能再往上滚）。 */
    public boolean isOnTop() {
        // canScrollVertically(-1) is false once no content lies above, so this is true at the top
        // and also when the list is too short to scroll.
        return !canScrollVertically(-1);
    }

    /** 刷新失败：收起刷新头，保留原有数据。 */
    public void refreshFailed() {
        refreshComplete();
    }

    public void refreshError() {
        refreshComplete();
    }

    /** 加载更多失败：收起加载底部，之后还能再次上拉加载。 */
    public void loadMoreFailed() {
        loadMoreComplete();
    }

    public void loadMoreError() {
        loadMoreComplete();
    }

    /** 没有更多数据：底部显示“没有更多”，不再触发加载。 */
    public void loadMoreNoData() {
        setNoMore(true);
    }

    public void noMoreData() {
        setNoMore(true);
    }

    public void showNoMore() {
        setNoMore(true);
    }
}
