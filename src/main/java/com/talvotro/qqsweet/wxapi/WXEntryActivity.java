/*
 * Handles WeChat SDK callbacks: onCreate hands the launching intent to ShareManager together with
 * this activity as the handler. A successful auth response trades its code for an access token
 * through ApiClient, and that token pair then drives a login request. The login reply is stored in
 * UserSpaceData, and its have-space value chooses the next screen. When a space exists, space info
 * and user configs are requested in parallel, and the space-info handler starts the launch
 * activity. Every other response type is recorded as a share result, and the error paths hide the
 * loading dialog and finish.
 */
package com.talvotro.qqsweet.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.qqsweet.R;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.WeixinAccessTokenReceive;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.register.InviteHomeActivity;
import com.talvotro.welove.register.LovespaceInviteActivity;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxapi.lovespace.request.LovespaceLoginReq;
import com.talvotro.welove.rxapi.lovespace.response.LovespaceLoginResult;
import com.talvotro.welove.rxapi.settings.model.UserConfig;
import com.talvotro.welove.rxapi.settings.request.UserConfigListReq;
import com.talvotro.welove.rxapi.settings.response.UserConfigListResult;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.shareV2.WeloveShareResultManager;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tools.EncryUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.user.UserSpaceData.SpaceUser;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class WXEntryActivity extends RxAppCompatActivity implements IWXAPIEventHandler, RequestCallback {
    private SimpleProgressDialog loadingDialog;

    /**
     * Receives the reply to the request built in loginPlatform. Error and cancel both dismiss the
     * dialog shown in onResp and close the activity. A message appears only when the error is an
     * ApiException2.
     */
    ApiSubscriber lovespaceLoginCallback = new ApiSubscriber(){

        @Override
        public void onNext(Object o) {
            LovespaceLoginResult result = (LovespaceLoginResult) o;
            handleLoginResult(result);
        }

        @Override
        public void onCacheNext(String s) {
            Gson gson = new Gson();
            Type type = new TypeToken<LovespaceLoginResult>(){}.getType();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            hideLoading();
            if (e instanceof ApiException2){
                ResourceUtil.showMsg(e.getMessage());
            }
            finish();
        }

        @Override
        public void onCancel() {
            super.onCancel();
            hideLoading();
            finish();
        }
    };

    /**
     * Only the success path acts here. An error goes to the base class alone, with no message and
     * no finish.
     */
    ApiSubscriber userConfigCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            UserConfigListResult result = (UserConfigListResult) o;

            handleUserConfigs(result);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeloveLog.d("WXEntryActivity", "onCreate");
        ShareManager.getInstance().handleWechatIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        WeloveLog.d("WXEntryActivity", "BaseReq is " + baseReq.getType() + " " + baseReq.checkArgs());
        // Incoming requests are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        WeloveLog.d("WXEntryActivity", "BaseResp is " + baseResp.getType() + " " + baseResp.errCode + " " + baseResp.errStr);
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                // Other auth error codes besides OK and user-cancel reach neither branch.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    String code = ((SendAuth.Resp) baseResp).code;
                    showLoading();
                    ApiClient apiClient = new ApiClient();
                    // 100 is the value onRequestSucceed switches on to read the reply as a
                    // WeixinAccessTokenReceive.
                    apiClient.setRequestCode(100);
                    apiClient.setListener(this);
                    apiClient.weixinGetAccessToken(code);
                } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    finish();
                }
                break;
            // Every response type other than auth is treated as a share result.
            default:
                String platform = "";
                String requestCode = null;
                int from = -1;
                // transaction has the form platform_requestCode_from
                if (!WeloveStringUtil.isEmpty(baseResp.transaction) && baseResp.transaction.contains("_")){
                    String[] params = baseResp.transaction.split("_");
                    platform = params[0];
                    requestCode = params[1];
                    from = Integer.parseInt(params[2]);
                }

                // Starts as failed, so any errCode other than OK or user-cancel is reported as a
                // failure with the failure toast.
                int result = WeloveShareResultManager.ShareResult.RESULT_FAILED;
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        ResourceUtil.showMsg(R.string.str_share_succeed);
                        result = WeloveShareResultManager.ShareResult.RESULT_OK;
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        ResourceUtil.showMsg(R.string.str_share_cancel);
                        result = WeloveShareResultManager.ShareResult.RESULT_CANCEL;
                        break;
                    default:
                        ResourceUtil.showMsg(R.string.str_share_failed);
                        break;
                }

                WeloveShareResultManager.ShareResult shareResult = new WeloveShareResultManager.ShareResult();
                shareResult.setFrom(from);
                shareResult.setRequestCode(requestCode);
                shareResult.setPlatform(platform);
                shareResult.setErrorMsg(baseResp.errStr);
                shareResult.setErrorCode(baseResp.errCode);
                shareResult.setResult(result);

                // The result is kept in the manager singleton rather than returned, because this
                // activity finishes right after.
                WeloveShareResultManager.getInstance().saveResult(shareResult);
                finish();
                break;
        }
    }

    @Override
    public void onRequestSucceed(BaseReceive receive, int requestCode, Object tag) {
        // A null receive is reported as a lost network and closes the activity.
        if (receive == null) {
            ResourceUtil.showMsg(R.string.network_disconnect_exception);
            finish();
            return;
        }

        switch (requestCode) {
            case 100: {
                WeixinAccessTokenReceive resultReceive = (WeixinAccessTokenReceive) receive;
                // Login is submitted first and runs asynchronously. The refresh token is then
                // encrypted, hex-encoded and stored under "wechat".
                loginPlatform("wechat", resultReceive.getAccessToken(), resultReceive.getRefreshToken(), resultReceive.getOpenid());
                String refreshToken = EncryUtils.parseByte2HexStr(EncryUtils.encrypt(resultReceive.getRefreshToken()));
                TPTokenStore.getInstance().saveRefreshToken("wechat", refreshToken);
                break;
            }
        }
    }

    public void onUploading(int progress, int total, int percent, Object extdata, Object tag) {

    }

    @Override
    public void onRequestFailed(BaseReceive receive, int requestCode, Object tag) {
        // Any failed ApiClient request, here only the token exchange, hides the dialog, shows the
        // WeChat login failure and closes.
        hideLoading();
        ResourceUtil.showMsg(R.string.ab_weixin_login_failed);
        finish();
    }

    @Override
    public void onNetworkUnavailable(int errCode, int requestCode, Object tag) {
        hideLoading();
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
        finish();
    }

    /**
     * The first parameter is used as the platform name; onRequestSucceed passes "wechat".
     */
    private void loginPlatform(String weixin, String accessToken, String refresh_token, String openid){
        LovespaceLoginReq req = new LovespaceLoginReq(lovespaceLoginCallback, this);
        req.setPlatform(weixin);
        req.setPlatformToken(accessToken);
        req.setPlatformRefreshToken(refresh_token);
        req.setPlatformUid(openid);

        // The reply arrives on lovespaceLoginCallback, which calls handleLoginResult on success.
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * Creates a fresh current user that holds only the id. handleSpaceInfo later fills in the
     * profile by matching on that id.
     */
    private void saveLoginInfo(String token, long expire, long spaceId, long userId, int haveSpace) {
        UserSpaceData.getInstance().setAccessToken(token);
        // expire is multiplied by 1000 and added to the current time in milliseconds. For example,
        // expire 7200 gives an expiry 7,200,000 ms from now.
        UserSpaceData.getInstance().setExpireIn(System.currentTimeMillis() + expire * 1000);
        UserSpaceData.getInstance().setLoveSpaceId(spaceId);
        UserSpaceData.getInstance().setHaveSpace(haveSpace);
        SpaceUser user = new SpaceUser();
        user.setUserId(userId);
        UserSpaceData.getInstance().setCurUser(user);
    }

    private void handleLoginResult(LovespaceLoginResult result){
        hideLoading();
        saveLoginInfo(result.getAccessToken(), result.getExpireIn(), result.getLoveSpaceId(), result.getUserId(), result.getHaveSpace());
        // The refresh timestamp is written only when TPTokenStore reports wechat as the current
        // platform.
        if("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())){
            UserCachePrefs.getInstance().setWechatRefreshTokenTime(System.currentTimeMillis());
        }
        // Value 1 loads the space; 0, -1 and -2 each open an invite screen. Any other value starts
        // nothing and leaves the activity open.
        if(result.getHaveSpace() == 1) {
            loadSpaceInfo(result.getLoveSpaceId());
            loadUserConfigs();
            // Clears the current platform's stored token after both requests are already
            // submitted.
            TPTokenStore.getInstance().clearToken(TPTokenStore.getInstance().getCurrentPlatform());
        }else if (result.getHaveSpace() == 0){
            Intent i = new Intent(WXEntryActivity.this, InviteHomeActivity.class);
            startActivity(i);
        }else if (result.getHaveSpace() == -1){
            Intent i = new Intent(WXEntryActivity.this, LovespaceInviteActivity.class);
            i.putExtra("invite_type", LovespaceInviteActivity.INVITE_TYPE_WAITING);
            i.putExtra("my_avatar", result.getHeadPic());
            i.putExtra("inviters", (Serializable) result.getInviters());
            startActivity(i);
        }else if (result.getHaveSpace() == -2){
            Intent i = new Intent(WXEntryActivity.this, LovespaceInviteActivity.class);
            i.putExtra("invite_type", LovespaceInviteActivity.INVITE_TYPE_INVITED);
            i.putExtra("my_avatar", result.getHeadPic());
            i.putExtra("inviters", (Serializable) result.getInviters());
            startActivity(i);
        }
    }

    private void loadUserConfigs(){
        UserConfigListReq req = new UserConfigListReq(userConfigCallback, this);
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * Copies every config into UserLocalSettings by subtype. If none has subtype 30004, that
     * subtype is stored as 0. For example, configs with subtypes 1 and 2 result in three stored
     * settings: 1, 2 and 30004=0.
     */
    private void handleUserConfigs(UserConfigListResult result){
        boolean isNewUser = true;
        for (UserConfig config: result.getConfigs()){
            if (config.getSubType() == 30004){
                isNewUser = false;
            }
            UserLocalSettings.getInstance().setUserSettingConfig(config.getSubType(), config.getConfig());
        }

        if (isNewUser){
            UserLocalSettings.getInstance().setUserSettingConfig(30004, 0);
        }
    }

    /**
     * On error this only shows an ApiException2 message. The launch activity is then never started
     * and the activity stays open.
     */
    private void loadSpaceInfo(long loveSpaceId) {
        SpaceInfoReq spaceInfoReq = new SpaceInfoReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                SpaceInfoResult result = (SpaceInfoResult) o;
                handleSpaceInfo(result);
            }

            @Override
            public void onCacheNext(String s) {
                super.onCacheNext(s);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ApiException2){
                    ResourceUtil.showMsg(e.getMessage());
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        }, this);
        spaceInfoReq.setLoveSpaceId(loveSpaceId);
        RequestExecutor.getInstance().submit(spaceInfoReq);
    }

    private void handleSpaceInfo(SpaceInfoResult result){
        Space space = result.getSpace();
        if (space != null) {
            UserSpaceData.getInstance().setLoveSpaceName(space.getLoveSpaceName());
            UserSpaceData.getInstance().setMaleId(space.getMaleId());
            UserSpaceData.getInstance().setFemaleId(space.getFemaleId());
            UserSpaceData.getInstance().setSpaceCoverUrl(space.getCoverUrl());
            UserSpaceData.getInstance().setWishCount(space.getWish());
            UserSpaceData.getInstance().setAnniversaryCount(space.getAnniversary());
            // The timeline count comes from the result itself, not from space.
            UserSpaceData.getInstance().setTimelineCount(result.getTimeline());
            UserSpaceData.getInstance().setTogetherCount(space.getTogether());
            UserSpaceData.getInstance().setOpenSpaceTime(space.getOpenTime());
            UserSpaceData.getInstance().setVerifiedPhone(result.getVerifiedPhone());
            UserSpaceData.getInstance().setIsSweetCouple(result.getIsSweetCouple());
        }

        List<Users> users = result.getUsers();
        if (users != null) {
            // This is the object saveLoginInfo stored, so the login result must be saved before
            // this runs. handleLoginResult keeps that order.
            SpaceUser curUser = UserSpaceData.getInstance().getCurUser();
            for (Users user : users) {
                if (user.getUserId() == curUser.getUserId()) {
                    curUser.setUserName(user.getUserName());
                    curUser.setHeadUrl(user.getHeadurl());
                    curUser.setHeadPhotoId(user.getPhotoId());
                    curUser.setGender(user.getGender());
                    SettingsPrefs.getInstance().setChatBackgroundType(user.getCoverType());
                    curUser.setPhoneNumber(user.getPhoneNumber());
                    curUser.setCoverUrl(user.getCoverUrl());
                    UserSpaceData.getInstance().setCurUser(curUser);
                } else {
                    // A peer is saved only when the stored space id is positive. Each non-matching
                    // user overwrites the peer, so the last one in the list wins.
                    if (UserSpaceData.getInstance().getLoveSpaceId() > 0){
                        SpaceUser otherUser = new SpaceUser();
                        otherUser.setUserId(user.getUserId());
                        otherUser.setUserName(user.getUserName());
                        otherUser.setHeadUrl(user.getHeadurl());
                        otherUser.setHeadPhotoId(user.getPhotoId());
                        otherUser.setGender(user.getGender());
                        otherUser.setPhoneNumber(user.getPhoneNumber());
                        UserSpaceData.getInstance().setPeerUser(otherUser);
                    }
                }
            }
        }

        // Runs even when space or users came back null.
        ScreenLockManager.getInstance().setEnabled(true);
        LaunchIntentHelper.startLaunchActivity(WXEntryActivity.this, true);
    }

    private void createLoadingDialog(){
        // The dialog is built cancelable, so the user can dismiss it while a request is still
        // pending.
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this).setMessage(ResourceUtil.getStr(R.string.str_loading)).setCancelable(true).build();
    }

    private void showLoading(){
        // The dialog is created lazily on first show and reused afterwards.
        if (loadingDialog == null){
            createLoadingDialog();
        }

        loadingDialog.show();
    }

    private void hideLoading(){
        // Safe to call before any show, because a dialog that was never created is skipped.
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }
}
