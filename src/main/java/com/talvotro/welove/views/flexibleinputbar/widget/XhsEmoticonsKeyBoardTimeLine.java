/*
 * Builds a comment input bar for a timeline: a ChatEditText, a send button and an emoticon panel
 * held in a FuncLayout that takes turns with the soft keyboard. The constructor inflates the bar,
 * finds its views and then adds the emoticon panel and the edit listeners, in that order. Sending
 * starts from the send button or, when enabled, the IME send action. Both paths check the
 * sendSucceed flag and that the length is between 1 and TEXT_MAX_LENGTH, then pass the text to
 * TimelineReplayTextDoneListener and clear the flag until the caller sets it again. Keyboard
 * callbacks from AutoHeightLayout and back-key handling keep the toggle icon and the panelOpen
 * flag in step.
 */
package com.talvotro.welove.views.flexibleinputbar.widget;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.flexibleinputbar.adapter.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.data.PageSetEntity;
import com.talvotro.welove.views.flexibleinputbar.utils.EmoticonsKeyboardUtils;
import com.talvotro.welove.views.home.ChatEditText;

import java.util.ArrayList;

public class XhsEmoticonsKeyBoardTimeLine extends AutoHeightLayout implements View.OnClickListener, EmoticonsFuncView.OnEmoticonsPageViewListener,
        EmoticonsToolBarView.OnToolBarItemClickListener, FuncLayout.OnFuncChangeListener, ChatEditText.OnImeBackListener {
    
    /**
     * 表情：Type
     **/
    public static final int FUNC_TYPE_EMOTION = -1;
    
    /**
     * Largest comment length accepted for sending; for a 520-character text the overflow message
     * has "#length#" replaced by 20.
     */
    private int TEXT_MAX_LENGTH = 500;
    private TextInputCallback textInputCallback;
    /**
     * True while no send is pending; a send sets it false, and only setSendSucceed(true) from the
     * caller allows the next send.
     */
    private boolean sendSucceed = true;
    
    protected LayoutInflater mInflater;
    protected ImageView mBtnEmjOrTextImage;
    protected RelativeLayout mBtnEmjOrText;
    protected EmoticonsFuncView mEmoticonsFuncView;
    protected EmoticonsIndicatorView mEmoticonsIndicatorView;
    protected EmoticonsToolBarView mEmoticonsToolBarView;
    protected FuncLayout mLyKvml;
    protected ChatEditText mEtChat;
    protected TextView mBtnSend;
    
    /**
     * Set when the edit text's IME back already closed the panel, so dispatchKeyEvent swallows
     * exactly one following BACK instead of resetting again or passing it up.
     */
    protected boolean mDispatchKeyEventPreImeLock = false;

    private RelativeLayout ekBarViews;
    private ChatEditText ekBarEdit;
    protected View upLine;
    private int ekbarY = 0 ;
    
    private TimelineReplayTextDoneListener textDoneListener;
    /**
     * Passed unchanged with the text to onTextDone so the listener knows which item the comment
     * belongs to.
     */
    private long subjectCid;
    /**
     * External edit text that toggleFuncView targets when needEdit is false and the bar's own
     * field is hidden.
     */
    private ChatEditText editText;
    private boolean needEdit;

    /**
     * Set true when a panel is toggled or the keyboard pops, and false in reset.
     */
    private boolean panelOpen = false;


    /**
     * initFuncView relies on mLyKvml and mEtChat, which initView looks up, so the calls must stay
     * in this order.
     */
    public XhsEmoticonsKeyBoardTimeLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflateKeyboardBar();
        initView();
        initFuncView();
    }
    
    protected void inflateKeyboardBar() {
        mInflater.inflate(R.layout.input_bar_view_keyboard_xhs_new, this);
    }
    
    protected View inflateFunc() {
        return mInflater.inflate(R.layout.input_bar_view_func_emoticon, null);
    }
    
    protected void initView() {
        upLine = findViewById(R.id.keyboard_up_line);
        ekBarViews = (RelativeLayout) findViewById(R.id.ek_bar_views_layout);
        ekBarEdit = (ChatEditText) findViewById(R.id.et_chat);
        // Display height in pixels, taken once and compared against the line's screen position on
        // every layout pass.
        final int height = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        upLine.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] viewLocation = new int[2];
                upLine.getLocationOnScreen(viewLocation);
                // Acts only when the line's y differs from ekbarY, then treats a gap under 300
                // pixels to the bottom as keyboard closed; with height 1920, y 1700 gives 220 and
                // resets the icon, while y 1000 gives 920 and does nothing.
                if (ekbarY != viewLocation[1]) {
                    if (height - viewLocation[1] < 300) {//软件盘关掉了
                        // The listener fires on later layout passes, after mBtnEmjOrTextImage and
                        // mLyKvml below have been assigned.
                        mBtnEmjOrTextImage.setImageResource(R.drawable.btn_keyboard_emotion);
                        mLyKvml.resetKey();
                    }
                }
            }
        });
        mBtnEmjOrText = (RelativeLayout) findViewById(R.id.btn_emj_or_text);
        mBtnEmjOrText.setOnClickListener(this);
        mBtnEmjOrTextImage = (ImageView) findViewById(R.id.btn_emj_or_text_image);
        mEtChat = (ChatEditText) findViewById(R.id.et_chat);
        mBtnSend = (TextView) findViewById(R.id.btn_send);
        mLyKvml = (FuncLayout) findViewById(R.id.ly_kvml);
        
        mBtnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks a second send while the previous one still waits for
                // setSendSucceed(true).
                if(!isSendSucceed()){
                    ResourceUtil.showMsg(R.string.timeline_comment_sending);
                    return ;
                }
                Editable essge = mEtChat.getText();
                // textDoneListener is called without a null check, so setTextDoneListener must be
                // called before a send.
                if(essge.length() > 0 && essge.length() <= TEXT_MAX_LENGTH){
                    setSendSucceed(false);
                    textDoneListener.onTextDone(essge.toString(), subjectCid);
                    // Stops repeat taps; afterTextChanged makes the button clickable again once
                    // the text changes and is non-empty.
                    mBtnSend.setClickable(false);
                    
                }else if(essge.length() > TEXT_MAX_LENGTH){
                    ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_inputting_overflow).replace("#length#", String.valueOf(essge.length()-TEXT_MAX_LENGTH)));
                } else if(essge.length() == 0){
                    ResourceUtil.showMsg(R.string.str_inputting_empaty);
                }
            }
        });
    }
    
    
    protected void initFuncView() {
        initEmoticonFuncView();
        initEditView();
    }
    
    
    protected void initEmoticonFuncView() {
        View v = inflateFunc();
        mLyKvml.addFuncView(FUNC_TYPE_EMOTION, v);
        mEmoticonsFuncView = (EmoticonsFuncView) findViewById(R.id.view_epv);
        mEmoticonsIndicatorView = (EmoticonsIndicatorView) findViewById(R.id.view_eiv);
        mEmoticonsToolBarView = (EmoticonsToolBarView) findViewById(R.id.view_etv);
        mEmoticonsFuncView.setOnIndicatorListener(this);
        mEmoticonsToolBarView.setOnToolBarItemClickListener(this);
        mLyKvml.setOnFuncChangeListener(this);
    }

    protected void initEditView() {
        mEtChat.setOnImeBackListener(this);
        mEtChat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Makes the field focusable on its first touch; returning false lets the normal
                // touch handling place the caret and open the keyboard.
                if (!mEtChat.isFocused()) {
                    mEtChat.setFocusable(true);
                    mEtChat.setFocusableInTouchMode(true);
                }
                return false;
            }
        });
        
        mEtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Strips every ImageSpan from the current text before each edit, then forwards the
                // event to textInputCallback if one is set.
                if (s instanceof SpannableStringBuilder) {
                    SpannableStringBuilder ssb = (SpannableStringBuilder) s;
                    ImageSpan[] spans = ssb.getSpans(0, s.length(), ImageSpan.class);
                    if (spans != null && spans.length > 0) {
                        for (ImageSpan span : spans) {
                            ssb.removeSpan(span);
                        }
                    }
                }
                if (textInputCallback != null) {
                    textInputCallback.beforeTextChanged(s, start ,count, after);
                }
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
                // Enables and styles the send button only when the text is non-empty, and greys it
                // out otherwise.
                if (!TextUtils.isEmpty(s)) {
                    mBtnSend.setClickable(true);
                    mBtnSend.setBackgroundResource(R.drawable.btn_send_style);
                    mBtnSend.setTextColor(ResourceUtil.getColor(R.color.white));
                } else {
                    mBtnSend.setClickable(false);
                    mBtnSend.setBackgroundResource(R.drawable.btn_send_unable);
                    mBtnSend.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_FFB7B8BE));
                }
                if (textInputCallback != null) {
                    textInputCallback.afterTextChanged(s);
                }
            }
        });
    }
    
    /**
     * Adds one toolbar item per page set and then hands the same adapter, even if null, to the
     * emoticon pager.
     */
    public void setAdapter(PageSetAdapter pageSetAdapter) {
        if (pageSetAdapter != null) {
            ArrayList<PageSetEntity> pageSetEntities = pageSetAdapter.getPageSetEntityList();
            if (pageSetEntities != null) {
                for (PageSetEntity pageSetEntity : pageSetEntities) {
                    mEmoticonsToolBarView.addToolItemView(pageSetEntity);
                }
            }
        }
        mEmoticonsFuncView.setAdapter(pageSetAdapter);
    }
    
    /**
     * 记录首次测量到的高度作为最大父布局高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the first measured height is kept, so later shrinking by the keyboard does not
        // lower mMaxParentHeight.
        if (mMaxParentHeight == 0) {
            mMaxParentHeight = h;
        }
    }
    
    /**
     * 添加自定义的功能Layout，
     *
     * @param funcKey  自定义Layout键
     * @param layoutId 自定义Layout布局
     */
    public void addFuncView(int funcKey, View layoutId) {
        mLyKvml.addFuncView(funcKey, layoutId);
    }
    
    /**
     * 重置，隐藏键盘，恢复初始状态
     */
    public void reset() {
        // Closes the soft keyboard and hides every panel; used by back handling and by OnSoftClose
        // when only the keyboard was shown.
        EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
        mLyKvml.hideAllFuncView();
        panelOpen = false;
    }

    public void setNeedEdit(boolean edit){
        // INVISIBLE keeps the field's space in the layout while hiding it.
        if (edit) {
            mEtChat.setVisibility(View.VISIBLE);
        }else {
            mEtChat.setVisibility(View.INVISIBLE);
        }
        needEdit =edit;
    }

    public void setEdit(ChatEditText editText){
        this.editText =editText;
    }

    public void setSubjectCid(long subjectCid) {
        this.subjectCid = subjectCid;
    }

    public void toggleFuncView(int key) {
        // The panel is toggled against the bar's own field when editing is on, or against the
        // external field set by setEdit otherwise.
        if (needEdit) {
            mLyKvml.toggleFuncView(key, isSoftKeyboardPop(), mEtChat);
        }else {
            mLyKvml.toggleFuncView(key, isSoftKeyboardPop(), editText);
        }
        panelOpen = true;
    }

    @Override
    public void onFuncChange(int key) {
        // FUNC_TYPE_EMOTION shows the text-keyboard icon; Integer.MIN_VALUE, sent by OnSoftPop,
        // restores the emoticon icon.
        if (key == FUNC_TYPE_EMOTION) {
            mBtnEmjOrTextImage.setImageResource(R.drawable.btn_keyboard_text);

        } else if (key == Integer.MIN_VALUE) {
            mBtnEmjOrTextImage.setImageResource(R.drawable.btn_keyboard_emotion);

        }
    }
    
    protected void setFuncViewHeight(int height) {
        // Casts to LinearLayout.LayoutParams, so mLyKvml must sit directly inside a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLyKvml.getLayoutParams();
        params.height = height;
        mLyKvml.setLayoutParams(params);
    }
    
    @Override
    public void onSoftKeyboardHeightChanged(int height) {
        // Keeps the panel height equal to the last measured keyboard height so switching does not
        // shift the layout.
        mLyKvml.updateHeight(height);
    }
    
    @Override
    public void OnSoftPop(int keyboardHeight) {
        super.OnSoftPop(keyboardHeight);
        // When the keyboard appears, the FuncLayout is made visible and its key reset, and the
        // icon returns to emoticon.
        mLyKvml.setVisibility(true);
        mLyKvml.resetKey();
        onFuncChange(Integer.MIN_VALUE);
        panelOpen = true;
    }
    
    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        // If only the keyboard was showing, the bar resets fully; otherwise the icon follows
        // whichever panel is current.
        if (mLyKvml.isOnlyShowSoftKeyboard()) {
            reset();
        } else {
            onFuncChange(mLyKvml.getCurrentFuncKey());
        }
        if (isSoftKeyboardPop()) {
            panelOpen = false;
        }
    }
    
    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener l) {
        mLyKvml.addOnKeyBoardListener(l);
    }
    
    @Override
    public void emoticonSetChanged(PageSetEntity pageSetEntity) {
        mEmoticonsToolBarView.setToolBtnSelect(pageSetEntity.getUuid());
    }
    
    @Override
    public void playTo(int position, PageSetEntity pageSetEntity) {
        mEmoticonsIndicatorView.playTo(position, pageSetEntity);
    }
    
    @Override
    public void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity) {
        mEmoticonsIndicatorView.playBy(oldPosition, newPosition, pageSetEntity);
    }
    
    @Override
    public void onToolBarItemClick(PageSetEntity pageSetEntity) {
        mEmoticonsFuncView.setCurrentPageSet(pageSetEntity);
    }
    
    @Override
    public void onBackKeyClick() {
        // Only acts while the panel is shown, and sets the lock so the BACK seen next by
        // dispatchKeyEvent is consumed once.
        if (mLyKvml.isShown()) {
            mDispatchKeyEventPreImeLock = true;
            reset();
        }
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        if (KeyEvent.KEYCODE_BACK == code) {
            // Clears the lock and consumes the event, so one BACK press does not reset twice.
            if (mDispatchKeyEventPreImeLock) {
                mDispatchKeyEventPreImeLock = false;
                return true;
            }
            // A BACK with the panel open closes it and is consumed; any other key or state falls
            // through to the parent.
            if (mLyKvml.isShown()) {
                reset();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
    
    public ChatEditText getEtChat() {
        return mEtChat;
    }
    
    public EmoticonsFuncView getEmoticonsFuncView() {
        return mEmoticonsFuncView;
    }
    
    public EmoticonsIndicatorView getEmoticonsIndicatorView() {
        return mEmoticonsIndicatorView;
    }
    
    public EmoticonsToolBarView getEmoticonsToolBarView() {
        return mEmoticonsToolBarView;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the emoticon/text toggle button is handled here; the send button has its own
        // listener.
        if (id == R.id.btn_emj_or_text) {
            toggleFuncView(FUNC_TYPE_EMOTION);
        }
    }

    public void setTextInputCallback(TextInputCallback callback) {
        textInputCallback = callback;
    }

    public boolean isPanelOpen() {
        return panelOpen;
    }

    public void refreshKeybord() {
        // Reads the enter-to-send preference on each call, so it should be called again after that
        // setting changes.
        if (SettingsPrefs.getInstance().isKeyboardEnterToSend()) {
            mEtChat.setImeOptions(EditorInfo.IME_ACTION_SEND);
            mEtChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returns true only for IME_ACTION_SEND, marking it handled even when the text
                    // is rejected; the checks match the send button's, but this path leaves the
                    // button clickable.
                    boolean sendContent = false;
                    if(actionId == EditorInfo.IME_ACTION_SEND){
                        sendContent = true;
                        if(!isSendSucceed()){
                            ResourceUtil.showMsg(R.string.timeline_comment_sending);
                            return sendContent;
                        }
                        Editable essge = mEtChat.getText();
                        if(essge.length() > 0 && essge.length() <= TEXT_MAX_LENGTH){
                            setSendSucceed(false);
                            textDoneListener.onTextDone(essge.toString(), subjectCid);
                        }else if(essge.length() > TEXT_MAX_LENGTH){
                            ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_inputting_overflow).replace("#length#", String.valueOf(essge.length()-TEXT_MAX_LENGTH)));
                        } else if(essge.length() == 0){
                            ResourceUtil.showMsg(R.string.str_inputting_empaty);
                        }
                    }
                    return sendContent;
                }
            });
        } else {
            mEtChat.setImeOptions(EditorInfo.IME_ACTION_NONE);
        }
    }

    /**
     * Receives the text and the subjectCid given by setSubjectCid when a send passes the checks.
     */
    public interface TimelineReplayTextDoneListener {
        public void onTextDone(String text, long subjectCid);
    }

    /**
     * Read by both send paths before sending.
     */
    public boolean isSendSucceed() {
        return sendSucceed;
    }

    /**
     * The caller sets true after the send finishes or fails, to allow the next send.
     */
    public void setSendSucceed(boolean sendSucceed) {
        this.sendSucceed = sendSucceed;
    }

    public void setChatEditTextEmpty()
    {
        // Clearing the text triggers afterTextChanged, which disables the send button.
        mEtChat.setText(null);
    }
    public void setTextDoneListener(TimelineReplayTextDoneListener listener){
        textDoneListener = listener;
    }

    /**
     * Optional hooks called from the edit text's watcher after the bar's own span stripping and
     * button update.
     */
    public interface TextInputCallback {

        public void beforeTextChanged(CharSequence s, int start, int count, int after);

        public void afterTextChanged(Editable s);

    }
}
