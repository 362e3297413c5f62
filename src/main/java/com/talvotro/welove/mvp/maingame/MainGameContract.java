/*
 * Defines how the game page and MainGamePresenter talk. The presenter loads ads, cached entrances
 * and banners, tracks the visible banner and decides where a tap goes. The view displays content
 * and navigates to web pages, mini programs, banner links and the tree game prompts. The presenter
 * builds the entrance adapter and hands it to the view, which also stops its timer.
 */
package com.talvotro.welove.mvp.maingame;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.talvotro.welove.ad.AdLocalItem;
import com.talvotro.welove.games.ABGameItemAdapter;
import com.talvotro.welove.games.EntranceItem;
import com.talvotro.welove.model.receive.game.Entrance;
import com.talvotro.welove.mvp.base.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏页：页面与其 presenter 之间的约定
 */
public interface MainGameContract {

    interface MainGameActions {

        void initAds();

        void onAdRequested();

        void loadEntrances();

        void initGameAdapter();

        void stopGameTimer();

        void loadBanners();

        void onStatusChanged(int position);

        void onBannerClick(int position);

        void updateGameStatus();

        void onEntrancesReceived(ArrayList<Entrance> entrances);

        /**
         * Despite the parameter name, MainGamePresenter matches this value against each item's
         * module id.
         */
        EntranceItem findGameItem(int type);

        void onGameItemChanged(EntranceItem entrance);

        void showAdInterstitial(Activity activity, int opType, int gameType, long feedId, String link, String linkName);

        /**
         * Same as showAdInterstitial with adId added, which MainGamePresenter only logs.
         */
        void showAdInterstitialTimed(Activity activity, int opType, int gameType, long feedId, String link, String linkName, long adId);
    }

    interface MainGameView extends BaseView<Object> {

        FragmentActivity getActivity();

        void showAd(AdLocalItem ad);

        void setBannerVisible(boolean visible);

        void showBanners(List<String> fileList);

        void startActivityForResult(Intent intent, int requestCode);

        void showGameAdapter(ABGameItemAdapter adapter);

        void stopGameTimer(ABGameItemAdapter adapter);

        void showErrorCode(int errorCode);

        void showNoNetwork();

        void showNotWifiDialog();

        void openWebUrl(String url);

        void openWebUrlTyped(String url);

        /**
         * Its arguments are the fields of one banner, passed on by onBannerClick.
         */
        void openBannerLink(int opType, int gameType, long feedId, String link, String linkName);

        void openMiniProgram(String miniProgramPath);
    }
}
