/*
 * Drives the main cover screen: it fills the view from locally cached user and space data, then
 * refreshes that data over the network and writes the results back into the UserSpaceData,
 * UserCachePrefs and UserLocalSettings singletons before telling the view to redraw. Each request
 * is built with one of the ApiSubscriber listeners held in fields or created inline and submitted
 * through RequestExecutor; the listener's onNext does the parsing and storing. A popup chain runs
 * QQ gifts, then festival pops, then the surprise check, and a found surprise leads to a video
 * download, file move and playback. Location, weather, festival and resume work is throttled by
 * stored timestamps, and push badge counts are read from PushCache by source and id range.
 * initLocationClient must run before loadGeoWeather, because loadGeoWeather dereferences
 * locationClient without a null check.
 */
package com.talvotro.welove.mvp.maincover.cover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mars.xlog.Log;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.lib.imageloader.config.SingleConfig;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.dialog.QQGiftGetDialog;
import com.talvotro.welove.emotion.tools.BinaryDataDownloader;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.geo.Weather;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.mvp.maincover.surprise.model.SurpriseInfo;
import com.talvotro.welove.mvp.maincover.surprise.request.SurpriseExistRequest;
import com.talvotro.welove.mvp.maincover.surprise.request.SurpriseViewRequest;
import com.talvotro.welove.mvp.maincover.userinfo.PersonalInfoActivity;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.register.SpaceInfoSaver;
import com.talvotro.welove.rxapi.cover.model.PopList;
import com.talvotro.welove.rxapi.cover.request.FestivalInfoReq;
import com.talvotro.welove.rxapi.cover.request.GeoLocationReq;
import com.talvotro.welove.rxapi.cover.request.GeoWeathersReq;
import com.talvotro.welove.rxapi.cover.request.IndexpageInfoReq;
import com.talvotro.welove.rxapi.cover.request.QQGiftInfoReq;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.FestivalInfoResult;
import com.talvotro.welove.rxapi.cover.response.GeoWeathersResult;
import com.talvotro.welove.rxapi.cover.response.IndexpageInfoResult;
import com.talvotro.welove.rxapi.cover.response.QQGiftInfoResult;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxapi.miss.request.GetOpenIdReq;
import com.talvotro.welove.rxapi.miss.request.MissDataReq;
import com.talvotro.welove.rxapi.miss.response.GetOpenIdResult;
import com.talvotro.welove.rxapi.miss.response.MissYouDataResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.model.BaseResponse;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.KibanaUserInfo;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TopicBean;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页封面 Presenter：负责数据加载、刷新、缓存以及状态控制
 */
public class CoverPresenter implements AMapLocationListener, BinaryDataDownloader.DownloadStatusListener, MainCoverContract.CoverPresenter {

    /**
     * Set once in the constructor; many methods check it for null, but loadSpaceInfo,
     * loadGeoWeather, fetchSurprise and refreshCoinCount use it directly.
     */
    private MainCoverContract.CoverView view;
    /**
     * Starts false; when true, each throttled pass of onPageResume sends a data_migration
     * "pos_show" report.
     */
    private boolean kibanaMigrationPending = false;

