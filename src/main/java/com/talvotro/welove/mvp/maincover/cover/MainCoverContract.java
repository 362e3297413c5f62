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

    interface CoverPresenter extends Presenter {

        void loadHomeData();

        void fetchSurprise(int fromLover);

        void loadIndexPage();

        void loadSpaceInfo();

        void refreshFirstCount();

        void notifyViewPrepared();

        void loadGeoWeather();

        void initLocationClient();

        void refreshSecondCount();

        void refreshThirdCount();

        void refreshFourthCount();

        void refreshCoupleNames();

        void refreshCoinCount();

        void subscribeSpacePush17002();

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

        void bindPresenter(Presenter presenter);

        void hideRecommend();

        void hideAnniBadge();

        void showRemindText(String currentRemindText);

        boolean isMissYouShown();

        void showAnniversaryDays(int number);

        void showDynamicBadge(int number);

        void showMissAnim(int loverHasMissed);

        void setRecommendVisible(boolean popListVisible);

        boolean showPop(PopList popList, Bitmap previewImage);

        void showTimelineBadge(int timelineLavBadge);

        void playSurpriseAnimation();

        void showSurpriseCount(int totalCount);

        void stopDynamicAnimation();

        void showTimelineBadgeCount(int timelineUnreadBadge);

        void showAnniBadge(int anniversaryCount);

        void showCoverRecommend();

        void showMissYouData(MissYouDataResult missYouDataResult);

        void startMissYouAnimation();

        void showDynamicTip(String headPic);

        void showWeTogetherText(String headPic);

        void showCheckInBadge(int checkInBadge);

        void refreshCover();

        void showAds(IndexpageInfoResult.Ads ads);

        void hideSurprise();

        void hideSurprise(boolean hideClockin);

        void showCheckInBadgeCount(int totalCount);

        void showCheckInDays(int videoCount);

        void hideSurpriseCheckIn();
    }
}
