/*
 * Hosts a Flutter screen and answers its method-channel calls with native data and actions.
 * configureFlutterEngine registers the generated plugins and attaches the base channel, whose
 * handler returns signing parameters, a profile map for the current user and partner, and
 * photo-upload results. setupSettingChannel attaches a second channel that reads and writes
 * setting preferences, opens native activities, uploads avatars, clears chat history, and runs
 * logout or relationship removal. Both handlers read and change the shared UserSpaceData,
 * UserLocalSettings and SettingsPrefs singletons. Each handler replies through the
 * MethodChannel.Result it is given, either at once or later from an upload or network callback.
 */
package com.talvotro.welove.flutter;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.tencent.tauth.Tencent;
import com.talvotro.welove.R;
import com.talvotro.welove.album.recommend.dao.PhotoDaoContext;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.chat.export.ChatExportActivity;
import com.talvotro.welove.dialog.OpenNotificationDialog;
import com.talvotro.welove.emotion.EmotionListActivity;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.pair.UniqueIdGenerator;
import com.talvotro.welove.pair.chat.ChatFeedDao;
import com.talvotro.welove.cover2.GameCachePrefs;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.register.model.LoginInfo;
import com.talvotro.welove.photoupload.PhotoUploadManager;
import com.talvotro.welove.photoupload.UploadConfig;
import com.talvotro.welove.photoupload.UploadListener;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.model.send.LogoutSend;
import com.talvotro.welove.mvp.mainchat.ChatActivity;
import com.talvotro.welove.mvp.mainchat.history.ChatHistoryActivity;
import com.talvotro.welove.network.AppInfo;
import com.talvotro.welove.network.HttpApi;
import com.talvotro.welove.rxapi.common.CommonResult;
import com.talvotro.welove.rxapi.settings.request.CloseSpaceReq;
import com.talvotro.welove.rxapi.settings.request.SettingsItemUrlReq;
import com.talvotro.welove.rxapi.settings.response.SettingsItemUrlResult;
import com.talvotro.welove.rxapi.ugc.UgcDeleteReq;
import com.talvotro.welove.rxnetwork.base.request.ApiUrls;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.settings.FeedbackActivity;
import com.talvotro.welove.settings.background.ChangeBgActivity;
import com.talvotro.welove.theme.AvatarListActivity;
import com.talvotro.welove.timeline.data.dao.WeloveDaoContext;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.DeviceBrandUtil;
import com.talvotro.welove.tools.DeviceInfoUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.FileUtil;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.UIModifyFlagContainer;
import com.talvotro.welove.tools.UserStateChangeUtil;
import com.talvotro.welove.tools.WeloveConstants;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses FlutterActivity, so the superclass manages the engine lifecycle and this class only
 * adds channel handlers and request helpers.
 */
