/*
 * Comment input bar that joins an edit field, a send button, an emoji toggle and an embedded
 * TimelineEmotionPanel. panelMode records what occupies the space under the field: -1 nothing, 0
 * the soft keyboard, 2 the emoji panel. setPanelMode first hides whatever is open through
 * hideKeyboardOrPanel and applies the new mode in a callback, while dismissBar closes everything
 * and resets the mode to -1. Sends go through TextDoneListener and are gated by sendSucceed, which
 * the caller must set back to true once a send completes. onLayout watches the bar's bottom edge
 * and reports keyboard-driven shifts to PanelStatusListener.
 */
package com.talvotro.welove.timeline.input;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.pair.EmoticonUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.home.ChatEditText;

import java.util.Map;

/**
 * Receives smiley and delete events from its own emotion panel, registered in setupViews, and
 * turns them into edits of editText.
 */
public class TimelineReplayInputBar extends FrameLayout implements TimelineEmotionPanel.EmotionPanelListener {

    protected ChatEditText editText;
    protected View emojiButton;
    protected TextView sendButton;
    protected TimelineEmotionPanel emotionPanel;
    protected View inputView;

    private View bottomSplit;
    /**
     * Bottom edge recorded on the first layout; 0 means not yet recorded.
     */
    protected int baseBottom;
    /**
     * Bottom edge from the previous layout, compared with baseBottom to detect the bar returning
     * to its resting position.
     */
    protected int lastBottom;
    /**
     * Starts at -1 so the first setPanelMode applies its mode directly without trying to hide
     * anything.
     */
    protected int panelMode = -1;

    /**
     * Cleared when the keyboard is hidden programmatically so the next layout shift is not
     * reported as a user click; notifyInputShifted sets it back to true.
     */
    private boolean ready = true;
    /**
     * True means no send is in flight; it turns false at submit and only setSendSucceed(true) from
     * outside reopens sending.
     */
    private boolean sendSucceed = true;

    private TextDoneListener textDoneListener;

    private PanelStatusListener panelStatusListener;
    private boolean hideEmojiOnToggle = true;

    public TimelineReplayInputBar(Context context) {
        super(context);
        setupViews(context);
    }

    public TimelineReplayInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public TimelineReplayInputBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    public void setTextDoneListener(TextDoneListener listener) {
        this.textDoneListener = listener;
    }

    public void setPanelStatusListener(PanelStatusListener panelStatusListener) {
        this.panelStatusListener = panelStatusListener;
    }

