/*
 * Runs the invite home screen for a user who has no paired space yet: it shows the user's name and
 * offers invite, be-invited, guide and settings entries. On create it starts PushService. On every
 * resume it requests space info and the invitation code, then binds to PushService. While bound
 * and resumed it listens on channel 20995 and turns each notification type into the matching
 * refresh. Counts in PushCache decide whether the version check, pop-up window and space-closed
 * checks run, and each handled check passes its key back to PushCache.addMessage. When space info
 * reports a positive love space id, the screen saves it, stops PushService and hands control back
 * to the launch activity.
 */
package com.talvotro.welove.register;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.dialog.SharePlatformDialog;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.invite.InviteActivity;
import com.talvotro.welove.invite.InviteGuideActivity;
import com.talvotro.welove.invite.InvitedActivity;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.push.connection.PushDownstreamManager;
import com.talvotro.welove.push.message.BasePacket;
import com.talvotro.welove.push.message.NotificationPacket;
import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.push.thirdparty.tokenupload.PushTokenUploadManager;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxapi.home.request.PopWindowReq;
import com.talvotro.welove.rxapi.home.response.PopWindowResult;
import com.talvotro.welove.rxapi.invite.request.InvitationCodeReq;
import com.talvotro.welove.rxapi.invite.response.InvitationCodeResult;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.settings.SettingFlutterActivity;
import com.talvotro.welove.shareV2.ShareConfig;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.shareV2.WeloveShareResultManager;
import com.talvotro.welove.tokenManager.TPAuthCallback;
import com.talvotro.welove.tokenManager.TPAuthProcesser;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ScreenUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.version.VersionUtil;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the listener interfaces of the share dialog, the confirm and prompt dialogs, the push
 * connection, third-party auth and the version checker, so each of those components calls straight
 * back into this activity.
 */
