/*
 * Drives the login screen with QQ, WeChat, Weibo and email entries. Tapping a platform records it
 * in TPTokenStore and starts TPAuthProcesser, and activity results are forwarded to that
 * processor. A finished QQ or Weibo auth loads the stored token and sends a third-party login
 * request. A registered account has its session saved, then a space-info request fills
 * UserSpaceData and opens the launch screen while a user-config request stores settings. An
 * unregistered account is sent to registration with its platform token, and one shared progress
 * dialog covers the login request.
 */
package com.talvotro.welove.register;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.base.appcompat.WeloveBaseActivity;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.register.model.LoginInfo;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxapi.login.request.ThirdPlatformLoginReq;
import com.talvotro.welove.rxapi.login.response.ThirdPlatformLoginResult;
import com.talvotro.welove.rxapi.settings.model.UserConfig;
import com.talvotro.welove.rxapi.settings.request.UserConfigListReq;
import com.talvotro.welove.rxapi.settings.response.UserConfigListResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.tokenManager.TPAuthCallback;
import com.talvotro.welove.tokenManager.TPAuthProcesser;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tokenManager.TokenData;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import java.util.List;

public class WeloveLoginActivity extends WeloveBaseActivity implements RequestCallback, SimpleConfirmDialogFragment.ConfirmListener, TPAuthCallback {
    public static final int API_REQUEST_CODE_THIRDPART_LOGIN = 1;

    @BindView(R.id.iv_qq_last)
    ImageView ivQqLast;
    @BindView(R.id.iv_wechat_last)
    ImageView ivWechatLast;
    @BindView(R.id.iv_weibo_last)
    ImageView ivWeiboLast;
    @BindView(R.id.iv_email_last)
    ImageView ivEmailLast;
    @BindView(R.id.iv_weibo_login)
    ImageView ivWeiboLogin;
    @BindView(R.id.iv_wechat_login)
    ImageView ivWechatLogin;
    @BindView(R.id.iv_qq_login)
    ImageView ivQqLogin;
    @BindView(R.id.tv_qq)
    TextView tvQq;
    @BindView(R.id.rl_qq)
    RelativeLayout rlQq;
    @BindView(R.id.tv_wehcat)
    TextView tvWehcat;
    @BindView(R.id.rl_wechat)
    RelativeLayout rlWechat;
    @BindView(R.id.tv_weibo)
    TextView tvWeibo;
    @BindView(R.id.rl_weibo)
    RelativeLayout rlWeibo;
    @BindView(R.id.rl_login_head)
    RelativeLayout rlLoginHead;
    @BindView(R.id.tv_email_login)
    TextView tvEmailLogin;
    @BindView(R.id.tv_email_regiest)
    TextView tvEmailRegiest;
    @BindView(R.id.tv_login_problem)
    TextView tvLoginProblem;
    @BindView(R.id.ll_login_icon)
    LinearLayout llLoginIcon;
    @BindView(R.id.tv_server_env)
    TextView tvServerEnv;
    @BindView(R.id.tv_stack_id)
    TextView tvStackId;

    private SimpleProgressDialog loadingDialog;
    private TPAuthProcesser tpAuthProcesser;

