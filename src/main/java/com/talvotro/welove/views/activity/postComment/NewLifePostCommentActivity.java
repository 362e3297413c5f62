/*
 * Lets the user write a comment on a life feed item, or a reply to an existing comment, and sends
 * it to the server. onCreate binds the views and reads the target ids from the launching intent.
 * It then restores a per-user draft, may insert a styled "@name" reply prefix, wires the emoticon
 * keyboard and adds a watcher that keeps content and the remaining-character counter current. The
 * fields content, replyCommentId and replyPrefixEnd are shared: the key listener and the emoticon
 * delete handler can strip the prefix and zero replyCommentId, which changes what extractContent
 * returns and which request submitComment sends. Each text change saves the draft; a successful
 * send, a confirmed abandon or backing out with empty content clears it.
 */
package com.talvotro.welove.views.activity.postComment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.life.newlife.LifeFeedDraftStore;
import com.talvotro.welove.pair.EmoticonUtil;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedCommentPublishReq;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedReplyReq;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedCommentReplyResult;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedPublishCommentsResult;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.flexibleinputbar.adapter.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonEntity;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.flexibleinputbar.welove.Constants;
import com.talvotro.welove.views.flexibleinputbar.welove.SimpleCommonUtils;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.EmojiBean;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardNew;
import com.talvotro.welove.views.home.ChatEditText;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import java.lang.ref.WeakReference;
import java.util.Map;

