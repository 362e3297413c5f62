/*
 * Starts a third-party login through the QQ, Weibo or WeChat SDKs, picking the platform that
 * TPTokenStore reports as current, and reports the outcome to one registered TPAuthCallback. The
 * constructor creates the Tencent and Weibo API objects, registers the Weibo app and builds the
 * shared QQ listener. startAuth records the bind flag and dispatches to the chosen SDK. QQ and
 * Weibo results are written to TPTokenStore before the callback fires, so TPTokenStore must
 * already be initialized. The hosting activity must forward onActivityResult here, or the QQ and
 * Weibo SDKs never deliver their results. For WeChat a request is only sent; its response is not
 * handled in this class.
 */
package com.talvotro.welove.tokenManager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.tokenManager.weibo.WeiboTokenKeeper;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.List;

import org.json.JSONObject;

public class TPAuthProcesser extends ContextWrapper {

    /**
     * Every result path checks this for null, so without a listener a login still saves tokens but
     * reports nothing.
     */
    private TPAuthCallback authListener = null;
    /**
     * Set by each startAuth call and passed as the global argument of saveTokenDetails. True
     * writes platform-wide keys; false writes keys suffixed with the current user id.
     */
    private boolean isBindRequested = false;

    private IWBAPI wbApi;
    private Tencent tencent;
    private AuthInfo authInfo;

    /**
     * One listener instance serves both tencent.login and Tencent.onActivityResultData, so results
     * reach the same handlers either way.
     */
    private IUiListener uiListener;
    
