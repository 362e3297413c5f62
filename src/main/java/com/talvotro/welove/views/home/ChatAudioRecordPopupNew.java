/*
 * Builds the recording overlay in code: a pulsing ball above a hint bubble in the centre, and a
 * delete icon near the bottom. The chat screen drives it through changeState, which stores the
 * state, sets the hint text and icon look, then shows or hides the overlay. While the finger
 * moves, the caller tests isInDeleteArea with screen coordinates and calls moveDeleteIcon so the
 * icon follows it upward.
 */
package com.talvotro.welove.views.home;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 聊天按住录音时盖在聊天列表上的提示：中间一个随录音跳动的圆球和提示文字，下方一个删除图标。
 * 手指上滑到输入栏以上（删除区）时变为“松开手指，取消发送”，删除图标跟随手指；
 * 快到最长时长时显示倒计时。
 */
public class ChatAudioRecordPopupNew extends FrameLayout {

    public enum RecordState {
        /** 录音中，手指在按钮上 */
        Normal,
        /** 手指在删除区，松开即取消 */
        Delete,
        /** 倒计时 */
        CountDown,
        /** 不显示 */
        Invisiable
    }

    /** 正在倒计时（由聊天页在松手时清除） */
    public boolean countingDown;

    /**
     * Starts as Invisiable to match the GONE visibility set at the end of the constructor.
     */
    private RecordState state = RecordState.Invisiable;
    private final View ball;
    private final TextView hintView;
    private final ImageView deleteIcon;
    private ObjectAnimator ballAnimator;

    public ChatAudioRecordPopupNew(Context context) {
        this(context, null);
    }

    public ChatAudioRecordPopupNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All sizes below are dp values multiplied by this factor and truncated; at density 2.0
        // the ball is 144 px square and the delete icon 112 px.
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER_HORIZONTAL);
        ball = new View(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#FF6E8C"));
        ball.setBackground(circle);
        center.addView(ball, new LinearLayout.LayoutParams((int) (72 * density), (int) (72 * density)));
        hintView = new TextView(context);
        hintView.setTextColor(Color.WHITE);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hintView.setGravity(Gravity.CENTER);
        int padding = (int) (8 * density);
        hintView.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable hintBg = new GradientDrawable();
        hintBg.setColor(Color.argb(0x99, 0, 0, 0));
        hintBg.setCornerRadius(4 * density);
        hintView.setBackground(hintBg);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintParams.topMargin = (int) (16 * density);
        center.addView(hintView, hintParams);
        addView(center, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        deleteIcon = new ImageView(context);
        deleteIcon.setImageResource(android.R.drawable.ic_menu_delete);
        GradientDrawable deleteBg = new GradientDrawable();
        deleteBg.setShape(GradientDrawable.OVAL);
        deleteBg.setColor(Color.argb(0x66, 0, 0, 0));
        deleteIcon.setBackground(deleteBg);
        int iconPadding = (int) (12 * density);
        deleteIcon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        LayoutParams deleteParams = new LayoutParams((int) (56 * density), (int) (56 * density), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        deleteParams.bottomMargin = (int) (24 * density);
        addView(deleteIcon, deleteParams);

        setVisibility(GONE);
    }

    public RecordState getState() {
        return state;
    }

    /**
     * @param hintInfo 倒计时时为剩余秒数的文字，其他状态可为 null
     */
    public void changeState(RecordState newState, String hintInfo) {
        state = newState;
        switch (newState) {
            // Returning here skips the VISIBLE and startBall steps at the end of the method.
            case Invisiable:
                stopBall();
                resetDeleteIcon();
                setVisibility(GONE);
                return;
            case Delete:
                hintView.setText(TextUtils.isEmpty(hintInfo) ? "松开手指，取消发送" : hintInfo + "\n松开手指，取消发送");
                deleteIcon.setSelected(true);
                deleteIcon.setAlpha(1f);
                break;
            case CountDown:
                // Only this case sets the flag and nothing in this class clears it, so it stays
                // true after moving on to Normal or Delete.
                countingDown = true;
                hintView.setText(TextUtils.isEmpty(hintInfo) ? "" : hintInfo);
                deleteIcon.setAlpha(0.6f);
                break;
            case Normal:
            default:
                hintView.setText(TextUtils.isEmpty(hintInfo) ? "手指上滑，取消发送" : hintInfo);
                deleteIcon.setSelected(false);
                deleteIcon.setAlpha(0.6f);
                break;
        }
        // All visible states end here; startBall checks isStarted, so calling changeState
        // repeatedly does not restart the pulse.
        setVisibility(VISIBLE);
        startBall();
    }

    private void startBall() {
        if (ballAnimator == null) {
            ballAnimator = ObjectAnimator.ofFloat(ball, "scaleX", 1f, 1.25f);
            ballAnimator.setRepeatCount(ValueAnimator.INFINITE);
            ballAnimator.setRepeatMode(ValueAnimator.REVERSE);
            ballAnimator.setDuration(500);
            // The animator drives scaleX only; this listener copies each value into scaleY so the
            // ball grows evenly, 1 to 1.25 in 500 ms and back in another 500 ms, without end.
            ballAnimator.addUpdateListener(a -> ball.setScaleY((float) a.getAnimatedValue()));
        }
        if (!ballAnimator.isStarted()) {
            ballAnimator.start();
        }
    }

    /** 停止圆球的跳动。 */
    public void stopBall() {
        if (ballAnimator != null) {
            ballAnimator.cancel();
        }
        // Cancelling leaves the last animated scale in place, so both axes are reset to 1
        // explicitly.
        ball.setScaleX(1f);
        ball.setScaleY(1f);
    }

    /**
     * 手指（屏幕坐标）是否已上滑到输入栏以上的删除区。
     *
     * @param inputBarHeight 输入栏按钮区的高度
     */
    public boolean isInDeleteArea(int inputBarHeight, float x, float y) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        float bottom = location[1] + getHeight();
        // Only y decides. With the popup's screen top at 100 and height 1500, the bottom is 1600;
        // with inputBarHeight 200, any y under 1400 is in the delete area.
        return y < bottom - inputBarHeight;
    }

    /** 删除图标跟随手指（屏幕坐标）。 */
    public void moveDeleteIcon(float x, float y) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Screen coordinates minus the popup's screen origin give the position inside the popup;
        // subtracting half the icon size centres the icon on the finger.
        float targetX = x - location[0] - deleteIcon.getWidth() / 2f;
        float targetY = y - location[1] - deleteIcon.getHeight() / 2f;
        deleteIcon.setTranslationX(targetX - deleteIcon.getLeft());
        // Translation counts from the laid-out position; capping y at 0 lets the icon rise but not
        // drop below rest: getTop 1400 with targetY 1500 gives 100, capped to 0.
        deleteIcon.setTranslationY(Math.min(0, targetY - deleteIcon.getTop()));
    }

    public void resetDeleteIcon() {
        deleteIcon.setTranslationX(0);
        deleteIcon.setTranslationY(0);
        deleteIcon.setSelected(false);
    }
}
