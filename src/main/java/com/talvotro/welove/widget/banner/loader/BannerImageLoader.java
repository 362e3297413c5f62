/*
 * Default banner page: a center-cropped ImageView filled through the app's ImageLoader from the
 * page data.
 */
package com.talvotro.welove.widget.banner.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.talvotro.lib.imageloader.ImageLoader;

/**
 * 最简单的 banner 页：一张铺满的图片，数据是图片地址。
 */
public class BannerImageLoader implements com.talvotro.welove.widget.banner.item.BannerImageLoader {

    @Override
    public View createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void displayImage(Context context, Object data, View view) {
        if (data != null && view instanceof ImageView) {
            // Any data object is turned into a URL string with String.valueOf; null data or a view
            // that is not an ImageView is skipped.
            ImageLoader.getInstance().load(String.valueOf(data)).into((ImageView) view);
        }
    }
}