public class FlutterBaseActivity extends FlutterActivity {
	/**
	 * Number text built in base_userinfo from the offset space id, a gender letter and a
	 * four-digit user-id suffix; it keeps the last computed value until the next call.
	 */
	String weloveNumberText;
	/**
	 * Love-space id after the optional offset subtraction in base_userinfo; each base_userinfo
	 * call overwrites it.
	 */
	long userNumber;
	/**
	 * super runs first so FlutterActivity's own engine setup is in place, then plugins are
	 * registered, and only then is the base channel attached.
	 */
	@Override
	public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
		super.configureFlutterEngine(flutterEngine);
		GeneratedPluginRegistrant.registerWith(flutterEngine);
		setupBaseChannel(flutterEngine);
	}

	private void setupBaseChannel(@NonNull FlutterEngine flutterEngine) {
		// The channel name must match the one the Dart side opens; incoming calls are dispatched
		// by method name in onBaseMethodCall.
		new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.talvotro/base").setMethodCallHandler(this::onBaseMethodCall);
	}

	/**
	 * Dispatches by comparing call.method against fixed strings in an if-else chain. Replies are
	 * sent synchronously, except in the photo-upload branch, where the reply comes from the upload
	 * listener.
	 */
	private void onBaseMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
		//返回按钮
		if (call.method.equals("base_back")){
			// The activity is closed first, and the method name is then echoed back as the success
			// value.
			this.finish();
			result.success("base_back");
		}else if(call.method.equals("base_sigparams")){
			// Builds the values Dart needs to sign and send its own API requests: app key and
			// secret, the current access token, the user agent and the API base URL.
			Map<String, Object> paramsMap = new HashMap<>();
			paramsMap.put("appKey", "YOUR_APP_KEY");
			paramsMap.put("accessToken", UserSpaceData.getInstance().getAccessToken());
			paramsMap.put("appSecret", "YOUR_APP_SECRET");
			paramsMap.put("userAgent", AppInfo.getInstance().getUserAgent());

			String baseURL = ApiUrls.baseUrl;
			// One trailing slash is trimmed so that Dart can append paths that start with '/'. For
			// example, a base ending in "api/" becomes one ending in "api". Only a single slash is
			// removed.
			if (baseURL.endsWith("/")) {
				baseURL = baseURL.substring(0, baseURL.length() -1);
			}
			paramsMap.put("appBaseURL", baseURL);

			result.success(paramsMap);

		}else if(call.method.equals("base_userinfo")){
			String avatar, sexStr, nickname, avatarOtherHalf, nicknameOtherHalf, sexTaStr, userIdOtherHalf, togetherDay,weloveNumber,clientId,lockScreenPswd,isUseIDUnlock,suptIDUnlockType,userId;

			Map<String, Object> paramsMap = new HashMap<>();

			// Fields for the current user are always filled. Partner fields are added only when a
			// peer user exists, so Dart must treat those keys as optional.
			UserSpaceData.SpaceUser curUser = UserSpaceData.getInstance().getCurUser();
			UserSpaceData.SpaceUser peerUser = UserSpaceData.getInstance().getPeerUser();

			avatar= curUser.getHeadUrl();
			int gender = curUser.getGender();
			// Gender code 1 maps to the male label, and any other code maps to the female label.
			sexStr = gender == 1 ? "男" : "女";

			nickname = curUser.getUserName();

			if (peerUser != null) {
				avatarOtherHalf = peerUser.getHeadUrl();

				nicknameOtherHalf = peerUser.getUserName();
				// Same rule for the partner: code 1 gives the male pronoun, and any other code
				// gives the female one.
				sexTaStr = peerUser.getGender() == 1 ? "他" : "她";
				userIdOtherHalf = String.valueOf(peerUser.getUserId());
				// The together-day text is the space opening time, formatted through DateUtil in
				// the client's time zone.
				Date openSpaceDate = new Date(UserSpaceData.getInstance().getOpenSpaceTime());
				togetherDay = DateUtil.formatTime(openSpaceDate, 6, TimeZoneUtil.getClientTimeZone());

				paramsMap.put("avatarOtherHalf", avatarOtherHalf);
				paramsMap.put("nicknameOtherHalf", nicknameOtherHalf);
				paramsMap.put("sexTaStr", sexTaStr);
				paramsMap.put("userIdOtherHalf", userIdOtherHalf);
				paramsMap.put("togetherDay", togetherDay);

			}
			//用户编号
			if(UserSpaceData.getInstance().getLoveSpaceId()>985162418487296L){
				userNumber = UserSpaceData.getInstance().getLoveSpaceId() - 985162418487296L;
			}else{
				userNumber = UserSpaceData.getInstance().getLoveSpaceId();
			}
			// This letter suffix uses the female letter for gender code 0 and the male letter for
			// any other code.
			String genderSuffix = ResourceUtil.getStr(gender == 0 ? R.string.str_reg_female_letter : R.string.str_reg_male_letter);
			// The user id modulo 10000 keeps its last four digits, and padNumber pads them with
			// leading zeros. For example, id 1000042 gives 42, then "0042", so userNumber 1200
			// with suffix letter X yields "1200X0042".
			String uidSuffix = padNumber(String.valueOf(UserSpaceData.getInstance().getCurUserId()%10000), 4);
			weloveNumberText = userNumber + genderSuffix+ uidSuffix;

			clientId = UniqueIdGenerator.getInstance().newId();
			isUseIDUnlock = UserLocalSettings.getInstance().getScreenLockPassword(curUser.getUserId());
			lockScreenPswd = UserLocalSettings.getInstance().getScreenLockPassword(curUser.getUserId());
			//受支持的解锁类型
			suptIDUnlockType = "";
			userId = String.valueOf(curUser.getUserId());
			// Every value put in this map is a String, and Dart reads each one by these key names.
			paramsMap.put("avatar", avatar);
			paramsMap.put("clientId", clientId);
			paramsMap.put("lockScreenPswd", lockScreenPswd);
			paramsMap.put("isUseIDUnlock",isUseIDUnlock);
			paramsMap.put("sexStr", sexStr);
			paramsMap.put("suptIDUnlockType",suptIDUnlockType);
			paramsMap.put("nickname", nickname);
			paramsMap.put("weloveNumber", weloveNumberText);
			paramsMap.put("userId",userId);
			result.success(paramsMap);
		}else if(call.method.equals("base_logoout")){

		}else if(call.method.equals("base_qnuploadphoto")){
			// The argument is the local file path of the picked photo. It is also set as the user
			// tag, so the listener callbacks refer back to this file.
			String cameraPath = (String) call.arguments;
			// 10 and 60 are passed as the connect and response timeouts of the upload
			// configuration.
			UploadConfig uploadConfig = new UploadConfig.Builder().withConnectTimeout(10).withResponseTimeout(60).build();
			PhotoUploadManager pum = new PhotoUploadManager(uploadConfig);
			pum.setUserTag(cameraPath);
			// Uploads under the "settings_avatar" tag. The Result is answered only from this
			// listener: the new photo id as a string on success, or error code "4" on failure.
			pum.uploadPhoto(cameraPath ,null, 0, "settings_avatar", new UploadListener() {
				@Override
				public void uploadSucceed(String key, long photoId, int width, int height, String tinyUrl, String mainUrl, String largeUrl, String hugeUrl, String originalUrl, Object userTag) {
					result.success(String.valueOf(photoId));
				}

				@Override
				public void uploadFailed(String msg, Object userTag) {
					// The raw failure message goes into the error-message slot and the localized
					// failure text into the details slot; a toast with the same text is also shown
					// to the user.
					result.error("4",msg, FlutterBaseActivity.this.getString(R.string.album_upload_failed));

					if (WeloveLog.isLogEnabled()) {
						WeloveLog.e("uploadFailed : " + msg);
					}
					StringBuilder params = new StringBuilder();
					params.append("api_error_code_");
					params.append("upload_faild");
					ResourceUtil.showMsg(R.string.album_upload_failed);
				}

				@Override
				public void progress(String s, double v, Object o) {

				}
			},false);
		}
	}

	/**
	 * Attaches the settings handler to the given engine under its own channel name. Dart calls on
	 * that channel are handled only once this has been called for the engine the page runs on.
	 */
	protected void setupSettingChannel(@NonNull FlutterEngine flutterEngine) {
		new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.talvotro/setting").setMethodCallHandler(
				new MethodChannel.MethodCallHandler() {
					@Override
					public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
						// Expects a list whose first item is the new head URL and whose second
						// item is the photo id as a decimal string. The URL is set on the user
						// object before Long.valueOf parses the id, so a non-numeric id throws
						// after that change but before anything is saved.
						if (call.method.equals("setting_updateuseravatar")) {
							ArrayList<String> details = (ArrayList<String>) call.arguments;

							UserSpaceData.SpaceUser user = UserSpaceData.getInstance().getCurUser();
							user.setHeadUrl(details.get(0));
							user.setHeadPhotoId(Long.valueOf(details.get(1)));
							UserSpaceData.getInstance().setCurUser(user);

							// The refresh flags are raised only after the updated user has been
							// stored, so any reader of the flags finds the new head URL already
							// saved.
							UserCachePrefs.getInstance().setRefreshCoverAvatar(true);
							UserCachePrefs.getInstance().setRefreshTimelineAvatar(true);
							LoginInfo info = new LoginInfo();
							// The saved login account gets the new head URL (index 0).
							info.setHade(details.get(0));

							UserLocalSettings.getInstance().saveLastLoginAccount(info);
							result.success("setting_updateuseravatar");
						} else if (call.method.equals("setting_updateusername")) {
							// Same flow as the avatar update: change the in-memory user, store it
							// back, then save a login-account record that carries only the new
							// name.
							String nickName = (String) call.arguments;
							UserSpaceData.SpaceUser user = UserSpaceData.getInstance().getCurUser();
							user.setUserName(nickName);
							UserSpaceData.getInstance().setCurUser(user);

							LoginInfo info = new LoginInfo();
							info.setName(nickName);
							UserLocalSettings.getInstance().saveLastLoginAccount(info);
							result.success("setting_updateusername");
						} else if (call.method.equals("setting_updateusergender")) {
							// Only the exact female label maps to gender code 0. Anything else,
							// including null, becomes 1.
							String userGender = (String) call.arguments;
							if ("女".equals(userGender)) {
								UserSpaceData.getInstance().setCurGender(0);
							} else {
								UserSpaceData.getInstance().setCurGender(1);
							}
							result.success("setting_updateusergender");
						} else if (call.method.equals("setting_logintype")) {
							// Reports the login method as a display label: a known third-party
							// platform first, otherwise email, otherwise phone number.
							LoginInfo info = UserLocalSettings.getInstance().getLastLoginAccount();
							if(info.getPlatform() != null) {

								if ("wechat".equals(info.getPlatform())) {
									result.success("微信");
								} else if ("qq".equals(info.getPlatform())) {
									result.success("QQ");
								} else if ("weibo".equals(info.getPlatform())) {
									result.success("微博");
								}
							}else{
								if(!TextUtils.isEmpty(info.getEmail())){
									result.success("邮箱");
								}else if(!TextUtils.isEmpty(info.getPhone())){
									result.success("手机号");
								}
							}
						} else if (call.method.equals("setting_breakuptip")) {
							// Counters for the break-up confirmation dialog. Each is converted to
							// a String before it is sent.
							Map<String, Object> paramsMap = new HashMap<>();
							paramsMap.put("goHome", String.valueOf(UserSpaceData.getInstance().getGoHomeCount()));
							paramsMap.put("farmTime", String.valueOf(UserSpaceData.getInstance().getFarmTimes()));
							// As in BreakRelationDialog: the record counter is the timeline count,
							// the photo counter the photo count.
							paramsMap.put("chatRecord", String.valueOf(UserSpaceData.getInstance().getTimelineCount()));
							paramsMap.put("photo", String.valueOf(UserSpaceData.getInstance().getPhotoCount()));
							paramsMap.put("punch", String.valueOf(UserSpaceData.getInstance().getPunchCount()));
							result.success(paramsMap);
						} else if (call.method.equals("setting_breakupbyebye")) {
							// Submits the close-space request and replies to Dart at once, without
							// waiting. The local teardown and the jump to the launch screen happen
							// later, in onNext, when the request delivers its result.
							RequestExecutor.getInstance().submit(new CloseSpaceReq(new ApiSubscriber() {
								@Override
								public void onNext(Object o) {
									handleResult((JsonModel) o);
								}

								public void handleResult(JsonModel jsonModel) {
									// Clears the local relationship state, sets the have-space
									// flag to 0, and only then restarts at the launch activity, so
									// the launch screen reads the updated state.
									UserStateChangeUtil.breakUpRelation(FlutterBaseActivity.this);
									UserSpaceData.getInstance().setHaveSpace(0);
									LaunchIntentHelper.startLaunchActivity(FlutterBaseActivity.this, false);
								}
							}, FlutterBaseActivity.this));
							result.success("setting_breakupbyebye");
						} else if (call.method.equals("setting_qnuploadphoto")) {
							// Same upload flow as base_qnuploadphoto; only the failure text
							// differs, using the avatar-change message.
							String cameraPath = (String) call.arguments;
							UploadConfig uploadConfig = new UploadConfig.Builder().withConnectTimeout(10).withResponseTimeout(60).build();
							PhotoUploadManager pum = new PhotoUploadManager(uploadConfig);
							pum.setUserTag(cameraPath);
							pum.uploadPhoto(cameraPath, null, 0, "settings_avatar", new UploadListener() {
								@Override
								public void uploadSucceed(String key, long photoId, int width, int height, String tinyUrl, String mainUrl, String largeUrl, String hugeUrl, String originalUrl, Object userTag) {
									result.success(String.valueOf(photoId));
								}

								@Override
								public void uploadFailed(String msg, Object userTag) {
									result.error("4", msg, FlutterBaseActivity.this.getString(R.string.modify_avatar_failed));
									if (WeloveLog.isLogEnabled()) {
										WeloveLog.e("uploadFailed : " + msg);
									}
									StringBuilder params = new StringBuilder();
									params.append("api_error_code_");
									params.append("upload_faild");
									ResourceUtil.showMsg(R.string.modify_avatar_failed);
								}

								@Override
								public void progress(String s, double v, Object o) {

								}
							}, false);
						} else if (call.method.equals("setting_qnuploadphotos")) {

						} else if (call.method.equals("setting_lockscreenpswd")) {
							// The password is stored first. An empty or null argument then
							// disables the screen lock, and any other value enables it.
							UserLocalSettings.getInstance().setScreenLockPassword(UserSpaceData.getInstance().getCurUserId(), (String) call.arguments);
							if (TextUtils.isEmpty((String) call.arguments)) {
								SettingsPrefs.getInstance().setScreenLockEnable(false);
							} else {
								SettingsPrefs.getInstance().setScreenLockEnable(true);
							}
							result.success("setting_lockscreenpswd");
						} else if (call.method.equals("setting_treeversion")) {
							String version = (String) call.arguments;
							// The argument must be a numeric string. Integer.parseInt throws
							// NumberFormatException on anything else, before the preference is
							// written.
							GameCachePrefs.getInstance().setTreeVersionStatus(Integer.parseInt(version));
							result.success("setting_treeversion");
						} else if (call.method.equals("setting_logout")) {
							// Marks the login flag, captures the access token into logoutSend, and
							// starts the server logout in a background task. It then tears down
							// local state: user state, the QQ SDK session, both DAO contexts and
							// the Retrofit clients. Finally it returns to the launch screen. The
							// server call runs alongside this teardown, using the token captured
							// before it.
							UserLocalSettings.getInstance().setLogin(UserSpaceData.getInstance().getCurUserId(), true);

							LogoutSend logoutSend = new LogoutSend();
							logoutSend.setAccessToken(UserSpaceData.getInstance().getAccessToken());
							FlutterBaseActivity.LogoutTask authTask = new FlutterBaseActivity.LogoutTask();
							authTask.execute(logoutSend);

							UserStateChangeUtil.logout(FlutterBaseActivity.this);
							// Signs out of the Tencent SDK session created with the app id for
							// this activity.
							Tencent.createInstance("YOUR_QQ_APP_ID", FlutterBaseActivity.this).logout(FlutterBaseActivity.this);
							WeloveDaoContext.get().release();
							PhotoDaoContext.get().release();
							RetrofitFactory.resetAll();
							LaunchIntentHelper.startLaunchActivity(FlutterBaseActivity.this, false);
							result.success("setting_logout");
						} else if (call.method.equals("setting_newsinfo")) {
							Map<String, Object> paramsMap = new HashMap<>();
							// Flags are reported as "1" or "0" strings, the same encoding that the
							// matching setter calls expect back.
							paramsMap.put("shake", SettingsPrefs.getInstance().isNotificationVibrate()?"1":"0");
							paramsMap.put("voice", SettingsPrefs.getInstance().isNotificationSound()?"1":"0");
							//检测通知权限
							boolean isNotify = NotificationManagerCompat.from(FlutterBaseActivity.this.getApplicationContext()).areNotificationsEnabled();
							paramsMap.put("notification", isNotify?"1":"0");
							result.success(paramsMap);
						} else if (call.method.equals("setting_commoninfo")) {
							Map<String, Object> paramsMap = new HashMap<>();
							paramsMap.put("dark", UserLocalSettings.getInstance().isNightMode()?"1":"0");
							paramsMap.put("defaultAnim", SettingsPrefs.getInstance().isDefaultSplash()?"1":"0");
							result.success(paramsMap);
						} else if (call.method.equals("setting_openshake")) {
							String s = (String) call.arguments;
							// Only the exact string "1" enables the option; "0", null or any other
							// value disables it. The same rule applies to the other toggle calls
							// below.
							SettingsPrefs.getInstance().setNotificationVibrate("1".equals(s)?true:false);
							result.success("setting_openshake");
						} else if (call.method.equals("setting_openvoice")) {
							String s = (String) call.arguments;
							SettingsPrefs.getInstance().setNotificationSound("1".equals(s)?true:false);
							result.success("setting_openvoice");
						} else if (call.method.equals("setting_cleancache")) {
							ResourceUtil.showMsg("功能开发中");
							result.success("setting_cleancache");
						} else if (call.method.equals("setting_toStore")) {
							// Opens the store listing through a market URI. resolveActivity checks
							// for an app that can handle it, and if none exists a toast is shown
							// instead of starting the intent.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.talvotro.qqsweet"));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							if (intent.resolveActivity(FlutterBaseActivity.this.getPackageManager()) != null) {
								FlutterBaseActivity.this.startActivity(intent);
							} else {
								ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_settings_no_store));
							}
							result.success("setting_toStore");
						} else if (call.method.equals("setting_opendark")) {
							String s = (String) call.arguments;
							UserLocalSettings.getInstance().setNightMode("1".equals(s)?true:false);
							// The preference is saved, and night mode is applied to this activity
							// straight away.
							DensityUtil.changeNightMode(FlutterBaseActivity.this, "1".equals(s)?true:false);
							result.success("setting_opendark");
						} else if (call.method.equals("setting_opendefaultanim")) {
							String s = (String) call.arguments;
							SettingsPrefs.getInstance().setDefaultSplash("1".equals(s)?true:false);
							result.success("setting_opendefaultanim");
						} else if (call.method.equals("setting_to_changebg")) {
							FlutterBaseActivity.this.startActivity(new Intent(FlutterBaseActivity.this, ChangeBgActivity.class));
							result.success("setting_to_changebg");
						} else if (call.method.equals("setting_to_change_avatar")) {
							FlutterBaseActivity.this.startActivity(new Intent(FlutterBaseActivity.this, AvatarListActivity.class));
							result.success("setting_to_change_avatar");
						} else if (call.method.equals("setting_to_emoction")) {
							FlutterBaseActivity.this.startActivity(new Intent(FlutterBaseActivity.this, EmotionListActivity.class));
							result.success("setting_to_emoction");
						} else if (call.method.equals("setting_to_chat_history")) {
							FlutterBaseActivity.this.startActivity(new Intent(FlutterBaseActivity.this, ChatHistoryActivity.class));
							result.success("setting_to_chat_history");
						}else if (call.method.equals("setting_to_chat_history_move")) {
							FlutterBaseActivity.this.startActivity(new Intent(FlutterBaseActivity.this, ChatExportActivity.class));
							result.success("setting_to_chat_history_move");
						} else if (call.method.equals("setting_chat_history_clean")) {//清空聊天记录
							// Deletes all chat content on the server first. The local feed table
							// is cleared only after a success result. Both the failure result and
							// onError answer Dart with an error whose code is the method name.
							UgcDeleteReq ugcDeleteReq = new UgcDeleteReq(
									new ApiSubscriber() {
										@Override
										public void onNext(Object o) {
											handleResult((CommonResult) o);
										}

										public void handleResult(CommonResult commonResult) {
											// Any result code other than RESULT_SUCCESS is treated
											// as a failure.
											if (commonResult.getResult() == BaseRequest.RESULT_SUCCESS) {
												ChatFeedDao chatFeedDao = new ChatFeedDao();
												chatFeedDao.deleteAllFeeds();
												// Sets the clear-all flag and the activity result
												// code, so other screens and the calling activity
												// can tell that the chat history was wiped.
												UIModifyFlagContainer.getInstance().setClearAllFeeds(true);
												ResourceUtil.showMsg(R.string.delete_success);
												FlutterBaseActivity.this.setResult(ChatActivity.RESULT_CODE_CLEAN_CHAT);
												result.success("setting_chat_history_clean");
											} else {
												ResourceUtil.showMsg(R.string.delete_failed);
												result.error("setting_chat_history_clean","","");
											}
										}

										@Override
										public void onError(Throwable error) {
											super.onError(error);
											ResourceUtil.showMsg(R.string.delete_failed);
											result.error("setting_chat_history_clean","","");
										}
									}, AppContextHolder.getInstance().getContext());
							ugcDeleteReq.setNeedDeleteAll(true);
							RequestExecutor.getInstance().submit(ugcDeleteReq);
						} else if (call.method.equals("setting_chatinfo")) {
							Map<String, Object> paramsMap = new HashMap<>();
							paramsMap.put("earPhone", SettingsPrefs.getInstance().isForceEarPhone() ? "1" : "0");
							paramsMap.put("chatEnterToSend", SettingsPrefs.getInstance().isKeyboardEnterToSend() ? "1" : "0");
							paramsMap.put("defaultEmoji", SettingsPrefs.getInstance().isDefaultEmoji() ? "1" : "0");
							result.success(paramsMap);
						} else if (call.method.equals("setting_openEarPhone")) {
							String s = (String) call.arguments;
							SettingsPrefs.getInstance().setForceEarPhone("1".equals(s)?true:false);
							result.success("setting_openEarPhone");
						} else if (call.method.equals("setting_openEnterToSend")) {
							String s = (String) call.arguments;
							SettingsPrefs.getInstance().setKeyboardEnterToSend("1".equals(s)?true:false);
							result.success("setting_openEnterToSend");
						} else if (call.method.equals("setting_openDefaultEmoji")) {
							String s = (String) call.arguments;
							SettingsPrefs.getInstance().setDefaultEmoji("1".equals(s)?true:false);
							result.success("setting_openDefaultEmoji");
						} else if (call.method.equals("setting_to_feedback_web")) {
							// Requests the URL for setting id 9. Dart is answered at once, while
							// the page opens later from settingsUrlCallback.
							requestSettingsUrl(9);
							result.success("setting_to_feedback_web");
						} else if (call.method.equals("setting_to_feedback")) {
							String s = (String) call.arguments;
							Intent intent = new Intent(FlutterBaseActivity.this, FeedbackActivity.class);
							intent.putExtra("intent_key_feedback", s);
							FlutterBaseActivity.this.startActivity(intent);
							result.success("setting_to_feedback");
						} else if (call.method.equals("setting_open_notification")) {

							// For the two device brands checked by DeviceBrandUtil, a help web
							// page is opened with the device brand appended to the URL prefix.
							// Other devices open the system application-details settings screen
							// for the package.
							if (DeviceBrandUtil.isOppo() || DeviceBrandUtil.isVivo()) {
								Intent intent = new Intent(FlutterBaseActivity.this, CommonWebviewActivity.class);
								intent.putExtra("WEB_URL", OpenNotificationDialog.noticeUrlPrefix + DeviceInfoUtil.getDeviceBrand());
								FlutterBaseActivity.this.startActivity(intent);
							} else {
								Intent intent = new Intent();
								intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
								intent.setData(Uri.parse("package:com.talvotro.qqsweet"));
								FlutterBaseActivity.this.startActivity(intent);
							}

						} else if (call.method.equals("setting_delete_house")) {
							// Reports the repair action, then deletes the house folder under the
							// app's data directory. Deletion errors are printed and swallowed.
							KibanaUtil.reportData("app", "settings", "repair_game", "house");
							String pathHouse = DiskUtil.getDiskDataDir(AppContextHolder.getInstance().getContext()).getAbsolutePath() + File.separator + "house";
							File house = new File(pathHouse);
							try {
								FileUtil.deleteFolder(house);
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else if (call.method.equals("setting_delete_farm")) {
							// Same repair flow as the house branch, applied to the farm folder.
							KibanaUtil.reportData("app", "settings", "repair_game", "farm");
							String pathFarm = DiskUtil.getDiskDataDir(AppContextHolder.getInstance().getContext()).getAbsolutePath() + File.separator + "farm";
							File farm = new File(pathFarm);
							try {
								FileUtil.deleteFolder(farm);
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else if (call.method.equals("setting_staff_service")) {
							// Opens a customer-service web chat page in shop mode, with the
							// current user id appended as the uid query parameter.
							Intent intent = new Intent(FlutterBaseActivity.this.getActivity(), CommonWebviewActivity.class);
							intent.putExtra(CommonWebviewActivity.WEB_TYPE, CommonWebviewActivity.WEB_TYPE_SHOP);
							intent.putExtra("TITLE", "情侣空间客服");
							intent.putExtra("WEB_URL", "https://yzf.qq.com/xv/web/static/chat/index.html?sign=YOUR_SERVICE_SIGN&uid=" + UserSpaceData.getInstance().getCurUserId());
							FlutterBaseActivity.this.startActivity(intent);
						}
					}
				});
	}

	/**
	 * Parses the string and then formats it to a zero-padded width. For example, ("42", 4) gives
	 * "0042", while a number longer than the width is kept whole. A non-numeric string throws
	 * NumberFormatException.
	 */
	private String padNumber(String number, int length) {
		int num = Integer.parseInt(number);
		return String.format("%0" + length + "d", num);
	}

	/**
	 * Shared subscriber for every settings-URL request. On success it opens the returned URL; on
	 * any error it falls back to the URL from WeloveConstants.getFrequencyQuestion().
	 */
	ApiSubscriber settingsUrlCallback = new ApiSubscriber() {
		@Override
		public void onNext(Object o) {
			handleResult((SettingsItemUrlResult) o);
		}

		public void handleResult(SettingsItemUrlResult model) {
			FlutterBaseActivity.this.openWebPage(model.getUrl());
		}

		@Override
		public void onError(Throwable error) {
			super.onError(error);
			FlutterBaseActivity.this.openWebPage(WeloveConstants.getFrequencyQuestion());
		}
	};

	/**
	 * Submits an asynchronous lookup and returns nothing; the outcome is handled only by
	 * settingsUrlCallback.
	 */
	private void requestSettingsUrl(int settingId) {
		SettingsItemUrlReq settingsItemUrlReq = new SettingsItemUrlReq(settingsUrlCallback, this);
		settingsItemUrlReq.setSettingId(settingId);
		RequestExecutor.getInstance().submit(settingsItemUrlReq);
	}

	/**
	 * Always uses the help title, the red-toolbar web type and a wide viewport, whatever the URL
	 * is.
	 */
	private void openWebPage(String url) {
		Intent intent = new Intent(FlutterBaseActivity.this, CommonWebviewActivity.class);
		intent.putExtra("TITLE", getString(R.string.str_settings_web_help));
		intent.putExtra("WEB_URL", url);
		intent.putExtra(CommonWebviewActivity.WEB_TYPE, CommonWebviewActivity.WEB_TYPE_RED_TOOBAR);
		intent.putExtra("WIDE_VIEW_PORT", true);
		FlutterBaseActivity.this.startActivity(intent);
	}

	/**
	 * Runs the logout HTTP call off the main thread with only the first LogoutSend. The response
	 * string is passed to onLogoutResult on the main thread; that method does nothing here but can
	 * be overridden.
	 */
	class LogoutTask extends AsyncTask<LogoutSend, Void, String> {

		@Override
		protected String doInBackground(LogoutSend... requests) {
			return requestLogout(requests);
		}

		@Override
		protected void onPostExecute(String s) {
			onLogoutResult(s);
		}

		protected void onLogoutResult(String s) {

		}

		protected String requestLogout(LogoutSend... requests) {
			// Sends the request model to the logout path through HttpApi, then logs the raw
			// response before returning it to onPostExecute.
			String response = HttpApi.requestWithModel(true, "/v1/passport/logout", requests[0]);
			Log.d("Logout#doInBackground", response);
			return response;
		}
	}
}
