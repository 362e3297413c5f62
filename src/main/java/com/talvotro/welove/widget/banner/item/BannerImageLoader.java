/*
 * Per-page contract for the banner: createImageView builds a page view and displayImage binds one
 * data item into it.
 */
package com.talvotro.welove.widget.banner.item;

import android.content.Context;
import android.view.View;

/**
 * 为 banner 的每一页建视图并把这一页的数据显示上去。
 */
public interface BannerImageLoader {
    /** @return 这一页的视图，null 时 banner 用一个 ImageView */
    View createImageView(Context context);

    void displayImage(Context context, Object data, View view);
}
