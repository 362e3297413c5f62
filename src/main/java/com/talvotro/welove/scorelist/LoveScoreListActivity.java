/*
 * Shows a score list headed by the user's own score, both avatars and a ranking. A loading panel
 * with a cycling message stays up while the request runs. Success stops the tip timer, swaps the
 * loading panel for the content and refreshes the adapter; failure stops the timer and shows an
 * error message and a retry button. Pull-to-refresh and the retry button both call loadScores
 * again.
 */
package com.talvotro.welove.scorelist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.rxapi.score.request.ScoreListReq;
import com.talvotro.welove.rxapi.score.response.ScoreListResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.views.xrecyclerview.DividerItemDecoration2;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

public class LoveScoreListActivity extends ScreenLockBaseActivity {

    private static final String TAG = LoveScoreListActivity.class.getSimpleName();

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(com.talvotro.welove.R.id.loading_pic)
    ImageView loadingPic;
    @BindView(com.talvotro.welove.R.id.loading_desc)
    TextView loadingDesc;
    @BindView(com.talvotro.welove.R.id.loading_blank)
    RelativeLayout loadingBlank;
    @BindView(com.talvotro.welove.R.id.loading_btn)
    Button loadingBtn;
    @BindView(com.talvotro.welove.R.id.simple_progress)
    ProgressBar simpleProgress;
    @BindView(com.talvotro.welove.R.id.simple_progress_layout)
    RelativeLayout simpleProgressLayout;
    @BindView(com.talvotro.welove.R.id.loading_container)
    RelativeLayout loadingContainer;
    @BindView(com.talvotro.welove.R.id.rl_lovescore_content)
    RelativeLayout rlLovescoreContent;
    @BindView(com.talvotro.welove.R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.talvotro.welove.R.id.rv_scorelist)
    WeloveXRecyclerView rvScorelist;

    private RelativeLayout headView;
    private RelativeLayout headMineView;
    private TextView scoreCountView;
    private ImageView myHeadView;
    private ImageView peerHeadView;
    private TextView rankingView;

    private CountDownTimer loadingTimer;

