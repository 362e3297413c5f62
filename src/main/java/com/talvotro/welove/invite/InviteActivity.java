/*
 * Shows the invite code for a new couple space and waits for the partner to join. onCreate binds
 * the views and asks the API for an invite code; the success or failure callback then fills either
 * the code layout or the error layout, and the code is shared through a platform dialog. While
 * resumed, the screen binds PushService and listens for push type 20995. A 16001 notification, or
 * a cached one found on resume, starts a space-info request; once the space has a positive id, the
 * info is saved, PushService is stopped and the launch activity restarted. The resumed and
 * destroyed flags keep late service and request callbacks from acting on a paused or dead screen.
 */
package com.talvotro.welove.invite;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.dialog.SharePlatformDialog;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.invitelist.InviteCodeReceive;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.connection.PushDownstreamManager;
import com.talvotro.welove.push.message.BasePacket;
import com.talvotro.welove.push.message.NotificationPacket;
import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.register.SpaceInfoSaver;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.shareV2.WeloveShareResultManager;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ScreenUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.version.VersionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建空间 邀请页
 */
public class InviteActivity extends ScreenLockBaseActivity implements RequestCallback,
														PushDownstreamManager.MessageListener,VersionUtil.VersionUpdateListener{

	/**
	 * Tags the invite-code request so the shared RequestCallback methods can tell its results
	 * apart.
	 */
	public static final int API_REQUEST_CODE_CREATE_INVITE_CODE = 100;

	/**
	 * True between onResume and onPause; a service connection that lands while not resumed is
	 * ignored.
	 */
	private boolean resumed;
	/**
	 * Set in onDestroy so a late request success does not touch the views.
	 */
	private boolean destroyed;
	
	/**
	 * Null until the invite-code request succeeds; refresh and both share paths read it.
	 */
	String inviteCode;
	/**
	 * Held only while bound and resumed; cleared in onPause and on disconnect.
	 */
	private PushService pushService;

	@BindView(R.id.iv_back)
	ImageView ivBack;

	@BindView(R.id.rl_back)
	RelativeLayout rlBack;

	@BindView(R.id.iv_title_img)
	ImageView ivTitleImg;

	@BindView(R.id.rl_img)
	RelativeLayout rlImg;

	@BindView(R.id.toolbar)
	Toolbar toolbar;

	// about send invite and tips
	@BindView(R.id.tv_send)
	TextView tvSend;

	@BindView(R.id.tv_tips)
	TextView tvTips;

	@BindView(R.id.invite_tip_1)
	TextView inviteTip1;

	@BindView(R.id.invite_tip_2)
	TextView inviteTip2;

	// about fail and refresh
	@BindView(R.id.rl_refresh)
	RelativeLayout rlRefresh;

	@BindView(R.id.tv_refresh)
	TextView tvRefresh;

	// invite_code
	@BindView(R.id.invite_code_correct_layout)
	RelativeLayout inviteCodeCorrectLayout;

	@BindView(R.id.tv_invite_code)
	TextView tvInviteCode;

	@BindView(R.id.progressbar_invite_code)
	ProgressBar progressbarInviteCode;

	// about fail ui
	@BindView(R.id.invite_code_failed_emotion)
	ImageView inviteCodeFailedEmotion;

	@BindView(R.id.invite_container_view)
	RelativeLayout inviteContainerView;

	@BindView(R.id.invite_code_frame)
	RelativeLayout inviteCodeFrame;

	@BindView(R.id.rl_error)
	RelativeLayout rlError;

	@BindView(R.id.tv_right)
	TextView tvRight;
	@BindView(R.id.tv_title)
	TextView tvTitle;

	private String shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.talvotro.qqsweet";

	private VersionUtil versionUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenUtil.changeStatusBarTextColor(this,false);
		versionUtil = new VersionUtil(this);
		setContentView(R.layout.invite_fragment);
		ButterKnife.bind(this);

		setupToolbar();

		setupButtons();

		// Every request callback hides the progress bar, so it shows only until the first answer.
		requestInviteCode();

		destroyed = false;
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 11 is handled here, and a missing-permission dialog is shown if any permission was
        // denied; other codes go to the superclass.
        if (requestCode == 11) {
            boolean isAllGranted = PermissionManager.hasAllPermissionsGranted(grantResults);
            if (!isAllGranted) {
                PermissionManager.showMissingPermissionDialog(permissions, this);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
	public void onResume() {
		super.onResume();
		resumed = true;

		Intent startIntent = new Intent(this, PushService.class);
		if (WeloveLog.isLogEnabled()) {
			WeloveLog.d("bind to pushService when onResume");
		}
		// Binding is repeated on every resume and undone in onPause, so the service is held only
		// while the screen is in front.
		bindService(startIntent, pushConnection, Context.BIND_AUTO_CREATE);

		NotificationHelper.cancelAllNotifications(this);

		// The listener is added before checkVersion so this screen receives versionCheckFinished.
		versionUtil.addListener(this);
		if (versionUtil.shouldCheckVersion()) {
			versionUtil.checkVersion();
		}

		// A cached 16001 count found here starts the same space-info refresh as a live push.
		registerPushListener();
		WeloveShareResultManager.getInstance().loadResult("wechat", 10);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering before dropping the reference stops 20995 pushes from reaching a paused
		// screen.
		if (pushService != null) {
			pushService.unregisterListener((short) 20995, this);
			pushService = null;
		}
		if (WeloveLog.isLogEnabled()) {
			WeloveLog.d("unbind from pushService when onPause");
		}
		unbindService(pushConnection);
		resumed = false;
	}

	@Override
	protected void onDestroy() {
		// Set first so request callbacks see the screen as gone.
		destroyed = true;
		super.onDestroy();

	}
	
	// 20995 is the push type this screen listens for
	private ServiceConnection pushConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			if (WeloveLog.isLogEnabled()) {
				WeloveLog.d("pushService disconnected by system! pushService == null ? " + (pushService == null));
			}
			// The system can drop the connection while the screen is resumed; unregistering here
			// mirrors onPause.
			if (pushService != null) {
				pushService.unregisterListener((short) 20995, InviteActivity.this);
				pushService = null;
			}
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				// Binding is asynchronous, so this check stops a connection that arrives after the
				// screen is no longer resumed from registering a listener.
				if (resumed == true) {
					if (WeloveLog.isLogEnabled()) {
						WeloveLog.d("pushService bound and connected, init listeners");
					}
					PushService.LocalBinder binder = (PushService.LocalBinder) service;
					pushService = binder.getService();
					pushService.registerListener((short) 20995, InviteActivity.this);
				} else {
					if (WeloveLog.isLogEnabled()) {
						WeloveLog.d("pushService bound and connected, not running...");
					}
				}
			} catch (Exception e) {
				// A failure while casting the binder or registering is logged instead of crashing
				// the screen.
				WeloveLog.e("", e);
			}
		}
	};

	private void setupToolbar(){
		if (toolbar != null) {
			rlBack.setOnClickListener(v -> onBackClicked(v));

			// init right
			ivTitleImg.setImageResource(R.drawable.icon_question);
			rlImg.setOnClickListener(v -> onGuideClicked(v));
		}
	}

	private void onBackClicked(View v) {
		onBackPressed();
	}

	private void onGuideClicked(View v){
		Intent intent = new Intent(InviteActivity.this,InviteGuideActivity.class);
		startActivity(intent);
	}


	// refreshes the space info once a space-joined message (module 1, type 16001) is cached
	private void registerPushListener() {
		PushCache.getInstance().queryRange(1,
				16001, new ResultCallback() {
			@Override
			public void returnResult(Object obj) {
				Integer num = (Integer) obj;
				// A null or zero count means no join message is cached, so nothing is requested.
				if(num != null && num > 0) {
					refreshSpaceInfo();
				}
			}
		});
	}

	private void setupButtons(){

		tvSend.setOnClickListener(v -> onSendClicked(v));
		tvRefresh.setOnClickListener(v -> onRefreshClicked(v));


	}

	private void onSendClicked(View v){
		// Reports the send tap as a user_lifecycle event before the share dialog opens.
		KibanaUtil.reportTopicData("user_lifecycle", new ArrayList<>(), "send_invite", "", null, null);
		SharePlatformDialog sharePlatformDialog = new SharePlatformDialog();
		sharePlatformDialog.setShareType(12);
		sharePlatformDialog.setListener((shapeType, entry) -> onShareChannelSelected(shapeType,entry));
		sharePlatformDialog.showDialog(getSupportFragmentManager());
	}

	// platform 1 shares the invite text, platform 5 shares the invite link
	private void onShareChannelSelected(int shareType, @Nullable Object extra) {
		// Platforms other than 1 and 5 fall through and share nothing.
		switch (shareType) {
			case 1: {
				shareInviteText(shareUrl);
				break;
			}
			case 5: {
				shareInviteLink(shareUrl);
				break;
			}
		}
	}


	private void onRefreshClicked(View v){
		// With no code yet, the first request failed or is still pending, so it is retried; with a
		// code, the space info is checked instead.
		if (TextUtils.isEmpty(inviteCode)) {
			requestInviteCode();
		} else {
			refreshSpaceInfo();
		}
	}

	private void shareInviteLink(String url){
		StringBuilder sb = new StringBuilder();
		// The invite code fills the placeholder of the second invite title string, which becomes
		// the share description.
		String notTitle = String.format(ResourceUtil.getStr(R.string.wechat_invite_title_new2), inviteCode);
		sb.append("亲爱的，跟我一起玩情侣空间吧！").append(notTitle);

		//分享
		ShareManager.getInstance().shareWebToQQ(this,"亲爱的，跟我一起玩情侣空间吧！",notTitle,url,"https://images.example/static/share/group.png","500", WeloveShareResultManager.ShareResult.APP_INVITE);
}

	private void shareInviteText(String url){
		// The message is the url-filled first string followed by the code-filled second string,
		// sent as one text.
		String content = String.format(ResourceUtil.getStr(R.string.wechat_invite_title_new1), url);
		String content2 = String.format(ResourceUtil.getStr(R.string.wechat_invite_title_new2), inviteCode);
		ShareManager.getInstance().shareTextToWechat(content + content2,"100", WeloveShareResultManager.ShareResult.APP_INVITE);
	}

	/**
	 * request the invitation
	 */
	private void requestInviteCode() {

		ApiClient apiClient = new ApiClient();
		apiClient.setListener(this);
		apiClient.setRequestCode(API_REQUEST_CODE_CREATE_INVITE_CODE);
		// The answer arrives through onRequestSucceed, onRequestFailed or onNetworkUnavailable,
		// carrying the code set above.
		apiClient.createInviteCode();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void messagesReceived(List<BasePacket> messages) {
		for (BasePacket packet : messages) {
			// Every packet is cast to NotificationPacket, so only that type is expected for push
			// type 20995.
			NotificationPacket scPacket = (NotificationPacket) packet;
			int subType = scPacket.getType();
			if (subType == 16001) {
				registerPushListener();
			}
		}
	}

	public void refreshSpaceInfo() {
		SpaceInfoReq request = new SpaceInfoReq(new ApiSubscriber<SpaceInfoResult>(){
			@Override
			public void onNext(SpaceInfoResult model) {
				handleSpaceInfo(model);
			}

			public void handleSpaceInfo(SpaceInfoResult model){
				// Recorded under module 1, type 16001 before the space is checked, so this runs on
				// every successful answer.
				PushCache.getInstance().addMessage(1, 16001, null);

				Space space = model.getSpace();
				// A null space ends the handling with no message.
				if(space != null){
					// A positive love space id means the space exists now. The info is saved,
					// PushService stopped, and LaunchActivity started in a new or cleared task
					// with the splash flag set.
					if (space.getLoveSpaceId() > 0) {
						SpaceInfoSaver.saveSpaceInfo(model);

						Intent intent = new Intent(InviteActivity.this, PushService.class);
						stopService(intent);
						LaunchIntentHelper.startLaunchActivity(InviteActivity.this, true);
					} else {
						ResourceUtil.showMsg(R.string.invite_not_accept);
					}
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				ResourceUtil.showMsg(R.string.space_getinfo_failed);
			}
		}, this);

		RequestExecutor.getInstance().submit(request);

	}

	/**
	 * showInviteCode and showInviteError keep the code layout and the error layout mutually
	 * exclusive.
	 */
	private void showInviteCode(){

		inviteCodeCorrectLayout.setVisibility(View.VISIBLE);
		rlError.setVisibility(View.GONE);
	}

	private void showInviteError(){

		rlError.setVisibility(View.VISIBLE);
		inviteCodeCorrectLayout.setVisibility(View.GONE);

	}


	private String formatInviteCode(String code) {
		StringBuffer sb = new StringBuffer(code);
		// Splits the code after its third character, so "123456" becomes "123 456". The code must
		// be non-null and at least three characters long, or the constructor or insert throws.
		sb = sb.insert(3, " ");
		return sb.toString();

	}
	
	private void hideProgressBar() {
		if (progressbarInviteCode != null) {
			// INVISIBLE rather than GONE keeps the layout from shifting when the bar disappears.
			progressbarInviteCode.setVisibility(View.INVISIBLE);
		}
	}


	@Override
	public void versionCheckFinished() {
		long now = System.currentTimeMillis();
		// The next automatic check is pushed back by checkInterval whether or not a dialog
		// follows.
		versionUtil.setNextCheckTime(now + VersionUtil.checkInterval);
		if (versionUtil.shouldShowDialog()) {
			versionUtil.showUpdateDialog();
		}
	}

	@Override
	public void newVerionDialogConfirmed() {
		long now = System.currentTimeMillis();
		// Confirming and cancelling both defer the next reminder by remindInterval, so neither
		// choice brings the dialog back sooner.
		versionUtil.setNextShowTime(now + VersionUtil.remindInterval);
	}

	@Override
	public void newVersionDialogCanceled() {
		long now = System.currentTimeMillis();
		versionUtil.setNextShowTime(now + VersionUtil.remindInterval);
	}

	@Override
	public void onRequestSucceed(BaseReceive result, int requestCode, Object userData) {
		// A success after onDestroy is dropped before any view is touched.
		if (destroyed) {
			return;
		}
		hideProgressBar();
		if (requestCode == API_REQUEST_CODE_CREATE_INVITE_CODE) {
			// The cast relies on the create-invite-code request returning an InviteCodeReceive.
			inviteCode = ((InviteCodeReceive) result).getInvitationCode();
			showInviteCode();
			tvInviteCode.setText(formatInviteCode(inviteCode));
		}
	}

	@Override
	public void onRequestFailed(BaseReceive result, int requestCode, Object userData) {
		hideProgressBar();
		if (result != null) {
			// A non-null result first goes to apiRequestFailedDialog; the generic failure toast
			// and the error layout appear only if it returns false.
			if (!ResourceUtil.apiRequestFailedDialog(result.getResult(), this)) {
				if (requestCode == API_REQUEST_CODE_CREATE_INVITE_CODE) {
					ResourceUtil.showMsg(R.string.invite_code_failed);
					showInviteError();
				}
			}
		} else {
			// A null result always gets the generic failure toast and the error layout.
			if (requestCode == API_REQUEST_CODE_CREATE_INVITE_CODE) {
				ResourceUtil.showMsg(R.string.invite_code_failed);
				showInviteError();
			}
		}

	}

	public void onUploading(int position, int step, int progress, Object data, Object userData) {

	}

	@Override
	public void onNetworkUnavailable(int requestCode, int resultCode, Object userData) {
		hideProgressBar();
		if (resultCode == API_REQUEST_CODE_CREATE_INVITE_CODE) {
			ResourceUtil.showMsg(R.string.network_disconnect_exception);
			showInviteError();
		}
	}
}
