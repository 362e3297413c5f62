/*
 * Drives the game page. Entrances come from a JSON cache and are rebuilt into EntranceItem objects
 * in items, the list handed to the adapter. Banners are shown from cache first and again after a
 * network refresh. onStatusChanged records the visible banner so onBannerClick can fall back to
 * it. openEntrance routes a tapped entrance to a web page, a mini program, the shop, or through
 * showAdInterstitial to the tree game or an ad target. initAds must run before onAdRequested can
 * show an ad; ad targets create an AdManager on demand.
 */
package com.talvotro.welove.mvp.maingame;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvotro.welove.R;
import com.talvotro.welove.ad.AdManager;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.games.ABGameItemAdapter;
import com.talvotro.welove.games.EntranceItem;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.model.receive.GameBanner;
import com.talvotro.welove.model.receive.GameBannerReceive;
import com.talvotro.welove.model.receive.game.Entrance;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.rxapi.cover.model.EntrancesReceive;
import com.talvotro.welove.shop.ShopHomeActivity;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏页的 presenter：入口列表（由首页请求并缓存）、banner、插屏广告和入口的跳转
 */
public class MainGamePresenter implements MainGameContract.MainGameActions {

    private static final String TAG = "MainGamePresenter";
    /** 游戏页插屏广告的位置 */
    private static final int AD_POS = 3;
    /** 签到动画的间隔 */
    private static final long SIGN_ANIMATION_PERIOD = 3000L;

    private final MainGameContract.MainGameView view;
    private AdManager adManager;
    /**
     * Null until initGameAdapter runs. Methods that notify it check for null, so entrance updates
     * before then only change items.
     */
    private ABGameItemAdapter adapter;
    /**
     * Passed to the adapter's constructor and setItems, and refilled in place by
     * onEntrancesReceived.
     */
    private final List<EntranceItem> items = new ArrayList<>();
    /**
     * Kept in the same order as the image URLs sent to the view, so a banner position indexes this
     * list directly.
     */
    private final List<GameBanner> banners = new ArrayList<>();
    /**
     * The last position from onStatusChanged; it is 0 until the view reports one.
     */
    private int currentBanner;

    public MainGamePresenter(MainGameContract.MainGameView view) {
        this.view = view;
        // Registers itself on the view, so the view has its presenter as soon as construction
        // ends.
        view.setPresenter(this);
    }

    public static MainGamePresenter create(MainGameContract.MainGameView view) {
        return new MainGamePresenter(view);
    }

    @Override
    public void initAds() {
        adManager = new AdManager(AppContextHolder.getInstance().getContext());
        // Starts fetching ads for AD_POS; onAdRequested later reads whatever is ready.
        adManager.pullAdInfo(1, AD_POS);
    }

    @Override
    public void onAdRequested() {
        if (adManager != null) {
            // Does nothing before initAds, since adManager is null then.
            view.showAd(adManager.getAd4Display(AD_POS));
        }
    }

    /**
     * 入口由首页请求并缓存，这里先用缓存；新的结果经 MainGameFragment.showEntrances 到达
     */
    @Override
    public void loadEntrances() {
        String entrancesJson = UserCachePrefs.getInstance().getEntrancesJson();
        // With no cache, items keep what they hold; a parse failure is logged and likewise leaves
        // items unchanged.
        if (TextUtils.isEmpty(entrancesJson)) {
            return;
        }
        try {
            EntrancesReceive entrances = new Gson().fromJson(entrancesJson, EntrancesReceive.class);
            if (entrances != null && entrances.getEntrances() != null) {
                // Copied into an ArrayList because onEntrancesReceived takes that type.
                onEntrancesReceived(new ArrayList<>(entrances.getEntrances()));
            }
        } catch (Exception e) {
            WeloveLog.e(TAG, e);
        }
    }

    @Override
    public void initGameAdapter() {
        adapter = new ABGameItemAdapter(items);
        adapter.setOnItemClickListener((itemView, item) -> openEntrance(item));
        view.showGameAdapter(adapter);
    }

