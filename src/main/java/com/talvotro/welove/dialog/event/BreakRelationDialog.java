/*
 * Shows a full-screen dialog that lists counts read from UserSpaceData and, when the break button
 * is tapped, submits a request to close the space. onCreateDialog inflates the layout, binds it
 * through the nested ViewHolder, fills the counters and wires the click listeners; onResume then
 * slides the container in from above the screen. A successful request is handed to
 * UserStateChangeUtil and the launch screen is restarted, while a failure goes through an account
 * handler and then a toast handler. The isBusy and isAnimating flags make dismiss return early
 * while a slide is running.
 */
package com.talvotro.welove.dialog.event;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talvotro.welove.R;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.rxapi.settings.request.CloseSpaceReq;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.settings.BreakRelationActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.UserStateChangeUtil;
import com.talvotro.welove.user.UserSpaceData;

public class BreakRelationDialog extends DialogFragment {

    Unbinder unbinder;
    /**
     * Set when the exit slide starts and cleared only when an enter slide ends, so once dismiss
     * has begun its animation, further dismiss calls are ignored.
     */
    private boolean isAnimating;

    /**
     * Holds the views of the inflated layout. ButterKnife fills the annotated fields through the
     * generated binding class.
     */
    static class ViewHolder {
        @BindView(R.id.tv_relation_dialog_go_home_counter)
        TextView tvRelationDialogGoHomeCounter;
        @BindView(R.id.tv_day)
        TextView tvDay;
        @BindView(R.id.tv_relation_dialog_farm_counter)
        TextView tvRelationDialogFarmCounter;
        @BindView(R.id.tv_times)
        TextView tvTimes;
        @BindView(R.id.tv_relation_dialog_record_counter)
        TextView tvRelationDialogRecordCounter;
        @BindView(R.id.tv_record)
        TextView tvRecord;
        @BindView(R.id.tv_relation_dialog_photo_counter)
        TextView tvRelationDialogPhotoCounter;
        @BindView(R.id.tv_piece)
        TextView tvPiece;
        @BindView(R.id.tv_relation_dialog_checkin_counter)
        TextView tvRelationDialogCheckinCounter;
        @BindView(R.id.rl_relation_together_dialog)
        RelativeLayout rlRelationTogetherDialog;
        @BindView(R.id.rl_relation_together_dialog_all)
        RelativeLayout rlRelationTogetherDialogAll;
        @BindView(R.id.tv_close)
        TextView tvClose;
        @BindView(R.id.rl_relation_dialog_background)
        RelativeLayout rlRelationDialogBackground;
        @BindView(R.id.tv_break_btn)
        TextView tvBreakBtn;
        @BindView(R.id.tv_pieces)
        TextView tvPieces;


        /**
         * Binding happens in the constructor, so a ViewHolder either comes out fully populated or
         * the constructor throws on a required view that is missing.
         */
        ViewHolder(View container) {
            ButterKnife.bind(this, container);
        }
    }

    /**
     * Created in fillCounters during onCreateDialog. onResume and dismiss dereference it, so both
     * rely on the dialog having been created first.
     */
    private ViewHolder viewHolder;
    /**
     * True while either slide animation runs; dismiss returns early while it is set.
     */
    private boolean isBusy = false;
    private boolean isShown = false;
    /**
     * Passed to the request and used by the success and error handlers. It stays null if the
     * hosting activity is of another type.
     */
    private BreakRelationActivity activity;

    public BreakRelationDialog() {
    }

    public BreakRelationDialog(BreakRelationActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When the system recreates the fragment through the no-argument constructor, this field
        // is null. In that case it is taken from the host, but only when the host is a
        // BreakRelationActivity.
        if (activity == null && getActivity() instanceof BreakRelationActivity) {
            activity = (BreakRelationActivity) getActivity();
        }
        return createDialog();
    }

