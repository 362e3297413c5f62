/*
 * Runs the entrance screen, where a user logs in or starts registering with a qq or weibo account.
 * onCreate builds a two-page pager, opening the login page when a last login is stored, and links
 * the agreement and privacy texts to a web view. Auth results reach the TPAuthProcesser through
 * onActivityResult and come back to tpAuthDidFinished, which sends the stored platform token to
 * the server. A registered account gets its session saved, configs and space info fetched and the
 * launch activity started. Any other account opens RegisterActivity with the platform data. One
 * lazily built progress dialog covers these steps.
 */
package com.talvotro.welove.register;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.base.appcompat.WeloveBaseActivity;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.register.model.LoginInfo;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxapi.login.request.ThirdPlatformLoginReq;
import com.talvotro.welove.rxapi.login.response.ThirdPlatformLoginResult;
import com.talvotro.welove.rxapi.settings.model.UserConfig;
import com.talvotro.welove.rxapi.settings.request.SettingsItemUrlReq;
import com.talvotro.welove.rxapi.settings.request.UserConfigListReq;
import com.talvotro.welove.rxapi.settings.response.SettingsItemUrlResult;
import com.talvotro.welove.rxapi.settings.response.UserConfigListResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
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
import com.talvotro.welove.tools.WeloveConstants;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.activity.CommonWebviewActivity;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import java.util.List;

public class WeloveEntranceActivity extends WeloveBaseActivity implements TPAuthCallback{

    private static final String TAG = "WeloveEntranceActivity";

    @BindView(R.id.tv_user_agreement)
    TextView tvUserAgreement;
    @BindView(R.id.tv_privacy_policy)
    TextView tvPrivacyPolicy;
    @BindView(R.id.vp_welove_entrance)
    NoScrollViewPager vpWeloveEntrance;
    /**
     * Created in onCreate and, if still null, by getAuthProcesser. onActivityResult uses the field
     * directly, so it relies on onCreate having run.
     */
    TPAuthProcesser authProcesser;

    /**
     * Built on the first showLoading and reused after that; dismissLoading does nothing until it
     * exists.
     */
    private SimpleProgressDialog loadingDialog;

    /**
     * Holds a name and gender that override the server's values when registration starts. It has
     * no setters, so its fields would be set directly, and every call in this class passes null
     * instead.
     */
    class UserInfoHolder{
        String userName;
        int gender;

        public String getUserName() {
            return userName;
        }

