/*
 * One-shot initializers for third-party SDKs and crash handling, each taking the application or
 * context from AppContextHolder. The store and share-manager initializers check isInitialized
 * first, so repeat calls do nothing. The others build a fresh configuration on every call.
 * initCrashUtils registers CrashHandler before configuring the crash screen in non-debug mode.
 * buildConfig takes its device id from getAndroidId.
 */
package com.talvotro.welove.tools;

import android.content.Context;
import android.provider.Settings;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.netease.mobsec.InitCallback;
import com.netease.mobsec.WatchMan;
import com.netease.mobsec.WatchManConf;
import com.tencent.matrix.Matrix;
import com.tencent.matrix.iocanary.IOCanaryPlugin;
import com.tencent.matrix.iocanary.config.IOConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talvotro.welove.CrashHandler;
import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.matrix.MatrixDynamicConfig;
import com.talvotro.welove.matrix.MatrixPluginListener;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.user.QqLoveSpaceStore;
import com.talvotro.welove.user.UserSpaceData;

public class SDKInitUtil {
    public static void initQQLoveSpaceData(){
        // The isInitialized guard lets several startup paths call this without initializing the
        // store twice.
        if(!QqLoveSpaceStore.isInitialized()){
            QqLoveSpaceStore.init(AppContextHolder.getInstance().getApplication());
        }
    }

    public static void initNetMobsec() {
        // Enables APK collection and disables sensor collection before init. The result callback
        // ignores its code and message.
        WatchManConf conf = new WatchManConf();
        conf.setCollectApk(true);
        conf.setCollectSensor(false);
        WatchMan.init(AppContextHolder.getInstance().getContext(), "YOUR_YIDUN_PRODUCT_ID",
                conf, new InitCallback() {

                    @Override
                    public void onResult(int code, String msg) {

                    }
                });
    }

    public static void initCrashUtils() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(AppContextHolder.getInstance().getApplication());

        // Runs after CrashHandler registration with isDebug false, so error details, the restart
        // button, restart logging and activity tracking are all off.
        initCustomCrash(false);

    }

    public static void initCustomCrash(boolean isDebug) {
        // Every isDebug flag switches on or off together. LaunchActivity serves as both the
        // restart and the error activity. A crash within 3000 ms of the previous one is not sent
        // to the error screen again. The null event listener means no crash callbacks are
        // delivered.
        cat.ereza.customactivityoncrash.config.CaocConfig.Builder.create()
                .backgroundMode(cat.ereza.customactivityoncrash.config.CaocConfig.BACKGROUND_MODE_SHOW_CUSTOM)
                .enabled(true)
                .showErrorDetails(isDebug)
                .showRestartButton(isDebug)
                .logErrorOnRestart(isDebug)
                .trackActivities(isDebug)
                .minTimeBetweenCrashesMs(3000)
                .restartActivity(LaunchActivity.class)
                .errorActivity(LaunchActivity.class)
                .eventListener((cat.ereza.customactivityoncrash.CustomActivityOnCrash.EventListener) null).apply();
    }

    @SuppressWarnings("deprecation")
	public static GMAdConfig buildConfig(Context context) {
        // Debug and adn test modes are off. The publisher device id is whatever getAndroidId
        // returns, which can be null.
        return new GMAdConfig.Builder()
                .setAppId("YOUR_GROMORE_APP_ID")
                .setAppName("情侣空间")
                .setPublisherDid(getAndroidId(context))

                .setDebug(false)
                .setOpenAdnTest(false) //adn测试模式

                // 头条相关配置参数
                .setPangleOption(new GMPangleOption.Builder()
                        .build())

                .setPrivacyConfig(new GMPrivacyConfig())

                .build();
    }

    /**
     * Returns null when the settings lookup throws.
     */
    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    public static void initSharePlatfromManager() {
        // Guarded like initQQLoveSpaceData, so repeat calls do nothing.
        if(!ShareManager.isInitialized()){
            ShareManager.init(AppContextHolder.getInstance().getApplication());
        }
    }

    public static void initWeixinShare() {
        // The third argument turns on signature checking. The same app id is then registered
        // through registerApp.
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(AppContextHolder.getInstance().getApplication(),
                "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static void initTencentMatrix() {
        // The IO canary plugin is added to the builder, with MatrixPluginListener receiving plugin
        // events. The plugin is started only after Matrix.init has set it up from the builder.
        Matrix.Builder builder = new Matrix.Builder(AppContextHolder.getInstance().getApplication());
        builder.patchListener(new MatrixPluginListener(AppContextHolder.getInstance().getApplication()));

        MatrixDynamicConfig dynamicConfig = new MatrixDynamicConfig();
        IOCanaryPlugin ioCanaryPlugin = new IOCanaryPlugin(new IOConfig.Builder().dynamicConfig(dynamicConfig).build());
        builder.plugin(ioCanaryPlugin);

        Matrix.init(builder.build());
        ioCanaryPlugin.start();
    }
}
