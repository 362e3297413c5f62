/*
 * Shows one talent user's profile header above a paged list of their feeds. onCreate reads the
 * user and love-space ids from the intent, and initViews sets up the list and requests the first
 * page with code 410. That response builds the header, fills feeds and creates the adapter once.
 * Scrolling to the end requests later pages with code 411, starting at the current feeds size, and
 * appends them to the same list. A first response for a non-talent user closes the screen with a
 * message.
 */
package com.talvotro.welove.life.v3;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvotro.qqsweet.R;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.life.v3.adapter.FeedAdapter;
import com.talvotro.welove.life.v3.api.model.LifeFeedV3;
import com.talvotro.welove.life.v3.api.model.LifeTalentUser;
import com.talvotro.welove.life.v3.api.model.receive.LifeTalentUserReceive;
import com.talvotro.welove.life.v3.helper.TalentLevelHelper;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.loading.WeloveLoadingView;

import java.util.ArrayList;
import java.util.List;

public class LifeTalentUserActivity extends ScreenLockBaseActivity implements RequestCallback, WeloveLoadingView.LoadingViewListener {
    /**
     * Intent extra keys; when an extra is missing, its id is read as 0.
     */
    public static final String USER_ID = "USER_ID";
    public static final String LOVE_SPACE_ID = "LOVE_SPACE_ID";

