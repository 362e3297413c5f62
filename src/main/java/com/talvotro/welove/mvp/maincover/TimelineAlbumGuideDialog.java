/*
 * Full-screen guide dialog whose panel slides down from above the screen each time the fragment
 * resumes and slides back up before the dialog is removed. Three flags follow the animation:
 * animating blocks dismiss during either slide, exitAnimating marks the slide-out, and shown
 * becomes true when the slide-in ends and false when the slide-out ends. A Bitmap passed under the
 * argument key "blurredBackground" becomes the full-screen background. Showing the dialog writes
 * the timeline album guide flag for the current love space.
 */
package com.talvotro.welove.mvp.maincover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.tools.DensityUtil;

/**
 *   首页时间轴相册引导弹窗
 */
public class TimelineAlbumGuideDialog extends DialogFragment {

    /**
     * Holds the views bound from dialog_album_guide. rlAlbumGuide is the full-screen root that
     * closes on tap, and rlAlbumGuideSubView is the panel that slides.
     */
    static class ViewHolder {
        @BindView(R.id.rl_album_guide)
        RelativeLayout rlAlbumGuide;

        @BindView(R.id.rl_album_guide_sub_view)
        RelativeLayout rlAlbumGuideSubView;

        @BindView(R.id.iv_album_guide_dialog)
        ImageView ivAlbumGuideDialog;

        @BindView(R.id.iv_album_guide_dialog_bottom_close)
        ImageView ivAlbumGuideDialogBottomClose;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private ViewHolder viewHolder;

    /**
     * True from the start to the end of either slide. dismiss reads it to ignore taps during a
     * slide.
     */
    private boolean animating = false;

    /**
     * Set when the slide-out starts and cleared only when a slide-in ends.
     */
    private boolean exitAnimating;

    private boolean shown = false;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog();
    }

    private Dialog createDialog() {

        Dialog dialog = new Dialog(getActivity(), R.style.DialogStyleNotFullScreen);
        // The title feature has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.CoverDialogAnim);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_album_guide, null);
        // Must run before bindCloseClick, which uses viewHolder.
        bindViews(view);
        bindCloseClick();

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Zero padding and MATCH_PARENT size make the content cover the whole screen instead of
        // the inset window a dialog has by default.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);

        return dialog;
    }

    private void bindCloseClick() {
        // A tap anywhere on the root goes through the overridden dismiss, so it animates out and
        // is ignored while a slide runs.
        viewHolder.rlAlbumGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void bindViews(View view) {
        viewHolder = new ViewHolder(view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When the key is absent or the bitmap is null, the layout's own background stays.
            Bitmap bitmap = bundle.getParcelable("blurredBackground");
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                // setBackground exists only from API 16; below that the bitmap is not applied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    viewHolder.rlAlbumGuide.setBackground(drawable);
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        Animation backToUp = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_alpha_fade_in);
        viewHolder.rlAlbumGuideSubView.startAnimation(backToUp);

        // Moves from -H to 0 over 600 ms, where H is the screen height, so the panel starts a full
        // screen above its place. The overshoot interpolator carries it a little past 0 before it
        // settles.
        ObjectAnimator animator = ObjectAnimator.ofFloat(viewHolder.rlAlbumGuideSubView, "translationY", -DensityUtil.getScreenHeight(), 0);
        animator.setDuration(600);
        animator.setInterpolator(new OvershootInterpolator(0.9f));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // A finished slide-in re-enables dismiss and clears any leftover exit state.
                exitAnimating = false;
                animating = false;
                shown = true;
            }
        });
        animator.start();

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(viewHolder.rlAlbumGuideSubView, "translationY", -DensityUtil.getScreenHeight(), 0);
        animator2.setDuration(600);
        animator2.setInterpolator(new OvershootInterpolator(0.9f));
        animator2.start();
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);

        // Runs after super.show has queued the dialog. Stores false for the current love space id.
        UserLocalSettings.getInstance().setTimelineAlbumGuideShown(UserSpaceData.getInstance().getLoveSpaceId(), false);
    }


    @Override
    public void dismiss() {

        // While any slide runs, the call returns without effect, so repeated taps cannot start
        // overlapping exits.
        if (exitAnimating || animating) {
            return;
        }

        // The reverse path, from 0 to -H over 300 ms, decelerating.
        ObjectAnimator animator = ObjectAnimator.ofFloat(viewHolder.rlAlbumGuideSubView, "translationY", 0, -DensityUtil.getScreenHeight());
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                TimelineAlbumGuideDialog.this.exitAnimating = true;
                TimelineAlbumGuideDialog.this.animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                TimelineAlbumGuideDialog.this.animating = false;
                TimelineAlbumGuideDialog.this.shown = false;
                // The dialog is removed only after the slide-out ends. Calling super here avoids
                // re-entering this override.
                TimelineAlbumGuideDialog.super.dismiss();
            }
        });

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(viewHolder.rlAlbumGuideSubView, "translationY", 0, -DensityUtil.getScreenHeight());
        animator2.setDuration(300);
        animator2.setInterpolator(new DecelerateInterpolator());

        animator.start();
        animator2.start();
    }

    /**
     * Lets callers check the flags before acting on the dialog.
     */
    public boolean isAnimating() {
        return animating;
    }

    public boolean isShown() {
        return shown;
    }
}
