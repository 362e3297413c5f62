/*
 * A full-screen PopupWindow whose only content is one ImageView. The caller creates it for an
 * effect, calls startAudioAnmation to show and animate a picture, and calls stopAudioAnmation to
 * halt the pulse. Stopping leaves the window showing, so the caller must dismiss it.
 */
package com.talvotro.welove.audio.UI;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.talvotro.welove.audio.LoveAudioEffType;

/**
 * Pop-up shown over the chat while a voice message with an effect plays: the effect's character
 * picture, gently pulsing. Tapping it runs the given click listener (the chat stops playback).
 */
public class AudioPlayAnimationPopWindow extends PopupWindow {

    private final Activity activity;
    private final ImageView imageView;
    /**
     * Set once at creation; nothing in this class changes it afterwards.
     */
    private LoveAudioEffType effType;

    private AudioPlayAnimationPopWindow(Activity activity, LoveAudioEffType effType) {
        // The content view is created here and read back through getContentView, so imageView and
        // the window content are the same view.
        super(new ImageView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        this.effType = effType;
        this.imageView = (ImageView) getContentView();
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The semi-transparent black covers the whole window and dims the chat behind the picture.
        imageView.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(false);
    }

    public static AudioPlayAnimationPopWindow createNewInstance(LoveAudioEffType effType, Activity activity) {
        return new AudioPlayAnimationPopWindow(activity, effType);
    }

    public LoveAudioEffType getEffType() {
        return effType;
    }

    /**
     * Shows the picture and starts its animation.
     *
     * @param pictureRes the effect's picture, from {@link LoveAudioEffType#getPlayAnimationId()}
     */
    public void startAudioAnmation(int pictureRes, View.OnClickListener onClickListener) {
        imageView.setImageResource(pictureRes);
        imageView.setOnClickListener(onClickListener);
        // The window is shown only once; later calls just swap the picture and the listener, and
        // nothing is shown over an activity that is finishing.
        if (!isShowing() && !activity.isFinishing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        // Scales between 100% and 108% around the view centre for 500 ms each way, reversing
        // forever, so one full pulse takes one second.
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.08f, 1f, 1.08f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(500);
        pulse.setRepeatMode(Animation.REVERSE);
        pulse.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(pulse);
    }

    public void stopAudioAnmation() {
        imageView.clearAnimation();
    }
}
