/*
 * Shows a confirmation screen with the user's and the partner's nickname, gender and avatar, and
 * opens a couple space with the server when the user confirms. The pair's details come either from
 * QqLoveSpaceStore or from intent extras, and extras are saved back to that store. On confirm, a
 * QQ couple registration is sent, and its success stores the token, expiry, space id and user id
 * in UserSpaceData. Space info is then requested through ApiClient. That callback fills
 * UserSpaceData, clears the store and opens LoverSpaceNotifyActivity. saveLoginInfo must run
 * before requestSpaceInfo, because the space-info handler matches users against the current user
 * it sets.
 */
package com.talvotro.welove.qqlovespace;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.base.appcompat.WeloveBaseActivity;
import com.talvotro.welove.cover.CoverTypeStore;
import com.talvotro.welove.databinding.LoverSpaceConfirmBinding;
import com.talvotro.welove.user.QqLoveSpaceStore;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.model.receive.lovespace.CoupleSpace;
import com.talvotro.welove.model.receive.lovespace.QQCoupleRegReceive;
import com.talvotro.welove.model.receive.spaceinfo.LoveSpaceInfoReceive;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.model.send.lovespace.QQCoupleRegSend;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.network.error.ErrorDispatcher;
import com.talvotro.welove.network.error.KickOutErrorHandler;
import com.talvotro.welove.network.error.MessagePrefixErrorHandler;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.push.thirdparty.tokenupload.PushTokenStore;
import com.talvotro.welove.push.thirdparty.tokenupload.PushTokenUploadManager;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.util.List;

public class LoverSpaceConfirmActivity extends WeloveBaseActivity implements RequestCallback,ImageLoadingListener{
  	
 	/**
 	 * Request code for the space-info call; onRequestSucceed ignores responses that carry any
 	 * other code.
 	 */
 	public static final int API_REQUEST_CODE_SPACE = 0x1;

	public static final String FROM_LAUNCH = "from_launch";
	public static final String OPENID = "openid";
	public static final String LOVER_OPENID = "lover_openid";
	public static final String NICKNAME = "nickname";
	public static final String LOVER_NICKNAME = "lover_nickname";
	public static final String GENDER = "gender";
	public static final String LOVER_GENDER = "lover_gender";
	public static final String AVATAR_URL = "avatar_url";
	public static final String LOVER_AVATAR_URL = "lover_avatar_url";
	public static final String EXPIRE_IN = "expire_in";

	/**
	 * The lover name label is cut to this many characters plus "...", so "Alexander" shows as
	 * "Alex...". The lover nickname text above it is not cut.
	 */
	public static final int NAME_MAX_LENGTH = 4;
	
	private LoverSpaceConfirmBinding binding;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private String openId, loverOpenId;
	private String nickname, loverNickname;
	/**
	 * A value of 1 selects the male icon and placeholder, and any other value selects the female
	 * ones. Both default to 1 when the intent lacks them.
	 */
	private int gender, loverGender;
	private String avatarUrl, loverAvatarUrl;
	/**
	 * Taken from the store or the EXPIRE_IN extra, defaulting to 0. At 0, registerQqCouple leaves
	 * the platform expiry unset.
	 */
	private long expireIn;
	private boolean fromLaunch;
	/**
	 * Created lazily by showLoading; dismissLoading does nothing while it is still null.
	 */
	private LoadingDialog loadingDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// A missing extra counts as coming from launch, so the fields are read back from
		// QqLoveSpaceStore; otherwise they come from the intent extras and are saved to that
		// store.
		fromLaunch = getIntent().getBooleanExtra(FROM_LAUNCH, true);
		// Must run before the bindings below, which read the fields it fills.
		initFields(fromLaunch);
		
		binding = DataBindingUtil.setContentView(this, R.layout.lover_space_confirm_layout);

