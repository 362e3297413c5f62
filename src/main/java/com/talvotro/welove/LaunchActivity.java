/*
 * Decides where the app goes at startup: it may show a third-party splash ad, holds users who have
 * not yet agreed to the privacy policy behind privacy dialogs, and then forwards to the login,
 * invite or main cover screen. onCreate decides whether a splash is shown and may replace the
 * activity's intent using a MiPush payload or a deep link. onNewIntent does the same for FCM and
 * MiPush extras. The first onResume either loads the ad config and calls startSplash after 400 ms,
 * or calls processLaunch after 1 s. The first two characters of placeCode pick the ad SDK, and the
 * ad callbacks end in onSplashFinished, which continues only while the activity is resumed. The
 * push fields and feedId set while the intent is parsed are copied into the forwarded intent by
 * startTargetActivity.
 */
package com.talvotro.welove;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.msdk.adapter.pangle.PangleNetworkRequestInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.common.base.Splitter;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.tencent.tauth.Tencent;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.vivo.push.util.VivoPushException;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.base.appcompat.WeloveBaseActivity;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.dialog.LovespacePrivacyDialogFragment;
import com.talvotro.welove.dialog.LovespacePrivacyOutDialogFragment;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.mvp.maincover.MainCoverActivity;
import com.talvotro.welove.patch.FixPatchRequest;
import com.talvotro.welove.patch.PatchInfo;
import com.talvotro.welove.push.notification.PushNotifier;
import com.talvotro.welove.push.thirdparty.channel.heytap.HeytapPushChannel;
import com.talvotro.welove.push.thirdparty.channel.vivo.VivoPushInitializer;
import com.talvotro.welove.push.thirdparty.channel.xiaomi.XiaomiPushInitializer;
import com.talvotro.welove.register.InviteHomeActivity;
import com.talvotro.welove.register.LovespaceLoginActivity;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.rxapi.gameAd.model.AdModel;
import com.talvotro.welove.rxapi.gameAd.request.NewGameVideoAdReq;
import com.talvotro.welove.rxapi.gameAd.response.NewGameVideoAdResult;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.DeviceInfoUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.KibanaUserInfo;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.SDKInitUtil;
import com.talvotro.welove.tools.TTWeakHandler;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.TopicBean;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.resdownloader.ResDownloader;
import com.talvotro.welove.tools.resdownloader.ResInfo;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.xiaomi.mipush.sdk.MiPushMessage;

import io.flutter.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Implements RequestCallback so it can be passed as the callback of the requests it submits.
 * Implements TTWeakHandler.IHandler so that weakHandler delivers its messages to handleMsg.
 */
public class LaunchActivity extends WeloveBaseActivity implements RequestCallback, TTWeakHandler.IHandler {
    /**
     * Launch states computed by processLaunch. Only PAIR, which opens MainCoverActivity, and
     * SINGLE_GENERATE_INVITE_CODE, which opens InviteHomeActivity, get past the login and privacy
     * branch.
     */
    public static final int USER_STATUS_NOT_LOGIN = 0;

    public static final int USER_STATUS_PAIR = 1;

    public static final int USER_STATUS_SINGLE_GENERATE_INVITE_CODE = 2;

    public static final int USER_STATUS_SINGLE_HAVE_INVITED = 3;

    public static final int USER_STATUS_SINGLE_SHOW_WAITING_INVITE = 4;

    /**
     * Request code used by startTargetActivity for the forwarded screen and checked again in
     * onActivityResult.
     */
    public static final int LAUNCH_ACTIVITY_REQUEST_CODE = 0;

    public static final int API_REQUEST_CODE_CRASH_LOG = 1;

    /**
     * When the forwarded screen returns this result for LAUNCH_ACTIVITY_REQUEST_CODE, this
     * activity finishes as well, so the user leaves the app instead of landing back on the launch
     * screen.
     */
    public static final int RESULT_BACK_EXIT = 2000;

    public static boolean isFromABHomeRefresh;

    public static boolean isFromNotification;

    public static boolean needShowScreenLock;

    private static boolean debugLog;

    /**
     * Static across instances: onCreate increments it and onDestroy decrements it. While it is
     * above zero, any newly created instance skips the splash ad.
     */
    private static int launchActivityCreateCount = 0;

    /**
     * True between onResume and onPause. onSplashFinished and continueLaunchIfResumed read it so
     * that the next screen is never started from the background.
     */
    private boolean isResumed;

    /**
     * Separates the first onResume, which starts the splash or launch, from later resumes, which
     * only retry processLaunch after a delay.
     */
    private boolean isFirstResume = true;

    /**
     * Set by buildLaunchIntent and forwarded as the "push_object_content" extra only when it is
     * not empty. pushObjectId is forwarded only when it is above zero. buildLaunchIntent resets it
     * to -1 and nothing in this class raises it, so in practice it is never forwarded.
     */
    private String pushObjectContent = null;

    private int pushObjectId = -1;

    @BindView(R.id.splash_container)
    FrameLayout splashContainer;

    @BindView(R.id.launch_fragment)
    RelativeLayout launchFragment;

    @BindView(R.id.avatar_layout)
    RelativeLayout avatarLayout;

    @BindView(R.id.rl_user_info_layout)
    RelativeLayout rlUserInfoLayout;

    @BindView(R.id.left_user_avatar)
    ImageView leftUserAvatar;

    @BindView(R.id.right_user_avatar)
    ImageView rightUserAvatar;

    @BindView(R.id.day)
    TextView day;

    @BindView(R.id.date)
    TextView date;

    @BindView(R.id.together_days)
    TextView togetherDays;

