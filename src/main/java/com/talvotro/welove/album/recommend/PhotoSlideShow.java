/*
 * Animates photos across two stacked image views in one of two loops. showImage fades a photo into
 * one view while the other dims and is hidden, then posts a delayed message that calls showImage
 * again with the roles swapped. startSlideShow instead fades in a random photo on the front view
 * while panning and zooming it, cross-fades to the back view doing the same, and then restarts.
 * Both loops check handler before scheduling the next step, so release, which nulls it, ends them.
 */
package com.talvotro.welove.album.recommend;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvotro.lib.imageloader.ImageLoader;

import java.util.List;
import java.util.Random;

/**
 * 幻灯片轮播效果类
 */
public class PhotoSlideShow {
    /**
     * Optional; when set, release removes all its child views.
     */
    private FrameLayout container;
    private ImageView frontView;
    // 记录上一张图片位置
    private int lastIndex = 0;
    // 淡入效果时间2秒
    private int fadeInDuration = 2000;
    /**
     * True while a startSlideShow cycle runs, so a second call starts nothing; fadeOutBack clears
     * it before restarting.
     */
    private boolean running = false;
    // 幻灯片每轮播一张图片的间隔时间
    private int slideDuration = 7000;
    // 平移的距离（0~1）
    private float moveFactor = .3f;
    private ImageView backView;
    /**
     * Used by startSlideShow and cycleBack only when photoPaths is null or empty; showImage's loop
     * ignores it.
     */
    private List<Integer> resourceIds;
    private List<String> photoPaths;

    /**
     * Null after release. Every animation callback checks it before scheduling the next step, and
     * that check is how release stops both loops.
     */
    private MessageHandler handler;
    // 正在运行的一轮动画，release 时取消
    private AnimatorSet animSet;

    /**
     * 普通ImageView控件(加上transform)转换滑动的图片集合
     */
    public PhotoSlideShow(FrameLayout container, ImageView frontImageView, ImageView backImageView) {
        this.frontView = frontImageView;
        this.backView = backImageView;
        this.container = container;

        handler = new MessageHandler();
    }

    public void setPhotoPaths(List<String> photoPaths) {
        this.photoPaths = photoPaths;
    }

    public void setResourceIds(List<Integer> resourceIds) {
        this.resourceIds = resourceIds;
    }

