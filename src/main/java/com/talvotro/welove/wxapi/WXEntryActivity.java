/*
 * Turns callbacks from the WeChat SDK into app actions: a login authorization code, a mini-program
 * launch result, or a share result. For login, onResp exchanges the code for a WeChat access
 * token, and wxHttpListener sends that token to the app's third-party login request. A registered
 * account then starts the space-info and user-config requests, which fill the UserSpaceData and
 * UserLocalSettings singletons, and the space-info reply opens the launch activity. An account
 * that is not registered is sent to RegisterActivity with the WeChat token data in the extras.
 * Share results are parsed from the transaction string and saved through WeloveShareResultManager.
 */
package com.talvotro.welove.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.register.RegisterActivity;
import com.talvotro.welove.register.model.LoginInfo;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxapi.login.request.ThirdPlatformLoginReq;
import com.talvotro.welove.rxapi.login.response.ThirdPlatformLoginResult;
import com.talvotro.welove.rxapi.settings.model.UserConfig;
import com.talvotro.welove.rxapi.settings.request.UserConfigListReq;
import com.talvotro.welove.rxapi.settings.response.UserConfigListResult;
import com.talvotro.welove.rxapi.wechat.WeixinAccessTokenReq;
import com.talvotro.welove.rxapi.wechat.model.WeixinAccessTokenResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.shareV2.WeloveShareResultManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.user.UserSpaceData.SpaceUser;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import java.util.List;

/**
 * 微信登录"获取微信综合接口"调用成功的回调
 *
 *
 */
public class WXEntryActivity extends RxAppCompatActivity implements IWXAPIEventHandler {
    /**
     * Built lazily by createLoadingDialog on the first startLoading call; endLoading checks for
     * null, so it is safe to call before any dialog exists.
     */
    private SimpleProgressDialog loadingDialog;

