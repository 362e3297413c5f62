/*
 * Shows one community post with its comment thread. onCreate reads the post and tab ids and calls
 * loadDetail; each successful detail answer hands the post to NewLifeFeedAdapter and then loads
 * the first comment page, while load-more fetches the next page using the last shown comment's id.
 * The order and filter fields are sent with every request, so any change to them reloads from the
 * first page. Long-press actions go through the shared admin dialog to report or delete, and every
 * return from a comment or reply page reloads the first page.
 */
package com.talvotro.welove.life.newlife;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.life.newlife.bean.AdminOpCodes;
import com.talvotro.welove.life.newlife.adapter.NewLifeFeedAdapter;
import com.talvotro.welove.life.newlife.callback.CommentListener;
import com.talvotro.welove.life.newlife.dialog.NewLifeFeedAdminDialog;
import com.talvotro.welove.life.newlife.dialog.NewLifeReportDialog;
import com.talvotro.welove.rxapi.newLife.model.LifeComment;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedActionReq;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedCommentListReq;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedDetailReq;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedCommentsResult;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedDetailResult;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.activity.postComment.NewLifePostCommentActivity;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * 社区帖子详情：帖子（由 NewLifeFeedAdapter 画在列表头部）与它的评论，评论可按全部 / 只看楼主、
 * 正序 / 倒序查看，上拉加载更多。底部可评论、告诉 TA（发到情侣聊天）、分享。
 * 点一条评论进入它的回复楼（NewLifeCommentActivity），长按举报别人的评论或删除自己的。
 * 帖子 id 为 INTENT_FEED_ID。
 */
