/*
 * Typed adapter over BannerImageLoader whose default methods route the untyped calls to createView
 * and bindBanner.
 */
package com.talvotro.welove.widget.banner.item;

import android.content.Context;
import android.view.View;

/**
 * 一种 banner 页：建出视图（createView），再按这一页的数据绑定（bindBanner）。
 * 作为 {@link BannerImageLoader} 交给 banner 使用。
 */
public interface BannerItem<T extends View> extends BannerImageLoader {
    T createView(Context context);

    void bindBanner(Context context, Object banner, T rootView);

    @Override
    default View createImageView(Context context) {
        return createView(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    default void displayImage(Context context, Object data, View view) {
        // Unchecked cast: the view must come from this item's createView, or a ClassCastException
        // follows.
        bindBanner(context, data, (T) view);
    }
}