    public void startSlideShow() {
        if(this.running) {
            return;
        }

        // running is set before the null check, so with no front view it stays true and later
        // calls return at once until release resets it.
        this.running = true;

        if(frontView == null) {
            return;
        }

        // Photo paths take precedence over resource ids. With neither, the view keeps whatever it
        // showed and is still animated.
        if(this.photoPaths != null && this.photoPaths.size() > 0){
            String photoPath = this.photoPaths.get(pickRandomIndex(this.photoPaths.size()));
            ImageLoader.getInstance().load(photoPath).option(1).build().into(frontView);
        }else if(this.resourceIds != null && this.resourceIds.size() > 0){
            int resId = this.resourceIds.get(pickRandomIndex(this.resourceIds.size()));
            ImageLoader.getInstance().loadResource(resId).option(1).build().into(frontView);
        }

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(frontView, "alpha", 0f, 1f).setDuration(fadeInDuration);
        // Pans up by 30% of the view height: a 400 pixel view moves from 0 to -120 over 7000 ms.
        // Before layout the height is 0, so there is no pan.
        ObjectAnimator slide = ObjectAnimator.ofFloat(frontView, "translationY", 0, -frontView.getHeight() * moveFactor).setDuration(slideDuration);
        // Zooms to 1.8 times over the same 7000 ms, while the 2000 ms fade-in runs at the start.
        ObjectAnimator scx = ObjectAnimator.ofFloat(frontView, "scaleX", 1.f, 1.8f).setDuration(slideDuration);
        ObjectAnimator scy = ObjectAnimator.ofFloat(frontView, "scaleY", 1.f, 1.8f).setDuration(slideDuration);
        scx.setInterpolator(new AccelerateDecelerateInterpolator());
        scy.setInterpolator(new AccelerateDecelerateInterpolator());

        animSet = new AnimatorSet();
        // The set ends after 7000 ms, when its longest animator finishes.
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // a released slideshow goes no further
                if (handler != null) {
                    fadeOutFront();
                }
            }
        });
        animSet.play(slide).with(scx).with(scy).with(fadeIn);
        animSet.start();
    }

    /**
     * Draws an index in [0, size); size must be at least 1, because nextInt rejects 0. With more
     * than one item it redraws until the index differs from lastIndex: with size 3 and lastIndex
     * 1, it keeps drawing until it gets 0 or 2. With one item it returns 0 and leaves lastIndex
     * unchanged. lastIndex is shared by both loops and both views.
     */
    private int pickRandomIndex(int size) {
        Random random = new Random();
        int n = random.nextInt(size);
        if(size > 1){
            while(lastIndex == n) {
                n = random.nextInt(size);
            }
            lastIndex = n;
        }
        return n;
    }

    private void cycleBack() {
        if (this.backView == null) {
            return;
        }
        // Made visible first, because showImage may have left it GONE.
        this.backView.setVisibility(View.VISIBLE);
        if(photoPaths != null && photoPaths.size() > 0){
            String photoPath = photoPaths.get(pickRandomIndex(this.photoPaths.size()));
            ImageLoader.getInstance().load(photoPath).option(1).build().into(this.backView);
        }else if(this.resourceIds != null && this.resourceIds.size() > 0){
            int resId = resourceIds.get(pickRandomIndex(resourceIds.size()));
            ImageLoader.getInstance().loadResource(resId).option(1).build().into(this.backView);
        }

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(backView, "alpha", 0f, 1f).setDuration(fadeInDuration);
        // Pans down through its centre: a 400 pixel view moves from -120 to 120 over 7000 ms.
        ObjectAnimator slide = ObjectAnimator.ofFloat(backView, "translationY", -backView.getHeight() * moveFactor, backView.getHeight() * moveFactor).setDuration(slideDuration);
        ObjectAnimator scx = ObjectAnimator.ofFloat(backView, "scaleX", 1.f, 1.8f).setDuration(slideDuration);
        ObjectAnimator scy = ObjectAnimator.ofFloat(backView, "scaleY", 1.f, 1.8f).setDuration(slideDuration);
        scx.setInterpolator(new AccelerateDecelerateInterpolator());
        scy.setInterpolator(new AccelerateDecelerateInterpolator());
        // Replaces the front view's set, so release cancels whichever cycle is current.
        animSet = new AnimatorSet();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (handler != null) {
                    fadeOutBack();
                }
            }
        });
        animSet.play(slide).with(scx).with(scy).with(fadeIn);
        animSet.start();
    }

    private void fadeOutFront() {
        // The back cycle starts as this 2000 ms fade-out begins, so the two views cross-fade.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(frontView, "alpha", 1f, 0f).setDuration(2000);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                cycleBack();
            }
        });
        fadeOut.start();
    }

    private void fadeOutBack() {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.backView, "alpha", 1f, 0f).setDuration(2000);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // running must be false first, or startSlideShow would return at once and the loop
                // would stop.
                running = false;
                startSlideShow();
            }
        });
        fadeOut.start();
    }

    public void release(){
        if(this.handler != null){
            // Drops any showImage step still waiting in the queue.
            this.handler.removeCallbacksAndMessages(null);
            // handler is nulled before the set is cancelled. Cancelling an AnimatorSet calls
            // onAnimationEnd, and that callback would otherwise start the next fade-out and cycle.
            this.handler = null;
        }

        // the running cycle is cancelled, so that this slideshow stops driving the views
        if(animSet != null){
            animSet.cancel();
        }

        if(backView != null){
            backView.clearAnimation();
        }

        if(frontView != null){
            frontView.clearAnimation();
        }

        if(container != null){
            container.removeAllViews();
        }

        running = false;
    }

    /**
     * Built without a Looper argument, so it runs on the thread that created the slide show, and
     * that thread must have a Looper. A message with what 1 carries the next path in obj and the
     * view role in arg1.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    String photoPath = (String) msg.obj;
                    // arg1 0 means the front view is to be hidden. A first call of showImage(path,
                    // true, ...) posts arg1 1, so the next call hides the back view and posts arg1
                    // 0, and the views keep alternating.
                    boolean isFrontView = msg.arg1 == 0;
                    showImage(photoPath, isFrontView, 500);
                    break;
            }
        }
    }

    /**
     * 展现图片，隐藏的视图淡出后延时切换到下一张
     */
    public void showImage(String photoPath, final boolean isFrontView, final long duration){
        // The flag names the view to hide: true shows the photo in backView and fades frontView.
        final View showView = isFrontView ? this.backView : this.frontView;
        final View hiddenView = isFrontView ? this.frontView : this.backView;
        // Alpha starts at 0 so the new photo fades in rather than appearing at once.
        showView.setAlpha(0);
        showView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().load(photoPath).option(1).build().into((ImageView) showView);

        showView.animate()
                .alpha(1)
                .setDuration(duration)
                .setListener(null);
        // The outgoing view dims only to half, then is set GONE when the fade ends.
        hiddenView.animate()
                .alpha(0.5f)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hiddenView.setVisibility(View.GONE);

                        if(photoPaths != null && photoPaths.size() > 0){
                            String photoPath = photoPaths.get(pickRandomIndex(photoPaths.size()));
                            if(backView == null){
                                return;
                            }
                            if(frontView == null){
                                return;
                            }
                            if(handler != null){
                                Message message = new Message();
                                message.obj = photoPath;
                                message.arg1 = isFrontView ? 1 : 0; //前面隐藏了
                                message.what = 1;

                                // Waits 3000 to 5999 ms, since nextInt(3000) adds 0 to 2999.
                                handler.sendMessageDelayed(message, 3000 + new Random().nextInt(3000));
                            }
                        }
                    }
                });
    }

}