    private ScoreListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.talvotro.welove.R.layout.score_list_layout);

        ButterKnife.bind(this);

        initLoadingViews();

        initToolbar();

        // loadScores runs before initHeaderViews and initRecyclerView, yet its success callback
        // writes into scoreCountView, rankingView and adapter, so the response must not be
        // delivered until onCreate has returned.
        loadScores();

        initHeaderViews();

        initRecyclerView();

    }

    private void initLoadingViews() {

        rlLovescoreContent.setVisibility(View.GONE);
        startLoadingTip();
        // The content, the progress layout and the retry button start hidden; the retry button is
        // shown again only by onError.
        simpleProgressLayout.setVisibility(View.GONE);
        loadingBtn.setVisibility(View.GONE);

        loadingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadingTip();
                loadScores();
            }
        });

    }

    private void startLoadingTip() {

        if (loadingDesc != null) {
            loadingDesc.setText(com.talvotro.welove.R.string.life_loading_network_loading2);
        }

        // A timer that already exists is reused, so repeated calls only reset the text;
        // cancelTimerTask nulls the field, which lets the next call create a fresh one.
        if (loadingTimer == null) {
            // Runs 60 seconds with a tick each second; onFinish does nothing, so the last text
            // stays once time runs out.
            loadingTimer = new CountDownTimer(60 * 1000, 1000) {

                int[] loadingTexts = {com.talvotro.welove.R.string.life_loading_network_loading0, com.talvotro.welove.R.string.life_loading_network_loading1, com.talvotro.welove.R.string.life_loading_network_loading2};
                int tickCount = 0;

                @Override
                public void onTick(long millisUntilFinished) {
                    // Cycles the three texts by tick number: ticks 0, 1 and 2 show loading0,
                    // loading1 and loading2, and tick 3 wraps back to loading0.
                    loadingDesc.setText(loadingTexts[tickCount % loadingTexts.length]);
                    ++tickCount;
                }

                @Override
                public void onFinish() {

                }
            }.start();
        }
    }


    public void cancelTimerTask() {
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer = null;
        }
    }

    private void initToolbar() {

        // The title and the back click are set only when the toolbar view is present.
        if (toolbar != null) {

            tvTitle.setText(com.talvotro.welove.R.string.str_lovescore_list_title);
            rlBack.setOnClickListener(view -> onBackClick(view));
        }

    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Finishes on the home item and still passes every item to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initHeaderViews() {

        // Both header layouts are inflated with the application context and no parent;
        // initRecyclerView attaches them as list headers, with the total-score header first.
        headView = (RelativeLayout)View.inflate(getApplicationContext(), com.talvotro.welove.R.layout.lovescore_headview_layout, null);
        scoreCountView = headView.findViewById(com.talvotro.welove.R.id.tv_score_count);

        headMineView = (RelativeLayout)View.inflate(getApplicationContext(), com.talvotro.welove.R.layout.lovescore_headview_mine_layout, null);
        myHeadView = headMineView.findViewById(com.talvotro.welove.R.id.iv_my_head);
        peerHeadView = headMineView.findViewById(com.talvotro.welove.R.id.iv_peer_head);
        rankingView = headMineView.findViewById(com.talvotro.welove.R.id.tv_score_ranking);

    }

    private void initRecyclerView() {

        LinearLayoutManager manager = new LinearLayoutManager(rvScorelist.getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvScorelist.setLayoutManager(manager);


        // Starts with an empty ScoreListResult so the list exists before any data arrives.
        adapter = new ScoreListAdapter(new ScoreListResult());
        rvScorelist.setAdapter(adapter);

        rvScorelist.setPullRefreshEnabled(true);
        rvScorelist.setLoadingListener(new WeloveXRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                loadScores();

            }

            @Override
            public void onLoadMore() {
            }
        });
        // Only pull-to-refresh is active: onLoadMore is empty and load-more is turned off.
        rvScorelist.setLoadingMoreEnabled(false);

        // The divider uses 2dp converted to pixels for the current density.
        rvScorelist.addItemDecoration(new DividerItemDecoration2(this, 0, DensityUtil.dip2px(2.0F), 0));

        rvScorelist.addHeaderView(headView);
        rvScorelist.addHeaderView(headMineView);

        loadHeadImages();

    }

    private void loadHeadImages() {
        ImageLoader.getInstance().myAvatar().into(myHeadView);
        ImageLoader.getInstance().peerAvatar().into(peerHeadView);
    }


    private void loadScores(){

        ScoreListReq scoreListReq = new ScoreListReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                showScores((ScoreListResult) o);
            }

            public void showScores(ScoreListResult scoreListResult) {


                cancelTimerTask();

                loadingContainer.setVisibility(View.GONE);
                rlLovescoreContent.setVisibility(View.VISIBLE);

                scoreCountView.setText(String.valueOf(scoreListResult.getHostScore()));

                // A ranking above zero is shown as a number, so 5 shows 5; zero or less shows the
                // not-in-list text.
                if (scoreListResult.getHostRanking() > 0){
                    rankingView.setText(String.valueOf(scoreListResult.getHostRanking()));
                }else{
                    rankingView.setText(com.talvotro.welove.R.string.str_not_in_list);
                }

                adapter.updateData(scoreListResult);
                adapter.notifyDataSetChanged();
                // refreshComplete is called on both success and failure, so a pull-to-refresh
                // spinner always stops.
                rvScorelist.refreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                cancelTimerTask();

                // The error text and the retry button sit in the loading panel, which stays
                // visible only until the first success hides it.
                loadingDesc.setText(com.talvotro.welove.R.string.game_love_tree_network_unavailable);
                loadingBtn.setVisibility(View.VISIBLE);

                rvScorelist.refreshComplete();
            }
        },this);

        RequestExecutor.getInstance().submit(scoreListReq);
    }

    public static void launchActivity(Context context) {

        Intent scoreList = new Intent(context, LoveScoreListActivity.class);
        // setFlags replaces any existing flags with NEW_TASK, which Android requires when the
        // given context is not an Activity.
        scoreList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(scoreList);

    }

}
