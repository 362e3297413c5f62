/*
 * Shows a two-tab talent leaderboard, monthly and all-time, with the current user's own standing
 * above the list. initViews wires the views and starts the first request, for the monthly tab.
 * Each tab's response comes back through the RequestCallback methods, where the request code says
 * which tab it belongs to. That response builds the tab's adapter, which is kept so switching back
 * to that tab needs no new request. The shared field rankType decides which tab is on screen and
 * which responses may change the loading view. The loading view calls back through showContent and
 * onClickReload.
 */
package com.talvotro.welove.life.v3;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.life.v3.adapter.RankUserAdapter;
import com.talvotro.welove.life.v3.api.model.LifeTalentRank;
import com.talvotro.welove.life.v3.api.model.receive.LifeTalentRankReceive;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.WeloveLoadingView;

import java.util.List;

public class LifeTalentRankActivity extends ScreenLockBaseActivity implements RequestCallback, RankUserAdapter.RankItemListener, WeloveLoadingView.LoadingViewListener {
    private ImageView backButton;
    private Button applyButton;
    private ImageView whyButton;
    private TextView monthRankTab;
    private TextView allRankTab;
    private LinearLayout myMsgLayout;
    private TextView myRankText;
    private TextView myScoreText;
    private TextView distanceTitleText;
    private TextView distanceInRankText;
    private ListView rankList;
    private RankUserAdapter monthAdapter;
    private RankUserAdapter allAdapter;
    private WeloveLoadingView loadingView;
    private LinearLayout top100Layout;

    /**
     * The rank types double as the server's rank-type argument and as an offset from 100 for the
     * request code: monthly uses 101 and all-time uses 102.
     */
    public static final int LIFE_TALENT_MONTH_RANK_TYPE = 1;
    public static final int LIFE_TALENT_ALL_RANK_TYPE = 2;