public class InviteHomeActivity extends ScreenLockBaseActivity
    implements SharePlatformDialog.ShareDialogListener,
    SimpleConfirmDialogFragment.ConfirmListener,
    SimplePromptDialogFragment.PromptListener,
    PushDownstreamManager.MessageListener,
    TPAuthCallback,
    VersionUtil.VersionUpdateListener {

  public static final int API_REQUEST_CODE_SPACE_GETINFO = 100;
  public static final int API_REQUEST_CODE_GET_INVITE_CODE = 101;
  public static final int PROMPT_DIALOG_BUTTON_CONFIRM = 1;
  public static final int CONFIRM_DIALOG_BUTTON_CONFIRM = 2;
  public static final int CONFIRM_DIALOG_BUTTON_CANCEL = 3;
  @BindView(com.talvotro.qqsweet.R.id.tv_title)
  TextView tvTitle;
  @BindView(com.talvotro.qqsweet.R.id.iv_back)
  ImageView ivBack;
  @BindView(com.zhihu.matisse.R.id.rl_back)
  RelativeLayout rlBack;
  @BindView(R.id.tv_right)
  TextView tvRight;
  @BindView(R.id.iv_title_img)
  ImageView ivTitleImg;
  @BindView(R.id.rl_img)
  RelativeLayout rlImg;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.iv_head)
  ImageView ivHead;
  @BindView(R.id.tv_name)
  TextView tvName;
  @BindView(R.id.invite_btn)
  TextView inviteBtn;
  @BindView(R.id.invited_btn)
  TextView invitedBtn;
  @BindView(R.id.invite_container_view)
  RelativeLayout inviteContainerView;

  /**
   * Built once in initComponent with this activity as its listener; the chosen platform arrives in
   * onShareDialogItem.
   */
  private SharePlatformDialog sharePlatformDialog;

  // for tp auth
  private TPAuthProcesser tpAuthProcesser;

  /**
   * Created in onCreate before any lifecycle callback uses it; onResume registers this activity as
   * its listener each time.
   */
  private VersionUtil versionUtil;
  /**
   * Read by onServiceConnected so the push listener is only registered while the screen is in the
   * foreground.
   */
  private boolean isResumed;

  /**
   * Checked by late network and version callbacks so they skip dialogs once the activity is gone.
   */
  private boolean isDestroyed;
  /**
   * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
   * exit hint.
   */
  private long lastBackPressTime;
  /**
   * Non-null only between a connection made while resumed and the next onPause or system
   * disconnect.
   */
  private PushService pushService;


  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);

    // start push service here
    Intent start = new Intent(this, PushService.class);
    // From API 26 on, the platform expects a service started this way to call startForeground
    // shortly after; older versions use a plain start.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      startForegroundService(start);
    } else {
      startService(start);
    }

    ScreenUtil.changeStatusBarTextColor(this, false);

    this.versionUtil = new VersionUtil(this);

    // The layout must be set before ButterKnife.bind, because the binding looks up every required
    // view and throws when one is missing.
    setContentView(R.layout.invite_home_fragment);

    ButterKnife.bind(this);

    // initToolbar and initEvents use bound views, so they must run after bind.
    initToolbar();

    initComponent();
    initEvents();

    UserLocalSettings.getInstance().getLastLoginAccount();

    // The name is set only when non-empty; otherwise the layout's default text stays.
    if (!TextUtils.isEmpty(UserSpaceData.getInstance().getCurUser().getUserName())) {
      tvName.setText(UserSpaceData.getInstance().getCurUser().getUserName());
    }

    // PushCache must exist before the getInstance calls made by the checks that onResume triggers.
    PushCache.create();

    isDestroyed = false;

    PushTokenUploadManager.getInstance().refresh();

    KibanaUtil.reportTopicData("user_lifecycle", new ArrayList<String>(), "invite_page", "", null, null);
  }

  @Override
  public void onResume() {
    // Both requests run on every resume, so returning from the invite screens refreshes space
    // state and the code status.
    super.onResume();
    refreshSpaceInfo();
    fetchInvitationCode();

    // Set before bindService so that onServiceConnected, which arrives later on the main thread,
    // sees true and registers the listener.
    isResumed = true;

    Intent intent = new Intent(this, PushService.class);

    if (WeloveLog.isLogEnabled()) {
      WeloveLog.d("share result:" + WeloveShareResultManager.getInstance().loadResult("wechat", WeloveShareResultManager.ShareResult.APP_SINGLE_FOR_LOVE));
      WeloveLog.d("share result:" + WeloveShareResultManager.getInstance().loadResult("weichatFriend", WeloveShareResultManager.ShareResult.APP_SINGLE_FOR_LOVE));
      WeloveLog.d("share result:" + WeloveShareResultManager.getInstance().loadResult("weibo", WeloveShareResultManager.ShareResult.APP_SINGLE_FOR_LOVE));
      WeloveLog.d("share result:" + WeloveShareResultManager.getInstance().loadResult("qzone", WeloveShareResultManager.ShareResult.APP_SINGLE_FOR_LOVE));
    }

    // Binding happens on every resume and is undone on every pause, so the listener is attached
    // only while visible.
    bindService(intent, pushServiceConnection, Context.BIND_AUTO_CREATE);

    //取消掉通知栏所有消息通知
    NotificationHelper.cancelAllNotifications(this);

    versionUtil.addListener(this);
    // When the periodic check is due it runs at once; otherwise it runs only if PushCache holds a
    // pending version notice.
    if (versionUtil.shouldCheckVersion()) {
      versionUtil.checkVersion();
    } else {
      //判断是否有版本更新
      checkVersionUpdate();
    }

    checkPopWindow();
  }


  @Override
  public void onPause() {
    super.onPause();

    // The listener is removed before the reference is dropped, so packets stop reaching a paused
    // activity.
    if (pushService != null) {
      pushService.unregisterListener((short) 20995, this);
      pushService = null;
    }

    if (WeloveLog.isLogEnabled()) {
      WeloveLog.d("unbind from pushService when onPause");
    }
    unbindService(pushServiceConnection);

    isResumed = false;
  }


  /**
   * The left toolbar slot becomes a question icon that opens the guide, and the right image slot
   * becomes a settings icon that opens settings.
   */
  private void initToolbar() {
    if (toolbar != null) {
      tvTitle.setText(R.string.invite_home_title);
      ivBack.setImageResource(R.drawable.icon_question);
      rlBack.setOnClickListener(this::onInviteGuideClick);
      rlImg.setVisibility(View.VISIBLE);
      ivTitleImg.setImageResource(R.drawable.ic_setting_black);
      rlImg.setOnClickListener(this::onSettingsClick);
    }
  }

  private void onInviteGuideClick(View view) {
    startActivity(new Intent(this, InviteGuideActivity.class));
  }

  private void onSettingsClick(View view) {
    startActivity(new Intent(this, SettingFlutterActivity.class));
  }

  public void initComponent() {
    //init qq/wechat login
    tpAuthProcesser = new TPAuthProcesser(this);
    tpAuthProcesser.setAuthListener(this);

    //init share
    sharePlatformDialog = new SharePlatformDialog();
    sharePlatformDialog.setListener(this);
  }

  public void initEvents() {
    ImageLoader.getInstance().newRequest().imageRes(0).placeholder(R.color.transparent).into(ivHead);
    inviteBtn.setOnClickListener(this::onInviteClick);
    // Reports the "to_open" event before opening InvitedActivity; the invite button below does the
    // same with "to_invite".
    invitedBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        KibanaUtil.reportTopicData("user_lifecycle", new ArrayList<String>(), "to_open", "", null, null);
        Intent intentToAuth = new Intent(InviteHomeActivity.this, InvitedActivity.class);
        startActivity(intentToAuth);
      }
    });
  }

  private void onInviteClick(View view) {
    KibanaUtil.reportTopicData("user_lifecycle", new ArrayList<String>(), "to_invite", "", null, null);
    startActivity(new Intent(this, InviteActivity.class));
  }

  @Override
  public void onDestroy() {
    if (null != tpAuthProcesser) {
      tpAuthProcesser.onAuthStart(this);
    }
    // Set before super.onDestroy so any callback delivered afterwards sees the flag and returns
    // early.
    isDestroyed = true;
    super.onDestroy();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards every result to the auth processor, which onCreate always creates before any result
    // can arrive.
    tpAuthProcesser.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void tpAuthDidCancel() {
  }

  @Override
  public void tpAuthDidFinished() {
  }

  @Override
  public void tpAuthFailed(String errorMsg) {
    // The error text is ignored; the user sees only the generic auth-failed message.
    ResourceUtil.showMsg(R.string.auth_failed);
  }

  private ServiceConnection pushServiceConnection = new ServiceConnection() {
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
      // Called when the service's process goes away unexpectedly; it clears the same state as
      // onPause.
      if (WeloveLog.isLogEnabled()) {
        WeloveLog.d("pushService disconnected by system! pushService == null ? " + (pushService == null));
      }
      if (pushService != null) {
        pushService.unregisterListener((short) 20995, InviteHomeActivity.this);
        pushService = null;
      }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder pushBinder) {
      // A connection that completes after onPause is ignored and no reference is kept. Any
      // failure, such as a binder of another type, is logged instead of crashing.
      try {
        if (isResumed) {
          if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("pushService bound and connected, init listeners");
          }

          // The cast only works when PushService runs in this process and returns its LocalBinder.
          PushService.LocalBinder binder = (PushService.LocalBinder) pushBinder;
          pushService = binder.getService();
          pushService.registerListener((short) 20995, InviteHomeActivity.this);
        } else {
          if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("pushService bound and connected, not running...");
          }
        }
      } catch (Exception e) {
        WeloveLog.e("", e);
      }
    }
  };


  private void checkVersionUpdate() {
    // Asks PushCache for the count under key (1, 19001); a null or non-positive count means there
    // is no pending notice and nothing happens.
    PushCache.getInstance().queryRange(1, 19001, new ResultCallback() {
      @Override
      public void returnResult(Object result) {
        onCheckVersionResult((Integer) result);
      }

      public void onCheckVersionResult(Integer countInCache) {
        if (countInCache != null && countInCache > 0) {
          //有新的版本
          versionUtil.checkVersion();
        }
      }
    });
  }

  private void checkPopWindow() {
    // Runs only when PushCache holds a count for (1, 20001) and BadgeDisplayManager has a positive
    // sub type. For example, count 2 with sub type 5 sends a request with sub type 5, and a count
    // of 0 sends nothing.
    PushCache.getInstance().queryRange(1, 20001, new ResultCallback() {
      @Override
      public void returnResult(Object result) {
        onPopWindowCheckResult((Integer) result);
      }

      public void onPopWindowCheckResult(Integer countInCache) {
        if (countInCache != null && countInCache > 0) {
          int subType = BadgeDisplayManager.getInstance().getCustomNoticeSubType();
          if (subType > 0) {
            PopWindowReq popWindowReq = new PopWindowReq(new ApiSubscriber() {
              @Override
              public void onNext(Object o) {
                handlePopWindowResult((PopWindowResult) o);
              }

              public void handlePopWindowResult(PopWindowResult result) {
                try {
                  // The key is handed back and the sub type cleared before any dialog is built, so
                  // this happens even if building the dialog throws.
                  PushCache.getInstance().addMessage(1, 20001, null);
                  BadgeDisplayManager.getInstance().clearCustomNoticeSubType();
                  int windowType = result.getWindowType();
                  String title;
                  if (result.getTitle() != null) {
                    title = result.getTitle();
                  } else {
                    title = getResources().getString(R.string.str_xmpp_notification_default_title);
                  }

                  // Window type 1 shows a confirm dialog and 2 shows a prompt dialog; any other
                  // type shows nothing. The result is attached as dialog data so that onConfirm
                  // can read its redirect URL.
                  if (windowType == 1) {
                    SimpleConfirmDialogFragment fragment = new SimpleConfirmDialogFragment();
                    fragment.setTitle(title);
                    fragment.setContext(result.getContent());
                    fragment.setListener(InviteHomeActivity.this);
                    fragment.setData(result);
                    fragment.showDialog(getSupportFragmentManager());
                  } else if (windowType == 2) {
                    SimplePromptDialogFragment fragment = new SimplePromptDialogFragment();
                    fragment.setTitle(title);
                    fragment.setContext(result.getContent());
                    fragment.setListener(InviteHomeActivity.this);
                    fragment.setData(result);
                    fragment.showDialog(getSupportFragmentManager());
                  }
                } catch (Exception e) {
                  WeloveLog.e("", e);
                }
              }

              @Override
              public void onError(Throwable e) {
                super.onError(e);
              }
            }, InviteHomeActivity.this);
            popWindowReq.setSubType(subType);
            RequestExecutor.getInstance().submit(popWindowReq);
          }
        }
      }
    });
  }


  private void checkSpaceClosed() {
    // Same pattern for key (1, 17001): a positive count triggers a space-info request, and a
    // returned space id of exactly 0 shows the space-closed message.
    PushCache.getInstance().queryRange(1, 17001, new ResultCallback() {
      @Override
      public void returnResult(Object result) {
        onSpaceClosedCheckResult((Integer) result);
      }

      public void onSpaceClosedCheckResult(Integer countInCache) {
        if (countInCache != null && countInCache > 0) {
          SpaceInfoReq spaceInfoReq = new SpaceInfoReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
              handleSpaceClosedResult((SpaceInfoResult) o);
            }

            public void handleSpaceClosedResult(SpaceInfoResult result) {
              PushCache.getInstance().addMessage(1, 17001, null);
              Space space = result.getSpace();
              if (space != null) {
                if (space.getLoveSpaceId() == 0L) {
                  ResourceUtil.showMsg(R.string.str_space_closed_msg);
                }
              }
            }

            @Override
            public void onError(Throwable e) {
              super.onError(e);
              if (e instanceof ApiException2) {
                ApiException2 exception = (ApiException2) e;
              }
            }
          }, InviteHomeActivity.this);
          RequestExecutor.getInstance().submit(spaceInfoReq);
        }
      }
    });
  }

  @Override
  public void onBackPressed() {
    long now = System.currentTimeMillis();
    // Two presses within 2000 ms exit. Example: a press at 10000 with the last press at 0 shows
    // the hint and stores 10000; a press at 11500 (difference 1500) exits, but one at 12500
    // (difference 2500) only shows the hint again.
    if (now - lastBackPressTime > 2000) {
      Toast.makeText(this, R.string.str_exit_system_tip, Toast.LENGTH_SHORT).show();
      lastBackPressTime = now;
      return;
    }

    // Tells the calling launch activity that the user left by back press.
    setResult(LaunchActivity.RESULT_BACK_EXIT);
    super.onBackPressed();
  }

  @Override
  public void versionCheckFinished() {
    if (isDestroyed) {
      return;
    }

    long currentTs = System.currentTimeMillis();
    // The next periodic check is scheduled after every finished check, whether or not a dialog is
    // shown.
    versionUtil.setNextCheckTime(currentTs + VersionUtil.checkInterval);

    if (versionUtil.shouldShowDialog()) {
      versionUtil.showUpdateDialog();
    }
    // Passes the version key back to PushCache, the same key checkVersionUpdate queries.
    PushCache.getInstance().addMessage(1, 19001, null);
  }

  /**
   * Confirming and cancelling both postpone the next reminder by remindInterval from now.
   */
  @Override
  public void newVerionDialogConfirmed() {
    long currentTs = System.currentTimeMillis();
    versionUtil.setNextShowTime(currentTs + VersionUtil.remindInterval);
  }

  @Override
  public void newVersionDialogCanceled() {
    long currentTs = System.currentTimeMillis();
    versionUtil.setNextShowTime(currentTs + VersionUtil.remindInterval);
  }


  /**
   * Runs on every resume and on push type 16001. A positive love space id means the user is now
   * paired: the info is saved, PushService is stopped, and the launch activity takes over.
   */
  public void refreshSpaceInfo() {
    SpaceInfoReq spaceInfoReq = new SpaceInfoReq(new ApiSubscriber() {
      @Override
      public void onNext(Object o) {
        handleSpaceInfo((SpaceInfoResult) o);
      }

      public void handleSpaceInfo(SpaceInfoResult result) {
        PushCache.getInstance().addMessage(1, 16001, null);
        Space space = result.getSpace();
        if (space != null) {
          if (space.getLoveSpaceId() > 0) {
            SpaceInfoSaver.saveSpaceInfo(result);
            Intent intent = new Intent(InviteHomeActivity.this, PushService.class);
            // The binding made in onResume remains until onPause, and the platform keeps a bound
            // service running until its last client unbinds.
            stopService(intent);

            LaunchIntentHelper.startLaunchActivity(InviteHomeActivity.this, true);
          } else {
            List<Users> userList = result.getUsers();
            if (userList != null) {
              UserSpaceData.SpaceUser curUser = UserSpaceData.getInstance().getCurUser();
              for (Users user : userList) {
                if (user.getUserId() == curUser.getUserId()) {
                  curUser.setUserName(user.getUserName());
                  curUser.setHeadUrl(user.getHeadurl());
                  curUser.setHeadPhotoId(user.getPhotoId());
                  curUser.setGender(user.getGender());
                  // The cover type is stored in SettingsPrefs rather than on the user object.
                  SettingsPrefs.getInstance().setChatBackgroundType(user.getCoverType());
                  curUser.setPhoneNumber(user.getPhoneNumber());
                  curUser.setCoverUrl(user.getCoverUrl());

                  // Written back only after every field has been set.
                  UserSpaceData.getInstance().setCurUser(curUser);

                  if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("refresh space info: save current user: user name: " + user.getUserName()
                        + ", gender: " + user.getGender()
                        + ", cover type: " + user.getCoverType() + ", head url = " + user.getHeadurl()
                        + ", phone number: " + user.getPhoneNumber());
                  }
                }
              }
            }
          }
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        ResourceUtil.showMsg(R.string.space_getinfo_failed);
      }

    }, InviteHomeActivity.this);
    RequestExecutor.getInstance().submit(spaceInfoReq);
  }


  private void fetchInvitationCode() {
    // All invitation-code requests share the one callback held in invitationCodeCallback.
    InvitationCodeReq reqInvitation = new InvitationCodeReq(invitationCodeCallback, InviteHomeActivity.this);
    RequestExecutor.getInstance().submit(reqInvitation);
  }


  /**
   * Status 1 or 2 shows an expired-code prompt whose button opens InviteActivity; every other
   * status shows nothing.
   */
  private ApiSubscriber<InvitationCodeResult> invitationCodeCallback =
      new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
          onInvitationCodeResult((InvitationCodeResult) o);
        }

        public void onInvitationCodeResult(InvitationCodeResult result) {
          if (isDestroyed) {
            return;
          }

          if (result.getStatus() == 1 || result.getStatus() == 2) {
            SimplePromptDialogFragment fragment = new SimplePromptDialogFragment();
            fragment.setContext(getResources().getString(R.string.invite_code_expire));
            fragment.show(getSupportFragmentManager(), "InviteCodeExpireDialog");
            fragment.setListener((data, which) -> startInviteActivity(data, which));
          }
        }

        // The dialog data and button index are ignored; any callback opens the invite screen.
        private void startInviteActivity(Object data, int which) {
          Intent intent = new Intent(InviteHomeActivity.this, InviteActivity.class);
          startActivity(intent);
        }

        @Override
        public void onError(Throwable e) {
          super.onError(e);
          ResourceUtil.showMsg(R.string.network_disconnect_exception);
        }
      };


  @Override
  public void messagesReceived(List<BasePacket> msgList) {

    // Each packet is cast to NotificationPacket, so a packet of another class would throw. Types
    // 16001, 16002, 19001, 20001 and 17001 rerun space info, invitation code, version, pop-up and
    // space-closed checks; other types are ignored.
    for (BasePacket packet : msgList) {

      NotificationPacket notificationPacket = (NotificationPacket) packet;
      int type = notificationPacket.getType();
      if (type == 16001) {
        refreshSpaceInfo();
        continue;
      } else if (type == 16002) {
        fetchInvitationCode();
        continue;
      } else if (type == 19001) {
        checkVersionUpdate();
        continue;
      } else if (type == 20001) {
        checkPopWindow();
        continue;
      } else if (type == 17001) {
        checkSpaceClosed();
        continue;
      }
    }
  }


  @Override
  public void onConfirm(Object data, int button) {
    // A pop-up result opens its redirect URL in the web view as an ad page, but only for window
    // type 1 and only when a URL is present.
    if (data instanceof PopWindowResult) {
      PopWindowResult result = (PopWindowResult) data;
      if (result.getWindowType() == 1) {
        if (result.getRedirectUrl() != null) {
          Intent intent = new Intent(this, CommonWebviewActivity.class);
          intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_AD);
          intent.putExtra("WEB_URL", result.getRedirectUrl());
          startActivity(intent);
        }
      }
    } else if (data instanceof String) {
      //set wlan sleeping time
      UserLocalSettings.getInstance().saveNetworkWlanSleepingTime();

      Intent intent = new Intent(Settings.ACTION_WIFI_IP_SETTINGS);
      intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      startActivity(intent);
    }
  }

  /**
   * Cancelling a String-data dialog records the WLAN sleeping time without opening settings.
   */
  @Override
  public void onCancel(Object data, int button) {
    if (data instanceof PopWindowResult) {
      PopWindowResult result = (PopWindowResult) data;
    } else if (data instanceof String) {
      //set wlan sleeping time
      UserLocalSettings.getInstance().saveNetworkWlanSleepingTime();
    }
  }

  @Override
  public void onShareDialogItem(int which, Object data) {
    // Indices 1 to 4 pick a share target, each with its own request id from "100" to "400"; any
    // other index does nothing.
    switch (which) {
      case 1: {
        String wapUrl = ShareConfig.getWechatWapUrl();
        long currentTime = System.currentTimeMillis();
        String requestId = "100";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo_4_wechat_share);
        // The current time in milliseconds is appended as a query parameter, so each shared link
        // differs.
        ShareManager.getInstance().shareWebpageToWechat(wapUrl + "&time=" + currentTime, thumb, ResourceUtil.getStr(R.string.wechat_single_4_help_title),
            ResourceUtil.getStr(R.string.wechat_single_4_help_content), requestId, 4, Bitmap.CompressFormat.PNG);
      }
      break;
      case 2: {
        String requestId = "200";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo_4_wechat_share);
        ShareManager.getInstance().shareWebpageToWechatFriend(ShareConfig.getFriendWapUrl(), thumb,ResourceUtil.getStr(R.string.wechat_friend_single_4_help_title),
            ResourceUtil.getStr(R.string.wechat_friend_single_4_help_content), requestId, 4, Bitmap.CompressFormat.PNG);
      }
      break;
      case 3: {
        // weibo
        String title = ResourceUtil.getStr(R.string.weibo_single_4_help_title) + " " + ShareConfig.getWeiboWapUrl() + ResourceUtil.getStr(R.string.group_share_behind_suffix);
        String requestId = "300";
        ShareManager.getInstance().shareWebToWeibo(this, title, null, null, R.drawable.large_single_4_love, null, requestId, 4);
      }
      break;
      case 4: {
        //qzone
        String title = ResourceUtil.getStr(R.string.qzone_single_4_help_title);
        String summary = ResourceUtil.getStr(R.string.qzone_single_4_help_content);
        String wapUrl = ShareConfig.getQzoneWapUrl();
        String requestId = "400";
        String imageUrl = "http://images.example/static/images/app/weixin_share_longly_dog.png";
        // Unlike the other targets, which pass the literal 4, this one passes the ShareResult
        // constant.
        ShareManager.getInstance().shareWebToQzone(this, title, summary, wapUrl, imageUrl, requestId, WeloveShareResultManager.ShareResult.APP_SINGLE_FOR_LOVE);
      }
      break;
    }
  }

}
