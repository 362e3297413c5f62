/*
 * onCreate looks up the views, sets up the toolbar, the emoticon input bar and the list, then
 * loads the feeds with new comments asynchronously behind a progress dialog and hands them to the
 * adapter. The fields feedId and subjectCid, set through setAddInfo, are the state shared between
 * list taps and onTextDone. On success, onTextDone appends the comment to the feed's list in
 * memory, writes it through TimeLineDao and, for a top-level comment, records an action in
 * TimelineCommentActionCache. The emoticon listener edits chatEditText directly, and every back
 * press returns RESULT_OK.
 */
package com.talvotro.welove.timeline.comment;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;


import com.talvotro.welove.R;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.model.receive.timeline.FeedCommentsReceive;
import com.talvotro.welove.model.receive.timeline.FeedWithComments;
import com.talvotro.welove.model.receive.timeline.TimelineComment;
import com.talvotro.welove.pair.EmoticonUtil;
import com.talvotro.welove.rxapi.timeline.request.TimelineCommentAddReq;
import com.talvotro.welove.rxapi.timeline.response.TimelineCommentAddResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.timeline.data.TimeLineDataManager;
import com.talvotro.welove.timeline.data.TimelineCommentActionCache;
import com.talvotro.welove.timeline.data.dao.TimeLineDao;
import com.talvotro.welove.timeline.data.interfaces.TimeLineDataFlushListener;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.flexibleinputbar.adapter.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonEntity;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.flexibleinputbar.welove.Constants;
import com.talvotro.welove.views.flexibleinputbar.welove.SimpleCommonUtils;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.EmojiBean;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardNew;
import com.talvotro.welove.views.home.ChatEditText;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The timeline's "new comments" screen, opened from the new-comments bar of the timeline: the
 * feeds that received comments since the last visit, each with its comments
 * (TimelineNewestCommentsAdapter), and an emoticon keyboard bar to reply. Tapping a feed's comment
 * button or one of its comments picks the feed and the comment thread the next text goes to
 * (setAddInfo); a reply to a reply joins the top-level comment's thread.
 */