    @BindView(R.id.iv_launch_bottom_logo)
    ImageView ivLaunchBottomLogo;

    @BindView(R.id.iv_launch_heart_bg)
    ImageView ivLaunchHeartBg;

    @BindView(R.id.rl_icon_bar)
    RelativeLayout rlIconBar;

    @BindView(R.id.ab_launch_close_layout)
    RelativeLayout abLaunchCloseLayout;

    @BindView(R.id.date_layout)
    LinearLayout dateLayout;

    @BindView(R.id.ab_launch_close_img)
    ImageView abLaunchCloseImg;

    @BindView(R.id.ab_launch_close_time)
    TextView abLaunchCloseTime;

    @BindView(R.id.tv_skip)
    TextView tvSkip;

    private boolean showSplash;

    private final TTWeakHandler weakHandler = new TTWeakHandler(this);

    private SplashAD splashAd;

    private LovespacePrivacyOutDialogFragment privacyOutDialog;
    private LovespacePrivacyDialogFragment privacyDialog;
    private TTSplashAd ttSplashAd;
    /**
     * Set when the TT splash loads. splashAdFailed is set on TT or mediation load failure, and
     * also when the TT splash loads successfully. While splashAdFailed is true, handleMsg does not
     * end the splash for message 1001.
     */
    private boolean ttSplashLoaded;
    private boolean splashAdFailed;
    private TTAdNative ttAdNative;
    private GMSplashAd gmSplashAd;

