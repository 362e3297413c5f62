/*
 * Shows a web page in an X5 WebView and connects the page's JavaScript to native features:
 * sharing, WeChat and Midas payments, reward video ads, token and network parameters, page jumps
 * and image picking. onCreate reads the intent extras to settle the web type and URL, then builds
 * the WebView, attaches the chrome, view and download clients, registers JsBridge and loads the
 * URL. JsBridge.call posts each named action to the main thread, and every reply goes back by
 * evaluating bridgeCallback('<json>') in the page. Payment and share results that finish in other
 * activities are collected in onResume and forwarded the same way. The WebView lives from onCreate
 * until onDestroy sets it to null.
 */
package com.talvotro.welove.views.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import androidx.appcompat.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.comm.APLog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.talvotro.qqsweet.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.dialog.SharePlatformDialog;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.games.ads.AdResultListener;
import com.talvotro.welove.games.ads.RateLimitedDispatcher;
import com.talvotro.welove.games.ads.tt.TTRewardVideoAdPlayer;
import com.talvotro.welove.games.common.Cocos2dxGameBaseActivity;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.model.pay.QueryOrderCookie;
import com.talvotro.welove.model.receive.WeixinAccessTokenReceive;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.network.AppInfo;
import com.talvotro.welove.pay.PayResult;
import com.talvotro.welove.pay.api.model.MidasOrderReceive;
import com.talvotro.welove.pay.api.model.MidasOrderSend;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.cover2.GameCachePrefs;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.rxapi.gameAd.request.NewGameVideoAdReq;
import com.talvotro.welove.rxapi.gameAd.response.NewGameVideoAdResult;
import com.talvotro.welove.rxapi.pay.request.CocosPayOrderQueryReq;
import com.talvotro.welove.rxapi.pay.request.PayOrderQueryReq;
import com.talvotro.welove.rxapi.pay.request.PayWeixinReq;
import com.talvotro.welove.rxapi.pay.response.PayOrderQueryResult;
import com.talvotro.welove.rxapi.pay.response.PayWeixinResult;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.shareV2.WeloveShareResultManager;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.EncryUtils;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.StatisticUtil;
import com.talvotro.welove.tools.UriUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.alipay.PayOrderGenerator;
import com.talvotro.welove.tools.imageLoader.FileNameGenerator;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.log.WeloveXlog;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class TBSWebviewActivity extends ScreenLockBaseActivity {

    /**
     * Values for the WEB_TYPE extra. 0 to 3 each pick an options menu in onCreateOptionsMenu. 0
     * and 2 also get a transparent status bar in onResume. 6 hides the action bar and lays the
     * page out full screen under the status bar.
     */
    public static final int WEB_TYPE_WHITE_TOOBAR = 0;
    public static final int WEB_TYPE_RED_TOOBAR = 1;
    public static final int WEB_TYPE_AD = 2;
    public static final int WEB_TYPE_SHOP = 3;
    public static final int WEB_TYPE_FULLSCEEN = 6;

    public static final int SCREEN_TYPE_VERTICAL = 4;
    public static final int SCREEN_TYPE_HORIZONTAL = 5;

    /**
     * Extra keys read from the launching Intent in onCreate. WEB_URL can be overridden by the push
     * extras, and the final URL can in turn override WEB_TYPE.
     */
    public static final String WEB_TYPE = "WEB_TYPE";
    public static final String SCREEN_TYPE = "SCREEN_TYPE";
    public static final String TITLE = "TITLE";
    public static final String WEB_URL = "WEB_URL";
    public static final String WIDE_VIEW_PORT = "WIDE_VIEW_PORT";

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    /**
     * Empty container that the WebView is added to in code, because the WebView is created with
     * new WebView(this) rather than inflated from the layout.
     */
    @BindView(R.id.webview_holder)
    RelativeLayout webviewHolder;

    /**
     * Created in onCreate and set to null by clearWebViewResource. Every bridge reply, navigation
     * and menu action reads this field.
     */
    private WebView webView;
    private String title;
    /**
     * The URL the activity was launched with; it does not change after onCreate. isTrustedPage
     * compares its host with the host of the page currently shown.
     */
    private String webUrl;
    /**
     * Follows navigation: set in shouldOverrideUrlLoading for http links and after going back. The
     * copy, open, share and refresh menu items and the payment Referer header all use it.
     */
    private String currentUrl;
    /**
     * Pending reply for the older single-Uri file chooser (request code 122). It is cleared once
     * onActivityResult delivers a result, so only one chooser is served at a time.
     */
    private ValueCallback<Uri> fileChooserCallback;
    /**
     * Pending reply for onShowFileChooser (request code 123). A new chooser first answers any
     * older one with null so the page is not left waiting.
     */
    private ValueCallback<Uri[]> fileChooserArrayCallback;
    /**
     * Fixed output file that every camera intent writes to, and the result returned when the
     * picker comes back without data. Stays null if building it in onCreate threw.
     */
    private Uri cameraImageUri;

    /**
     * Starts from the WEB_TYPE extra, defaulting to WEB_TYPE_SHOP, and may be overwritten from URL
     * substrings. It drives the full-screen setup, the status bar colour and the choice of menu.
     */
    private int webType;
    /**
     * 是否支持Viewport(例如显示大图)
     */
    private boolean wideViewPort;

    /**
     * Built lazily by showLoading and reused for every progress update and share image download.
     */
    private LoadingDialog loadingDialog;

    /**
     * Stays null until initAd gets a qualifying ad configuration from the server. Until then
     * showRewardAd does nothing and the page gets no playAd reply.
     */
    private RateLimitedDispatcher gameVideoAd;

    //支付相关
    /**
     * 应用offerId
     */
    public String offerId = "";
    /**
     * 平台id,wx或qq
     */
    private int payPlatform = 0;
    /**
     * 支付用的登录token
     */
    private String accessToken = "";

    /**
     * Session values filled by initPayConfig for the current login platform and copied into both
     * the Midas init request and the goods request.
     */
    public String sessionId = "";
    public String sessionType = "";
    public String pf = "";
    public String pfkey = "";

    /**
     * 支付环境
     */
    private String midasEnv = "release";

    /**
     * Channel choices for Midas. The first entry is the default marker: launchMidasGoodsPay forces
     * mpInfo.payChannel only when payChannel differs from it.
     */
    String[] payChannels = new String[]{"指定渠道", "wechat", "qqwallet", "bank"};
    /**
     * Starts at the first entry, so by default no payment channel is forced and the Midas SDK
     * offers its own choice.
     */
    private String payChannel = payChannels[0];
    /**
     * 米大师sdk是否初始化
     */
    private boolean midasInitialized = false;

    /**
     * One subscriber shared by every order verification that handlePayResult submits. The order
     * details travel as a QueryOrderCookie set with setCallbackObj just before each submit, so the
     * server reply is read together with the cookie set most recently.
     */
    ApiSubscriber payQueryCallback = new ApiSubscriber() {

        @Override
        public void onNext(Object object) {
            PayOrderQueryResult result = (PayOrderQueryResult) object;
            handleQueryResult(result);
        }


        public void handleQueryResult(PayOrderQueryResult result) {
            // Relies on handlePayResult having attached a cookie before the request was sent; the
            // server result alone does not carry methodName, context or platform.
            QueryOrderCookie orderCookie = (QueryOrderCookie) TBSWebviewActivity.this.payQueryCallback.getCallbackObj();
            String orderId = orderCookie.getOrderId();
            int resultStatus = orderCookie.getResultStatus();
            String context = orderCookie.getContext();
            int payPlatformId = orderCookie.getPayPlatformId();
            String methodName = orderCookie.getMethodName();

            WeloveLog.d("TBSWebviewActivity", "resultStatus:" + resultStatus + " context:" + context + " payPlatformId:" + payPlatformId + " orderId:" + orderId);
            // A server status of 2 counts as paid and is reported as success (sendPaySuccess sets
            // 9000, which sendPayCallback maps to result 1). Otherwise the client-side status
            // decides which failure message the page gets.
            if (result.getStatus() == 2) {
                sendPaySuccess(orderId, methodName, context, payPlatformId);
            } else {
                if (resultStatus == 9000) {
                    WeloveLog.d("TBSWebviewActivity", "onRequestSucceed, query order error, Alipay succeed, but welove server haven't done yet");
                    // Client reported 9000 but the server has not confirmed yet. Status 69 is not
                    // one of 9000, 6001 or 4000, so sendPayCallback sends result -3 with the
                    // "increase later" memo as errorMessage.
                    sendPayResult(orderId, methodName, 69, ResourceUtil.getStr(R.string.order_increase_later), payPlatformId, context);

                } else {
                    WeloveLog.d("TBSWebviewActivity", "onRequestSucceed, query order error, call buyGoodsError : status is " + result.getStatus() + ", context is " + context);
                    // Status 2 is not one of the mapped codes either, so the page receives result
                    // -3 with the generic pay error text.
                    sendPayResult(orderId, methodName, 2, ResourceUtil.getStr(R.string.game_house_alipay_error), payPlatformId, context);
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
            // Error chain: the account handler is tried first, then a toast that prefixes the
            // pay-failed title to the exception message.
            ErrorDispatcher errorDispatcher = new ErrorDispatcher();
            AccountErrorHandler errorView = new AccountErrorHandler(TBSWebviewActivity.this);
            ToastErrorHandler errorMessage = new ToastErrorHandler(ResourceUtil.getStr(R.string.ab_pay_failed_title) + throwable.getMessage());
            errorDispatcher.setNextHandler(errorView);
            errorView.setNextHandler(errorMessage);
            errorDispatcher.handle(throwable);
        }
    };

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public WebView getWebView() {
        return webView;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBeforeCreate();
        webType = getIntent().getIntExtra(WEB_TYPE, WEB_TYPE_SHOP);
        // Full-screen flags are applied before setContentView so the layout is drawn behind a
        // transparent status bar from the first frame.
        if (webType == WEB_TYPE_FULLSCEEN) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            changeStatusColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.ab_common_tbs_webview_fragment);
        ButterKnife.bind(this);

        //数据输入
        title = getIntent().getStringExtra(TITLE);
        webUrl = getIntent().getStringExtra(WEB_URL);

        // Pages opened from a push notification take their URL from push_object_content, which
        // replaces any WEB_URL extra.
        boolean isPushToPage = getIntent().getBooleanExtra("isPushToPage", false);
        if (isPushToPage) {
            webUrl = getIntent().getStringExtra("push_object_content");
        }
        // URL checks run after the extra is read, so they win over it. If a URL contains both
        // substrings, the later check wins and the page opens full screen.
        if (!WeloveStringUtil.isEmpty(webUrl)) {
            if (webUrl.contains("v5/shop")) {
                webType = WEB_TYPE_SHOP;
            }
            if (webUrl.contains("game/tree/cocos")) {
                webType = WEB_TYPE_FULLSCEEN;
            }
        }
        wideViewPort = getIntent().getBooleanExtra(WIDE_VIEW_PORT, false);

        // Must run after ButterKnife.bind, which fills the toolbar views, and after webType is
        // final, because the action bar is hidden when webType is full screen.
        initToolbar();

        currentUrl = webUrl;
        // Fallback title, used when the page reports an empty title and as all three texts of the
        // menu share.
        if (TextUtils.isEmpty(title)) {
            title = ResourceUtil.getStr(com.qq.e.R.string.app_name);
        }

        // The WebView fills the holder; the alignment rules pin it to the left, right and bottom
        // edges.
        webView = new WebView(this);
        RelativeLayout.LayoutParams webviewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        webviewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        webviewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        webviewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        webviewHolder.addView(webView, webviewParams);

        // 设置webView
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Appends the app marker once, so pages can detect they run inside the app. The contains
        // check keeps the marker from being added twice.
        String userAgent = webSettings.getUserAgentString();
        if (!userAgent.contains("app/lovespace")) {
            userAgent = userAgent + " app/lovespace";
            webSettings.setUserAgentString(userAgent);
        }
        if (wideViewPort) {
            webSettings.setUseWideViewPort(true);
        }
        // App cache limited to 50 * 1024 * 1024 = 52,428,800 bytes and stored in the application
        // cache directory. DOM storage and file access are enabled next.
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheMaxSize(50 * 1024 * 1024);
        webSettings.setAppCachePath(this.getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);

        // Builds the camera output URI in the external data directory. Any failure is swallowed,
        // leaving cameraImageUri null, which the camera intents then carry as their EXTRA_OUTPUT.
        try {
            cameraImageUri = UriUtil.getUriForFile(
                    this,
                    new File(DiskUtil.getExternalDataDir(this).getAbsolutePath() + File.separator
                            + "common_webview_upload.jpg"));
        } catch (Exception ignore) {
        }

        webView.setWebChromeClient(new WebChromeClient() {

            // Uses the page title when there is one, otherwise the stored fallback title. The
            // toolbar can be null in layouts without it, hence the checks.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(title)) {
                    if (toolbar != null)
                        toolbar.setTitle(TBSWebviewActivity.this.title);
                } else {
                    if (toolbar != null)
                        toolbar.setTitle(title);
                }
                // Below API 23 the stored title field is checked for 404, 500, 502 or "error" in
                // any letter case, and a match shows the offline page. From API 23 on, only
                // onReceivedError triggers it.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M && (TBSWebviewActivity.this.title.contains("404") || TBSWebviewActivity.this.title.contains("500") || TBSWebviewActivity.this.title.contains("502") || TBSWebviewActivity.this.title.toLowerCase().contains("error"))) {
                    showNetworkError(view);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Loading is shown on every progress update below 100 and hidden at 100.
                // showLoading reuses the same dialog, so repeated updates do not stack dialogs.
                if (newProgress < 100) {
                    showLoading();

                } else {
                    hideLoading();
                }
            }

            // Entry point on older WebView versions. Only the single-Uri callback is stored, and
            // the accept type and capture hint are ignored.
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                chooseImage(valueCallback);
            }

            public void chooseImage(ValueCallback<Uri> valueCallback) {
                fileChooserCallback = valueCallback;

                List<Intent> allIntents = new ArrayList<>();
                final Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                final PackageManager packageManager = getPackageManager();
                List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureImageIntent, 0);
                for (ResolveInfo res : listCam) {
                    final String packageName = res.activityInfo.packageName;
                    final Intent intent = new Intent(captureImageIntent);
                    intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    intent.setPackage(packageName);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    allIntents.add(intent);
                }

                Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
                pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
                pickIntent.setType("image/*");
                Intent chooserIntent = Intent.createChooser(pickIntent, ResourceUtil.getStr(R.string.activity_webview_choose_intent));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[]{}));
                startActivityForResult(chooserIntent, 122);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // If an earlier chooser is still pending, it is answered with null first so that
                // page request ends before the new callback replaces it.
                if (fileChooserArrayCallback != null) {
                    fileChooserArrayCallback.onReceiveValue(null);
                }
                fileChooserArrayCallback = filePathCallback;

                final List<Intent> cameraIntents = new ArrayList<>();
                final Intent captureImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                final PackageManager packageManager = getPackageManager();
                final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureImageIntent, 0);
                for (ResolveInfo res : listCam) {
                    final String packageName = res.activityInfo.packageName;
                    final Intent intent = new Intent(captureImageIntent);
                    intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    intent.setPackage(packageName);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    cameraIntents.add(intent);
                }

                final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                galleryIntent.setType("image/*");

                // Same choice as chooseImage but built as an explicit ACTION_CHOOSER intent. It
                // uses request code 123, which onActivityResult answers with a Uri array.
                final Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, ResourceUtil.getStr(R.string.activity_webview_choose_intent));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

                startActivityForResult(chooserIntent, 123);
                // Returning true tells the WebView that this code now owns filePathCallback and
                // will call it later.
                return true;
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, final JsResult jsResult) {
                // Returning true suppresses the WebView's own alert. The page stays blocked until
                // the user confirms, which releases it through jsResult.cancel.
                SimplePromptDialogFragment promptDialog = new SimplePromptDialogFragment();
                promptDialog.setContext(message);
                promptDialog.setListener(new SimplePromptDialogFragment.PromptListener() {
                    @Override
                    public void onConfirm(Object data, int type) {
                        jsResult.cancel();
                    }
                });
                promptDialog.showDialog(getSupportFragmentManager());
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView webView, String url, String message, final JsResult jsResult) {
                SimpleConfirmDialogFragment confirmDialog = new SimpleConfirmDialogFragment();
                confirmDialog.setContext(message);
                // OK maps to confirm() and cancel to cancel(), so the page's confirm() call
                // returns true or false accordingly.
                confirmDialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm(Object data, int type) {
                        jsResult.confirm();
                    }

                    @Override
                    public void onCancel(Object data, int type) {
                        jsResult.cancel();
                    }
                });
                confirmDialog.showDialog(getSupportFragmentManager());
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView webView, String url, String message, final JsResult jsResult) {
                // Loading is hidden first so the leave-page dialog is not covered. Confirm lets
                // the page unload and cancel keeps it.
                hideLoading();
                SimpleConfirmDialogFragment confirmDialog = new SimpleConfirmDialogFragment();
                confirmDialog.setTitle(ResourceUtil.getStr(R.string.str_webview_leave_title));
                confirmDialog.setContext(ResourceUtil.getStr(R.string.str_webview_leave_message));
                confirmDialog.setOkText(ResourceUtil.getStr(R.string.str_webview_leave_confirm));
                confirmDialog.setCancelText(ResourceUtil.getStr(R.string.str_webview_leave_cancel));
                confirmDialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm(Object data, int type) {
                        jsResult.confirm();
                    }

                    @Override
                    public void onCancel(Object data, int type) {
                        jsResult.cancel();
                    }
                });
                confirmDialog.showDialog(getSupportFragmentManager());
                return true;
            }

        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // shouldOverrideUrlLoading returns true on every branch, so the WebView never
                // navigates by itself. Every load it allows is started explicitly here.
                if (url.startsWith("weixin://")) {
                    if (isWeixinInstalled()) {
                        Intent wechatIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(wechatIntent);
                    } else {
                        ResourceUtil.showMsg(R.string.share_v2_wechat_uninstalled);
                    }
                } else if (url.startsWith("https://wx.tenpay.com/")) {
                    if (isWeixinInstalled()) {
                        HashMap<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", currentUrl);
                        view.loadUrl(url, extraHeaders);
                    } else {
                        ResourceUtil.showMsg(R.string.share_v2_wechat_uninstalled);
                    }

                } else if (url.startsWith("http")) {
                    // Plain http and https navigations update currentUrl before loading, keeping
                    // refresh, copy and share in step with the page.
                    currentUrl = url;
                    view.loadUrl(url);
                } else {
                    try {
                        // Any other scheme goes to the system, and this activity finishes after a
                        // successful start. If no app can handle it, the exception is logged and
                        // the page stays open.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        WeloveLog.e("TBSWebviewActivity", "", e);
                    }

                }
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                // Only a failure of the main document with an error code of at least 400 replaces
                // the page; failing sub-resources such as images are ignored.
                if (request.isForMainFrame() && error.getErrorCode() >= 400) {
                    showNetworkError(webView);
                }
            }
        });

        // Downloads are not handled in the app: DownloadHandler asks for confirmation and then
        // opens the URL in another app.
        webView.setDownloadListener(new DownloadHandler(this));
        // The page reaches the bridge as talvotro.call(jsonString). Its methods run off the main
        // thread, which is why JsBridge posts its work.
        webView.addJavascriptInterface(new JsBridge(), "talvotro");
        // 让浏览器加载你指定的网页
        webView.loadUrl(webUrl);

        // Asks for the camera permission with request code 4, which onRequestPermissionsResult
        // matches to explain a denial.
        PermissionManager.checkPermissions(new String[]{"android.permission.CAMERA"}, 4, TBSWebviewActivity.this);
    }

    private void showNetworkError(WebView view) {
        // History is cleared first so back cannot return to the failed page. about:blank then
        // clears the view before the bundled offline page is loaded from assets.
        webView.clearHistory();
        view.loadUrl("about:blank");
        view.loadUrl("file:///android_asset/webview/network_disconnect.html");
        // Hidden here because a failed load may never report progress 100.
        hideLoading();
    }

    /********************************生命周期回调********************************/
    protected void initBeforeCreate() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the base class has finished its own teardown.
        clearWebViewResource();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 4:
                // A denial only shows an explanation dialog. The page still works, but camera
                // capture may not be available.
                if (!PermissionManager.hasAllPermissionsGranted(grantResults)) {
                    PermissionManager.showMissingPermissionDialog(permissions, TBSWebviewActivity.this);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 设置actionbar
     */
    private void initToolbar() {
        if (toolbar != null) {
            // The toolbar text is always the app name; the page title set by onReceivedTitle goes
            // on the Toolbar itself.
            tvTitle.setText(com.qq.e.R.string.app_name);
            // The back area calls onBackPressed directly, so unlike the hardware back key in
            // onKeyDown it does not step back through the WebView history.
            rlBack.setOnClickListener(v -> TBSWebviewActivity.this.onBackPressed());
            setSupportActionBar(toolbar);
            if (webType == WEB_TYPE_FULLSCEEN) {
                getSupportActionBar().hide();
            }
        }
    }

    /********************************接口回调********************************/

    private class JsBridge {
        /**
         * Expects a JSON object with methodName, paramsJson (itself a JSON string) and context.
         * Missing keys become empty strings through optString. An unknown methodName does nothing
         * and sends no reply, and malformed JSON is only logged.
         */
        @JavascriptInterface
        public void call(String json) {

            try {
                JSONObject jsonObject = new JSONObject(json);
                String methodName = jsonObject.optString("methodName");
                String paramsJson = jsonObject.optString("paramsJson");
                String context = jsonObject.optString("context");

                // JavascriptInterface methods are called on a WebView background thread, so every
                // action is posted to the main looper, where UI, dialogs and WebView calls are
                // allowed.
                Handler mainHandler = new Handler(TBSWebviewActivity.this.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if ("shareWebPage".equals(methodName)) {
                            shareWebPage(paramsJson, context);
                        } else if ("shopPay".equals(methodName)) {
                            shopPay(paramsJson, methodName, context);
                        } else if ("buyGoods".equals(methodName)) {
                            buyGoods(paramsJson, methodName, context);
                        } else if ("getToken".equals(methodName)) {
                            sendToken(context);
                        } else if ("isWeixinInstall".equals(methodName)) {
                            sendWeixinInstalled(context);
                        } else if ("getNetworkParam".equals(methodName)) {
                            sendNetworkParam(context);
                        } else if ("closeWebview".equals(methodName)) {
                            // closeWebview ends the activity directly, without the beforeunload
                            // prompt and without going back through history.
                            finish();
                        } else if ("shareSnapshoot".equals(methodName)) {
                            shareSnapshot(paramsJson, context);
                        } else if ("goMarket".equals(methodName)) {
                            goToMarket(paramsJson, context);
                        } else if ("jumpToPage".equals(methodName)) {
                            jumpToPage(paramsJson, context);
                        } else if ("toOldLoveTree".equals(methodName)) {
                            toOldLoveTree();
                        } else if ("clearLoveTreeSignInRemind".equals(methodName)) {
                            clearSignInRemind();
                        } else if ("webLog".equals(methodName)) {
                            logWebMessage(paramsJson);
                        } else if ("initAd".equals(methodName)) {
                            initAd(paramsJson);
                        } else if ("playAd".equals(methodName)) {
                            playAd(paramsJson);
                        }
                    }
                };
                mainHandler.post(myRunnable);
            } catch (Exception e) {
                WeloveLog.e("TBSWebviewActivity", "", e);
            }
        }
    }

    /**
     * Forwards a page log line to the xlog logger using the page-supplied tag and content; bad
     * JSON is only logged locally.
     */
    private void logWebMessage(String paramsJson) {
        try {
            JSONObject eventJson = new JSONObject(paramsJson);
            String tag = eventJson.optString("tag");
            String content = eventJson.optString("content");
            WeloveXlog.i(tag, content);
        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }
    }

    /**
     * 是否展示广告入口
     */
    private void initAd(String paramsJson) {
        // paramsJson is not read. The server is asked for the ad configuration of game code 3, and
        // the reply arrives in handleAdConfig.
        ApiSubscriber treeSignRemindCallback = new ApiSubscriber() {
            @Override
            public void onNext(Object object) {
                handleAdConfig((NewGameVideoAdResult) object);
            }


            public void handleAdConfig(NewGameVideoAdResult result) {
                if (result != null) {
                    String placeCode = "";
                    int priority = 0;
                    // Picks the configuration with the highest priority across all nested lists.
                    // The comparison is strict and starts at 0, so ties keep the first one met and
                    // entries with priority 0 or below are never picked. Example: priorities 2, 5,
                    // 5 select the first 5.
                    for (List<NewGameVideoAdResult.ConfigList> configLists : result.getConfigList()) {
                        for (NewGameVideoAdResult.ConfigList config : configLists) {
                            if (priority < config.getPriority()) {
                                priority = config.getPriority();
                                placeCode = config.getPlaceCode();
                                config.getAdId();
                            }
                        }
                    }

                    // Only a winning place code starting with "13" and an available connection
                    // lead to a reply. The reply always reports place code 13301 with isShow "1";
                    // in every other case the page gets no initAd answer.
                    if (placeCode.startsWith("13")
                            && (NetworkUtil.isWifiConnected() || NetworkUtil.isConnectionAvailable())) {
                        try {
                            JSONObject callbackJson = new JSONObject();
                            callbackJson.put("result", 1);
                            callbackJson.put("methodName", "initAd");
                            JSONObject dataJson = new JSONObject();
                            dataJson.put("placeCode", "13301");
                            dataJson.put("isShow", "1");
                            callbackJson.put("dataJson", dataJson);
                            // Replies are a JSON string inside single quotes passed to the page's
                            // bridgeCallback function. Every other reply in this class uses the
                            // same shape.
                            String callback = "bridgeCallback('" + callbackJson + "')";
                            // evaluateJavascript exists from API 19 (KitKat). Older devices run
                            // the same call through a javascript: URL.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                webView.evaluateJavascript(callback, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                        handleScriptResult(value);
                                    }

                                    public void handleScriptResult(String value) {

                                    }
                                });
                            } else {
                                webView.loadUrl("javascript:" + callback);
                            }

                            //初始化播放器
                            gameVideoAd = new RateLimitedDispatcher<>(new TTRewardVideoAdPlayer<>());
                        } catch (Exception e) {
                            WeloveLog.e("TBSWebviewActivity", "", e);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }
        };

        NewGameVideoAdReq request = new NewGameVideoAdReq(treeSignRemindCallback, this);
        request.setGameCode(3);
        RequestExecutor.getInstance().submit(request);
    }

    /**
     * 播放广告
     *
     * @param adId       广告id
     * @param rewardCode 广告奖励code
     * @param placeCode  广告位置
     */
    private void showRewardAd(String adId, final String rewardCode, String placeCode) {
        // Does nothing until initAd has created the player. A click statistic is reported before
        // each playback.
        if (gameVideoAd != null) {
            StatisticUtil.reportAdData("tree", "tt", adId, "onPlayClick");

            // Only onAdFinished replies to the page, with the rewardCode it asked for and a new
            // play id. onAdResult sends nothing, so a failed or skipped ad leaves playAd
            // unanswered.
            gameVideoAd.dispatch(new AdResultListener() {
                @Override
                public void onAdResult(boolean result, String errorMsg, JSONObject dataJson) {
                    //do nothing
                }

                @Override
                public void onAdFinished() {
                    try {
                        JSONObject callbackJson = new JSONObject();
                        callbackJson.put("result", 1);
                        callbackJson.put("methodName", "playAd");
                        JSONObject dataJson = new JSONObject();
                        dataJson.put("rewardCode", rewardCode);
                        dataJson.put("playId", Cocos2dxGameBaseActivity.generateVideoPlayId());
                        callbackJson.put("dataJson", dataJson);
                        String callback = "bridgeCallback('" + callbackJson + "')";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView.evaluateJavascript(callback, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    handleScriptResult(value);
                                }

                                public void handleScriptResult(String value) {

                                }
                            });
                        } else {
                            webView.loadUrl("javascript:" + callback);
                        }

                    } catch (Exception e) {
                        WeloveLog.e("TBSWebviewActivity", "", e);
                    }
                }
            }, 3, 2, adId, rewardCode
                    , placeCode, this);

        }
    }

    /**
     * Missing keys become empty strings and are passed on as-is; parse errors are logged and
     * nothing plays.
     */
    private void playAd(String paramsJson) {
        try {
            JSONObject eventJson = new JSONObject(paramsJson);
            String adId = eventJson.optString("adId");
            String rewardCode = eventJson.optString("rewardCode");
            String placeCode = eventJson.optString("placeCode");
            playAdWithParams(adId, rewardCode, placeCode);
        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }
    }

    private void playAdWithParams(String adId, String rewardCode, String placeCode) {
        showRewardAd(adId, rewardCode, placeCode);
    }

    private void jumpToPage(String paramsJson, String context) {
        // Runs only when the page currently shown has the same host as the launch URL (see
        // isTrustedPage); otherwise the request is dropped without a reply.
        if (!isTrustedPage()) {
            return;
        }
        try {
            JSONObject eventJson = new JSONObject(paramsJson);

            String className = eventJson.optString("activityName");
            // The page names the target activity class. A class that cannot be found throws into
            // the catch below and nothing opens.
            Class<?> cls = Class.forName(className);
            Intent intent = new Intent(TBSWebviewActivity.this, cls);
            String params = eventJson.optString("params");
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonObject = new JSONObject(params);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = jsonObject.opt(key);
                    // Only Long, String and Integer values become extras. Booleans, decimals and
                    // nested objects are skipped. Android's JSON parser gives Integer for numbers
                    // that fit in an int and Long for larger ones, so 12 becomes an int extra and
                    // 5000000000 becomes a long extra.
                    if (value instanceof Long) {
                        long l = (long) value;
                        intent.putExtra(key, l);
                    } else if (value instanceof String) {
                        intent.putExtra(key, (String) value);
                    } else if (value instanceof Integer) {
                        int i = (int) value;
                        intent.putExtra(key, i);
                    }
                }
            }
            startActivity(intent);
        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }


    }

    private void shareWebPage(String paramsJson, String context) {
        try {
            JSONObject jObject = new JSONObject(paramsJson);
            String title = jObject.optString("title");
            String tencentDesc = jObject.optString("tencentDesc");
            // weiboDesc falls back to tencentDesc when the page leaves it out. A non-empty
            // imageUrl selects the dialog that fetches that image.
            String weiboDesc = jObject.optString("weiboDesc", tencentDesc);
            String webPageUrl = jObject.optString("webPageUrl");
            String imageUrl = jObject.optString("imageUrl");
            if (TextUtils.isEmpty(imageUrl)) {
                showCommonShareDialog(title, tencentDesc, weiboDesc, webPageUrl, context);
            } else {
                showShareDialogWithImage(title, tencentDesc, weiboDesc, webPageUrl, imageUrl, context);
            }
        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }


    }

    private void showCommonShareDialog(final String title, final String tencentDesc, final String weiboDesc, final String webPageUrl, final String context) {
        SharePlatformDialog sharePlatformDialog = new SharePlatformDialog();
        // Share type 7 is used without a page image. Every branch tags its share with 17, the same
        // tag onResume reads results back with, so results from these shares return to the page.
        sharePlatformDialog.setShareType(7);
        sharePlatformDialog.setListener(new SharePlatformDialog.ShareDialogListener() {
            @Override
            public void onShareDialogItem(int platform, Object data) {
                switch (platform) {
                    case 1: {
                        Bitmap shareIcon = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.icon)).getBitmap();
                        ShareManager.getInstance().shareWebpageToWechat(webPageUrl, shareIcon, title, tencentDesc, context, 17, Bitmap.CompressFormat.JPEG);
                    }
                    break;
                    case 2: {
                        Bitmap shareIcon = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.icon)).getBitmap();
                        ShareManager.getInstance().shareWebpageToWechatFriend(webPageUrl, shareIcon, title, tencentDesc, context, 17, Bitmap.CompressFormat.JPEG);
                    }
                    break;
                    case 3: {
                        Bitmap shareIcon = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.icon)).getBitmap();
                        // The Weibo share needs a file, so the app icon is written fresh to
                        // commonShareIcon.jpg, deleting any older copy first.
                        String shareIconPath = DiskUtil.getDiskDataDir(TBSWebviewActivity.this).toString() + "/commonShareIcon.jpg";
                        File file = new File(shareIconPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        BitmapUtil.saveBitmapToLocal(shareIcon, shareIconPath, Bitmap.CompressFormat.JPEG);
                        // Weibo text is "#" + app name + "#" + description + URL with no
                        // separator, e.g. description "Hi" and URL "u" give "#App#Hiu" when the
                        // app name is "App".
                        String content = "#" + ResourceUtil.getStr(com.qq.e.R.string.app_name) + "#" + weiboDesc + webPageUrl;
                        ShareManager.getInstance().shareTextToWeibo(TBSWebviewActivity.this, content, shareIconPath, context, 17);
                    }
                    break;
                    case 4: {
                        // Qzone gets a fixed logo URL as its image because no page image was
                        // supplied.
                        ShareManager.getInstance().shareWebToQzone(TBSWebviewActivity.this, title, tencentDesc, webPageUrl, "https://static.example/images/share/logo.png", context, 17);
                    }
                    break;
                    default:
                        break;

                }
            }
        });
        sharePlatformDialog.show(getSupportFragmentManager(), "commonShare");
    }

    private void showShareDialogWithImage(final String title, final String tencentDesc, final String weiboDesc, final String webPageUrl, final String imageUrl, final String context) {

        SharePlatformDialog sharePlatformDialog = new SharePlatformDialog();
        // Share type 6 is used when the page supplies an image. Each WeChat branch downloads it
        // with a loading dialog and falls back to the app icon if the download fails.
        sharePlatformDialog.setShareType(6);
        sharePlatformDialog.setListener(new SharePlatformDialog.ShareDialogListener() {
            @Override
            public void onShareDialogItem(int platform, Object data) {
                switch (platform) {
                    case 1: {
                        showLoading();
                        NetworkClient.getInstance(TBSWebviewActivity.this).loadImageWithTag(imageUrl, new NetworkClient.BitmapCallback() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                hideLoading();
                                ShareManager.getInstance().shareWebpageToWechat(webPageUrl, bitmap, title, tencentDesc, context, 17, Bitmap.CompressFormat.JPEG);
                            }

                            @Override
                            public void onFailure() {
                                hideLoading();
                                Bitmap shareIcon = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.icon)).getBitmap();
                                ShareManager.getInstance().shareWebpageToWechat(webPageUrl, shareIcon, title, tencentDesc, context, 17, Bitmap.CompressFormat.JPEG);
                            }
                        }, "common_share_tag");
                    }
                    break;
                    case 2: {
                        showLoading();
                        NetworkClient.getInstance(TBSWebviewActivity.this).loadImageWithTag(imageUrl, new NetworkClient.BitmapCallback() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                hideLoading();
                                ShareManager.getInstance().shareWebpageToWechatFriend(webPageUrl, bitmap, title, tencentDesc, context, 17, Bitmap.CompressFormat.JPEG);
                            }

                            @Override
                            public void onFailure() {
                                hideLoading();
                                Bitmap shareIcon = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.icon)).getBitmap();
                                ShareManager.getInstance().shareWebpageToWechatFriend(webPageUrl, shareIcon, title, tencentDesc, context, 17, Bitmap.CompressFormat.JPEG);
                            }
                        }, "common_share_tag");
                    }
                    break;
                    case 3: {
                        showLoading();
                        // Weibo uses the image loader with the proxy URL list. On success the file
                        // path comes from FileNameGenerator for the original URL, and on failure
                        // the app icon is saved to adShareIcon.jpg instead.
                        ImageLoader.getInstance().displayImage(ProxyServerUtils.getImageUrls(imageUrl), imageUrl, webView, null, new ImageLoadingListener() {
                            @Override
                            public void onLoadingWillStart(List<String> sortedUrlList, String originUrl, View view, Object extra) {

                            }

                            @Override
                            public void onLoadingComplete(List<String> sortedUrlList, String originUrl, View view, Bitmap bitmap, Object extra) {
                                hideLoading();
                                String content = "#" + ResourceUtil.getStr(com.qq.e.R.string.app_name) + "#" + weiboDesc + webPageUrl;
                                File file = FileNameGenerator.generate(originUrl);
                                ShareManager.getInstance().shareTextToWeibo(TBSWebviewActivity.this, content, file.getAbsolutePath(), context, 17);
                            }

                            @Override
                            public void onLoadingFailed(List<String> sortedUrlList, String originUrl, View view, Object extra) {
                                hideLoading();
                                Bitmap shareIcon = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.icon)).getBitmap();
                                String shareIconPath = DiskUtil.getDiskDataDir(TBSWebviewActivity.this).toString() + "/adShareIcon.jpg";
                                File file = new File(shareIconPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                                BitmapUtil.saveBitmapToLocal(shareIcon, shareIconPath, Bitmap.CompressFormat.JPEG);
                                String content = "#" + ResourceUtil.getStr(com.qq.e.R.string.app_name) + "#" + weiboDesc + webPageUrl;
                                ShareManager.getInstance().shareTextToWeibo(TBSWebviewActivity.this, content, shareIconPath, context, 17);
                            }

                            @Override
                            public void onLoadingCancelled(List<String> sortedUrlList, String originUrl, View view, Object extra) {
                            }

                            @Override
                            public void onLoadingPublishing(List<String> sortedUrlList, String originUrl, View view, long current, long total, Object extra) {
                            }
                        });
                    }
                    break;
                    case 4: {
                        // Qzone takes the image URL directly, with no download step or fallback.
                        ShareManager.getInstance().shareWebToQzone(TBSWebviewActivity.this, title, tencentDesc, webPageUrl, imageUrl, context, 17);
                    }
                    break;
                    default:
                        break;

                }
            }
        });

        sharePlatformDialog.show(getSupportFragmentManager(), "commonShare");
    }

    /**
     * 分享图片
     *
     * @param imagePath
     * @param shareType
     */
    private void shareImageByType(String imagePath, int shareType, String context) {
        // Type 3 shares to WeChat and 4 to WeChat friends; other types do nothing. The thumbnail
        // is 150 wide with the height scaled in integer math: a 600x800 image gives 800 * 150 /
        // 600 = 200.
        if (shareType == 3) {
            BitmapUtil.BitmapSize bitmapSize = BitmapUtil.getBitmapSize(imagePath);
            int newImgWidth = 150;
            int newImgHeight = bitmapSize.getHeight() * 150 / bitmapSize.getWidth();
            ShareManager.getInstance().shareImageToWechat(imagePath, newImgWidth, newImgHeight, context, 24, Bitmap.CompressFormat.JPEG);
        } else if (shareType == 4) {
            BitmapUtil.BitmapSize bitmapSize = BitmapUtil.getBitmapSize(imagePath);
            int newImgWidth = 150;
            int newImgHeight = bitmapSize.getHeight() * 150 / bitmapSize.getWidth();
            ShareManager.getInstance().shareImageToWechatFriend(imagePath, newImgWidth, newImgHeight, context, 24, Bitmap.CompressFormat.JPEG);
        }
    }

    private void shopPay(String paramsJson, final String methodName, final String context) {

        try {
            JSONObject eventJson = new JSONObject(paramsJson);
            int platform = eventJson.optInt("platform");
            final String orderId = eventJson.optString("orderId");

            // Only platform 1 (WeChat) is handled. Any other value returns without a reply to the
            // page.
            if (platform == 1) {
                //weixin
                if (isWeixinInstalled()) {
                    payByWeixin(orderId, methodName, context);
                } else {
                    ResourceUtil.showMsg(R.string.share_v2_wechat_uninstalled);
                }
            }
        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }
    }

    private boolean isWeixinInstalled() {
        // Scans all installed packages for com.tencent.mm. A null list counts as not installed.
        List<PackageInfo> packageInfoList = this.getPackageManager().getInstalledPackages(0);
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                String packName = packageInfoList.get(i).packageName;
                if (packName.equals("com.tencent.mm")) {
                    //exist
                    return true;
                }
            }
        }

        return false;
    }

    private void payByWeixin(final String orderId, final String methodName, final String context) {

        // Asks the server for a WeChat prepay order for orderId. On success the WeChat app is
        // launched. Its outcome is not delivered here; it is stored elsewhere and picked up by
        // onResume through handlePayResult.
        PayWeixinReq weixinOrderQueryReq = new PayWeixinReq(new ApiSubscriber() {
            @Override
            public void onNext(Object object) {
                PayWeixinResult result = (PayWeixinResult) object;
                handleWeixinResult(result);
            }

            public void handleWeixinResult(PayWeixinResult result) {
                IWXAPI api = WXAPIFactory.createWXAPI(TBSWebviewActivity.this, "YOUR_WEIXIN_APP_ID");

                PayReq req = new PayReq();
                req.appId = String.valueOf("YOUR_WEIXIN_APP_ID");

                //商户号，预支付交易会话ID，扩展字段，商家根据自己后台需要定义
                req.partnerId = result.getPartnerid();
                req.prepayId = result.getPrepayid();
                req.nonceStr = result.getNoncestr();
                req.timeStamp = String.valueOf(result.getTimestamp());
                req.packageValue = result.getSignPackage();
                req.sign = result.getSign();
                // 7 marks a shopPay order and 8 a buyGoods order, matching the settings slots that
                // onResume and handlePayResult read and clear.
                int orderContext = 7;
                if (methodName.equals("shopPay")) {
                    orderContext = 7;
                } else {
                    orderContext = 8;
                }
                // extData uses the same key="value" format that PayOrderGenerator parses later.
                // Order 42 from shopPay with context "c" gives
                // result={order_id="42"&context="7"&subject="c"}.
                req.extData = "result={order_id=\"" + result.getOrderId() + "\"&context=\"" + orderContext + "\"&subject=\"" + context + "\"}";
                api.sendReq(req);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // A failed prepay request reports status 1 on platform 1. That status is not one
                // of the mapped codes, so the page gets result -3 with the network error text, and
                // then the error chain shows its own feedback.
                sendPayResult(orderId, methodName, 1, ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable), 1, context);
                ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                AccountErrorHandler errorView = new AccountErrorHandler(TBSWebviewActivity.this);
                ToastErrorHandler errorMessage = new ToastErrorHandler(ResourceUtil.getStr(R.string.ab_pay_failed_title) + throwable.getMessage());
                errorDispatcher.setNextHandler(errorView);
                errorView.setNextHandler(errorMessage);
                errorDispatcher.handle(throwable);
            }
        }, this);
        weixinOrderQueryReq.setOrderId(orderId);
        RequestExecutor.getInstance().submit(weixinOrderQueryReq);
    }

    private void handlePayResult(String payResult, String methodName, String cacheKey, String extra) {
        // The stored result is removed first so it is handled only once; otherwise each onResume
        // would report it again. shopPay results sit in slot 7 and buyGoods results in slot 8.
        if (methodName.equals("shopPay")) {
            UserLocalSettings.getInstance().removeUserString(7, cacheKey);
        } else {
            UserLocalSettings.getInstance().removeUserString(8, cacheKey);
        }

        int resultStatus = PayOrderGenerator.parseResultStatus(payResult);
        String memo = PayOrderGenerator.parseMemo(payResult);
        String out_trade_no = PayOrderGenerator.parseValueFromPayResult(payResult, "out_trade_no");
        // A result without out_trade_no is reported with order id "-1".
        if (out_trade_no == null) {
            out_trade_no = "-1";
        }
        String context = PayOrderGenerator.parseValueFromPayResult(payResult, "subject");

        WeloveLog.d("TBSWebviewActivity", "resultStatus: " + resultStatus + ", memo is " + memo + ", out_trade_no is " + out_trade_no + ", context is " + context);
        // Client-side success (9000) is not reported right away; the order is first checked with
        // the server. Any other status goes straight to the page, e.g. 6001 becomes result -1 and
        // 4000 becomes -2.
        if (resultStatus == 9000) {
            QueryOrderCookie queryOrderCookie = new QueryOrderCookie();
            queryOrderCookie.setOrderId(out_trade_no);
            queryOrderCookie.setResultStatus(resultStatus);
            queryOrderCookie.setContext(context);
            queryOrderCookie.setMethodName(methodName);
            queryOrderCookie.setPayPlatformId(1);
            // The cookie must be attached before submitting, because payQueryCallback reads it
            // when the reply arrives.
            payQueryCallback.setCallbackObj(queryOrderCookie);
            // shopPay orders are checked through the shop query request and buyGoods orders
            // through the Cocos query request; both replies go to payQueryCallback.
            if (methodName.equals("shopPay")) {
                PayOrderQueryReq payOrderQueryReq = new PayOrderQueryReq(payQueryCallback, this);
                payOrderQueryReq.setOrderId(out_trade_no);
                RequestExecutor.getInstance().submit(payOrderQueryReq);
            } else {
                CocosPayOrderQueryReq payOrderQueryReq = new CocosPayOrderQueryReq(payQueryCallback, this);
                payOrderQueryReq.setOrderId(out_trade_no);
                RequestExecutor.getInstance().submit(payOrderQueryReq);
            }
        } else {
            sendPayResult(out_trade_no, methodName, resultStatus, memo, 1, context);
        }

    }

    private void sendPaySuccess(String orderId, String methodName, String context, int platform) {
        PayResult payResult = new PayResult();
        payResult.orderId = orderId;
        // 9000 is the status that sendPayCallback turns into result 1; memo is left null because
        // no errorMessage is sent on success.
        payResult.resultStatus = 9000;
        payResult.context = context;
        payResult.platform = platform;
        payResult.methodName = methodName;
        sendPayCallback(payResult);
    }

    private void sendPayResult(String orderId, String methodName, int resultStatus, String memo, int platform, String context) {
        PayResult payResult = new PayResult();
        payResult.orderId = orderId;
        payResult.resultStatus = resultStatus;
        payResult.memo = memo;
        payResult.platform = platform;
        payResult.context = context;
        payResult.methodName = methodName;
        sendPayCallback(payResult);
    }

    private void buyGoods(String paramsJson, String methodName, String context) {

        try {
            JSONObject eventJson = new JSONObject(paramsJson);
            int entryId = eventJson.optInt("goodsId");
            int platform = eventJson.optInt("platform");

            // Only platform 2 (Midas) is handled. initPayConfig must run first because
            // launchMidasPay and the order request read the fields it fills.
            if (platform == 2) {
                //米大师腾讯支付
                initPayConfig();
                launchMidasPay(entryId, methodName, context);
            }

        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }
    }

    private void initPayConfig() {
        offerId = "YOUR_MIDAS_OFFER_ID";
        // Fills offer and session fields for the current login platform. For QQ the pay token is
        // known now; for WeChat accessToken is filled later by payByWeixinToken. On any other
        // platform the fields keep their earlier values and launchMidasPay does nothing.
        if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            payPlatform = 1;
            accessToken = TPTokenStore.getInstance().getPayToken("qq");
            sessionId = "openid";
            sessionType = "kp_actoken";
            pf = TPTokenStore.getInstance().getPf("qq");
            pfkey = TPTokenStore.getInstance().getPfKey("qq");
        } else if ("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            payPlatform = 7;
            sessionId = "hy_gameid";
            sessionType = "wc_actoken";
            pf = "wechat_wx-2001-android-2011-";
            pfkey = "pfkey";
        }
    }

    private void launchMidasPay(final int entryId, final String methodName, final String context) {
        // QQ orders go straight to the server. WeChat first needs a fresh access token, so its
        // order starts from the token refresh callback.
        if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            requestMidasOrder(payPlatform, accessToken, sessionId, sessionType, pf, pfkey, String.valueOf(entryId), methodName, context);
        } else if ("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            payByWeixinToken(entryId, methodName, context);
        }
    }

    private void payByWeixinToken(final int entryId, final String methodName, final String context) {
        /**
         * 请求token
         */
        ApiClient mApiRequest = new ApiClient();
        mApiRequest.setListener(new RequestCallback() {
            @Override
            public void onRequestSucceed(BaseReceive receive, int requestCode, Object object) {
                WeixinAccessTokenReceive weixinAccessTokenReceive = (WeixinAccessTokenReceive) receive;
                // The refreshed token is stored in the shared field before the order request,
                // which reads it as its pay token.
                accessToken = weixinAccessTokenReceive.getAccessToken();
                requestMidasOrder(payPlatform, accessToken, sessionId, sessionType, pf, pfkey, String.valueOf(entryId), methodName, context);

            }

            @Override
            public void onRequestFailed(BaseReceive receive, int requestCode, Object object) {
                // Both failure paths report status 2 with 80001 passed in the platform slot.
                // Status 2 is not a mapped code, so the page gets result -3.
                ResourceUtil.showMsg("购买失败：" + ResourceUtil.getStr(R.string.game_house_alipay_error));
                sendPayResult(String.valueOf(entryId), methodName, 2, ResourceUtil.getStr(R.string.game_house_alipay_error_with_qq), 80001, context);
            }

            @Override
            public void onNetworkUnavailable(int statusCode, int requestCode, Object object) {
                ResourceUtil.showMsg("购买失败：" + ResourceUtil.getStr(R.string.game_house_alipay_error));
                sendPayResult(String.valueOf(entryId), methodName, 2, ResourceUtil.getStr(R.string.game_house_alipay_error_with_qq), 80001, context);
            }
        });
        // The stored refresh token is a hex string that is converted to bytes and decrypted. If
        // decryption returns null, the refresh is requested with a null token.
        byte[] decryptedData = EncryUtils.decrypt(EncryUtils.parseHexStr2Byte(TPTokenStore.getInstance().getRefreshToken("wechat")));
        String weixinToken = null;
        if (decryptedData != null) {
            weixinToken = new String(decryptedData);
        }
        mApiRequest.weixinRefreshToken(this, weixinToken);
    }

    private void requestMidasOrder(int payPlatform, String accessToken, String sessioinId, String sessionType, String pf, String pfkey, final String goodsId, final String methodName, final String context) {
        // Asks the server to create a Midas order for goodsId. On success the returned openId,
        // openKey, URL parameters and order id launch the SDK payment.
        MidasOrderSend send = new MidasOrderSend("/v1/midas/pay/order");

        send.setPlatform(payPlatform);
        send.setPayToken(accessToken);
        send.setSessionId(sessioinId);
        send.setSessionType(sessionType);
        send.setPf(pf);
        send.setPfkey(pfkey);
        send.setGoodsId(goodsId);

        NetworkClient.getInstance(this)
                .sendRequest(send, MidasOrderReceive.class, new NetworkClient.HttpCallback() {
                    @Override
                    public void onHttpRequestSuccess(BaseReceive receive) {
                        MidasOrderReceive orderReceive = (MidasOrderReceive) receive;
                        launchMidasGoodsPay(orderReceive.getOpenId(), orderReceive.getOpenKey(), orderReceive.getUrlParams(),
                                orderReceive.getOrderId(), goodsId, methodName, context);
                    }

                    @Override
                    public void onHttpRequestFailed(RequestInfo error) {
                        String errorMessage = ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable);
                        // A null error or code -10 keeps the network-unavailable message; any
                        // other code is shown with its tag, e.g. code 500 with tag "t" gives the
                        // request error text plus " [500 t]".
                        if (error != null && error.getCode() != -10) {
                            errorMessage = ResourceUtil.getStr(R.string.request_error) + " [" + error.getCode() + " " + error.getTag() + "]";
                        }
                        ResourceUtil.showMsg("购买失败：" + errorMessage);
                        sendPayResult(goodsId, methodName, 2, errorMessage, 80001, context);
                    }
                });

    }

    private void launchMidasGoodsPay(String openId, String openKey, String urlParam, long orderId, final String goodsId, final String methodName, final String context) {
        // The SDK is initialised once per activity instance, using the openId and openKey of the
        // first order; later orders reuse that setup.
        if (!midasInitialized) {
            initMidasSdk(openId, openKey);
            midasInitialized = true;
        }
        APMidasGoodsRequest goodsRequest = new APMidasGoodsRequest();
        goodsRequest.offerId = offerId;
        goodsRequest.openId = openId;
        goodsRequest.openKey = openKey;
        goodsRequest.sessionId = sessionId;

        goodsRequest.sessionType = sessionType;
        goodsRequest.zoneId = "1";
        goodsRequest.pf = pf;
        goodsRequest.pfKey = pfkey;
        //请使用token调起
        goodsRequest.tokenType = 1;
        //支付链接
        goodsRequest.goodsTokenUrl = urlParam;
        goodsRequest.saveValue = "1";
        goodsRequest.isCanChange = false;
        goodsRequest.extendInfo.isShowNum = false;
        //订单
        goodsRequest.reserv = "order_id=\"" + orderId + "\"&context=\"3\"&subject=\"" + context + "\"";
        if (!payChannel.equals(payChannels[0])) {
            goodsRequest.mpInfo.payChannel = payChannel;
        }

        APMidasPayAPI.setLogEnable(true);
        //设置支付环境
        APMidasPayAPI.setEnv(midasEnv);
        APMidasPayAPI.launchPay(TBSWebviewActivity.this, goodsRequest, new IAPMidasPayCallBack() {
            @Override
            public void MidasPayNeedLogin() {
                ResourceUtil.showMsg("购买失败：" + ResourceUtil.getStr(R.string.game_house_alipay_error));
                sendPayResult(goodsId, methodName, 2, ResourceUtil.getStr(R.string.game_house_alipay_error), 80009, context);
            }

            @Override
            public void MidasPayCallBack(APMidasResponse response) {
                // Wrapping payReserve1 in result={...} lets the same PayOrderGenerator parser used
                // for WeChat results read order_id and subject.
                String resultStr = "result={" + response.payReserve1 + "}";
                String orderIdStr = PayOrderGenerator.parseValueFromPayResult(resultStr, "order_id");
                String subject = PayOrderGenerator.parseValueFromPayResult(resultStr, "subject");
                int intOderId = Integer.valueOf(orderIdStr);

                // payState 0 is success, 1 is user cancel, and anything else is failure. Every
                // case reports goodsId as the id, so the page receives it under "goodId". Failures
                // use status 2, which the page sees as result -3.
                if (response.payState == 0) {
                    ResourceUtil.showMsg("购买成功");
                    sendPaySuccess(goodsId, methodName, context, 80080);
                } else if (response.payState == 1) {
                    ResourceUtil.showMsg("购买失败：" + ResourceUtil.getStr(R.string.ab_pay_user_cancel));
                    sendPayResult(goodsId, methodName, 2, ResourceUtil.getStr(R.string.ab_pay_user_cancel), 80018, context);
                } else {
                    String errMsg = ResourceUtil.getStr(R.string.game_house_alipay_error);
                    ResourceUtil.showMsg("购买失败：" + errMsg);
                    sendPayResult(goodsId, methodName, 2, errMsg, 80020, context);
                }
                APLog.i("MidasPayCallBack", "resultCode:" + response.resultCode);
                APLog.i("MidasPayCallBack", "resultMsg:" + response.resultMsg);
                APLog.i("MidasPayCallBack", "realSaveNum:" + response.realSaveNum);
                APLog.i("MidasPayCallBack", "payChannel:" + response.payChannel);
                APLog.i("MidasPayCallBack", "payState:" + response.payState);
                APLog.i("MidasPayCallBack", "provideState:" + response.provideState);
                APLog.i("MidasPayCallBack", "extendInfo:" + response.extendInfo);
                APLog.i("MidasPayCallBack", "reserv:" + resultStr);

                APLog.i("MidasPayCallBack", "orderId:" + intOderId);
                APLog.i("MidasPayCallBack", "subject:" + subject);

            }
        });
    }

    /**
     * Sets up the SDK with the offer and session fields from initPayConfig plus the server-issued
     * openId and openKey, in the same environment that launchPay uses.
     */
    private void initMidasSdk(String openId, String openKey) {
        APMidasGameRequest env = new APMidasGameRequest();
        env.offerId = offerId;
        env.openId = openId;
        env.openKey = openKey;
        env.sessionId = sessionId;
        env.sessionType = sessionType;
        env.pf = pf;
        env.pfKey = pfkey;
        APMidasPayAPI.setEnv(midasEnv);
        //打开SDK日志
        APMidasPayAPI.setLogEnable(true);
        //初始化支付环境
        APMidasPayAPI.init(TBSWebviewActivity.this, env);
    }

    private boolean isTrustedPage() {
        // No WebView, no launch URL or no current page gives false.
        if (webView == null || TextUtils.isEmpty(webUrl) || webView.getUrl() == null) {
            return false;
        }
        // Compares only the hosts of the launch URL and the current page, ignoring scheme, port
        // and path. A launch URL without a host never matches.
        String host = Uri.parse(webUrl).getHost();
        return host != null && host.equals(Uri.parse(webView.getUrl()).getHost());
    }

    private void sendToken(String context) {
        // Skipped without a reply unless the current page has the same host as the launch URL. A
        // missing access token is sent as an empty string.
        if (!isTrustedPage()) {
            return;
        }
        try {
            JSONObject callbackJson = new JSONObject();
            callbackJson.put("result", 1);
            callbackJson.put("methodName", "getToken");
            callbackJson.put("context", context);
            JSONObject dataJson = new JSONObject();
            String token = UserSpaceData.getInstance().getAccessToken();
            if (token == null) {
                token = "";
            }
            dataJson.put("token", token);
            callbackJson.put("dataJson", dataJson);
            String callback = "bridgeCallback('" + callbackJson + "')";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(callback, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        handleScriptResult(value);
                    }

                    public void handleScriptResult(String value) {

                    }
                });
            } else {
                webView.loadUrl("javascript:" + callback);
            }

        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }
    }

    private void sendPayCallback(PayResult payResult) {
        // 1 成功，-1 取消，-2 失败，-3 其他错误
        int resultStatus = -3;
        // Maps native status codes to the page's codes, following the comment above: 9000 gives 1,
        // 6001 gives -1, 4000 gives -2, and any other value, e.g. 2 or 69, gives -3.
        if (payResult.resultStatus == 9000) {
            resultStatus = 1;
        } else if (payResult.resultStatus == 6001) {
            resultStatus = -1;
        } else if (payResult.resultStatus == 4000) {
            resultStatus = -2;
        } else {
            resultStatus = -3;
        }

        try {
            JSONObject callbackJson = new JSONObject();
            callbackJson.put("result", resultStatus);
            callbackJson.put("methodName", payResult.methodName);
            // errorMessage is only added for non-success results, with an empty string instead of
            // a null memo. context is left out when null.
            if (resultStatus != 1) {
                callbackJson.put("errorMessage", payResult.memo == null ? "" : payResult.memo);
            }
            if (payResult.context != null) {
                callbackJson.put("context", payResult.context);
            }
            JSONObject dataJson = new JSONObject();
            dataJson.put("platform", payResult.platform);
            // The id goes under "orderId" for shopPay and "goodId" for buyGoods. Any other method
            // name sends only the platform.
            if (payResult.methodName.equals("shopPay")) {
                dataJson.put("orderId", payResult.orderId);
            } else if (payResult.methodName.equals("buyGoods")) {
                dataJson.put("goodId", payResult.orderId);
            }
            callbackJson.put("dataJson", dataJson);
            String callback = "bridgeCallback('" + callbackJson + "')";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(callback, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        handleScriptResult(value);
                    }

                    public void handleScriptResult(String value) {

                    }
                });
            } else {
                webView.loadUrl("javascript:" + callback);
            }
        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }
    }

    private void sendWeixinInstalled(String context) {
        try {
            JSONObject callbackJson = new JSONObject();
            callbackJson.put("result", 1);
            callbackJson.put("methodName", "isWeixinInstall");
            callbackJson.put("context", context);
            JSONObject dataJson = new JSONObject();
            // Reported as 1 or 0 rather than a boolean.
            dataJson.put("weixinInstalled", isWeixinInstalled() ? 1 : 0);
            callbackJson.put("dataJson", dataJson);
            String callback = "bridgeCallback('" + callbackJson + "')";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(callback, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        handleScriptResult(value);
                    }

                    public void handleScriptResult(String value) {

                    }
                });
            } else {
                webView.loadUrl("javascript:" + callback);
            }

        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }
    }

    private void sendNetworkParam(String context) {
        // Holds back the access token, app key, signing secret and user agent unless the current
        // page has the same host as the launch URL.
        if (!isTrustedPage()) {
            return;
        }
        try {
            JSONObject callbackJson = new JSONObject();
            callbackJson.put("result", 1);
            callbackJson.put("methodName", "getNetworkParam");
            callbackJson.put("context", context);
            JSONObject dataJson = new JSONObject();
            String token = UserSpaceData.getInstance().getAccessToken();
            if (token == null) {
                token = "";
            }
            dataJson.put("accessToken", token);
            dataJson.put("appKey", "YOUR_APP_KEY");
            dataJson.put("sigSecret", "YOUR_SIG_SECRET");
            dataJson.put("ua", AppInfo.getInstance().getUserAgent());
            callbackJson.put("dataJson", dataJson);
            String callback = "bridgeCallback('" + callbackJson + "')";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(callback, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        handleScriptResult(value);
                    }

                    public void handleScriptResult(String value) {

                    }
                });
            } else {
                webView.loadUrl("javascript:" + callback);
            }
        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }
    }

    private void shareSnapshot(String paramsJson, String context) {
        try {
            JSONObject jObject = new JSONObject(paramsJson);
            // imgUrl carries the image as a Base64 data URI. It is decoded, written to a new file
            // named from the current Date's hash, and shared by type.
            String imgUrl = jObject.optString("imgUrl");
            int shareType = jObject.optInt("shareType");

            Bitmap bitmap = base64ToBitmap(imgUrl);
            String bitmapPath = DiskUtil.getDiskDataDir(this).toString() + "/share_image_" + new Date().hashCode() + ".jpg";
            File bitmapFile = new File(bitmapPath);
            if (bitmapFile.exists()) {
                bitmapFile.delete();
            }
            BitmapUtil.saveBitmapToLocal(bitmap, bitmapPath, Bitmap.CompressFormat.JPEG);

            shareImageByType(bitmapPath, shareType, context);
        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }

    }

    /**
     * Cuts the string at an offset taken from the length of the JPEG data-URI prefix and
     * Base64-decodes the rest. BitmapFactory returns null for bytes it cannot decode.
     */
    public static Bitmap base64ToBitmap(String imgBase64Data) {
        //将字符串转换成Bitmap类型
        byte[] bytes = Base64.decode(imgBase64Data.substring("data:image/jpeg;base64,".length() - 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private void goToMarket(String paramsJson, String context) {

        try {
            JSONObject eventJson = new JSONObject(paramsJson);
            String packageName = eventJson.optString("packageName");

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                ResourceUtil.showMsg(R.string.str_settings_no_store);
            }
        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }


    }

    private void toOldLoveTree() {
        // Order matters: the old version is reported to the server and stored locally, then this
        // activity finishes and the old tree activity starts from the application context, since
        // this activity is already finishing.
        reportPlatformStatus(0);
        GameCachePrefs.getInstance().setTreeVersionStatus(0);
        this.finish();
        TreeActivity.launchActivity(AppContextHolder.getInstance().getContext());
    }

    private void reportPlatformStatus(int appPlatform) {
        ApiClient apiRequest = new ApiClient();
        // Fire-and-forget: every callback is empty, so a failed report is not retried or shown.
        apiRequest.setListener(new RequestCallback() {
            @Override
            public void onRequestSucceed(BaseReceive receive, int requestCode, Object object) {

            }

            @Override
            public void onRequestFailed(BaseReceive receive, int requestCode, Object object) {
            }

            @Override
            public void onNetworkUnavailable(int statusCode, int requestCode, Object object) {
            }
        });
        apiRequest.saveTreeVersion(appPlatform);
    }

    private void clearSignInRemind() {
        BadgeDisplayManager.getInstance().clearLoveTreeBadge();
        // Clears the badge and stores the clear time in milliseconds.
        UserLocalSettings.getInstance().setSignInRemindClearTime(System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // From API 21 (Lollipop), white-toolbar and ad pages get a transparent status bar each
        // time the activity resumes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (webType == WEB_TYPE_WHITE_TOOBAR || webType == WEB_TYPE_AD)) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        String[] shareResults = {"weibo", "wechat", "weichatFriend", "qzone"};
        for (String shareType : shareResults) {
            // Each platform's share result is loaded with tag 17, the tag the share dialogs use.
            // Result 0 is sent as 1, 2 as -1 and anything else as -2, with the stored request code
            // as context.
            WeloveShareResultManager.ShareResult shareResult = WeloveShareResultManager.getInstance().loadResult(shareType, 17);
            if (shareResult != null) {
                String context = shareResult.getRequestCode();
                sendShareResult(shareType, shareResult.getResult() == 0 ? 1 : (shareResult.getResult() == 2 ? -1 : -2), shareResult.getErrorMsg(), context);
            }
        }

        // At most one payment result is handled per resume: the shopPay slot 7 is checked first,
        // and the buyGoods slot 8 only when slot 7 is empty.
        String payResult = UserLocalSettings.getInstance().getUserString(7, "WXPAY_RESULT");
        if (payResult != null) {
            handlePayResult(payResult, "shopPay", "WXPAY_RESULT", null);
        } else {
            String payResultBuyGoods = UserLocalSettings.getInstance().getUserString(8, "WXPAY_RESULT");
            if (payResultBuyGoods != null) {
                handlePayResult(payResultBuyGoods, "buyGoods", "WXPAY_RESULT", null);
            }
        }
    }

    private void sendShareResult(String shareType, int shareResult, String errorMsg, String context) {
        JSONObject dataJson;
        try {
            dataJson = new JSONObject();
            // Platform numbers the page expects: weibo 1, wechat 2, weichatFriend 3, qzone 4. An
            // unknown type sends no sharePlatform.
            if (shareType.equals("weibo")) {
                dataJson.put("sharePlatform", 1);
            } else if (shareType.equals("wechat")) {
                dataJson.put("sharePlatform", 2);
            } else if (shareType.equals("weichatFriend")) {
                dataJson.put("sharePlatform", 3);
            } else if (shareType.equals("qzone")) {
                dataJson.put("sharePlatform", 4);
            }
            JSONObject callbackJson = new JSONObject();
            callbackJson.put("methodName", "shareWebPage");
            callbackJson.put("result", shareResult);
            if (shareResult != 1) {
                callbackJson.put("errorMessage", errorMsg == null ? "" : errorMsg);
            }
            callbackJson.put("context", context);
            callbackJson.put("dataJson", dataJson);
            String callback = "bridgeCallback('" + callbackJson + "')";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(callback, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        handleScriptResult(value);
                    }

                    public void handleScriptResult(String value) {

                    }
                });
            } else {
                webView.loadUrl("javascript:" + callback);
            }

        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The back key steps back through the WebView history first and closes the activity only
        // when there is none left. currentUrl is refreshed from the WebView after going back.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            currentUrl = webView.getOriginalUrl();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /*** 创建OptionsMenu ***/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Each web type from 0 to 3 gets its own menu. Full-screen pages (6) get none, but true is
        // still returned.
        if (webType == WEB_TYPE_WHITE_TOOBAR) {
            getMenuInflater().inflate(R.menu.ab_common_white_webview, menu);
        } else if (webType == WEB_TYPE_RED_TOOBAR) {
            getMenuInflater().inflate(R.menu.ab_common_red_webview, menu);
        } else if (webType == WEB_TYPE_AD) {
            getMenuInflater().inflate(R.menu.ab_ad_webview, menu);
        } else if (webType == WEB_TYPE_SHOP) {
            getMenuInflater().inflate(R.menu.ab_common_shop_webview, menu);
        }

        return true;
    }

    /*** tbsWebView的响应菜单 ***/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ab_common_webview_copy_url) {
            // Copies the current URL with the text-based ClipboardManager.
            ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            manager.setText(currentUrl);
            ResourceUtil.showMsg(R.string.ab_common_webview_copyed_url);
        } else if (item.getItemId() == R.id.ab_common_webview_open_url) {
            Uri uri = Uri.parse(currentUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else if (item.getItemId() == R.id.ab_common_webview_share_url) {
            // The page title is used as title and as both descriptions, with a fixed context so
            // the page can tell menu shares apart.
            showCommonShareDialog(title, title, title, currentUrl, "adShareFromMenu");
        } else if (item.getItemId() == android.R.id.home) {
            // The toolbar home item follows the same rule as the back key: history first, then
            // finish.
            if (webView.canGoBack()) {
                webView.goBack();
                currentUrl = webView.getOriginalUrl();
            } else {
                finish();
            }
        } else if (item.getItemId() == R.id.ab_common_webview_close) {
            finish();
        } else if (item.getItemId() == R.id.ab_common_webview_refresh) {
            // Refresh reloads currentUrl rather than calling reload, so it repeats the last
            // tracked navigation.
            webView.loadUrl(currentUrl);
        }

        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 122 answers the single-Uri chooser. No data means the camera was used, so the fixed
        // camera URI is returned.
        if (requestCode == 122) {
            if (resultCode == Activity.RESULT_OK) {
                if (fileChooserCallback != null) {
                    Uri result = null;
                    if (data == null) {
                        result = cameraImageUri;
                    } else {
                        Uri selectedImage = data.getData();
                        ContentResolver cr = this.getContentResolver();

                        String[] columns = {MediaStore.Images.Media.DATA};
                        // Looks up a file path for the picked image. Providers without one, such
                        // as document or cloud providers, get the picked URI passed through
                        // unchanged.
                        Cursor cur = cr.query(selectedImage, columns, null, null, null);

                        cur.moveToFirst();

                        // Get the file URI
                        int columnIndex = cur.getColumnIndex(columns[0]);
                        String imageFilePath = columnIndex < 0 ? null : cur.getString(columnIndex);
                        // 文档或云端提供者没有文件路径，直接交出选中的 uri
                        result = imageFilePath == null ? selectedImage : UriUtil.getUriForFile(this, new File(imageFilePath));
                    }
                    fileChooserCallback.onReceiveValue(result);
                    // Clearing the callback after delivering lets the next chooser call start
                    // fresh.
                    fileChooserCallback = null;
                }
            } else {
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(null);
                }
                // A cancelled picker still answers with null, so the page's file input is
                // released.
                fileChooserCallback = null;
            }
        } else if (requestCode == 123) {
            // Code 123 answers the array chooser. The data string becomes the single result, and
            // no data or an empty data string falls back to the camera URI.
            if (resultCode == Activity.RESULT_OK) {
                if (fileChooserArrayCallback != null) {
                    Uri[] results = null;
                    if (data == null) {
                        results = new Uri[]{cameraImageUri};
                    } else {
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        } else {
                            results = new Uri[]{cameraImageUri};
                        }
                    }
                    fileChooserArrayCallback.onReceiveValue(results);
                    fileChooserArrayCallback = null;
                }
            } else {
                if (fileChooserArrayCallback != null) {
                    fileChooserArrayCallback.onReceiveValue(null);
                }
                fileChooserArrayCallback = null;
            }
        }
    }


    /**
     * Holds the activity only through a WeakReference, so the WebView's listener does not keep a
     * destroyed activity alive; after collection, downloads are ignored.
     */
    static class DownloadHandler implements DownloadListener {

        private WeakReference<TBSWebviewActivity> activityRef;

        public DownloadHandler(TBSWebviewActivity activity) {
            activityRef = new WeakReference<TBSWebviewActivity>(activity);
        }

        @Override
        public void onDownloadStart(final String url, String userAgent, final String contentDisposition,
                                    String contentType, long contentLength) {
            final TBSWebviewActivity activity = activityRef.get();
            if (activity != null) {
                SimpleConfirmDialogFragment confirmDialog = new SimpleConfirmDialogFragment();
                confirmDialog.setContext(ResourceUtil.getStr(R.string.ab_common_webview_goto_others));
                confirmDialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm(Object data, int type) {
                        // On confirm, the download URL is opened with ACTION_VIEW in another app;
                        // cancelling drops it.
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onCancel(Object data, int type) {
                    }
                });
                confirmDialog.showDialog(activity.getSupportFragmentManager());
            }
        }
    }

    /********************************自定义方法********************************/

    private void createLoadingDialog() {
        // The dialog is cancelable, so the user can dismiss it while a page or share image is
        // still loading.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.str_loading)).setCancelable(true).build();
    }

    private void showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        // Creates the dialog on first use and then reuses it.
        loadingDialog.showDialog();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideDialog();
        }
    }

    public void clearWebViewResource() {
        // Runs once: the null check skips repeat calls after webView is set to null.
        if (webView != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }
}
