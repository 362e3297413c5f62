/*
 * Screen with two actions built on the Tencent QQ SDK. "Buy" opens an in-app web page, and "get
 * reward" needs a QQ access token and openId. If both are already stored, the payinfo request is
 * sent at once. Otherwise a QQ login runs first, and its listener saves the result before sending
 * that same request. Depending on the payinfo response, a prompt dialog may appear whose confirm
 * sends the reward request. Both requests share one lazily built loading dialog and the same
 * error-handler chain.
 */
package com.talvotro.welove.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.talvotro.qqsweet.R;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.model.receive.lovespace.QqCooperationVipPayinfoReceive;
import com.talvotro.welove.model.receive.lovespace.QqCooperationVipRewardReceive;
import com.talvotro.welove.model.send.lovespace.QqCooperationVipPayinfoSend;
import com.talvotro.welove.model.send.lovespace.QqCooperationVipRewardSend;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.network.error.KickOutErrorHandler;
import com.talvotro.welove.network.error.MessagePrefixErrorHandler;
import com.talvotro.welove.network.error.NetworkErrorHandler;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tokenManager.TokenData;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.activity.CommonWebviewActivity;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import org.json.JSONObject;

public class YellowDiamondChargeActivity extends ScreenLockBaseActivity {
    private final static String TAG = "YellowDiamondChargeActivity";
    /**
     * Created in onCreate; used to start logins, to receive forwarded activity results, and to
     * hold the token and openId after a complete login response.
     */
    private Tencent tencent;
    /**
     * Built once by initAuthListener in onCreate, before any click can trigger a login or an
     * activity result can be forwarded with it.
     */
    private IUiListener uiListener;
    /**
     * Scope passed to both tencent.login calls; public and non-final, so other code can change it
     * before a login starts.
     */
    public static String qqAuthsSope = "get_user_info";


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(com.talvotro.welove.R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.talvotro.welove.R.id.top)
    RelativeLayout top;
    @BindView(com.talvotro.welove.R.id.middle)
    LinearLayout middle;
    @BindView(com.talvotro.welove.R.id.yellow_diamond_buy_now)
    TextView yellowDiamondBuyNow;
    @BindView(com.talvotro.welove.R.id.yellow_diamond_get_reward)
    TextView yellowDiamondGetReward;

    /**
     * Created on first showLoading and then reused by both network requests.
     */
    private SimpleProgressDialog loadingDialog;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity, such as the
     * application context.
     */
    public static void launchActivity(Context context){
        Intent intent = new Intent(context, YellowDiamondChargeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talvotro.welove.R.layout.yellow_diamond_charge_layout);
        // Must follow setContentView so the bound views exist; initToolbar below reads them.
        ButterKnife.bind(this);
        initToolbar();

        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());

        initAuthListener();