public class NewLifeFeedActivity extends ScreenLockBaseActivity implements CommentListener,
        NewLifeFeedAdminDialog.AdminActionListener, SimpleConfirmDialogFragment.ConfirmListener {

    public static final String INTENT_FEED_ID = "feedId";
    /**
     * Sent with every request and forwarded to the comment and reply pages.
     */
    public static final String INTENT_TAB_ID = "tabId";
    public static final String INTENT_SINGLE_TAB = "intent_single_tab";
    public static final String INTENT_HOT = "intent_hot";

    /**
     * Sent as the order value of the detail and comment requests.
     */
    public static final int COMMENT_ORDER_STATE_ASC = 0;
    public static final int COMMENT_ORDER_STATE_DESC = 1;

    /** 帖子已被删除，列表页据此移除它（附 "position"） */
    public static final int RESULT_CODE_DELETE_FEED = 1003;

    /**
     * Shared by the post-comment page and the reply-floor page; onActivityResult reloads the same
     * way for both.
     */
    private static final int REQUEST_CODE_COMMENT = 1;
    /**
     * Selects what filterUserId returns: FILTER_ALL sends 0, FILTER_AUTHOR sends the post author's
     * id.
     */
    private static final int FILTER_ALL = 0;
    private static final int FILTER_AUTHOR = 1;

    ImageView ivRotateArrows;
    ImageView loadingPic;
    TextView loadingDesc;
    RelativeLayout loadingBlank;
    Button loadingBtn;
    ProgressBar simpleProgress;
    RelativeLayout simpleProgressLayout;
    RelativeLayout loadingContainer;
    RelativeLayout rlLoadingView;
    ImageView ivBack;
    RelativeLayout rlBack;
    TextView tvTitle;
    Toolbar toolbar;
    RelativeLayout toolbarLayout;
    WeloveXRecyclerView rvCommentList;
    TextView tvFeedAll;
    View viewAllSelected;
    TextView tvFeedAuthor;
    View viewAuthorSelected;
    TextView tvChooseSort;
    RelativeLayout rlItemHead;
    ImageView ivToTop;
    LinearLayout llCommentBtn;
    ImageView ivCollect;
    TextView tvCollect;
    LinearLayout llCollect;
    ImageView ivTell;
    TextView tvTell;
    LinearLayout llTell;
    ImageView ivShare;
    TextView tvShare;
    LinearLayout llShare;
    ImageView lifeFeedArrows;
    LinearLayout llChooseSort;

    private long feedId;
    private int tabId;
    /**
     * Every opening starts with oldest-first comments and all authors.
     */
    private int order = COMMENT_ORDER_STATE_ASC;
    private int filter = FILTER_ALL;
    /**
     * Null until the first detail answer arrives; the loading screen, the tell and share actions
     * and the author filter all check it.
     */
    private LifeFeedDetailResult feedDetail;
    /**
     * The one list the adapter was built with; it is cleared and refilled for the first page and
     * appended to for later pages.
     */
    private final List<LifeComment> comments = new ArrayList<>();
    /**
     * Set once in onCreate and returned from finish as the viewing time.
     */
    private long openTime;
    private NewLifeFeedAdapter adapter;
    /**
     * One instance is reused for every long-press; only its static mode flags change between uses.
     */
    private final NewLifeFeedAdminDialog adminDialog = new NewLifeFeedAdminDialog();
    /** 客户端没有版主操作码的来源：菜单只有举报（别人的评论）或删除（自己的），评论页同样 */
    private final AdminOpCodes adminOpCodes = new AdminOpCodes();
    /** 长按的评论，菜单的操作对它 */
    private LifeComment selectedComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_life_feed);
        ButterKnife.bind(this);
        // A missing extra gives 0, and 0 is still sent to the server as the post id.
        feedId = getIntent().getLongExtra(INTENT_FEED_ID, 0);
        tabId = getIntent().getIntExtra(INTENT_TAB_ID, 0);
        openTime = System.currentTimeMillis();
        setupViews();
        // Runs after setupViews because the answer handlers use the adapter and the list set up
        // there.
        loadDetail();
    }

    private void setupViews() {
        setSupportActionBar(toolbar);
        tvTitle.setText("详情");
        rlBack.setOnClickListener(v -> onBackPressed());
        rlItemHead.setVisibility(View.GONE);
        ivToTop.setVisibility(View.GONE);
        ivToTop.setOnClickListener(v -> rvCommentList.scrollToPosition(0));
        // 0 means a comment on the post itself rather than a reply.
        llCommentBtn.setOnClickListener(v -> openComment(0));
        llTell.setOnClickListener(v -> tellPartner());
        llShare.setOnClickListener(v -> share());
        // 收藏的操作码客户端没有，不提供收藏
        llCollect.setVisibility(View.GONE);
        loadingBtn.setOnClickListener(v -> loadDetail());
        // An empty list of op codes leaves the admin menu with only report or delete, and the same
        // object goes to the reply-floor page.
        adminOpCodes.setOpCodes(new ArrayList<>());
        adminDialog.setOpCodes(adminOpCodes.getOpCodes());
        adminDialog.setListener(this);

        adapter = new NewLifeFeedAdapter(this, comments, this);
        rvCommentList.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh reloads the post first, then the first comment page.
        rvCommentList.setPullRefreshEnabled(true);
        rvCommentList.setLoadingMoreEnabled(true);
        rvCommentList.setLoadingMoreProgressStyle(7);
        rvCommentList.setAdapter(adapter);
        rvCommentList.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadDetail();
            }

            @Override
            public void onLoadMore() {
                loadComments(false);
            }
        });
        rvCommentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The back-to-top button shows only once the list has moved off its first
                // position.
                ivToTop.setVisibility(rvCommentList.isOnTop() ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void showLoading(boolean loading) {
        rlLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        simpleProgressLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
        // The failure panel is always hidden here, so a retry clears it.
        loadingBlank.setVisibility(View.GONE);
    }

    private void showLoadFailed() {
        rlLoadingView.setVisibility(View.VISIBLE);
        simpleProgressLayout.setVisibility(View.GONE);
        loadingBlank.setVisibility(View.VISIBLE);
        // The failure panel's button calls loadDetail again.
        loadingDesc.setText(ResourceUtil.getStr(com.talvotro.welove.R.string.request_error));
    }

    /**
     * Returns 0 for no author filter, and also while the post is unknown even if FILTER_AUTHOR was
     * chosen.
     */
    private long filterUserId() {
        if (filter == FILTER_AUTHOR && feedDetail != null && feedDetail.getFeed() != null) {
            return feedDetail.getFeed().getUserId();
        }
        return 0;
    }

    /** 帖子与第一页评论。 */
    private void loadDetail() {
        if (feedDetail == null) {
            // The full-screen loader shows only on the first load; a refresh keeps the post
            // visible.
            showLoading(true);
        }
        LifeFeedDetailReq req = new LifeFeedDetailReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                feedDetail = (LifeFeedDetailResult) o;
                showLoading(false);
                adapter.setFeedDetail(feedDetail);
                adapter.setAds(feedDetail.getAds());
                adapter.notifyDataSetChanged();
                // The first comment page is only requested after the post arrives, and that call
                // ends the pull-refresh spinner.
                loadComments(true);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Ends the pull-refresh spinner here because the comment load that would end it
                // never starts.
                rvCommentList.refreshComplete();
                // A failed refresh keeps the post on screen; the failure panel only covers a page
                // that never loaded.
                if (feedDetail == null) {
                    showLoadFailed();
                }
                dispatchError(e);
            }
        }, this);
        req.setFeedId(feedId);
        req.setUserId(filterUserId());
        req.setOrder(order);
        req.setTabId(tabId);
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * @param fromStart true 时替换为第一页，否则接着最后一条加载
     */
    private void loadComments(final boolean fromStart) {
        LifeFeedCommentListReq req = new LifeFeedCommentListReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                List<LifeComment> page = ((LifeFeedCommentsResult) o).getComments();
                if (fromStart) {
                    // The old list is dropped only after the new first page arrives, so a failed
                    // reload keeps what is shown.
                    comments.clear();
                    rvCommentList.refreshComplete();
                } else {
                    rvCommentList.loadMoreComplete();
                }
                if (page != null) {
                    comments.addAll(page);
                }
                // An empty or missing page marks the end of the list, including an empty first
                // page.
                if (page == null || page.isEmpty()) {
                    rvCommentList.loadMoreNoData();
                }
                // Passes the same list the adapter already holds, so the adapter has to redraw
                // from it.
                adapter.replaceComments(comments);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (fromStart) {
                    rvCommentList.refreshFailed();
                } else {
                    rvCommentList.loadMoreFailed();
                }
                dispatchError(e);
            }
        }, this);
        req.setFeedId(feedId);
        req.setUserId(filterUserId());
        req.setOrder(order);
        req.setTabId(tabId);
        // Paging works by cursor: if the last shown comment has id 812, the next request asks for
        // comments after 812.
        if (!fromStart && !comments.isEmpty()) {
            req.setFromId(comments.get(comments.size() - 1).getCommentId());
        }
        RequestExecutor.getInstance().submit(req);
    }

    private void dispatchError(Throwable e) {
        // A new chain for each error: the account handler gets it first, and the toast handler
        // with the generic request-error text is next.
        ErrorDispatcher errorDispatcher = new ErrorDispatcher();
        AccountErrorHandler accountErrorHandler = new AccountErrorHandler(this);
        ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(com.talvotro.welove.R.string.request_error));
        errorDispatcher.setErrorHandler(accountErrorHandler);
        accountErrorHandler.setNextHandler(toastErrorHandler);
        errorDispatcher.dispatchError(e);
    }

    /**
     * @param replyCommentId 回复的评论，0 为评论帖子
     */
    private void openComment(long replyCommentId) {
        Intent intent = new Intent(this, NewLifePostCommentActivity.class);
        intent.putExtra(NewLifePostCommentActivity.INTENT_KEY_FEED_ID, feedId);
        intent.putExtra(NewLifePostCommentActivity.INTENT_KEY_TAB_ID, tabId);
        // The comment page is given 500 as its limit.
        intent.putExtra(NewLifePostCommentActivity.INTENT_KEY_MAX_COUNT, 500);
        // A reply id is added only when positive, so 0 opens a plain comment on the post.
        if (replyCommentId > 0) {
            intent.putExtra(NewLifePostCommentActivity.INTENT_KEY_COMMENT_ID, replyCommentId);
        }
        startActivityForResult(intent, REQUEST_CODE_COMMENT);
    }

    /** 告诉 TA：把帖子发到情侣聊天。 */
    private void tellPartner() {
        if (feedDetail == null || feedDetail.getFeed() == null) {
            return;
        }
        String text = feedDetail.getFeed().getText();
        // Keeps at most the first 40 characters: a 100-character post sends only its first 40, and
        // a post without text sends the empty string.
        String message = text == null ? "" : (text.length() > 40 ? text.substring(0, 40) : text);
        // The trimmed text serves as both title and message.
        ChatMessageSender.sendChatMessage(getApplicationContext(), message, message, feedId);
        // The toast shows once the send service has been started, not when the message is
        // delivered.
        ResourceUtil.showMsg(com.talvotro.welove.R.string.str_send_succeed);
    }

    private void share() {
        // Nothing is shared until the post has loaded and has text.
        if (feedDetail == null || feedDetail.getFeed() == null || TextUtils.isEmpty(feedDetail.getFeed().getText())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, feedDetail.getFeed().getText());
        // A chooser with no title lets the user pick any app that accepts plain text.
        startActivity(Intent.createChooser(intent, null));
    }

    @Override
    public void onItemClickListener(LifeComment comment, int position) {
        // 评论的回复楼：看回复、回复、长按举报或删除
        Intent intent = new Intent(this, NewLifeCommentActivity.class);
        intent.putExtra(NewLifeCommentActivity.INTENT_KEY_FEED_ID, feedId);
        intent.putExtra(NewLifeCommentActivity.INTENT_KEY_TAB_ID, tabId);
        intent.putExtra(NewLifeCommentActivity.INTENT_KEY_LIFE_COMMENT, comment);
        // Passes the same empty op-code set, so the reply floor offers only report or delete too.
        intent.putExtra(NewLifeCommentActivity.INTENT_KEY_ADMIN_ACTION, adminOpCodes);
        startActivityForResult(intent, REQUEST_CODE_COMMENT);
    }

    @Override
    public void onItemLongClickListener(LifeComment comment, int position) {
        // Kept for the menu callbacks below, which act on the last long-pressed comment.
        selectedComment = comment;
        // The dialog's modes are static, so they must be set on every long-press before it shows.
        NewLifeFeedAdminDialog.detailMode = false;
        // Another user's comment gives the report menu, and the user's own comment gives the
        // delete menu.
        NewLifeFeedAdminDialog.reportMode = comment.getUserId() != UserSpaceData.getInstance().getCurUserId();
        adminDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void userAuthorityReportOrDelete(Object o) {
        // Reads the static mode set at long-press time to choose between reporting and deleting.
        if (NewLifeFeedAdminDialog.reportMode) {
            NewLifeReportDialog reportDialog = new NewLifeReportDialog();
            reportDialog.setFeedId(feedId);
            reportDialog.setItemId(selectedComment.getCommentId());
            reportDialog.show(getSupportFragmentManager(), "");
            // Static flag that the report dialog reads.
            NewLifeReportDialog.deleteOwnReply = false;
        } else {
            SimpleConfirmDialogFragment confirmDialog = new SimpleConfirmDialogFragment();
            confirmDialog.setContext("确定删除这条评论吗？");
            // Confirming calls onConfirm below, which sends the delete.
            confirmDialog.setListener(this);
            confirmDialog.showDialog(getSupportFragmentManager());
        }
    }

    /** 删除自己的评论 */
    @Override
    public void onConfirm(Object data, int position) {
        // data and position are ignored; the comment to delete is selectedComment.
        LifeFeedActionReq req = new LifeFeedActionReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                ResourceUtil.showMsg(com.talvotro.welove.R.string.delete_success);
                // Reloads from the first page so the deleted comment leaves the list.
                loadComments(true);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dispatchError(e);
            }
        }, this);
        req.setFeedId(feedId);
        req.setAction(LifeFeedActionReq.DELETE_COMMENT);
        req.setItemId(selectedComment.getCommentId());
        RequestExecutor.getInstance().submit(req);
    }

    @Override
    public void onCancel(Object data, int position) {
    }

    // 以下各行只随版主操作码出现，这里没有操作码
    @Override
    public void userAuthorityRecommendOpt(Object o) {
    }

    @Override
    public void userAuthorityDeleteCurrent(Object o, int i) {
    }

    @Override
    public void userAuthorityEssenceOpt(Object o) {
    }

    @Override
    public void userAuthorityLockOpt(Object o) {
    }

    @Override
    public void userAuthorityTurnAway(Object o) {
    }

    @Override
    public void userAuthorityForbidThree(Object o, int i) {
    }

    @Override
    public void userAuthorityForbidForver(Object o, int i) {
    }

    @Override
    public void userAuthoritySticky(Object o) {
    }

    @Override
    public void onDefault() {
        // Changing order invalidates the paging cursor, so the list reloads from the first page;
        // the next three handlers work the same way.
        order = COMMENT_ORDER_STATE_ASC;
        adapter.setSortOrder(order);
        loadComments(true);
    }

    @Override
    public void onInverted() {
        order = COMMENT_ORDER_STATE_DESC;
        adapter.setSortOrder(order);
        loadComments(true);
    }

    @Override
    public void onAllSelected() {
        filter = FILTER_ALL;
        adapter.setFilterType(filter);
        loadComments(true);
    }

    @Override
    public void onAuthorSelected() {
        // The new filter reaches the request through filterUserId, which needs the post already
        // loaded to give the author's id.
        filter = FILTER_AUTHOR;
        adapter.setFilterType(filter);
        loadComments(true);
    }

    /**
     * 返回时带上帖子 id 与查看的时间，社区首页据此上报阅读记录。
     */
    @Override
    public void finish() {
        // Overriding finish adds the result on every way out, the toolbar back and the system back
        // alike.
        Intent data = new Intent();
        data.putExtra("feedId", feedId);
        data.putExtra("time", openTime);
        // Always RESULT_CANCELED; the caller reads the post id and time from the data.
        setResult(RESULT_CANCELED, data);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 评论页发出回复时不带结果码（与热门评论页一样，回来就重新加载）
        if (requestCode == REQUEST_CODE_COMMENT) {
            loadComments(true);
        }
    }
}
