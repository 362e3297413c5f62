/*
 * Photo list of an album that only loads more on pull-up, leaving downward drags to the enclosing
 * collapsing header through nested scrolling.
 */
package com.talvotro.welove.views.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 相册照片列表：只上拉加载更多，下拉交给外面折叠的标题栏（相册封面）。
 */
public class AlbumRecyclerView extends WeloveXRecyclerView {

    public AlbumRecyclerView(Context context) {
        this(context, null);
    }

    public AlbumRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPullRefreshEnabled(false);
        setNestedScrollingEnabled(true);
    }
}
