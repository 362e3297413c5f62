/*
 * Shows the restore records for one year and month, both taken from the launching intent. onCreate
 * binds the views, reads the year and month, sets up the title bar and the list, then sends one
 * asynchronous request. Its subscriber fills the adapter when rows come back, or switches the
 * status layout to the empty or failed state. The status layout is created lazily around
 * rlContent, and its retry action repeats the same request.
 */
package com.talvotro.welove.miss;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.billy.android.loading.Gloading;
import com.talvotro.qqsweet.R;
import com.talvotro.welove.rxapi.miss.request.MissRestoreHistoryReq;
import com.talvotro.welove.rxapi.miss.response.MissYouRestoreHistoryResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tools.log.WeloveLog;

public class MissRestoreHistoryActivity extends ScreenLockBaseActivity {

    /**
     * Ids come from three R classes (qqsweet, zhihu.matisse and welove), and
     * MissRestoreHistoryActivity_ViewBinding must look up the same ones, since it is what fills
     * these fields.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(com.talvotro.welove.R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.talvotro.welove.R.id.rv_reload_history)
    RecyclerView rvReloadHistory;
    @BindView(com.talvotro.welove.R.id.rl_content)
    RelativeLayout rlContent;

    /**
     * Created once, on first use by initStatusLayout, and reused for every later state change,
     * including after a retry.
     */
    private Gloading.Holder statusLayout;
    private String tag = "MissRestoreHistoryActivity";

    private MissRestoreHistroyAdapter adapter;

    /**
     * Both stay 0 when the intent lacks the extra, and they are sent unchanged in the request.
     */
    private int year;
    private int month;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talvotro.welove.R.layout.activity_miss_reload_history);
        // Must run after setContentView so the views exist. loadIntentExtras and setupRecyclerView
        // must also come before loadRestoreHistory, because the request reads year and month and
        // the callback writes into the adapter.
        ButterKnife.bind(this);
        loadIntentExtras();
        setupTitleBar();
        setupRecyclerView();
        loadRestoreHistory();
    }

    private void loadIntentExtras() {
        year = getIntent().getIntExtra(MissYouActivity.YEAR, 0);
        month = getIntent().getIntExtra(MissYouActivity.MONTH, 0);
    }

    private void setupRecyclerView(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rvReloadHistory.getContext());
        rvReloadHistory.setLayoutManager(linearLayoutManager);
        adapter = new MissRestoreHistroyAdapter();
        rvReloadHistory.setAdapter(adapter);
    }

    private void setupTitleBar() {
        if(toolbar != null){
            tvTitle.setText("补签记录");
            rlBack.setOnClickListener(this::onBackClick);
        }
    }

    private void onBackClick(View view) {
        this.onBackPressed();
    }

    private void loadRestoreHistory(){
        // Puts the content into the loading state before the request goes out, so a retry shows
        // loading again.
        showLoading();
        MissRestoreHistoryReq req = new MissRestoreHistoryReq(new ApiSubscriber() {
            // The result arrives as Object and is cast here; any other type would throw
            // ClassCastException.
            @Override public void onNext(Object o) {
                handleResult((MissYouRestoreHistoryResult) o);
            }

            public void handleResult(MissYouRestoreHistoryResult result){
                // Non-empty rows go to the adapter before the success state is shown; an empty
                // list leaves the adapter untouched and shows the empty state.
                if(result.getRows().size() > 0){
                    adapter.setItems(result.getRows());
                    showLoadSuccess();
                }else{
                    showEmpty();
                }
            }

            @Override public void onError(Throwable e) {
                // Keeps the base class error handling, then shows the failed state, whose retry
                // calls loadRestoreHistory again.
                super.onError(e);
                showLoadFailed();
            }
        }, this);
        req.setYear(year);
        req.setOpenId(TPTokenStore.getInstance().getOpenId());
        req.setMonth(month);
        RequestExecutor.getInstance().submitAsync(req);
    }

    //region 页面状态控制
    private void initStatusLayout() {
        // Every show method calls this first, so whichever state is shown first creates the
        // holder, and later calls skip the wrap.
        if (statusLayout == null) {
            statusLayout = Gloading.getDefault().wrap(rlContent).withRetry(new Runnable() {
                @Override public void run() {
                    retryLoad();
                }
            });
        }
    }

    private void retryLoad(){
        WeloveLog.d(tag, "onLoadRetry");
        loadRestoreHistory();
    }

    private void showLoading() {
        WeloveLog.d(tag, "showLoading");
        initStatusLayout();
        statusLayout.showLoading();
    }

    private void showLoadSuccess() {
        WeloveLog.d(tag, "showLoadSuccess");
        initStatusLayout();
        statusLayout.showLoadSuccess();
    }

    private void showLoadFailed() {
        WeloveLog.d(tag, "showLoadFailed");
        initStatusLayout();
        statusLayout.showLoadFailed();
    }

    private void showEmpty() {
        WeloveLog.d(tag, "showEmpty");
        initStatusLayout();
        statusLayout.showEmpty();
    }
    //endregion
}