    /**
     * These codes only select which last-login marker showLastLoginPlatform reveals. Being final
     * and constant-initialised, they can serve as switch case labels.
     */
    private final int qqRequestCode = 101;
    private final int wechatRequestCode = 102;
    private final int weiboRequestCode = 103;
    private final int emailRequestCode = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welove_login_layout);
        // Binding must come before initLoginEntries, which reads the injected views and attaches
        // listeners to them.
        ButterKnife.bind(this);
        // The auth processor is created before any click listener is attached, so startAuth always
        // has an object to call.
        initTpAuth();

        initLoginEntries();

        // When the system option that destroys activities as soon as they are left is on, a dialog
        // offers to open developer settings. This activity is its listener, so confirming reaches
        // onConfirm.
        if (isAlwaysFinishActivitiesEnabled()) {
            SimpleConfirmDialogFragment fragment = new SimpleConfirmDialogFragment();
            fragment.setTitle(getResources().getText(R.string.always_finish_activities_title));
            fragment.setContext((getResources().getText(R.string.always_finish_activities_tip)));
            fragment.setListener(this);
            fragment.setOkText(getResources().getText(R.string.do_it_now));
            fragment.setCancelText(getResources().getText(R.string.do_it_later));
            fragment.show(getSupportFragmentManager(), "DoNotKeepActivitiesEnableConfirm");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        tpAuthProcesser.onAuthStart(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the auth processor so an auth begun with startAuth can
        // complete.
        tpAuthProcesser.onActivityResult(requestCode, resultCode, data);
    }

    private void initTpAuth() {
        tpAuthProcesser = new TPAuthProcesser(WeloveLoginActivity.this);
        // Registers this activity to receive the tpAuthDidFinished, tpAuthDidCancel and
        // tpAuthFailed callbacks.
        tpAuthProcesser.setAuthListener(this);
    }


    private void initLoginEntries() {

        LoginInfo loginInfo = UserLocalSettings.getInstance().getLastLoginAccount();
        // A stored platform name takes precedence, and an unrecognised name marks nothing. The
        // email marker shows only when no platform is stored and the saved email is non-empty.
        if (loginInfo.getPlatform() != null) {
            if ("wechat".equals(loginInfo.getPlatform())) {
                showLastLoginPlatform(wechatRequestCode);
            } else if ("qq".equals(loginInfo.getPlatform())) {
                showLastLoginPlatform(qqRequestCode);
            } else if ("weibo".equals(loginInfo.getPlatform())) {
                showLastLoginPlatform(weiboRequestCode);
            }
        } else if (!TextUtils.isEmpty(loginInfo.getEmail())) {
            showLastLoginPlatform(emailRequestCode);
        }
        rlWechat.setOnClickListener(entryClickListener);
        rlQq.setOnClickListener(entryClickListener);
        rlWeibo.setOnClickListener(entryClickListener);
        tvEmailLogin.setOnClickListener(entryClickListener);
        tvLoginProblem.setOnClickListener(entryClickListener);
    }


    @Override
    public void onBackPressed() {
        // Sets RESULT_BACK_EXIT for the launching activity before the default back handling
        // finishes this one.
        setResult(LaunchActivity.RESULT_BACK_EXIT);
        super.onBackPressed();
    }

    /**
     * The current platform is stored before startAuth so that tpAuthDidFinished can later tell
     * which login to run from TPTokenStore. Email login and the login-problem entry just open
     * their own screens with no auth.
     */
    private View.OnClickListener entryClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_wechat:
                    TPTokenStore.getInstance().setCurrentPlatform("wechat");
                    tpAuthProcesser.startAuth(WeloveLoginActivity.this, true);
                    break;

                case R.id.rl_qq:
                    if (WeloveLog.isLogEnabled())
                        WeloveLog.d(WeloveLoginActivity.class.getSimpleName(), "..........Begin choose QQ Login on click............");
                    TPTokenStore.getInstance().setCurrentPlatform("qq");
                    tpAuthProcesser.startAuth(WeloveLoginActivity.this, true);
                    if (WeloveLog.isLogEnabled())
                        WeloveLog.d(WeloveLoginActivity.class.getSimpleName(), "..........End choose QQ Login on click............");
                    break;

                case R.id.rl_weibo:
                    TPTokenStore.getInstance().setCurrentPlatform("weibo");
                    tpAuthProcesser.startAuth(WeloveLoginActivity.this, true);
                    break;

                case R.id.tv_email_login:
                    Intent intent = new Intent(WeloveLoginActivity.this, LoginActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_login_problem:
                    Intent problemIntent = new Intent(WeloveLoginActivity.this, LoginProblemActivity.class);
                    startActivity(problemIntent);
                default:
                    break;
            }
        }
    };

    /**
     * Swaps a platform's label for its last-used marker. Email has no label to hide, so only its
     * marker appears, and an unmatched code changes nothing.
     */
    private void showLastLoginPlatform(int code) {

        switch (code) {
            case qqRequestCode:
                tvQq.setVisibility(View.GONE);
                ivQqLast.setVisibility(View.VISIBLE);
                break;
            case wechatRequestCode:
                tvWehcat.setVisibility(View.GONE);
                ivWechatLast.setVisibility(View.VISIBLE);
                break;
            case weiboRequestCode:
                tvWeibo.setVisibility(View.GONE);
                ivWeiboLast.setVisibility(View.VISIBLE);
                break;
            case emailRequestCode:
                ivEmailLast.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * The setting is read with a default of 0, so a missing value counts as off, and only a stored
     * 1 counts as enabled.
     */
    private boolean isAlwaysFinishActivitiesEnabled() {
        int always_finish_activities = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            always_finish_activities = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
        } else {
            always_finish_activities = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
        }
        return always_finish_activities == 1;
    }

    private void requestUserConfig() {
        // Results are handled by userConfigCallback below.
        UserConfigListReq req = new UserConfigListReq(userConfigCallback, this);

        RequestExecutor.getInstance().submit(req);
    }

    ApiSubscriber userConfigCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object value) {
            UserConfigListResult result = (UserConfigListResult) value;
            saveConfigs(result);
        }

        // Stores each config under its sub-type. When no entry has sub-type 30004, that setting is
        // written as 0; when one is present, the server's value is kept. For example, configs with
        // sub-types 30001 and 30002 store three settings, the third being 30004 set to 0.
        private void saveConfigs(UserConfigListResult result) {
            boolean ringletOnDefault = true;

            for (UserConfig config : result.getConfigs()) {
                if (config.getSubType() == 30004) {
                    ringletOnDefault = false;
                }
                UserLocalSettings.getInstance().setUserSettingConfig(config.getSubType(), config.getConfig());
            }

            if (ringletOnDefault) {
                //默认新设备没有配置的用户情话声音铃声开启或关闭
                UserLocalSettings.getInstance().setUserSettingConfig(30004, 0);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    /**
     * Sends the server login after a finished third-party auth. It returns silently on a null
     * platform or an empty token, but shows the auth-failed message when no token is stored for
     * the platform.
     */
    private void loginByTpAccount(String authPlatform, PlatformUserInfo ui) {
        if (WeloveLog.isLogEnabled())
            WeloveLog.d(WeloveLoginActivity.class.getSimpleName(), ".......loginByTPAccount.....name is :" + authPlatform);
        if (authPlatform == null) return;
        // The loaded token supplies the platform, uid and expiry that are copied into the request
        // further down.
        TokenData token = TPTokenStore.getInstance().loadToken(authPlatform, true);
        if (WeloveLog.isLogEnabled())
            WeloveLog.d(WeloveLoginActivity.class.getSimpleName(), ".......loginByTPAccount.....tokenData:" + token);

        if (token == null) {
            ResourceUtil.showMsg(R.string.str_login_auth_failed);
            return;
        }
        if (WeloveLog.isLogEnabled())
            WeloveLog.d(WeloveLoginActivity.class.getSimpleName(), ".......loginByTPAccount.....getPlatformToken:" + (token.getPlatformToken() != null ? "<hidden>" : "null"));
        final String platformToken = token.getPlatformToken();

        if (platformToken == null || "".equals(platformToken)) {
            return;
        }

        // Both calls act on the one shared loadingDialog, which is dismissed if showing and then
        // shown again for this request.
        hideLoading();
        showLoading();
        ThirdPlatformLoginReq req = new ThirdPlatformLoginReq(new ApiSubscriber() {
            @Override
            public void onNext(Object value) {
                handleLoginResult((ThirdPlatformLoginResult) value);
            }

            private void handleLoginResult(ThirdPlatformLoginResult result) {
                if (WeloveLog.isLogEnabled())
                    WeloveLog.d(WeloveLoginActivity.class.getSimpleName(), "qq login onRequestSucceed....");
                // A registered value of 1 means the account exists, and any other value leads to
                // the registration screen.
                if (result.getRegistered() == 1) {
                    // login success
                    saveLoginSession(result.getAccessToken(), result.getExpireIn(), result.getLoveSpaceId(), result.getUserId());
                    // Clearing happens before the loop, so if the response lists the current
                    // platform, its fresh token is saved rather than cleared afterwards.
                    TPTokenStore.getInstance().clearToken(TPTokenStore.getInstance().getCurrentPlatform());
                    List<ThirdPlatformLoginResult.ConnectBean> accounts = result.getConnect();
                    if (accounts != null) {
                        for (ThirdPlatformLoginResult.ConnectBean bean : accounts) {
                            TPTokenStore.getInstance().saveTokenDetails(bean.getPlatform(), null, bean.getToken(),
                                    bean.getPlatformUid(), bean.getMainAccount(), bean.getExpireTime(), bean.getAuthExpire(), true, false);
                        }
                    }

                    // Remembering the platform lets initLoginEntries mark it as last used on the
                    // next visit.
                    LoginInfo loginInfo = new LoginInfo();
                    loginInfo.setPlatform(TPTokenStore.getInstance().getCurrentPlatform());
                    loginInfo.setName(result.getUserName());
                    UserLocalSettings.getInstance().saveLastLoginAccount(loginInfo);

                    // User config is fetched only for registered accounts, alongside the
                    // space-info request that saveLoginSession has already submitted.
                    requestUserConfig();
                } else {
                    // jump to register page
                    String userName = result.getUserName();
                    // A non-null ui overrides the server's name and gender. With null, as passed
                    // from tpAuthDidFinished, the server's values go to registration.
                    int gender = result.getGender();
                    if (ui != null) {
                        userName = ui.getUserName();
                        gender = ui.getGender();
                    }

                    // Registration needs the stored token. Without one, a generic error is shown
                    // and no screen opens.
                    TokenData tokenData = TPTokenStore.getInstance().loadCurrentToken(true);
                    String platform = TPTokenStore.getInstance().getCurrentPlatform();

                    if (tokenData != null) {
                        Intent intent = new Intent(WeloveLoginActivity.this, RegisterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("userName", userName);
                        bundle.putInt("gender", gender);

                        bundle.putString("platform", platform);
                        bundle.putString("platformToken", tokenData.getPlatformToken());
                        bundle.putString("platformTokenSecret", "");
                        bundle.putString("platformExpireIn", tokenData.getExpireIn());
                        bundle.putString("platformUid", tokenData.getPlatformUid());
                        intent.putExtras(bundle);
                        startActivity(intent);

                    } else {
                        ResourceUtil.showMsg(R.string.network_unknown_error);
                    }
                }
                // Runs after both branches, so the dialog closes whether the session was saved or
                // registration was opened. On success, the launch screen is opened later by the
                // space-info callback.
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoading();

                // Errors go first to the account handler, which chains to a toast handler carrying
                // the login-failed text. The dialog is already hidden before dispatch.
                ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                AccountErrorHandler accountErrorHandler = new AccountErrorHandler(WeloveLoginActivity.this);

                //默认的handler，在所有error处理完成之后，再次处理一些可用handler
                ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.str_login_failed));

                errorDispatcher.setHandler(accountErrorHandler);
                accountErrorHandler.setNextHandler(toastErrorHandler);

                errorDispatcher.dispatch(e);
            }
        }, this);

        req.setPlatform(token.getPlatform());
        req.setPlatformToken(platformToken);
        // The uid is set only when the token has one; otherwise the request keeps its own default.
        if (token.getPlatformUid() != null)
            req.setPlatformUid(token.getPlatformUid());
        req.setPlatformTokenSecret("");
        req.setPlatformExpireIn(token.getExpireIn());
        req.setPlatformRefreshToken(null);

        RequestExecutor.getInstance().submit(req);
    }

    private void saveLoginSession(String accessToken, long expireIn, long loveSpaceId, long curUserId) {
        UserSpaceData.getInstance().setAccessToken(accessToken);
        // The server's expiry is in seconds and becomes an absolute time in milliseconds. For
        // example, expireIn 7200 at a current time of 1,000,000 ms stores 8,200,000.
        UserSpaceData.getInstance().setExpireIn(System.currentTimeMillis() + expireIn * 1000);
        UserSpaceData.getInstance().setLoveSpaceId(loveSpaceId);

        // A new user object holding only the id replaces any earlier one, so the space-info
        // callback can match the member list against it.
        UserSpaceData.SpaceUser curUser = new UserSpaceData.SpaceUser();
        curUser.setUserId(curUserId);
        UserSpaceData.getInstance().setCurUser(curUser);

        SpaceInfoReq req = new SpaceInfoReq(new ApiSubscriber() {
            @Override
            public void onNext(Object value) {
                handleSpaceInfo((SpaceInfoResult) value);
            }

            private void handleSpaceInfo(SpaceInfoResult result) {
                if (WeloveLog.isLogEnabled())
                    WeloveLog.d(WeloveLoginActivity.class.getSimpleName(), "Get space info success ...");
                Space space = result.getSpace();
                // These fields are written whenever a space exists, with no space id check, and
                // the sweet-couple flag is not stored here.
                if (space != null) {
                    UserSpaceData.getInstance().setLoveSpaceName(space.getLoveSpaceName());
                    UserSpaceData.getInstance().setMaleId(space.getMaleId());
                    UserSpaceData.getInstance().setFemaleId(space.getFemaleId());
                    UserSpaceData.getInstance().setSpaceCoverUrl(space.getCoverUrl());
                    UserSpaceData.getInstance().setWishCount(space.getWish());
                    UserSpaceData.getInstance().setAnniversaryCount(space.getAnniversary());
                    UserSpaceData.getInstance().setTogetherCount(space.getTogether());
                    UserSpaceData.getInstance().setOpenSpaceTime(space.getOpenTime());
                    UserSpaceData.getInstance().setVerifiedPhone(result.getVerifiedPhone());
                }

                List<Users> members = result.getUsers();
                if (members != null) {
                    UserSpaceData.SpaceUser curUser = UserSpaceData.getInstance().getCurUser();
                    for (Users member : members) {
                        if (member.getUserId() == curUser.getUserId()) {
                            curUser.setUserName(member.getUserName());
                            curUser.setHeadUrl(member.getHeadurl());
                            curUser.setHeadPhotoId(member.getPhotoId());
                            curUser.setGender(member.getGender());
                            SettingsPrefs.getInstance().setChatBackgroundType(member.getCoverType());
                            curUser.setPhoneNumber(member.getPhoneNumber());
                            curUser.setCoverUrl(member.getCoverUrl());
                            UserSpaceData.getInstance().setCurUser(curUser);
                        } else if (UserSpaceData.getInstance().getLoveSpaceId() > 0) {
                            UserSpaceData.SpaceUser peerUser = new UserSpaceData.SpaceUser();
                            peerUser.setUserId(member.getUserId());
                            peerUser.setUserName(member.getUserName());
                            peerUser.setHeadUrl(member.getHeadurl());
                            peerUser.setHeadPhotoId(member.getPhotoId());
                            peerUser.setGender(member.getGender());
                            peerUser.setPhoneNumber(member.getPhoneNumber());
                            UserSpaceData.getInstance().setPeerUser(peerUser);
                        }

                    }
                }

                // The screen lock is turned on only after space data is stored, just before the
                // launch screen is started.
                ScreenLockManager.getInstance().setEnabled(true);

                if (WeloveLog.isLogEnabled())
                    WeloveLog.d(WeloveLoginActivity.class.getSimpleName(), "Get space info success ...jump");

                LaunchIntentHelper.startLaunchActivity(WeloveLoginActivity.this, true);
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                // Failure shows the login-failed message and leaves the user on this screen.
                super.onError(e);
                ResourceUtil.showMsg(R.string.str_login_failed);
            }
        }, this);

        RequestExecutor.getInstance().submit(req);
    }


    /// common callbacks ///
    @Override
    public void onRequestSucceed(BaseReceive data, int requestCode, Object extra) {
    }

    /**
     * Of the RequestCallback methods, only failure and lost network show messages; success and
     * upload progress do nothing.
     */
    @Override
    public void onRequestFailed(BaseReceive response, int requestCode, Object data) {
        ResourceUtil.showMsg(R.string.str_login_failed);
    }

    @Override
    public void onNetworkUnavailable(int requestCode, int retryTimes, Object extra) {
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }

    public void onUploading(int requestCode, int sendNum, int totalSize, Object attachment, Object data) {
    }


    /**
     * Confirming the always-finish dialog opens developer settings, and cancelling it does
     * nothing.
     */
    @Override
    public void onConfirm(Object data, int requestCodeSource) {
        openDevelopmentSettings();
    }

    @Override
    public void onCancel(Object data, int requestCodeSource) {
    }

    private void openDevelopmentSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
        // NO_HISTORY keeps the settings screen out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    @Override
    public void tpAuthDidFinished() {
        if (WeloveLog.isLogEnabled())
            WeloveLog.d(WeloveLoginActivity.class.getSimpleName(), ".......tpAuthDidFinished.....");
        // Only QQ and Weibo record the auth platform and go on to the server login. Any other
        // current platform, WeChat included, just hides the dialog.
        if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            if (WeloveLog.isLogEnabled())
                WeloveLog.d(WeloveLoginActivity.class.getSimpleName(), ".......tpAuthDidFinished.....qq");
            TPTokenStore.getInstance().setAuthPlatform("qq");
            loginByTpAccount("qq", null);
        } else if ("weibo".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            TPTokenStore.getInstance().setAuthPlatform("weibo");
            loginByTpAccount("weibo", null);
        } else {
            hideLoading();
        }
    }

    @Override
    public void tpAuthDidCancel() {
        // A cancelled or failed auth hides the dialog and shows a message, and no login request is
        // sent.
        hideLoading();
        ResourceUtil.showMsg(R.string.str_login_auth_cancel);
    }

    @Override
    public void tpAuthFailed(String message) {
        hideLoading();
        ResourceUtil.showMsg(R.string.str_login_auth_failed);
    }

    /**
     * The dialog is built on the first showLoading, reused afterwards, and can be cancelled by the
     * user.
     */
    private void createLoadingDialog() {
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.str_loading))
                .setCancelable(true)
                .build();
    }

    private void showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog has been created yet.
     */
    private void hideLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }


    // user name and gender from the third-party platform, overriding the server's values at registration
    class PlatformUserInfo {
        String userName;
        int gender;

        public String getUserName() {
            return userName;
        }

        public int getGender() {
            return gender;
        }

    }
}