    protected void setupViews(Context context) {
        inputView = View.inflate(context, R.layout.timeline_replay_input_layout, null);
        addView(inputView);

        // The panel is looked up on this bar after addView, so it must live inside the inflated
        // input layout; it starts hidden until mode 2 is applied.
        emotionPanel = (TimelineEmotionPanel) findViewById(R.id.timeline_emoiton_container_panel);
        emotionPanel.setQqListener(this);
        emotionPanel.setVisibility(GONE);

        editText = (ChatEditText) inputView.findViewById(R.id.timeline_edit_text);
        // The cast requires editText's parent to be a RelativeLayout. Width is the screen width
        // minus 100dp and the left margin is 40dp, e.g. 1080 px screen at 3x density gives 1080 -
        // 300 = 780 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
        layoutParams.width = ImageUtil.getScreenSize().getWidth()- DensityUtil.dip2px(100);
        layoutParams.leftMargin = DensityUtil.dip2px(40);

        // Reads the enter-to-send preference once here; call configureImeAction again if that
        // setting changes later.
        configureImeAction();

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only gaining focus switches to keyboard mode; losing focus changes nothing here.
                if (hasFocus) {
                    setPanelMode(0);
                    if (panelStatusListener != null) {
                        panelStatusListener.onInputFocused(TimelineReplayInputBar.this);
                    }
                }
            }
        });

        // A click on an already focused field fires no focus change, so this listener repeats the
        // switch to keyboard mode.
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setPanelMode(0);
                if (panelStatusListener != null) {
                    panelStatusListener.onInputFocused(TimelineReplayInputBar.this);
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Strips every ImageSpan from the current text before each change, so emoticon
                // images never survive an edit.
                if (charSequence instanceof SpannableStringBuilder) {
                    SpannableStringBuilder spanStr = (SpannableStringBuilder) charSequence;
                    ImageSpan[] spans = spanStr.getSpans(0, charSequence.length(), ImageSpan.class);
                    if (spans != null && spans.length > 0) {
                        for (ImageSpan span : spans) {
                            spanStr.removeSpan(span);
                        }
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable instanceof SpannableStringBuilder) {
                }
            }
        });

        emojiButton = inputView.findViewById(R.id.timeline_emoji_btn);
        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the emoji panel, or closes it when it is already the active mode.
                toggleEmojiPanel();
            }
        });

        sendButton = (TextView) inputView.findViewById(R.id.timeline_send_btn);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a previous send is still pending, only a toast is shown and the text is
                // kept.
                if (!isSendSucceed()){
                    ResourceUtil.showMsg(R.string.timeline_comment_sending);
                    return;
                }
                Editable editable = editText.getText();
                int length = editable.length();
                // Accepts 1 to 500 characters; textDoneListener is called without a null check, so
                // it must be set before any valid send.
                if (length > 0 && length <= 500){
                    setSendSucceed(false);
                    textDoneListener.onTextSubmitted(editable.toString());
                } else if(length > 500) {
                    // The toast shows how far over the limit the text is: 503 characters give "3"
                    // in place of #length#.
                    ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_inputting_overflow).replace("#length#",String.valueOf(length-500)));
                }else if (length == 0){
                    ResourceUtil.showMsg(R.string.str_inputting_empaty);
                }
            }
        });

        bottomSplit = findViewById(R.id.input_bar_bottom_split);
    }

    public void configureImeAction() {
        if (SettingsPrefs.getInstance().isKeyboardEnterToSend()) {
            editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Mirrors the send button exactly; returning true for the send action consumes
                    // it so the keyboard takes no further action, and other actions return false
                    // to keep default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        if (!isSendSucceed()){
                            ResourceUtil.showMsg(R.string.timeline_comment_sending);
                            return true;
                        }
                        Editable editable = editText.getText();
                        int length = editable.length();
                        if (length > 0 && length <= 500){
                            setSendSucceed(false);
                            textDoneListener.onTextSubmitted(editable.toString());
                        } else if(length > 500) {
                            ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_inputting_overflow).replace("#length#",String.valueOf(length-500)));
                        }else if (length == 0){
                            ResourceUtil.showMsg(R.string.str_inputting_empaty);
                        }
                        return true;
                    }
                    return false;
                }
            });
        } else {
            editText.setImeOptions(EditorInfo.IME_ACTION_NONE);
        }
    }

    public boolean isSendSucceed() {
        return sendSucceed;
    }

    public void setSendSucceed(boolean sendSucceed) {
        this.sendSucceed = sendSucceed;
    }

    /**
     * Shows the divider for every mode except 0 and always makes the bar visible. Switching from
     * mode 0 to 2 hides the keyboard first and shows the panel in the callback; calling with the
     * current mode does nothing more.
     */
    public void setPanelMode(final int mode) {
        if (mode == 0) {
            bottomSplit.setVisibility(View.GONE);
        } else {
            bottomSplit.setVisibility(View.VISIBLE);
        }
        setVisibility(VISIBLE);
        if (panelMode != mode) {
            if (panelMode >= 0) {
                // panelMode is updated only after this call, because hideKeyboardOrPanel switches
                // on panelMode and must see the mode being left, not the new one.
                hideKeyboardOrPanel(new Runnable() {
                    @Override
                    public void run() {
                        applyPanelMode(mode);
                    }
                });
            } else {
                applyPanelMode(mode);
            }
            panelMode = mode;
        }
        // panelMode already equals mode here, so this branch only runs for negative modes, where
        // applyPanelMode has no matching case.
        if (panelMode < 0) {
            applyPanelMode(mode);
        }
    }

    private void applyPanelMode(int panelMode) {
        switch (panelMode) {
        case 0:
            // The keyboard is requested only when focus was actually granted; modes other than 0
            // and 2 change nothing.
            if (editText.requestFocus()) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
            break;
        case 2:
            emotionPanel.show();
            break;
        }
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Hides whatever mode is open without a follow-up action and reports the emoji panel as closed
     * when it was open, then resets to -1 so the next setPanelMode applies its mode directly.
     */
    public void dismissBar(int visibility) {
        setVisibility(visibility);
        hideKeyboardOrPanel(null);
        if(panelMode == 2 && panelStatusListener != null) {
            panelStatusListener.onPanelClosed(this, 2);
        }
        panelMode = -1;
    }

    /**
     * Hides the surface of the current panelMode, then runs callback, if given, once it is gone;
     * with mode -1 neither hiding nor callback happens.
     */
    private void hideKeyboardOrPanel(final Runnable callback) {
        switch (panelMode) {
        case 0:
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                // The receiver reposts callback after the input method reports its result, so a
                // mode switch waits for the keyboard to finish closing.
                HideSoftKeyboardResultReceiver hideSoftKeyboardResultReceiver = new HideSoftKeyboardResultReceiver(null, callback);
                imm.hideSoftInputFromWindow(getWindowToken(), 0, hideSoftKeyboardResultReceiver);
                if (panelStatusListener != null) {
                    // ready is cleared only when a status listener exists, which makes the next
                    // reported layout shift be ignored as a click.
                    ready = false;
                    panelStatusListener.onKeyboardHidden();
                }
            }

            // The callback also runs here right away when the emoji panel is not showing.
            if (!emotionPanel.isPanelVisible() && callback != null) {
                callback.run();
            }
            break;

        case 2:
            // Hiding the panel is synchronous, so the callback runs immediately.
            emotionPanel.hide();
            if (callback != null) {
                callback.run();
            }
            break;

        }
    }

    protected void toggleEmojiPanel() {
        // hideEmojiOnToggle decides whether closing the panel also hides the whole bar (GONE) or
        // leaves it visible.
        if (panelMode == 2) {
            if (hideEmojiOnToggle) {
                dismissBar(GONE);
            } else {
                dismissBar(VISIBLE);
            }
            if(panelStatusListener != null) {
                panelStatusListener.onPanelClosed(this, 2);
            }

        } else {
            setPanelMode(2);
            if(panelStatusListener != null) {
                panelStatusListener.onPanelOpened(this, 2);
            }
        }
    }

    private void insertText(String emoText) {
        int cursorPos = editText.getSelectionEnd();
        // getSelectionEnd gives -1 when there is no selection, which is clamped to the start of
        // the text.
        if (cursorPos < 0) {
            cursorPos = 0;
        }
        Editable editable = editText.getText();
        editable.insert(cursorPos, emoText);
        // Moves the cursor past the insertion, e.g. cursor 3 plus a 5-character code gives 8.
        editText.setSelection(cursorPos + emoText.length());
    }

    /**
     * click an smiley, insert to editText
     *
     * @param v {@link View}
     */
    @Override
    public void onSmileyClick(View v) {
        // The tag is the index string set by the emotion panel, "0" to "58", turned into emoticon
        // text by EmoticonUtil and inserted at the cursor.
        String emoCode = (String) v.getTag();

        String emoText = EmoticonUtil.wrapEmoticonCode(emoCode);
        insertText(emoText);
    }

    /**
     * delete a smiley from editText
     *
     * @param v {@link View}
     */
    @Override
    public void onDeleteClick(View v) {
        String str = editText.getText().toString();

        // Each map entry pairs a cursor position with a full replacement text; every entry
        // replaces the whole field and moves the cursor, so an empty map leaves the text
        // unchanged.
        Map<Integer, String> deleteResult = EmoticonUtil.computeDeleteResult(str, editText.getSelectionEnd());
        for (Map.Entry<Integer, String> entry : deleteResult.entrySet()) {
            editText.setText(entry.getValue());
            editText.setSelection(entry.getKey());
        }
    }

    @Override
    public void onDeleteTouch(View v, MotionEvent event) {
        // Press and release both set the delete image; other motion actions leave the image as it
        // is.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.emoticon_simple_delete));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.emoticon_simple_delete));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Bottom edge of the input view from this layout pass; t moves when the window resizes,
        // for example around the keyboard.
        int currentBottom = inputView.getHeight() + t;
        if (baseBottom == 0) {
            // The first time bottom
            baseBottom = currentBottom;
        } else {
            // Fires only on the pass where the bottom climbs back to or beyond the first recorded
            // position after being above it: base 1800, previous 1000, current 1800 notifies,
            // while 1800 followed by 1800 does not.
            if (currentBottom >= baseBottom && lastBottom < baseBottom) {
                notifyInputShifted();
            }
        }
        lastBottom = currentBottom;
    }

    protected void notifyInputShifted() {
        if (panelStatusListener != null) {
            // Posted so the listener is called after the current layout pass finishes, and only
            // while the keyboard mode is active and the shift was not caused by a programmatic
            // hide.
            post(new Runnable() {
                @Override
                public void run() {
                    if (panelStatusListener != null) {
                        if (panelMode == 0 && ready) {
                            panelStatusListener.onInputClicked(TimelineReplayInputBar.this);
                        }
                    }
                    // Re-arms reporting for later shifts whether or not this one was reported.
                    ready = true;
                }
            });
        }
    }

    /**
     * Created with a null Handler, so onReceiveResult may run off the UI thread; postDelayed on
     * the bar moves the stored callback onto the UI thread 20 ms later.
     */
    protected class HideSoftKeyboardResultReceiver extends ResultReceiver {

        private Runnable resultCallback;

        public HideSoftKeyboardResultReceiver(Handler handler, Runnable callback) {
            super(handler);
            this.resultCallback = callback;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCallback != null) {
                postDelayed(resultCallback, 20);
            }
        }
    }

    /**
     * Receives the raw field text, between 1 and 500 characters, each time a send is accepted.
     */
    public interface TextDoneListener {
        public void onTextSubmitted(String text);
    }

    /**
     * panel values match panelMode; this bar only reports panel 2 to onPanelOpened and
     * onPanelClosed.
     */
    public interface PanelStatusListener {
        public void onKeyboardHidden();

        public void onInputFocused(TimelineReplayInputBar inputView);

        public void onPanelOpened(TimelineReplayInputBar inputView, int panel);

        public void onInputClicked(TimelineReplayInputBar inputView);

        public void onPanelClosed(TimelineReplayInputBar timelineInputBar, int panel);
    }

}
