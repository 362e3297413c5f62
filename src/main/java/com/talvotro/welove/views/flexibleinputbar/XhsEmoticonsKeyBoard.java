/*
 * Adds chat behaviour to the timeline input bar. When addFuncView registers a panel under key -2
 * or -4, it also shows the matching toolbar button and makes this bar its click listener. onClick
 * then sends those two buttons to toggleFuncView and passes every other click to the parent.
 * clickEventTouched is only stored here, and the chat screen both sets and reads it. getKeyboardY,
 * hideInputBar and showInputBar let that screen find where the bar starts and hide or show it.
 */
package com.talvotro.welove.views.flexibleinputbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardTimeLine;

/**
 * 聊天页的输入栏：在时光轴回复输入栏之上，发送键交给聊天页处理（setOnSendBtnClickListener），
 * 可以整个藏起来（导出聊天记录时），并记住一次由点击引起的文字变化（clickEventTouched），
 * 让聊天页不把它当作“正在输入”。
 * 聊天页加的“更多”面板（-2：照片、拍照、位置、导出……）和变声录音面板（-4）各有一个按钮，
 * 加了哪个面板才显示哪个按钮，点一下打开（再点换回键盘）。
 */
public class XhsEmoticonsKeyBoard extends XhsEmoticonsKeyBoardTimeLine {

    /** 更多（照片、拍照、位置、导出……） */
    public static final int FUNC_TYPE_APPS = -2;
    /** 变声录音 */
    public static final int FUNC_TYPE_AUDIO = -4;

    /**
     * Nothing here sets or reads this flag by itself; it only holds what the chat screen passed to
     * setClickEventTouched.
     */
    private boolean clickEventTouched;

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addFuncView(int funcKey, View layoutId) {
        super.addFuncView(funcKey, layoutId);
        // Only the two known keys have a button. Any other key leaves btn null, so its panel is
        // added with no toolbar button.
        View btn = funcKey == FUNC_TYPE_APPS ? findViewById(R.id.btn_multimedia)
                : funcKey == FUNC_TYPE_AUDIO ? findViewById(R.id.btn_voice) : null;
        if (btn != null) {
            btn.setVisibility(View.VISIBLE);
            // The bar itself handles the click, which then reaches onClick below.
            btn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_multimedia) {
            toggleFuncView(FUNC_TYPE_APPS);
        } else if (id == R.id.btn_voice) {
            toggleFuncView(FUNC_TYPE_AUDIO);
        } else {
            // Every other view, the parent's own buttons included, keeps the behaviour the parent
            // gives it.
            super.onClick(v);
        }
    }

    public void setOnSendBtnClickListener(View.OnClickListener listener) {
        // This replaces any listener already on the inherited send button.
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
        // If the inherited upLine view is null, the bar's own top edge is used instead.
        // location[1] is the screen y in pixels.
        View anchor = upLine != null ? upLine : this;
        anchor.getLocationOnScreen(location);
        return location[1];
    }

    public void hideInputBar() {
        // reset runs while the bar is still visible, and only then is the bar removed from the
        // layout.
        reset();
        setVisibility(View.GONE);
    }

    public void showInputBar() {
        setVisibility(View.VISIBLE);
    }
}
