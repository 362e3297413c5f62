/*
 * Shows one timeline feed with its comments in a list, and lets the user post a comment from an
 * input bar that can insert emoji and kaomoji. Startup binds the views, fills the bar's pages and
 * then loads the feed whose id comes from the intent. Both the cached copy and the later callback
 * copy go through showFeed, which flattens comments and their nested replies into one list for the
 * adapter and records the feed's id. onTextDone sends a comment against that id and against
 * subjectCid from setAddInfo. On success it appends the comment locally, stores it in the DAO and
 * refreshes the list without reloading.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.model.receive.timeline.FeedAllInfoReceive;
import com.talvotro.welove.model.receive.timeline.FeedWithComments;
import com.talvotro.welove.model.receive.timeline.TimelineComment;
import com.talvotro.welove.pair.EmoticonUtil;
import com.talvotro.welove.rxapi.timeline.model.CommentList;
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

public class TimelineSingleFeedActivity extends ScreenLockBaseActivity implements XhsEmoticonsKeyBoardNew.TimelineReplayTextDoneListener {
    /**
     * Intent extra key for the feed to show; if the extra is missing, init asks for feed 0.
     */
    public static final String FEED_ID = "feed_id";
    public static int TIMELINE_SINGLE_FEED_ACTIVITY = 101;
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(com.talvotro.welove.R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.talvotro.welove.R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(com.talvotro.welove.R.id.timeline_item_list)
    ListView timelineItemList;
    @BindView(com.talvotro.welove.R.id.ek_bar)
    XhsEmoticonsKeyBoardNew ekBar;
    /**
     * Sent as the comment request's subject cid and stored on the locally added comment. It stays
     * 0 until setAddInfo is called, and only a value of 0 adds an entry to the comment action
     * cache after a successful post.
     */
    private long subjectCid;
    /**
     * Set only by showFeed from the loaded feed, not from the intent. It stays 0 until a feed has
     * been shown, so a comment sent before that carries subject id 0.
     */
    private long feedId;
    private PageSetAdapter pageSetAdapter;
    /**
     * The input bar's text field: emoticon clicks insert into it and delete from it, and the feed
     * adapter gets the same instance.
     */
    private ChatEditText chatEditText;
    private TimelineFeedAdapter feedAdapter;
    /**
     * Created lazily by showProgress and reused for every later call.
     */
    private SimpleProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.timeline_newest_comments);
        ButterKnife.bind(this);

        // initEmoticonBar must run before init, because init hands chatEditText to the adapter and
        // it would still be null otherwise.
        initToolbar();
        initEmoticonBar();
        init();
    }

    private void initToolbar() {
        // The back area calls onBackPressed, so this button and the system back key both set the
        // cancelled result.
        if (toolbar != null) {
            tvTitle.setText(R.string.ab_game_banner_detail_str);
            rlBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    private void initEmoticonBar() {
        ekBar.setNeedEdit(true);
        chatEditText = ekBar.findViewById(R.id.et_chat);
        pageSetAdapter = new PageSetAdapter();
        // The emoticonClickListener field is set during construction, before onCreate runs, so
        // both page sets get a non-null listener.
        SimpleCommonUtils.addEmojiPageSetEntity(pageSetAdapter, emoticonClickListener);
        SimpleCommonUtils.addKaomojiPageSetEntity(pageSetAdapter, emoticonClickListener);
        ekBar.setAdapter(pageSetAdapter);
    }

    public void init() {
        // This local shadows the feedId field; the field is set later from whatever feed showFeed
        // displays.
        long feedId = getIntent().getLongExtra(FEED_ID, 0);
        // The adapter starts with an empty list; each showFeed call replaces the list through
        // updateFeeds.
        List<FeedWithComments> feeds = new ArrayList<>();
        feedAdapter = new TimelineFeedAdapter(this, feeds, chatEditText);

        // A blank footer 50dp high is added below the last row, before setAdapter, which older
        // platform versions require for list footers.
        LinearLayout footerView = new LinearLayout(this);
        AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(50));
        footerView.setLayoutParams(footerParams);
        timelineItemList.addFooterView(footerView);

        timelineItemList.setAdapter(feedAdapter);
        timelineItemList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Any touch-down on the list collapses the input bar. Returning false lets the
                // list still scroll and handle clicks.
                if (action == MotionEvent.ACTION_DOWN) {
                    ekBar.reset();
                }
                return false;
            }
        });
        timelineItemList.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int lastState = SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The bar resets only when scrolling leaves the idle state. For example, IDLE to
                // TOUCH_SCROLL resets it, but TOUCH_SCROLL to FLING does not.
                if (lastState == SCROLL_STATE_IDLE && lastState != scrollState) {
                    ekBar.reset();
                }
                lastState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Text the user sends from the bar arrives in onTextDone.
        ekBar.setTextDoneListener(this);

        // The dialog is dismissed only inside the flush callback, so it stays up even when a
        // cached feed is already shown.
        showProgress(R.string.str_loading);
        TimeLineDataManager dataManager = new TimeLineDataManager();
        // the cached feed the call returns shows at once; the server's copy follows in receive
        showCachedFeed(dataManager.getFeedAllInfo(feedId, new TimeLineDataFlushListener() {
            @Override
            public void receive(int type, Object data) {
                handleFeedResult(type, (FeedAllInfoReceive) data);
            }
            public void handleFeedResult(int type, FeedAllInfoReceive data) {
                // Type 1 counts as success. A null payload then only shows a failure message and
                // leaves any cached feed on screen. Every other type goes to handleError with the
                // same failure string.
                if (type == 1) {
                    dismissProgress();
                    if (data != null) {
                        showFeed(data);
                    } else {
                        ResourceUtil.showMsg(R.string.get_data_failed);
                    }
                } else {
                    dismissProgress();
                    TimeLineDataManager.handleError(type, data, R.string.get_data_failed, TimelineSingleFeedActivity.this, "getFeedAllInfo");
                }
            }
        }));
    }

    /**
     * If there is no cache, the list stays empty until the callback delivers data.
     */
    private void showCachedFeed(FeedAllInfoReceive cached) {
        if (cached != null) {
            showFeed(cached);
        }
    }

    /**
     * Always builds a list of at most one feed. If building returns null, the adapter gets an
     * empty list and feedId keeps its previous value.
     */
    private void showFeed(FeedAllInfoReceive data) {
        List<FeedWithComments> feeds = new ArrayList<>();
        FeedWithComments feed = buildFeedWithComments(data);
        if (feed != null) {
            this.feedId = feed.getFeedId();
            feeds.add(feed);
        }
        feedAdapter.updateFeeds(feeds);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Collapses the input bar whenever the activity leaves the foreground.
        ekBar.reset();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Sets the thread target used by the next onTextDone.
     */
    public void setAddInfo(long subjectCid){
        this.subjectCid=subjectCid;
    }

    private EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object emoticonBean, int actionType, boolean isDelBtn) {
            // The delete button removes text from chatEditText for both emoji and kaomoji pages;
            // clicks with any other action type are ignored.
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

                if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    String content = null;
                    // If the bean is not an EmojiBean, content stays null and is still passed to
                    // insertEmoji.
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
     * The bar's own subject cid is not used: the thread comes from setAddInfo.
     */
    @Override
    public void onTextDone(final String text, long barSubjectCid) {
        // The feed id is read once here, so the request uses the feed shown at send time.
        long feedId=this.feedId;
        // The limit includes 500: 500 characters are sent, 501 shows the limit message, and then
        // nothing is sent and the text stays in the bar.
        if (text.length() <= 500) {
            TimelineCommentAddReq addCommentReq = new TimelineCommentAddReq(new ApiSubscriber() {
                @Override
                public void onNext(Object result) {
                    handleResult((TimelineCommentAddResult) result);
                }

                public void handleResult(TimelineCommentAddResult data) {
                    // Called on both success and error, so the bar's send state is restored either
                    // way.
                    ekBar.setSendSucceed(true);
                    try {
                        // Assumes adapter item 0 is the displayed feed. If the list is empty or
                        // the cast fails, the exception is caught and logged, the draft cache is
                        // not cleared and nothing is stored.
                        FeedWithComments feed = (FeedWithComments) feedAdapter.getItem(0);
                        List<TimelineComment> comments = feed.getComments();
                        // Clears the saved draft only after the feed was found.
                        InputCacheManager.getInstance().setTimelineCommentInputCache("");

                        // The new comment combines the server's id and time with the local text,
                        // the current user's name and subjectCid.
                        TimelineComment comment = new TimelineComment();
                        comment.setCommentId(data.getCommentId());
                        comment.setUserName(UserSpaceData.getInstance().getCurUser().getUserName());
                        comment.setText(text);
                        comment.setTime(data.getTime());
                        comment.setNewAdd(0);
                        comment.setSubjectCid(subjectCid);

                        comment.setUserName(UserSpaceData.getInstance().getCurUser().getUserName());

                        // Appends to the feed object the adapter holds, so notifyDataSetChanged
                        // shows it without a reload.
                        comments.add(comment);
                        feedAdapter.notifyDataSetChanged();

                        TimeLineDao dao = new TimeLineDao();
                        // Also writes the comment into the local DAO, so a later cached load of
                        // this feed includes it.
                        dao.addTimelineComment(feed.getFeedId(), comment);
                        if (subjectCid == 0) {
                            TimelineCommentActionCache.getInstance().add(feed.getFeedId(), 1, 0);
                        }
                    } catch (Exception e) {
                        Log.e("TimelineNewestComments", "getFeedCommentsByFeedId exception : " + e.toString());
                    }
                    // Runs outside the try, so the bar is reset and emptied even when the local
                    // update failed.
                    ekBar.reset();
                    ekBar.setChatEditTextEmpty();
                }

                @Override
                public void onError(Throwable t) {
                    // Runs the base handling first, then dispatches to the account handler, which
                    // falls back to a toast with the comment-failed text.
                    ekBar.setSendSucceed(true);
                    super.onError(t);
                    ErrorDispatcher dispatcher = new ErrorDispatcher();
                    AccountErrorHandler accountErrorHandler = new AccountErrorHandler(TimelineSingleFeedActivity.this);
                    ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.ab_life_detail_v2_comment_failed));
                    dispatcher.addHandler(accountErrorHandler);
                    accountErrorHandler.setFallbackHandler(toastErrorHandler);
                    dispatcher.dispatch(t);
                }
            }, TimelineSingleFeedActivity.this);
            // The request is filled after construction and then handed to the shared executor; the
            // result comes back through the subscriber above.
            addCommentReq.setSubjectId(feedId);
            addCommentReq.setSubjectCid(subjectCid);
            addCommentReq.setText(text);
            RequestExecutor.getInstance().submit(addCommentReq);
        } else {
            ResourceUtil.showMsg(R.string.str_timeline_comment_out_litmit);
        }
    }

    private void createProgressDialog() {
        // Cancelable, so the user can dismiss the loading dialog before the feed arrives.
        this.progressDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(TimelineSingleFeedActivity.this).setCancelable(true).build();
    }

    private void showProgress(int messageId) {
        if (progressDialog == null) {
            createProgressDialog();
        }
        progressDialog.setMessage(ResourceUtil.getStr(messageId));
        progressDialog.show();
    }
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    /**
     * Copies the feed fields and flattens comments: each top-level comment is followed by its
     * replies, and each reply's subjectCid is set to its parent's comment id. For example, A with
     * replies r1 and r2, then B, gives [A, r1, r2, B]. The parent's master name is blanked before
     * the replies copy it.
     */
    private FeedWithComments buildFeedWithComments(FeedAllInfoReceive feedInfoReceive) {
        FeedWithComments feed = null;
        if (feedInfoReceive != null) {
            feed = new FeedWithComments();

            feed.setFeedId(feedInfoReceive.getFeedId());
            feed.setUserId(feedInfoReceive.getUserId());
            feed.setTime(feedInfoReceive.getTime());
            feed.setFeedType(feedInfoReceive.getFeedType());
            feed.setSubType(feedInfoReceive.getSubType());
            feed.setText(feedInfoReceive.getText());
            feed.setPhotos(feedInfoReceive.getPhotos());
            feed.setPlace(feedInfoReceive.getPlace());

            List<TimelineComment> comments = new ArrayList<TimelineComment>();
            for (TimelineComment feedAllInfoComment : feedInfoReceive.getComments()) {
                feedAllInfoComment.setMasterName("");
                comments.add(feedAllInfoComment);
                List<CommentList> tmpSubCommentLists = feedAllInfoComment.getCommentList();
                if (tmpSubCommentLists != null && tmpSubCommentLists.size() > 0) {
                    for (CommentList subCommentList : tmpSubCommentLists) {
                        TimelineComment newSubComment = new TimelineComment();
                        newSubComment.setUserName(subCommentList.getUserName());
                        newSubComment.setSubjectCid(feedAllInfoComment.getCommentId());
                        newSubComment.setCommentId(subCommentList.getCommentId());
                        newSubComment.setNewAdd(subCommentList.getNewAdd());
                        newSubComment.setText(subCommentList.getText());
                        newSubComment.setTime(subCommentList.getTime());
                        newSubComment.setMasterName(feedAllInfoComment.getMasterName());
                        comments.add(newSubComment);
                    }
                }
            }
            feed.setComments(comments);
            feed.setExtension(feedInfoReceive.getExtension());
        }
        return feed;
    }

    private void insertEmoji(String emoji) {
        // The emoji is wrapped by EmoticonUtil before insertion; unlike kaomoji, insertAtCursor
        // also moves the cursor.
        emoji = EmoticonUtil.wrapEmoticonCode(emoji);
        insertAtCursor(emoji);
    }

    private void insertKaomoji(String kaomoji) {
        if (kaomoji == null) {
            return;
        }
        // getSelectionEnd() is -1 when there is no selection, so it is clamped to 0 here.
        int cursor = chatEditText.getSelectionEnd();
        if (cursor < 0) {
            cursor = 0;
        }
        chatEditText.getText().insert(cursor, kaomoji);
    }

    private void deleteEmoticon() {
        SimpleCommonUtils.delClick(chatEditText);
    }

    private void insertAtCursor(String text) {
        // If there is no selection, the cursor is clamped to 0. After insertion it moves past the
        // text; for example, cursor 3 with 4 characters ends at 7.
        int cursor = chatEditText.getSelectionEnd();
        if (cursor < 0) {
            cursor = 0;
        }
        chatEditText.getText().insert(cursor, text);
        chatEditText.setSelection(cursor + text.length());
    }
}
