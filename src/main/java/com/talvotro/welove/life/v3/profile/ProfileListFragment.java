/*
 * Lists one section of a user's posts in a pull-to-refresh list, keeping the rows in feeds, which
 * the inner adapter reads directly. loadFeeds picks the request by sectionType: likes and tells
 * page by how many rows are held, and everything else pages by the last row's time. Each
 * successful response replaces or extends feeds, sets the loading state on first pages, then
 * reports counts to a TotalCountListener host through reportCount. Subclasses override reportCount
 * to change which side the loaded number counts for.
 */
package com.talvotro.welove.life.v3.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.component.base.BaseLoadingFragment;
import com.talvotro.welove.group.cache.GroupCacheManager;
import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.life.v3.manager.LifeCountManager;
import com.talvotro.welove.rxapi.newLife.request.LifeMyMarkReq;
import com.talvotro.welove.rxapi.newLife.request.LifeMyPublishReq;
import com.talvotro.welove.rxapi.newLife.request.LifeTellListReq;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedListResult;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心列表页的小组一页：参数 sectionType 选发布的（102）、赞过的（103）或告诉 TA 的（104）帖子。
 * 下拉刷新取第一页，上拉接着取（发布的按最后一条的时间，其余按已有条数）；点开帖子详情。
 * 每次拿到数据把已有条数告诉宿主（TotalCountListener）。
 */
public class ProfileListFragment extends BaseLoadingFragment {

    /**
     * Protected so that subclasses can read it in reportCount and groupCount; an unknown value
     * takes the publish branch everywhere.
     */
    protected int sectionType = LifeUserCenterListActivity.SECTION_TYPE_PUBLISH;
    private WeloveXRecyclerView listView;
    private FeedListAdapter adapter;
    /**
     * The adapter reads this list directly rather than keeping a copy, so every change must be
     * followed by notifyDataSetChanged.
     */
    protected final List<LifeFeedListResult.LifeFeeds> feeds = new ArrayList<>();

    @Override
    public void initArguments(Bundle bundle) {
        sectionType = bundle.getInt("sectionType", LifeUserCenterListActivity.SECTION_TYPE_PUBLISH);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new WeloveXRecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        listView.setPullRefreshEnabled(true);
        listView.setLoadingMoreEnabled(true);
        listView.setLoadingMoreProgressStyle(7);
        listView.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadFeeds(true);
            }

            @Override
            public void onLoadMore() {
                // Load-more always sends a request, even with no rows yet; the request then asks
                // with begin 0 or time 0.
                loadFeeds(false);
            }
        });
        adapter = new FeedListAdapter();
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    protected void loadData() {
        loadFeeds(true);
    }

    @Override
    protected void onRetryLoad() {
        loadFeeds(true);
    }

    private void loadFeeds(final boolean firstPage) {
        ApiSubscriber callback = new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                LifeFeedListResult result = (LifeFeedListResult) o;
                if (firstPage) {
                    // The list is cleared only once the response arrives, so old rows stay shown
                    // during a refresh; a null result then leaves it empty.
                    feeds.clear();
                }
                if (result != null && result.getFeeds() != null) {
                    feeds.addAll(result.getFeeds());
                }
                adapter.notifyDataSetChanged();
                if (firstPage) {
                    listView.refreshComplete();
                    if (feeds.isEmpty()) {
                        showEmpty();
                    } else {
                        showLoadSuccess();
                    }
                } else {
                    listView.loadMoreComplete();
                }
                // Counts are reported after every successful page, first or later, using the rows
                // now held, not a server total; for example, 20 rows plus a page of 20 reports 40.
                if (getActivity() instanceof TotalCountListener) {
                    reportCount((TotalCountListener) getActivity(), feeds.size());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (firstPage) {
                    listView.refreshFailed();
                    // A failed refresh keeps rows already shown; the failure screen appears only
                    // when nothing is held.
                    if (feeds.isEmpty()) {
                        showLoadFailed();
                    }
                } else {
                    listView.loadMoreFailed();
                }
            }
        };
        // The host must be an RxAppCompatActivity, or this cast throws before any request is
        // built.
        RxAppCompatActivity activity = (RxAppCompatActivity) getActivity();
        BaseRequest req;
        if (sectionType == LifeUserCenterListActivity.SECTION_TYPE_LIKE) {
            LifeMyMarkReq markReq = new LifeMyMarkReq(callback, activity);
            // Offset paging works like this: with 30 rows held, load-more sends begin 30, and a
            // refresh sends 0.
            markReq.setBegin(firstPage ? 0 : feeds.size());
            req = markReq;
        } else if (sectionType == LifeUserCenterListActivity.SECTION_TYPE_TELL) {
            LifeTellListReq tellReq = new LifeTellListReq(callback, activity);
            tellReq.setBegin(firstPage ? 0 : feeds.size());
            req = tellReq;
        } else {
            // Reached for the publish section and for any unknown sectionType. It pages by the
            // last row's time rather than by count, and falls back to 0 when nothing is held.
            LifeMyPublishReq publishReq = new LifeMyPublishReq(callback, activity);
            publishReq.setTime(firstPage || feeds.isEmpty() ? 0L : feeds.get(feeds.size() - 1).getTime());
            req = publishReq;
        }
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * 小组页的条数记在小组一侧，社区一侧报它已记下的数。
     */
    protected void reportCount(TotalCountListener listener, int count) {
        LifeCountManager life = LifeCountManager.getInstance();
        // Picks the stored life counter by section, in the same branch order as loadFeeds, so an
        // unknown sectionType reads the publish counter.
        int lifeCount = sectionType == LifeUserCenterListActivity.SECTION_TYPE_LIKE ? life.getLikeCount()
                : sectionType == LifeUserCenterListActivity.SECTION_TYPE_TELL ? life.getTellCount() : life.getPublishCount();
        // Here the loaded row count goes out as the group count, and LifeUserCenterFragment swaps
        // the two roles.
        listener.onTotalCountRefresh(lifeCount, count);
    }

    /**
     * 小组一侧已记下的本栏条数。
     */
    protected int groupCount() {
        GroupCacheManager group = GroupCacheManager.getInstance();
        // Reads the GroupCacheManager counters in the same branch order; LifeUserCenterFragment
        // uses this as the group half of its report.
        return sectionType == LifeUserCenterListActivity.SECTION_TYPE_LIKE ? group.getLikeCount()
                : sectionType == LifeUserCenterListActivity.SECTION_TYPE_TELL ? group.getTellCount() : group.getPublishCount();
    }

    /**
     * 一行：标题与摘要，点开帖子详情。
     */
    private class FeedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the platform two-line row, so text1 gets the title and text2 the short text;
            // the holder is an empty anonymous subclass because ViewHolder is abstract.
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Looks up the row in the outer feeds by position on each bind, so the list and
            // getItemCount must agree.
            final LifeFeedListResult.LifeFeeds feed = feeds.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(feed.getTitle());
            ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(feed.getShortTxt());
            // A new listener is set on each bind and captures this row's feed, so a recycled view
            // opens the right post, passing only its feed id.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), NewLifeFeedActivity.class);
                    intent.putExtra(NewLifeFeedActivity.INTENT_FEED_ID, feed.getFeedId());
                    v.getContext().startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return feeds.size();
        }
    }
}