    /**
     * The currently selected tab; it starts as monthly, so the first load and the red tab colour
     * both belong to the monthly tab.
     */
    private int rankType = LIFE_TALENT_MONTH_RANK_TYPE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // draw behind transparent status and navigation bars
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.ab_life_talent_layout);
        initViews();
        setNeedNightMode(true);
    }

    @Override
    protected void onDestroy() {
        // Stops the loading view's timer and detaches this activity as its listener, so the view
        // no longer calls back into a destroyed activity.
        super.onDestroy();
        if (loadingView != null) {
            loadingView.stopTimer();
            loadingView.setListener(null);
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.ab_life_talent_back);
        applyButton = findViewById(R.id.ab_life_talent_apply_talent);
        whyButton = findViewById(R.id.ab_life_talent_why);
        monthRankTab = findViewById(R.id.ab_life_talent_month_rank);
        allRankTab = findViewById(R.id.ab_life_talent_all_rank);
        myMsgLayout = findViewById(R.id.ab_life_talent_my_msg);
        myRankText = findViewById(R.id.ab_life_talent_my_rank);
        myScoreText = findViewById(R.id.ab_life_talent_my_score);
        distanceTitleText = findViewById(R.id.ab_life_talent_distance_title);
        distanceInRankText = findViewById(R.id.ab_life_talent_distance_in_rank);
        rankList = findViewById(R.id.ab_life_talent_rank_list);
        loadingView = findViewById(R.id.welove_loading_view);
        loadingView.setListener(this);
        top100Layout = findViewById(R.id.ab_life_talent_just_show_100);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        applyButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(R.drawable.ab_life_talent_head_btn));
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LifeTalentRankActivity.this, LifeTalentApplyActivity.class);
                LifeTalentRankActivity.this.startActivity(intent);
            }
        });
        whyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LifeTalentRankActivity.this, LifeTalentRuleActivity.class);
                LifeTalentRankActivity.this.startActivity(intent);
            }
        });
        // Colours are set before any click so the initial red tab matches the default rankType.
        updateTabColors();
        monthRankTab.setOnClickListener(tabClickListener);
        allRankTab.setOnClickListener(tabClickListener);
        // The top-100 notice starts hidden and is shown only through showTop100Layout.
        top100Layout.setVisibility(View.GONE);
        showLoading();
        requestRankData();
    }

    /**
     * Paints the selected tab red and the other one in the not-chosen colour; a rankType other
     * than the two constants leaves both colours unchanged.
     */
    private void updateTabColors() {
        if (rankType == LIFE_TALENT_MONTH_RANK_TYPE) {
            monthRankTab.setTextColor(getResources().getColor(R.color.ab_common_red));
            allRankTab.setTextColor(getResources().getColor(R.color.ab_life_talent_rank_tab_not_choose));
        } else if (rankType == LIFE_TALENT_ALL_RANK_TYPE) {
            monthRankTab.setTextColor(getResources().getColor(R.color.ab_life_talent_rank_tab_not_choose));
            allRankTab.setTextColor(getResources().getColor(R.color.ab_common_red));
        }
    }

    /**
     * A non-null adapter means that tab already had a successful response, so its list is shown
     * again without a network call; a null adapter, including one left null by a failed or
     * still-pending request, triggers a fresh load.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ab_life_talent_month_rank:
                    rankType = LIFE_TALENT_MONTH_RANK_TYPE;
                    updateTabColors();
                    // reuse the cached list if this tab was loaded before
                    if (monthAdapter == null) {
                        showLoading();
                        requestRankData();
                    } else {
                        // The spinner may still be up from a pending request for the other tab, so
                        // it is hidden before the cached list is attached.
                        loadingView.hideLoading();
                        rankList.setAdapter(monthAdapter);
                        monthAdapter.notifyDataSetChanged();
                    }
                    break;

                case R.id.ab_life_talent_all_rank:
                    rankType = LIFE_TALENT_ALL_RANK_TYPE;
                    updateTabColors();
                    if (allAdapter == null) {
                        showLoading();
                        requestRankData();
                    } else {
                        loadingView.hideLoading();
                        rankList.setAdapter(allAdapter);
                        allAdapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Hides the list while loading; it becomes visible again only through showContent.
     */
    private void showLoading() {
        rankList.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }

    /**
     * onNetworkUnavailable passes true and onRequestFailed passes false, which lets the error view
     * tell the two causes apart.
     */
    private void showLoadingFailed(boolean isNetUnavailable) {
        rankList.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showError(isNetUnavailable, R.string.common_loading_failed);
    }

    /**
     * A new ApiClient is made per request, coded 100 + rankType (all-time gives 102), and it
     * passes the rank type followed by 0 and 100.
     */
    private void requestRankData() {
        ApiClient request = new ApiClient();
        request.setRequestCode(100 + rankType);
        request.setListener(this);
        request.getTalentRank(rankType, 0, 100);
    }

    /**
     * These lists hold the most recent users for each tab and are replaced together with the
     * matching adapter on every success.
     */
    private List<LifeTalentRank> monthRankUsers;
    private List<LifeTalentRank> allRankUsers;

    /**
     * Both tabs' responses call this, so the block shows whichever response arrived last. A talent
     * sees rank, score and the gap number, with the title chosen by whether they are inside the
     * ranking. A non-talent sees only the apply button. Other flag values leave the views as they
     * were.
     */
    private void bindMyRank(LifeTalentRankReceive receive) {
        if (receive.getTalent() == LifeTalentRankReceive.IS_TALENT) {
            applyButton.setVisibility(View.GONE);
            whyButton.setVisibility(View.VISIBLE);
            myMsgLayout.setVisibility(View.VISIBLE);
            myRankText.setText(String.valueOf(receive.getRank()));
            myScoreText.setText(String.valueOf(receive.getScore()));
            if (receive.getInRank() == LifeTalentRankReceive.IS_IN_RANK) {
                distanceTitleText.setText(R.string.ab_life_talent_score_after_last);
                distanceInRankText.setText(String.valueOf(receive.getScoreGap()));
            } else if (receive.getInRank() == LifeTalentRankReceive.NOT_IN_RANK) {
                distanceTitleText.setText(R.string.ab_life_talent_score_in_rank);
                distanceInRankText.setText(String.valueOf(receive.getScoreGap()));
            }
        } else if (receive.getTalent() == LifeTalentRankReceive.NOT_TALENT) {
            applyButton.setVisibility(View.VISIBLE);
            whyButton.setVisibility(View.GONE);
            myMsgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestSucceed(BaseReceive receive, int requestId, Object tag) {
        // Each tab uses request code 100 plus its rank type, so the response is filed under the
        // tab that requested it, even if the user switched tabs while it was in flight.
        int requestType = requestId - 100;
        // Request codes outside 101 and 102 are ignored here.
        if (requestType == LIFE_TALENT_MONTH_RANK_TYPE || requestType == LIFE_TALENT_ALL_RANK_TYPE) {
            LifeTalentRankReceive rankReceive = (LifeTalentRankReceive)receive;
            if (rankReceive != null) {
                bindMyRank(rankReceive);
                // The spinner is cleared only when the response belongs to the tab still selected;
                // a late response for the other tab leaves the current loading state alone.
                if (requestType == rankType) {
                    loadingView.hideLoading();
                }
                // The adapter for the requested tab is rebuilt from scratch on every success. A
                // reload after a failure replaces the earlier list instead of appending to it.
                if (requestType == LIFE_TALENT_MONTH_RANK_TYPE) {
                    monthRankUsers = rankReceive.getUsers();
                    monthAdapter = new RankUserAdapter(LifeTalentRankActivity.this, requestType, monthRankUsers);
                    monthAdapter.setRankItemListener(LifeTalentRankActivity.this);
                    if (requestType == rankType) {
                        rankList.setAdapter(monthAdapter);
                    }
                } else if (requestType == LIFE_TALENT_ALL_RANK_TYPE) {
                    allRankUsers = rankReceive.getUsers();
                    allAdapter = new RankUserAdapter(LifeTalentRankActivity.this, requestType, allRankUsers);
                    allAdapter.setRankItemListener(LifeTalentRankActivity.this);
                    if (requestType == rankType) {
                        rankList.setAdapter(allAdapter);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestFailed(BaseReceive receive, int requestId, Object tag) {
        // Only a failure for the selected tab shows the error. For example, a monthly request
        // (101) that fails after the user moved to all-time (rankType 2, so 102) is ignored, and
        // monthAdapter stays null, so returning to the monthly tab requests again.
        if (requestId == 100 + rankType) {
            showLoadingFailed(false);
        }
    }

    @Override
    public void onNetworkUnavailable(int statusCode, int requestId, Object tag) {
        if (requestId == 100 + rankType) {
            showLoadingFailed(true);
        }
    }

    /**
     * Upload progress is irrelevant to this screen and is ignored.
     */
    public void onUploading(int statusCode, int requestId, int progress, Object exObject, Object userData) {

    }

    /**
     * Toggles the top-100 notice, which initViews starts hidden.
     */
    @Override
    public void showTop100Layout() {
        top100Layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTop100Layout() {
        top100Layout.setVisibility(View.GONE);
    }

    /**
     * The only place the list is made visible again after showLoading or showLoadingFailed hid it.
     */
    @Override
    public void showContent() {
        rankList.setVisibility(View.VISIBLE);
    }

    /**
     * Retries only the currently selected tab, using the same request code scheme as the first
     * load.
     */
    @Override
    public void onClickReload() {
        showLoading();
        requestRankData();
    }

    @Override
    public void onClickPublish() {

    }
}