    private long userId;
    private long loveSpaceId;
    private XRecyclerView userList;
    private WeloveLoadingView loadingView;
    private FeedAdapter feedAdapter;
    /**
     * Created non-null and never reassigned; it is the list given to FeedAdapter, and its size is
     * the start offset for the next page.
     */
    private List<LifeFeedV3> feeds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);
        }
        setContentView(R.layout.ab_life_talent_user_layout);
        userId = getIntent().getLongExtra(USER_ID, 0);
        loveSpaceId = getIntent().getLongExtra(LOVE_SPACE_ID, 0);
        initViews();
        setNeedNightMode(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingView != null) {
            loadingView.stopTimer();
            loadingView.setListener(null);
        }
    }

    private void initViews() {
        userList = findViewById(R.id.ab_life_talent_user_list);
        // Vertical, non-reversed layout; refresh is turned off below and only load-more is
        // handled.
        userList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        userList.setPullRefreshEnabled(false);
        userList.setLoadingMoreEnabled(true);
        userList.setLoadingMoreProgressStyle(7);
        // pull refresh is disabled, only load-more is handled
        userList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                requestFeeds();
            }
        });
        loadingView = findViewById(R.id.welove_loading_view);
        loadingView.setListener(this);
        // The first load asks for the profile and the first page of feeds in one request.
        showLoading();
        requestTalentUser();
    }

    private void showLoading() {
        userList.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }

    private void showLoadingFailed(boolean isNetUnavailable) {
        userList.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showError(isNetUnavailable, R.string.common_loading_failed);
    }

    /**
     * Code 410 marks the first request, which starts at 0 and asks for 10 feeds; its response
     * drives both the header and the initial list.
     */
    private void requestTalentUser() {
        ApiClient request = new ApiClient();
        request.setRequestCode(410);
        request.setListener(this);
        request.getTalentUserFeeds(userId, loveSpaceId, 0, 10);
    }

    /**
     * Because feeds is never null, start is just the number already loaded: after a first page of
     * 10, start is 10, then 20 after one more full page.
     */
    private void requestFeeds() {
        int start = feeds == null ? 0 : feeds.size();
        ApiClient request = new ApiClient();
        request.setRequestCode(411);
        request.setListener(this);
        request.getTalentUserFeeds(userId, loveSpaceId, start, 10);
        WeloveLog.e("talentlog", "start is " + start);
    }

    /**
     * Inflates the profile header and adds it to the list, followed by a 10dp spacer header.
     * Because the header is added first, it sits above the spacer.
     */
    private void bindHeader(int feedTotal, LifeTalentUser talentUser) {
        View headerView = LayoutInflater.from(this).inflate(R.layout.ab_life_talent_user_head, null);
        userList.addHeaderView(headerView);
        // 10dp spacer below the header
        LinearLayout empty = new LinearLayout(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(10));
        empty.setLayoutParams(params);
        userList.addHeaderView(empty);
        ImageView backIcon = headerView.findViewById(R.id.ab_life_talent_back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout userMsgLayout = headerView.findViewById(R.id.ab_life_talent_user_msg);
        ImageView headMale = headerView.findViewById(R.id.ab_life_talent_user_head_male);
        ImageView headFemale = headerView.findViewById(R.id.ab_life_talent_user_head_female);
        ImageView levelIcon = headerView.findViewById(R.id.ab_life_talent_user_icon);
        TextView userName = headerView.findViewById(R.id.ab_life_talent_user_name);
        ImageView userLevel = headerView.findViewById(R.id.ab_life_talent_user_level);
        TextView userTitle = headerView.findViewById(R.id.ab_life_talent_user_title);
        TextView rankScore = headerView.findViewById(R.id.ab_life_talent_rank_score);
        TextView likeCount = headerView.findViewById(R.id.ab_life_feed_essay_be_kept);
        TextView articleCount = headerView.findViewById(R.id.ab_life_talent_user_article_count);

        // Gender 1 selects the male placeholder and the male level icon; any other value gets the
        // female ones.
        int defaultResId = talentUser.getGender() == 1 ? R.drawable.male_head_loading : R.drawable.female_head_loading;
        if (talentUser.getGender() == 1) {
            levelIcon.setImageResource(R.drawable.ab_life_talent_item_male_white);
        } else {
            levelIcon.setImageResource(R.drawable.ab_life_talent_item_female_white);
        }
        // Both avatars use the first URL from getImageUrls and share the same placeholder and
        // error image, chosen by the talent user's gender.
        ImageLoaderManager.get().displayCircleImage(ProxyServerUtils.getImageUrls(talentUser.getHeadurl()).get(0), headMale, defaultResId, defaultResId, DensityUtil.dip2px(1), R.color.white);
        ImageLoaderManager.get().displayCircleImage(ProxyServerUtils.getImageUrls(talentUser.getLoverHeadurl()).get(0), headFemale, defaultResId, defaultResId, DensityUtil.dip2px(1), R.color.white);
        userName.setText(talentUser.getUserName());
        userLevel.setImageDrawable(TalentLevelHelper.getInstance().getLevelDrawable(talentUser.getLevel()));
        userTitle.setText(talentUser.getTitle());
        rankScore.setText(String.valueOf(talentUser.getScore()));
        likeCount.setText(String.valueOf(talentUser.getTotalLikeCount()));
        userMsgLayout.setVisibility(View.VISIBLE);
        String articleMsg = "";
        // A profile whose user id matches the current user gets the "my" count text; otherwise the
        // he or she text is chosen by gender. In every case feedTotal is inserted as a string.
        if (talentUser.getUserId() == UserSpaceData.getInstance().getCurUser().getUserId()) {
            articleMsg = String.format(getString(R.string.ab_life_talent_my_publish_count), String.valueOf(feedTotal));
        } else {
            if (talentUser.getGender() == 1) {
                articleMsg = String.format(getString(R.string.ab_life_talent_he_publish_count), String.valueOf(feedTotal));
            } else {
                articleMsg = String.format(getString(R.string.ab_life_talent_she_publish_count), String.valueOf(feedTotal));
            }
        }
        articleCount.setText(articleMsg);
        articleCount.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the adapter only once, on the first successful 410 response, so the list has no
     * adapter until the profile has loaded.
     */
    private void ensureAdapter() {
        if (feedAdapter == null) {
            feedAdapter = new FeedAdapter(this, feeds, 0, System.currentTimeMillis(), 999);
            userList.setAdapter(feedAdapter);
        }
    }

    @Override
    public void onRequestSucceed(BaseReceive receive, int requestId, Object tag) {
        if (requestId == 410) {
            LifeTalentUserReceive lifeTalentUserReceive = (LifeTalentUserReceive)receive;
            // A talent value of 0 or below means the user is not a talent, so the screen closes
            // and shows an error message instead of a profile.
            if (lifeTalentUserReceive.getTalentUser().getTalent() > 0) {
                List<LifeFeedV3> tempFeeds = lifeTalentUserReceive.getFeeds();
                bindHeader(lifeTalentUserReceive.getFeedTotal(), lifeTalentUserReceive.getTalentUser());
                // A first page without feeds still shows the profile, over an empty list.
                loadingView.hideLoading();
                // Clearing before adding means a repeated first-page response replaces the list
                // rather than duplicating it.
                feeds.clear();
                if (tempFeeds != null) {
                    feeds.addAll(tempFeeds);
                }
                ensureAdapter();
            } else {
                finish();
                ResourceUtil.showMsg(R.string.ab_life_talent_error_str);
            }
        } else if (requestId == 411) {
            LifeTalentUserReceive lifeTalentUserReceive = (LifeTalentUserReceive)receive;
            List<LifeFeedV3> tempFeeds = lifeTalentUserReceive.getFeeds();
            // Load-more depends on feedAdapter already existing from a successful 410 response.
            if (tempFeeds != null && tempFeeds.size() > 0) {
                feeds.addAll(tempFeeds);
                feedAdapter.notifyDataSetChanged();
            }
            userList.loadMoreComplete();
            // a short page means there is nothing more to load
            if (tempFeeds == null || tempFeeds.size() < 10) {
                userList.setNoMore(true);
            }
        }
    }

    @Override
    public void onRequestFailed(BaseReceive receive, int requestId, Object tag) {
        ResourceUtil.showMsg(R.string.get_data_failed);
        if (requestId == 410) {
            showLoadingFailed(false);
        } else if (requestId == 411) {
            userList.loadMoreComplete();
        }
    }

    @Override
    public void onNetworkUnavailable(int statusCode, int requestId, Object exObject) {
        if (requestId == 410) {
            showLoadingFailed(true);
        } else if (requestId == 411) {
            ResourceUtil.showMsg(R.string.network_disconnect_exception);
            userList.loadMoreComplete();
        }
    }

    /**
     * Upload progress is not used on this screen.
     */
    public void onUploading(int statusCode, int requestId, int progress, Object exObject, Object userData) {

    }

    /**
     * Shows the list again after showLoading or showLoadingFailed hid it.
     */
    @Override
    public void showContent() {
        userList.setVisibility(View.VISIBLE);
    }

    /**
     * Reload repeats the 410 request, so the header and the first page are both fetched again.
     */
    @Override
    public void onClickReload() {
        showLoading();
        requestTalentUser();
    }

    /**
     * Publishing is not offered on this screen, so the callback does nothing.
     */
    @Override
    public void onClickPublish() {

    }
}
