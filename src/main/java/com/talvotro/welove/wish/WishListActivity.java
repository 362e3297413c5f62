/*
 * Hosts the wish list: builds a top bar and a container for WishListFragment, loads pages of
 * wishes into WishDataStore, and tells the fragment to redraw from that store. Loading starts from
 * 0 on create and on every reload, and continues from the current store size when the fragment
 * asks for older wishes. A posted wish comes back through onActivityResult, is sent with
 * AddWishReq, and is followed by a reload; returning from the detail screen also reloads.
 */
package com.talvotro.welove.wish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.pair.UniqueIdGenerator;
import com.talvotro.welove.rxapi.wish.request.AddWishReq;
import com.talvotro.welove.rxapi.wish.request.WishListReq;
import com.talvotro.welove.rxapi.wish.response.AddWishResult;
import com.talvotro.welove.rxapi.wish.response.WishListResult;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.wish.listener.FragmentCreateListener;
import com.talvotro.welove.wish.listener.WishActionCallback;
import com.talvotro.welove.wish.listener.WishListFragment;
import com.talvotro.welove.wish.store.WishDataStore;

/**
 * 心愿单：两人所有的心愿，分页从服务端拉取到 WishDataStore，由 WishListFragment 列出；
 * 可发布新心愿，详情页返回（302）后重新拉取
 */
public class WishListActivity extends ScreenLockBaseActivity implements WishActionCallback, FragmentCreateListener {

    private static final int REQUEST_POST_WISH = 301;
    private static final int REQUEST_WISH_DETAIL = 302;

    private WishListFragment fragment;
    private boolean loading;

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, WishListActivity.class);
        // Starting an Activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        int padding = DensityUtil.dip2px(12);
        bar.setPadding(padding, padding, padding, padding);
        TextView back = new TextView(this);
        back.setText("返回");
        back.setOnClickListener(v -> onBackPressed());
        TextView title = new TextView(this);
        title.setText("心愿单");
        title.setTextSize(18);
        title.setPadding(padding, 0, padding, 0);
        TextView post = new TextView(this);
        post.setText("许愿");
        post.setOnClickListener(v -> startActivityForResult(new Intent(this, PostWishActivity.class), REQUEST_POST_WISH));
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(post);
        root.addView(bar);

        FrameLayout container = new FrameLayout(this);
        // A fixed id lets the fragment manager find the restored fragment after recreation.
        container.setId(android.R.id.list);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // First creation adds a new fragment; after recreation the restored fragment is looked up
        // and given this new activity instance as its listener again.
        if (savedInstanceState == null) {
            fragment = new WishListFragment();
            Bundle args = new Bundle();
            args.putInt("type", 0);
            fragment.setArguments(args);
            fragment.setListener2(this);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        } else {
            fragment = (WishListFragment) getSupportFragmentManager().findFragmentById(container.getId());
            if (fragment != null) {
                fragment.setListener2(this);
            }
        }
        // Emptied before loading page 0 so earlier entries do not mix with the fresh list.
        WishDataStore.getInstance().clear();
        loadWishes(0);
    }

    private void loadWishes(int start) {
        // Only one request runs at a time: a call made while loading is dropped, not queued, so
        // asking for more while the first page is still loading does nothing.
        if (loading) {
            return;
        }
        loading = true;
        if (start == 0) {
            // Load state 0 is set only for a first-page load; success sets 1 and failure sets 2.
            WishDataStore.getInstance().setLoadState(0);
        }
        WishListReq req = new WishListReq(new ApiSubscriber<WishListResult>() {
            @Override
            public void onNext(WishListResult result) {
                // loading is cleared in both onNext and onError so the next request can go out.
                loading = false;
                // A null result is passed on as null wishes for the store to handle.
                WishDataStore.getInstance().mergeWishes(result == null ? null : result.getWishes());
                WishDataStore.getInstance().setLoadState(1);
                refreshFragment();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loading = false;
                WishDataStore.getInstance().setLoadState(2);
                refreshFragment();
            }
        }, this);
        req.setStart(start);
        RequestExecutor.getInstance().submit(req);
    }

    private void refreshFragment() {
        // Skipped while the fragment has no view yet; onFragmentCreateView repeats the refresh
        // once the view exists, so data that arrives first is not lost.
        if (fragment != null && fragment.getView() != null) {
            fragment.refreshData();
            fragment.updateViewState();
            fragment.showContent();
        }
    }

    @Override
    public void onFragmentCreateView(int type) {
        refreshFragment();
    }

    @Override
    public void reSendWish(String photoPath, String desc, String remark) {
        // Reopens the post page with only the photo path prefilled.
        startActivityForResult(new Intent(this, PostWishActivity.class)
                .putExtra(PostWishActivity.INTENT_PARAM_IMAGE_PATH, photoPath), REQUEST_POST_WISH);
    }

    @Override
    public void getPastWishDate() {
        // The next page starts at the current count, e.g. after 20 wishes the request asks from
        // 20.
        loadWishes(WishDataStore.getInstance().getAllWishes().size());
    }

    @Override
    public void reLoadData() {
        WishDataStore.getInstance().clear();
        loadWishes(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 with data means the post page returned a wish to send; any other return
        // from the post page, and every return from the detail page, only reloads.
        if (requestCode == REQUEST_POST_WISH && resultCode == 1 && data != null) {
            postWish(data.getStringExtra("text"));
        } else if (requestCode == REQUEST_POST_WISH || requestCode == REQUEST_WISH_DETAIL) {
            reLoadData();
        }
    }

    /**
     * 发布页交回的心愿（结果码 1）发给服务端，带新的客户端 id；之后重新拉取
     */
    private void postWish(String text) {
        AddWishReq req = new AddWishReq(new ApiSubscriber<AddWishResult>() {
            @Override
            public void onNext(AddWishResult result) {
                // Reloads on success and on failure alike, so the list matches the server either
                // way.
                reLoadData();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                reLoadData();
            }
        }, this);
        req.setText(text);
        Extension extension = new Extension();
        // Each post gets a fresh client id inside the extension, which is sent as its string form.
        extension.setCid(UniqueIdGenerator.getInstance().newId());
        req.setExtension(extension.toString());
        RequestExecutor.getInstance().submit(req);
    }
}