		// Tag handed to the image loader: 0 selects the male placeholder, 1 the female one
		int loading_resId_1 = 0, loading_resId_2 = 0;
		binding.nicknameText.setText(nickname);
		binding.loverNicknameText.setText(loverNickname);
		if (gender == 1) {
			binding.genderIcon.setImageResource(R.drawable.male_symbol_icon);
			loading_resId_1 = 0;
		} else {
			binding.genderIcon.setImageResource(R.drawable.female_symbol_icon);
			loading_resId_1 = 1;
		}

		if (loverGender == 1) {
			binding.loverGenderIcon.setImageResource(R.drawable.male_symbol_icon);
			loading_resId_2 = 0;
		} else {
			binding.loverGenderIcon.setImageResource(R.drawable.female_symbol_icon);
			loading_resId_2 = 1;
		}

		// Only a non-null name longer than the limit is cut; a null name reaches setText
		// unchanged.
		String displayLoverNick = loverNickname;
		if(displayLoverNick != null && displayLoverNick.length() > NAME_MAX_LENGTH){
			displayLoverNick = displayLoverNick.substring(0, NAME_MAX_LENGTH) + "...";
		}
		binding.loverNameText.setText(displayLoverNick);

		// The placeholder tag travels as the listener's location argument and is cast back to int
		// in onLoadingWillStart.
		imageLoader.displayImage(ProxyServerUtils.getImageUrls(avatarUrl), avatarUrl, binding.avatarImage, null
				, this, loading_resId_1);
		imageLoader.displayImage(ProxyServerUtils.getImageUrls(loverAvatarUrl), loverAvatarUrl, binding.loverAvatarImage, null
				, this, loading_resId_2);

