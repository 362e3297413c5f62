/*
 * An image view that stores an address string and starts or stops any Animatable drawable
 * according to autoPlay, both when a drawable is set and when autoPlay changes.
 */
package com.talvotro.welove.views.image;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可以显示 GIF 的图片：记住自己显示的地址；设置的图片若是动画，按 autoPlay / animated 决定是否播放。
 */
public class GifImageView extends AppCompatImageView {

    /**
     * Only stored; setUrl, setGifUrl and setImageUrl all write this same field, and nothing here
     * loads from it.
     */
    private String url;
    /**
     * Defaults to true, so an animated drawable plays as soon as it is set.
     */
    private boolean autoPlay = true;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 只记下这张图的地址，加载由图片加载器完成。 */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setGifUrl(String url) {
        this.url = url;
    }

    public void setImageUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // The new setting applies at once to the drawable already shown.
        applyPlayState(getDrawable());
    }

    public void setAnimated(boolean animated) {
        setAutoPlay(animated);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyPlayState(drawable);
    }

    private void applyPlayState(Drawable drawable) {
        // Drawables that are not Animatable, and null, are left alone.
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (autoPlay) {
                if (!animatable.isRunning()) {
                    animatable.start();
                }
            } else if (animatable.isRunning()) {
                animatable.stop();
            }
        }
    }
}
