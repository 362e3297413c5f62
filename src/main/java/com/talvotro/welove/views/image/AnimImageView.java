/*
 * Shows an AnimationDrawable and ties its playback to window attachment, so it runs only while
 * attached.
 */
package com.talvotro.welove.views.image;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 播放帧动画的图片：显示时播放，离开窗口时停止。
 */
public class AnimImageView extends AppCompatImageView {

    private AnimationDrawable animDrawable;

    public AnimImageView(Context context) {
        super(context);
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimDrawable(AnimationDrawable drawable) {
        // The old drawable is stopped before being replaced so it does not keep running unseen.
        if (animDrawable != null) {
            animDrawable.stop();
        }
        // Passing null clears both the stored drawable and the image.
        animDrawable = drawable;
        setImageDrawable(drawable);
        // A view not yet attached leaves starting to onAttachedToWindow.
        if (drawable != null && isAttachedToWindow()) {
            drawable.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animDrawable != null) {
            animDrawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before super so detaching halts the frames; a later reattach restarts it.
        if (animDrawable != null) {
            animDrawable.stop();
        }
        super.onDetachedFromWindow();
    }
}