    /**
     * Receives the hot-fix response submitted by requestLaunchConfig. When a patch is needed, it
     * downloads the patch into the app data directory and hands the file to Tinker.
     */
    private ApiSubscriber<PatchInfo> patchDownloadCallback  = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            handlePatchInfo((PatchInfo) o);
        }

        public void handlePatchInfo (PatchInfo patchInfo) {

            WeloveLog.e("LaunchActivity", "3.2.4.0");

            // Only a positive needFix value triggers a download. A null response or zero needFix
            // does nothing.
            if(null != patchInfo && patchInfo.getNeedFix() > 0) {
                ResDownloader downloader = new ResDownloader();
                ResInfo resInfo = new ResInfo();
                resInfo.setLocalPath(DiskUtil.getDiskDataDir(getApplicationContext()).getAbsolutePath()+"/tinker_patch.apk");
                List<String> patchUrls = new ArrayList<String>();
                patchUrls.add(patchInfo.getPatchUrl());
                String localTinkerId;
                // Uses the stored tinker id as the resource id and falls back to the app version
                // string when none is stored yet.
                if(TextUtils.isEmpty(UserLocalSettings.getInstance().getTinkerId())){
                    localTinkerId = "3.2.4.0";
                }else {
                    localTinkerId = UserLocalSettings.getInstance().getTinkerId();
                }
                resInfo.setResId(localTinkerId);
                resInfo.setUrls(patchUrls);

                ResDownloader.DownloadOptions options = new ResDownloader.DownloadOptions();
                options.setNeedMd5Validation(false);
                options.setNeedSizeValidation(false);
                downloader.startDownload(resInfo, options, null);
                // The listener is attached after startDownload is called, with progress callbacks
                // ignored. On success, the local path "tinker_patch.apk" is passed to Tinker. On
                // failure, the error is only logged.
                downloader.setListener(new ResDownloader.ResDownloaderListener() {
                    @Override
                    public void resDownloadSuccess(ResInfo resInfo, Object param) {
                        WeloveLog.e("LaunchActivity", "resDownloadSuccess : " + resInfo.toString());
                        TinkerInstaller.onReceiveUpgradePatch(AppContextHolder.getInstance().getContext(), resInfo.getLocalPath());
                    }

                    @Override
                    public void resDownloadFailed(ResInfo resInfo, int errorCode, String errorMessage, Object param) {
                        WeloveLog.e("LaunchActivity", "resDownloadFailed : " + resInfo.toString()+" errorMessage => "+ errorMessage);

                    }

                    @Override
                    public void resDownloadProgress(ResInfo resInfo, long recievedSize, long totalSize, Object param) {
                        //do nothing
                    }
                });
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            WeloveLog.debug("LaunchActivity", e.toString());
        }
    };

    /**
     * Ad configuration groups from the latest game video ad response. selectAdConfig reduces them
     * to the single adId and placeCode that startSplash uses.
     */
    private List<List<NewGameVideoAdResult.ConfigList>> configList;
    /**
     * Set from a "loveLife" deep link. startTargetActivity forwards it as
     * NewLifeFeedActivity.INTENT_FEED_ID only when it is positive.
     */
    private long feedId = 0L;
    /**
     * adId and placeCode stay empty until loadGameVideoAd gets a response. While placeCode is
     * empty, startSplash skips the ads and calls processLaunch.
     */
    private String adId = "";
    private String placeCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (debugLog) {
            WeloveLog.d("onCreate");
        }

        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | // 针对api大于23
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | // 保持Activity本身不变
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 内容延伸到状态栏下方
        );
        changeStatusColor(0);

        Intent intent = getIntent();
        // The splash is shown only if the launch intent allows it (default true), the user is
        // logged in, and no other LaunchActivity instance is alive.
        showSplash = LaunchIntentHelper.getSplashFlag(intent, true);
        if(!UserSpaceData.getInstance().isLoggedIn()){
            showSplash = false;
        }

        if (launchActivityCreateCount > 0) {
            if (debugLog) {
                WeloveLog.d("LaunchActivity", "shutdown splash due to launchActivityCreateCount = " + launchActivityCreateCount);
            }
            showSplash = false;
        }

        //初始化UI
        if (showSplash) {
            // The layout is inflated only in the splash case. Every path that touches the view
            // fields relies on this.
            setContentView(R.layout.launch_ad_fragment);
            ButterKnife.bind(this);
        }

        if (debugLog) {
            WeloveLog.d("LaunchActivity", "LaunchActivity onCreate: " + this + " savedInstanceState = " + savedInstanceState + ", splash = " + showSplash + ", launchActivityCreateCount = " + launchActivityCreateCount);
        }

        // Runs first-startup and enter-app reporting only when the privacy dialog is no longer
        // pending or the user is logged in, so nothing is reported before consent.
        if (!UserLocalSettings.getInstance().isPrivacyDialogShown() || UserSpaceData.getInstance().isLoggedIn()) {
            try {
                if (UserLocalSettings.getInstance().isFirstStartup()) {
                    UserLocalSettings.getInstance().setFirstStartup(false);
                    // Runs once per install, because the first-startup flag is cleared first.
                    // nextInt(99) stores a variant index from 0 to 98.
                    int uiVariantIndex = new Random().nextInt(99);
                    UserLocalSettings.getInstance().setUiVariantIndex(uiVariantIndex);

                    String androidId  = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    // Falls back to the app's own id when the system ANDROID_ID lookup gives null
                    // or an empty string. The device report then goes out with the channel read by
                    // Walle.
                    if ("".equals(androidId) || TextUtils.isEmpty(androidId)) {
                        androidId  = DeviceInfoUtil.getWeloveAndroidId();
                    }
                    KibanaUtil.reportDeviceData(KibanaUtil.SV_DEVICE, com.meituan.android.walle.WalleChannelReader.getChannel(this), androidId);
                }
            } catch (Exception e) {
               WeloveLog.e("",e);
            }

            reportEnterAppEvent();
        }

        try {
            // Records the current version string on every create. Any failure is only printed.
            UserLocalSettings.getInstance().setAppVersion("3.2.4.0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Incremented after the splash decision has been made, so this instance is not affected by
        // its own count.
        launchActivityCreateCount++;

        // Order matters: both calls may replace the intent with setIntent, so a deep link handled
        // second overrides a MiPush payload.
        handlePushPayload(intent);
        handleDeepLink(intent);

        reportFullyDrawn();
    }

    /**
     * Turns VIEW intents whose authority or host is "chat" or "loveLife" into launch intents of
     * type 17 or 18. Any exception is swallowed, so a null URI leaves the original intent in
     * place.
     */
    private void handleDeepLink(Intent intent){
        try {
            if(intent != null && Intent.ACTION_VIEW.equals(intent.getAction())){
                Uri uri = intent.getData();
                if("chat".equals(uri.getAuthority()) || "chat".equals(uri.getHost())){
                    Intent launchIntent =  buildLaunchIntent(17, null);
                    setIntent(launchIntent);
                } else if("loveLife".equals(uri.getAuthority()) || "loveLife".equals(uri.getHost())){
                    String id = uri.getQueryParameter("feedId");
                    Intent launchIntent =  buildLaunchIntent(18, id);
                    // Long.valueOf runs after buildLaunchIntent but before setIntent. If feedId is
                    // missing or not numeric, it throws, the original intent stays, and feedId
                    // stays 0.
                    feedId = Long.valueOf(id);
                    setIntent(launchIntent);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        WeloveLog.e("LaunchActivity", " ------- onNewIntent executed -------- ");
        super.onNewIntent(intent);

        // handlePushIntent always replaces the intent; without push extras it uses type -1 and
        // builds the default launch intent. A MiPush payload handled next then overrides it.
        handlePushIntent(intent);  //FCM
        handlePushPayload(intent); //MiPush
        // Restarts the splash flow for the new intent. The 1000 ms open-ad throttle in startSplash
        // stops a second ad right after the first.
        startSplash();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Must be set before any delayed launch runs, because processLaunch calls made through
        // onSplashFinished or continueLaunchIfResumed check it.
        isResumed = true;

        if (debugLog) {
            WeloveLog.d("LaunchActivity", "LaunchActivity onResume: " + this);
        }

        if (isFirstResume) {
            isFirstResume = false;

            // The ad config request is asynchronous. If its response has not arrived when
            // startSplash runs 400 ms later, placeCode is still empty and the launch goes straight
            // to processLaunch.
            if (showSplash) {
                loadGameVideoAd();
                this.launchFragment.postDelayed(this::onDelayedResume, 400);
            } else {
                if (debugLog) {
                    WeloveLog.d("LaunchActivity", "LaunchActivity onResume: " + this + ", directly processLaunch");
                }

                // Without a splash, the default launch screen stays for 1 s before the user is
                // routed.
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LaunchActivity.this.processLaunch();
                    }
                }, 1000);
            }
        } else {
            // Later resumes, for example returning while an ad had ended in the background, retry
            // routing after 3 s. The retry happens only if the activity is still in front then.
            new Handler(getMainLooper()).postDelayed(() -> this.continueLaunchIfResumed(), 3000);
        }
        // Checks for a hot-fix patch on every resume.
        requestLaunchConfig();
    }

    private void onDelayedResume() {
        if (debugLog) {
            WeloveLog.d("LaunchActivity", "LaunchActivity onResume: " + this + ", delayed processLaunch");
        }
        startSplash();
    }

    /**
     * Guards the delayed retry from onResume, so returning and leaving again within 3 s starts
     * nothing.
     */
    private void continueLaunchIfResumed() {
        if (isResumed) {
            processLaunch();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        isResumed = false;
        // Dismisses the privacy dialogs when the activity pauses. The next processLaunch call
        // creates their callbacks again and shows them again.
        if (privacyOutDialog != null) {
            privacyOutDialog.dismiss();
        }

        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }
    }

    /**
     * Fetches the splash ad configuration and then resizes the ad container and the icon bar below
     * it. The request is submitted only for a user with a non-zero id, so adId and placeCode
     * otherwise stay empty.
     */
    private void loadGameVideoAd() {
        NewGameVideoAdReq req = new NewGameVideoAdReq(new ApiSubscriber<NewGameVideoAdResult>() {
            @Override
            public void onNext(NewGameVideoAdResult result) {
                //添加广告数据结构性判断
                if(result != null) {
                    configList = result.getConfigList();
                    selectAdConfig(result.getConfigList());
                    int screenWidth = DensityUtil.getScreenWidth();
                    int screenHeight = DensityUtil.getScreenHeight();
                    // 修改闪屏广告的宽高. 宽度取屏幕宽度,高度按照16:9计算
                    ViewGroup.LayoutParams params = splashContainer.getLayoutParams();
                    // Example: a 1080 px wide screen gives a container height of 1920 px.
                    int bottomHeight = (int) (screenWidth * ((float) 16 / 9));
                    params.height = bottomHeight;
                    splashContainer.setLayoutParams(params);
                    // 设置下方图片按钮二个控件的高度.为总高度减去广告的高度, 如果小于100dp,设置为100dp
                    ViewGroup.LayoutParams iconBarParams = rlIconBar.getLayoutParams();
                    // The icon bar gets the remaining height, with a minimum of 100 dp. On a
                    // 1080×2340 screen it is 2340 − 1920 = 420 px, unless 100 dp is larger.
                    int iconHeight = screenHeight - bottomHeight;
                    if (iconHeight <= DensityUtil.dip2px(100)) {
                        iconHeight = DensityUtil.dip2px(100);
                    }
                    iconBarParams.height = iconHeight;
                    rlIconBar.setLayoutParams(iconBarParams);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        }, this);

        req.setGameCode(9);
        if(UserSpaceData.getInstance().getCurUserId() != 0L) {
            RequestExecutor.getInstance().submit(req);
        }
    }

    // 每组配置中取优先级最高的广告位,以最后一组的结果为准
    private  void selectAdConfig(List<List<NewGameVideoAdResult.ConfigList>> configList) {
        // Example: groups [[A:1, B:3], [C:2]] select B in the first group and then C. Only C's
        // placeCode and adId are kept. Ties keep the first entry. A group whose priorities are all
        // 0 or less sets both values to empty.
        AdModel adModel = new AdModel();
        for(List<NewGameVideoAdResult.ConfigList> searchConfigList:configList) {
            int maxPriority = 0;
            String placeCode = "";
            String adId = "";
            for(NewGameVideoAdResult.ConfigList config:searchConfigList) {
                int priority = config.getPriority();
                if(maxPriority < priority) {
                    maxPriority = priority;
                    placeCode = config.getPlaceCode();
                    adId = config.getAdId();
                }
            }
            adModel.setPlaceCode(placeCode);
            adModel.setAdId(adId);
        }
        this.adId = adModel.getAdId();
        this.placeCode = adModel.getPlaceCode();
    }
    private void requestLaunchConfig() {
        // Skips the patch check while the privacy dialog is still pending for a user who is not
        // logged in. Any exception while building or submitting the request is ignored.
        if(UserLocalSettings.getInstance().isPrivacyDialogShown() && !UserSpaceData.getInstance().isLoggedIn()){
            return;
        }

        try {
            FixPatchRequest fixPatchRequest = new FixPatchRequest(patchDownloadCallback, this);
            fixPatchRequest.setTinkerId(UserLocalSettings.getInstance().getTinkerId());
            fixPatchRequest.setRandomId(UserLocalSettings.getInstance().getHotFixRandomId());
            RequestExecutor.getInstance().submit(fixPatchRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Maps login and space state to a status and starts the matching screen, or shows a privacy
     * dialog first. Every launch path ends here: the delayed start, the ad callbacks, the resume
     * retry, and startSplash when no ad can be shown.
     */
    private void processLaunch() {
        int status = USER_STATUS_NOT_LOGIN;

        boolean isLogin = UserSpaceData.getInstance().isLoggedIn();
        if (isLogin) {
            long loveSpaceId = UserSpaceData.getInstance().getLoveSpaceId();

            if (debugLog) {
                WeloveLog.d("LaunchActivity", "loveSpaceId = " + loveSpaceId);
            }

            // A non-zero loveSpaceId means the user is paired. Otherwise haveSpace picks the
            // single state. A haveSpace value other than -1, -2 or 0 leaves the status at
            // NOT_LOGIN, which sends a logged-in user to the login branch.
            if (loveSpaceId != 0) {
                status = USER_STATUS_PAIR;
            } else {
                if (UserSpaceData.getInstance().getHaveSpace() == -1) {
                    status = USER_STATUS_SINGLE_HAVE_INVITED;
                } else if (UserSpaceData.getInstance().getHaveSpace() == -2) {
                    status = USER_STATUS_SINGLE_SHOW_WAITING_INVITE;
                } else if (UserSpaceData.getInstance().getHaveSpace() == 0) {
                    status = USER_STATUS_SINGLE_GENERATE_INVITE_CODE;
                }
            }
        }

        if (debugLog) {
            WeloveLog.d("LaunchActivity", "LaunchActivity processLaunch: " + this + ", status is " + status);
        }

        if (status == USER_STATUS_NOT_LOGIN || status == USER_STATUS_SINGLE_HAVE_INVITED || status == USER_STATUS_SINGLE_SHOW_WAITING_INVITE) {
            //隐私政策弹窗
            if(UserLocalSettings.getInstance().isPrivacyDialogShown()){
                if(!UserLocalSettings.getInstance().isNeedPrivacyDialogOut()){
                    if(this.privacyDialog == null){
                        this.privacyDialog = new LovespacePrivacyDialogFragment();
                    }
                    this.privacyDialog.setCallback(new LovespacePrivacyDialogFragment.LovespacePrivacyCallback() {
                        @Override
                        public void onConfirm(Object object, int flag) {
                            // Must be cleared before initThirdPartySdks, which returns early while
                            // the flag is still set for a user who is not logged in.
                            UserLocalSettings.getInstance().setPrivacyDialogShown(false);
                            initThirdPartySdks();

                            startTargetActivity(LovespaceLoginActivity.class);
                        }

                        @Override
                        public void onCancel(Object object, int flag) {
                            // Remembers the refusal, so later launches skip straight to the out
                            // dialog.
                            UserLocalSettings.getInstance().setNeedPrivacyDialogOut(true);
                            showPrivacyOutDialog();
                        }
                    });

                    this.privacyDialog.showDialog(getSupportFragmentManager());
                    return;
                }
                showPrivacyOutDialog();
                return;
            }

            // Consent is already settled here, so these states go straight to the login screen.
            startTargetActivity(LovespaceLoginActivity.class);
        } else {
            if (status == USER_STATUS_SINGLE_GENERATE_INVITE_CODE) {
                startTargetActivity(InviteHomeActivity.class);
            } else {
                startTargetActivity(MainCoverActivity.class);
            }
        }
    }

    /**
     * Starts the crash, share, ad mediation, security, push and monitoring SDKs after consent. It
     * does nothing while consent is pending for a user who is not logged in. A VivoPushException
     * is printed, and the remaining SDKs still initialize.
     */
    private void initThirdPartySdks(){
        if(UserLocalSettings.getInstance().isPrivacyDialogShown() && !UserSpaceData.getInstance().isLoggedIn()){
            return;
        }
        SDKInitUtil.initCrashUtils();
        Tencent.setIsPermissionGranted(true);
        SDKInitUtil.initWeixinShare();
        SDKInitUtil.initQQLoveSpaceData();
        GMMediationAdSdk.initialize(AppContextHolder.getInstance().getContext(), SDKInitUtil.buildConfig(AppContextHolder.getInstance().getContext()));
        SDKInitUtil.initNetMobsec();
        XiaomiPushInitializer.registerPush();
        HeytapPushChannel.init();
        try {
            VivoPushInitializer.initPush();
        } catch (VivoPushException e) {
            e.printStackTrace();
        }
        SDKInitUtil.initTencentMatrix();
        SDKInitUtil.initSharePlatfromManager();
    }

    /**
     * The second privacy dialog. Confirming does the same as confirming the first one. Cancelling
     * finishes the launch activity.
     */
    private  void showPrivacyOutDialog(){
        if(this.privacyOutDialog == null){
            this.privacyOutDialog = new LovespacePrivacyOutDialogFragment();
        }
        this.privacyOutDialog.setCallback(new LovespacePrivacyOutDialogFragment.LovespacePrivacyOutCallback() {
            @Override
            public void onConfirm(Object object, int flag) {
                UserLocalSettings.getInstance().setPrivacyDialogShown(false);
                initThirdPartySdks();

                startTargetActivity(LovespaceLoginActivity.class);
            }

            @Override
            public void onCancel(Object object, int flag) {
                finish();
            }
        });

        this.privacyOutDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Shows either the system-style splash (logo and heart background) or the heart background
     * with the couple's info. Exceptions, such as null views when no layout was set, are only
     * logged.
     */
    private void showDefaultStartup() {
        if (debugLog) {
            WeloveLog.d("showDefalutStartup, isSystemDefaultSplash is " + UserLocalSettings.getInstance().isSystemDefaultSplash());
        }
        try {
            if (UserLocalSettings.getInstance().isSystemDefaultSplash()) {
                ivLaunchBottomLogo.setVisibility(View.VISIBLE);
                ivLaunchHeartBg.setVisibility(View.VISIBLE);
                return;
            }
            ivLaunchHeartBg.setVisibility(View.VISIBLE);
            bindSplashUserInfo();
        } catch (Exception e) {
          WeloveLog.e("",e);
        }
    }

    private void startSplash() {
        showDefaultStartup();

        if (showSplash) {
            // The length check keeps substring(0, 2) from throwing. The open-ad time check stores
            // the last show time, so two calls within 1000 ms, such as the delayed resume and
            // onNewIntent, show at most one ad.
            if (!TextUtils.isEmpty(placeCode) && placeCode.length() > 1 && !TextUtils.isEmpty(adId)
                 && System.currentTimeMillis() - UserLocalSettings.getInstance().getOpenAdTime() > 1000) {

                // The timestamp is saved before the ad is requested, so the throttle holds even if
                // loading fails.
                UserLocalSettings.getInstance().setOpenAdTime(System.currentTimeMillis());
                // Example: placeCode "13xyz" gives "13" and the TT splash. Any prefix other than
                // "17", "13" or "20" routes without an ad.
                String  adTypeFlag = placeCode.substring(0, 2);
                if (adTypeFlag.equals("17")) {
                    showTencentSplash();
                } else if (adTypeFlag.equals("13")) {
                    showTtSplash();
                } else if (adTypeFlag.equals("20")) {
                    showMediationSplash();
                } else {
                    processLaunch();
                }
            } else {
                processLaunch();
            }
        }
    }

    /**
     * Tencent splash path: the container is cleared and shown, and the SDK fetches and shows the
     * ad in it. onADDismissed, onNoAD and the end of the countdown each call onSplashFinished.
     */
    private void showTencentSplash() {
        splashContainer.setVisibility(View.VISIBLE);
        splashContainer.removeAllViews();
        SplashADListener listener = new SplashADListener() {
            public void onADDismissed() {
                onSplashFinished();
            }

            public void onNoAD(AdError adError) {
                splashContainer.setVisibility(View.GONE);
                // 上报广告错误
                KibanaUtil.reportAdDataError("app", "", adId, "onError", adError.getErrorCode(),
                        adError.getErrorMsg());
                onSplashFinished();
            }

            public void onADPresent() {
                // 上报广告数据
                KibanaUtil.reportAdData("app", "", adId, "");
                // 隐藏默认启动页的控件
                ivLaunchHeartBg.setVisibility(View.INVISIBLE);
                rlUserInfoLayout.setVisibility(View.INVISIBLE);
                // Drives the skip label. When the timer finishes after 5 s, it also calls
                // onSplashFinished.
                CountDownTimer timer = new SplashCountDownTimer(5000, 1000);
                timer.start();
            }

            public void onADClicked() {
                // 上报广告点击事件
                KibanaUtil.reportAdData("app", "", adId, "onAdClicked");
            }

            public void onADTick(long millisUntilFinished) {
            }

            public void onADExposure() {
            }

            @Override
            public void onADLoaded(long expireTimestamp) {

            }
        };

        // The last argument is a 3000 ms fetch timeout.
        this.splashAd = new SplashAD(this, adId, listener, 3000);
        this.splashAd.fetchAndShowIn(this.splashContainer);
    }

    /**
     * Reports the enter-app topic event, with the user's gender attached only when logged in.
     */
    private void reportEnterAppEvent(){
        ArrayList<TopicBean> topicList = new ArrayList<TopicBean>();
        if (UserSpaceData.getInstance().isLoggedIn()) {
            KibanaUserInfo userInfo = new KibanaUserInfo();
            userInfo.setGender(UserSpaceData.getInstance().getCurUser().getGender());
            KibanaUtil.reportTopicData("home", topicList, "enter_app", "", null,
                    userInfo);
        } else {
            KibanaUtil.reportTopicData("home", topicList, "enter_app", "", null, null);
        }
    }

    // 播放今日头条接口广告
    private void showTtSplash() {
        // TT splash path: schedules message 1001 in 2 s on delayHandler, then loads the ad with a
        // 3000 ms timeout. Errors and timeouts set splashAdFailed and finish the splash.
        ttAdNative = TTAdSdk.getAdManager().createAdNative(this);
        delayHandler.sendEmptyMessageDelayed(1001, 2000);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(this.adId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                splashAdFailed = true;
                onSplashFinished();
            }

            @Override
            public void onTimeout() {
                splashAdFailed = true;
                onSplashFinished();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                ttSplashAd = ad;
                ttSplashLoaded = true;
                ivLaunchHeartBg.setVisibility(View.INVISIBLE);
                rlUserInfoLayout.setVisibility(View.INVISIBLE);
                splashContainer.setVisibility(View.VISIBLE);
                // After a successful load this always holds, since both values were just set.
                // Setting splashAdFailed and clearing delayHandler keep message 1001 from ending
                // the shown ad.
                if (ttSplashAd != null && ttSplashLoaded) {
                    splashAdFailed = true;
                    delayHandler.removeCallbacksAndMessages(null);
                    if (ttSplashAd == null) {
                        return;
                    }
                    View splashView = ttSplashAd.getSplashView();
                    if (splashView != null) {
                        splashContainer.removeAllViews();
                        splashContainer.addView(splashView);
                    } else {
                        // A loaded ad without a view ends the splash at once, but the interaction
                        // listener below is still attached.
                        onSplashFinished();
                    }
                    ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            KibanaUtil.reportAdData("app", "tt", adId, "onAdClicked");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            KibanaUtil.reportAdData("app", "tt", adId, "");
                        }

                        @Override
                        public void onAdSkip() {
                            onSplashFinished();
                        }

                        @Override
                        public void onAdTimeOver() {
                            onSplashFinished();
                        }
                    });
                    // 下载类广告
                    if (ttSplashAd.getInteractionType() == 4) {
                        ttSplashAd.setDownloadListener(new TTAppDownloadListener() {
                            boolean downloadStarted = false;

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!downloadStarted) {
                                    downloadStarted = true;
                                }
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onIdle() {
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                            }
                        });
                    }
                } else {
                    onSplashFinished();
                }
            }
        }, 3000);
    }

    /**
     * Mediation splash path: the slot uses a 1080×1920 image size, audible sound and a 3000 ms
     * timeout. A load failure or timeout sets splashAdFailed, and the show-fail, skip and dismiss
     * callbacks end the splash.
     */
    private void showMediationSplash() {
        //创建开屏广告请求参数AdSlot
        GMAdSlotSplash adSlot = new GMAdSlotSplash.Builder()
                .setImageAdSize(1080, 1920)
                .setSplashPreLoad(false)
                .setMuted(false)
                .setVolume(1f)
                .setTimeOut(3000)
                .setSplashButtonType(1)
                .setDownloadType(1)
                .build();
        ViewGroup.LayoutParams layoutParams = this.splashContainer.getLayoutParams();
       Log.e("TTMediationSDK", "width:" + layoutParams.width + ",height:" + layoutParams.height);
        splashContainer.setVisibility(View.VISIBLE);
        //创建开屏广告实例
        gmSplashAd = new GMSplashAd(this, this.adId);

        gmSplashAd.setAdSplashListener(new GMSplashAdListener() {
            @Override
            public void onAdClicked() {
                KibanaUtil.reportAdData("app", "tt_mediation", adId, "onAdClicked");
            }

            @Override
            public void onAdShow() {
                KibanaUtil.reportAdData("app", "tt_mediation", adId, "");
            }

            @Override
            public void onAdShowFail(com.bytedance.msdk.api.AdError adError) {
                onSplashFinished();
            }

            @Override
            public void onAdSkip() {
                onSplashFinished();
            }

            @Override
            public void onAdDismiss() {
                onSplashFinished();
            }
        });

        PangleNetworkRequestInfo networkRequestInfo = new PangleNetworkRequestInfo("","");
        gmSplashAd.loadAd(adSlot, networkRequestInfo, new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadFail(com.bytedance.msdk.api.AdError adError) {
                splashAdFailed = true;
                onSplashFinished();
            }

            @Override
            public void onSplashAdLoadSuccess() {
                if (gmSplashAd != null){
                    KibanaUtil.reportAdData("app", "tt_mediation", adId, "onSplashAdLoadSuccess");
                    // Shows the ad only if the instance is still set, and then starts a 7 s skip
                    // countdown whose end also calls onSplashFinished.
                    gmSplashAd.showAd(splashContainer);
                    // 跳过按钮倒计时
                    CountDownTimer timer = new SplashCountDownTimer(7000, 1000);
                    timer.start();

                }
            }

            @Override
            public void onAdLoadTimeout() {
                splashAdFailed = true;
                onSplashFinished();
            }
        });
    }


    /**
     * When the ad ends in the background, nothing starts here. The 3 s retry posted by the next
     * onResume routes the user instead.
     */
    private void onSplashFinished() {
        //开屏广告播放完成，如果此时是在后台，则等前台时再走启动流程
        if (isResumed) {
            processLaunch();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (debugLog) {
            WeloveLog.d("LaunchActivity", "LaunchActivity onDestroy: " + this + ", launchActivityCreateCount: " + launchActivityCreateCount);
        }

        // Balances the increment in onCreate, so a later fresh launch can show the splash again.
        launchActivityCreateCount--;
    }

    @Override
    public void onBackPressed() {
        // 启动页不响应返回键
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (debugLog) {
            WeloveLog.d("LaunchActivity", "LaunchActivity onActivityResult: requestCode = " + requestCode + ", resultCode = " + resultCode);
        }

        // Finishes only for the back-exit result of the forwarded screen. Other results leave this
        // activity in place.
        if (requestCode == LAUNCH_ACTIVITY_REQUEST_CODE && resultCode == RESULT_BACK_EXIT) {
            finish();
        }
    }

    /**
     * Updates tvSkip with the whole seconds left and ends the splash when time runs out. Example:
     * 4999 ms left shows 4.
     */
    class SplashCountDownTimer extends CountDownTimer {
        //参数：一共倒计时的毫秒数
        public SplashCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //每次倒计时回调
        @Override
        public void onTick(long millisUntilFinished) {
            tvSkip.setText(String.format(ResourceUtil.getStr(R.string.skip_startAgain), millisUntilFinished/1000));
        }

        //结束时回调内容
        @Override
        public void onFinish() {
            tvSkip.setVisibility(View.INVISIBLE);
            onSplashFinished();
        }
    }

    /**
     * A plain main-thread Handler used by the TT path to post message 1001 and, once the ad loads,
     * to cancel it.
     */
    private final Handler delayHandler = new Handler();

    /**
     * Message 1001 ends the splash unless splashAdFailed was set by a TT load or failure.
     */
    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 1001: {
                if (!splashAdFailed) {
                    onSplashFinished();
                }
            }
            break;
        }
    }

    /**
     * Builds the forward intent from the current intent, which push or deep-link handling may have
     * replaced. It adds the push and feed extras, then starts the target for result with a fade
     * transition.
     */
    private void startTargetActivity(Class<? extends Activity> activity) {

        Intent intent = LaunchIntentHelper.buildForwardIntent(this, activity.getCanonicalName(), getIntent());
        // Each extra is added only when it holds a real value: id above 0, non-empty content,
        // feedId above 0.
        if(pushObjectId >  0)
            intent.putExtra("push_object_id", pushObjectId);
        if(!TextUtils.isEmpty(pushObjectContent))
            intent.putExtra("push_object_content", pushObjectContent);
        if(feedId > 0)
            intent.putExtra(NewLifeFeedActivity.INTENT_FEED_ID, feedId);

        if (debugLog) {
            WeloveLog.d("LaunchActivity", "LaunchActivity processLaunch: " + this + ", start activity: " + getIntent());
            WeloveLog.d("LaunchActivity", "LaunchActivity objectId: " + pushObjectId + ", objectContent: " + pushObjectContent);
        }
        startActivityForResult(intent, LAUNCH_ACTIVITY_REQUEST_CODE);
        overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
    }

    /**
     * Fills the couple header. Users without a love space see only the logo. Null checks cover
     * views that are not bound.
     */
    private void bindSplashUserInfo() {
        ivLaunchBottomLogo.setVisibility(View.VISIBLE);
        if (UserSpaceData.getInstance().getLoveSpaceId() == 0) {
            if (rlUserInfoLayout != null)
                rlUserInfoLayout.setVisibility(View.INVISIBLE);

        } else {
            ImageLoader.getInstance().leftAvatar().into(this.leftUserAvatar);
            ImageLoader.getInstance().rightAvatar().into(this.rightUserAvatar);

            if (date != null) {
                date.setText(DateUtil.formatTime(new Date(), 6, TimeZoneUtil.getClientTimeZone()));
            }
            if (this.day != null) {
                Date nowDate = new Date();
                // The weekday name is formatted with the Chinese locale, matching the app's own
                // strings.
                SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.CHINA);
                this.day.setText(format.format(nowDate));
            }
            if (this.togetherDays != null) {
                // The server's together count wins when positive. Otherwise the days since the
                // space was opened are shown.
                if (UserSpaceData.getInstance().getTogetherCount() > 0) {
                    this.togetherDays.setVisibility(View.VISIBLE);
                    this.togetherDays.setText(String.format(getResources().getString(R.string.ab_splash_together_title), Integer.toString(UserSpaceData.getInstance().getTogetherCount())));
                } else {
                    long firstLoginTime = UserSpaceData.getInstance().getOpenSpaceTime();
                    long nowTime = System.currentTimeMillis();
                    // Whole days, rounded down. Example: 2.5 days since opening shows 2, and
                    // anything under one day hides the label.
                    int days = (int) (( nowTime - firstLoginTime )/(24 * 60 * 60 * 1000));
                    if(days > 0) {
                        this.togetherDays.setVisibility(View.VISIBLE);
                        this.togetherDays.setText(String.format(getResources().getString(R.string.ab_splash_use_welove_title), Integer.toString(days)));
                    } else {
                        this.togetherDays.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * The RequestCallback methods have empty bodies, so success, failure and network-loss
     * callbacks of the submitted requests have no effect here.
     */
    @Override
    public void onRequestSucceed(BaseReceive baseReceive, int flag, Object param) {

    }

    @Override
    public void onRequestFailed(BaseReceive baseReceive, int flag, Object param) {

    }

    @Override
    public void onNetworkUnavailable(int flag, int reason, Object param) {

    }

    public void onUploading(int progress, int max, int flag, Object param, Object userData) {

    }

    /**
     * Replaces the intent when a MiPush message with content is attached. No content leaves the
     * intent unchanged.
     */
    private void handlePushPayload(Intent intent){
        String content = extractMiPushContent(intent);
        if(!WeloveStringUtil.isEmpty(content)) {
            try {
                // Example: "type=18,extension=123" gives type 18 with extension "123", and then a
                // feed launch intent.
                Map<String, String> map = Splitter.on(",").withKeyValueSeparator("=").split(content);
                int type = -1;
                // Without a type key the type stays -1, which builds the default launch intent. A
                // non-numeric type throws a NumberFormatException, which the
                // IllegalArgumentException catch handles.
                if (map != null && map.get("type") != null)
                    type = Integer.valueOf(map.get("type"));
                Intent launchIntent =  buildLaunchIntent(type, map.get("extension"));
                setIntent(launchIntent);
            } catch (IllegalArgumentException e) {
                // 内容不是 type=..,extension=.. 的形式（或 type 不是数字）时按普通启动处理
                WeloveLog.e("", e);
            }
        }
    }

    /**
     * Returns the URL-decoded content of the MiPush message stored under "key_message", or null
     * when there is no message or decoding fails.
     */
    private String extractMiPushContent(Intent intent){
        MiPushMessage miMessage = (MiPushMessage) intent.getSerializableExtra("key_message");
        if (miMessage != null) {
            String content = miMessage.getContent();
            try {
                return URLDecoder.decode(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                WeloveLog.e("",e);
            }
        }
        return  null;
    }

    private void handlePushIntent(Intent intent){
        // A missing type defaults to -1, so intents without push extras get the default launch
        // intent.
        int type = intent.getIntExtra("push_type", -1);
        String extension = intent.getStringExtra("push_extension");
        Intent launchIntent =  buildLaunchIntent(type, extension);
        setIntent(launchIntent);
        WeloveLog.debug("LaunchActivity", " push_type = " + type + " , extension = " + extension);
    }

    /**
     * Maps a notification type to a MainCoverActivity intent that carries the screen to open next.
     * Type 20003 opens CommonWebviewActivity with the link parsed from the extension, 17 opens
     * chat, and 18 opens a feed with the extension as content. Any other type gives the default
     * launch intent.
     */
    private Intent buildLaunchIntent(int notifyType, String extension) {
        String cls = null;
        String url = null;
        // Each call clears the push fields first, so only the intent built last decides what
        // startTargetActivity forwards.
        pushObjectId = -1;
        pushObjectContent = null;
        if (notifyType == 20003) {
            pushObjectContent = PushNotifier.parseLink(notifyType, extension);
            url = "com.talvotro.welove.views.activity.CommonWebviewActivity";
            cls = "com.talvotro.welove.mvp.maincover.MainCoverActivity";
        } else if (notifyType == 17) {
            url = "com.talvotro.welove.mvp.mainchat.ChatActivity";
            cls = "com.talvotro.welove.mvp.maincover.MainCoverActivity";
        } else if (notifyType == 18) {
            pushObjectContent = extension;
            url = "com.talvotro.welove.life.newlife.NewLifeFeedActivity";
            cls = "com.talvotro.welove.mvp.maincover.MainCoverActivity";
        }
        Intent intent;
        // No matching type leaves cls null, and the helper's default launch intent is used.
        if(cls == null) {
            intent = LaunchIntentHelper.buildLaunchIntent(this.getApplicationContext(), true);
        } else {
            intent = LaunchIntentHelper.buildIntent(this.getApplicationContext(), cls, url);
            intent.putExtra("", -1);
        }
        return intent;
    }
}
