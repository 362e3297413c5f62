/*
 * An edit text that reports the back key pressed while the soft keyboard is up, before the input
 * method handles it.
 */
package com.talvotro.welove.views.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 聊天与评论的输入框：软键盘显示时按返回键，先交给 OnImeBackListener（输入栏借此收起表情面板）。
 */
public class ChatEditText extends AppCompatEditText {

    public interface OnImeBackListener {
        void onBackKeyClick();
    }

    private OnImeBackListener onImeBackListener;

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnImeBackListener(OnImeBackListener listener) {
        this.onImeBackListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up fires the callback, so one press gives one call; the event still goes to
        // super, so the listener cannot consume it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onImeBackListener != null) {
            onImeBackListener.onBackKeyClick();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
