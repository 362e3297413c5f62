/*
 * Runs the app's startup work as a WeloveApplicationLike, which receives the Tinker flags and
 * start times in its constructor, and tracks whether the app is in the foreground. onCreate works
 * in a fixed order: the shared app context first, then logging, skins, loading views, user data,
 * user agent and local settings, because later steps such as openXlog and the privacy check read
 * from them. Third-party SDKs, push channels and ad mediation start only under the privacy/login
 * condition, while the token store, emoji, FFmpeg, lifecycle callbacks and the image loader start
 * in every case. A static count of started activities, changed from outside through the incr and
 * decr methods, tells whether any activity is visible.
 */
package com.talvotro.welove;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.tencent.mars.xlog.Xlog;
import com.tencent.tauth.Tencent;
import com.vivo.push.util.VivoPushException;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.application.WeloveApplicationLike;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.component.loading.adapter.LoadingStatusAdapter;
import com.talvotro.welove.cover2.GameCachePrefs;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.emojicon.emoji.EmojiManager;
import com.talvotro.welove.emojicon.emoji.EmojiProvider2;
import com.talvotro.welove.network.AppInfo;
import com.talvotro.welove.push.thirdparty.channel.heytap.HeytapPushChannel;
import com.talvotro.welove.push.thirdparty.channel.vivo.VivoPushInitializer;
import com.talvotro.welove.push.thirdparty.channel.xiaomi.XiaomiPushInitializer;
import com.talvotro.welove.push.thirdparty.tokenupload.PushTokenUploadManager;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tools.ChatFaceMapping;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.SDKInitUtil;
import com.talvotro.welove.tools.WeloveConstants;
import com.talvotro.welove.tools.log.WeloveXlog;
import com.talvotro.welove.tools.skin.loader.SkinManager;
import com.talvotro.welove.tools.skin.util.SkinFileUtils;
import com.talvotro.welove.tools.stat.RetentionTimeStatReporter;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import java.io.IOException;

public class WeloveApplication extends WeloveApplicationLike {
	private static final boolean LAUNCH_DEBUG = false;
	private static final String LOG_TAG = WeloveApplication.class.getSimpleName();

	/**
	 * Count of started activities. Any value above zero means foreground, so dropping from 1 to 0
	 * means the app just went to the background.
	 */
	private static int startedActivityCount = 0;

