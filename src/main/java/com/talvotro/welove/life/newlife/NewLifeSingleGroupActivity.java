/*
 * Lists the feeds of one life group, chosen by the tab id in the start intent, on a screen whose
 * toolbar and list are built in code. onCreate builds the views, sets the adapter over the shared
 * feeds list and calls load(true). A pull-down reloads through load(true), and reaching the end
 * appends through load(false), using the last feed's mtime as the cursor. An OK result from the
 * image viewer writes a feed's like count and flag back into the list by position.
 */
package com.talvotro.welove.life.newlife;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvotro.welove.R;
import com.talvotro.welove.life.newlife.adapter.NewLifeSingleAdapter;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedListReq;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedListResult;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.pageindicator.image.ImagePageIndicatorForLifeActivity;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The feeds of one life group (tab), newest activity first, with pull-to-refresh and paging by
 * the last feed's mtime. Start it with {@link #start(Context, int, String)}.
 */
public class NewLifeSingleGroupActivity extends ScreenLockBaseActivity {

    /**
     * Extra keys read in onCreate and filled by start().
     */
    public static final String INTENT_TAB_ID = "tabId";
    public static final String INTENT_TAB_NAME = "tabName";

    private WeloveXRecyclerView recyclerView;
    private NewLifeSingleAdapter adapter;
    private final List<LifeFeedListResult.LifeFeeds> feeds = new ArrayList<>();
    /**
     * Tab id from the intent, 0 when absent. It goes to the adapter and to every request.
     */
    private int tabId;

    public static void start(Context context, int tabId, String tabName) {
        Intent intent = new Intent(context, NewLifeSingleGroupActivity.class);
        intent.putExtra(INTENT_TAB_ID, tabId);
        intent.putExtra(INTENT_TAB_NAME, tabName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabId = getIntent().getIntExtra(INTENT_TAB_ID, 0);
        String tabName = getIntent().getStringExtra(INTENT_TAB_NAME);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView = new WeloveXRecyclerView(this);
        // Height 0 with weight 1 gives the list all the vertical space left under the toolbar.
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A missing tab name shows an empty title instead of the activity's own label.
            actionBar.setTitle(tabName == null ? "" : tabName);
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        // The adapter shares the feeds list, so setFeeds must follow each change to it.
        adapter = new NewLifeSingleAdapter(this, feeds, tabId);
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
        // The first load runs only after the adapter exists, because onNext uses both adapter and
        // recyclerView.
        load(true);
    }

    private void load(final boolean refresh) {
        // Load-more needs the last feed's mtime; with no feeds there is nothing to page from, so
        // the footer is closed.
        if (!refresh && feeds.isEmpty()) {
            recyclerView.loadMoreComplete();
            return;
        }
        LifeFeedListReq request = new LifeFeedListReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                List<LifeFeedListResult.LifeFeeds> page = ((LifeFeedListResult) o).getFeeds();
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
                // Paging ends only on a missing or empty page, with no page-size check. A short
                // page therefore still allows one more request, which then comes back empty.
                recyclerView.setNoMore(page == null || page.isEmpty());
            }

            @Override
            public void onError(Throwable e) {
                // The indicator matching this load is stopped before the error goes to the
                // dispatcher. There the account handler runs first, and a toast with the generic
                // failure text is the fallback.
                super.onError(e);
                if (refresh) {
                    recyclerView.refreshFailed();
                } else {
                    recyclerView.loadMoreFailed();
                }
                ErrorDispatcher dispatcher = new ErrorDispatcher();
                AccountErrorHandler accountErrorHandler = new AccountErrorHandler(NewLifeSingleGroupActivity.this);
                dispatcher.setHandler(accountErrorHandler);
                accountErrorHandler.setNextHandler(new ToastErrorHandler(ResourceUtil.getStr(R.string.group_feed_operation_failed)));
                dispatcher.dispatch(e);
            }
        }, this);
        request.setTabId(tabId);
        // Type is 0 on every request. Top is set to 1 only on a refresh, so load-more requests
        // leave it as LifeFeedListReq starts it.
        request.setType(0);
        if (refresh) {
            request.setTop(1);
            request.setTime(0);
        } else {
            // The cursor is the last feed's mtime, not the time field the hot list pages by.
            request.setTime(feeds.get(feeds.size() - 1).getMtime());
        }
        RequestExecutor.getInstance().submit(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the image viewer's OK result with data is handled. Every other result goes to the
        // base class alone.
        if (requestCode == ImagePageIndicatorForLifeActivity.REQUEST_CODE_IMAGE
                && resultCode == Activity.RESULT_OK && data != null) {
            // A missing position gives -1 and is ignored, as is any position past the end of the
            // list.
            int pos = data.getIntExtra("feed_position", -1);
            if (pos >= 0 && pos < feeds.size()) {
                feeds.get(pos).setLikeCnt(data.getIntExtra(ImagePageIndicatorForLifeActivity.LIKE_COUNT, 0));
                // The flag is stored as 1 or 0 and is false when the extra is absent. The count
                // falls back to 0.
                feeds.get(pos).setIsLike(data.getBooleanExtra(ImagePageIndicatorForLifeActivity.IS_LIKE, false) ? 1 : 0);
                adapter.setFeeds(feeds);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow just closes this screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