    /**
     * Holds the downloader from the latest downloadVideo call; each call replaces it with a new
     * one.
     */
    private BinaryDataDownloader videoDownloader;
    /**
     * Handles the festival response: chooses the next pop for today from the server list by the
     * per-user shown count, or moves on to the surprise check when there is nothing left to show.
     */
    private ApiSubscriber festivalListener = new ApiSubscriber() {
        @Override
        public void onNext(Object value) {
            handleFestivalInfo((FestivalInfoResult) value);
        }

        public void handleFestivalInfo(FestivalInfoResult value) {
            if (value != null) {
                // A value of 1 means the server's pop set changed, so today's shown count restarts
                // at 0 and the festival timestamp moves to now.
                if (value.getPopChanged() == 1) {
                    //服务端 pop 有变化，重置今天显示 pop 的索引
                    UserLocalSettings.getInstance().setFestivalCount(UserSpaceData.getInstance().getCurUserId(), 0);
                    UserCachePrefs.getInstance().setFestivalShowTime(UserSpaceData.getInstance().getCurUserId(), System.currentTimeMillis());
                }
                //记录本次拉取节日接口的时间
                UserCachePrefs.getInstance().saveFestivalShowTime(UserSpaceData.getInstance().getCurUserId(), System.currentTimeMillis());

                if (value.getPopList() != null) {
                    // 根据今天已显示的索引判断 pop 有没有显示完
                    int popListSize = value.getPopList().size();
                    // The stored count is the number of pops already shown today and doubles as
                    // the index of the next one; for a list of 3 and a count of 1 the pop at index
                    // 1 is offered, and a count of 3 falls through to fetchSurprise(1).
                    final int curIndex = UserLocalSettings.getInstance().getFestivalCount(UserSpaceData.getInstance().getCurUserId());
                    if (curIndex < popListSize) {
                        //说明这一波pop 还没有显示完
                        final PopList popList = value.getPopList().get(curIndex);
                        // Types 1 through 7 show with no picture, type 8 loads its picture first,
                        // and any other type shows nothing and also skips the surprise check.
                        if (popList.getPopType() >= 1 && popList.getPopType() <= 7) {
                            showPop(null, popList, curIndex);

                        } else if (popList.getPopType() == 8) {
                            // With an empty picture URL a type 8 pop is still shown, just without
                            // a bitmap.
                            if (!TextUtils.isEmpty(popList.getPicUrl())) {
                                //先下载图片，再传给 dialog 展示
                                ImageLoader.getInstance().load(popList.getPicUrl())
                                        .asBitmap(new SingleConfig.BitmapListener() {
                                            @Override
                                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                                // Runs only after the bitmap arrives; the
                                                // load-failed and cleared callbacks do nothing, so a
                                                // failed picture leaves the count unchanged and the
                                                // same pop is offered again on the next festival
                                                // response.
                                                showPop(bitmap, popList, curIndex);
                                            }

                                            @Override
                                            public void onLoadStarted(Drawable placeholder) {

                                            }

                                            @Override
                                            public void onLoadFailed(Drawable errorDrawable) {

                                            }

                                            @Override
                                            public void onLoadCleared(Drawable placeholder) {

                                            }
                                        });
                            } else {
                                // 没有图片也展示
                                showPop(null, popList, curIndex);
                            }
                        }
                    } else {
                        //说明显示完了
                        fetchSurprise(1);
                    }

                } else {
                    // pop list 为空，查询小礼物
                    fetchSurprise(1);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    /**
     * Advances the stored count only when the view reports that it actually displayed the pop, so
     * a pop the view declines stays at the same index and is offered again later.
     */
    public void showPop(Bitmap resource, PopList popList, int curIndex) {
        if (view != null && view.showPop(popList, resource)) {
            // 如果 pop 被展示出来了，那么索引 +1
            UserLocalSettings.getInstance().setFestivalCount(UserSpaceData.getInstance().getCurUserId(), curIndex + 1);
        }
    }

    /**
     * Becomes true after the first location fix without an error; later callbacks then never
     * upload a position again for this presenter.
     */
    private boolean locationResolved;
    /**
     * Create time of the last lover surprise that was acted on; a response carrying the same value
     * is ignored, and getRemainTimeText measures from it.
     */
    private long lastSurpriseTime;
    /**
     * Handles the surprise-exists response, branching on callbackObj, which fetchSurprise sets to
     * its fromLover argument just before each request.
     */
    private ApiSubscriber surpriseListener = new ApiSubscriber() {
        @Override
        public void onNext(Object value) {
            handleSurpriseInfo((SurpriseInfo) value);
        }

        public void handleSurpriseInfo(SurpriseInfo value) {
            if (value != null && callbackObj != null) {
                // callbackObj holds a boxed Integer, so equals(1) compares values; any other
                // value, such as 0, takes the branch that only records that a surprise exists.
                if (callbackObj.equals(1)) {
                    // A surprise counts as present only with hasOne equal to 1 and a positive
                    // create time.
                    if (value.getHasOne() == 1 && value.getCreateTime() > 0) {
                        //有小礼物
                        //如果不是之前校验过的
                        if (value.getCreateTime() != lastSurpriseTime) {
                            //如果 missU 的图标显示出来了，那么就需要显示小礼物
                            if (view.isMissYouShown()) {
                                // The time is recorded only while the miss-you icon is visible; if
                                // it is hidden the same surprise is checked again on a later call
                                // instead of being skipped as seen.
                                lastSurpriseTime = value.getCreateTime();

                                //下载小礼物的逻辑
                                Extension extension = Extension.fromString(value.getExtension());
                                // lastSurpriseTime is already updated at this point, so a surprise
                                // whose extension fails to parse or that has no video URL is not
                                // retried.
                                if (extension != null) {
                                    if (!TextUtils.isEmpty(value.getVideoUrl())) {
                                        downloadVideo(value.getVideoUrl(), extension.getCid());
                                    }
                                }

                            }
                        }
                    }
                } else {
                    // Only sets the flag to true; this listener never clears it.
                    if (value.getHasOne() == 1) {
                        UserCachePrefs.getInstance().setSurpriseExist(true);
                    }
                }
            }

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    /**
     * Full space refresh: saves the space, copies counters and user details into UserSpaceData,
     * updates badges and the recommend entry, and finally clears the pending-refresh flag.
     */
    ApiSubscriber<SpaceInfoResult> spaceInfoListener = new ApiSubscriber() {
        @Override
        public void onNext(Object value) {
            handleSpaceInfo((SpaceInfoResult) value);
        }

        public void handleSpaceInfo(SpaceInfoResult value) {
            // The response is used without a null check, so onNext expects a non-null result.
            Space space = value.getSpace();

            // A space id of 0 means there is no space; everything is skipped except clearing the
            // refresh flag and recording the refresh time at the end.
            if (space != null && space.getLoveSpaceId() != 0) {
                SpaceInfoSaver.saveSpaceInfo(value);
                //其中包括了刷新 人名和金币num 的逻辑
                refreshHeaderInfo();

                UserSpaceData.getInstance().setSpaceCoverUrl(space.getCoverUrl());
                UserSpaceData.getInstance().setWishCount(space.getWish());
                UserSpaceData.getInstance().setAnniversaryCount(space.getAnniversary());
                UserSpaceData.getInstance().setTogetherCount(space.getTogether());
                UserSpaceData.getInstance().setOpenSpaceTime(space.getOpenTime());
                UserSpaceData.getInstance().setVerifiedPhone(value.getVerifiedPhone());

                UserSpaceData.getInstance().setChatRecordCount(value.getChatRecord());
                UserSpaceData.getInstance().setGoHomeCount(value.getGoHome());
                UserSpaceData.getInstance().setFarmTimes(value.getFarmTime());
                UserSpaceData.getInstance().setPhotoCount(value.getPhoto());
                UserSpaceData.getInstance().setCareTreeCount(value.getCareTree());
                UserSpaceData.getInstance().setTimelineCount(value.getTimeline());
                UserSpaceData.getInstance().setPunchCount(value.getPunch());

                // getCurUser is dereferenced without a check, so a current user must already exist
                // in UserSpaceData.
                UserSpaceData.getInstance().getCurUser().setBirthday(value.getBirthday());
                if (UserSpaceData.getInstance().getPeerUser() != null) {
                    UserSpaceData.getInstance().getPeerUser().setBirthday(value.getLoverBirthday());
                }

                //刷新签到金币
                view.showTogetherDays(space.getTogether() > 0 ? space.getTogether() : 0);

                // Each entry whose id matches the current user updates the current user; every
                // other entry is written as the peer, so with several other entries the last one
                // wins.
                List<Users> usersList = value.getUsers();
                if (usersList != null) {
                    UserSpaceData.SpaceUser curUser = UserSpaceData.getInstance().getCurUser();

                    for (Users user : usersList) {
                        // The current user is read once before the loop, so the comparison uses
                        // the id held before this response.
                        if (user.getUserId() == curUser.getUserId()) {
                            curUser.setUserName(user.getUserName());
                            curUser.setHeadUrl(user.getHeadurl());
                            curUser.setHeadPhotoId(user.getPhotoId());
                            curUser.setGender(user.getGender());

                            // The cover type is kept only for the current user, and it goes to
                            // settings as the chat background type rather than onto the user
                            // object.
                            SettingsPrefs.getInstance().setChatBackgroundType(user.getCoverType());

                            curUser.setPhoneNumber(user.getPhoneNumber());
                            curUser.setCoverUrl(user.getCoverUrl());

                            UserSpaceData.getInstance().setCurUser(curUser);

                            if (WeloveLog.isLogEnabled()) {
                                WeloveLog.d(
                                        "refresh space info: save current user: user name: " + user.getUserName()
                                                + ", gender: " + user.getGender() + ", cover type: "
                                                + user.getCoverType() + ", head url = " + user.getHeadurl()
                                                + ", phone number: " + user.getPhoneNumber());
                            }

                        } else if (UserSpaceData.getInstance().getLoveSpaceId() > 0) {
                            /**
                             * The local peer user may be null; in that case create a new empty user object.
                             */
                            UserSpaceData.SpaceUser peerUser = UserSpaceData.getInstance().getPeerUser();
                            // An existing peer object is updated in place and stored again; only a
                            // missing one is replaced by a fresh object.
                            if (peerUser == null) {
                                peerUser = new UserSpaceData.SpaceUser();
                            }

                            peerUser.setUserId(user.getUserId());
                            peerUser.setUserName(user.getUserName());
                            peerUser.setHeadUrl(user.getHeadurl());
                            peerUser.setHeadPhotoId(user.getPhotoId());
                            peerUser.setGender(user.getGender());
                            peerUser.setPhoneNumber(user.getPhoneNumber());
                            UserSpaceData.getInstance().setPeerUser(peerUser);

                            if (WeloveLog.isLogEnabled()) {
                                WeloveLog.d("refresh space info: save peer user: user Id: " + user.getUserId()
                                        + ", user name: " + user.getUserName() + ", gender: " + user.getGender()
                                        + ", cover type: " + user.getCoverType() + ", head url = "
                                        + user.getHeadurl() + ", phone number: " + user.getPhoneNumber());
                            }
                        }
                    }

                }
                // These run after all counters are stored, so the badges and the miss-you
                // animation read the new values; each only shows when its count is positive.
                refreshCoinCount();
                refreshTimelineBadge();
                refreshAnniBadge();
                refreshDynamicBadge();
                refreshMissAnim();
                MainCoverActivity mainCoverActivity = (MainCoverActivity) view.getActivity();


                // Both counts are stored per current user, and the recommend entry is visible when
                // their sum is positive, e.g. 0 messages plus 2 records shows it.
                UserLocalSettings.getInstance().setSystemNotify(UserSpaceData.getInstance().getCurUserId(), value.getMsgCnt());
                UserLocalSettings.getInstance().setLoveTrace(UserSpaceData.getInstance().getCurUserId(), value.getRecordCnt());
                view.setRecommendVisible((value.getMsgCnt() + value.getRecordCnt())  > 0 );


                // Adds entries under source 1 with ids 17002 and 22001, the same pairs that
                // subscribeSpacePush17002 and subscribeSpacePush22001 query.
                PushCache.getInstance().addMessage(1, 17002, null);
                PushCache.getInstance().addMessage(1, 22001, null);
            }

            // Runs whether or not the space was valid, so a response with no space still counts as
            // a completed refresh.
            UserCachePrefs.getInstance().setRefreshSpaceInfo(false);
            UserCachePrefs.getInstance().setRefreshSpaceInfoTime(System.currentTimeMillis());

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    /**
     * Lighter refresh used when subscribeSpacePush17002 finds pending entries: it saves the space
     * and its main counters, redraws the cover, and leaves users, badges and the recommend entry
     * untouched.
     */
    ApiSubscriber<SpaceInfoResult> spaceInfoPushListener = new ApiSubscriber() {
        @Override
        public void onNext(Object value) {
            handleSpacePushInfo((SpaceInfoResult) value);
        }

        public void handleSpacePushInfo(SpaceInfoResult value) {
            Space space = value.getSpace();

            if (space != null && space.getLoveSpaceId() != 0) {
                SpaceInfoSaver.saveSpaceInfo(value);
                //其中包括了刷新 人名和金币num 的逻辑
                refreshHeaderInfo();

                UserSpaceData.getInstance().setSpaceCoverUrl(space.getCoverUrl());
                UserSpaceData.getInstance().setWishCount(space.getWish());
                UserSpaceData.getInstance().setAnniversaryCount(space.getAnniversary());
                UserSpaceData.getInstance().setTogetherCount(space.getTogether());
                UserSpaceData.getInstance().setOpenSpaceTime(space.getOpenTime());
                UserSpaceData.getInstance().setTimelineCount(value.getTimeline());
                UserSpaceData.getInstance().setVerifiedPhone(value.getVerifiedPhone());

                //刷新签到金币
                view.showTogetherDays(space.getTogether());

                view.refreshCover();

                PushCache.getInstance().addMessage(1, 17002, null);
                PushCache.getInstance().addMessage(1, 22001, null);
            }

            UserCachePrefs.getInstance().setRefreshSpaceInfo(false);
            UserCachePrefs.getInstance().setRefreshSpaceInfoTime(System.currentTimeMillis());


        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    /**
     * The location upload time is stored only on success, so a failed upload leaves the 90-minute
     * check in onLocationChanged measuring from the previous success.
     */
    private ApiSubscriber geoLocationListener = new ApiSubscriber() {
        @Override
        public void onNext(Object value) {
            //更新服务端地理位置成功 后进行 客户端时间 更新
            UserCachePrefs.getInstance().setLocationUpdateTime(System.currentTimeMillis());
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };
    private ApiSubscriber<BaseResponse> surpriseDetailListener = new ApiSubscriber() {
        @Override
        public void onNext(Object value) {
            handleSurpriseDetail((BaseResponse) value);
        }

        public void handleSurpriseDetail(BaseResponse value) {
            value.getResult();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    /**
     * Caches weather for the current user and the peer as comma-joined text of city, description,
     * temperature and type, matched by user id; entries for any other id are ignored.
     */
    ApiSubscriber geoWeatherListener = new ApiSubscriber() {
        @Override
        public void onNext(Object value) {
            handleGeoWeathers((GeoWeathersResult) value);
        }

        public void handleGeoWeathers(GeoWeathersResult value) {
            List<Weather> weathers = value.getWeathers();
            // The update time that throttles loadGeoWeather is stored only when a weather list
            // came back, so a null list lets the next call request again.
            if (weathers != null) {
                for (Weather weather : weathers) {
                    if (weather.getUserId() == UserSpaceData.getInstance().getCurUserId()) {
                        Weather resultWeather = normalizeWeather(weather);
                        // After normalizeWeather an entry with no data becomes "--,--,-1000,"
                        // followed by its weather type.
                        String weatherText = resultWeather.getCityName() + "," + resultWeather.getWeather() + ","
                                + resultWeather.getTemperature() + "," + resultWeather.getWeatherType();
                        UserCachePrefs.getInstance().setMyWeatherCache(weatherText);
                    } else if (weather.getUserId() == UserSpaceData.getInstance().getPeerUserId()) {
                        Weather resultWeather = normalizeWeather(weather);
                        String weatherText = resultWeather.getCityName() + "," + resultWeather.getWeather() + ","
                                + resultWeather.getTemperature() + "," + resultWeather.getWeatherType();
                        UserCachePrefs.getInstance().setPeerWeatherCache(weatherText);
                    }
                }
                UserCachePrefs.getInstance().setWeatherUpdateTime(System.currentTimeMillis());
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    /**
     * Field initializers, including every listener, have run before bindPresenter, so the view can
     * call back into this presenter straight away.
     */
    public CoverPresenter(MainCoverContract.CoverView view) {
        this.view = view;
        this.view.bindPresenter(this);
    }

    /**
     * 首页初始化加载数据
     */
    @Override
    public void loadHomeData() {
        // 先用本地缓存填充首页
        refreshCoupleNames();
        refreshCoinCount();
        notifyViewPrepared();
        refreshTimelineBadge();
        initLocationClient();
        loadSpaceInfo();
        loadGeoWeather();

        // 获取 openId + MissData，失败时在 onPageResume 中补偿
        ensureLoginToken();
    }

    /**
     * Starts true and is cleared when an openId or miss-you data response arrives; while it stays
     * true, onPageResume calls ensureLoginToken again.
     */
    boolean needOpenId = true;

    /**
     * With a stored openId this goes straight to the miss-you data; otherwise it first requests
     * the openId, saves it under the current platform and then requests the data.
     */
    private void ensureLoginToken() {
        if (!TextUtils.isEmpty(TPTokenStore.getInstance().getOpenId())) {
            fetchMissData();
        } else {
            GetOpenIdReq getOpenIdReq  = new GetOpenIdReq(new ApiSubscriber() {

                @Override
                public void onNext(Object value) {
                    handleOpenId((GetOpenIdResult) value);
                }

                public void handleOpenId(GetOpenIdResult openIdResult) {
                    needOpenId = false;
                    TPTokenStore.getInstance().saveOpenId(TPTokenStore.getInstance().getCurrentPlatform(), openIdResult.getOpenId());
                    fetchMissData();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            }, view.getActivity());

            getOpenIdReq.setUserId(UserSpaceData.getInstance().getCurUserId());
            // The platform string "wechat" maps to id 7 and any other platform to 1.
            getOpenIdReq.setPlatformId(TPTokenStore.getInstance().getCurrentPlatform().equals("wechat") ? 7 : 1);
            RequestExecutor.getInstance().submit(getOpenIdReq);
        }
    }

    private void fetchMissData() {
        MissDataReq missDataReq = new MissDataReq(new ApiSubscriber() {
            @Override
            public void onNext(Object value) {
                handleMissData((MissYouDataResult) value);
            }

            public void handleMissData(MissYouDataResult value) {
                // Clearing the flag here too covers the case where an openId was already stored
                // and only the data request needed retrying.
                needOpenId = false;
                view.showMissYouData(value);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, view.getActivity());
        missDataReq.setOpenId(TPTokenStore.getInstance().getOpenId());
        RequestExecutor.getInstance().submitAsync(missDataReq);
    }

    @Override
    public void fetchSurprise(int fromLover) {
        if (fromLover == 1 && !view.isMissYouShown()) {
            return;
        }

        // One listener serves every call, so the value held in callbackObj when the response
        // arrives decides which branch handles it.
        surpriseListener.callbackObj = fromLover;
        SurpriseExistRequest surpriseExistRequest = new SurpriseExistRequest(surpriseListener, view.getActivity());
        surpriseExistRequest.setFromLover(fromLover);
        RequestExecutor.getInstance().submit(surpriseExistRequest);
    }

    /**
     * Compares now with the important-dialog show time, which this class reads but never writes.
     */
    private boolean isNewDaySinceLastSync() {
        return !DateUtil.isSameDayOfMillis(System.currentTimeMillis(),
                UserCachePrefs.getInstance().getImportantDialogShowTime(UserSpaceData.getInstance().getCurUserId()));
    }

    private boolean isNewDaySinceFestivalCheck() {
        return !DateUtil.isSameDayOfMillis(System.currentTimeMillis(),
                UserCachePrefs.getInstance().getFestivalShowTime(UserSpaceData.getInstance().getCurUserId()));
    }

    /**
     * Today's pop count goes back to 0 only when both the festival timestamp and the
     * important-dialog timestamp are from an earlier day; if either is from today the count is
     * kept.
     */
    private void resetDailyCountIfNeeded() {
        //如果是新的一天
        if (isNewDaySinceFestivalCheck()) {
            if (isNewDaySinceLastSync()) {
                //新的一天，重置当天显示 pop 的索引
                UserLocalSettings.getInstance().setFestivalCount(UserSpaceData.getInstance().getCurUserId(), 0);
            }
        }
    }


    /**
     * Entry to the popup chain: the QQ gift check runs at most once a day, and when it shows no
     * dialog it continues into loadFestivalOrSurprise itself.
     */
    public void loadFestivalInfo() {
        //如果今天还没展示过 QQ 礼包，就拉取 QQ 礼包
        if (!DateUtil.isSameDayOfMillis(UserLocalSettings.getInstance().getQqGiftShowTime(), System.currentTimeMillis())) {
            loadQqGifts(false);
        } else {
            loadFestivalOrSurprise();
        }

    }

    private void loadFestivalOrSurprise() {
        resetDailyCountIfNeeded();

        //如果现在和上次拉取节日接口的时间相差超过 30 min 就拉取节日接口，否则查询小礼物
        if (System.currentTimeMillis() - UserCachePrefs.getInstance().getFestivalShowTime(UserSpaceData.getInstance().getCurUserId()) > 30 * 60 * 1000) {
            FestivalInfoReq festivalInfoReq = new FestivalInfoReq(festivalListener, view.getActivity());
            RequestExecutor.getInstance().submit(festivalInfoReq);
        } else {
            fetchSurprise(1);
        }
    }


    @Override
    public void loadIndexPage() {
        if (view != null) {
            IndexpageInfoReq req = new IndexpageInfoReq(new ApiSubscriber() {
                @Override
                public void onNext(Object value) {
                    handleIndexpageInfo((IndexpageInfoResult) value);
                }

                public void handleIndexpageInfo(IndexpageInfoResult value) {
                    view.showNewDynamicCount(value.getUnreadNum());

                    if (value.getAds() != null && value.getAds().size() > 0) {
                        IndexpageInfoResult.Ads ads = value.getAds().get(0);
                        view.showAds(ads);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            }, view.getActivity());
            RequestExecutor.getInstance().submit(req);
        }
    }

    @Override
    public void loadSpaceInfo() {
        SpaceInfoReq req = new SpaceInfoReq(spaceInfoListener, (RxAppCompatActivity) view.getActivity());
        // The login flag is one-shot: it is sent as 1 and cleared before the request goes out, so
        // only the first space request after login carries it.
        if (UserLocalSettings.getInstance().isLogin(UserSpaceData.getInstance().getCurUserId())) {
            req.setIsLogin(1);
            UserLocalSettings.getInstance().setLogin(UserSpaceData.getInstance().getCurUserId(), false);
        }

        RequestExecutor.getInstance().submit(req);
    }

    @Override
    public void refreshTimelineBadge() {
        if (view != null) {
            int farmTimes = UserSpaceData.getInstance().getFarmTimes();
            if (farmTimes > 0) {
                view.showTimelineBadge(farmTimes);
            }
        }
    }

    @Override
    public void notifyViewPrepared() {
        if (view != null) {
            view.refreshCover();
        }
    }

    @Override
    public void loadGeoWeather() {
        GeoWeathersReq geoWeathersReq = new GeoWeathersReq(geoWeatherListener, view.getActivity());

        // 天气信息两个小时更新一次 两个小时 = 2 * 60 * 1000 * 60 = 7200000ms
        if (System.currentTimeMillis() - UserCachePrefs.getInstance().getWeatherUpdateTime() > 2 * 60 * 1000 * 60) {
            RequestExecutor.getInstance().submit(geoWeathersReq);
            // locationClient has no null check here, so initLocationClient must have run since the
            // last stopLocationClient.
            locationClient.startLocation();
        }

    }

    @Override
    public void initLocationClient() {
        //初始化定位
        locationClient = new AMapLocationClient(AppContextHolder.getInstance().getContext());
        //设置定位回调监听
        locationClient.setLocationListener(this);

        //初始化AMapLocationClientOption对象
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置需要地址信息
        locationOption.setNeedAddress(true);
        //设置为连续定位
        locationOption.setOnceLocation(false);
        //设置开启wifi主动扫描
        locationOption.setWifiActiveScan(true);
        //设置不允许模拟位置
        locationOption.setMockEnable(false);
        //设置定位间隔为2秒
        locationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
    }

    @Override
    public void refreshAnniBadge() {
        if (view != null) {
            int punchCount = UserSpaceData.getInstance().getPunchCount();
            if (punchCount > 0) {
                view.showAnniBadge(punchCount);
            }
        }
    }

    @Override
    public void refreshDynamicBadge() {
        if (view != null) {
            int careTreeCount = UserSpaceData.getInstance().getCareTreeCount();
            if (careTreeCount > 0) {
                view.showDynamicBadge(careTreeCount);
            }
        }
    }

    @Override
    public void refreshMissAnim() {
        if (view != null) {
            int timelineCount = UserSpaceData.getInstance().getTimelineCount();

            if (timelineCount > 0) {
                view.showMissAnim(timelineCount);
            }

        }
    }

    // 显示两人昵称
    @Override
    public void refreshCoupleNames() {
        if (view != null && UserSpaceData.getInstance().getCurUser() != null
                && UserSpaceData.getInstance().getPeerUser() != null) {
            String curUserName = UserSpaceData.getInstance().getCurUser().getUserName();
            String peerUserName = UserSpaceData.getInstance().getPeerUser().getUserName();
            view.showMyAvatar(curUserName);
            view.showPeerAvatar(peerUserName);
        }
    }

    // 刷新签到金币
    @Override
    public void refreshCoinCount() {
        int checkInCount = UserSpaceData.getInstance().getGoHomeCount();

        // 设置签到金币
        view.showTogetherDays(checkInCount > 0 ? checkInCount : 0);
    }

    /**
     * Refreshes the coin count and then the couple names.
     */
    private void refreshHeaderInfo() {
        refreshCoinCount();
        // 刷新头部两人名字
        refreshCoupleNames();
    }

    @Override
    public void subscribeSpacePush17002() {
        PushCache.getInstance().queryRange(1, 17002, new ResultCallback() {
            @Override
            public void returnResult(Object result) {
                handlePushCountResult((Integer) result);
            }

            public void handlePushCountResult(Integer pushCount) {
                if (null != pushCount && pushCount > 0) {
                    SpaceInfoReq spaceInfoReq = new SpaceInfoReq(spaceInfoPushListener, (RxAppCompatActivity) view.getActivity());
                    RequestExecutor.getInstance().submit(spaceInfoReq);
                }
            }
        });
    }

    @Override
    public Weather normalizeWeather(Weather weather) {
        Weather resultWeather = new Weather();
        String cityName;
        String weatherDesc;
        int tempDegree;
        if (weather.getCityName() != null && weather.getCityName().length() > 0) {
            cityName = weather.getCityName();
        } else {
            cityName = "--";
        }
        if (weather.getWeather() != null && weather.getWeather().length() > 0) {
            weatherDesc = weather.getWeather();
            tempDegree = weather.getTemperature();
        } else {
            weatherDesc = "--";
            tempDegree = -1000;
        }
        resultWeather.setCityName(cityName);
        resultWeather.setWeather(weatherDesc);
        resultWeather.setTemperature(tempDegree);
        resultWeather.setWeatherType(weather.getWeatherType());
        return resultWeather;
    }

    @Override
    public void loadPushBadges() {
        if (BadgeDisplayManager.getInstance().isAnniversaryBadge()) {
            List<PushCache.PushQuery> queries = new ArrayList<>(1);
            PushCache.PushQuery query = new PushCache.PushQuery();
            query.setSourceId(1);
            query.setStartId(11001);
            query.setEndId(11005);
            queries.add(query);

            PushCache.getInstance().sumCounts(queries, new ResultCallback() {
                @Override
                public void returnResult(Object result) {
                    PushCache.PushCount pushCount = (PushCache.PushCount) result;
                    handleBadgeCounts(pushCount);
                }

                public void handleBadgeCounts(PushCache.PushCount pushCount) {

                    // Type 1 with a count shows the number, type 0 with a count shows the dot,
                    // and anything else, including zero counts, hides the badge.
                    if (pushCount.getType() == 1 && pushCount.getCount() > 0) {
                        showAnniBadge(pushCount.getCount());
                    } else if (pushCount.getType() == 0 && pushCount.getCount() > 0) {
                        showAnniBadgeDot();
                    } else {
                        hideAnniBadge();
                    }
                }
            });

            // The go-home count is shown without clamping and does not wait for the badge result.
            view.showTogetherDays(UserSpaceData.getInstance().getGoHomeCount());
        } else {
            hideAnniBadge();
        }
    }

    @Override
    public void loadPushBadgesBatch() {
        List<PushCache.PushQuery> queries = new ArrayList<>();
        PushCache.PushQuery query1 = new PushCache.PushQuery();
        query1.setSourceId(1);
        query1.setStartId(10001);
        query1.setEndId(10003);
        queries.add(query1);

        PushCache.PushQuery query2 = new PushCache.PushQuery();
        query2.setSourceId(1);
        query2.setStartId(26001);
        query2.setEndId(26005);
        queries.add(query2);

        PushCache.getInstance().sumCounts(queries, new ResultCallback() {
            @Override
            public void returnResult(Object result) {
                PushCache.PushCount pushCount = (PushCache.PushCount) result;
                handleBadgeCounts(pushCount);
            }

            public void handleBadgeCounts(PushCache.PushCount pushCount) {
                if (pushCount.getType() == 1 && pushCount.getCount() > 0) {
                    showTimelineBadge(pushCount.getCount());
                } else if (pushCount.getType() == 0 && pushCount.getCount() > 0) {
                    showTimelineBadgeDot();
                } else {
                    hideTimelineBadge();
                }
            }
        });

    }

    @Override
    public void loadPushStatus() {
        if (BadgeDisplayManager.getInstance().isCheckinBadge()) {
            List<PushCache.PushQuery> queries = new ArrayList<>(1);
            PushCache.PushQuery query1 = new PushCache.PushQuery();
            query1.setSourceId(1);
            query1.setStartId(25001);
            query1.setEndId(25005);
            queries.add(query1);

            PushCache.getInstance().sumCounts(queries, count -> {
                handleBadgeCount(count);
            });
        } else {
            hideCheckInBadge();
        }

    }

    /**
     * Type 1 with a positive count shows it through showSurpriseCount, type 0 with a positive
     * count shows the anniversary dot, and any other result hides the check-in badge.
     */
    private void handleBadgeCount(PushCache.PushCount pushCount) {
        if (pushCount.getType() == 1 && pushCount.getCount() > 0) {
            showSurpriseCount(pushCount.getCount());
        } else if (pushCount.getType() == 0 && pushCount.getCount() > 0) {
            showAnniBadgeDotForCheckIn();
        } else {
            hideCheckInBadge();
        }
    }

    @Override
    public void onPageResume(boolean loginError) {

        long currTime = System.currentTimeMillis();

        if (currTime - UserLocalSettings.getInstance().getCoverRefreshTime() > 3 * 1000) {
            // The timestamp is stored before any work, so a pass that throws partway still blocks
            // the next 3 seconds.
            UserLocalSettings.getInstance().setCoverRefreshTime(currTime);

            // The avatar flag is read and cleared here, so names and coins are redrawn once per
            // set of the flag.
            if (UserCachePrefs.getInstance().isRefreshCoverAvatar()) {
                refreshHeaderInfo();
                UserCachePrefs.getInstance().setRefreshCoverAvatar(false);
            }

            view.showTogetherDays(UserSpaceData.getInstance().getGoHomeCount());
            view.showQqGiftEntry();
            loadIndexPage();

            loadPushBadges();

            loadPushBadgesBatch();

            loadPushStatus();

            subscribeSpacePush17002();
            subscribeSpacePush22001();

            // Retries the openId and miss-you requests until one of their responses clears
            // needOpenId.
            if (needOpenId) {
                ensureLoginToken();
            }

            if (kibanaMigrationPending) {
                ArrayList<TopicBean> topicList = new ArrayList<TopicBean>();
                KibanaUserInfo buildKibanaUserInfo = new KibanaUserInfo();
                // getCurUser is dereferenced here without a check.
                buildKibanaUserInfo.setGender(UserSpaceData.getInstance().getCurUser().getGender());
                KibanaUtil.reportTopicData("data_migration", topicList, "pos_show", "", null, buildKibanaUserInfo);
            }
        }
    }

    @Override
    public void openPersonalInfo(Activity activity, ActivityOptionsCompat optionsCompat) {
        Intent homeIntent = new Intent(activity, PersonalInfoActivity.class);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (optionsCompat != null) {
            ActivityCompat.startActivity(activity, homeIntent, optionsCompat.toBundle());
        } else {
            activity.startActivity(homeIntent);
        }
    }

    @Override
    public void subscribeSpacePush22001() {
        PushCache.getInstance().queryRange(1, 22001, new ResultCallback() {
            @Override
            public void returnResult(Object result) {
                handlePushCountResult((Integer) result);
            }

            public void handlePushCountResult(Integer pushCount) {
                if (null != pushCount && pushCount > 0) {
                    SpaceInfoReq spaceInfoReq = new SpaceInfoReq(spaceInfoListener, (RxAppCompatActivity) view.getActivity());

                    if (UserLocalSettings.getInstance().isLogin(UserSpaceData.getInstance().getCurUserId())) {
                        spaceInfoReq.setIsLogin(1);
                    }

                    RequestExecutor.getInstance().submit(spaceInfoReq);
                }
            }
        });
    }

    private void showAnniBadge(int c) {
        view.showAnniBadge(c);
    }

    private void showAnniBadgeDot() {
        view.showAnniBadgeDot();
    }

    private void showTimelineBadge(int c) {
        view.showTimelineBadge(c);

    }

    private void hideAnniBadge() {
        view.hideAnniBadge();
    }

    private void showSurpriseCount(int c) {
        view.showSurpriseCount(c);
    }

    private void showTimelineBadgeDot() {
        view.showTimelineBadgeDot();

    }

    private void hideTimelineBadge() {
        view.hideTimelineBadge();

    }

    /**
     * The check-in dot is shown through the view's anniversary dot method.
     */
    private void showAnniBadgeDotForCheckIn() {
        view.showAnniBadgeDot();
    }

    private void hideCheckInBadge() {
        view.hideCheckInBadge();
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null && !locationResolved) {
            if (aMapLocation.getErrorCode() == 0) {
                // 标记已定位成功，避免重复上报
                locationResolved = true;
                double lat = aMapLocation.getLatitude();
                double lng = aMapLocation.getLongitude();
                GeoLocationReq geoLocationReq = new GeoLocationReq(geoLocationListener, view.getActivity());
                geoLocationReq.setLongitude(lng);
                geoLocationReq.setLatitude(lat);
                // Null fields are sent, so only the coordinates are set on the request.
                geoLocationReq.setFields(null);

                RequestExecutor.getInstance().submit(geoLocationReq);

                // 如果距上次上报地理位置超过 90分钟就重新定位
                //90 * 60 * 1000 = 5400000
                if (System.currentTimeMillis() - UserCachePrefs.getInstance().getLocationUpdateTime() > 5400000) {
                    if (locationClient != null) {
                        locationClient.startLocation();
                    }
                }

            } else {
                Log.e("welove", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }

        // Runs after every callback, including errors and callbacks after the first fix, so the
        // client is stopped and released each time and locationClient ends up null.
        stopLocationClient();
    }

    /**
     * Null until initLocationClient runs and again after stopLocationClient.
     */
    private AMapLocationClient locationClient;

    /**
     * Stops updates, destroys the client, then drops the reference so the null checks elsewhere
     * skip a released client.
     */
    private void stopLocationClient() {
        //停止定位
        if (locationClient != null) {
            locationClient.stopLocation();
            //销毁定位客户端，同时销毁本地定位服务。
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /*
    下载小礼物视频
     */
    @Override
    public void downloadVideo(String videoUrl, String cid) {
        if (view == null) return;

        if (!view.isMissYouShown()) {
            return;
        }

        if (videoUrl == null) {
            Toast.makeText(view.getActivity(), "下载视频失败啦~", Toast.LENGTH_SHORT).show();
            return;
        }

        String postfix = ".mp4";
        // Files go under a per-user directory, "/videos/" followed by the current user id, so
        // users on one device keep separate videos.
        String dirPath = File.separator + "videos" + File.separator + UserSpaceData.getInstance().getCurUserId();
        // The temporary name is "__" plus the cid with a ".temp" suffix, while the final file uses
        // the bare cid and ".mp4"; for cid "42" the names are built from "__42" with ".temp" and
        // from "42" with ".mp4".
        String fileName = "__" + cid;
        File tempFile = DiskUtil.getVideoDataFileStoreDir(view.getActivity(), dirPath, fileName, ".temp");
        // When DiskUtil returns no file nothing is downloaded and no message is shown.
        if (tempFile != null) {
            // This VideoFileInfo is what the download callbacks later receive as dataSource,
            // carrying the final directory, id and extension.
            VideoFileInfo videoInfo = new VideoFileInfo(dirPath, cid, fileName, postfix, ".temp");
            videoDownloader = new BinaryDataDownloader(view.getActivity(), videoInfo);
            videoDownloader.setListener(this);

            // Arguments to execute are the source URL followed by the temporary file's absolute
            // path.
            String[] dataSource = {videoUrl, tempFile.getAbsolutePath()};
            videoDownloader.execute(dataSource);
        }
    }

    @Override
    public void downloading(int totalLength, int downloadedSize, Object dataSource) {
        // Float division keeps the fraction, e.g. 512 of 2048 gives 25; a totalLength of 0 gives
        // Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
        int percentage = (int) ((float) downloadedSize / totalLength * 100);
        if (view != null) {
            view.showCheckInBadge(percentage);
        }
    }

    @Override
    public void downloadSucceed(String downloadedFilePath, Context activityContext, Object dataSource) {
        if (view != null) {
            view.dismissDownloadDialog();
        }
        onVideoFileReady(downloadedFilePath, activityContext, dataSource);
    }

    @Override
    public void downloadFailed(String downloadedFilePath, Context activityContext, Object dataSource) {
        if (view != null) {
            view.dismissDownloadDialog();
        }
        Toast.makeText(AppContextHolder.getInstance().getContext(), ResourceUtil.getStr(R.string.video_download_error), Toast
                .LENGTH_SHORT).show();
    }

    /**
     * Renames the temporary file to the final name built from the VideoFileInfo, creating missing
     * parent directories, then plays it; a dataSource of any other type is ignored, and any
     * exception shows the play-failed toast.
     */
    public void onVideoFileReady(String tempFilePath, Context activityContext, Object dataSource) {
        try {
            File tempVideoFile = new File(tempFilePath);
            if (tempVideoFile.exists()) {
                if (dataSource instanceof VideoFileInfo) {
                    VideoFileInfo videoFileInfo = (VideoFileInfo) dataSource;
                    // The application context is used here rather than activityContext, so the
                    // lookup does not depend on the activity that started the download.
                    File videoFile = DiskUtil.getVideoDataFileStoreDir(AppContextHolder.getInstance().getContext(), videoFileInfo.getDirPath(), videoFileInfo.getVideoId(), videoFileInfo.getExtension());
                    if (videoFile == null) {
                        return;
                    } else {
                        File parentNode = videoFile.getParentFile();
                        if (parentNode == null) {
                            return;
                        } else {
                            if (!parentNode.exists()) {
                                parentNode.mkdirs();
                            }
                        }
                        tempVideoFile.renameTo(videoFile);
                        playVideo(videoFile.getAbsolutePath());
                    }
                }
            } else {
                // A missing temporary file means the download left nothing on disk.
                ResourceUtil.showMsg(R.string.video_download_failed);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AppContextHolder.getInstance().getContext(), ResourceUtil.getStr(R.string.video_play_failed), Toast
                    .LENGTH_SHORT).show();
        }
    }

    /**
     * Describes where a surprise video lives: the directory, the video id used as the final file
     * name, the temporary name and suffix, and the final extension.
     */
    public static class VideoFileInfo implements Serializable {
        private final String dirPath;
        private final String videoId;
        private final String fileName;
        private final String tempSuffix;
        private final String extension;

        public VideoFileInfo(String dirPath, String videoId, String fileName, String postfix, String tempSuffix) {
            this.dirPath = dirPath;
            this.videoId = videoId;
            this.fileName = fileName;
            this.tempSuffix = tempSuffix;
            // The postfix argument becomes the extension read by getExtension, and the last
            // argument is the temporary suffix.
            this.extension = postfix;
        }

        public String getDirPath() {
            return this.dirPath;
        }

        public String getVideoId() {
            return this.videoId;
        }

        public String getExtension() {
            return this.extension;
        }

        @Override
        public String toString() {
            // Serializes every field to JSON through Gson.
            Gson gson = new GsonBuilder().create();
            return gson.toJson(this);
        }
    }

    /**
     * Hands the file path to the view only while the miss-you icon is showing; otherwise the
     * downloaded file simply stays on disk.
     */
    public void playVideo(String videoFilePath) {
        if (view != null) {
            if (!view.isMissYouShown()) {
                return;
            } else {
                view.notifySurprisePrepared(videoFilePath);
            }
        }

    }

    /**
     * Formats the time since lastSurpriseTime; before any surprise is recorded that field is 0, so
     * the difference is the current epoch time.
     */
    public String getRemainTimeText() {
        return DateUtil.formatRemainTime(System.currentTimeMillis() - lastSurpriseTime);
    }

    /**
     * Sends the surprise-view request; its listener reads the result and does nothing further with
     * it.
     */
    public void fetchSurpriseDetail() {
        SurpriseViewRequest surpriseViewRequest = new SurpriseViewRequest(surpriseDetailListener, view.getActivity());
        RequestExecutor.getInstance().submit(surpriseViewRequest);
    }

    public static CoverPresenter create(MainCoverContract.CoverView coverView) {
        return new CoverPresenter(coverView);
    }

    //获取qq会员礼包
    public void loadQqGifts(boolean internal) {
        QQGiftInfoReq qqGiftInfoReq = new QQGiftInfoReq(new ApiSubscriber() {
            @Override
            public void onNext(Object value) {
                handleQqGifts((QQGiftInfoResult) value);
            }

            public void handleQqGifts(QQGiftInfoResult value) {
                StringBuffer sb = new StringBuffer();
                List<QQGiftInfoResult.QQmpOptions> qqmpOptions = value.getQqmp_gifts();
                if (qqmpOptions != null && qqmpOptions.size() > 0) {
                    boolean showDialog = false;
                    for (int i = 0; i < qqmpOptions.size(); i++) {
                        // Every gift whose status is not "3" marks gifts as shown today and shows
                        // the entry; status "2" also adds its 1-based position, so statuses 1, 2,
                        // 3, 2 give "2,4" and open the dialog.
                        if (!qqmpOptions.get(i).getStatus().equals("3")) {
                            UserLocalSettings.getInstance().setQqGiftShowTime(System.currentTimeMillis());
                            view.showQqGiftEntry();
                            if (qqmpOptions.get(i).getStatus().equals("2")) {
                                if (sb.length() > 0) {
                                    sb.append(",");
                                }
                                sb.append(i + 1);
                            }
                            showDialog = true;
                        }
                    }
                    // internal set to true opens the dialog even when every gift has status "3";
                    // once the dialog opens, the festival and surprise steps are not run from
                    // here.
                    if (internal || showDialog) {
                        new QQGiftGetDialog(view.getActivity(), value, sb.toString()).showDialog(view.getFragmentManager());
                    } else {
                        loadFestivalOrSurprise();
                    }
                } else {
                    // 没有 QQ 礼包，走节日接口或查询小礼物
                    loadFestivalOrSurprise();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // An error still advances the chain, so a failed gift request does not block
                // festival pops or the surprise check.
                loadFestivalOrSurprise();
            }
        }, view.getActivity());
        RequestExecutor.getInstance().submit(qqGiftInfoReq);
    }

    @Override
    public void reportDiversionExposure() {
        long currTime = System.currentTimeMillis();

        if (currTime - UserLocalSettings.getInstance().getCoverIconKibanaTime() > 3 * 1000) {

            UserLocalSettings.getInstance().setCoverIconKibanaTime(currTime);

            ArrayList<TopicBean> list = new ArrayList<TopicBean>();
            KibanaUserInfo kue = new KibanaUserInfo();
            // getCurUser is dereferenced without a check, so a current user must exist.
            kue.setGender(UserSpaceData.getInstance().getCurUser().getGender());

            KibanaUtil.reportTopicData("diversion_gift", list, "button_exposure", "", null, kue);
        }
    }
}