        public int getGender() {
            return gender;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLightMode();
        setContentView(R.layout.welove_entrance_activity_layout);
        ButterKnife.bind(this);

        // The activity is both host and listener; the listener role is what turns a finished auth
        // into the server login below.
        authProcesser = new TPAuthProcesser(this);
        authProcesser.setAuthListener(this);

        EntrancePagerAdapter viewPagerAdapter = new EntrancePagerAdapter(getSupportFragmentManager());
        vpWeloveEntrance.setAdapter(viewPagerAdapter);

        LoginInfo loginInfo = UserLocalSettings.getInstance().getLastLoginAccount();
        // A stored last login with any of platform, name or head value set opens page 1 (login). A
        // record with all three null opens page 0 (register), the same pages that selectLogin and
        // selectRegister switch to.
        if (loginInfo.getPlatform() != null || loginInfo.getName() != null || loginInfo.getHade() != null) {
            vpWeloveEntrance.setCurrentItem(1);
        } else {
            vpWeloveEntrance.setCurrentItem(0);
        }

        tvUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement URL is asked from the server, and settingsUrlCallback opens the
                // page once the answer or an error arrives.
                requestSettingsUrl(SettingsItemUrlReq.USER_AGREEMENT);
            }
        });

        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy page uses a fixed URL and sends no server request.
                Intent intent = new Intent(WeloveEntranceActivity.this, CommonWebviewActivity.class);
                intent.putExtra("TITLE", getString(R.string.str_settings_privacy_web_title));
                intent.putExtra("WEB_URL", "http://www.app-site.example/policy/privacy");
                intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_RED_TOOBAR);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the processor see the result of the platform auth screen, so it can
        // report to the tpAuth methods below.
        authProcesser.onActivityResult(requestCode, resultCode, data);
    }
    public void setStatusBarLightMode() {
        // The light status bar flag exists only from API 23, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void selectLogin() {
        vpWeloveEntrance.setCurrentItem(1);
    }

    public void selectRegister() {
        vpWeloveEntrance.setCurrentItem(0);
    }

    /**
     * Every agreement request uses the one shared settingsUrlCallback field as its subscriber.
     */
    private void requestSettingsUrl(int settingId) {
        SettingsItemUrlReq settingsItemUrlReq = new SettingsItemUrlReq(settingsUrlCallback, this);
        settingsItemUrlReq.setSettingId(settingId);

        RequestExecutor.getInstance().submit(settingsItemUrlReq);
    }

    /**
     * On success the server's URL is opened. On any error the page still opens, using the local
     * policy URL from WeloveConstants.
     */
    ApiSubscriber settingsUrlCallback = new ApiSubscriber() {

        @Override
        public void onNext(Object response) {
            SettingsItemUrlResult settingsItemUrlResult = (SettingsItemUrlResult)response;
            handleResult(settingsItemUrlResult);
        }

        public void handleResult(SettingsItemUrlResult settingsItemUrlResult) {
            openAgreementPage(settingsItemUrlResult.getUrl());
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            openAgreementPage(WeloveConstants.getPolicyUrl());
        }
    };

    private void openAgreementPage(String url) {
        //open webview
        Intent intent = new Intent(this, CommonWebviewActivity.class);
        intent.putExtra("TITLE", getString(R.string.str_agreement));
        intent.putExtra("WEB_URL", url);
        intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_RED_TOOBAR);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The result code lets the starting activity tell a back-press exit apart from other
        // finishes.
        setResult(LaunchActivity.RESULT_BACK_EXIT);
        closeEntrance();
    }

    @Override
    public void tpAuthDidFinished() {
        if(WeloveLog.isLogEnabled()){
            WeloveLog.d(TAG,".......tpAuthDidFinished.....");
        }
        // Only qq and weibo lead to a login. Any other value, null included, just closes the
        // dialog. The holder passed is null, so the server's name and gender are used later.
        String platform = TPTokenStore.getInstance().getCurrentPlatform();
        if("qq".equals(platform)){
            if(WeloveLog.isLogEnabled()){
                WeloveLog.d(TAG,".......tpAuthDidFinished.....qq");
            }
            TPTokenStore.getInstance().setAuthPlatform("qq");

            loginByTpAccount("qq", null);
        }else if("weibo".equals(platform)){

            TPTokenStore.getInstance().setAuthPlatform("weibo");
            loginByTpAccount("weibo", null);
        }else {
            dismissLoading();
        }
    }

    /**
     * Cancel and failure both close the dialog and show their own fixed message.
     */
    @Override
    public void tpAuthDidCancel() {
        dismissLoading();
        ResourceUtil.showMsg(R.string.str_login_auth_cancel);
    }

    @Override
    public void tpAuthFailed(String msg) {
        dismissLoading();
        ResourceUtil.showMsg(R.string.str_login_auth_failed);
    }

    private void createLoadingDialog() {
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this)
                    .setMessage(ResourceUtil.getStr(R.string.str_loading))
                    .setCancelable(true)
                    .build();

    }

    /**
     * Callers need not create the dialog first; it is built here on first use.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Normally returns the processor made in onCreate. The null branch builds one wired to this
     * activity the same way.
     */
    public TPAuthProcesser getAuthProcesser(){
    	if(authProcesser == null){
    		authProcesser = new TPAuthProcesser(this);
    		authProcesser.setAuthListener(this);
    	}
    	return authProcesser;
    }

    private void closeEntrance(){
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, back press included, replaces both transitions with
        // activity_transition_none.
        overridePendingTransition(R.anim.activity_transition_none, R.anim.activity_transition_none);
    }

    /**
     * Sends the token stored for tpAccountName to the server and branches on whether the account
     * is registered. A null name, a missing TokenData, or a null or empty platform token ends the
     * call with no request. Of these cases, only a missing TokenData shows a message.
     */
    private void loginByTpAccount(String tpAccountName, UserInfoHolder userInfoHolder){
        if(WeloveLog.isLogEnabled()){
            WeloveLog.d(TAG,".......loginByTPAccount.....name is :"+tpAccountName);
        }

        if(tpAccountName == null) return;

        TokenData tokenData = TPTokenStore.getInstance().loadToken(tpAccountName, true);
        if(WeloveLog.isLogEnabled()){
            WeloveLog.d(TAG,".......loginByTPAccount.....tokenData:"+tokenData);
        }
        if(tokenData == null){
            ResourceUtil.showMsg(R.string.str_login_auth_failed);
            return;
        }
        if(WeloveLog.isLogEnabled()){
            WeloveLog.d(TAG,".......loginByTPAccount.....getPlatformToken:"+tokenData.getPlatformToken());
        }

        final String platformToken = tokenData.getPlatformToken();
        if(null != platformToken && !"".equals(platformToken)){
            // The single dialog is dismissed and shown again, so it is visible for this request
            // however it was left before.
            dismissLoading();
            showLoading();

            ThirdPlatformLoginReq thirdPlatformLoginReq = new ThirdPlatformLoginReq(new ApiSubscriber() {

                @Override
                public void onNext(Object response) {

                    ThirdPlatformLoginResult thirdPlatformLoginResult = (ThirdPlatformLoginResult)response;
                    handleResult(thirdPlatformLoginResult);
                }

                public void handleResult(ThirdPlatformLoginResult thirdPlatformLoginResult) {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d(TAG, "qq login onRequestSucceed....");
                    }

                    // A registered value of 1 means an existing account, whose session is stored
                    // before moving on to the main screens. Any other value starts registration.
                    if (thirdPlatformLoginResult.getRegistered() == 1) {
                        //老用户
                        saveLoginSession(thirdPlatformLoginResult.getAccessToken(),
                                thirdPlatformLoginResult.getExpireIn(), thirdPlatformLoginResult.getLoveSpaceId(),
                                thirdPlatformLoginResult.getUserId());
                        // The current platform's token is cleared, then each platform in
                        // getConnect is stored again from the server's data. A null list just
                        // leaves the current platform cleared.
                        TPTokenStore.getInstance().clearToken(TPTokenStore.getInstance().getCurrentPlatform());
                        List<ThirdPlatformLoginResult.ConnectBean> connectBeans = thirdPlatformLoginResult.getConnect();
                        if(connectBeans != null) {
                            for (ThirdPlatformLoginResult.ConnectBean bean : connectBeans) {
                                TPTokenStore.getInstance().saveTokenDetails(bean.getPlatform(), null,
                                        bean.getToken(), bean.getPlatformUid(), bean.getMainAccount(),
                                        bean.getExpireTime(), bean.getAuthExpire(), true, false);
                            }
                        }

                        // Saved with platform and name so the next start opens the login page. The
                        // space info handler may later replace it.
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.setPlatform(TPTokenStore.getInstance().getCurrentPlatform());
                        loginInfo.setName(thirdPlatformLoginResult.getUserName());
                        UserLocalSettings.getInstance().saveLastLoginAccount(loginInfo);

                        // Submitted right after saveLoginSession submits its space request. The
                        // two answers are handled separately, and only the space answer starts the
                        // launch activity.
                        requestUserConfigList();
                    }else{ // 注册流程
                        String userName = thirdPlatformLoginResult.getUserName();
                        int gender = thirdPlatformLoginResult.getGender();
                        // Holder values win over the server's. With null, as from
                        // tpAuthDidFinished, the server's name and gender go to RegisterActivity.
                        if(userInfoHolder!=null){
                            userName = userInfoHolder.getUserName();
                            gender = userInfoHolder.getGender();
                        }

                        // The current platform's token is read again because RegisterActivity
                        // needs its token, expiry and uid. If none is stored, a generic error is
                        // shown and nothing opens.
                        TokenData tokenData = TPTokenStore.getInstance().loadCurrentToken(true);
                        String platform = TPTokenStore.getInstance().getCurrentPlatform();
                        if (tokenData != null) {
                            Intent registerIntent = new Intent(WeloveEntranceActivity.this, RegisterActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("userName", userName);
                            bundle.putInt("gender", gender);
                            bundle.putString("platform", platform);
                            bundle.putString("platformToken", tokenData.getPlatformToken());
                            bundle.putString("platformTokenSecret", "");
                            bundle.putString("user_pic", thirdPlatformLoginResult.getHeadPic());
                            bundle.putString("platformExpireIn", tokenData.getExpireIn());
                            bundle.putString("platformUid", tokenData.getPlatformUid());
                            registerIntent.putExtras(bundle);
                            startActivity(registerIntent);
                        } else {
                            ResourceUtil.showMsg(R.string.network_unknown_error);
                        }
                    }

                    // Runs on both branches. For a registered account, the space handler also
                    // dismisses the dialog later.
                    dismissLoading();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // After closing the dialog, the dispatcher gives the error to
                    // AccountErrorHandler, whose next handler is a ToastErrorHandler with the
                    // login failed text.
                    dismissLoading();

                    ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                    AccountErrorHandler accountErrorHandler = new AccountErrorHandler(WeloveEntranceActivity.this);
                    ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.str_login_failed));
                    errorDispatcher.setErrorHandler(accountErrorHandler);
                    accountErrorHandler.setNextHandler(toastErrorHandler);
                    errorDispatcher.dispatch(e);
                }
            }, this);

            // The platform comes from the stored TokenData rather than tpAccountName, and the uid
            // is sent only when one is stored.
            thirdPlatformLoginReq.setPlatform(tokenData.getPlatform());
            thirdPlatformLoginReq.setPlatformToken(platformToken);
            if(tokenData.getPlatformUid()!=null) {
                thirdPlatformLoginReq.setPlatformUid(tokenData.getPlatformUid());
            }
            thirdPlatformLoginReq.setPlatformTokenSecret("");
            thirdPlatformLoginReq.setPlatformExpireIn(tokenData.getExpireIn());
            thirdPlatformLoginReq.setPlatformRefreshToken(null);

            RequestExecutor.getInstance().submit(thirdPlatformLoginReq);
        }
    }

    private void requestUserConfigList() {
        UserConfigListReq userConfigListReq = new UserConfigListReq(userConfigCallback, this);

        RequestExecutor.getInstance().submit(userConfigListReq);
    }

    ApiSubscriber userConfigCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object response) {
            UserConfigListResult userConfigListResult = (UserConfigListResult)response;
            handleResult(userConfigListResult);
        }

        // Every returned config is stored under its sub type, and the flag records whether 30004
        // appeared. For example, configs with sub types 10 and 20 leave the flag true, so 30004 is
        // then stored as 0.
        public void handleResult(UserConfigListResult userConfigListResult) {
            boolean vibrateDefaultInit = true;
            for(UserConfig userConfig : userConfigListResult.getConfigs()) {
                if (userConfig.getSubType() == 30004) {
                    vibrateDefaultInit = false;
                }
                UserLocalSettings.getInstance().setUserSettingConfig(userConfig.getSubType(), userConfig.getConfig());
            }

            // Config 30004 was not returned by the server: store its default
            if (vibrateDefaultInit) {
                UserLocalSettings.getInstance().setUserSettingConfig(30004, 0);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };



    /**
     * Stores the new session in UserSpaceData, then requests space info to fill in the rest before
     * starting the launch activity.
     */
    private void saveLoginSession(String accessToken, long expireIn, long loveSpaceId, long userId) {
        UserSpaceData.getInstance().setAccessToken(accessToken);
        // expireIn is taken as seconds and stored as an absolute time in milliseconds; 7200 gives
        // the current time plus 7,200,000.
        UserSpaceData.getInstance().setExpireIn(System.currentTimeMillis() + expireIn * 1000);
        UserSpaceData.getInstance().setLoveSpaceId(loveSpaceId);
        // The current user starts with only its id; the space handler finds this user's entry by
        // that id.
        UserSpaceData.SpaceUser spaceUser = new UserSpaceData.SpaceUser();
        spaceUser.setUserId(userId);
        UserSpaceData.getInstance().setCurUser(spaceUser);

        SpaceInfoReq spaceInfoReq = new SpaceInfoReq(new ApiSubscriber() {
            @Override
            public void onNext(Object response) {
                SpaceInfoResult spaceInfoResult = (SpaceInfoResult)response;
                handleResult(spaceInfoResult);
            }

            public void handleResult(SpaceInfoResult spaceInfoResult) {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d(TAG, "Get space info success ...");
                }

                Space space = spaceInfoResult.getSpace();
                if (space != null) {
                    UserSpaceData.getInstance().setLoveSpaceName(space.getLoveSpaceName());
                    UserSpaceData.getInstance().setMaleId(space.getMaleId());
                    UserSpaceData.getInstance().setFemaleId(space.getFemaleId());
                    UserSpaceData.getInstance().setSpaceCoverUrl(space.getCoverUrl());
                    UserSpaceData.getInstance().setWishCount(space.getWish());
                    UserSpaceData.getInstance().setAnniversaryCount(space.getAnniversary());
                    UserSpaceData.getInstance().setTogetherCount(space.getTogether());
                    UserSpaceData.getInstance().setOpenSpaceTime(space.getOpenTime());
                    UserSpaceData.getInstance().setVerifiedPhone(spaceInfoResult.getVerifiedPhone());
                }


                List<Users> usersList = spaceInfoResult.getUsers();
                if (usersList != null) {
                    UserSpaceData.SpaceUser spaceUser = UserSpaceData.getInstance().getCurUser();
                    /**
                     * 个人信息更新 */
                    for (Users users : usersList) {
                        // The entry whose id equals the current user's updates that user, the chat
                        // background type and the last login record. Any other entry becomes the
                        // peer user, but only when the timeline count is above zero.
                        if (users.getUserId() == spaceUser.getUserId()) {
                            spaceUser.setUserName(users.getUserName());
                            spaceUser.setHeadUrl(users.getHeadurl());
                            spaceUser.setHeadPhotoId(users.getPhotoId());
                            spaceUser.setGender(users.getGender());
                            SettingsPrefs.getInstance().setChatBackgroundType(users.getCoverType());
                            spaceUser.setPhoneNumber(users.getPhoneNumber());
                            spaceUser.setCoverUrl(users.getCoverUrl());
                            UserSpaceData.getInstance().setCurUser(spaceUser);

                            LoginInfo loginInfo = new LoginInfo();
                            loginInfo.setName(users.getUserName());
                            loginInfo.setHade(users.getHeadurl());
                            // This replaces the record saved after login with one holding a name
                            // and head URL but no platform. Its name still leads to the login page
                            // on the next start.
                            UserLocalSettings.getInstance().saveLastLoginAccount(loginInfo);
                        } else {
                            if (UserSpaceData.getInstance().getTimelineCount() > 0) {
                                //更新对方信息
                                UserSpaceData.SpaceUser peerUser = new UserSpaceData.SpaceUser();
                                peerUser.setUserId(users.getUserId());
                                peerUser.setUserName(users.getUserName());
                                peerUser.setHeadUrl(users.getHeadurl());
                                peerUser.setHeadPhotoId(users.getPhotoId());
                                peerUser.setGender(users.getGender());
                                peerUser.setPhoneNumber(users.getPhoneNumber());
                                UserSpaceData.getInstance().setPeerUser(peerUser);
                            }
                        }
                    }
                }

                // Screen lock is enabled and the launch activity started only after a successful
                // space answer. On error, the user stays here and sees the failure toast.
                ScreenLockManager.getInstance().setEnabled(true);

                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d(TAG, "Get space info success ...jump");
                }
                LaunchIntentHelper.startLaunchActivity(WeloveEntranceActivity.this, true);

                dismissLoading();
            }

            @Override
            public void onError(final Throwable e) {
                super.onError(e);
                ResourceUtil.showMsg(R.string.str_login_failed);

                if(e instanceof ApiException2) {
                    ApiException2 apiException = (ApiException2) e;
                }
            }

        }, this);

        RequestExecutor.getInstance().submit(spaceInfoReq);
    }

}
