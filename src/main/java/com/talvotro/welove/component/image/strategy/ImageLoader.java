/*
 * Strategy interface for loading images into views, implemented by GlideImageLoader and called by
 * ImageManager. The three-int methods take a placeholder and an error drawable resource id.
 */
package com.talvotro.welove.component.image.strategy;

import android.widget.ImageView;

import com.talvotro.welove.views.image.GifImageView;

public interface ImageLoader {

    void load(String url, ImageView target);

    void loadWithPlaceholder(String url, ImageView target, int plchdrResId, int errResId);

    void loadGif(String url, GifImageView target, int plchdrResId, int errResId);

    void resume();

    void loadCircle(String url, ImageView target, int plchdrResId, int errResId);

    void pause();
}