    private Dialog createDialog() {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogStyleNotFullScreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.CoverDialogAnim);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_break_relation, null);
        // fillCounters creates the ViewHolder, so it must run before bindListeners, which
        // dereferences the holder's views.
        fillCounters(contentView);
        bindListeners();

        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        // Removing the decor padding and forcing MATCH_PARENT for width and height make the
        // inflated layout fill the whole window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        return dialog;
    }

    private void bindListeners() {
        // Taps on the background and on the close text both go through the overridden dismiss.
        // They therefore play the exit slide, and they are ignored while a slide is running.
        viewHolder.rlRelationDialogBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        viewHolder.tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        viewHolder.tvBreakBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap submits a new CloseSpaceReq, and all of them report to the same
                // breakRelationSubscriber.
                CloseSpaceReq req=new CloseSpaceReq(breakRelationSubscriber,activity);
                RequestExecutor.getInstance().submit(req);
            }
        });
    }

    /**
     * As a field initializer, this subscriber exists before any click. It reads activity only when
     * a callback fires, so it picks up the value set in onCreateDialog.
     */
    ApiSubscriber breakRelationSubscriber=new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            // The cast expects the request to deliver a JsonModel; any other type throws
            // ClassCastException here.
            JsonModel jsonModel=(JsonModel)o;
            onBreakSuccess(jsonModel);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The handlers form a chain: the dispatcher starts with the account handler, which is
            // linked to a toast handler showing the break_relation_failed text as its next step.
            ErrorDispatcher errorDispatcher=new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler=new AccountErrorHandler(activity);
            ToastErrorHandler toastErrorHandler=new ToastErrorHandler(ResourceUtil.getStr(R.string.break_relation_failed));
            errorDispatcher.setHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(toastErrorHandler);
            errorDispatcher.handleError(e);
        }
        public void onBreakSuccess(JsonModel response){
            // breakUpRelation runs before the launch activity is started, so the launch flow
            // begins after this local change.
            UserStateChangeUtil.breakUpRelation(activity);
            LaunchIntentHelper.startLaunchActivity(activity, false);
        }
    };


    private void fillCounters(View contentView) {
        viewHolder = new ViewHolder(contentView);


        // String.valueOf turns each count into its text, so a photo count of 42 shows as "42".
        viewHolder.tvRelationDialogGoHomeCounter.setText(String.valueOf(UserSpaceData.getInstance().getGoHomeCount()));
        viewHolder.tvRelationDialogFarmCounter.setText(String.valueOf(UserSpaceData.getInstance().getFarmTimes()));
        viewHolder.tvRelationDialogPhotoCounter.setText(String.valueOf(UserSpaceData.getInstance().getPhotoCount()));
        viewHolder.tvRelationDialogRecordCounter.setText(String.valueOf(UserSpaceData.getInstance().getTimelineCount()));
        viewHolder.tvRelationDialogCheckinCounter.setText(String.valueOf(UserSpaceData.getInstance().getPunchCount()));


    }


    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so the fade and the slide replay each time the fragment
        // returns to the foreground, not only on the first show.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_alpha_fade_in);
        viewHolder.rlRelationDialogBackground.startAnimation(animation);

        // The container starts one screen height above its place and moves to 0 over 600 ms. For
        // example, if getScreenHeight returns 1920, it runs from -1920 to 0. The overshoot tension
        // of 0.9 lets it pass its resting position slightly before it settles.
        ObjectAnimator moveAnimation = ObjectAnimator.ofFloat(viewHolder.rlRelationTogetherDialogAll, "translationY", -DensityUtil.getScreenHeight(), 0);
        moveAnimation.setDuration(600);
        moveAnimation.setInterpolator(new OvershootInterpolator(0.9f));
        moveAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // While this is set, taps that call dismiss during the slide-in are dropped.
                isBusy = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
                isBusy = false;
                isShown = true;
            }
        });

        moveAnimation.start();

        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(viewHolder.rlRelationTogetherDialogAll, "translationY", -DensityUtil.getScreenHeight(), 0);
        alphaAnimation.setDuration(600);
        alphaAnimation.setInterpolator(new OvershootInterpolator(0.9f));
        alphaAnimation.start();
    }

    @Override
    public void dismiss() {
        // Ignore dismiss requests while an enter or exit animation is running
        if (isAnimating || isBusy) {

            return;
        }

        // Reverses the enter slide: from 0 up to minus the screen height in 300 ms, decelerating,
        // so the container leaves through the top edge.
        ObjectAnimator moveAnimation = ObjectAnimator.ofFloat(viewHolder.rlRelationTogetherDialogAll, "translationY", 0, -DensityUtil.getScreenHeight());
        moveAnimation.setDuration(300);
        moveAnimation.setInterpolator(new DecelerateInterpolator());
        moveAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // isAnimating is never cleared on this path, so once the exit begins every later
                // dismiss call returns early.
                isAnimating = true;
                isBusy = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isBusy = false;
                isShown = false;
                // The real DialogFragment dismissal happens only after the slide ends. Calling
                // this class's dismiss here would return early, because isAnimating is still true.
                BreakRelationDialog.super.dismiss();
            }
        });

        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(viewHolder.rlRelationTogetherDialogAll, "translationY", 0, -DensityUtil.getScreenHeight());
        alphaAnimation.setDuration(300);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());

        moveAnimation.start();
        alphaAnimation.start();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment is bound against the view returned by super.onCreateView. The unbinder is
        // kept so that onDestroyView can release those bindings.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is assigned only in onCreateView, so this relies on that method having run.
        unbinder.unbind();
    }
}
