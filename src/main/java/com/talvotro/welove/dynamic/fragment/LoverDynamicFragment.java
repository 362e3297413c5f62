/*
 * Shows the partner's feed list (isLover 1) on page 0 of LoverDynamicActivity. The base class
 * drives loading through loadData and onRetryLoad, and both call requestFirstPage, which fills the
 * list or shows the empty or failed state. Scrolling to the end calls requestNextPage, which uses
 * the last loaded feed's time as the start of the next request. One feeds list is kept across
 * pages and handed to the adapter after each change. The first page's response also writes the
 * partner nickname into the host activity.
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
 * 对方的动态Fragment
 */
public class LoverDynamicFragment extends BaseLoadingFragment {

    @BindView(R.id.rv_lover_dynamic)
    WeloveXRecyclerView rvLoverDynamic;

    /**
     * Set in createContentView and released in onDestroyView, after which the bound list view is
     * null.
     */
    Unbinder unbinder;
    private static final String TAG2 = LoverDynamicFragment.class.getName();

    /**
     * Every loaded page accumulates here. It is created in createContentView, so requests must not
     * run before the view exists.
     */
    private List<LoverDynamicResult.Feeds> feeds;
    private LoverDynamicAdapter adapter;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        WeloveLog.d(TAG2,"initViews");
        View loveView = inflater.inflate(R.layout.fragment_lover_dynamic_layout, container, false);
        unbinder = ButterKnife.bind(this, loveView);

        feeds = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(rvLoverDynamic.getContext(), LinearLayoutManager.VERTICAL, false);
        rvLoverDynamic.setLayoutManager(layoutManager);

        // getLoverActivity casts the host, so this fragment must live in a LoverDynamicActivity or
        // the cast throws.
        adapter = new LoverDynamicAdapter(getLoverActivity());
        rvLoverDynamic.setLoadingMoreEnabled(true);
        // Pull-to-refresh is off, so the empty onRefresh is never needed, and only load-more
        // triggers further requests.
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
        return loveView;
    }

    @Override
    protected void loadData() {
        WeloveLog.d(TAG2,"initData");
        requestFirstPage();
    }

    public LoverDynamicActivity getLoverActivity(){
        return (LoverDynamicActivity)getActivity();
    }


    /**
     * The first page carries no begin cursor and replaces whatever is in the list.
     */
    public void requestFirstPage(){
        LoverDynamicReq req = new LoverDynamicReq(new ApiSubscriber<LoverDynamicResult>() {
            @Override
            public void onNext(LoverDynamicResult result) {
                // A null result, or one with zero feeds, shows the empty state instead of the
                // list.
                if (result != null && result.getFeeds().size() > 0) {
                    showLoadSuccess();

                    LoverDynamicActivity loverActivity = getLoverActivity();
                    if (loverActivity != null) {
                        loverActivity.setNickNmae(result.getLoverName());
                    }

                    // Cleared first, so a retry replaces the old items instead of appending
                    // duplicates.
                    feeds.clear();
                    feeds.addAll(result.getFeeds());
                    // Also passes the unread count, which only the first page supplies.
                    adapter.setFeedsWithNewCount(feeds,result.getUnreadNum());
                } else {
                    showEmpty();
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // Moves the base fragment to its failed state, from which onRetryLoad calls
                // requestFirstPage again.
                showLoadFailed();
            }

        }, getActivity());

        // 1 asks for the partner's feeds. MyDynamicFragment sends 0 for the user's own.
        req.setIsLover(1);
        RequestExecutor.getInstance().submit(req);
    }


    /**
     * Pages by time cursor: if the list holds three feeds whose last has time T, the next request
     * starts at T. It reads the last element, so the list must hold at least one feed.
     */
    public void requestNextPage(){
        LoverDynamicReq req = new LoverDynamicReq(new ApiSubscriber<LoverDynamicResult>() {
            @Override
            public void onNext(LoverDynamicResult result) {
                // The response can arrive after onDestroyView has nulled the binding, and then it
                // is dropped.
                if (rvLoverDynamic == null) {
                    return;
                }
                // Ends the footer's loading state, then appends the new feeds and gives the whole
                // list to the adapter.
                rvLoverDynamic.loadMoreComplete();
                feeds.addAll(result.getFeeds());
                adapter.setFeeds(feeds);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (rvLoverDynamic != null) {
                    // Shows the footer's error state. The list keeps what it had, so the next
                    // load-more repeats the same cursor.
                    rvLoverDynamic.loadMoreError();
                }
            }
        }, getActivity());
        req.setIsLover(1);
        req.setBegin(feeds.get(feeds.size() - 1).getTime());
        RequestExecutor.getInstance().submit(req);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife fields bound in createContentView.
        unbinder.unbind();
    }

    @Override
    protected void onRetryLoad() {
        requestFirstPage();
    }


}
