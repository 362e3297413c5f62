/*
 * Shows the account that last signed in on this device and lets the user sign back in with the
 * matching method: QQ, WeChat or Weibo authorization, or a password for an email or phone account.
 * A successful sign-in stores the access token, absolute expiry, love space id and user id in the
 * UserSpaceData singleton. It then fetches space info to fill in the space and both users, and
 * starts the launch activity; a user config request is submitted right after. Third-party sign-in
 * has two steps: TPAuthProcesser reports through the TPAuthCallback methods, and tpAuthDidFinished
 * then trades the stored platform token for a server session. Closing opens
 * WeloveEntranceActivity, and any result from it finishes this screen with result code 0x7d0.
 */
package com.talvotro.welove.register;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.base.appcompat.WeloveBaseActivity;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.UserLoginConnectReceive;
import com.talvotro.welove.model.receive.UserLoginReceive;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.model.send.UserLoginSendV2;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.network.error.KickOutErrorHandler;
import com.talvotro.welove.network.error.MessagePrefixErrorHandler;
import com.talvotro.welove.network.error.NetworkErrorHandler;
import com.talvotro.welove.register.model.LoginInfo;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxapi.login.request.ThirdPlatformLoginReq;
import com.talvotro.welove.rxapi.login.response.ThirdPlatformLoginResult;
import com.talvotro.welove.rxapi.settings.model.UserConfig;
import com.talvotro.welove.rxapi.settings.request.PhoneLoginPasswordReq;
import com.talvotro.welove.rxapi.settings.request.UserConfigListReq;
import com.talvotro.welove.rxapi.settings.response.PhoneLoginPasswordResult;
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
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.loading.SimpleProgressDialog;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.MD5Utils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TPAuthCallback so the TPAuthProcesser created in onCreate can report finish, cancel
 * and failure back to this activity.
 */
public class LoginAgainActivity extends WeloveBaseActivity implements TPAuthCallback {
    /**
     * Keys that showLoginInfo passes to switchLoginType. They must be compile-time constants
     * because switchLoginType uses them as case labels, and their values only need to differ from
     * each other.
     */
    private final int qqLoginType = 101;
    private final int wechatLoginType = 102;
    private final int weiboLoginType = 103;
    private final int emailLoginType = 104;
    private final int phoneLoginType = 105;

    /**
     * Filled by ButterKnife.bind in onCreate and null before it, so showLoginInfo and every click
     * listener must run after binding.
     */
    @BindView(R.id.rl_phone_phone_password) RelativeLayout rlPhonePhonePassword;
    @BindView(R.id.iv_close) ImageView ivClose;
    @BindView(R.id.rl_close) RelativeLayout rlClose;
    @BindView(R.id.iv_head) ImageView ivHead;
    @BindView(R.id.iv_text_image) ImageView ivTextImage;
    @BindView(R.id.tv_from) TextView tvFrom;
    @BindView(R.id.tv_id) TextView tvId;
    @BindView(R.id.ed_input_phone_password) EditText edInputPhonePassword;
    @BindView(R.id.rl_login) RelativeLayout rlLogin;

    /**
     * Account read from UserLocalSettings by showLoginInfo; the success paths save new LoginInfo
     * objects without updating this field.
     */
    private LoginInfo loginInfo;
    private TPAuthProcesser tpAuthProcesser;
    /**
     * Created lazily by showLoading, which is why hideLoading checks for null: it can be called
     * before any dialog was ever shown.
     */
    private SimpleProgressDialog loadingDialog;
    /**
     * Set only by showLoginInfo when the stored account chose the email path; the email click
     * handler reads it when clicked, not when it was installed.
     */
    private String email;//email保存
    /**
     * Set only by showLoginInfo on the phone path and read by the phone click handler when it
     * sends the request.
     */
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去除状态栏背景===================
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        //==========================

