/*
 * Shows a list of comment messages and lets the user reply to one through an emoticon input bar.
 * onCreate binds the views, builds the list adapter, requests the message list and then sets up
 * the input bar. The request's result is written into the adapter. A row's reply button calls
 * replyTo, which stores the feed id in replyId and opens the keyboard. When the bar reports
 * finished text, onTextDone sends it as a comment on that stored id and resets the bar on success.
 * Unsent text is kept in an input cache between visits.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.notification;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.AddCommentRequest;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.CommentMsgListRequest;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineCommentMsgListResult;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineCommentResult;
import com.talvotro.welove.pair.EmoticonUtil;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.flexibleinputbar.adapter.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonEntity;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.flexibleinputbar.utils.EmoticonsKeyboardUtils;
import com.talvotro.welove.views.flexibleinputbar.welove.Constants;
import com.talvotro.welove.views.flexibleinputbar.welove.SimpleCommonUtils;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.EmojiBean;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardTimeLine;
import com.talvotro.welove.views.home.ChatEditText;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.List;

public class TimelineMessageActivity extends ScreenLockBaseActivity implements ReplyListener,
        XhsEmoticonsKeyBoardTimeLine.TimelineReplayTextDoneListener {
    /**
     * Created in initRecyclerView. fetchMessages' result writes into it, so it must exist before
     * that request returns.
     */
    TimelineMessageAdapter adapter;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_timeline_message) WeloveXRecyclerView rvTimelineMessage;
    @BindView(R.id.ek_bar) XhsEmoticonsKeyBoardTimeLine ekBar;

    /**
     * This field and the next two are looked up inside ekBar by initInputBar, so they stay null
     * until that method runs.
     */
    private ChatEditText chatEditText;
    private RelativeLayout replyLayout;
    private TextView sendButton;
    private PageSetAdapter pageSetAdapter;
    /**
     * Feed id set by replyTo and read by onTextDone as the comment target. It stays 0 until a
     * row's reply button is pressed.
     */
    private long replyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_message);
        // Binding has to come first, because every init method below reads the bound view fields.
        ButterKnife.bind(this);
        initToolbar();
        // The adapter is built before fetchMessages, so the asynchronous result always has an
        // adapter to fill.
        initRecyclerView();
        fetchMessages() ;
        initInputBar();
    }

    private void initToolbar() {
        if (toolbar != null) {
            tvTitle.setText(R.string.timeline_new_comment);
            // Tapping the back area acts like the system back button.
            rlBack.setOnClickListener(this::onBackClick);
        }
        // Tapping the toolbar shows a short toast and opens the soft keyboard on the chat field.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceUtil.showMsg("click");
                EmoticonsKeyboardUtils.openSoftKeyboard(chatEditText);
            }
        });
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Both emoticon page sets from initInputBar report taps here. A delete tap of emoji or kaomoji
     * type removes text through deleteEmoticon. A normal tap with a null item is dropped. An emoji
     * tap inserts EmojiBean.emoji and a kaomoji tap inserts the EmoticonEntity content. Any other
     * action type is ignored.
     */
    private EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            if (isDelBtn) {
                if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    deleteEmoticon();
                } else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                    deleteEmoticon();
                }
            } else {
                if (o == null) {
                    return;
                }
                if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    // If the item is not an EmojiBean, content stays null and null is passed on to
                    // insertEmoji.
                    String content = null;
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).emoji;
                    }
                    insertEmoji(content);
                } else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                    String content = null;
                    if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                    }
                    insertKaomoji(content);
                }
            }
        }
    };

    private void insertKaomoji(String content) {
        // A negative selection end, meaning no cursor, is clamped to 0, so the text is inserted at
        // the start.
        int index = chatEditText.getSelectionEnd();
        if (index < 0) {
            index = 0;
        }
        Editable editable = chatEditText.getText();
        editable.insert(index, content);
    }

    private void insertEmoji(String emoji) {
        // The emoji is first wrapped into emoticon code form, so the field holds the wrapped code
        // and not the raw emoji.
        String convertEmoji = EmoticonUtil.wrapEmoticonCode(emoji);
        insertAtCursor(convertEmoji);
    }

    private void insertAtCursor(String codes) {
        int index = chatEditText.getSelectionEnd();
        if (index < 0){
            index = 0;
        }
        Editable editable = chatEditText.getText();
        editable.insert(index, codes);
        // The cursor moves past the inserted code. For example, a cursor at 3 with a 6-character
        // code ends at 9.
        chatEditText.setSelection(index + codes.length());
    }

    private void deleteEmoticon() {
        // Deletion at the cursor is handled by SimpleCommonUtils on the chat field.
        SimpleCommonUtils.delClick(chatEditText);
    }

    private void initInputBar() {
        ekBar.setNeedEdit(true);
        chatEditText = ekBar.findViewById(R.id.et_chat);
        replyLayout = ekBar.findViewById(R.id.ek_bar_views_layout);
        sendButton = ekBar.findViewById(R.id.btn_send);
        // The reply layout stays hidden until replyTo shows it.
        replyLayout.setVisibility(View.GONE);

        pageSetAdapter = new PageSetAdapter();
        // Emoji pages are added before kaomoji pages, and both share the one click listener.
        SimpleCommonUtils.addEmojiPageSetEntity(pageSetAdapter, emoticonClickListener);
        SimpleCommonUtils.addKaomojiPageSetEntity(pageSetAdapter, emoticonClickListener);

        ekBar.setAdapter(pageSetAdapter);
        // Registers this activity, so finished text from the bar arrives at onTextDone.
        ekBar.setTextDoneListener(this);
        // The cached draft is restored before the watcher is attached, so this setText does not
        // write back into the cache.
        chatEditText.setText(InputCacheManager.getInstance().getTimelineCommentInputCache());
        chatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit overwrites the cache with the whole current text, so a draft survives
                // leaving the screen.
                InputCacheManager.getInstance()
                        .setTimelineCommentInputCache(s.toString());
            }
        });
    }

    private void fetchMessages() {
        // The result arrives through onNext and is cast to TimelineCommentMsgListResult. A result
        // of any other type would throw ClassCastException.
        CommentMsgListRequest commentMsgListRequest = new CommentMsgListRequest(new ApiSubscriber() {
            @Override public void onNext(Object o) {
                handleResult((TimelineCommentMsgListResult) o);
            }

            public void handleResult(TimelineCommentMsgListResult result) {
                List<TimelineCommentMsgListResult.Msgs> msgs = result.getMsgs() ;
                // Records a push-cache entry with fixed arguments each time the list loads, before
                // the adapter is filled.
                PushCache.getInstance().addMessage(1, 10002, null);
                // Replaces the adapter's whole list. A null list shows as zero rows.
                adapter.setMessages(msgs);
            }

            @Override public void onError(Throwable e) {
                // Errors go only to the base subscriber, and the list stays empty.
                super.onError(e);
            }
        }, this) ;
        // The request runs through the shared RequestExecutor, and this activity is also passed to
        // its constructor.
        RequestExecutor.getInstance().submit(commentMsgListRequest);
    }

    private void initRecyclerView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rvTimelineMessage.getContext());
        rvTimelineMessage.setLayoutManager(linearLayoutManager);
        // Pull-to-refresh is turned off, so the list loads only once, from onCreate.
        rvTimelineMessage.setPullRefreshEnabled(false) ;
        // This activity serves both as the Activity used for inflating rows and as the
        // ReplyListener for reply buttons.
        adapter = new TimelineMessageAdapter(this, this) ;
        rvTimelineMessage.setAdapter(adapter);
    }

    @Override public void replyTo(long feedId) {
        // Shows the reply layout and opens the keyboard. A second reply press before sending
        // replaces the stored id.
        replyLayout.setVisibility(View.VISIBLE);
        EmoticonsKeyboardUtils.openSoftKeyboard(chatEditText);
        this.replyId = feedId ;
    }

    private void resetInputBar() {
        if (ekBar != null) {
            ekBar.reset();
            // Hides the layout that replyTo showed, and only when ekBar is still bound.
            replyLayout.setVisibility(View.GONE);
        }
    }

    @Override public void onTextDone(String userInputText, long replyId) {
        AddCommentRequest addCommentRequest = new AddCommentRequest(new ApiSubscriber() {
            @Override public void onNext(Object o) {
                // The cast mirrors fetchMessages: a result of another type would throw
                // ClassCastException.
                handleResult((TimelineCommentResult)o) ;
            }

            public void handleResult(TimelineCommentResult timelineCommentResult) {
                ResourceUtil.showMsg("回复成功");
                // RESULT_OK tells the screen that started this one that a reply was sent.
                setResult(RESULT_OK);
                if (ekBar != null) {
                    // On success the bar is marked as sent, reset with the reply layout hidden,
                    // and its text field emptied.
                    ekBar.setSendSucceed(true);
                    resetInputBar();
                    ekBar.setChatEditTextEmpty();
                }

            }

            @Override public void onError(Throwable e) {
                super.onError(e);
                // On failure only a toast is shown, and the bar keeps its text so it can be sent
                // again.
                ResourceUtil.showMsg(R.string.str_timeline_comment_send_faild);
            }
        }, this) ;

        // the feed chosen in replyTo is the target, not the listener's argument
        addCommentRequest.setSubjectId(this.replyId);
        addCommentRequest.setText(userInputText);
        RequestExecutor.getInstance().submit(addCommentRequest);
    }


}
