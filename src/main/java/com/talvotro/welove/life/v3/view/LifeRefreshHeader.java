/*
 * Builds the shared pull-to-refresh header from refresh_header and only recolours its status text.
 */
package com.talvotro.welove.life.v3.view;

import android.graphics.Color;

import com.talvotro.welove.R;
import com.talvotro.welove.views.PullToRefreshView;
import com.talvotro.welove.views.refresh.PullToRefreshHeader;

/**
 * 社区首页的下拉刷新头部：与普通头部相同，提示文字用社区的粉色。
 */
public class LifeRefreshHeader extends PullToRefreshHeader {

    public LifeRefreshHeader(PullToRefreshView parent) {
        super(parent, R.layout.refresh_header);
        // statusText comes from the parent header, so the colour can only be set after super has
        // run.
        statusText.setTextColor(Color.parseColor("#FF6E8C"));
    }
}
