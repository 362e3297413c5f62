/*
 * Lists what the home cover page and its presenter exchange. The presenter loads home data, the
 * index page, weather, location and push badges, keeps badges and counts fresh, and handles page
 * resume and video downloads. The view shows badges as a count, a dot or nothing, along with
 * avatars, together days, ads, pops and surprise video progress. The view also hands out its
 * activity and fragment manager so the presenter can start screens and dialogs.
 */
package com.talvotro.welove.mvp.maincover.cover;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.model.receive.geo.Weather;
import com.talvotro.welove.mvp.base.BaseView;
import com.talvotro.welove.rxapi.cover.model.PopList;
import com.talvotro.welove.rxapi.cover.response.IndexpageInfoResult;
import com.talvotro.welove.rxapi.miss.response.MissYouDataResult;

/**
 * 首页封面：封面页与其 presenter 之间的约定
 */
public interface MainCoverContract {

    /**
     * 交给封面页的 presenter
     */
    interface Presenter {

    }

    /**
     * Extends the empty Presenter, so a CoverPresenter can be passed to bindPresenter.
     */
    interface CoverPresenter extends Presenter {

        void loadHomeData();

        void fetchSurprise(int fromLover);

        void loadIndexPage();

        void loadSpaceInfo();

        void refreshTimelineBadge();

        void notifyViewPrepared();

        void loadGeoWeather();

        void initLocationClient();

        void refreshAnniBadge();

        void refreshDynamicBadge();

        void refreshMissAnim();

        void refreshCoupleNames();

        void refreshCoinCount();

        void subscribeSpacePush17002();

        /**
         * The only presenter method that returns data: it takes a Weather and returns a Weather
         * instead of pushing a result to the view.
         */
        Weather normalizeWeather(Weather weather);

        void loadPushBadges();

        void loadPushBadgesBatch();

        void loadPushStatus();

        void onPageResume(boolean loginError);

        void openPersonalInfo(Activity activity, ActivityOptionsCompat optionsCompat);

        void subscribeSpacePush22001();

        void downloadVideo(String videoUrl, String cid);

        void reportDiversionExposure();
    }

    interface CoverView extends BaseView<Object> {

        FragmentActivity getActivity();

        FragmentManager getFragmentManager();

        /**
         * Takes the base Presenter type, so the view must cast it to reach CoverPresenter methods.
         */
        void bindPresenter(Presenter presenter);

        void showAnniBadgeDot();

        void hideAnniBadge();

        void notifySurprisePrepared(String videoFilePath);

        boolean isMissYouShown();

        void showNewDynamicCount(int number);

        void showDynamicBadge(int number);

        void showMissAnim(int loverHasMissed);

        void setRecommendVisible(boolean popListVisible);

        /**
         * Unlike the other show methods, this one returns a boolean that the presenter can check.
         */
        boolean showPop(PopList popList, Bitmap previewImage);

        /**
         * Besides this method, the timeline badge has a dot, a count and a hide form. Check-in and
         * anniversary badges follow the same count, dot or hide pattern.
         */
        void showTimelineBadge(int timelineLavBadge);

        void hideCheckInBadge();

        void showSurpriseCount(int totalCount);

        void showTimelineBadgeDot();

        void showTimelineBadgeCount(int timelineUnreadBadge);

        void showAnniBadge(int anniversaryCount);

        void hideTimelineBadge();

        void showMissYouData(MissYouDataResult missYouDataResult);

        void showQqGiftEntry();

        void showMyAvatar(String userName);

        void showPeerAvatar(String userName);

        void showTogetherDays(int days);

        void refreshCover();

        void showAds(IndexpageInfoResult.Ads ads);

        void dismissDownloadDialog();

        void hideSurprise(boolean hideClockin);

        void showVideoDownloadProgress(int progress);

        void showCheckInBadge(int number);

        void showCheckInBadgeDot();
    }
}
