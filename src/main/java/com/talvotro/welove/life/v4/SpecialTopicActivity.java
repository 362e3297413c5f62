/*
 * Shows one special topic: it reads a subject ID from the launching intent, requests that subject
 * from /v4/life/subject/get, and shows its cover image in a list header above the topic's feeds. A
 * WeloveLoadingView covers the list while loading, on empty results and on errors. showLoading,
 * showError and showEmpty each hide the list, and the list comes back only through showContent.
 * The activity is the loading view's listener, so a reload tap runs showLoading then loadSubject,
 * the same order onCreate uses.
 */
package com.talvotro.welove.life.v4;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.base.appcompat.WeloveBaseActivity;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.life.v3.api.model.LifeFeedV3;
import com.talvotro.welove.life.v3.api.model.receive.SpecialTopicReceive;
import com.talvotro.welove.life.v3.api.model.send.SpecialTopicSend;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.network.error.KickOutErrorHandler;
import com.talvotro.welove.network.error.MessagePrefixErrorHandler;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;
import com.talvotro.welove.views.loading.WeloveLoadingView;

import java.util.ArrayList;
import java.util.List;

public class SpecialTopicActivity extends WeloveBaseActivity implements WeloveLoadingView.LoadingViewListener{

    /**
     * Intent extra key that onCreate reads as the topic's int subject ID.
     */
    public static final String SUBJECT_ID = "SUBJECT_ID";
    private ImageView backButton;
    private WeloveLoadingView loadingView;
    private ListView feedListView;
    private View headerView;

    private ImageView coverImage;

    private int subjectId;
    private List<LifeFeedV3> feedList = new ArrayList<LifeFeedV3>();
    private SpecialTopicFeedAdapter feedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_life_special_topic_layout);
        // A missing extra gives subject 1, so the screen requests that topic.
        subjectId = getIntent().getIntExtra(SUBJECT_ID, 1);

        // The back button and cover sit in the inflated header rather than the activity layout, so
        // they scroll with the list.
        headerView = getLayoutInflater().inflate(R.layout.ab_life_special_topic_header_layout, null);
        coverImage = (ImageView)headerView.findViewById(R.id.ab_life_special_topic_cover);
        backButton = (ImageView)headerView.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpecialTopicActivity.this.finish();
            }
        });

        feedListView = (ListView) findViewById(R.id.life_feed_home_list);
        // addHeaderView comes before setAdapter, an order ListView required before API 19.
        feedListView.addHeaderView(headerView);
        // The adapter is given feedList itself; the success callback refills that same list object
        // in place and then notifies the adapter.
        feedAdapter = new SpecialTopicFeedAdapter(this, feedList);
        feedListView.setAdapter(feedAdapter);
        loadingView = (WeloveLoadingView)findViewById(R.id.welove_loading_view);
        loadingView.setListener(this);
        loadingView.setNightMode(UserLocalSettings.getInstance().isNightMode());
        showLoading();
        loadSubject();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are rebound each time the activity returns to the foreground.
        if (feedAdapter != null) {
            feedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the timer and dropping the listener keep the loading view from calling back
        // into the destroyed activity.
        if (loadingView != null) {
            loadingView.stopTimer();
            loadingView.setListener(null);
        }
    }

    private void loadCoverImage(String url) {
        // Only the first URL from ProxyServerUtils.getImageUrls is used, and the category default
        // icon is passed for both fallback drawables.
        String imageUrl = ProxyServerUtils.getImageUrls(url).get(0);
        ImageLoaderManager.get().displayImage(imageUrl, coverImage, R.drawable.ab_life_category_default_icon, R.drawable.ab_life_category_default_icon);
    }

    private void loadSubject() {
        SpecialTopicSend requestEntry = new SpecialTopicSend("/v4/life/subject/get");
        requestEntry.setSubjectId(subjectId);
        NetworkClient.getInstance(this).sendRequest(requestEntry, SpecialTopicReceive.class, new NetworkClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive receiveEntity) {
                SpecialTopicReceive receive = (SpecialTopicReceive) receiveEntity;
                // The cover is requested before the feed check, so it loads even when the topic
                // has no feeds.
                loadCoverImage(receive.getSubjectImageUrl());
                List<LifeFeedV3> feeds = receive.getFeeds();
                // A null or empty feed list leads to the empty state. Otherwise the list is
                // cleared before the new feeds are added, so a reload does not duplicate them.
                if (feeds != null && feeds.size() > 0) {
                    // Only the loading view is hidden here; the list stays GONE until showContent
                    // is called.
                    loadingView.hideLoading();
                    feedList.clear();
                    feedList.addAll(feeds);
                    feedAdapter.notifyDataSetChanged();
                }else {
                    showEmpty();
                }
            }

            @Override
            public void onHttpRequestFailed(RequestInfo error) {
                int errorCode = error.getCode();
                // KickOutErrorHandler handles every failure first; the request_error message only follows
                // for errors other than -10.
                new KickOutErrorHandler(SpecialTopicActivity.this).handle(error);

                // -10 is the network connection error code
                if (errorCode != -10) {
                    MessagePrefixErrorHandler errorMessage = new MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.request_error));
                    errorMessage.handle(error);
                    // The flag passed to showError says whether the failure was a connection
                    // error; in both cases the text is common_loading_failed.
                    showError(false);
                } else {
                    showError(true);
                }
            }
        });

    }


    private void showLoading() {
        feedListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }

    private void showError(boolean isNetworkConnectionError) {
        feedListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showError(isNetworkConnectionError, R.string.common_loading_failed);
    }

    private void showEmpty() {
        feedListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // Same visibility switch as showError, but the loading view enters its empty state with
        // fixed arguments.
        loadingView.showEmpty(false, 8, null);
    }

    @Override
    public void showContent() {
        // Listener callback and the only place the list is made visible again; it leaves the
        // loading view's own state alone.
        feedListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickPublish() {
    }

    @Override
    public void onClickReload() {
        // Returns to the loading state before the request is sent again, so an error or empty view
        // is replaced while the request runs.
        showLoading();
        loadSubject();
    }
}