        // Opens CommonWebviewActivity with WEB_TYPE 1, the app name as title and a fixed page URL;
        // nothing is returned to this screen afterwards.
        yellowDiamondBuyNow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YellowDiamondChargeActivity.this, CommonWebviewActivity.class);
                intent.putExtra("WEB_TYPE", 1);
                intent.putExtra("TITLE", getString(com.talvotro.welove.R.string.app_name));
                intent.putExtra("WEB_URL", "http://act.qzone.qq.com/vip/2016/welovepay?_wv=3&actId=549&ruleId=2723");
                YellowDiamondChargeActivity.this.startActivity(intent);
            }
        });

        yellowDiamondGetReward.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A stored QQ token and openId are used only when both are non-empty. No token
                // data, an empty token or an empty openId each start a QQ login instead, whose
                // listener later calls sendPayinfoRequest itself.
                TokenData tokenData = TPTokenStore.getInstance().loadToken("qq", false);
                if(tokenData != null) {
                    String token = tokenData.getAccessToken();
                    String openId = TPTokenStore.getInstance().getOpenId();;
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId)) {
                        sendPayinfoRequest(openId, token);
                    }else{
                        tencent.login(YellowDiamondChargeActivity.this, qqAuthsSope, uiListener);
                    }
                } else {
                    tencent.login(YellowDiamondChargeActivity.this, qqAuthsSope, uiListener);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are handed to the SDK together with uiListener, which then
        // receives the login outcome; every other result goes through super alone.
        if (tencent != null && (requestCode == 11101 || requestCode == 10102)) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    private void initToolbar() {
        // The title text and the back handler are set only when the toolbar was bound.
        if (toolbar != null) {
            tvTitle.setText(com.talvotro.welove.R.string.str_ab_game_buy_yellow_diamond);
            rlBack.setOnClickListener(view -> onBackClick(view));
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void initAuthListener() {
        this.uiListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                if (jsonObject != null) {
                    String openId = jsonObject.optString("openid");
                    String openExpires = jsonObject.optString("expires_in");
                    String qqToken = jsonObject.optString("access_token");

                    // The SDK session is updated only when token, expiry and openId are all
                    // non-empty. The success path below needs just a non-empty token, so an empty
                    // expiry or openId is still saved and sent.
                    if ((!TextUtils.isEmpty(qqToken)) && (!TextUtils.isEmpty(openExpires)) && (!TextUtils.isEmpty(openId))) {
                        tencent.setAccessToken(qqToken, openExpires);
                        tencent.setOpenId(openId);
                    }
                    if (!TextUtils.isEmpty(qqToken)) {
                        onAuthSuccess(openId, openExpires, qqToken);
                    } else {
                        // A response without a token is reported using its own "ret" and "msg"
                        // fields.
                        onAuthError(jsonObject.optInt("ret"), jsonObject.optString("msg"), "");
                    }
                } else {
                    // A null response is reported with the fixed code and message shown.
                    onAuthError(1000, "no result from tencent server", "");
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(UiError error) {
                onAuthError(error.errorCode, error.errorMessage, error.errorDetail);
            }

            @Override
            public void onWarning(int errocode) {}
        };
    }

    /**
     * Saves the platform, token details and openId under "qq" before requesting payinfo, so the
     * next reward tap can take the stored-token path and skip the login.
     */
    private void onAuthSuccess(String openId, String expiresIn, String accessToken) {
        TPTokenStore.getInstance().setAuthPlatform("qq");
        TPTokenStore.getInstance().saveTokenDetails("qq", expiresIn, accessToken, null, null, null, 0, false, false);
        TPTokenStore.getInstance().saveOpenId("qq", openId);

        sendPayinfoRequest(openId, accessToken);
    }

    /**
     * Every login failure path ends here, and the body is empty, so a failed login shows nothing
     * to the user.
     */
    private void onAuthError(int errorCode, String errorMsg, String reserved) {}

    /**
     * Shows the loading dialog, then posts openId and token to the payinfo path; both callbacks
     * dismiss the dialog first.
     */
    private void sendPayinfoRequest(String openId, String qqToken){
        if(WeloveLog.isLogEnabled()) {
            WeloveLog.d(TAG, "sendPayinfoRequest ...");
        }
        showLoading();

        QqCooperationVipPayinfoSend send = new QqCooperationVipPayinfoSend("/v5/qqcooperation/vip/payinfo");
        send.setOpenId(openId);
        send.setQqToken(qqToken);

        NetworkClient.getInstance(this).sendRequest(send, QqCooperationVipPayinfoReceive.class, new NetworkClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive response) {
                hideLoading();
                QqCooperationVipPayinfoReceive receive = (QqCooperationVipPayinfoReceive)response;
                // With canReward greater than 0, for example 1, the reward text is shown and
                // confirming sends the reward request. With canReward 0 but non-empty text, the
                // text is shown with no follow-up. With neither, nothing appears.
                if(receive.getCanReward() > 0) {
                    SimplePromptDialogFragment dialogFragment = new SimplePromptDialogFragment();
                    dialogFragment.setContext(receive.getRewardString());
                    dialogFragment.setListener(new SimplePromptDialogFragment.PromptListener() {
                        @Override
                        public void onConfirm(Object object, int requestCode) {
                            // Only the openId captured from the payinfo call is sent; the token is
                            // not part of the reward request.
                            sendRewardRequest(openId);
                        }
                    });
                    dialogFragment.showDialog(getSupportFragmentManager());
                } else if(!TextUtils.isEmpty(receive.getRewardString())){
                    SimplePromptDialogFragment dialogFragment = new SimplePromptDialogFragment();
                    dialogFragment.setContext(receive.getRewardString());
                    dialogFragment.showDialog(getSupportFragmentManager());
                }
            }

            @Override
            public void onHttpRequestFailed(RequestInfo requestInfo) {
                hideLoading();
                // A fresh chain is built for each failure, linked network, then kick-out, then
                // message-prefix using the request_error string, and handling always starts at the
                // network handler.
                NetworkErrorHandler networkErrorHandler = new NetworkErrorHandler();
                KickOutErrorHandler kickOutErrorHandler = new KickOutErrorHandler(YellowDiamondChargeActivity.this);
                MessagePrefixErrorHandler messagePrefixErrorHandler = new MessagePrefixErrorHandler(ResourceUtil.getStr(com.talvotro.welove.R.string.request_error));
                networkErrorHandler.setNextHandler(kickOutErrorHandler);
                kickOutErrorHandler.setNextHandler(messagePrefixErrorHandler);
                networkErrorHandler.handle(requestInfo);
            }
        });
    }

    /**
     * Posts only the openId to the reward path; on success the server's message is shown in a
     * plain prompt dialog.
     */
    private void sendRewardRequest(final String openId){
        showLoading();
        QqCooperationVipRewardSend send = new QqCooperationVipRewardSend("/v5/qqcooperation/vip/reward");
        send.setOpenId(openId);
        NetworkClient.getInstance(this).sendRequest(send, QqCooperationVipRewardReceive.class, new NetworkClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive response) {
                hideLoading();
                QqCooperationVipRewardReceive receive = (QqCooperationVipRewardReceive)response;
                SimplePromptDialogFragment promptDialogFragment = new SimplePromptDialogFragment();
                promptDialogFragment.setContext(receive.getMessage());
                promptDialogFragment.showDialog(getSupportFragmentManager());
            }

            @Override
            public void onHttpRequestFailed(RequestInfo requestInfo) {
                // Same handler chain and order as the payinfo failure path.
                hideLoading();
                NetworkErrorHandler networkErrorHandler = new NetworkErrorHandler();
                KickOutErrorHandler kickOutErrorHandler = new KickOutErrorHandler(YellowDiamondChargeActivity.this);
                MessagePrefixErrorHandler messagePrefixErrorHandler = new MessagePrefixErrorHandler(ResourceUtil.getStr(com.talvotro.welove.R.string.request_error));
                networkErrorHandler.setNextHandler(kickOutErrorHandler);
                kickOutErrorHandler.setNextHandler(messagePrefixErrorHandler);
                networkErrorHandler.handle(requestInfo);
            }
        });
    }

    private void createLoadingDialog() {
        // Cancelable, so the user can close it while a request is still running; the request's
        // callback still runs and calls hideLoading.
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this).
                setMessage(ResourceUtil.getStr(com.talvotro.welove.R.string.str_loading)).
                setCancelable(true).build();
    }

    private void showLoading(){
        if(loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.show();
    }

    /**
     * Does nothing if showLoading has never created the dialog.
     */
    private void hideLoading(){
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }
}