public class NewLifePostCommentActivity extends ScreenLockBaseActivity implements SimpleConfirmDialogFragment.ConfirmListener,
        EmotionPanel4PostComment.EmotionPanelListener {

    /**
     * Extra keys for the launching intent; readIntentExtras reads the feed, tab, reply comment,
     * reply name, max count and comment id keys.
     */
    public static final String INTENT_KEY_FEED_ID = "INTENT_KEY_FEED_ID";
    public static final String INTENT_KEY_TAB_ID = "INTENT_KEY_TAB_ID";
    public static final String INTENT_KEY_REPLY_COMMENT_ID = "INTENT_KEY_REPLY_COMMENT_ID";
    public static final String INTENT_KEY_REPLY_USERNAME = "INTENT_KEY_REPLY_USERNAME";
    public static final String INTENT_KEY_MAX_COUNT = "INTENT_KEY_MAX_COUNT";
    public static final String INTENT_KEY_COMMENT_ID = "INTENT_KEY_COMMENT_ID";
    public static final String INTENT_KEY_BAR_VISIBILITY = "INTENT_KEY_BAR_VISIBILITY";
    public static final int REQUEST_CODE_POST_FEED = 1;

    /**
     * Public codes for callers; this class itself only ever sets RESULT_OK or RESULT_CANCELED.
     */
    public static final int RESULT_CODE_GROUP_COMMENT = 1001;
    public static final int RESULT_CODE_LIFE_COMMENT = 1002;
    public static final int REQUEST_CODE_POST_COMMENT = 2;

    public static final int BUSINESS_KEY_GROUP = 1;

    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;

    @BindView(R.id.comment_text)
    ChatEditText commentText;
    @BindView(R.id.ek_bar)
    XhsEmoticonsKeyBoardNew ekBar;
    @BindView(R.id.comment_text_count)
    TextView commentTextCount;
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;

    /**
     * Character limit for the comment body, 500 when the extra is absent; it is compared with the
     * extracted content, so the reply prefix never counts.
     */
    private int maxCount;

    /**
     * The user's text without the reply prefix, refreshed by the counter watcher on every change
     * and read by onSubmitClick and onBackPressed.
     */
    private String content;

    private long feedId;
    private int tabId;
    /**
     * Nonzero means reply mode with a prefix in the edit text; set to 0 when the user deletes the
     * prefix, which also turns the send into a plain publish if commentId is 0.
     */
    private long replyCommentId;
    private long commentId;
    private String replyUsername;

    private int replyPrefixEnd;

    private SimpleProgressDialog loadingDialog;
    private PageSetAdapter emojiAdapter;

    /**
     * Cleared while a request is in flight so repeated taps on the submit text send only once;
     * both error handlers and a successful reply set it back.
     */
    private boolean submitEnabled = true;
    private View.OnKeyListener keyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_comment_layout);
        ButterKnife.bind(this);
        // Order matters: the intent extras must be read before setupCommentInput builds the
        // prefix, and setupLayout's first extractContent call needs replyPrefixEnd already set.
        initViews();
        readIntentExtras();
        setupCommentInput();
        setupEmojiPanel();
        setupLayout();
    }

    /**
     * All toolbar wiring is skipped when the toolbar view is missing; the right-hand text doubles
     * as the submit button.
     */
    private void initViews() {
        if (null != toolbar) {
            tvTitle.setText(R.string.ab_post_comment_title);
            rlBack.setOnClickListener(this::onBackClick);
            tvRight.setText(R.string.ab_post_comment_complete);
            tvRight.setOnClickListener(this::onSubmitClick);
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * checkContentValid shows its own prompt on failure, so a rejected tap needs no further
     * handling here.
     */
    private void onSubmitClick(View view) {
        if (submitEnabled && checkContentValid(content)) {
            submitComment(feedId, content, replyCommentId, commentId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.ab_post_comment_menu, menu);
        // Returning true makes the inflated menu appear, with its done group shown.
        menu.setGroupVisible(R.id.ab_post_comment_done_menu_group, true);

        return true;
    }

    /**
     * Zero ids and a null name mean "not given"; when both replyCommentId and commentId are 0,
     * submitComment sends a plain publish.
     */
    private void readIntentExtras() {
        Intent startIntent = getIntent();
        feedId = startIntent.getLongExtra(INTENT_KEY_FEED_ID, 0L);
        tabId = startIntent.getIntExtra(INTENT_KEY_TAB_ID, 0);
        replyCommentId = startIntent.getLongExtra(INTENT_KEY_REPLY_COMMENT_ID, 0L);
        replyUsername = startIntent.getStringExtra(INTENT_KEY_REPLY_USERNAME);
        maxCount = startIntent.getIntExtra(INTENT_KEY_MAX_COUNT, 500);
        commentId = startIntent.getLongExtra(INTENT_KEY_COMMENT_ID, 0L);
    }

    private void setupCommentInput() {
        // IME_ACTION_NONE gives the soft keyboard no action key that would act on this field.
        commentText.setImeOptions(EditorInfo.IME_ACTION_NONE);

        restoreDraft();

        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        commentTextCount.setTypeface(typeFace);

        // The prefix is built only when both a reply target and a name were passed.
        if (replyCommentId != 0 && null != replyUsername) {
            String pre = "@" + replyUsername + ResourceUtil.getStr(R.string.chinese_colon);
            SpannableString span = new SpannableString(pre);
            // The true flag makes 15 a size in dip, not in pixels.
            span.setSpan(new AbsoluteSizeSpan(15, true), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.ab_group_mine_name_color)), 0, span.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // setEditTextContent replaces the whole text, so the restored draft gives way to the
            // prefix and the cursor ends right after it.
            setEditTextContent(span);

            replyPrefixEnd = commentText.getSelectionStart();
        }

        keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Backspace right at the end of the reply prefix drops the prefix and the reply target
                if (replyCommentId != 0 && replyPrefixEnd > 0 && commentText.getSelectionStart() == replyPrefixEnd) {
                    // The key action is not checked, but the down event zeroes replyCommentId, so
                    // the matching up event fails the test above and falls through.
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        Editable editable = commentText.getText();
                        // Keeps only what follows the prefix; setEditTextContent then puts the
                        // cursor at the end of the remaining text.
                        setEditTextContent(editable.toString().substring(replyPrefixEnd));
                        replyCommentId = 0;
                        return true;
                    }
                }
                // Returning false lets the edit text handle any other key event itself.
                return false;
            }
        };

        commentText.setOnKeyListener(keyListener);
    }

    /**
     * The keyboard bar's own input field and send button are hidden so that commentText, handed
     * over by setEdit, receives all emoticon input.
     */
    private void setupEmojiPanel() {
        ekBar.setEdit(commentText);
        ChatEditText etChat = ekBar.findViewById(R.id.et_chat);
        TextView send = ekBar.findViewById(R.id.btn_send);
        send.setVisibility(View.GONE);
        etChat.setVisibility(View.INVISIBLE);

        emojiAdapter = new PageSetAdapter();
        // Emoji pages are added before kaomoji pages, and both report clicks to
        // emoticonClickListener.
        SimpleCommonUtils.addEmojiPageSetEntity(emojiAdapter, emoticonClickListener);
        SimpleCommonUtils.addKaomojiPageSetEntity(emojiAdapter, emoticonClickListener);

        ekBar.setAdapter(emojiAdapter);
    }

    private void setupLayout() {
        setupCharCounter();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the open emoticon panel; a later press decides whether
        // to leave.
        if (ekBar.isPanelOpen()){
            ekBar.OnSoftClose();
        } else {
            // With nothing written the draft is cleared and the screen closes at once; otherwise
            // the user must confirm losing the text.
            if (WeloveStringUtil.isEmpty(content)) {
                clearDraft();
                finish();
                playExitAnimation();
            } else {
                showAbandonDialog();
            }
        }
    }

    /**
     * The abandon dialog installs its own listener, so this activity's confirm and cancel
     * callbacks take no action.
     */
    @Override
    public void onConfirm(Object extra, int behave) {

    }

    @Override
    public void onCancel(Object extra, int behave) {
    }

    /**
     * The emoji is wrapped into an emoticon code before going in at the cursor.
     */
    private void insertEmoji(String emoji) {
        insertAtCursor(EmoticonUtil.wrapEmoticonCode(emoji));
    }

    /**
     * A selection end of -1, meaning no selection, is clamped to 0 so the kaomoji goes at the
     * start; the text is inserted as is, without wrapping.
     */
    private void insertKaomoji(String kaomoji) {
        int index = commentText.getSelectionEnd();
        if (index < 0) {
            index = 0;
        }

        Editable editable = commentText.getText();
        editable.insert(index, kaomoji);
    }

    private void onDeleteClick() {
        SimpleCommonUtils.delClick(commentText);
    }

    /**
     * Delete presses on either page run the same delClick. For other clicks a null item is
     * ignored, and an item of an unexpected class leaves the string null before it is inserted.
     */
    private EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            if (isDelBtn) {
                if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    onDeleteClick();
                } else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                    onDeleteClick();
                }
            } else {
                if (o == null) {
                    return;
                }

                if (actionType == Constants.EMOTICON_CLICK_EMOJI) {

                    String emoji = null;
                    if (o instanceof EmojiBean) {
                        emoji = ((EmojiBean) o).emoji;
                    }

                    insertEmoji(emoji);

                } else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {

                    String kaomoji = null;
                    if (o instanceof EmoticonEntity) {
                        kaomoji = ((EmoticonEntity) o).getContent();
                    }

                    insertKaomoji(kaomoji);
                }
            }
        }
    };

    /**
     * The draft is keyed by the current user id. The watcher saves on every change, including the
     * programmatic setText calls made later in onCreate.
     */
    private void restoreDraft() {
        String comment = LifeFeedDraftStore.getInstance().getDraft(UserSpaceData.getInstance().getCurUserId());
        commentText.setText(comment);

        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                LifeFeedDraftStore.getInstance().saveDraft(UserSpaceData.getInstance().getCurUserId(), s.toString());
            }
        });
    }

    private void setupCharCounter() {
        // Below Honeycomb the edit text is made focusable and given focus explicitly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            commentText.setFocusable(true);
            commentText.setFocusableInTouchMode(true);
            commentText.requestFocus();
        }

        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows maxCount minus the content length; for example, a limit of 500
                // and 503 characters shows -3 in red, while 500 characters show 0 in the normal
                // color.
                content = extractContent(s);
                int count = content != null ? content.length() : 0;
                int leftCount = maxCount - count;

                if (leftCount < 0) {
                    commentTextCount.setTextColor(Color.rgb(255, 0, 0));
                } else {
                    commentTextCount.setTextColor(ResourceUtil.getColor(R.color.ab_common_text_left_count_color));
                }

                commentTextCount.setText(String.valueOf(leftCount));
            }
        });
        // The watcher fires only on later changes, so content is computed once here for the
        // restored draft or prefix already in the field.
        content = extractContent(commentText.getText());
    }

    private String extractContent(Editable s) {
        if (s.toString() == null) {
            return null;
        }

        String result = s.toString();
        if (replyCommentId != 0L && result != null && result.length() >= replyPrefixEnd) {
            result = result.substring(replyPrefixEnd);
        }
        return result;
    }

    /**
     * Empty content and content longer than maxCount each show a prompt and return false; exactly
     * maxCount characters still pass.
     */
    public boolean checkContentValid(String content) {
        if (WeloveStringUtil.isEmpty(content)) {
            SimplePromptDialogFragment prompt = new SimplePromptDialogFragment();
            prompt.setContext(getResources().getText(R.string.str_wish_no_content));
            prompt.show(getSupportFragmentManager(), "contentIsNull");
            return false;
        } else if (content != null && content.length() > maxCount) {
            SimplePromptDialogFragment prompt = new SimplePromptDialogFragment();
            prompt.setContext(getResources().getText(R.string.str_wish_content_out_litmit));
            prompt.show(getSupportFragmentManager(), "contentTooLong");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Confirming clears the draft, returns RESULT_CANCELED and closes the screen; cancelling
     * leaves the user editing.
     */
    private void showAbandonDialog() {
        SimpleConfirmDialogFragment confirm = new SimpleConfirmDialogFragment();
        confirm.setContext(getResources().getString(R.string.str_timeline_abandon_confirm));
        confirm.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object object, int behave) {
                clearDraft();
                setResult(RESULT_CANCELED);
                finish();
                playExitAnimation();
            }

            @Override
            public void onCancel(Object object, int behave) {
            }
        });
        confirm.showDialog(getSupportFragmentManager());
    }

    /**
     * Both overloads move the cursor to the end; the SpannableString one keeps the styling of the
     * reply prefix.
     */
    public void setEditTextContent(String content) {
        commentText.setText(content);
        commentText.setSelection(content.length());
    }

    public void setEditTextContent(SpannableString content) {
        commentText.setText(content);
        commentText.setSelection(content.length());
    }

    @Override
    public void onClickEmotion(View emotion) {
        // The emoticon view carries its code in its tag, which is expected to be a String.
        String emoticonCode = (String) emotion.getTag();
        insertAtCursor(EmoticonUtil.wrapEmoticonCode(emoticonCode));
    }

    @Override
    public void onDeleteEmotion(View delBtn) {
        // Here the cursor must sit exactly at replyPrefixEnd, as in the key listener.
        if (replyCommentId != 0L && commentText.getSelectionStart() == replyPrefixEnd) {
            Editable editable = commentText.getText();
            setEditTextContent(editable.toString().substring(replyPrefixEnd));
            replyCommentId = 0;
        } else {
            // computeDeleteResult gives each new cursor position with its resulting text. For each
            // entry the text is rewritten and, while a reply name exists, the start is restyled as
            // the mention, then the cursor is placed.
            Map<Integer, String> map = EmoticonUtil
                    .computeDeleteResult(commentText.getText().toString(), commentText.getSelectionEnd());
            for (Map.Entry<Integer, String> entry : map.entrySet()) {
                if (replyUsername != null) {
                    SpannableString str = buildMentionSpan(entry.getValue(), replyUsername);
                    commentText.setText(str, TextView.BufferType.SPANNABLE);
                } else {
                    commentText.setText(entry.getValue());
                }
                commentText.setSelection(entry.getKey());
            }
        }
    }

    /**
     * Sets the delete button's image on press and on release; any other touch action leaves the
     * image unchanged.
     */
    @Override
    public void onTouchEmotion(View delBtn, MotionEvent touchEvent) {
        if (touchEvent.getAction() == MotionEvent.ACTION_DOWN) {
            ((ImageView) delBtn).setImageDrawable(getResources()
                    .getDrawable(R.drawable.emoticon_simple_delete));
        } else if (touchEvent.getAction() == MotionEvent.ACTION_UP) {
            ((ImageView) delBtn).setImageDrawable(getResources()
                    .getDrawable(R.drawable.emoticon_simple_delete));
        }
    }

    /**
     * Styles the first user.length() + 2 characters, which covers "@", the name and one more
     * character; content must be at least that long or setSpan throws.
     */
    private SpannableString buildMentionSpan(String content, String user) {
        SpannableString span = new SpannableString(content);
        span.setSpan(new AbsoluteSizeSpan(15, true), 0, user.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.ab_group_mine_name_color)), 0, user.length() + 2,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Inserts at the selection end, with -1 clamped to 0, then puts the cursor after the inserted
     * text; for example, a cursor at 3 and a 4-character code leave it at 7.
     */
    private void insertAtCursor(String content) {
        int cursorIndex = commentText.getSelectionEnd();
        if (cursorIndex < 0) {
            cursorIndex = 0;
        }
        Editable editable = commentText.getText();
        editable.insert(cursorIndex, content);
        commentText.setSelection(cursorIndex + content.length());
    }

    /**
     * The loading dialog is shown and further submits are blocked before the request is queued.
     * Either id being nonzero selects the reply request, which carries both the parent comment id
     * and the comment being replied to.
     */
    private void submitComment(long feedId, String content, long replyCommentId, long commentId) {
        showLoading();
        submitEnabled = false;
        if (replyCommentId == 0 && commentId == 0) {
            LifeFeedCommentPublishReq req = new LifeFeedCommentPublishReq(publishSubscriber, this);
            req.setFeedId(feedId);
            req.setContent(content);
            req.setTabId(tabId);
            RequestExecutor.getInstance().submit(req);
        } else {
            LifeFeedReplyReq req = new LifeFeedReplyReq(replySubscriber, this);
            req.setFeedId(feedId);
            req.setContent(content);
            req.setTabId(tabId);
            req.setCommentId(commentId);
            req.setReplyTo(replyCommentId);
            RequestExecutor.getInstance().submit(req);
        }
    }

    /**
     * A successful publish clears the draft, returns RESULT_OK and closes the screen.
     */
    ApiSubscriber publishSubscriber = new ApiSubscriber() {
        @Override
        public void onNext(Object result) {
            handlePublished((LifeFeedPublishCommentsResult)result);
        }

        @Override
        public void onError(Throwable error) {
            super.onError(error);

            submitEnabled = true;
            hideLoading();
            // The account handler sees the error first and passes it on to the toast handler,
            // which shows the publish-failed text.
            ErrorDispatcher errorDispatcher = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(NewLifePostCommentActivity.this);
            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.new_life_publish_failed));
            errorDispatcher.addHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(toastErrorHandler);
            errorDispatcher.dispatch(error);
        }

        public void handlePublished(LifeFeedPublishCommentsResult result) {
            clearDraft();
            hideLoading();
            setResult(RESULT_OK);
            finish();
            playExitAnimation();
        }
    };

    /**
     * A failed reply only re-enables submit and hides the loading dialog. A successful reply
     * clears the draft and closes the screen without setting a result.
     */
    ApiSubscriber replySubscriber = new ApiSubscriber() {
        @Override
        public void onNext(Object result) {
            handleReplied((LifeFeedCommentReplyResult)result);
        }

        @Override
        public void onError(Throwable error) {
            super.onError(error);

            submitEnabled = true;
            hideLoading();
        }

        public void handleReplied(LifeFeedCommentReplyResult result) {
            clearDraft();
            submitEnabled = true;
            hideLoading();
            finish();
            playExitAnimation();
        }
    };

    /**
     * Lets LoadingTimeoutTask reach the dialog through its weak reference.
     */
    public SimpleProgressDialog getLoadingDialog() {
        return loadingDialog;
    }

    private void showLoading() {
        if (loadingDialog == null) {
            // The dialog is built on first use and reused for later sends.
            createLoadingDialog();
        }
        loadingDialog.show();
        // Each call posts its own task, which swaps the dialog message after 10 seconds if the
        // dialog still exists.
        new Handler().postDelayed(new LoadingTimeoutTask(this), 10000);
    }

    /**
     * It is static and holds the activity only weakly, so a pending post does not keep a closed
     * activity alive; run does nothing once the activity or its dialog is gone.
     */
    static class LoadingTimeoutTask implements Runnable {
        private WeakReference<NewLifePostCommentActivity> activityRef;

        public LoadingTimeoutTask(NewLifePostCommentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            NewLifePostCommentActivity activity = activityRef.get();
            if (activity != null && activity.getLoadingDialog() != null) {
                activity.getLoadingDialog().setMessage(ResourceUtil.getStr(R.string.ab_still_in_progress));
            }
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void createLoadingDialog() {
        // The dialog is cancelable, so the user can dismiss it while the request is still running.
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.ab_post_comment_ing)).setCancelable(true).build();
    }

    private void playExitAnimation() {
        // Applied right after finish: no enter animation for the screen below, while this one
        // slides out to the bottom.
        overridePendingTransition(0, R.anim.activity_transition_out_to_bottom);
    }

    private void clearDraft() {
        // The draft is cleared by saving an empty string for the current user, not by removing the
        // entry.
        LifeFeedDraftStore.getInstance().saveDraft(UserSpaceData.getInstance().getCurUserId(), "");
    }
}
