/*
 * Shows the user's own feed list (isLover 0) on page 1 of LoverDynamicActivity, with the same
 * layout, adapter and paging as the partner's list. The base class calls loadData and onRetryLoad,
 * and both go to requestFirstPage. Scrolling to the end calls requestNextPage, which starts from
 * the last loaded feed's time. Each change to the shared feeds list is handed to the adapter, and
 * the first page also writes the returned partner name into the host activity.
 */
package com.talvotro.welove.dynamic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talvotro.welove.R;
import com.talvotro.welove.component.base.BaseLoadingFragment;
import com.talvotro.welove.dynamic.LoverDynamicActivity;
import com.talvotro.welove.dynamic.adapter.LoverDynamicAdapter;
import com.talvotro.welove.rxapi.loveTrace.request.LoverDynamicReq;
import com.talvotro.welove.rxapi.loveTrace.response.LoverDynamicResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的动态
 */
public class MyDynamicFragment extends BaseLoadingFragment {




    @BindView(R.id.rv_lover_dynamic)
    WeloveXRecyclerView rvLoverDynamic;
    /**
     * Assigned in createContentView and used in onDestroyView to null the bound list view.
     */
    Unbinder unbinder;
    private static final String TAG3 = MyDynamicFragment.class.getName();

    /**
     * Pages accumulate here. The list is built in createContentView, before any request can read
     * it.
     */
    private List<LoverDynamicResult.Feeds> feeds;
    private LoverDynamicAdapter adapter;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        WeloveLog.d(TAG3,"initViews");
        // Reuses the partner fragment's layout, so the list view id is rv_lover_dynamic here too.
        View myView = inflater.inflate(R.layout.fragment_lover_dynamic_layout, container, false);
        unbinder = ButterKnife.bind(this, myView);

        feeds = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(rvLoverDynamic.getContext(), LinearLayoutManager.VERTICAL, false);
        rvLoverDynamic.setLayoutManager(layoutManager);

        // The cast in getLoverActivity requires LoverDynamicActivity as the host.
        adapter = new LoverDynamicAdapter(getLoverActivity());
        rvLoverDynamic.setLoadingMoreEnabled(true);
        // Only load-more is active, so onRefresh below is left empty.
        rvLoverDynamic.setPullRefreshEnabled(false);
        rvLoverDynamic.setLoadingMoreProgressStyle(7);
        rvLoverDynamic.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                requestNextPage();
            }
        });

        rvLoverDynamic.setAdapter(adapter);
        return myView;
    }

    @Override
    protected void loadData() {
        WeloveLog.d(TAG3,"initData");
        requestFirstPage();
    }


    public LoverDynamicActivity getLoverActivity(){
        return (LoverDynamicActivity)getActivity();
    }


    public void requestFirstPage(){
        LoverDynamicReq req = new LoverDynamicReq(new ApiSubscriber<LoverDynamicResult>() {
            @Override
            public void onNext(LoverDynamicResult result) {
                // Unlike the partner fragment, this checks for a null feed list rather than a null
                // result. Zero feeds shows the empty state.
                if (result.getFeeds() != null && result.getFeeds().size() > 0) {
                    showLoadSuccess();
                    LoverDynamicActivity loverActivity = getLoverActivity();
                    if (loverActivity != null) {
                        // Both fragments set the nickname, so whichever first-page response lands
                        // last decides the stored value.
                        loverActivity.setNickNmae(result.getLoverName());
                    }
                    // Clearing first keeps a retry from duplicating items.
                    feeds.clear();
                    feeds.addAll(result.getFeeds());
                    adapter.setFeedsWithNewCount(feeds,result.getUnreadNum());
                } else {
                    showEmpty();
                }
            }

            @Override
            public void onError(Throwable t) {
                // Goes straight to the failed state without calling super.onError, unlike the
                // next-page handler.
                showLoadFailed();
            }

        }, getActivity());

        // 0 asks for the user's own feeds.
        req.setIsLover(0);
        RequestExecutor.getInstance().submit(req);
    }


    /**
     * Uses the time of the last feed as the cursor, e.g. last time T gives begin T, so the list
     * must already hold at least one item.
     */
    public void requestNextPage(){
        LoverDynamicReq req = new LoverDynamicReq(new ApiSubscriber<LoverDynamicResult>() {
            @Override
            public void onNext(LoverDynamicResult result) {
                // Skips the response when the view has been destroyed and the binding cleared.
                if (rvLoverDynamic == null) {
                    return;
                }
                // Closes the footer's loading state before the appended list is shown.
                rvLoverDynamic.loadMoreComplete();
                feeds.addAll(result.getFeeds());
                adapter.setFeeds(feeds);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (rvLoverDynamic != null) {
                    // Shows the load-more error. The feed list is unchanged, so a later load-more
                    // reuses the same cursor.
                    rvLoverDynamic.loadMoreError();
                }
            }
        }, getActivity());
        req.setIsLover(0);
        req.setBegin(feeds.get(feeds.size() - 1).getTime());
        RequestExecutor.getInstance().submit(req);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the ButterKnife-bound view fields set in createContentView.
        unbinder.unbind();
    }

    @Override
    protected void onRetryLoad() {
        // Retry reloads from the first page, replacing any items already shown.
        requestFirstPage();
    }


}
