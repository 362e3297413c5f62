/*
 * Lists the hot comments of one feed, identified by the feedId, tabId and userId intent extras,
 * and pages through them with pull-to-refresh and load-more. Every request is a
 * LifeFeedCommentHotReq with a begin offset, submitted through RequestExecutor to one of three
 * ApiSubscriber callbacks. All three write the shared comments list and hand it to the adapter:
 * the initial load and refresh replace the list, while load-more appends to it. Those callbacks
 * use adapter, which initRecyclerView creates in onCreate. A scroll listener shows or hides a
 * back-to-top button, a row tap opens the comment screen, and a long press opens the admin dialog.
 */
package com.talvotro.welove.life.newlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.life.newlife.adapter.NewLifeHotCommentAdapter;
import com.talvotro.welove.life.newlife.callback.CommentListener;
import com.talvotro.welove.life.newlife.dialog.NewLifeFeedAdminDialog;
import com.talvotro.welove.rxapi.newLife.model.LifeComment;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedCommentHotReq;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedCommentsResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NewLifeHotCommentsActivity extends ScreenLockBaseActivity implements CommentListener, NewLifeFeedAdminDialog.AdminActionListener {

    public static final String INTENT_KEY_GROUP_FEED_ID = "INTENT_KEY_GROUP_FEED_ID";
    /**
     * feedId, tabId and userId are read from the intent in onCreate and default to 0 when absent.
     */
    private long feedId;
    private int tabId;
    private long userId;

    @BindView(com.talvotro.welove.R.id.iv_to_top)
    ImageView ivToTop;

    LinearLayoutManager layoutManager;

    private NewLifeHotCommentAdapter adapter;

    @BindView(com.talvotro.welove.R.id.rv_comment_list)
    WeloveXRecyclerView rvCommentList;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(com.talvotro.welove.R.id.toolbar)
    Toolbar toolbar;

    @BindView(com.talvotro.welove.R.id.toolbar_layout)
    RelativeLayout toolbarLayout;

    private long createTime = System.currentTimeMillis();
    private int pageIndex = 1;
    private int loadedCount = 0;
    private int retryCount = 1;
    private int requestCount = 0;
    private int minPage = 1;
    private int totalCount = 0;
    private int errorCount = 0;

    /**
     * Created with the activity; onCreate gives it this activity as listener and an empty op-code
     * list.
     */
    NewLifeFeedAdminDialog adminDialog = new NewLifeFeedAdminDialog();

    /**
     * Shared by all three callbacks, each of which passes this same list to adapter.setComments
     * after changing it.
     */
    private List<LifeComment> comments = new ArrayList<>();

    /**
     * Handles load-more pages: success appends to comments, and failure calls loadMoreError on the
     * list.
     */
    ApiSubscriber loadMoreCallback = new ApiSubscriber() {

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            rvCommentList.loadMoreError();

            if (t instanceof ApiException2) {
                ApiException2 apiException = (ApiException2) t;
                // Only codes 1501 to 1599 are dispatched, so 1500 is skipped while 1599 is
                // handled; the account handler runs first and passes on to the toast handler.
                if (apiException.getErrorCode() > 1500 && apiException.getErrorCode() <= 1599) {
                    ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                    AccountErrorHandler accountErrorHandler = new AccountErrorHandler(NewLifeHotCommentsActivity.this);
                    ToastErrorHandler toastErrorHandler = new ToastErrorHandler("");
                    errorDispatcher.setHandler(accountErrorHandler);
                    accountErrorHandler.setNextHandler(toastErrorHandler);
                    errorDispatcher.dispatch(t);
                }
            }

        }

        @Override
        public void onNext(Object object) {
            // Each callback casts the emitted object to LifeFeedCommentsResult before handling it.
            LifeFeedCommentsResult result = (LifeFeedCommentsResult) object;
            handleResult(result);
        }

        // Appends without clearing, so with 20 comments shown and a page of 20 returned, the list
        // grows to 40.
        public void handleResult(LifeFeedCommentsResult result) {
            rvCommentList.loadMoreComplete();
            List<LifeComment> list = result.getComments();
            comments.addAll(list);
            adapter.setComments(comments);
        }
    };

    /**
     * Handles pull-to-refresh: success replaces comments with the first page, and failure calls
     * refreshError and dispatches the same account error range.
     */
    ApiSubscriber refreshCallback = new ApiSubscriber() {
        @Override
        public void onError(Throwable t) {
            super.onError(t);
            rvCommentList.refreshError();

            if (t instanceof ApiException2) {
                ApiException2 apiException = (ApiException2) t;
                if (apiException.getErrorCode() > 1500 && apiException.getErrorCode() <= 1599) {
                    ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                    AccountErrorHandler accountErrorHandler = new AccountErrorHandler(NewLifeHotCommentsActivity.this);
                    ToastErrorHandler toastErrorHandler = new ToastErrorHandler("");
                    errorDispatcher.setHandler(accountErrorHandler);
                    accountErrorHandler.setNextHandler(toastErrorHandler);
                    errorDispatcher.dispatch(t);
                }
            }
        }

        @Override
        public void onNext(Object object) {
            LifeFeedCommentsResult result = (LifeFeedCommentsResult) object;
            handleResult(result);
        }

        public void handleResult(LifeFeedCommentsResult result) {
            // Clearing before addAll makes the refreshed page replace the old rows rather than
            // duplicate them.
            comments.clear();
            rvCommentList.refreshComplete();
            comments.addAll(result.getComments());
            adapter.setComments(comments);

        }
    };

    private boolean isLoading = false;

    /**
     * First load: replaces the contents of comments, and also runs again from onActivityResult.
     */
    ApiSubscriber initialCallback = new ApiSubscriber() {
        @Override
        public void onError(Throwable t) {
            super.onError(t);

            // A failed initial load uses the same refreshError call as a failed pull-to-refresh.
            rvCommentList.refreshError();

            if (t instanceof ApiException2) {
                ApiException2 apiException = (ApiException2) t;
                if (apiException.getErrorCode() > 1500 && apiException.getErrorCode() <= 1599) {
                    ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                    AccountErrorHandler accountErrorHandler = new AccountErrorHandler(NewLifeHotCommentsActivity.this);
                    ToastErrorHandler toastErrorHandler = new ToastErrorHandler("");
                    errorDispatcher.setHandler(accountErrorHandler);
                    accountErrorHandler.setNextHandler(toastErrorHandler);
                    errorDispatcher.dispatch(t);
                }
            }
        }



        @Override
        public void onNext(Object object) {
            LifeFeedCommentsResult result = (LifeFeedCommentsResult) object;
            handleResult(result);
        }

        public void handleResult(LifeFeedCommentsResult result) {

            // Unlike refreshCallback, this success path calls neither refreshComplete nor
            // loadMoreComplete.
            comments.clear();
            comments.addAll(result.getComments());
            adapter.setComments(comments);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talvotro.welove.R.layout.layout_life_hot_comment);
        ButterKnife.bind(this);

        initToolbar();

        Intent intent = getIntent();
        feedId = intent.getLongExtra("feedId", 0);
        tabId = intent.getIntExtra("tabId", 0);
        userId = intent.getLongExtra("userId", 0);

        adminDialog.setListener(this);
        adminDialog.setOpCodes(new ArrayList<>());

        // initialCallback fills adapter, which initRecyclerView assigns just after this call.
        requestHotComments();

        initRecyclerView();
        initToTopButton();

        // Must follow initRecyclerView, which creates the adapter.
        adapter.setFeedInfo(userId, feedId);
    }

    private void initToolbar() {
        if (toolbar != null) {
            tvTitle.setText("热门回复");
            rlBack.setOnClickListener(this::onBackClick);
        }

    }

    private void onBackClick(View v) {
        onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(rvCommentList.getContext());
        rvCommentList.setLayoutManager(layoutManager);
        // Both pull-to-refresh and load-more are on, and the listener below issues the matching
        // request for each.
        rvCommentList.setPullRefreshEnabled(true);
        rvCommentList.setLoadingMoreEnabled(true);
        rvCommentList.setLoadingMoreProgressStyle(7);
        rvCommentList.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {

                // Refresh always starts from offset 0 and goes to refreshCallback.
                LifeFeedCommentHotReq req = new LifeFeedCommentHotReq(refreshCallback, NewLifeHotCommentsActivity.this);
                req.setFeedId(feedId);
                req.setBegin(0);
                req.setTabId(tabId);
                RequestExecutor.getInstance().submit(req);

            }

            @Override
            public void onLoadMore() {
                // The next page starts at the adapter's current count, so 20 rows gives begin 20;
                // with no rows, begin is left unset.
                List<LifeComment> comments = adapter.getComments();
                LifeFeedCommentHotReq req = new LifeFeedCommentHotReq(loadMoreCallback, NewLifeHotCommentsActivity.this);
                req.setFeedId(feedId);
                if (comments.size() > 0) {
                    req.setBegin(comments.size());
                }
                req.setTabId(tabId);
                RequestExecutor.getInstance().submit(req);
            }
        });

        // The adapter starts empty, and the callbacks fill it later through setComments.
        List<LifeComment> comments = new ArrayList<>();
        adapter = new NewLifeHotCommentAdapter(this, comments, this);
        rvCommentList.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        rvCommentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, the button is hidden at the top of the list and shown
                // anywhere else, each only if it isn't already in that state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (rvCommentList.isOnTop()) {
                        if (ivToTop.getVisibility() == View.VISIBLE) {
                            hideToTopButton();
                        }

                    } else if(ivToTop.getVisibility() == View.GONE) {
                        showToTopButton();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Hides the button as soon as the top is reached, without waiting for the scroll
                // to stop.
                if(rvCommentList.isOnTop() && ivToTop.getVisibility() == View.VISIBLE) {
                    hideToTopButton();
                }
            }
        });
    }

    /**
     * Requests the first page (begin 0) into initialCallback; both onCreate and onActivityResult
     * call it.
     */
    private void requestHotComments() {
        LifeFeedCommentHotReq req = new LifeFeedCommentHotReq(initialCallback, this);
        req.setFeedId(feedId);
        req.setTabId(tabId);
        req.setBegin(0);
        RequestExecutor.getInstance().submit(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 with at most 20 items reloads from the start; initialCallback replaces
        // the comments already shown.
        if (requestCode == 1 && adapter.getItemCount() <= 20) {
            requestHotComments();
        }
    }

    private void initToTopButton() {
        ivToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the button first, then smooth-scrolls to the first row.
                hideToTopButton();
                rvCommentList.smoothScrollToPosition(0);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void showToTopButton() {
        // In both show and hide, visibility is set before the fade animation starts.
        ivToTop.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(ivToTop.getContext(), com.talvotro.welove.R.anim.fade_in_anim);
        ivToTop.startAnimation(animation);
    }

    private void hideToTopButton() {
        ivToTop.setVisibility(View.GONE);

        Animation animation = AnimationUtils.loadAnimation(ivToTop.getContext(), com.talvotro.welove.R.anim.fade_out_anim);
        ivToTop.startAnimation(animation);
    }

    private void applyBottomTransition() {
        // Slides the next screen in from the bottom; it is called right after startActivity in
        // onItemClickListener.
        overridePendingTransition(com.talvotro.welove.R.anim.activity_transition_in_from_bottom, com.talvotro.welove.R.anim.activity_transition_none);
    }


    @Override
    public void onItemClickListener(LifeComment comment, int position) {
        // Passes the feed id and the tapped comment to NewLifeCommentActivity.
        Intent intent = new Intent(this, NewLifeCommentActivity.class);
        intent.putExtra(NewLifeCommentActivity.INTENT_KEY_FEED_ID, feedId);
        intent.putExtra(NewLifeCommentActivity.INTENT_KEY_LIFE_COMMENT, comment);
        startActivity(intent);
        applyBottomTransition();
    }

    @Override
    public void onItemLongClickListener(LifeComment comment, int position) {
        // detailMode and reportMode are static on NewLifeFeedAdminDialog, so they are set just
        // before each show; report mode is on only when the comment's author is not the current
        // user.
        NewLifeFeedAdminDialog.detailMode = false;
        if (comment.getUserId() == UserSpaceData.getInstance().getCurUserId()) {
            NewLifeFeedAdminDialog.reportMode = false;
        } else {
            NewLifeFeedAdminDialog.reportMode = true;
        }
        // The dialog is shown on the support fragment manager, and the long-pressed comment itself
        // is not passed to it.
        adminDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void userAuthorityRecommendOpt(Object o) {

    }

    @Override
    public void userAuthoritySticky(Object o) {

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
    public void userAuthorityReportOrDelete(Object o) {

    }

    @Override
    public void userAuthorityDeleteCurrent(Object listener, int feedId) {

    }

    @Override
    public void userAuthorityForbidThree(Object listener, int feedId) {

    }

    @Override
    public void userAuthorityForbidForver(Object listener, int feedId) {

    }

    @Override
    public void onAuthorSelected() {

    }

    @Override
    public void onAllSelected() {

    }

    @Override
    public void onInverted() {

    }

    @Override
    public void onDefault() {

    }


}