        setContentView(R.layout.login_again_layout);
        // Must follow setContentView, because ButterKnife looks the ids up in the inflated layout.
        ButterKnife.bind(this);

        // Created before showLoginInfo because the platform click listeners it installs call
        // startAuth on this instance; the listener sends the outcome to the tpAuth methods below.
        tpAuthProcesser = new TPAuthProcesser(LoginAgainActivity.this);
        tpAuthProcesser.setAuthListener(LoginAgainActivity.this);

        showLoginInfo();

        // Logs one relogin_page event under the user_lifecycle topic each time the screen is
        // created.
        KibanaUtil.reportTopicData("user_lifecycle", new ArrayList<>(), "relogin_page", "", null, null);

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0xc8 is matched in onActivityResult, where any result from that
                // screen, whatever its resultCode, closes this one too.
                Intent intent = new Intent(LoginAgainActivity.this, WeloveEntranceActivity.class);
                LoginAgainActivity.this.startActivityForResult(intent, 0xc8);
            }
        });
    }

    /**
     * Picks one path in a fixed priority: a stored platform wins over email, and email over phone.
     * If none is set, switchLoginType is never called and rlLogin gets no click listener. With
     * platform "qq" and an email both stored, the QQ layout is shown, tvId gets the name, and the
     * email field stays null. An unknown platform string still sets tvId to the name but sets no
     * login action. The stored LoginInfo is dereferenced at once, so getLastLoginAccount must not
     * return null.
     */
    private void showLoginInfo(){
        //显示上次的登录账号信息， 存储在SharedPreferences中
        loginInfo = UserLocalSettings.getInstance().getLastLoginAccount();
        //显示头像
        if(loginInfo.getHade()!=null){
            // Loads the avatar only when a head URL was saved; a failed load shows the transparent
            // colour instead of a broken image.
            ImageLoader.getInstance().load(loginInfo.getHade()).placeholder(0).error(R.color.transparent).into(ivHead);
        }
        //显示来自哪里， 是微信，微博，QQ，休匿名邮箱或手机号
        if(loginInfo.getPlatform()!=null){
            if("wechat".equals(loginInfo.getPlatform())){
                switchLoginType(wechatLoginType);
            }else if("qq".equals(loginInfo.getPlatform())){
                switchLoginType(qqLoginType);
            }else if("weibo".equals(loginInfo.getPlatform())){
                switchLoginType(weiboLoginType);
            }
            tvId.setText(loginInfo.getName());
        }else if(!TextUtils.isEmpty(loginInfo.getEmail())){
            email = loginInfo.getEmail();
            switchLoginType(emailLoginType);
            tvId.setText(email);
        }else if(!TextUtils.isEmpty(loginInfo.getPhone())){
            phoneNumber = loginInfo.getPhone();
            switchLoginType(phoneLoginType);
            tvId.setText(phoneNumber);
        }
    }

    /**
     * Each call hides the platform icon first, so the email and phone layouts show none. It then
     * replaces the single click listener on rlLogin, so the most recent call decides what the
     * login button does. The password box is visible only on the email and phone paths.
     */
    private void switchLoginType(int loginType){
        ivTextImage.setVisibility(View.GONE);
        switch (loginType){
            case qqLoginType:
                ivTextImage.setImageResource(R.drawable.icon_white_qq);
                ivTextImage.setVisibility(View.VISIBLE);
                tvFrom.setText(getString(R.string.app_qq));
                rlPhonePhonePassword.setVisibility(View.GONE);
                rlLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current platform must be set before startAuth, because
                        // tpAuthDidFinished and loginByTPAccount read it back to choose which
                        // token to use.
                        TPTokenStore.getInstance().setCurrentPlatform("qq");
                        tpAuthProcesser.startAuth(LoginAgainActivity.this, true);
                    }
                });
                break;
            case wechatLoginType:
                tvId.setText(email);
                ivTextImage.setImageResource(R.drawable.icon_white_wechat);
                ivTextImage.setVisibility(View.VISIBLE);
                tvFrom.setText(getString(R.string.app_wechat));
                rlPhonePhonePassword.setVisibility(View.GONE);
                rlLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TPTokenStore.getInstance().setCurrentPlatform("wechat");
                        tpAuthProcesser.startAuth(LoginAgainActivity.this, true);
                    }
                });
                break;
            case weiboLoginType:
                ivTextImage.setImageResource(R.drawable.icon_white_weibo);
                ivTextImage.setVisibility(View.VISIBLE);
                tvFrom.setText(getString(R.string.app_weibo));
                rlPhonePhonePassword.setVisibility(View.GONE);
                rlLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TPTokenStore.getInstance().setCurrentPlatform("weibo");
                        tpAuthProcesser.startAuth(LoginAgainActivity.this, true);
                    }
                });
                break;
            case emailLoginType:
                tvFrom.setText(getString(R.string.str_login));
                rlPhonePhonePassword.setVisibility(View.VISIBLE);
                tvId.setText(email);
                rlLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the email login through the NetworkClient callback API; the other
                        // paths use RequestExecutor with ApiSubscriber.
                        UserLoginSendV2 send = new UserLoginSendV2("/v1/passport/login");
                        send.setEmail(email);
                        send.setPassword(MD5Utils.digest(edInputPhonePassword.getText().toString() + "YOUR_PASSWORD_SALT"));
                        NetworkClient.getInstance(getApplication()).sendRequest(send, UserLoginReceive.class, new NetworkClient.HttpCallback() {
                            @Override
                            public void onHttpRequestSuccess(BaseReceive receive) {
                                //request success
                                UserLoginReceive userLoginReceive = (UserLoginReceive)receive;
                                // Token, user id and space id come straight from the login reply;
                                // getExpireIn is a duration in seconds, made absolute by the save
                                // method.
                                String accessToken = userLoginReceive.getAccessToken();
                                long userId = userLoginReceive.getUserId();
                                long loveSpaceId = userLoginReceive.getLoveSpaceId();
                                //保存登录态和access token给第三方账号
                                saveLoginWithConnectsAndLoadSpace(accessToken, userLoginReceive.getExpireIn(), loveSpaceId, userId, userLoginReceive.getConnect());

                                //load user settings
                                loadUserConfigs();
                            }

                            @Override
                            public void onHttpRequestFailed(RequestInfo failInfo) {
                                //request failed
                                hideLoading();
                                // Failures pass along a chain: network errors first, then kick-out
                                // handling, then a message prefixed with the request_error text.
                                // Handing failInfo only to the first link makes this order decide
                                // which handler gets the first chance.
                                NetworkErrorHandler networkErrorHandler = new NetworkErrorHandler();
                                KickOutErrorHandler kickOutErrorHandler = new KickOutErrorHandler(LoginAgainActivity.this);
                                MessagePrefixErrorHandler messagePrefixErrorHandler = new MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.request_error));
                                networkErrorHandler.setNextHandler(kickOutErrorHandler);
                                kickOutErrorHandler.setNextHandler(messagePrefixErrorHandler);
                                networkErrorHandler.handle(failInfo);
                            }
                        });
                    }
                });
                break;
            case phoneLoginType:
                tvFrom.setText(getString(R.string.str_login));
                tvId.setText(phoneNumber);
                rlPhonePhonePassword.setVisibility(View.VISIBLE);
                rlLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The subscriber receives the reply as Object, so onNext casts it to the
                        // type this request returns.
                        PhoneLoginPasswordReq req = new PhoneLoginPasswordReq(new ApiSubscriber() {
                            @Override
                            public void onNext(Object resultBase) {
                                handlePhoneLogin((PhoneLoginPasswordResult)resultBase);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Calls super first, then dispatches through the account handler
                                // and finally a toast with the login-failed text.
                                super.onError(throwable);
                                ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                                AccountErrorHandler accountErrorHandler = new AccountErrorHandler(LoginAgainActivity.this);
                                ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.str_login_failed));
                                errorDispatcher.setNextHandler(accountErrorHandler);
                                accountErrorHandler.setNextHandler(toastErrorHandler);
                                errorDispatcher.dispatch(throwable);
                            }

                            // Same order as the email path: store the session and request space
                            // info, then request user configs.
                            private void handlePhoneLogin(PhoneLoginPasswordResult phoneLoginPasswordResult){
                                //保存登录态
                                saveLoginAndLoadSpace(phoneLoginPasswordResult.getAccessToken(), phoneLoginPasswordResult.getExpireIn(), phoneLoginPasswordResult.getLoveSpaceId(), phoneLoginPasswordResult.getUserId());
                                //加载用户配置
                                loadUserConfigs();
                            }
                        }, LoginAgainActivity.this);
                        // The app key, phone number and password digest must all be set before
                        // submit, because the request is sent as built.
                        req.setAppKey("YOUR_APP_KEY");
                        req.setPhoneNumber(phoneNumber);
                        req.setPassword(MD5Utils.digest(edInputPhonePassword.getText().toString() + "YOUR_PASSWORD_SALT"));
                        RequestExecutor.getInstance().submit(req);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Reads the platform that the click handler stored. For qq and weibo it copies that value to
     * the auth platform and trades the token with the server. Any other value only hides the
     * loading dialog.
     */
    @Override
    public void tpAuthDidFinished() {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("LoginAgainActivity", ".......tpAuthDidFinished.....");
        }
        if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("LoginAgainActivity", ".......tpAuthDidFinished.....qq");
            }
            TPTokenStore.getInstance().setAuthPlatform("qq");
            loginByTPAccount("qq", null);
        } else if ("weibo".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            TPTokenStore.getInstance().setAuthPlatform("weibo");
            loginByTPAccount("weibo", null);
        } else {
            hideLoading();
        }
    }

    /**
     * Every result goes to tpAuthProcesser first, since platform SDK authorization may return
     * through here. Only request 0xc8 then finishes this screen, using the same 0x7d0 code that
     * onBackPressed sets.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        tpAuthProcesser.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 0xc8){
            setResult(0x7d0);
            closeActivity();
        }
    }

    /**
     * The single exit used after the entrance screen returns; finish below adds the no-animation
     * transition.
     */
    private void closeActivity(){
        finish();
    }

    /**
     * Cancel and failure both hide the dialog and show a message; neither retries.
     */
    @Override
    public void tpAuthDidCancel() {
        hideLoading();
        ResourceUtil.showMsg(R.string.str_login_auth_cancel);
    }

    /**
     * The error text is ignored; the user always sees the same auth-failed string.
     */
    @Override
    public void tpAuthFailed(String error) {
        hideLoading();
        ResourceUtil.showMsg(R.string.str_login_auth_failed);
    }

    /**
     * Loads the stored token for name (qq or weibo here). A null name returns at once, and a null
     * token shows auth-failed. A null or empty platform token returns silently with no message.
     * Otherwise it posts a third-party login, and the reply either completes sign-in (registered
     * == 1) or opens RegisterActivity prefilled with the platform data.
     */
    private void loginByTPAccount(String name, ThirdPartyAccount account) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("LoginAgainActivity", ".......loginByTPAccount.....name is :" + name);
        }
        if (name == null) {
            return;
        }
        TokenData tokenData = TPTokenStore.getInstance().loadToken(name, true);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("LoginAgainActivity", ".......loginByTPAccount.....tokenData:" + tokenData);
        }
        if (tokenData == null) {
            ResourceUtil.showMsg(R.string.str_login_auth_failed);
            return;
        }
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("LoginAgainActivity", ".......loginByTPAccount.....hasPlatformToken:" + !TextUtils.isEmpty(tokenData.getPlatformToken()));
        }
        String platformToken = tokenData.getPlatformToken();
        if (platformToken != null && !"".equals(platformToken)) {
            // Hiding before showing reuses the one lazily created dialog, whatever state it was
            // left in.
            hideLoading();
            showLoading();

            ThirdPlatformLoginReq req = new ThirdPlatformLoginReq(new ApiSubscriber() {
                @Override
                public void onNext(Object resultBase) {
                    handleThirdPlatformLogin((ThirdPlatformLoginResult) resultBase);
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                }

                private void handleThirdPlatformLogin(ThirdPlatformLoginResult thirdPlatformLoginResult) {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("LoginAgainActivity", "qq login onRequestSucceed....");
                    }

                    // On this path, saveLoginAndLoadSpace runs first and already submits the space
                    // request. The current platform's token is then cleared, and the server's
                    // connect list is stored, which brings the token back if the list includes
                    // that platform.
                    if (thirdPlatformLoginResult.getRegistered() == 1) {//返回1代表该用户已注册，直接登录成功
                        //保存登录态
                        saveLoginAndLoadSpace(thirdPlatformLoginResult.getAccessToken(), thirdPlatformLoginResult.getExpireIn(), thirdPlatformLoginResult.getLoveSpaceId(), thirdPlatformLoginResult.getUserId());

                        //清空之前已经存在的其它token值
                        TPTokenStore.getInstance().clearToken(TPTokenStore.getInstance().getCurrentPlatform());

                        //额外保存,当前账号与其它授权成功的账号的绑定关系
                        List<ThirdPlatformLoginResult.ConnectBean> connects = thirdPlatformLoginResult.getConnect();
                        if (connects != null) {
                            for (ThirdPlatformLoginResult.ConnectBean connect : connects) {
                                TPTokenStore.getInstance().saveTokenDetails(connect.getPlatform(), null, connect.getToken(), connect.getPlatformUid(), connect.getMainAccount(), connect.getExpireTime(), connect.getAuthExpire(), true, false);
                            }
                        }

                        //save the last success login account
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.setPlatform(TPTokenStore.getInstance().getCurrentPlatform());
                        UserLocalSettings.getInstance().saveLastLoginAccount(loginInfo);

                        //load user settings
                        loadUserConfigs();
                    } else {
                        // Starts from the server's name and gender and overrides them only when an
                        // account is passed; both calls in this class pass null.
                        String username = thirdPlatformLoginResult.getUserName();
                        int gender = thirdPlatformLoginResult.getGender();
                        if (account != null) {
                            username = account.getName();
                            gender = account.getGender();
                        }
                        // Registration needs the current platform token; without it the user gets
                        // the unknown-network-error message and stays here.
                        TokenData currentToken = TPTokenStore.getInstance().loadCurrentToken(true);
                        String platform = TPTokenStore.getInstance().getCurrentPlatform();
                        if (currentToken != null) {
                            Intent intent = new Intent(LoginAgainActivity.this, RegisterActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("userName", username);
                            bundle.putInt("gender", gender);
                            bundle.putString("platform", platform);
                            bundle.putString("platformToken", currentToken.getPlatformToken());
                            bundle.putString("platformTokenSecret", "");
                            bundle.putString("platformExpireIn", currentToken.getExpireIn());
                            bundle.putString("platformUid", currentToken.getPlatformUid());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            ResourceUtil.showMsg(R.string.network_unknown_error);
                        }
                    }
                    // Runs after either branch, after the registration screen has been started or
                    // the space request submitted.
                    hideLoading();
                }
            }, this);
            req.setPlatform(tokenData.getPlatform());
            req.setPlatformToken(platformToken);
            // The uid is set only when stored; the other fields are always set, with the refresh
            // token cleared.
            if (tokenData.getPlatformUid() != null) {
                req.setPlatformUid(tokenData.getPlatformUid());
            }
            req.setPlatformTokenSecret("");
            req.setPlatformExpireIn(tokenData.getExpireIn());
            req.setPlatformRefreshToken(null);
            RequestExecutor.getInstance().submit(req);
        }
    }

    /**
     * Turns the server's duration in seconds into an absolute time in milliseconds. For example,
     * 7200 at time T gives T + 7,200,000. curUser is stored with only its id so handleSpaceInfo
     * can find it in the returned user list.
     */
    private void saveLoginAndLoadSpace(String accessToken, long durationTime, long loveSpaceId, long userId) {
        UserSpaceData.getInstance().setAccessToken(accessToken);
        long expireTime = System.currentTimeMillis() + durationTime * 1000;//转化为millisecond
        UserSpaceData.getInstance().setExpireIn(expireTime);
        UserSpaceData.getInstance().setLoveSpaceId(loveSpaceId);
        UserSpaceData.SpaceUser curUser = new UserSpaceData.SpaceUser();
        curUser.setUserId(userId);
        UserSpaceData.getInstance().setCurUser(curUser);

        SpaceInfoReq spaceInfoReq = new SpaceInfoReq(new ApiSubscriber() {
            @Override
            public void onNext(Object resultBase) {
                handleSpaceInfo((SpaceInfoResult) resultBase);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // Shows login-failed after the base handler runs; session fields set above are
                // left as they are.
                ResourceUtil.showMsg(R.string.str_login_failed);
            }

            private void handleSpaceInfo(SpaceInfoResult spaceInfoResult) {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("LoginAgainActivity", "Get space info success ...");
                }
                //保存Space信息
                Space space = spaceInfoResult.getSpace();
                // When the reply has no space, the space fields in UserSpaceData keep whatever
                // values they had before.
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
                //保存user信息
                List<Users> usersList = spaceInfoResult.getUsers();
                if (usersList != null) {
                    UserSpaceData.SpaceUser curUser = UserSpaceData.getInstance().getCurUser();
                    for (Users user : usersList) {
                        // Only the entry whose id matches the signed-in user updates curUser;
                        // every other entry is treated as the partner.
                        if (user.getUserId() == curUser.getUserId()) {//当前的用户
                            curUser.setUserName(user.getUserName());
                            curUser.setHeadUrl(user.getHeadurl());
                            curUser.setHeadPhotoId(user.getPhotoId());
                            curUser.setGender(user.getGender());
                            // The user's cover type sets the chat background preference.
                            SettingsPrefs.getInstance().setChatBackgroundType(user.getCoverType());
                            curUser.setPhoneNumber(user.getPhoneNumber());

                            // Saves the name and head URL that showLoginInfo will display next
                            // time; platform, email and phone are not set on this object.
                            LoginInfo loginInfo = new LoginInfo();
                            loginInfo.setName(user.getUserName());
                            loginInfo.setHade(user.getHeadurl());
                            UserLocalSettings.getInstance().saveLastLoginAccount(loginInfo);

                            curUser.setCoverUrl(user.getCoverUrl());
                            UserSpaceData.getInstance().setCurUser(curUser);
                        } else {//恋爱空间里面的另一个人，也就是伴侣
                            // Partners are stored only when loveSpaceId > 0. With id 0, every
                            // entry except the current user is skipped. If several entries
                            // qualify, each setPeerUser call replaces the last one, so the final
                            // entry is kept.
                            if (UserSpaceData.getInstance().getLoveSpaceId() > 0) {//恋爱空间存在的情况下，才需要显示另一个用户
                                UserSpaceData.SpaceUser peerUser = new UserSpaceData.SpaceUser();
                                peerUser.setUserId(user.getUserId());
                                peerUser.setUserName(user.getUserName());
                                peerUser.setHeadUrl(user.getHeadurl());
                                peerUser.setHeadPhotoId(user.getPhotoId());
                                peerUser.setGender(user.getGender());
                                peerUser.setPhoneNumber(user.getPhoneNumber());
                                UserSpaceData.getInstance().setPeerUser(peerUser);
                            }
                        }
                    }
                }


                // Screen lock is enabled before the launch activity starts, and the dialog is
                // hidden only after the launch intent is sent.
                ScreenLockManager.getInstance().setEnabled(true);
                //跳转到启动界面
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("LoginAgainActivity", "Get space info success ...jump");
                }
                LaunchIntentHelper.startLaunchActivity(LoginAgainActivity.this, true);
                hideLoading();
            }
        }, this);
        RequestExecutor.getInstance().submit(spaceInfoReq);
    }

    /**
     * Used by the email path. Unlike saveLoginAndLoadSpace, it stores the linked platform tokens
     * before requesting space info. It also logs when the space id in the reply differs from the
     * one from login, and never saves a last-login account.
     */
    private void saveLoginWithConnectsAndLoadSpace(String accessToken, long expireIn, long loveSpaceId, long userId, List<UserLoginConnectReceive> connectReceives) {
        UserSpaceData.getInstance().setAccessToken(accessToken);
        UserSpaceData.getInstance().setExpireIn(System.currentTimeMillis() + expireIn * 1000);
        UserSpaceData.getInstance().setLoveSpaceId(loveSpaceId);
        UserSpaceData.SpaceUser curUser = new UserSpaceData.SpaceUser();
        curUser.setUserId(userId);
        UserSpaceData.getInstance().setCurUser(curUser);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("new login: expire in (duration) = " + expireIn + ", user Id = " + userId + ", love space id = " + loveSpaceId);
        }

        // A null connect list skips token saving and leaves the stored tokens unchanged.
        if (connectReceives != null) {
            for (UserLoginConnectReceive connect : connectReceives) {
                TPTokenStore.getInstance().saveTokenDetails(connect.getPlatform(), null, connect.getToken(), connect.getPlatformUid(), connect.getMainAccount(), connect.getExpireTime(), connect.getAuthExpire(), true, false);
            }
        }

        SpaceInfoReq spaceInfoReq = new SpaceInfoReq(new ApiSubscriber() {
            @Override
            public void onNext(Object resultBase) {
                handleSpaceInfo((SpaceInfoResult) resultBase);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // Hides the dialog after the base handler, and the user stays on this screen.
                hideLoading();

                ResourceUtil.getStr(R.string.request_error);
            }

            private void handleSpaceInfo(SpaceInfoResult spaceInfoResult) {
                //保存Space信息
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

                    if (UserSpaceData.getInstance().getLoveSpaceId() != space.getLoveSpaceId()) {
                        WeloveLog.e("space getinfo love space id not match: " + UserSpaceData.getInstance().getLoveSpaceId() + " != " + space.getLoveSpaceId());
                    }
                }
                //保存user信息
                List<Users> usersList = spaceInfoResult.getUsers();
                if (usersList != null) {
                    UserSpaceData.SpaceUser curUser = UserSpaceData.getInstance().getCurUser();
                    for (Users user : usersList) {
                        if (user.getUserId() == curUser.getUserId()) {//当前的用户
                            curUser.setUserName(user.getUserName());
                            curUser.setHeadUrl(user.getHeadurl());
                            curUser.setHeadPhotoId(user.getPhotoId());
                            curUser.setGender(user.getGender());
                            SettingsPrefs.getInstance().setChatBackgroundType(user.getCoverType());
                            curUser.setPhoneNumber(user.getPhoneNumber());
                            curUser.setCoverUrl(user.getCoverUrl());
                            UserSpaceData.getInstance().setCurUser(curUser);

                            if (WeloveLog.isLogEnabled()) {
                                WeloveLog.d("space getinfo save current user: user name: " + user.getUserName() + ", gender: " + user.getGender() + ", cover type: " + user.getCoverType() + ", head url = " + user.getHeadurl() + ", phone number: " + user.getPhoneNumber());
                            }
                        } else {//恋爱空间里面的另一个人，也就是伴侣
                            if (UserSpaceData.getInstance().getLoveSpaceId() > 0) {//恋爱空间存在的情况下，才需要显示另一个用户
                                UserSpaceData.SpaceUser peerUser = new UserSpaceData.SpaceUser();
                                peerUser.setUserId(user.getUserId());
                                peerUser.setUserName(user.getUserName());
                                peerUser.setHeadUrl(user.getHeadurl());
                                peerUser.setHeadPhotoId(user.getPhotoId());
                                peerUser.setGender(user.getGender());
                                peerUser.setPhoneNumber(user.getPhoneNumber());
                                UserSpaceData.getInstance().setPeerUser(peerUser);

                                if (WeloveLog.isLogEnabled()) {
                                    WeloveLog.d("space getinfo save peer user: user Id: " + user.getUserId() + ", user name: " + user.getUserName() + ", gender: " + user.getGender() + ", cover type: " + user.getCoverType() + ", head url = " + user.getHeadurl() + ", phone number: " + user.getPhoneNumber());
                                }
                            }
                        }
                    }
                }

                // Same finish as the other path: enable screen lock, start the launch activity,
                // then hide the dialog.
                ScreenLockManager.getInstance().setEnabled(true);
                //跳转到启动界面
                LaunchIntentHelper.startLaunchActivity(LoginAgainActivity.this, true);
                hideLoading();
            }
        }, this);
        RequestExecutor.getInstance().submit(spaceInfoReq);
    }

    /**
     * Every login path shares the single userConfigCallback field, so a config reply is handled
     * the same way whichever method signed the user in.
     */
    private void loadUserConfigs() {
        UserConfigListReq configListReq = new UserConfigListReq(userConfigCallback, this);
        RequestExecutor.getInstance().submit(configListReq);
    }

    /**
     * Cancelable, so the user can dismiss it with back without stopping any request still running.
     */
    private void createLoadingDialog() {
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.str_loading))
                .setCancelable(true).build();
    }

    private void showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.show();
    }

    /**
     * Dismiss without a show is allowed; this is called from failure paths where no dialog may
     * have been created.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The result must be set before super.onBackPressed finishes the activity, or the caller would
     * not receive 0x7d0.
     */
    @Override
    public void onBackPressed() {
        setResult(0x7d0);
        super.onBackPressed();
    }

    /**
     * Overriding finish applies the no-animation transition to every exit path, including back and
     * closeActivity.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_transition_none, R.anim.activity_transition_none);
    }

    /**
     * Holds a name and gender that a caller may pass to loginByTPAccount to override the values in
     * the server's reply.
     */
    class ThirdPartyAccount {
        String name;
        int gender;

        public String getName() {
            return name;
        }

        public int getGender() {
            return gender;
        }
    }

    /**
     * A field initialised when the activity is constructed, so it exists before onCreate and is
     * reused by every loadUserConfigs call.
     */
    ApiSubscriber userConfigCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object resultBase) {
            handleUserConfigs((UserConfigListResult) resultBase);
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
        }

        // Each config is stored under its sub type. For example, configs with sub types 30004 and
        // 5 store both and set the flag, so no fallback is written. getConfigs is iterated
        // directly, so the reply must carry a non-null list.
        private void handleUserConfigs(UserConfigListResult userConfigListResult) {
            boolean lockSettingLoaded = false;
            for (UserConfig config : userConfigListResult.getConfigs()) {
                if (config.getSubType() == 30004) {
                    lockSettingLoaded = true;
                }
                UserLocalSettings.getInstance().setUserSettingConfig(config.getSubType(), config.getConfig());
            }
            // sub type 30004 falls back to 0 when the server sent none
            if (!lockSettingLoaded) {
                UserLocalSettings.getInstance().setUserSettingConfig(30004, 0);
            }
        }
    };
}
