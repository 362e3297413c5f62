package com.talvotro.welove.views.flexibleinputbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardTimeLine;

/**
 * 聊天页的输入栏：在时光轴回复输入栏之上，发送键交给聊天页处理（setOnSendBtnClickListener），
 * 可以整个藏起来（导出聊天记录时），并记住一次由点击引起的文字变化（clickEventTouched），
 * 让聊天页不把它当作“正在输入”。
 */
public class XhsEmoticonsKeyBoard extends XhsEmoticonsKeyBoardTimeLine {

    private boolean clickEventTouched;

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSendBtnClickListener(View.OnClickListener listener) {
        mBtnSend.setOnClickListener(listener);
    }

    public boolean isClickEventTouched() {
        return clickEventTouched;
    }

    public void setClickEventTouched(boolean clickEventTouched) {
        this.clickEventTouched = clickEventTouched;
    }

    /** 输入栏上沿在屏幕上的 y 坐标（聊天气泡的动画不能落到它下面）。 */
    public int getKeyboardY() {
        int[] location = new int[2];
        View anchor = upLine != null ? upLine : this;
        anchor.getLocationOnScreen(location);
        return location[1];
    }

    public void hideInputBar() {
        reset();
        setVisibility(View.GONE);
    }

    public void showInputBar() {
        setVisibility(View.VISIBLE);
    }
}
