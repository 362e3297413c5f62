/*
 * Combines two RProgressImageView layers into a record button that animates between an idle look
 * and a recording look and reports start and stop. startRecord and stopRecord flip the recording
 * flag at once, set the outer layer's recording state and scale both layers. They call the
 * OnRecordListener only when the outer layer's animation ends. Progress updates go to the outer
 * layer, which draws the arc, and the duration limits kept here are copied to it.
 */
package com.talvotro.welove.videoediter.ui.camera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.talvotro.qqsweet.R;

public class RecordButtonView extends RelativeLayout {
    private static final String TAG = RecordButtonView.class.getSimpleName();

    /**
     * Field defaults. The four-argument constructor keeps these because it reads no attributes,
     * while the three-argument one replaces them with the rbv_min_duration and rbv_max_duration
     * attributes.
     */
    private int minDuration = 3000;
    private float maxDuration = 15 * 1000;

    private View contentView;

    private boolean recording = false;

    private RProgressImageView outerButton;
    private RProgressImageView innerButton;

    private OnRecordListener recordListener;
    private OnAnimStatusListener animStatusListener;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RecordButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
    }

    public RecordButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.talvotro.welove.R.styleable.RecordButtonView);
        minDuration = typedArray.getInt(com.talvotro.welove.R.styleable.RecordButtonView_rbv_min_duration, 3000);
        maxDuration = typedArray.getInt(com.talvotro.welove.R.styleable.RecordButtonView_rbv_max_duration, 15000);

        typedArray.recycle();

        initView(context);
    }

    public RecordButtonView(Context context) {
        this(context, null);
    }

    public RecordButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        // Inflates the layout into this view. Both layers must exist in it with these ids, and the
        // durations are passed on only after the layers are found.
        contentView = View.inflate(context, R.layout.layout_record_button, this);
        innerButton = contentView.findViewById(R.id.iv_inner_button);
        outerButton = contentView.findViewById(R.id.iv_outer_button);

        outerButton.setMaxDurationMs(maxDuration);
        outerButton.setMinDurationMs(minDuration);
    }

    public void startRecord() {
        // The flag guards against repeated calls and is set before the animation starts, so a
        // second call during the animation does nothing.
        if (!recording) {
            recording = true;
            // onRecordStart fires after the 300 ms scale-up ends, not when this method returns.
            startAnimation(true, () -> {
                if (recordListener != null) {
                    recordListener.onRecordStart();
                }
            });
        }
    }

    public void stopRecord() {
        if (recording) {
            recording = false;
            // Passing false turns off the outer arc and resets its progress to 0 before the layers
            // shrink.
            stopAnimation(false, () -> {
                if (recordListener != null) {
                    recordListener.onRecordStop();
                }
            });
        }
    }

    private void startAnimation(boolean recording, @Nullable OnAnimStatusListener listener) {
        outerButton.setRecording(recording);

        // Only the outer layer's animation carries the listener, so the callback runs once. The
        // outer layer grows to 1.6 times its size and the inner layer shrinks to 0.67 times.
        animateScale(outerButton, listener, 300,1, 1.6f);
        animateScale(innerButton, null,300,1, 0.67f);
    }

    private void stopAnimation(boolean recording, @Nullable OnAnimStatusListener listener) {
        outerButton.setRecording(recording);

        // With a single value, each animator runs from the current scale back to 1 over 100 ms.
        animateScale(outerButton, listener,100,1);
        animateScale(innerButton, null,100,1);
    }

    /**
     * Scales X and Y together on an accelerating curve. The listener, if any, runs in
     * onAnimationEnd, which also fires when the set is cancelled.
     */
    private void animateScale(View view, @Nullable final OnAnimStatusListener listener, int duration, float ...scales) {
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", scales);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", scales);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimatorX, objectAnimatorY);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (listener != null) {
                    listener.onAnimEnd();
                }
            }
        });
        animatorSet.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Changes only the flag, with no animation or callback, so the next startRecord or stopRecord
     * call decides what to do from this value.
     */
    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * The value is in ms and is compared against the limits held by the outer layer.
     */
    public void setProgress(int progress) {
        outerButton.setProgress(progress);
    }

    public void setOnRecordListener(OnRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void setOnAnimStatusListener(OnAnimStatusListener animStatusListener) {
        this.animStatusListener = animStatusListener;
    }

    /**
     * Also copied to the outer layer, which uses it to choose the arc colour.
     */
    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
        if (outerButton != null) {
            outerButton.setMinDurationMs(minDuration);
        }
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
        if (outerButton != null) {
            outerButton.setMaxDurationMs(maxDuration);
        }
    }

    public interface OnRecordListener {
        void onRecordStart();

        void onRecordStop();
    }

    public interface OnAnimStatusListener {
        void onAnimEnd();
    }

}
