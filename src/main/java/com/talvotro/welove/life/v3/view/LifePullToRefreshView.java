/*
 * A pull-to-refresh view that differs from PullToRefreshView only in its header: createHeaderView
 * returns a LifeRefreshHeader bound to this view, and both constructors pass straight through.
 */
package com.talvotro.welove.life.v3.view;

import android.content.Context;
import android.util.AttributeSet;

import com.talvotro.welove.views.PullToRefreshView;
import com.talvotro.welove.views.refresh.PullToRefreshHeader;

public class LifePullToRefreshView extends PullToRefreshView {

    public LifePullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LifePullToRefreshView(Context context) {
        super(context);
    }

    @Override
    protected PullToRefreshHeader createHeaderView() {
        return new LifeRefreshHeader(this);
    }
}
