/*
 * Lists the user's chat records that can be downloaded. Each onResume shows the loading view and
 * sends ChatRecordListReq; a non-empty result goes into ChatRecordAdapter, an empty one shows the
 * empty state and a failure shows an error state. WeloveLoadingView reports back through
 * showContent, which makes the list visible, and onClickReload, which repeats the load. onDestroy
 * stops the view's timer and drops the listener.
 */
package com.talvotro.welove.chat.export.download;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.network.request.ChatRecordListReq;
import com.talvotro.welove.chat.network.response.ChatRecordListResult;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.views.loading.WeloveLoadingView;

public class ChatDownloadListActivity extends ScreenLockBaseActivity implements WeloveLoadingView.LoadingViewListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;

    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;

    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.ab_chat_record_list)
    ListView abChatRecordList;

    @BindView(R.id.welove_loading_view)
    WeloveLoadingView weloveLoadingView;

    /**
     * Created once in onCreate; each successful load replaces its result and tells the list to
     * redraw.
     */
    private ChatRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_chat_download_list_layout);
        ButterKnife.bind(this);
        setupToolbar();
        adapter = new ChatRecordAdapter(this);
        abChatRecordList.setAdapter(adapter);
        // Registered here and removed in onDestroy, so the loading view does not call into the
        // destroyed activity.
        weloveLoadingView.setListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (weloveLoadingView != null) {
            weloveLoadingView.stopTimer();
            weloveLoadingView.setListener(null);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The records are fetched again every time the screen returns to the foreground, not just
        // once.
        showLoading();
        loadRecords();
    }

    private void setupToolbar() {
        if (null != toolbar) {
            tvTitle.setText(R.string.ab_chat_download_title);
            rlBack.setOnClickListener(v -> onBackClicked(v));
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the activity, and the item still goes to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadRecords() {
        ChatRecordListReq chatRecordListReq = new ChatRecordListReq(new ApiSubscriber() {
            @Override
            public void onNext(Object baseResult) {
                handleResult((ChatRecordListResult) baseResult);
            }

            public void handleResult(ChatRecordListResult result) {
                // A null or empty record list counts as empty: the list stays hidden and the
                // adapter keeps its previous data.
                if (result.getChatUploadRecords() == null || result.getChatUploadRecords().size() == 0) {
                    showEmpty();
                    return;
                }

                // The list's own visibility is restored only through showContent.
                weloveLoadingView.hideLoading();
                adapter.setRecordListResult(result);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Error codes -10 to -14 show the error state without a reload option; any other
                // error, including one that is not an ApiException2, offers reload.
                if (e instanceof ApiException2) {
                    ApiException2 ae = (ApiException2) e;
                    if (ae.getCode() == -10 ||
                            ae.getCode() == -11 ||
                            ae.getCode() == -12 ||
                            ae.getCode() == -13 ||
                            ae.getCode() == -14) {
                        showError(false);
                        return;
                    }
                }
                showError(true);
            }
        }, this);
        RequestExecutor.getInstance().submit(chatRecordListReq);
    }

    private void showLoading() {
        abChatRecordList.setVisibility(View.GONE);
        weloveLoadingView.setVisibility(View.VISIBLE);
        weloveLoadingView.showLoading();
    }

    private void showEmpty() {
        abChatRecordList.setVisibility(View.GONE);
        weloveLoadingView.setVisibility(View.VISIBLE);
        weloveLoadingView.showEmpty(false, View.GONE, null);
    }

    private void showError(boolean needReload) {
        // Only this method checks the list for null before hiding it.
        if (abChatRecordList != null) abChatRecordList.setVisibility(View.GONE);
        weloveLoadingView.setVisibility(View.VISIBLE);
        weloveLoadingView.showError(needReload, R.string.common_loading_failed);
    }

    @Override
    public void showContent() {
        abChatRecordList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickReload() {
        showLoading();
        loadRecords();
    }

    @Override
    public void onClickPublish() {

    }
}