    @Override
    public void stopGameTimer() {
        if (adapter != null) {
            view.stopGameTimer(adapter);
        }
    }

    @Override
    public void onEntrancesReceived(ArrayList<Entrance> entrances) {
        List<EntranceItem> newItems = new ArrayList<>();
        if (entrances != null) {
            for (Entrance entrance : entrances) {
                EntranceItem item = new EntranceItem();
                item.setModuleId(entrance.getModule_id());
                item.setName(entrance.getName());
                item.setType(entrance.getType());
                item.setEntranceUrl(entrance.getEntrance_url());
                item.setLogoUrl(entrance.getLogo_url());
                // 保留旧入口上的角标状态
                EntranceItem old = findGameItem(entrance.getModule_id());
                if (old != null) {
                    item.setSignFlag(old.isSignFlag());
                    item.setNotifyCount(old.getNotifyCount());
                }
                // Every item gets these same three values, whatever the server sent.
                item.setSortOrder(R.drawable.game_item_sign);
                item.setCreateTime(0);
                item.setUpdateTime(SIGN_ANIMATION_PERIOD);
                newItems.add(item);
            }
        }
        // Refilled in place, so anything holding this list sees the new entries; setItems below
        // passes it to the adapter again.
        items.clear();
        items.addAll(newItems);
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public EntranceItem findGameItem(int type) {
        // A linear scan that returns the first item with a matching module id, or null.
        for (EntranceItem item : items) {
            if (item.getModuleId() == type) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onGameItemChanged(EntranceItem entrance) {
        // indexOf uses equals, so an entrance no longer in items (for example, one replaced by
        // onEntrancesReceived) triggers no refresh.
        int index = items.indexOf(entrance);
        if (adapter != null && index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void updateGameStatus() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadBanners() {
        // Cache first, so banners appear without waiting for the network.
        showBanners(UserCachePrefs.getInstance().getGameBannerJson());
        ApiClient apiClient = new ApiClient();
        apiClient.setListener(new RequestCallback() {
            @Override
            public void onRequestSucceed(BaseReceive baseReceive, int code, Object context) {
                // 结果与缓存不同时才会回调，新的 json 已写入缓存
                showBanners(UserCachePrefs.getInstance().getGameBannerJson());
            }

            @Override
            public void onRequestFailed(BaseReceive baseReceive, int code, Object context) {
                // An error appears only when no banners are loaded and a reply exists; a failure
                // while cached banners are shown stays silent.
                if (baseReceive != null && banners.isEmpty()) {
                    view.showErrorCode(baseReceive.getResult());
                }
            }

            // Losing the network is ignored, and any cached banners stay visible.
            @Override
            public void onNetworkUnavailable(int code, int networkType, Object context) {
            }
        });
        apiClient.getGameBanner();
    }

    private void showBanners(String bannerJson) {
        // Empty JSON hides the banner area and leaves the banners list as it was.
        if (TextUtils.isEmpty(bannerJson)) {
            view.setBannerVisible(false);
            return;
        }
        // If fromJson throws, clear is never reached, so the previous banners are shown again.
        try {
            GameBannerReceive receive = new Gson().fromJson(bannerJson, GameBannerReceive.class);
            banners.clear();
            if (receive != null && receive.getBanners() != null) {
                banners.addAll(receive.getBanners());
            }
        } catch (Exception e) {
            WeloveLog.e(TAG, e);
        }
        List<String> imageUrls = new ArrayList<>();
        for (GameBanner banner : banners) {
            // A banner with a null image URL is still added, which keeps URL positions aligned
            // with banners.
            imageUrls.add(banner.getImgUrl());
        }
        view.setBannerVisible(!imageUrls.isEmpty());
        if (!imageUrls.isEmpty()) {
            view.showBanners(imageUrls);
        }
    }

    @Override
    public void onStatusChanged(int position) {
        currentBanner = position;
    }

    @Override
    public void onBannerClick(int position) {
        // Out-of-range positions fall back to the last reported banner. For example, with 3
        // banners, position 5 and currentBanner 1, banner 1 opens; if both are out of range,
        // nothing happens.
        if (position < 0 || position >= banners.size()) {
            position = currentBanner;
        }
        if (position >= 0 && position < banners.size()) {
            GameBanner banner = banners.get(position);
            view.openBannerLink(banner.getOpType(), banner.getGameType(), banner.getFeedId(), banner.getLink(), banner.getLinkName());
        }
    }

    @Override
    public void showAdInterstitial(Activity activity, int opType, int gameType, long feedId, String link, String linkName) {
        if (activity == null) {
            return;
        }
        // Op type 1 with game type 1 is the tree game, which checks local resources instead of
        // going through AdManager. openEntrance reaches this branch for a non-web entrance with
        // module id 1.
        if (opType == 1 && gameType == 1) {
            openTreeGame();
        } else {
            adManager(activity).openAdTarget(activity, opType, gameType, feedId, link, linkName);
        }
    }

    /**
     * 看完插屏广告（adId）后打开广告的目标
     */
    @Override
    public void showAdInterstitialTimed(Activity activity, int opType, int gameType, long feedId, String link, String linkName, long adId) {
        WeloveLog.d(TAG, "open target of ad " + adId);
        showAdInterstitial(activity, opType, gameType, feedId, link, linkName);
    }

    /**
     * Reuses the AdManager from initAds when there is one; otherwise it creates one bound to this
     * activity and keeps it.
     */
    private AdManager adManager(Activity activity) {
        if (adManager == null) {
            adManager = new AdManager(activity);
        }
        return adManager;
    }

    /**
     * 入口：type 1 为网页，type 0 按 moduleId 打开游戏或页面
     */
    private void openEntrance(EntranceItem item) {
        String url = item.getEntranceUrl();
        // The type is checked first, so a type-1 entrance with module id 6 or 10001 still opens as
        // a web page.
        if (item.getType() == 1) {
            if (item.getModuleId() == 13) {
                view.openWebUrlTyped(url);
            } else {
                view.openWebUrl(url);
            }
        } else if (item.getModuleId() == 10001) {
            // The entrance URL is passed as the mini program path.
            view.openMiniProgram(url);
        } else if (item.getModuleId() == 6) {
            // 商城：系统消息的模块 6 也打开它，广告目标里没有
            ShopHomeActivity.launchActivity(view.getActivity());
        } else {
            // Any other module id becomes the game type, with op type 1 and feed id 0.
            showAdInterstitial(view.getActivity(), 1, item.getModuleId(), 0, url, item.getName());
        }
    }

    /**
     * 果树游戏需要本地资源；没有资源时，无网提示，非 wifi 先确认下载
     */
    private void openTreeGame() {
        // Resources count as present if either of the two file names exists under the tree
        // directory.
        boolean resExists = DiskUtil.isDataFileExists(AppContextHolder.getInstance().getContext(),
                File.separator + "tree", "love-tree", ".pack")
                || DiskUtil.isDataFileExists(AppContextHolder.getInstance().getContext(),
                File.separator + "tree", "love-tree_pack", "");
        // Storage is checked before resources, so without external storage the game never opens,
        // even when resources exist.
        if (!DiskUtil.isExternalStorageAvailable()) {
            ResourceUtil.showMsg(com.talvotro.welove.R.string.sdcard_not_exist_unable_tree_game);
        } else if (resExists) {
            // With resources present, the game opens without any network check.
            TreeActivity.launchActivity(AppContextHolder.getInstance().getContext());
        } else if (!NetworkUtil.isConnectionAvailable()) {
            view.showNoNetwork();
        } else if (!NetworkUtil.isWifiAvailable(AppContextHolder.getInstance().getContext())) {
            view.showNotWifiDialog();
        } else {
            // On wifi the game opens directly without asking.
            TreeActivity.launchActivity(AppContextHolder.getInstance().getContext());
        }
    }
}
