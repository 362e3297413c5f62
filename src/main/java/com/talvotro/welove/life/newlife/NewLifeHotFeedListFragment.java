/*
 * Shows the community's hot feeds in a pull-to-refresh list that the fragment builds in code. The
 * first view creation and every pull-down call load(true), which replaces the contents of the
 * feeds list. Reaching the end calls load(false), which appends a page requested from the time of
 * the last feed held. The adapter holds the same list object, so every change is followed by
 * setFeeds. Results from the image and detail screens either patch a feed's like state or remove a
 * feed, by position in that list.
 */
package com.talvotro.welove.life.newlife;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvotro.welove.R;
import com.talvotro.welove.life.newlife.adapter.NewLifeHotAdapter;
import com.talvotro.welove.rxapi.newLife.request.LifeHotListReq;
import com.talvotro.welove.rxapi.newLife.response.LifeHotListResult;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.pageindicator.image.ImagePageIndicatorForLifeActivity;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The life community's hot list: a pull-to-refresh list of hot feeds (NewLifeHotAdapter), paged
 * by the last feed's time, PAGE_SIZE feeds a page. The adapter opens the feed detail and the
 * image viewer for a result through this fragment; the like state they report back is written
 * into the list at "feed_position".
 */
public class NewLifeHotFeedListFragment extends Fragment {

    /**
     * Sent as the request limit. A page shorter than this ends paging: for example, 20 asked for
     * and 13 returned gives setNoMore(true).
     */
    private static final int PAGE_SIZE = 20;

    private WeloveXRecyclerView recyclerView;
    private NewLifeHotAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is only mutated in place and never reassigned.
     * Positions returned by other screens index into it.
     */
    private final List<LifeHotListResult.HotFeeds> feeds = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new WeloveXRecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        // The adapter gets this fragment and the same feeds list object, so it sees every change
        // once setFeeds is called.
        adapter = new NewLifeHotAdapter(this, feeds);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                load(true);
            }

            @Override
            public void onLoadMore() {
                load(false);
            }
        });
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load waits until the view exists, because load and its callbacks use
        // recyclerView.
        load(true);
    }

    private void load(final boolean refresh) {
        // The request constructor needs an RxAppCompatActivity. While the fragment is detached or
        // hosted by another activity type, no request is sent.
        if (!(getActivity() instanceof RxAppCompatActivity)) {
            return;
        }
        // Load-more pages from the last feed's time, so an empty list has no cursor. The footer is
        // closed at once.
        if (!refresh && feeds.isEmpty()) {
            recyclerView.loadMoreComplete();
            return;
        }
        LifeHotListReq request = new LifeHotListReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                // onDestroyView nulls the view, so a response arriving later is dropped whole and
                // feeds stays unchanged.
                if (recyclerView == null) {
                    return;
                }
                List<LifeHotListResult.HotFeeds> page = ((LifeHotListResult) o).getFeeds();
                // A refresh replaces the list; a load-more appends to it.
                if (refresh) {
                    feeds.clear();
                }
                if (page != null) {
                    feeds.addAll(page);
                }
                adapter.setFeeds(feeds);
                if (refresh) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
                // A missing page, or one shorter than PAGE_SIZE, means no further pages, so the
                // footer stops offering load-more.
                recyclerView.setNoMore(page == null || page.size() < PAGE_SIZE);
            }

            @Override
            public void onError(Throwable e) {
                // The loading indicator is stopped first. The error then goes to a chain in which
                // the account handler runs first and a toast with the generic failure text is the
                // fallback.
                super.onError(e);
                if (recyclerView != null) {
                    if (refresh) {
                        recyclerView.refreshFailed();
                    } else {
                        recyclerView.loadMoreFailed();
                    }
                }
                ErrorDispatcher dispatcher = new ErrorDispatcher();
                AccountErrorHandler accountErrorHandler = new AccountErrorHandler(getActivity());
                dispatcher.setHandler(accountErrorHandler);
                accountErrorHandler.setNextHandler(new ToastErrorHandler(ResourceUtil.getStr(R.string.group_feed_operation_failed)));
                dispatcher.dispatch(e);
            }
        }, (RxAppCompatActivity) getActivity());
        // A refresh asks for the first page with time 0. A load-more sends the last feed's time,
        // which exists because of the empty-list check above.
        request.setIsRefresh(refresh ? 1 : 0);
        request.setLimit(PAGE_SIZE);
        request.setTime(refresh ? 0 : feeds.get(feeds.size() - 1).getTime());
        RequestExecutor.getInstance().submit(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below reads extras, so a result without data is ignored.
        if (data == null) {
            return;
        }
        if ((requestCode == ImagePageIndicatorForLifeActivity.REQUEST_CODE_IMAGE
                || requestCode == NewLifeActivity.REQUEST_CODE_FEED_DETAIL) && resultCode == Activity.RESULT_OK) {
            // A missing extra gives -1, which the range check rejects. So does a position past the
            // end, for example after a refresh shortened the list.
            int pos = data.getIntExtra("feed_position", -1);
            if (pos >= 0 && pos < feeds.size()) {
                boolean liked = data.getBooleanExtra(ImagePageIndicatorForLifeActivity.IS_LIKE, false);
                // The like count falls back to 0 and the flag to false when absent. The flag is
                // stored as 1 or 0.
                feeds.get(pos).setLikeCnt(data.getIntExtra(ImagePageIndicatorForLifeActivity.LIKE_COUNT, 0));
                feeds.get(pos).setIsLike(liked ? 1 : 0);
                adapter.setFeeds(feeds);
            }
        } else if (requestCode == NewLifeActivity.REQUEST_CODE_FEED_DETAIL
                && resultCode == NewLifeFeedActivity.RESULT_CODE_DELETE_FEED) {
            // A deleted feed's position comes under "position", not "feed_position".
            int pos = data.getIntExtra("position", -1);
            if (pos >= 0 && pos < feeds.size()) {
                feeds.remove(pos);
                adapter.setFeeds(feeds);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled so that late network callbacks skip their UI work. The feeds list survives and is
        // reused if the view is created again.
        recyclerView = null;
    }
}