    /**
     * Tencent is created with the application context from AppContextHolder, while the Weibo API
     * is created and registered with the base context given here.
     */
    public TPAuthProcesser(Context base) {
        super(base);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", AppContextHolder.getInstance().getContext());
        authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://redirect.example",
                "email,direct_messages_read,direct_messages_write,follow_app_official_microblog,invitation_write");
        wbApi = WBAPIFactory.createWBAPI(base);
        wbApi.registerApp(base, authInfo);
        initQQListener();
    }

    /**
     * Called only from the constructor, so uiListener is set before loginQQ or onActivityResult
     * can use it.
     */
    private void initQQListener(){
        uiListener = new IUiListener() {

            @Override
            public void onComplete(Object result) {
                if (WeloveLog.isLogEnabled()) {
                    if (result != null) {
                        WeloveLog.d("TPAuthProcesser", "..........choose QQ Login on qqAuthListener....." + result.toString());
                    } else {
                        WeloveLog.d("TPAuthProcesser", "..........choose QQ Login on qqAuthListener..... o is null");
                    }
                }
                // A non-JSONObject result would throw ClassCastException here. A null result
                // passes the cast and is reported as error 1000 below.
                JSONObject resultJsonObject = (JSONObject) result;
                if (resultJsonObject != null) {
                    String expires_in = resultJsonObject.optString("expires_in");
                    String access_token = resultJsonObject.optString("access_token");
                    String openId = resultJsonObject.optString("openid");
                    String pf = resultJsonObject.optString("pf");//平台来源
                    String pf_key = resultJsonObject.optString("pfkey");//预充值返回信息校验key
                    String pay_token = resultJsonObject.optString("pay_token");//支付token

                    // optString yields "" for a missing key, so the Tencent session is updated
                    // only when token, expiry and open id are all present.
                    if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(expires_in) && !TextUtils.isEmpty(openId)) {
                        tencent.setAccessToken(access_token, expires_in);
                        tencent.setOpenId(openId);
                    }
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("TPAuthProcesser", "........values is " + expires_in + "###" + access_token);
                    }
                    // The pay token, pf and pf key are saved under global "qq" keys even when
                    // login failed; missing fields are stored as "".
                    TPTokenStore.getInstance().savePayToken("qq", pay_token);
                    TPTokenStore.getInstance().savePf("qq", pf);
                    TPTokenStore.getInstance().savePfKey("qq", pf_key);

                    // An empty access token means failure. ret and msg come from the same JSON;
                    // with both missing, optInt gives 0 and the listener receives "0, , ".
                    if (access_token == null || "".equals(access_token)) {
                        if (WeloveLog.isLogEnabled()) {
                            WeloveLog.d("TPAuthProcesser", "........values is " + resultJsonObject.optInt("ret") + "###" + resultJsonObject.optString("msg"));
                        }
                        onQQAuthError(resultJsonObject.optInt("ret"), resultJsonObject.optString("msg"), "");
                    } else {
                        onQQAuthComplete(expires_in, access_token, openId);
                    }
                } else {
                    // Reaches the listener as "1000, no result from tencent server, ".
                    onQQAuthError(1000, "no result from tencent server", "");
                }
            }

            @Override
            public void onError(UiError e) {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("TPAuthProcesser", "........values is " + e.errorCode + "####" + e.errorMessage + "####" + e.errorDetail + "####" + e.toString());
                }
                // The SDK error's code, message and detail become the three comma-joined parts of
                // the failure reason.
                onQQAuthError(e.errorCode, e.errorMessage, e.errorDetail);
            }

            // Cancelling QQ login logs and calls the listener's tpAuthDidCancel.
            @Override
            public void onCancel() {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("TPAuthProcesser", "................qq login on cancel be callback!!!");
                }
                if (null != authListener) {
                    authListener.tpAuthDidCancel();
                }
            }

            // Warnings are ignored; no listener method fires for them.
            @Override
            public void onWarning(int warnCode) {

            }
        };
    }


    /**
     * Returns false only for a null activity. True means the SDK login was started, not that it
     * succeeded; the outcome arrives later through uiListener.
     */
    public boolean loginQQ(Activity activity) {
        if (activity == null) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("TPAuthProcesser", "..........choose QQ Login on qqAuth activity is null");
            }
            return false;
        }
        // Comma-separated QQ permission scopes requested at login.
        String scopes = "get_user_info,get_simple_userinfo,add_topic,check_page_fans";

        tencent.login(activity, scopes, uiListener);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("TPAuthProcesser", "..........choose QQ Login on qqAuth mTencent login method called end.....");
        }
        return true;
    }

    /**
     * Records "qq" as the auth platform and saves the expiry and token. uid, main account and
     * expire time are passed as null and skipped by saveTokenDetails; authExpires 0 is stored, and
     * isBound is stored as false.
     */
    private void onQQAuthComplete(String expireTime, String token, String idToken) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("TPAuthProcesser", "..........onQQAuthComplete callback......." + expireTime + "###" + token);
        }

        TPTokenStore.getInstance().setAuthPlatform("qq");
        TPTokenStore.getInstance().saveTokenDetails("qq", expireTime, token, null, null, null, 0, false, isBindRequested);
        // The open id always goes to a global key, whatever isBindRequested is.
        TPTokenStore.getInstance().saveOpenId("qq", idToken);

        if (null != this.authListener) {

            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("TPAuthProcesser", "..........onQQAuthComplete listener callback......." + expireTime + "###" + token);
            }

            authListener.tpAuthDidFinished();
        }
    }

    /**
     * Joins the parts as "code, info, errorCode"; for example (1000, "no result from tencent
     * server", "") becomes "1000, no result from tencent server, ".
     */
    private void onQQAuthError(int code, String info, String errorCode) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("TPAuthProcesser", "..........onQQAuthError callback......." + code + "###" + info + "###" + errorCode);
        }

        if (null != this.authListener) {

            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("TPAuthProcesser", "..........onQQAuthError listener callback......." + code + "###" + info + "###" + errorCode);
            }

            this.authListener.tpAuthFailed(code + ", " + info + ", " + errorCode);
        }
    }

    /**
     * Both arguments are only null-checked; authorizeClient receives just the listener. Returns
     * true once authorization is requested, and false if either argument is null.
     */
    private boolean authWeibo(Context appContext, Activity activity) {
        if (activity != null && appContext != null) {
            wbApi.authorizeClient(new WbAuthListener() {
                @Override
                public void onComplete(Oauth2AccessToken token) {
                    // Stores the token in WeiboTokenKeeper and in TPTokenStore; the latter also
                    // keeps the Weibo uid.
                    WeiboTokenKeeper.writeAccessToken(TPAuthProcesser.this, token);
                    // Remaining lifetime in milliseconds as text. For example, an expiry time of
                    // 1,000,000 ms and a current time of 400,000 ms give "600000".
                    String expiresInStr = String.valueOf(token.getExpiresTime() - System.currentTimeMillis());
                    TPTokenStore.getInstance().saveTokenDetails("weibo", expiresInStr, token.getAccessToken(), token.getUid(), null, null, 0, false, isBindRequested);

                    if (null != authListener) {
                        authListener.tpAuthDidFinished();
                    }
                }

                @Override
                public void onError(com.sina.weibo.sdk.common.UiError uiError) {
                    if (null != authListener) {
                        // Only the SDK's error message is forwarded, unlike the QQ path's
                        // code-message-detail string.
                        authListener.tpAuthFailed(uiError.errorMessage);
                    }
                }

                @Override
                public void onCancel() {
                    if (null != authListener) {
                        authListener.tpAuthDidCancel();
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Holds a single listener; setting a new one replaces the old, and null silences all
     * callbacks.
     */
    public void setAuthListener(TPAuthCallback authListener) {
        this.authListener = authListener;
    }

    public void onAuthStart(Activity activity) {
    }

    /**
     * The bind flag is stored before the null check, so even a call that returns false changes it.
     * For a platform other than "qq", "weibo" or "wechat", including "" when nothing was saved,
     * nothing starts and ret stays true.
     */
    public boolean startAuth(Activity activity, boolean isBindRequested) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("TPAuthProcesser", "..........Begin choose QQ Login on startAuth method............");
        }
        this.isBindRequested = isBindRequested;

        boolean ret = true;

        if (activity == null) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("TPAuthProcesser", ".........choose QQ login activity is null............");
            }
            return false;
        }

        // getCurrentPlatform caches its value, so the later branch re-reads see the same platform.
        String TPName = TPTokenStore.getInstance().getCurrentPlatform();
        if ("qq".equals(TPName)) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("TPAuthProcesser", "..........choose QQ Login on TPName is QQ begin............");
            }
            // shouldCheckInstalled returns false, so this install check and the WeChat one are
            // skipped and login goes straight to the SDK.
            if (shouldCheckInstalled() && !isQQInstalled()) {
                // send msg
                ResourceUtil.showMsg(R.string.str_qq_not_install_info);
                return false;
            }
            ret = loginQQ(activity);

            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("TPAuthProcesser", "..........choose QQ Login on TPName is QQ end and ret:" + ret);
            }
        } else if ("weibo".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            // Weibo passes the activity's application context plus the activity, and both are only
            // null-checked.
            ret = authWeibo(activity.getApplicationContext(), activity);
        } else if ("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            WeloveLog.d("weixin login", "send request code start------");
            // A new WeChat API object is created on each call. ret stays true after sendReq, so
            // true here only means the request was handed to WeChat.
            final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            if (shouldCheckInstalled()) {
                boolean result = api.isWXAppInstalled();
                if (!result) {
                    WeloveLog.d("weixin login", "weixin not istall !");
                    ResourceUtil.showMsg(R.string.str_weixin_not_install_info);
                    return false;
                }
            }

            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // WeChat echoes the state back in its auth response, which lets that response be
            // matched to this request.
            req.state = "welove_login_from_wechat";
            api.sendReq(req);
            WeloveLog.d("weixin login", "send request code end------");
        }

        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("TPAuthProcesser", "choose QQ Login TP platfrom name is : " + TPTokenStore.getInstance().getCurrentPlatform());
            WeloveLog.d("TPAuthProcesser", "..........End choose QQ Login on startAuth method............ret " + ret);
        }
        return ret;
    }

    // 检查手机上是否安装了qq
    private boolean isQQInstalled() {
        final PackageManager packageManager = AppContextHolder.getInstance().getContext().getPackageManager();// 获取packagemanager
        final List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        // Scans installed packages linearly and returns true on the first case-insensitive match
        // with either QQ package name; a null list counts as not installed.
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                final String packageName = packageInfos.get(i).packageName;
                if (packageName.equalsIgnoreCase("com.tencent.qqlite") || packageName.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Constant false, which disables both install checks in startAuth.
     */
    private boolean shouldCheckInstalled() {
        return false;
    }

    /**
     * Must be forwarded from the hosting activity's onActivityResult. Every result goes to the
     * Weibo API, while Tencent only receives the two request codes checked below.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (wbApi != null) {
            wbApi.authorizeCallback(requestCode, resultCode, data);
        }
        if (tencent != null && (requestCode == 11101 || requestCode == 10102)) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }
}