public class TimelineNewestCommentsActivity extends ScreenLockBaseActivity implements XhsEmoticonsKeyBoardNew.TimelineReplayTextDoneListener {
    /**
     * These view fields are assigned in onCreate by id lookup and are null until then.
     */
    ImageView ivBack;
    RelativeLayout rlBack;
    TextView tvTitle;
    Toolbar toolbar;
    RelativeLayout toolbarLayout;
    ListView timelineItemList;
    XhsEmoticonsKeyBoardNew ekBar;
    private long subjectCid;
    /** The feed the next comment goes to (the one last tapped). */
    private long feedId;
    /**
     * Holds the emoji and kaomoji page sets shown by ekBar.
     */
    private PageSetAdapter pageSetAdapter;
    private ChatEditText chatEditText;
    /**
     * Created in init. findFeed and the send callback both read its items.
     */
    private TimelineNewestCommentsAdapter feedAdapter;
    /**
     * Created on the first showProgress call and reused after that.
     */
    private SimpleProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.timeline_newest_comments);
        // Each view is looked up in timeline_newest_comments. Apart from toolbar, none of them is
        // null-checked before use.
        ivBack = findViewById(com.talvotro.qqsweet.R.id.iv_back);
        rlBack = findViewById(com.zhihu.matisse.R.id.rl_back);
        tvTitle = findViewById(com.talvotro.qqsweet.R.id.tv_title);
        toolbar = findViewById(R.id.toolbar);
        toolbarLayout = findViewById(R.id.toolbar_layout);
        timelineItemList = findViewById(R.id.timeline_item_list);
        ekBar = findViewById(R.id.ek_bar);

        // The toolbar and emoticon bar must be set up before init(), which hands chatEditText to
        // the adapter and registers this activity as the bar's text-done listener.
        initToolbar();
        initEmoticonBar();
        init();
    }

    /**
     * The title and back handler are set only when the toolbar view exists. Back goes through
     * onBackPressed, so it also sets RESULT_OK.
     */
    private void initToolbar() {
        if (toolbar != null) {
            tvTitle.setText("最新评论");
            rlBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * The emoji and kaomoji pages share emoticonClickListener. That field is initialised when the
     * object is constructed, so it already exists when this runs.
     */
    private void initEmoticonBar() {
        ekBar.setNeedEdit(true);
        // chatEditText is looked up inside the bar, and it is the field that every insert and
        // delete helper edits.
        chatEditText = ekBar.findViewById(R.id.et_chat);
        pageSetAdapter = new PageSetAdapter();
        SimpleCommonUtils.addEmojiPageSetEntity(pageSetAdapter, emoticonClickListener);
        SimpleCommonUtils.addKaomojiPageSetEntity(pageSetAdapter, emoticonClickListener);
        ekBar.setAdapter(pageSetAdapter);
    }

    /**
     * The adapter starts with an empty list and receives the feeds later through addFeeds once the
     * request returns.
     */
    public void init() {
        List<FeedWithComments> feeds = new ArrayList<>();
        feedAdapter = new TimelineNewestCommentsAdapter(this, feeds, chatEditText);

        // A blank 50dp footer leaves room at the list bottom so the last row can scroll clear of
        // the input bar.
        LinearLayout footerView = new LinearLayout(this);
        AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(50));
        footerView.setLayoutParams(footerParams);
        timelineItemList.addFooterView(footerView);

        timelineItemList.setAdapter(feedAdapter);
        // Any touch-down on the list collapses the keyboard bar.
        timelineItemList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ekBar.reset();
                }
                // Returning false leaves the touch to the list, so scrolling and item taps still
                // work.
                return false;
            }
        });
        timelineItemList.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int lastState = SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Resets the bar only when scrolling starts from rest, for example IDLE to
                // TOUCH_SCROLL. It does not reset on TOUCH_SCROLL to FLING or on the return to
                // IDLE.
                if (lastState == SCROLL_STATE_IDLE && lastState != scrollState) {
                    ekBar.reset();
                }
                lastState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Registering this activity routes the bar's send button to onTextDone.
        ekBar.setTextDoneListener(this);

        // The callback dismisses this dialog on every outcome, success or failure.
        showProgress(R.string.str_loading);
        TimeLineDataManager dataManager = new TimeLineDataManager();
        dataManager.getFeedNewComments(new TimeLineDataFlushListener() {
            @Override
            public void receive(int type, Object data) {
                dismissProgress();
                // Type 1 is success; anything else goes to handleError.
                if (type == 1) {
                    // data is cast to FeedCommentsReceive only on success; on failure it is cast
                    // to BaseReceive instead.
                    FeedCommentsReceive receive = (FeedCommentsReceive) data;
                    // A success with no data, or with a null feed list, shows a failure message
                    // and leaves the list empty.
                    if (receive != null && receive.getFeeds() != null) {
                        feedAdapter.addFeeds(receive.getFeeds());
                    } else {
                        ResourceUtil.showMsg(R.string.get_data_failed);
                    }
                } else {
                    // On failure, the type and data go to handleError together with a
                    // get-data-failed fallback message and this activity as the context.
                    TimeLineDataManager.handleError(type, (com.talvotro.welove.request.BaseReceive) data,
                            R.string.get_data_failed, TimelineNewestCommentsActivity.this, "getFeedNewComments");
                }
            }
        });
    }

    /**
     * Linear search over the adapter's items. Items that are not feeds are skipped, and null is
     * returned when no feed matches.
     */
    private FeedWithComments findFeed(long feedId) {
        for (int i = 0; i < feedAdapter.getCount(); i++) {
            Object item = feedAdapter.getItem(i);
            if (item instanceof FeedWithComments && ((FeedWithComments) item).getFeedId() == feedId) {
                return (FeedWithComments) item;
            }
        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Collapses the keyboard bar whenever the screen leaves the foreground.
        ekBar.reset();
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set on every back press, whether or not anything was sent.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * The next comment goes to feedId, in the thread of comment subjectCid (0: a new top-level
     * comment, which also adds an action-cache entry after a successful send).
     */
    public void setAddInfo(long feedId, long subjectCid){
        this.feedId = feedId;
        this.subjectCid = subjectCid;
    }

    private EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object emoticonBean, int actionType, boolean isDelBtn) {
            // For both emoji and kaomoji, a delete press removes text through
            // SimpleCommonUtils.delClick. Other action types are ignored.
            if (isDelBtn) {
                if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    deleteEmoticon();
                }else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                    deleteEmoticon();
                }
            } else {
                if (null == emoticonBean) {
                    return;
                }

                // An emoji is wrapped by EmoticonUtil before insertion, while a kaomoji is
                // inserted as its raw content. A bean of an unexpected type leaves content null.
                if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    String content = null;
                    if (emoticonBean instanceof EmojiBean) {
                        content = ((EmojiBean) emoticonBean).emoji;
                    }
                    insertEmoji(content);
                }else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                    String content = null;
                    if (emoticonBean instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) emoticonBean).getContent();
                    }
                    insertKaomoji(content);
                }
            }
        }
    };

    /**
     * Texts over 500 characters are rejected with a message and never sent. A local copy of feedId
     * is taken when send is pressed.
     */
    /**
     * The bar's own subject cid is not used: the thread comes from setAddInfo.
     */
    @Override
    public void onTextDone(final String text, long barSubjectCid) {
        final long feedId = this.feedId;
        if (feedId == 0) {
            // Nothing was tapped yet: there is no feed to comment on.
            ekBar.setSendSucceed(true);
            return;
        }
        // The 500 limit counts Java chars, so a character outside the basic plane counts as two.
        if (text.length() <= 500) {
            TimelineCommentAddReq addCommentReq = new TimelineCommentAddReq(new ApiSubscriber() {
                @Override
                public void onNext(Object result) {
                    handleResult((TimelineCommentAddResult) result);
                }

                public void handleResult(TimelineCommentAddResult data) {
                    // The send state is cleared before the local update, so the bar leaves sending
                    // mode even if that update throws.
                    ekBar.setSendSucceed(true);
                    try {
                        FeedWithComments feed = findFeed(feedId);
                        List<TimelineComment> comments = feed.getComments();
                        // The saved draft is cleared only on success, so a failed send keeps the
                        // typed text.
                        InputCacheManager.getInstance().setTimelineCommentInputCache("");

                        // The local comment takes its id and time from the server result and its
                        // user name from the current user.
                        TimelineComment comment = new TimelineComment();
                        comment.setCommentId(data.getCommentId());
                        comment.setUserName(UserSpaceData.getInstance().getCurUser().getUserName());
                        comment.setText(text);
                        comment.setTime(data.getTime());
                        comment.setNewAdd(0);
                        comment.setSubjectCid(subjectCid);

                        comment.setUserName(UserSpaceData.getInstance().getCurUser().getUserName());

                        // The comment is appended to the adapter's list in place, so
                        // notifyDataSetChanged can redraw it without rebuilding the feed.
                        comments.add(comment);
                        feedAdapter.notifyDataSetChanged();

                        // Besides the in-memory list, the comment is written through TimeLineDao.
                        // Only a top-level comment (subjectCid 0) queues a type 1 action, which
                        // adds one to the feed's count for the timeline list.
                        TimeLineDao dao = new TimeLineDao();
                        dao.addTimelineComment(feed.getFeedId(), comment);
                        if (subjectCid == 0) {
                            TimelineCommentActionCache.getInstance().add(feed.getFeedId(), 1, 0);
                        }
                    } catch (Exception e) {
                        Log.e("TimelineNewestComments", "getFeedCommentsByFeedId exception : " + e.toString());
                    }
                    // The bar is reset and cleared even if the local insert above threw.
                    ekBar.reset();
                    ekBar.setChatEditTextEmpty();
                }

                @Override
                public void onError(Throwable t) {
                    // The send state is reset before the error is dispatched, so the bar does not
                    // stay stuck in sending mode.
                    ekBar.setSendSucceed(true);
                    super.onError(t);
                    ErrorDispatcher dispatcher = new ErrorDispatcher();
                    AccountErrorHandler accountErrorHandler = new AccountErrorHandler(TimelineNewestCommentsActivity.this);
                    ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.ab_life_detail_v2_comment_failed));
                    // Account errors are handled first; any other error falls back to a
                    // comment-failed toast.
                    dispatcher.addHandler(accountErrorHandler);
                    accountErrorHandler.setFallbackHandler(toastErrorHandler);
                    dispatcher.dispatch(t);
                }
            }, TimelineNewestCommentsActivity.this);
            // The feed is the subject and subjectCid is the thread. The request is queued on the
            // shared executor, and its result arrives through the subscriber above.
            addCommentReq.setSubjectId(feedId);
            addCommentReq.setSubjectCid(subjectCid);
            addCommentReq.setText(text);
            RequestExecutor.getInstance().submit(addCommentReq);
        } else {
            ResourceUtil.showMsg(R.string.str_timeline_comment_out_litmit);
        }
    }

    /**
     * The dialog is built once, on first use, and the user can cancel it.
     */
    private void createProgressDialog() {
        this.progressDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(TimelineNewestCommentsActivity.this).setCancelable(true).build();
    }

    private void showProgress(int messageId) {
        if (progressDialog == null) {
            createProgressDialog();
        }
        progressDialog.setMessage(ResourceUtil.getStr(messageId));
        progressDialog.show();
    }
    /**
     * Does nothing when no dialog has been created yet.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    private void insertEmoji(String emoji) {
        emoji = EmoticonUtil.wrapEmoticonCode(emoji);
        insertAtCursor(emoji);
    }

    private void insertKaomoji(String kaomoji) {
        if (kaomoji == null) {
            return;
        }
        // getSelectionEnd() is -1 when there is no selection, and insert would then throw. It is
        // clamped to 0 here, as in insertAtCursor.
        int cursor = chatEditText.getSelectionEnd();
        if (cursor < 0) {
            cursor = 0;
        }
        // A null kaomoji is ignored. Unlike insertAtCursor, this method does not set the selection
        // itself.
        chatEditText.getText().insert(cursor, kaomoji);
    }

    private void deleteEmoticon() {
        SimpleCommonUtils.delClick(chatEditText);
    }

    /**
     * Inserts at the cursor, or at 0 if there is none. The cursor then moves after the inserted
     * text: cursor 3 with a 4-character text gives selection 7.
     */
    private void insertAtCursor(String text) {
        int cursor = chatEditText.getSelectionEnd();
        if (cursor < 0) {
            cursor = 0;
        }
        chatEditText.getText().insert(cursor, text);
        chatEditText.setSelection(cursor + text.length());
    }
}
