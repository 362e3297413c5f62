/*
 * Image button that toggles between liked and unliked when clicked and plays a short bounce each
 * time. The liked state is mirrored into the view's selected state, so a selector drawable shows
 * the matching icon. Changes made with setLiked are silent; only a user click reaches the like or
 * unlike listener.
 */
package com.talvotro.welove.views.likebutton;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可点亮的按钮（如打卡）：点击在点亮 / 熄灭之间切换，带一个弹跳动画，
 * 切换后通知对应的监听。选中状态即点亮状态，图标用 selector 区分。
 */
public class LikeButton extends AppCompatImageView implements View.OnClickListener {

    private boolean liked;
    private LikeButtonListener likeListener;
    private LikeButtonListener unlikeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view registers itself as its own click handler. Calling setOnClickListener again
        // replaces it, and clicks then stop toggling.
        super.setOnClickListener(this);
    }

    /**
     * @param likeListener   点亮时通知，null 表示不通知
     * @param unlikeListener 熄灭时通知，null 表示不通知
     */
    public void setListeners(LikeButtonListener likeListener, LikeButtonListener unlikeListener) {
        this.likeListener = likeListener;
        this.unlikeListener = unlikeListener;
    }

    /** 设置状态，不通知监听。 */
    public void setLiked(boolean liked) {
        this.liked = liked;
        // Setting the selected state is what switches the selector drawable.
        setSelected(liked);
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    public void onClick(View v) {
        // A disabled button ignores clicks: no toggle, no animation, no callback.
        if (!isEnabled()) {
            return;
        }
        // The state flips before the listeners run, so isLiked() inside a callback already reports
        // the new state.
        setLiked(!liked);
        animateBounce();
        if (liked) {
            if (likeListener != null) {
                likeListener.onLiked(this);
            }
        } else if (unlikeListener != null) {
            unlikeListener.onUnliked(this);
        }
    }

    private void animateBounce() {
        AnimatorSet set = new AnimatorSet();
        // Both axes grow from 60% back to full size together.
        set.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 0.6f, 1f),
                ObjectAnimator.ofFloat(this, "scaleY", 0.6f, 1f));
        set.setDuration(300);
        // With an overshoot tension of 3 the button briefly grows past full size before it
        // settles, which gives the bounce.
        set.setInterpolator(new OvershootInterpolator(3f));
        set.start();
    }
}
