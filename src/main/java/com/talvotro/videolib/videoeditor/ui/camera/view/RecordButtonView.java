/*
 * A camera shutter control built from two stacked ProgressImageViews that animates between an idle
 * look and a recording look, and reports start and stop to a RecordListener. startRecording and
 * stopRecording flip the recording flag at once and then scale the two images. The listener is
 * called only when the outer image's animation ends, about 300 ms or 100 ms later. Only one outer
 * animation runs at a time, held in outerAnimSet, and durations and progress are passed through to
 * the outer image.
 */
package com.talvotro.videolib.videoeditor.ui.camera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.talvotro.videolib.R;
import com.talvotro.videolib.videoeditor.ui.camera.CameraRecordCallbacks.RecordListener;

/**
 * 视频录制按钮
 */
public class RecordButtonView extends RelativeLayout {
    private static final String TAG = RecordButtonView.class.getSimpleName();
    private View contentView;
    private ProgressImageView innerButton;
    private ProgressImageView outerButton;
    /**
     * Defaults used when no attributes are read; the three-argument constructor overwrites them
     * from rbv_min_duration and rbv_max_duration before initView passes them on.
     */
    private int minDurationMs = 3000;
    private float maxDurationMs = 15000;
    private boolean recording = false;
    private AnimStatusListener animListener;
    private RecordListener recordListener;
    private AnimatorSet outerAnimSet;

    public RecordButtonView(Context context) {
        this(context, null);
    }

    public RecordButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RecordButtonView);
        minDurationMs = a.getInt(R.styleable.RecordButtonView_rbv_min_duration, 3000);
        maxDurationMs = a.getInt(R.styleable.RecordButtonView_rbv_max_duration, 15000);
        a.recycle();
        initView(context);
    }

    /**
     * This path skips the styled attributes, so the outer image gets the default 3000 and 15000
     * ms.
     */
    public RecordButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Init display
     *
     * @param context
     */
    private void initView(Context context) {
        contentView = View.inflate(context, R.layout.layout_record_button, this);
        innerButton = (ProgressImageView) contentView.findViewById(R.id.iv_inner_button);

        outerButton = (ProgressImageView) contentView.findViewById(R.id.iv_outer_button);
        outerButton.setMaxDurationMs(maxDurationMs);
        outerButton.setMinDurationMs(minDurationMs);
    }

    /**
     * 开始录制
     */
    public void startRecording() {
        // Calls made while already recording are ignored, so onRecordStart fires once per start.
        if (!recording) {
            recording = true;
            animateToRecording(true, this::dispatchRecordStart);
        }
    }

    /**
     * dispatch onStart to interface
     */
    private void dispatchRecordStart() {
        if (recordListener != null) {
            recordListener.onRecordStart();
        }
    }

    /**
     * 停止录制
     */
    public void stopRecording() {
        if (recording) {
            recording = false;
            // If this follows startRecording within its 300 ms animation, cancelling that
            // animation still delivers onRecordStart, so the listener sees start and then stop.
            animateToIdle(false, this::dispatchRecordStop);
        }
    }

    /**
     * dispatch stop listener to interface
     */
    private void dispatchRecordStop() {
        if (recordListener != null) {
            recordListener.onRecordStop();
        }
    }

    /**
     * 更新拍摄按钮动画
     *
     * @param startRecord 是否开始录制
     * @param listener    动画监听
     */
    private void animateToRecording(boolean startRecord, AnimStatusListener listener) {
        outerButton.setRecording(startRecord);
        // The outer ring grows from 1.0 to 1.6 while the inner dot shrinks to 0.67, both over 300
        // ms; only the outer set carries the callback.
        animateScale(outerButton, listener, 300, 1.0f, 1.6f);
        animateScale(innerButton, null, 300, 1.0f, 0.67f);
    }

    private void animateToIdle(boolean startRecord, AnimStatusListener listener) {
        outerButton.setRecording(startRecord);
        // With one value the animator starts from the view's current scale, so a half-finished
        // grow at, say, 1.3 eases back to 1.0 over 100 ms.
        animateScale(outerButton, listener, 100, 1.0f);
        animateScale(innerButton, null, 100, 1.0f);
    }

    /**
     * scaleXY is used for both axes, so the view scales uniformly; one value animates from the
     * current value to it, and two animate from the first to the second.
     */
    private void animateScale(final View target, final AnimStatusListener listener, int duration, float... scaleXY) {
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(target, "scaleX", scaleXY);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(target, "scaleY", scaleXY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnim, scaleYAnim);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null)
                    listener.onAnimCompleted();
            }
        });
        // Only outer-button animations are tracked and cancelled; inner-button animations start
        // without cancelling earlier ones.
        if (target == outerButton) {
            // Ending the previous outer animation delivers its callback before the new one starts.
            if (outerAnimSet != null) {
                outerAnimSet.cancel();
            }
            outerAnimSet = animatorSet;
        }
        animatorSet.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        // Changes the flag only, with no animation and no listener call, so a later startRecording
        // or stopRecording may do nothing.
        this.recording = recording;
    }

    public void setProgress(int progress) {
        // Forwarded to the outer image only, which also holds the min and max durations.
        outerButton.setProgress(progress);
    }

    public void setOnRecordListener(RecordListener listener) {
        this.recordListener = listener;
    }

    public void setOnAnimStatusListener(AnimStatusListener animListener) {
        this.animListener = animListener;
    }

    /**
     * The value is kept in the field and is also forwarded to the outer image once it has been
     * inflated.
     */
    public void setMinDuration(int minDuration) {
        this.minDurationMs = minDuration;
        if (outerButton != null) {
            outerButton.setMinDurationMs(minDuration);
        }
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDurationMs = maxDuration;
        if (outerButton != null) {
            outerButton.setMaxDurationMs(maxDurationMs);
        }
    }

    /**
     * 圆形录制按钮的动画状态变化监听
     */
    public interface AnimStatusListener {
        /**
         * On anim finished listener
         */
        void onAnimCompleted();
    }
}