		// Each button's background is rebuilt from the drawable for its current state.
		binding.confirmButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(binding.confirmButton.getBackground().getCurrent()));
		binding.cancelButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(binding.cancelButton.getBackground().getCurrent()));
		
		binding.confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog stays up until either the space-info handler or one of the failure
				// callbacks dismisses it.
				showLoading();
				registerQqCouple(loverOpenId, loverNickname, loverGender, loverAvatarUrl, openId, expireIn);
				FlurryUtil.logEvent("event_love_space_user_action", "param_love_space_user_action", "quser_confirm_open_space");
			}
		});
		

		
		binding.cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryUtil.logEvent("event_love_space_user_action", "param_love_space_user_action", "quser_cancel_open_space");
				// Opens the update-info screen with the user's own details and whatever access
				// token UserSpaceData holds now. This screen is not finished, so it stays on the
				// back stack.
				startUpdateInfoActivity(UserSpaceData.getInstance().getAccessToken(), expireIn, nickname, gender, avatarUrl);
			}
		});
		
	}

	/**
	 * The parameters shadow the fields of the same names. The request carries the partner's
	 * identity and profile together with the user's own open id.
	 */
	private void registerQqCouple(final String loverOpenId, String loverNickname, 
			int loverGender, String loverAvatarUrl, final String openId, long expireIn){
		if (WeloveLog.isLogEnabled()) {
			WeloveLog.d("LoverSpaceConfirmActivity", "loveSpaceUserLogin");
		}

		QQCoupleRegSend qqCoupleRegSend = new QQCoupleRegSend("/v1/passport/connect/qqCoupleRegister");
		qqCoupleRegSend.setLoverPlatformUid(loverOpenId);
		qqCoupleRegSend.setLoverUserName(loverNickname);
		qqCoupleRegSend.setLoverGender(loverGender);
		qqCoupleRegSend.setLoverHeadPic(loverAvatarUrl);
		qqCoupleRegSend.setPlatformUid(openId);
		// A zero expiry is treated as unknown and is not sent.
		if(expireIn != 0L){
			qqCoupleRegSend.setPlatformExpireIn(expireIn);
		}
		
		NetworkClient.getInstance(getApplication()).sendRequest(qqCoupleRegSend
				, QQCoupleRegReceive.class, new NetworkClient.HttpCallback() {
			@Override
			public void onHttpRequestSuccess(BaseReceive baseReceive) {
				if (WeloveLog.isLogEnabled()) {
					WeloveLog.d("LoverSpaceConfirmActivity", "get qq user login info");
				}
				
				QQCoupleRegReceive qqCoupleRegReceive = (QQCoupleRegReceive)baseReceive;
				saveLoginInfo(qqCoupleRegReceive.getAccessToken(), qqCoupleRegReceive.getExpireIn()
						, qqCoupleRegReceive.getLoveSpaceId(), qqCoupleRegReceive.getUserId());
				// Space info is requested only after saveLoginInfo has stored the new token and
				// user id. The loading dialog stays shown across both requests.
				requestSpaceInfo();
				
				PushTokenUploadManager.getInstance().upload(PushTokenStore.getInstance().getToken());

			}

			@Override
			public void onHttpRequestFailed(RequestInfo error) {
				dismissLoading();
				// Errors pass through the dispatcher to the kick-out handler first, then to the
				// handler that prefixes the request-error string. Reordering the setNextHandler
				// calls changes which handler sees the error first.
				ErrorDispatcher errorDispatcher = new ErrorDispatcher();
				KickOutErrorHandler errorContext = new KickOutErrorHandler(LoverSpaceConfirmActivity.this);
				MessagePrefixErrorHandler errorMessage = new MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.request_error));
				errorDispatcher.setNextHandler(errorContext);
				errorContext.setNextHandler(errorMessage);
				errorDispatcher.handle(error);
			}
		});
	}

	/**
	 * The server expiry is treated as seconds and stored as an absolute time in milliseconds, so
	 * 7200 becomes now + 7,200,000. A fresh SpaceUser holding only the user id replaces the
	 * current user, and onRequestSucceed fills in the rest later.
	 */
	private void saveLoginInfo(String sessionKey, long expireIn, long spaceId, long userId){
		UserSpaceData.getInstance().setAccessToken(sessionKey);
		UserSpaceData.getInstance().setExpireIn(System.currentTimeMillis() + expireIn * 1000);
		UserSpaceData.getInstance().setLoveSpaceId(spaceId);

		UserSpaceData.SpaceUser userInfo = new UserSpaceData.SpaceUser();
		userInfo.setUserId(userId);
		UserSpaceData.getInstance().setCurUser(userInfo);
	}

	/**
	 * Uses bundle keys of its own, such as "userName" and "platformToken", not this activity's
	 * extra-key constants.
	 */
	private void startUpdateInfoActivity(String token, long expireIn, String nickname, int gender, String headPic){
		Intent intent = new Intent(this, LoveSpaceUpdateInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("userName", nickname);
		bundle.putInt("gender", gender);
		bundle.putString("headPic", headPic);
		bundle.putString("platformToken", token);
		bundle.putLong("platformExpireIn", expireIn);

		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * The result arrives in onRequestSucceed, onRequestFailed or onNetworkUnavailable, tagged with
	 * API_REQUEST_CODE_SPACE.
	 */
	private void requestSpaceInfo(){
		ApiClient apiRequest = new ApiClient();
		apiRequest.setListener(this);
		apiRequest.setRequestCode(API_REQUEST_CODE_SPACE);
		apiRequest.getSpaceInfo();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onLoadingWillStart(List<String> urlList, String url, View view, Object location) {
		// The cast unboxes the Integer tag given in onCreate; a tag other than 0 or 1 leaves the
		// view untouched.
		int loadingResId = (int)location;
		if (loadingResId == 0) {
			((ImageView) view).setImageResource(R.drawable.male_head_loading);
		} else if (loadingResId == 1) {
			((ImageView) view).setImageResource(R.drawable.female_head_loading);
		}
	}

	public void onUploading(int index, int count, int percentage, Object data, Object location) {

	}

	@Override
	public void onLoadingPublishing(List<String> urlList, String url, View view, long loaded, long totalLength, Object location) {

	}

	/**
	 * On failure the placeholder set in onLoadingWillStart stays visible.
	 */
	@Override
	public void onLoadingFailed(List<String> urlList, String url, View view, Object location) {
		
	}

	/**
	 * Replaces the placeholder with the downloaded avatar.
	 */
	@Override
	public void onLoadingComplete(List<String> urlList, String url, View view, Bitmap loadedImage, Object location) {
		((ImageView) view).setImageBitmap(loadedImage);
	}

	@Override
	public void onLoadingCancelled(List<String> urlList, String url, View view, Object location) {

	}

	@Override
	public void onRequestSucceed(BaseReceive baseReceive, int requestCode, Object location) {
		// Responses with another code fall through without dismissing the loading dialog.
		if (requestCode == API_REQUEST_CODE_SPACE) {
			if (WeloveLog.isLogEnabled()) {
				WeloveLog.d("LoverSpaceConfirmActivity", "Get space info success ...");
			}
			LoveSpaceInfoReceive loveSpaceInfoReceive = (LoveSpaceInfoReceive) baseReceive;
			
			Space space = loveSpaceInfoReceive.getSpace();
			// A null space leaves the stored space fields as they were.
			if (space != null) {
				UserSpaceData.getInstance().setLoveSpaceName(space.getLoveSpaceName());
				UserSpaceData.getInstance().setMaleId(space.getMaleId());
				UserSpaceData.getInstance().setFemaleId(space.getFemaleId());
				UserSpaceData.getInstance().setSpaceCoverUrl(space.getCoverUrl());
				UserSpaceData.getInstance().setWishCount(space.getWish());
				UserSpaceData.getInstance().setAnniversaryCount(space.getAnniversary());
				UserSpaceData.getInstance().setTogetherCount(space.getTogether());
				UserSpaceData.getInstance().setOpenSpaceTime(space.getOpenTime());
				UserSpaceData.getInstance().setVerifiedPhone(loveSpaceInfoReceive.getVerifiedPhone());
				UserSpaceData.getInstance().setIsSweetCouple(loveSpaceInfoReceive.getIsSweetCouple());
			}

			List<Users> users = loveSpaceInfoReceive.getUsers();
			loveSpaceInfoReceive.getEmotions();
			if (users != null) {
				// This is the user stored by saveLoginInfo; list entries are matched to it by user
				// id.
				UserSpaceData.SpaceUser user = UserSpaceData.getInstance().getCurUser();

				for (Users listedUser : users) {
					if (listedUser.getUserId() == user.getUserId()) {
						user.setUserName(listedUser.getUserName());
						user.setHeadUrl(listedUser.getHeadurl());
						user.setHeadPhotoId(listedUser.getPhotoId());
						user.setGender(listedUser.getGender());
						// The matched user's cover type is also stored globally in CoverTypeStore.
						CoverTypeStore.getInstance().setCoverType(listedUser.getCoverType());
						user.setPhoneNumber(listedUser.getPhoneNumber());
						user.setCoverUrl(listedUser.getCoverUrl());

						UserSpaceData.getInstance().setCurUser(user);
					} else {
						// A peer is stored only once a space id above zero exists. If several
						// entries do not match, the last one becomes the peer.
						if (UserSpaceData.getInstance().getLoveSpaceId() > 0) {
							UserSpaceData.SpaceUser peerUser = new UserSpaceData.SpaceUser();
							peerUser.setUserId(listedUser.getUserId());
							peerUser.setUserName(listedUser.getUserName());
							peerUser.setHeadUrl(listedUser.getHeadurl());
							peerUser.setHeadPhotoId(listedUser.getPhotoId());
							peerUser.setGender(listedUser.getGender());
							peerUser.setPhoneNumber(listedUser.getPhoneNumber());
							
							UserSpaceData.getInstance().setPeerUser(peerUser);
						}
					}
				}
				
			}

			ScreenLockManager.getInstance().setEnabled(true);
			
			if (WeloveLog.isLogEnabled()) {
				WeloveLog.d("LoverSpaceConfirmActivity", "get space info success ...jump");
			}

			// The pending couple data is cleared only after the space info has been stored, just
			// before moving on.
			QqLoveSpaceStore.getInstance().clear();
			dismissLoading();
			startNotifyActivity();
		}
	}

	@Override
	public void onRequestFailed(BaseReceive baseReceive, int requestCode, Object location) {
		dismissLoading();
		// Result 332 also moves on to the notify screen, and the error message is shown in that
		// case too. The message is the request-error string, followed by the server's message when
		// there is a response.
		if(baseReceive != null && baseReceive.getResult() == 332){
			startNotifyActivity();
		}
		ResourceUtil.showMsg(baseReceive == null ? ResourceUtil.getStr(R.string.request_error)
				: ResourceUtil.getStr(R.string.request_error)
				+ baseReceive.getErrorMsg());
	}

	@Override
	public void onNetworkUnavailable(int requestCode, int count, Object location) {
		dismissLoading();
		ResourceUtil.showMsg(ResourceUtil.getStr(R.string.network_disconnect_exception));
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void startNotifyActivity(){
		Intent intent = new Intent(this, LoverSpaceNotifyActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Persists the pair so that a later start with fromLaunch true can rebuild the same fields
	 * from QqLoveSpaceStore.
	 */
	private void saveCoupleSpace(String openId, String loverOpenId, 
			String nickname, String loverNickname, int gender, int loverGender
			, String headPic, String loverHeadPic, long expireIn){
		CoupleSpace coupleSpace = new CoupleSpace();
		coupleSpace.setNick(nickname);
		coupleSpace.setLoverNick(loverNickname);
		coupleSpace.setGender(gender);
		coupleSpace.setLoverGender(loverGender);
		coupleSpace.setHeadPic(headPic);
		coupleSpace.setLoverHeadPic(loverHeadPic);
		coupleSpace.setLoverOpenId(loverOpenId);
		
		QqLoveSpaceStore.getInstance().setCoupleSpace(coupleSpace);
		QqLoveSpaceStore.getInstance().setOpenId(openId);
		QqLoveSpaceStore.getInstance().setExpireIn(expireIn);
	}

	
	/**
	 * The launch path reads the CoupleSpace held by QqLoveSpaceStore directly, so it expects that
	 * store to have been filled by saveCoupleSpace.
	 */
	private void initFields(boolean fromLaunch){
		if(fromLaunch){
			CoupleSpace coupleSpace = QqLoveSpaceStore.getInstance().getCoupleSpace();
			openId = QqLoveSpaceStore.getInstance().getOpenId();
			loverOpenId = coupleSpace.getLoverOpenId();
			nickname = coupleSpace.getNick();
			loverNickname = coupleSpace.getLoverNick();
			gender = coupleSpace.getGender();
			loverGender = coupleSpace.getLoverGender();
			avatarUrl = coupleSpace.getHeadPic();
			loverAvatarUrl = coupleSpace.getLoverHeadPic();
			expireIn = QqLoveSpaceStore.getInstance().getExpireIn();
		}else {
			openId = getIntent().getStringExtra(OPENID);
			loverOpenId = getIntent().getStringExtra(LOVER_OPENID);
			nickname = getIntent().getStringExtra(NICKNAME);
			loverNickname = getIntent().getStringExtra(LOVER_NICKNAME);
			gender = getIntent().getIntExtra(GENDER, 1);
			loverGender = getIntent().getIntExtra(LOVER_GENDER, 1);
			avatarUrl = getIntent().getStringExtra(AVATAR_URL);
			loverAvatarUrl = getIntent().getStringExtra(LOVER_AVATAR_URL);
			expireIn = getIntent().getLongExtra(EXPIRE_IN, 0);
			
			saveCoupleSpace(openId, loverOpenId,
					nickname, loverNickname, gender, loverGender
					, avatarUrl, loverAvatarUrl, expireIn);
		}
	}
	
	private void createLoadingDialog() {
		// The dialog is cancelable, so the user can dismiss it while the request is still running.
		loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage(ResourceUtil.getStr(R.string.str_loading)).setCancelable(true).build();
	}
	
	private void showLoading() {
		if(loadingDialog == null) {
			createLoadingDialog();
		}
		loadingDialog.show();
	}
	
	private void dismissLoading() {
		if(loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