	@SuppressWarnings("unused")
	public WeloveApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
							 long applicationStartElapsedTime,
							 long applicationStartMillisTime, Intent tinkerResultIntent) {
		super(application, tinkerFlags, tinkerLoadVerifyFlag,
				applicationStartElapsedTime,
				applicationStartMillisTime, tinkerResultIntent);
		// nothing to do
	}

	public static int incrStarttedActivityCount() {
		// Returns the count after the change, e.g. 1 for the first started activity, which lets a
		// caller detect the switch to the foreground.
		startedActivityCount++;
		return startedActivityCount;
	}

	public static int decrStartedActivityCount() {
		startedActivityCount--;
		return startedActivityCount;
	}

	public static boolean isApplicationForground() {
		return startedActivityCount > 0;
	}

	/**
	 * 切回前台
	 */
	public static void onForeground() {
		// The push token is refreshed each time the app comes back to the foreground.
		PushTokenUploadManager.getInstance().refresh();

		//留存逻辑
		RetentionTimeStatReporter.getInstance().statEnterEvent();

        RetentionTimeStatReporter.getInstance().reportStatEvents();
	}

	/**
	 * 切回后台
	 */
	public static void onBackground() {
		//留存逻辑
		RetentionTimeStatReporter.getInstance().statLeaveEvent();

		//前后台切换标识
		if (!UserLocalSettings.getInstance().isForeToBack()) {
			// The guard sets the flag only when it is not already set, so it is not rewritten on
			// every background switch.
			UserLocalSettings.getInstance().setForeToBack(true);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// This has to come first, because openXlog and the SDK setup fetch the context from
		// AppContextHolder.
		initWeloveApplicationContext();
		initXlog();

		// setUpSkinFile copies the skins bundled in assets before SkinManager loads, so they are
		// already on disk when loadSkin runs.
		initSkinLoader();


		com.billy.android.loading.Gloading.initDefault(new LoadingStatusAdapter());

		initUserSpaceData();
		initUserAgentInfo();
		initUserLocalSettings();

		// The SDK block runs when the privacy dialog has not been shown or a user is logged in.
		// With the dialog shown and no login, onCreate starts none of these SDKs.
		if(!UserLocalSettings.getInstance().isPrivacyDialogShown() || UserSpaceData.getInstance().isLoggedIn()){
            SDKInitUtil.initCrashUtils();
            SDKInitUtil.initWeixinShare();
            SDKInitUtil.initQQLoveSpaceData();
            Tencent.setIsPermissionGranted(true);
            GMMediationAdSdk.initialize(AppContextHolder.getInstance().getContext(), SDKInitUtil.buildConfig(AppContextHolder.getInstance().getContext()));
            SDKInitUtil.initNetMobsec();

            XiaomiPushInitializer.registerPush();

            HeytapPushChannel.init();

            // A vendor push init failure is only printed, so the rest of startup still runs.
            try {
                VivoPushInitializer.initPush();
            } catch (VivoPushException e) {
                e.printStackTrace();
            }

            SDKInitUtil.initTencentMatrix();
            SDKInitUtil.initSharePlatfromManager();
        }

		initTPTokenManager();
		initChatFaceMapping();
		initStetho();
		printDebugInfo();

		initEmoji();

		// Marks the current user id as logged in on every start, using the UserSpaceData loaded
		// earlier in this method.
		UserLocalSettings.getInstance().setLogin(UserSpaceData.getInstance().getCurUserId(), true);

		initFFmpeg(getApplication());

		com.appinit.core.AppInitializer.init(getApplication());

		//初始化生命周期监听
		registerActivityLifecycleCallbacks();

        //ImageLoader初始化
        initImageLoader();
	}

	private void initImageLoader() {
	    ImageLoader.init(getApplication().getApplicationContext());
    }

	/**
	 * 根据userid决定是否使用tx push：userid为正偶数时返回true
	 */
	private boolean needTencentPush() {
		try {
			if (UserSpaceData.getInstance().getCurUserId() <= 0) {
				return false;
			}

			if (UserSpaceData.getInstance().getCurUserId() % 2 == 0) {
				return true;
			} else {
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		//内存紧张时释放
        ImageLoader.clearMemory();
        // Besides freeing image memory, each low-memory event is reported as a remote stat.
        KibanaUtil.reportData("app", "memory", "onLowMemory", "");
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		ImageLoader.trimMemory(level);
        // The trim level is sent as a decimal string, e.g. level 20 becomes "20".
        KibanaUtil.reportData("app", "memory", "onTrimMemory", level+"");
	}

	private void initXlog() {
		// init xlog (the xlog in this build writes its files in Java and has no native library to load)
		openXlog();
	}

	public static void openXlog(){
        // Opens the file appender at INFO level, with an xlog folder under the disk cache
        // directory and WeloveConstants.LOG_PATH as its two paths. Console output is turned off,
        // so logs go only to files once WeloveXlog uses this Xlog instance.
        Xlog.appenderOpen(Xlog.LEVEL_INFO, 0, DiskUtil.getDiskCacheDir(AppContextHolder.getInstance().getContext())+"/xlog", WeloveConstants.LOG_PATH, "qqsweetlog", 3, "");
        Xlog.setConsoleLogOpen(false);
        WeloveXlog.setLogImp(new Xlog());

        // Old log files are pruned each time the appender is opened.
        DiskUtil.deleteOldLogFiles();
    }


	private void initEmoji(){
		EmojiManager.init(new EmojiProvider2());
	}

	private void initSkinLoader(){
		setUpSkinFile();
		SkinManager.getInstance().init(getApplication());
		SkinManager.getInstance().loadSkin();
	}

	private void initWeloveApplicationContext() {
		if (!AppContextHolder.isInitialized()) {
			// This guard, like the isInitialized guards below, leaves an existing singleton in
			// place instead of initializing it again.
			AppContextHolder.initialize(getApplication().getApplicationContext(),getApplication(),this);
		}
	}

	private void initUserSpaceData() {
		if (!UserSpaceData.isInitialized()) {
			UserSpaceData.init(getApplication().getApplicationContext());
		}
	}

	/**
     * 初始化监听所有Activity的生命周期
     */
    private void registerActivityLifecycleCallbacks() {
        // Activity lifecycle callbacks exist only from API 14, so devices below that skip
        // registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registerActivityLifecycleCallbacks(new WeloveActivityLifecycleCallbacks());
        }
    }

	private void initUserLocalSettings() {
		if (!UserLocalSettings.isInitialized()) {
			UserLocalSettings.init(getApplication().getApplicationContext());
		}

		// The three prefs stores are each initialized only if not already set up, all with the
		// application context.
		if(!SettingsPrefs.isInitialized()) {
            SettingsPrefs.init(getApplication().getApplicationContext());
        }

        if(!UserCachePrefs.isInitialized()) {
	        UserCachePrefs.init(getApplication().getApplicationContext());
        }

        if(!GameCachePrefs.isInitialized()) {
            GameCachePrefs.init(getApplication().getApplicationContext());
        }
	}

	private void initUserAgentInfo() {
		if (!AppInfo.isInitialized()) {
			AppInfo.init();
		}
	}

	private void initTPTokenManager() {
		if (!TPTokenStore.isInitialized()) {
			TPTokenStore.init(getApplication().getApplicationContext());
		}
	}

	private void initChatFaceMapping() {
		if (!ChatFaceMapping.isInitialized()) {
			ChatFaceMapping.init();
		}
	}


	private void setUpSkinFile() {
		try {
			//for apk's assets skin dir
			final String[] skinList = getApplication().getAssets().list("skin");
			for (String skinName : skinList) {
				SkinFileUtils.copySkinAssetsToDir(getApplication(), skinName, SkinFileUtils.getSkinDir(getApplication()));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initFFmpeg(Context context){
		FFmpeg ffmpeg = FFmpeg.getInstance(context);
		try {
			// Load results come back through this handler, whose callbacks do nothing here.
			ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
				@Override
				public void onFailure() {

				}

				@Override
				public void onSuccess() {
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {
				}
			});
		} catch (com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException e) {
			// On a device where FFmpeg is not supported, the failure is only logged and the app
			// keeps starting.
			Log.e(LOG_TAG, "ffmpeg not supported: " + e.getMessage());
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Closes the log appender that openXlog opened.
		WeloveXlog.appenderClose();
	}

	private void initPushSdk() {
	}

	private void initStetho(){
	}

	private void printDebugInfo() {
	}
}
