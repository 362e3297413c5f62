/*
 * Shows the user's feedback records as a paged list with pull-to-refresh and load-more. onCreate
 * binds the views, sets up the header and the list, then requests the first page. The three
 * request paths build the same request (type 1, count pageSize) and differ only in start offset
 * and in which ApiSubscriber handles the reply. The feedbacks field is the shared state: the
 * first-page and refresh callbacks replace it, load-more appends to it, and its size is the next
 * start offset.
 */
package com.talvotro.welove.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.base.appcompat.WeloveBaseActivity;
import com.talvotro.welove.rxapi.settings.model.Feedback;
import com.talvotro.welove.rxapi.settings.request.FeedbackListReq;
import com.talvotro.welove.rxapi.settings.response.FeedbackListResult;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.List;

public class FeedBackListActivity extends WeloveBaseActivity {

    @BindView(com.talvotro.welove.R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.talvotro.welove.R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(com.talvotro.welove.R.id.rv_feedback_list)
    WeloveXRecyclerView rvFeedbackList;
    @BindView(com.talvotro.welove.R.id.iv_no_data)
    ImageView ivNoData;
    @BindView(com.talvotro.welove.R.id.loading_pic)
    ImageView loadingPic;
    @BindView(com.talvotro.welove.R.id.loading_desc)
    TextView loadingDesc;
    @BindView(com.talvotro.welove.R.id.loading_blank)
    RelativeLayout loadingBlank;
    @BindView(com.talvotro.welove.R.id.loading_btn)
    Button loadingBtn;
    @BindView(com.talvotro.welove.R.id.simple_progress)
    ProgressBar simpleProgress;
    @BindView(com.talvotro.welove.R.id.simple_progress_layout)
    RelativeLayout simpleProgressLayout;
    @BindView(com.talvotro.welove.R.id.loading_container)
    RelativeLayout loadingContainer;
    @BindView(com.talvotro.welove.R.id.rl_loading_view)
    RelativeLayout rlLoadingView;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private FeedBackListAdapter adapter;
    /**
     * Null until a first page or a refresh succeeds; replaced by those results and appended to by
     * load-more.
     */
    private List<Feedback> feedbacks;
    /**
     * Sent as the count of every request, so each load-more asks for up to 20 items after those
     * already held.
     */
    private int pageSize = 20;

    /**
     * ButterKnife.bind must run before initHeader and initRecyclerView because both dereference
     * bound view fields, and the first page is requested only after the adapter exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talvotro.welove.R.layout.activity_feedback_list_layout);
        ButterKnife.bind(this);
        initHeader();
        initRecyclerView();
        loadFirstPage();
    }

    /**
     * Sets the title and routes a tap on the back area to onBackPressed; does nothing when no
     * toolbar was bound.
     */
    private void initHeader() {
        if(toolbar != null){
            tvTitle.setText("反馈记录");
            rlBack.setOnClickListener(this::onBackClick);
        }
    }

    private void onBackClick(View view){
        onBackPressed();
    }

    /**
     * Turns on both pull-to-refresh and load-more and wires them to refreshList and loadPage.
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(rvFeedbackList.getContext());
        rvFeedbackList.setLayoutManager(manager);
        rvFeedbackList.setLoadingMoreEnabled(true);
        rvFeedbackList.setPullRefreshEnabled(true);
        adapter = new FeedBackListAdapter();
        rvFeedbackList.setAdapter(adapter);
        rvFeedbackList.setLoadingMoreProgressStyle(7);
        rvFeedbackList.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }

            @Override
            public void onLoadMore() {
                // Load-more is ignored until at least one item is held, since the start offset is
                // taken from the list size.
                if (null != feedbacks && feedbacks.size() > 0) {
                    // The next page starts one past the last loaded item: with 20 items loaded the
                    // request asks for start 20.
                    loadPage(feedbacks.size());
                }
            }
        });

    }

    /**
     * The reply to this request is appended by loadMoreCallback rather than replacing the list.
     */
    private void loadPage(int startIndex) {
        FeedbackListReq req = new FeedbackListReq(loadMoreCallback, this);
        req.setType(1);
        req.setStart(startIndex);
        req.setCount(pageSize);
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * Also called by the retry button on the error panel.
     */
    private void loadFirstPage() {
        FeedbackListReq req = new FeedbackListReq(firstPageCallback, this);
        req.setType(1);
        req.setStart(0);
        req.setCount(pageSize);
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * Same request as loadFirstPage, but refreshCallback replaces the list and ends the
     * pull-to-refresh indicator.
     */
    private void refreshList() {
        FeedbackListReq req = new FeedbackListReq(refreshCallback, this);
        req.setType(1);
        req.setStart(0);
        req.setCount(pageSize);
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * A non-empty page becomes the shared feedbacks list and is shown; a null or empty page shows
     * the no-data image; an error shows the error panel.
     */
    ApiSubscriber firstPageCallback = new ApiSubscriber<FeedbackListResult>() {

        @Override
        public void onNext(FeedbackListResult feedbackListResult) {
            if (feedbackListResult.getFeedbacks() != null && feedbackListResult.getFeedbacks().size() > 0) {
                feedbacks = feedbackListResult.getFeedbacks();
                adapter.setFeedbacks(feedbacks);
                showList();
            } else {
                showEmpty();
            }

        }
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            showLoadError();

        }

    };

    /**
     * Unlike the first page, the result is stored and shown without an emptiness check; on error
     * only the refresh indicator is told it failed, so the old items stay.
     */
    ApiSubscriber refreshCallback = new ApiSubscriber<FeedbackListResult>() {
        @Override
        public void onNext(FeedbackListResult feedbackListResult) {
            rvFeedbackList.refreshComplete();
            feedbacks = feedbackListResult.getFeedbacks();
            adapter.setFeedbacks(feedbacks);
            showList();

        }
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            rvFeedbackList.refreshFailed();

        }
    };
    /**
     * A null or empty page ends load-more for good; otherwise the items are appended in place, so
     * 20 held plus 20 new makes 40.
     */
    ApiSubscriber loadMoreCallback = new ApiSubscriber<FeedbackListResult>() {
        @Override
        public void onNext(FeedbackListResult feedbackListResult) {
            if (feedbackListResult.getFeedbacks() == null || feedbackListResult.getFeedbacks().size() == 0) {
                rvFeedbackList.noMoreData();
            } else {
                rvFeedbackList.loadMoreComplete();
                feedbacks.addAll(feedbackListResult.getFeedbacks());
                adapter.setFeedbacks(feedbacks);
            }

        }
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            rvFeedbackList.loadMoreFailed();
        }
    };

    private void showList() {
        rvFeedbackList.setVisibility(View.VISIBLE);
        rlLoadingView.setVisibility(View.GONE);
    }

    /**
     * Reveals the error picture, text and retry button and hides the spinner; each retry tap
     * issues a fresh first-page request.
     */
    private void showLoadError() {
        rlLoadingView.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.VISIBLE);
        loadingPic.setVisibility(View.VISIBLE);
        loadingDesc.setVisibility(View.VISIBLE);
        loadingDesc.setText(com.talvotro.welove.R.string.get_data_failed);
        loadingBtn.setVisibility(View.VISIBLE);
        loadingBtn.setOnClickListener(v -> loadFirstPage());
        simpleProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the loading panel and shows the no-data image; the list's own visibility is left
     * unchanged.
     */
    private void showEmpty() {
        rlLoadingView.setVisibility(View.GONE);
        ivNoData.setVisibility(View.VISIBLE);
    }

}
