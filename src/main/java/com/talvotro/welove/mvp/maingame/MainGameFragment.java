/*
 * Shows the games tab: an auto-playing banner, a three-column grid of game entrances and a pulsing
 * guide marker. Most loading and decisions are delegated to a presenter, which answers through the
 * view methods here. On each resume the badge of every game entry is refreshed from summed push
 * counts, and an ad is requested if the tab is visible. An ad runs in its own screen, and its
 * result comes back through onActivityResult, which records the view and goes on to the ad's
 * target through the presenter.
 */
package com.talvotro.welove.mvp.maingame;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talvotro.welove.R;
import com.talvotro.welove.ad.AdDisplayInfo;
import com.talvotro.welove.ad.AdLocalItem;
import com.talvotro.welove.ad.AdLocalSettings;
import com.talvotro.welove.ad.WeloveAdActivity;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.games.ABGameItemAdapter;
import com.talvotro.welove.games.EntranceItem;
import com.talvotro.welove.games.SpaceItemDecoration;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.model.receive.game.Entrance;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.tools.CommonUtils;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.views.activity.CommonWebviewActivity;
import com.talvotro.welove.widget.banner.Banner;
import com.talvotro.welove.widget.banner.item.UrlBannerItem;
import com.talvotro.welove.widget.banner.listener.BannerSelectListener;
import com.talvotro.welove.widget.cardbanner.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class MainGameFragment extends Fragment implements MainGameContract.MainGameView {
    /**
     * These fields are filled by ButterKnife in onCreateView and set to null by unbinder in
     * onDestroyView, so the views can be used only between those two calls.
     */
    @BindView(R.id.game_home_banner) Banner gameHomeBanner;
    @BindView(R.id.ab_game_recycler_view) RecyclerView gameRecyclerView;
    @BindView(R.id.ab_game_fragment_layout) RelativeLayout gameFragmentLayout;
    @BindView(R.id.game_guide_house) ImageView gameGuideHouse;
    @BindView(R.id.game_guide_tree) ImageView gameGuideTree;
    @BindView(R.id.game_guide_fram) ImageView gameGuideFram;
    @BindView(R.id.game_guide_house_point) ImageView gameGuideHousePoint;
    @BindView(R.id.game_guide_tree_point) ImageView gameGuideTreePoint;
    @BindView(R.id.game_guide_fram_point) ImageView gameGuideFramPoint;

    /**
     * Returned by ButterKnife.bind. onDestroyView unbinds it, and the generated unbind throws if
     * it runs a second time.
     */
    Unbinder unbinder;
    private MainGameContract.MainGameActions presenter;

    /**
     * The ad last launched by showAd. onActivityResult reads its id and target fields once the ad
     * screen returns.
     */
    private AdLocalItem pendingAd;
    /**
     * Request code for the ad screen. onActivityResult acts only when the request code matches
     * this and the result code equals adResultCode.
     */
    public static int adRequestCode = 101;
    public static int adResultCode = 102;

    private int selectedIndicatorRes = R.drawable.banner_light_white_oval;
    private int indicatorRes = R.drawable.banner_light_white_radius;
    /**
     * Mirrors the last setUserVisibleHint value. Because it starts false, onResume asks for no ad
     * until the hint reports the tab visible.
     */
    private boolean visibleToUser = false;

    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> pendingTimer;
    private int adPlacementType = 3;

    /**
     * These hold the animators from the most recent startScaleAnimation call so that
     * cancelAnimators can stop them. Each call replaces them, so only the latest set can be
     * cancelled.
     */
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private AnimatorSet animatorSet;

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((MainGameContract.MainGameActions)presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is set up before any view work, because the setup steps in onViewCreated
        // and the lifecycle callbacks call presenter without a null check.
        MainGamePresenter.create(this);
        super.onCreate(savedInstanceState);
    }

    public void attachPresenter(MainGameContract.MainGameActions presenter) {
        this.presenter = CommonUtils.checkNotNull(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ab_game_fragment_layout_v2, container, false);
        // Binding has to happen before the view is returned, since onViewCreated and onStart use
        // the bound fields right away.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each step hands the loading to the presenter: ads first, then the entrance grid and its
        // adapter, then the banner.
        setupInitialData();
        setupRecyclerView();
        setupBanner();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.stopGameTimer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null. cancelAnimators still works because it touches
        // only the animator fields.
        unbinder.unbind();
        cancelAnimators();
    }

    private void cancelAnimators() {
        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
        }
        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
        }
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //隐藏各个游戏的引导图
        hideGuideViews();
        //判断展示哪个游戏的guide
        if(UserLocalSettings.getInstance().isCoverGuideGame()){
            UserLocalSettings.getInstance().setCoverGuideGame(false);
            UserLocalSettings.getInstance().setGameGuideStateTree(true);
        }
        // At most one guide shows, picked in the order tree, house, farm. If the tree and house
        // flags are both set, only the tree marker appears; it pulses between scale 0.8 and 1.2
        // over 1000 ms.
        if(UserLocalSettings.getInstance().isGameGuideStateTree()){
            gameGuideTree.setVisibility(View.VISIBLE);
            gameGuideTreePoint.setVisibility(View.VISIBLE);
            startScaleAnimation(1000,gameGuideTreePoint,0.8f,1.2f).start();
        } else if(UserLocalSettings.getInstance().isGameGuideStateHouse()){
            gameGuideHouse.setVisibility(View.VISIBLE);
            gameGuideHousePoint.setVisibility(View.VISIBLE);
            startScaleAnimation(1000,gameGuideHousePoint,0.8f,1.2f).start();
        } else if(UserLocalSettings.getInstance().isGameGuideStateFarm()){
            gameGuideFram.setVisibility(View.VISIBLE);
            gameGuideFramPoint.setVisibility(View.VISIBLE);
            startScaleAnimation(1000,gameGuideFramPoint,0.8f,1.2f).start();
        }
    }

    private void hideGuideViews(){
        gameGuideHouse.setVisibility(View.GONE);
        gameGuideHousePoint.setVisibility(View.GONE);
        gameGuideTree.setVisibility(View.GONE);
        gameGuideTreePoint.setVisibility(View.GONE);
        gameGuideFram.setVisibility(View.GONE);
        gameGuideFramPoint.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad is requested only while the last visibility hint was true.
        if(visibleToUser) {
            presenter.onAdRequested();
        }
        //refresh each game push
        refreshGame1PushStatus();
        refreshGame2PushStatus();
        refreshGame12PushStatus();
        refreshGame8PushStatus();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            visibleToUser = true;
        } else {
            visibleToUser = false;
        }
    }

    private void setupInitialData() {
        presenter.initAds();
    }

    private void setupRecyclerView() {
        presenter.loadEntrances();
        // Three columns, with a 0.5 dp gap converted to pixels between items.
        gameRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        gameRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(0.5f)));
        ((SimpleItemAnimator)gameRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        presenter.initGameAdapter();
    }
    private void setupBanner() {
        int dp = 190;
        // Converts 190 dp to pixels for the transformer: at density 3.0 this gives 570 px, and at
        // 2.0 it gives 380 px.
        int setHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, getResources().getDisplayMetrics());
        ScaleTransformer scaleTransformer = new ScaleTransformer(setHeight, 0.15f);
        gameHomeBanner.setPageTransformer(false, scaleTransformer);
        gameHomeBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                if(presenter != null) {
                    // Each page change is passed to the presenter with the new page index.
                    presenter.onStatusChanged(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });
        gameHomeBanner.setImageLoader(new UrlBannerItem())
                .setOnItemClickListener(new BannerSelectListener() {
                    @Override
                    public void onBannerClick(int position) {
                        presenter.onBannerClick(position);
                    }
                }).setAutoPlayInterval(5000).start();
        // Banner data is requested only after the loader, click listener and auto-play have been
        // set.
        presenter.loadBanners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == adRequestCode && resultCode == adResultCode && pendingAd != null) {
            // pendingAd is set by showAd before the ad screen is launched; it is null when this
            // fragment was recreated in the meantime.
            handleAdResult(pendingAd.getId());
            // Continues to the ad's target through the timed interstitial and passes the ad id
            // along.
            openEntranceWithId(pendingAd.getOpType(), pendingAd.getGameType(), pendingAd.getFeedId(), pendingAd.getLink(), pendingAd.getLinkName(), pendingAd.getId());
        }
    }

    @Override
    public void showAd(AdLocalItem ad) {
        // A null ad is ignored. pendingAd is stored before the launch so that onActivityResult can
        // find it.
        if(ad != null) {
            pendingAd = ad;
            Intent intent = new Intent(getActivity(), WeloveAdActivity.class);
            intent.putExtra("adPath", ad.getLocalPath());
            startActivityForResult(intent, adRequestCode);
        }
    }

    @Override
    public void setBannerVisible(boolean visible) {
        gameHomeBanner.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showBanners(List<String> fileList) {
        gameHomeBanner.update(fileList);
    }

    public void refreshGame2PushStatus(){
        // The type-2 entry is looked up once, before the query, and captured as final for the
        // callback. A null entry means neither the flag nor the redraw changes.
        final EntranceItem entrance = getGameEntry(2);
        // With the house badge off, the flag is cleared at once and no counts are queried.
        if (BadgeDisplayManager.getInstance().isHouseBadge()){
            List<PushCache.PushQuery> queryList = new ArrayList<>(1);
            PushCache.PushQuery pushQuery = new PushCache.PushQuery();
            // Sums the source-1 push counts from start id 14005 to end id 14006.
            pushQuery.setSourceId(1);
            pushQuery.setStartId(14005);
            pushQuery.setEndId(14006);
            queryList.add(pushQuery);

            PushCache.getInstance().sumCounts(queryList, new ResultCallback() {
                @Override
                public void returnResult(Object object) {
                    onSummed((PushCache.PushCount)object);
                }

                public void onSummed(PushCache.PushCount f) {
                    // A sum above zero sets the sign flag and zero or less clears it. Both
                    // branches ask the presenter to redraw the grid.
                    if (f.getCount() > 0){
                        if (entrance != null) {
                            entrance.setSignFlag(true);
                            presenter.updateGameStatus();
                        }
                    }else {
                        if (entrance != null) {
                            entrance.setSignFlag(false);
                            presenter.updateGameStatus();
                        }
                    }
                }
            });
        }else {
            if (entrance != null) {
                entrance.setSignFlag(false);
                presenter.updateGameStatus();
            }
        }
    }

    public void refreshGame1PushStatus(){
        // 虚拟树游戏入口新消息提示刷新
        final EntranceItem entrance = getGameEntry(1);
        if (BadgeDisplayManager.getInstance().isLoveTreeBadge()) {
            List<PushCache.PushQuery> queryList = new ArrayList<>(1);
            PushCache.PushQuery pushQuery = new PushCache.PushQuery();
            pushQuery.setSourceId(1);
            pushQuery.setStartId(13008);
            pushQuery.setEndId(13010);
            queryList.add(pushQuery);
            PushCache.getInstance().sumCounts(queryList, new ResultCallback() {
                @Override
                public void returnResult(Object object) {
                    onSummed((PushCache.PushCount)object);
                }

                public void onSummed(PushCache.PushCount f) {
                    if (f.getCount() > 0) {
                        // 提示有新消息
                        if (entrance != null) {
                            entrance.setSignFlag(true);
                            presenter.updateGameStatus();
                        }
                    } else {
                        // 新消息已读或无新消息，取消提示
                        if (entrance != null) {
                            entrance.setSignFlag(false);
                            presenter.updateGameStatus();
                        }
                    }
                }
            });
        } else {
            if (entrance != null){
                entrance.setSignFlag(false);
                presenter.updateGameStatus();
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Overriding this gives every launch from the fragment, the ad screen included, the no-op
        // enter and exit transition.
        this.getActivity().overridePendingTransition(R.anim.activity_transition_none, R.anim.activity_transition_none);
    }

    public void refreshGame12PushStatus(){
        // Same pattern as the type-2 entry, but driven by the farm badge and the ids 27014 to
        // 27015.
        final EntranceItem entrance = getGameEntry(12);
        if (BadgeDisplayManager.getInstance().isFarmBadge()){
            List<PushCache.PushQuery> queryList = new ArrayList<>(1);
            PushCache.PushQuery pushQuery = new PushCache.PushQuery();
            pushQuery.setSourceId(1);
            pushQuery.setStartId(27014);
            pushQuery.setEndId(27015);
            queryList.add(pushQuery);

            PushCache.getInstance().sumCounts(queryList, new ResultCallback() {
                @Override
                public void returnResult(Object object) {
                    onSummed((PushCache.PushCount)object);
                }

                public void onSummed(PushCache.PushCount f) {
                    if (f.getCount() > 0){
                        if (entrance != null) {
                            entrance.setSignFlag(true);
                            presenter.updateGameStatus();
                        }
                    }else {
                        if (entrance != null) {
                            entrance.setSignFlag(false);
                            presenter.updateGameStatus();
                        }
                    }
                }
            });
        }else {
            if (entrance != null) {
                entrance.setSignFlag(false);
                presenter.updateGameStatus();
            }
        }
    }

    public void refreshGame8PushStatus() {
        final EntranceItem entrance = getGameEntry(8);
        // Unlike the other three entries, this one sets a notify count of 1 or 0 instead of the
        // sign flag. It does not call updateGameStatus; it hands the entry to the presenter
        // through attachView.
        if (BadgeDisplayManager.getInstance().isPetBadge()){
            List<PushCache.PushQuery> queryList = new ArrayList<>(1);
            PushCache.PushQuery pushQuery = new PushCache.PushQuery();
            pushQuery.setSourceId(1);
            pushQuery.setStartId(14400);
            pushQuery.setEndId(14999);
            queryList.add(pushQuery);

            PushCache.getInstance().sumCounts(queryList, new ResultCallback() {
                // The callback looks the entry up again into its own field, which shadows the
                // outer entrance.
                EntranceItem entrance = getGameEntry(8);

                @Override
                public void returnResult(Object object) {
                    onSummed((PushCache.PushCount)object);
                }

                public void onSummed(PushCache.PushCount f) {
                    if (f.getCount() > 0){
                        if (entrance != null) {
                            entrance.setNotifyCount(1);
                        }
                    }else {
                        if (entrance != null) {
                            entrance.setNotifyCount(0);
                        }
                    }
                }
            });
        }else {
            if (entrance != null) {
                entrance.setNotifyCount(0);
            }
        }
        // Runs right after sumCounts is issued, with the entry as it is at that moment.
        attachView(entrance);
    }

    public void showEntrances(ArrayList<Entrance> entrances) {
        presenter.onEntrancesReceived(entrances);
    }

    public EntranceItem getGameEntry(int type) {
        return presenter.findGameItem(type);
    }

    public void attachView(EntranceItem entrance) {
        presenter.onGameItemChanged(entrance);
    }

    public void handleAdResult(long id) {
        try {
            cancelPendingTimer();
            // Records one more view of this placement-3 ad: with no stored info the count becomes
            // 1, and a stored count of 2 becomes 3. The time is saved as now.
            AdDisplayInfo adDisplayInfo = AdLocalSettings.getInstance().getAdDisplayInfoById(3, id);
            AdLocalSettings.getInstance().updateAdDisplayInfo(3, id, adDisplayInfo == null ? 1 : adDisplayInfo.getShowCount() + 1, System.currentTimeMillis());
            ((MainCoverActivity) getActivity()).getSupportActionBar().show();
            adPlacementType = 3;
        } catch(Exception e) {
            Log.d("MainGameFragment", "maybe current page is destroy");
        }
    }

    private void cancelPendingTimer() {
        if(pendingTimer != null) {
            // cancel(true) also interrupts a running task. The field is cleared, so a second call
            // does nothing.
            pendingTimer.cancel(true);
            pendingTimer = null;
        }
    }

    public AnimatorSet startScaleAnimation(int duration, View view, float from, float to){

        scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", from, to);
        // A repeat count of -1 repeats forever, and REVERSE makes each run grow and then shrink
        // back.
        scaleXAnimator.setRepeatCount(-1);
        scaleXAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scaleXAnimator.setInterpolator(new DecelerateInterpolator(2));

        scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", from, to);
        scaleYAnimator.setRepeatCount(-1);
        scaleYAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scaleYAnimator.setInterpolator(new DecelerateInterpolator(2));

        animatorSet = new AnimatorSet();
        // AnimatorSet passes its duration and interpolator down to its children, so from onStart
        // both axes run for 1000 ms with linear timing.
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(scaleXAnimator,scaleYAnimator);
        // The set is returned without being started, so the caller must call start.
        return animatorSet;
    }

    @Override
    public void showGameAdapter(ABGameItemAdapter adapter) {
        gameRecyclerView.setAdapter(adapter);
    }

    @Override
    public void showErrorCode(int errorCode) {
        ResourceUtil.apiRequestFailedDialog(errorCode, getActivity());
    }

    @Override
    public void showNoNetwork() {
        SimplePromptDialogFragment simplePromptDialogFragment = new SimplePromptDialogFragment();
        String noNetAndNoResDialogText = getResources().getString(R.string.str_game_tree_no_net_and_no_res);
        simplePromptDialogFragment.setContext(noNetAndNoResDialogText);
        simplePromptDialogFragment.show(getFragmentManager(), "noNetAndNoResDialog");
    }

    @Override
    public void showNotWifiDialog() {
        SimpleConfirmDialogFragment simpleConfirmDialogFragment = new SimpleConfirmDialogFragment();
        String downloadResConfirmDialogText = getResources().getString(R.string.str_confirm_download);
        String downloadResCancelDialogText = getResources().getString(R.string.str_cancel);
        // Strips format placeholders such as "%1$s" or "%d", because the text is shown without
        // arguments.
        String tips = ResourceUtil.getStr(R.string.game_res_error_tips_nowifi).replaceAll("%[$\\da-z]+","");
        simpleConfirmDialogFragment.setOkText(downloadResConfirmDialogText);//download
        simpleConfirmDialogFragment.setCancelText(downloadResCancelDialogText);//cancel
        simpleConfirmDialogFragment.setContext(tips);
        simpleConfirmDialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object object, int position) {
                // Confirming opens the tree screen through the application context. Cancelling
                // only closes the dialog.
                TreeActivity.launchActivity(AppContextHolder.getInstance().getContext());
            }

            @Override
            public void onCancel(Object object, int position) {

            }
        });
        simpleConfirmDialogFragment.show(getFragmentManager(), "downloadResConfirmDialog");
    }

    @Override
    public void openWebUrl(String url) {
        Intent i = new Intent(getContext(), CommonWebviewActivity.class);
        // The page title is the app name. The typed variant below sends the shop web type instead
        // of a title.
        i.putExtra("TITLE", this.getString(R.string.app_name));
        i.putExtra("WEB_URL", url);
        startActivity(i);
    }

    @Override
    public void openWebUrlTyped(String url) {
        Intent i = new Intent(getContext(), CommonWebviewActivity.class);
        i.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_SHOP);
        i.putExtra("WEB_URL", url);
        startActivity(i);
    }

    @Override
    public void openBannerLink(int opType, int gameType, long feedId, String link, String linkName) {
        presenter.showAdInterstitial(getActivity(), opType, gameType, feedId, link, linkName);
    }
    public void openEntranceWithId(int opType, int gameType, long feedId, String link, String linkName, long adId) {
        // Differs from openBannerLink only in the timed presenter call and the ad id it carries.
        presenter.showAdInterstitialTimed(getActivity(), opType, gameType, feedId, link, linkName, adId);
    }

    @Override
    public void stopGameTimer(ABGameItemAdapter adapter) {
        adapter.stopTimer();
    }

    @Override
    public void openMiniProgram(final String miniProgramPath) {
        SimpleConfirmDialogFragment dialogFragment = new SimpleConfirmDialogFragment();
        dialogFragment.setOkText(ResourceUtil.getStr(R.string.str_will_open_wechat_confirm));
        dialogFragment.setContext(ResourceUtil.getStr(R.string.str_will_open_wechat));
        dialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object object, int position) {
                ShareManager.getInstance().launchMiniProgram(miniProgramPath);
            }

            @Override
            public void onCancel(Object object, int position) {

            }
        });
        // Confirming launches the given mini program path through ShareManager.
        dialogFragment.showDialog(getFragmentManager());
    }
}