    /**
     * Receives the reply to the code-for-token exchange submitted from onResp; an errcode of 0
     * chains straight into the third-party login request.
     */
    private ApiSubscriber<WeixinAccessTokenResult> wxHttpListener = new ApiSubscriber<WeixinAccessTokenResult>() {
        @Override
        public void onNext(WeixinAccessTokenResult result) {
            handleAccessToken(result);
        }

        // Each failure path closes the activity after showing a message: a null result shows the
        // network message, while a non-zero errcode or any exception thrown while building the
        // login request shows the WeChat-login-failed message.
        public void handleAccessToken(WeixinAccessTokenResult result) {
            try {
                if (result == null) {
                    ResourceUtil.showMsg(ResourceUtil.getStr(R.string.network_disconnect_exception) + "[0x1234]");
                    finish();
                    return;
                }


                if (result.getErrcode() == 0) {
                    // Copies the token fields into a local holder so the registration branch below
                    // can forward them later; expiresIn is kept as a string, so 7200 becomes
                    // "7200".
                    WeixinTokenInfo weixinTokenInfo = new WeixinTokenInfo();
                    weixinTokenInfo.setExpiresIn(String.valueOf(result.getExpiresIn()));
                    weixinTokenInfo.setOpenid(result.getOpenid());
                    weixinTokenInfo.setAccessToken(result.getAccessToken());
                    weixinTokenInfo.setRefreshToken(result.getRefreshToken());
                    ThirdPlatformLoginReq thirdPlatformLoginReq = new ThirdPlatformLoginReq(new ApiSubscriber<ThirdPlatformLoginResult>() {

                        @Override
                        public void onNext(ThirdPlatformLoginResult result) {
                            handleLoginResult(result);
                        }

                        public void handleLoginResult(ThirdPlatformLoginResult result) {
                            // Only registered == 1 takes the logged-in path, which stores the
                            // session and loads the space; any other value hands the WeChat
                            // profile and token to RegisterActivity.
                            if (result.getRegistered() == 1) {

                                UserSpaceData.getInstance().setAccessToken(result.getAccessToken());
                                // expireIn arrives in seconds relative to now and is stored as an
                                // absolute time in milliseconds; 3600 becomes now + 3,600,000. The
                                // 1000L makes the multiplication run in long arithmetic.
                                UserSpaceData.getInstance().setExpireIn(System.currentTimeMillis() + result.getExpireIn() * 1000L);
                                UserSpaceData.getInstance().setLoveSpaceId(result.getLoveSpaceId());

                                // Only the user id is known at this point; spaceGetInfo's reply
                                // later finds this same current user by id and fills in the name,
                                // head image, gender, phone and cover.
                                SpaceUser spaceUser = new SpaceUser();
                                spaceUser.setUserId(result.getUserId());
                                UserSpaceData.getInstance().setCurUser(spaceUser);

                                // spaceGetInfo and getUserConfigList are independent requests; the
                                // space-info reply is what starts the launch screen and finishes
                                // the activity, so the config reply may arrive after that.
                                spaceGetInfo();
                                LoginInfo loginInfo = new LoginInfo();
                                loginInfo.setPlatform("wechat");
                                UserLocalSettings.getInstance().saveLastLoginAccount(loginInfo);

                                getUserConfigList();
                            } else {
                                String userName = result.getUserName();
                                int gender = result.getGender();
                                // The bundle carries the WeChat token data for registration: the
                                // token secret is sent empty and platformExpireIn is the string
                                // copy made above.
                                if (weixinTokenInfo != null && weixinTokenInfo.getAccessToken() != null) {
                                    Intent intent = new Intent(WXEntryActivity.this, RegisterActivity.class);
                                    Bundle cache = new Bundle();
                                    cache.putString("userName", userName);
                                    cache.putInt("gender", gender);
                                    cache.putString("platform", "wechat");
                                    cache.putString("platformToken", weixinTokenInfo.getAccessToken());
                                    cache.putString("platformTokenSecret", "");
                                    cache.putString("platformExpireIn", weixinTokenInfo.getExpiresIn());
                                    cache.putString("platformRefreshToken", weixinTokenInfo.getRefreshToken());
                                    cache.putString("platformUid", weixinTokenInfo.getOpenid());
                                    intent.putExtras(cache);
                                    startActivity(intent);
                                }
                                // finish runs whether or not RegisterActivity was started.
                                finish();
                            }

                        }
                        // An error on the login request ends the flow the same way a rejected
                        // token exchange does.
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ResourceUtil.showMsg(R.string.ab_weixin_login_failed);
                            finish();
                        }
                    },  WXEntryActivity.this);


                    thirdPlatformLoginReq.setPlatform("wechat");
                    thirdPlatformLoginReq.setPlatformToken(result.getAccessToken());
                    // The openid is set only when present; the other token fields are copied as
                    // they are, with expiresIn turned into a string.
                    if (result.getOpenid() != null) {
                        thirdPlatformLoginReq.setPlatformUid(result.getOpenid());
                    }
                    thirdPlatformLoginReq.setPlatformTokenSecret("");
                    thirdPlatformLoginReq.setPlatformExpireIn(String.valueOf(result.getExpiresIn()));
                    thirdPlatformLoginReq.setPlatformRefreshToken(result.getRefreshToken());
                    // The reply is delivered to the anonymous subscriber above, not returned from
                    // this call.
                    RequestExecutor.getInstance().submit(thirdPlatformLoginReq);

                } else {
                    ResourceUtil.showMsg(R.string.ab_weixin_login_failed);
                    finish();
                }
            } catch (Exception e) {
                WeloveLog.e("WXGetAccessTokenTask", "", e);
                ResourceUtil.showMsg(R.string.ab_weixin_login_failed);
                finish();
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);

            WeloveLog.e("WXGetAccessTokenTask", "", e);
            ResourceUtil.showMsg(R.string.ab_weixin_login_failed);
            finish();
        }
    };
    /**
     * After a registered login, stores each per-sub-type setting from the server in
     * UserLocalSettings.
     */
    ApiSubscriber getUserConfigListListener = new ApiSubscriber<UserConfigListResult>() {
        @Override
        public void onNext(UserConfigListResult result) {
            handleConfigList(result);
        }

        public void handleConfigList(UserConfigListResult result){

            // Stays true only when no config with sub-type 30004 came back; in that case sub-type
            // 30004 is stored as 0 after the loop, so that key is always written.
            boolean isDefaultConfigExist = true;
            for (UserConfig userConfig : result.getConfigs()) {
                if(userConfig.getSubType() == 30004){
                    isDefaultConfigExist = false;
                }
                UserLocalSettings.getInstance().setUserSettingConfig(userConfig.getSubType(), userConfig.getConfig());
            }

            if(isDefaultConfigExist){
                UserLocalSettings.getInstance().setUserSettingConfig(30004, 0);
            }
        }
        // Errors go only to ApiSubscriber's default handling; this listener does not finish the
        // activity, because the space-info reply does that.
        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passes the launching intent to ShareManager with this activity as the
        // IWXAPIEventHandler, whose onReq and onResp methods below handle the results.
        ShareManager.getInstance().handleWechatIntent(getIntent(), this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        // Any request that WeChat sends is only logged, and then the activity closes.
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("BaseReq is " + req.getType() + " " + req.checkArgs());
        }
        finish();
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("BaseResp is " + resp.getType() + " " + resp.errCode + " " + resp.errStr);
        }
        // Login responses carry an authorization code; every other type is handled as a
        // mini-program or share result.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // 登录回调
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The code is exchanged together with the app id and secret under the
                    // authorization_code grant type, and the reply goes to wxHttpListener.
                    String code = ((SendAuth.Resp) resp).code;

                    WeixinAccessTokenReq weixinAccessTokenReq = new WeixinAccessTokenReq(wxHttpListener, this);
                    weixinAccessTokenReq.setAppid("YOUR_WECHAT_APP_ID");
                    weixinAccessTokenReq.setCode(code);
                    weixinAccessTokenReq.setSecret("YOUR_WECHAT_APP_SECRET");
                    weixinAccessTokenReq.setGrantType("authorization_code");
                    RequestExecutor.getInstance().submit(weixinAccessTokenReq);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                case BaseResp.ErrCode.ERR_COMM:
                default:
                    // 登录失败
                    break;
            }
        } else {
            if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                final String extraData = ((WXLaunchMiniProgram.Resp) resp).extMsg;
            }else {
                // When the transaction is empty or has no underscore, from stays -1, requestCode
                // stays null and platform stays empty.
                int resultCode;
                int from = -1;
                String requestCode = null;

                String transaction = resp.transaction;
                String platform = "";
                // The transaction is read as platform_requestCode_from; for example, "wechat_12_3"
                // gives platform "wechat", requestCode "12" and from 3.
                if(!WeloveStringUtil.isEmpty(transaction) && transaction.contains("_")){
                    String[] params = transaction.split("_");
                    platform = params[0];
                    requestCode = params[1];
                    from = Integer.parseInt(params[2]);
                }

                // OK and user cancel each have their own result and toast; every other code,
                // listed or not, counts as a failed share.
                switch (resp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        resultCode = WeloveShareResultManager.ShareResult.RESULT_OK;
                        ResourceUtil.showMsg(R.string.str_share_succeed);
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        resultCode = WeloveShareResultManager.ShareResult.RESULT_CANCEL;
                        ResourceUtil.showMsg(R.string.str_share_cancel);
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                    case BaseResp.ErrCode.ERR_COMM:
                    default:
                        ResourceUtil.showMsg(R.string.str_share_failed);
                        resultCode = WeloveShareResultManager.ShareResult.RESULT_FAILED;
                        break;
                }

                // The saved record keeps WeChat's raw error code and message next to the mapped
                // result, the request code and the origin.
                WeloveShareResultManager.ShareResult shareResult = new WeloveShareResultManager.ShareResult();
                shareResult.setFrom(from);
                shareResult.setRequestCode(requestCode);
                shareResult.setPlatform(platform);
                shareResult.setErrorMsg(resp.errStr);
                shareResult.setErrorCode(resp.errCode);
                shareResult.setResult(resultCode);

                WeloveShareResultManager.getInstance().saveResult(shareResult);

                finish();
            }
        }
    }

    /**
     * 获取分享的上下文
     */
    private ShareContext getShareContextFromTransaction(String transaction) {
        // Accepts only a dash-separated string of exactly three parts; for example, "k-7-x" gives
        // key "k" and request code 7, and the third part is not read. A non-numeric middle part
        // leaves the request code at 0 instead of failing, and null input or any other part count
        // returns null.
        if (transaction != null) {
            String[] splits = transaction.split("-");
            if (splits.length == 3) {
                ShareContext shareContext = new ShareContext();
                shareContext.setKey(splits[0]);
                try {
                    shareContext.setRequestCode(Integer.parseInt(splits[1]));
                } catch (NumberFormatException e) {
                }

                return shareContext;
            }
        }

        return null;
    }

    /**
     * The reply goes to the shared getUserConfigListListener field.
     */
    private void getUserConfigList(){
        UserConfigListReq userConfigListReq = new UserConfigListReq(getUserConfigListListener, this);
        RequestExecutor.getInstance().submit(userConfigListReq);
    }

    /**
     * Loads the love space and its users into UserSpaceData, then turns on the screen lock, opens
     * the launch activity and finishes; on error it shows the login-failed message and finishes.
     */
    private void spaceGetInfo() {
        //不需要loading

        SpaceInfoReq spaceInfoReq = new SpaceInfoReq(new ApiSubscriber<SpaceInfoResult>() {
            @Override
            public void onNext(SpaceInfoResult result) {
                handleSpaceInfo(result);
            }

            public void handleSpaceInfo(SpaceInfoResult result) {

                endLoading();

                // The space fields are copied only when a space object is present; verifiedPhone
                // and isSweetCouple come from the top-level result but are set inside this same
                // check.
                Space space = result.getSpace();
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
                    UserSpaceData.getInstance().setIsSweetCouple(result.getIsSweetCouple());
                }

                List<Users> usersList = result.getUsers();
                if (usersList != null) {
                    // The current user here is the SpaceUser built in handleLoginResult, which so
                    // far holds only the user id.
                    SpaceUser spaceUser = UserSpaceData.getInstance()
                            .getCurUser();

                    for (Users users : usersList) {
                        // The entry that matches the current user's id updates that same object
                        // and also sets the chat background from its cover type. Any other entry
                        // becomes the peer user only when the love space id is positive, and each
                        // such entry replaces the peer set before it.
                        if (users.getUserId() == spaceUser.getUserId()) {
                            spaceUser.setUserName(users.getUserName());
                            spaceUser.setHeadUrl(users.getHeadurl());
                            spaceUser.setHeadPhotoId(users.getPhotoId());
                            spaceUser.setGender(users.getGender());
                            SettingsPrefs.getInstance().setChatBackgroundType(users.getCoverType());
                            spaceUser.setPhoneNumber(users.getPhoneNumber());
                            spaceUser.setCoverUrl(users.getCoverUrl());

                            UserSpaceData.getInstance().setCurUser(spaceUser);
                        } else {
                            if(UserSpaceData.getInstance().getLoveSpaceId() > 0){
                                SpaceUser peerUser = new SpaceUser();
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

                // Runs whether or not the reply contained a space or a user list.
                ScreenLockManager.getInstance().setEnabled(true);

                LaunchIntentHelper.startLaunchActivity(WXEntryActivity.this, true);
                finish();
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);

                endLoading();

                ResourceUtil.showMsg(R.string.ab_weixin_login_failed);
                finish();
            }
        }, this);
        RequestExecutor.getInstance().submit(spaceInfoReq);
    }

    /**
     * Holds the WeChat token fields, all as strings, that the registration bundle is filled from.
     */
    private class WeixinTokenInfo {
        private String openid;

        public String getRefreshToken() {
            return refreshToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        private String refreshToken;

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        private String accessToken;
        private String expiresIn;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getExpiresIn() {
            return expiresIn;
        }

        public void setExpiresIn(String expiresIn) {
            this.expiresIn = expiresIn;
        }
    }

    /**
     * Filled by getShareContextFromTransaction; it has setters only.
     */
    public static class ShareContext {
        private String key;
        private int requestCode;

        public void setKey(String key) {
            this.key = key;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }
    }

    /**
     * Built as a cancelable dialog that shows the loading text.
     */
    private void createLoadingDialog() {
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.str_loading))
                .setCancelable(true)
                .build();
    }

    /**
     * Reuses the single dialog once it exists, so repeated calls show the same instance.
     */
    private void startLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }

        loadingDialog.show();
    }

    private void endLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
