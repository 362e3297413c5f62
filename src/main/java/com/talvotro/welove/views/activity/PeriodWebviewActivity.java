/*
 * Hosts a web page in a WebView that is built in code and placed into a holder layout, with a
 * toolbar title and a share button, for the URL passed in the starting Intent. Page script reaches
 * the app through the object named "talvotro", whose call method takes a JSON envelope of
 * methodName, paramsJson and context and runs the matching share, pay, token or Weixin-installed
 * handler on the main thread. Every handler answers the page by running bridgeCallback with a JSON
 * string and echoes the context back, so the page can match replies to requests. File pickers keep
 * their callbacks in fields until onActivityResult completes them. Share and payment outcomes
 * stored in settings are read back in onResume and forwarded to the page.
 */
package com.talvotro.welove.views.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SharePlatformDialog;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.model.pay.QueryOrderCookie;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.pay.PayOrder;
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
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.UriUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.alipay.PayOrderGenerator;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is also the listener for its own toolbar share dialog, so choices from that dialog
 * arrive in onShareDialogItem; shares started by the page use separate anonymous listeners
 * instead.
 */
public class PeriodWebviewActivity extends ScreenLockBaseActivity implements SharePlatformDialog.ShareDialogListener {

    /**
     * Log tag passed to every WeloveLog call in this class.
     */
    private static final String TAG = "CommonWebviewActivity";

    /**
     * Intent extra keys and values that pick the page style; a missing WEB_TYPE extra falls back
     * to WEB_TYPE_SHOP, and onResume checks only the white-toolbar and ad values.
     */
    public static final String WEB_URL = "WEB_URL";
    public static final String WEB_TYPE = "WEB_TYPE";
    public static final int WEB_TYPE_WHITE_TOOBAR = 0;
    public static final int WEB_TYPE_RED_TOOBAR = 1;
    public static final int WEB_TYPE_AD = 2;
    public static final int WEB_TYPE_SHOP = 3;

    /**
     * Boolean extra key; only a true value turns on the wide viewport, and a missing extra leaves
     * the WebView default.
     */
    public static final String WIDE_VIEW_PORT = "WIDE_VIEW_PORT";

    /**
     * TITLE is the toolbar fallback title, SHARE_TITLE is the title sent with toolbar shares, and
     * CONTENT is the share description; the key for CONTENT is lowercase, unlike the other keys.
     */
    public static final String TITLE = "TITLE";
    public static final String SHARE_TITLE = "SHARE_TITLE";
    public static final String SCREEN_TYPE = "SCREEN_TYPE";
    public static final int SCREEN_TYPE_VERTICAL = 4;
    public static final int SCREEN_TYPE_HORIZONTAL = 5;
    public static final String CONTENT = "content";

    /**
     * Fallback title; replaced by the app name in onCreate when the extra is empty, and shown
     * whenever a page reports an empty title.
     */
    private String title;
    /**
     * Start URL from the Intent; toolbar shares send this URL even after the user has navigated
     * elsewhere, and isTrustedPage compares the current page's host against it.
     */
    private String webUrl;
    /**
     * Last page the app loaded or went back to; sent as the Referer header when a tenpay URL is
     * loaded.
     */
    private String currentUrl;
    private String content;
    private String shareTitle;
    private int webType;
    private boolean wideViewPort;
    /**
     * Views bound by ButterKnife in onCreate; setupToolbar uses them only when the toolbar was
     * found in the layout.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.iv_title_img1)
    ImageView ivTitleImg1;

    @BindView(R.id.rl_img)
    RelativeLayout rlImg;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.webview_holder)
    RelativeLayout webviewHolder;

    /**
     * Created on the first showLoading call and reused after that.
     */
    private SimpleProgressDialog loadingDialog;

    /**
     * Set to null in clearWebViewResource, so a second call to that method does nothing.
     */
    private WebView webView;
    /**
     * Pending callback from the older openFileChooser path; completed under request code 122 and
     * cleared after one reply.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Pending callback from onShowFileChooser; completed under request code 123 and cleared after
     * one reply.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Output file for camera captures, shared by both chooser paths; it stays null when building
     * the file or URI throws in onCreate.
     */
    private Uri cameraUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set; the method is empty here and protected, so a subclass can
        // do setup at this point.
        onInitialize();
        setContentView(R.layout.layout_period_webview);
        ButterKnife.bind(this);

        // The extra may be overridden below by a push URL or by a shop URL.
        webType = getIntent().getIntExtra(WEB_TYPE, WEB_TYPE_SHOP);
        title = getIntent().getStringExtra(TITLE);
        webUrl = getIntent().getStringExtra(WEB_URL);
        content = getIntent().getStringExtra(CONTENT);
        shareTitle = getIntent().getStringExtra(SHARE_TITLE);
        // A push opens the page stored under push_object_content, which replaces the WEB_URL
        // extra.
        if (getIntent().getBooleanExtra("isPushToPage", false)) {
            webUrl = getIntent().getStringExtra("push_object_content");
        }
        // Any URL containing "v5/shop" is treated as a shop page, whatever WEB_TYPE was sent.
        if (!WeloveStringUtil.isEmpty(webUrl)) {
            if (webUrl.contains("v5/shop")) {
                webType = WEB_TYPE_SHOP;
            }
        }
        wideViewPort =  getIntent().getBooleanExtra(WIDE_VIEW_PORT, false);

        // The toolbar is set up before the empty-title fallback below, so it shows the raw TITLE
        // extra until the page reports a title through onReceivedTitle.
        setupToolbar();

        // Navigation starts at the Intent URL, so the first tenpay load can send it as the
        // Referer.
        currentUrl = webUrl;

        if (TextUtils.isEmpty(title)) {
            title = ResourceUtil.getStr(R.string.app_name);
        }

        //create webview
        webView = new WebView(this);

        // The WebView fills the holder; clearWebViewResource later detaches it from this same
        // parent before destroying it.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.webview_holder);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(webView, params);

        // Overlay scrollbars are drawn inside the content and take no extra width.
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); //support javascript
        if (wideViewPort) {
            webSettings.setUseWideViewPort(true);
        }
        webSettings.setAppCacheEnabled(true);
        // Cache limit of 8 * 1024 * 1024 = 8,388,608 bytes, stored in the app's cache directory.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        // The camera output file sits in the external data dir; any failure is swallowed, which
        // leaves cameraUri null so camera intents get a null output extra.
        try {
            final File cameraVerifyPhotoFile = new File(DiskUtil.getExternalDataDir(PeriodWebviewActivity.this).getAbsolutePath()+ File.separator + "common_webview_upload.jpg");
            cameraUri = UriUtil.getUriForFile(PeriodWebviewActivity.this, cameraVerifyPhotoFile);
        } catch (Exception e) {
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(title)) {
                    if (tvTitle != null) {
                        tvTitle.setText(PeriodWebviewActivity.this.title);
                    }
                } else {
                    if (tvTitle != null) {
                        tvTitle.setText(title);
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (newProgress < 100) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }

            // These overloads override no public method and are called by signature on older
            // WebView versions; all three end up in the one-argument form, which ignores the
            // accept type and capture hint.
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // Builds one explicit camera intent for each app that handles image capture, each
                // writing to cameraUri, and offers them next to an image picker in a chooser; the
                // result comes back under request code 122.
                uploadCallback = uploadMsg;
                List<Intent> extraIntents = new ArrayList<>();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                for(ResolveInfo res : getPackageManager().queryIntentActivities(cameraIntent,0)){
                    String packageName = res.activityInfo.packageName;
                    Intent intent = new Intent(cameraIntent);
                    intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    intent.setPackage(packageName);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    extraIntents.add(intent);
                }
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                Intent chooserIntent = Intent.createChooser(i, ResourceUtil.getStr(R.string.activity_webview_choose_intent));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents.toArray(new Parcelable[] {}));
                startActivityForResult(chooserIntent, 122);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A new request replaces any pending one, so the old callback is answered with
                // null first; otherwise the page would keep waiting on its earlier picker.
                if (PeriodWebviewActivity.this.filePathCallback != null) {
                    PeriodWebviewActivity.this.filePathCallback.onReceiveValue(null);
                }
                // Same camera and gallery choices as openFileChooser, but the result comes back
                // under request code 123 and is handed over as a Uri array.
                PeriodWebviewActivity.this.filePathCallback = filePathCallback;
                List<Intent> extraIntents = new ArrayList<>();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                for(ResolveInfo res : getPackageManager().queryIntentActivities(cameraIntent,0)){
                    String packageName = res.activityInfo.packageName;
                    Intent intent = new Intent(cameraIntent);
                    intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    intent.setPackage(packageName);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                    extraIntents.add(intent);
                }
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                Intent chooser = new Intent(Intent.ACTION_CHOOSER);
                chooser.putExtra(Intent.EXTRA_INTENT, i);
                chooser.putExtra(Intent.EXTRA_TITLE, ResourceUtil.getStr(R.string.activity_webview_choose_intent));
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents.toArray(new Parcelable[]{}));
                startActivityForResult(chooser, 123);
                // Returning true tells the WebView the app owns the chooser and will call
                // filePathCallback itself.
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                SimplePromptDialogFragment fragment = new SimplePromptDialogFragment();
                fragment.setContext(message);
                fragment.setListener(new SimplePromptDialogFragment.PromptListener() {
                    @Override
                    public void onConfirm(Object context, int tag) {
                        // The only button completes the alert; cancel and confirm both release a
                        // blocked alert call.
                        result.cancel();
                    }
                });
                fragment.showDialog(getSupportFragmentManager());
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                SimpleConfirmDialogFragment fragment = new SimpleConfirmDialogFragment();
                fragment.setContext(message);
                fragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm(Object context, int tag) {
                        result.confirm();
                    }

                    @Override
                    public void onCancel(Object context, int tag) {
                        result.cancel();
                    }
                });
                fragment.showDialog(getSupportFragmentManager());
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message,
                                            final JsResult result) {
                // The loading dialog is dismissed before the leave prompt is shown, so the prompt
                // is not left under a progress dialog while the page waits.
                hideLoading();
                SimpleConfirmDialogFragment fragment = new SimpleConfirmDialogFragment();
                fragment.setTitle(ResourceUtil.getStr(R.string.str_webview_leave_title));
                fragment.setContext(ResourceUtil.getStr(R.string.str_webview_leave_message));
                fragment.setOkText(ResourceUtil.getStr(R.string.str_webview_leave_confirm));
                fragment.setCancelText(ResourceUtil.getStr(R.string.str_webview_leave_cancel));
                fragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm(Object context, int tag) {
                        // Confirm lets the page unload; cancel keeps the user on the page.
                        result.confirm();
                    }

                    @Override
                    public void onCancel(Object context, int tag) {
                        result.cancel();
                    }
                });
                fragment.showDialog(getSupportFragmentManager());
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("weixin://")) {
                    if (isWeixinInstalled()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        ResourceUtil.showMsg(R.string.share_v2_wechat_uninstalled);
                    }
                } else if (url.startsWith("https://wx.tenpay.com/")) {
                    if (isWeixinInstalled()) {
                        HashMap<String, String> extraHeaders = new HashMap<>();
                        // The Referer is the page the user was on before this navigation, taken
                        // from currentUrl.
                        extraHeaders.put("Referer", currentUrl);
                        webView.loadUrl(url, extraHeaders);
                    } else {
                        ResourceUtil.showMsg(R.string.share_v2_wechat_uninstalled);
                    }
                } else {
                    // The prefix test matches both http and https.
                    if (url.startsWith("http")) {
                        currentUrl = url;
                        webView.loadUrl(url);
                    } else {
                        try {
                            // For app schemes the system picks a handler and this activity closes;
                            // when no app can take the URL, the exception is logged and the page
                            // stays.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            finish();
                        } catch (Exception e) {
                            WeloveLog.e(TAG, "", e);
                        }
                    }
                }
                return true;
            }
        });

        // The listener holds the activity weakly, so a download callback after the activity has
        // gone does nothing.
        webView.setDownloadListener(new DownloadHandler(this));

        // The page reaches the bridge as window.talvotro; call is the only method page script can
        // invoke.
        webView.addJavascriptInterface(new JsBridge(), "talvotro");

        // The first load happens after both clients, the download listener and the bridge are in
        // place, so even the first page gets them.
        webView.loadUrl(webUrl);

        // Request code 4 is the one onRequestPermissionsResult checks to show the
        // missing-permission dialog.
        PermissionManager.checkPermissions(new String[]{Manifest.permission.CAMERA}, 4, this);
    }

    /**
     * Lets other code change the URL later used as the tenpay Referer.
     */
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
    public void onShareDialogItem(int shareType, Object data) {
        switch (shareType) {
            case 1:
                ShareManager.getInstance().shareWebpageToWechat(webUrl, getShareIconBitmap(), shareTitle, content, "100", 23, Bitmap.CompressFormat.JPEG);
                break;

            case 2:
                ShareManager.getInstance().shareWebpageToWechatFriend(webUrl, getShareIconBitmap(), shareTitle, content, "200", 23, Bitmap.CompressFormat.JPEG);
                break;

            case 3:
                StringBuilder text = new StringBuilder();

                // Weibo text takes at most 100 characters of content plus a suffix; for example,
                // 150 characters give the first 100 plus the suffix, 80 characters are used whole,
                // and null content adds nothing.
                if (content != null && content.length() > 100) {
                    text.append(content.substring(0, 100)).append(ResourceUtil.getStr(R.string.group_share_middle_suffix));
                }else if (content != null) {
                    text.append(content);
                }

                // Builds 《title》, the text, the start URL with "&platform=weibo" appended as is, a
                // space, and a closing suffix, all in one string.
                StringBuilder shareText = new StringBuilder().append("《")
                        .append(shareTitle)
                        .append("》").append(text).append(webUrl).append("&platform=weibo")
                        .append(" ").append(ResourceUtil.getStr(R.string.group_share_behind_suffix));

                ShareManager.getInstance().shareWebToWeibo(PeriodWebviewActivity.this, shareText.toString(), null, null, R.drawable.icon_chat_group_share, null, "400", 23);
                break;

            case 4:
                ShareManager.getInstance().shareWebToQzone(PeriodWebviewActivity.this, shareTitle, content, webUrl, "https://img.example/static/images/share/sweet/logo.png", "300", 23);
                break;
            case 5:
                ShareManager.getInstance().shareWebToQQ(PeriodWebviewActivity.this, shareTitle, content, webUrl, "https://img.example/static/images/share/sweet/logo.png", "500", 23);
                break;

            default:
                break;
        }
    }

    /**
     * Decodes the share icon from resources again on every call, so each share gets a new Bitmap.
     */
    private Bitmap getShareIconBitmap() {
        Bitmap shareIconBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                                    R.drawable.icon_chat_group_share);
        return shareIconBitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the WebView after the base class has run its own destroy steps.
        clearWebViewResource();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 4, the camera request from onCreate, is handled here; any denied
        // permission leads to the missing-permission dialog, and other codes go to the base class.
        if (requestCode == 4) {
            if (!PermissionManager.hasAllPermissionsGranted(grantResults)) {
                PermissionManager.showMissingPermissionDialog(permissions, this);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first moves through the WebView history, and the activity closes only when there is
        // no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            // Keeps currentUrl in step with back navigation so later tenpay loads send a matching
            // Referer.
            currentUrl = webView.getOriginalUrl();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 122) {
            if (resultCode == RESULT_OK) {
                Uri uri = null;
                if (uploadCallback == null) {
                    return;
                }
                // No returned data means the camera app saved into cameraUri rather than returning
                // a picked item.
                if (intent == null || intent.getData() == null) {
                    uri = cameraUri;
                } else {
                    Uri data = intent.getData();
                    ContentResolver resolver = getContentResolver();
                    // Asks the content provider for a file path in the DATA column and wraps it
                    // with UriUtil; when the column is missing the path stays null.
                    final String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = resolver.query(data,filePathColumn, null, null,null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String imgPath = columnIndex < 0 ? null : cursor.getString(columnIndex);
                    // 文档或云端提供者没有文件路径，直接交出选中的 uri
                    uri = imgPath == null ? data : UriUtil.getUriForFile(PeriodWebviewActivity.this, new File(imgPath));
                }
                uploadCallback.onReceiveValue(uri);
                uploadCallback = null;
            } else {
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                }
                uploadCallback = null;
            }
        } else if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                Uri[] uris = null;
                if (filePathCallback == null) {
                    return;
                }
                // For request 123 a null intent or a missing data string also means a camera
                // capture into cameraUri; otherwise the picked item's URI string is parsed.
                if (intent == null) {
                    uris = new Uri[]{cameraUri};
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        uris = new Uri[]{Uri.parse(dataString)};
                    } else {
                        uris = new Uri[]{cameraUri};
                    }
                }
                // The page always gets a one-element array on success, even when cameraUri is
                // null.
                filePathCallback.onReceiveValue(uris);
                filePathCallback = null;
            } else {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = null;
            }
        }
    }

    /**
     * Empty hook run at the start of onCreate, before the layout is set.
     */
    protected void onInitialize(){

    }

    /**
     * Does nothing when the layout has no toolbar; otherwise sets the title, wires the back area
     * to onBackPressed, and makes the image area open a share dialog of type 11 whose picks reach
     * onShareDialogItem.
     */
    private void setupToolbar() {
        if (toolbar != null) {
            tvTitle.setText(title);
            rlBack.setOnClickListener(v -> onBackClicked(v));

            ivTitleImg1.setImageResource(R.drawable.period_web_share);
            rlImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharePlatformDialog sharePlatformDialog = new SharePlatformDialog();
                    sharePlatformDialog.setListener(PeriodWebviewActivity.this);
                    sharePlatformDialog.setShareType(11);
                    sharePlatformDialog.show(getSupportFragmentManager(), "");
                }
            });
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Handles the bridge's shareWebPage call; weiboDesc falls back to tencentDesc when absent, and
     * an empty imageUrl picks the link share while any other value picks the image share.
     * callbackId is the bridge context, passed on as the share request code so onResume can return
     * it with the result; parse errors are logged and the page gets no reply.
     */
    private void shareWebPage(String params, final String callbackId) {
        try {
            JSONObject p = new JSONObject(params);
            final String title = p.optString("title");
            String tencentDesc = p.optString("tencentDesc");
            String weiboDesc = p.optString("weiboDesc", tencentDesc);
            final String url = p.optString("webPageUrl");
            final String imageUrl = p.optString("imageUrl");

            if (TextUtils.isEmpty(imageUrl)) {
                shareLink(title, tencentDesc, weiboDesc, url, callbackId);
            } else {
                shareImage(title, tencentDesc, weiboDesc, url, imageUrl, callbackId);
            }
        } catch (Exception e) {
            WeloveLog.e(TAG, "", e);
        }
    }

    /**
     * Shows a share dialog of type 7 for a link. Weixin session and timeline shares use the
     * bundled logo as thumbnail, Weibo gets text plus a saved copy of that logo, and Qzone gets a
     * fixed icon URL. The 17 passed to ShareManager is the same number onResume uses to load
     * results, which is how the page later hears about these shares.
     */
    private void shareLink(final String title, final String desc, final String text, final String url, final String callbackId) {
        SharePlatformDialog sharePlatformDialog = new SharePlatformDialog();
        sharePlatformDialog.setShareType(7);
        sharePlatformDialog.setListener(new SharePlatformDialog.ShareDialogListener() {
            @Override
            public void onShareDialogItem(int shareType, Object context) {
                switch (shareType) {
                    case 1:
                    {
                        Bitmap thumb = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.sweet_logo_relation)).getBitmap();
                        ShareManager.getInstance().shareWebpageToWechat(url, thumb, title, desc, callbackId, 17, Bitmap.CompressFormat.JPEG);
                    }
                        break;

                    case 2:
                    {
                        Bitmap thumb = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.sweet_logo_relation)).getBitmap();
                        ShareManager.getInstance().shareWebpageToWechatFriend(url, thumb, title, desc, callbackId, 17, Bitmap.CompressFormat.JPEG);
                    }
                        break;

                    case 3:
                    {
                        Bitmap thumb = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.sweet_logo_relation)).getBitmap();
                        // Any old icon file is deleted before saving, so the Weibo share always
                        // reads the freshly written image.
                        String bitmapIconLocalPath = DiskUtil.getDiskDataDir(PeriodWebviewActivity.this).toString() + "/commonShareIcon.jpg";
                        File bitmapFile = new File(bitmapIconLocalPath);
                        if (bitmapFile.exists()) {
                            bitmapFile.delete();
                        }
                        BitmapUtil.saveBitmapToLocal(thumb, bitmapIconLocalPath, Bitmap.CompressFormat.JPEG);
                        // Weibo text is the app name between two # marks, then the text and the
                        // URL with no separator; for text "hi" and URL "u" the tail is "hiu".
                        String text1 = "#" + ResourceUtil.getStr(R.string.app_name) + "#" + text + url;
                        ShareManager.getInstance().shareTextToWeibo(PeriodWebviewActivity.this, text1, bitmapIconLocalPath, callbackId, 17);
                    }
                        break;

                    case 4:
                    {
                        ShareManager.getInstance().shareWebToQzone(PeriodWebviewActivity.this, title, desc, url, "http://img.example/static/images/icon.ico", callbackId, 17);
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
     * Shows a share dialog of type 6 for a share with an image. Weixin shares download the image
     * first and fall back to the bundled logo if the download fails; Weibo and Qzone receive the
     * image URL directly.
     */
    private void shareImage(final String title, final String desc, final String text, final String url, final String imageUrl, final String callbackId) {
        SharePlatformDialog sharePlatformDialog = new SharePlatformDialog();
        sharePlatformDialog.setShareType(6);
        sharePlatformDialog.setListener(new SharePlatformDialog.ShareDialogListener() {
            @Override
            public void onShareDialogItem(int shareType, Object context) {
                switch (shareType) {
                    case 1:
                    {
                        // The loading dialog covers the download and is dismissed in both
                        // callbacks before the share starts.
                        showLoading();
                        NetworkClient.getInstance(PeriodWebviewActivity.this).loadImageWithTag(imageUrl, new NetworkClient.BitmapCallback() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                hideLoading();
                                ShareManager.getInstance().shareWebpageToWechat(url, bitmap, title, desc, callbackId, 17, Bitmap.CompressFormat.JPEG);
                            }

                            @Override
                            public void onFailure() {
                                hideLoading();
                                Bitmap thumb = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.sweet_logo_relation)).getBitmap();
                                ShareManager.getInstance().shareWebpageToWechat(url, thumb, title, desc, callbackId, 17, Bitmap.CompressFormat.JPEG);
                            }
                        }, "common_share_tag");
                    }
                        break;

                    case 2:
                    {
                        showLoading();
                        NetworkClient.getInstance(PeriodWebviewActivity.this).loadImageWithTag(imageUrl, new NetworkClient.BitmapCallback() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                hideLoading();
                                ShareManager.getInstance().shareWebpageToWechatFriend(url, bitmap, title, desc, callbackId, 17, Bitmap.CompressFormat.JPEG);
                            }

                            @Override
                            public void onFailure() {
                                hideLoading();
                                Bitmap thumb = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.sweet_logo_relation)).getBitmap();
                                ShareManager.getInstance().shareWebpageToWechatFriend(url, thumb, title, desc, callbackId, 17, Bitmap.CompressFormat.JPEG);
                            }
                        }, "common_share_tag");
                    }
                        break;

                    case 3:
                    {
                        String text1 = "#" + ResourceUtil.getStr(R.string.app_name) + "#" + text + url;
                        ShareManager.getInstance().shareTextToWeibo(PeriodWebviewActivity.this, text1, imageUrl, callbackId, 17);
                    }
                        break;

                    case 4:
                    {
                        ShareManager.getInstance().shareWebToQzone(PeriodWebviewActivity.this, title, desc, url, imageUrl, callbackId, 17);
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
     * Handles the bridge's shopPay call; only platform 1 starts a Weixin payment, and any other
     * platform value or a parse error ends without a reply to the page.
     */
    private void shopPay(String params, final String callbackId) {
        try {
            JSONObject p = new JSONObject(params);
            int platform = p.optInt("platform");
            final String orderId = p.optString("orderId");
            if (platform == 1) {
                if (isWeixinInstalled()) {
                    startWeixinPay(orderId, callbackId);
                } else {
                    ResourceUtil.showMsg(R.string.share_v2_wechat_uninstalled);
                }
            }

        } catch (Exception e) {
            WeloveLog.e(TAG, "", e);
        }
    }

//    destroy
    public void clearWebViewResource() {
        // Detaches the WebView from its holder before clearing and destroying it; since the field
        // is then null, later calls here are no-ops.
        if (webView != null){
            webView.removeAllViews();
            ((ViewGroup)webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView =null;
        }
    }
    /**
     * Scans every installed package for the Weixin package name and gives false when the list is
     * null or has no match.
     */
    private boolean isWeixinInstalled() {
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
        if (packs != null){
            for(int i=0;i<packs.size();i++){
                PackageInfo p = packs.get(i);
                if(p.packageName.equals("com.tencent.mm")){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each call carries methodName, paramsJson and context; unknown method names are ignored
     * without a reply, and context is passed on so each reply can carry it back.
     */
    private class JsBridge {

        @JavascriptInterface
        public void call(String arg) {
            try {
                JSONObject p = new JSONObject(arg);
                final String methodName = p.optString("methodName");
                final String paramsJson = p.optString("paramsJson");
                final String context = p.optString("context");

                if ("shareWebPage".equals(methodName)) {
                    // 桥在 WebView 自己的线程上被调用；分享和支付要显示对话框和提示，回到主线程执行
                    runOnUiThread(() -> shareWebPage(paramsJson, context));
                } else if ("shopPay".equals(methodName)) {
                    runOnUiThread(() -> shopPay(paramsJson, context));
                } else if ("getToken".equals(methodName)) {
                    // getToken and isWeixinInstall are posted to the main looper's queue, which
                    // also moves their replies to the main thread, as the Chinese comment above
                    // explains for sharing and paying.
                    Handler mainHandler = new Handler(getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            sendTokenCallback(context);
                        }
                    };
                    mainHandler.post(myRunnable);
                } else if ("isWeixinInstall".equals(methodName)) {
                    Handler mainHandler = new Handler(getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            sendWeixinInstalledCallback(context);
                        }
                    };
                    mainHandler.post(myRunnable);
                }
            } catch (Exception e) {
                WeloveLog.e(TAG, "", e);
            }
        }
    }
    /* 微信支付*/
    private void startWeixinPay(final String orderId, final String callbackId) {
        // Asks the app server for Weixin prepay data for the order, then builds a PayReq from the
        // response and hands it to the Weixin SDK. The payment result is not handled here;
        // onResume later picks up a stored WXPAY_RESULT string and passes it to
        // handleAlipayResult.
        PayWeixinReq request = new PayWeixinReq(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                onWeixinResult((PayWeixinResult) result);
            }

            public void onWeixinResult(PayWeixinResult result) {
                final IWXAPI api = WXAPIFactory.createWXAPI(PeriodWebviewActivity.this, "YOUR_WECHAT_APP_ID");

                PayReq weixinReq = new PayReq();
                weixinReq.appId = "YOUR_WECHAT_APP_ID";
                weixinReq.partnerId = result.getPartnerid();
                weixinReq.prepayId = result.getPrepayid();
                weixinReq.nonceStr = result.getNoncestr();
                // PayReq takes the timestamp as a string, so the numeric value is converted.
                weixinReq.timeStamp = String.valueOf(result.getTimestamp());
                weixinReq.packageValue = result.getSignPackage();
                weixinReq.sign = result.getSign();
                // extData packs the order id, the value 7 as context, and callbackId under
                // subject; handleAlipayResult reads a field named subject from stored result
                // strings as the page context.
                weixinReq.extData = "result={order_id=\"" + result.getOrderId() + "\"" + "&context=\"" + 7 + "\"&subject" + "=\"" + callbackId + "\"}";
                api.sendReq(weixinReq);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // A request failure is reported to the page with status 1, which sendPayCallback
                // turns into result -3 with the network-error text.
                notifyPayResult(orderId, 1, ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable), 1, callbackId);
                // The error then goes through a chain: the account handler first, then a toast
                // with the failure title and the exception message.
                ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                AccountErrorHandler acctErrorHandler = new AccountErrorHandler(PeriodWebviewActivity.this);
                ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.ab_pay_failed_title) + t.getMessage());
                errorDispatcher.addHandler(acctErrorHandler);
                acctErrorHandler.setNext(toastErrorHandler);
                errorDispatcher.dispatch(t);
            }
        }, this);

        request.setOrderId(orderId);
        RequestExecutor.getInstance().submit(request);

    }

//    处理支付结果
    private void handleAlipayResult(String resultString, String resultType, String context) {
        // Removes the stored result before handling it, so each stored string is handled by only
        // one onResume. Status, memo, out_trade_no and subject are parsed from the string, and a
        // missing order id becomes "-1".
        UserLocalSettings.getInstance().removeUserString(7, resultType);
        int resultStatus = PayOrderGenerator.parseResultStatus(resultString);
        String payResultMsg = PayOrderGenerator.parseMemo(resultString);
        String orderId = PayOrderGenerator.parseValueFromPayResult(resultString, "out_trade_no");
        if (orderId == null) {
            orderId = "-1";
        }
        String resultContext = PayOrderGenerator.parseValueFromPayResult(resultString, "subject");
        // For ALIPAY_RESULT the passed context replaces the parsed subject; onResume passes null,
        // so those replies carry no context key.
        if (resultType.equals("ALIPAY_RESULT")) {
            resultContext = context;
        }
        WeloveLog.d(TAG, "resultStatus: " + resultStatus + ", memo is " + payResultMsg + ", out_trade_no is " + orderId + ", context is " + resultContext);


        // Status 9000 is checked against the server before success is reported; the cookie is
        // stored on the shared payQueryCallback and read back when the query returns. Any other
        // status goes straight to the page.
        if (resultStatus == 9000) {
            QueryOrderCookie cookie = new QueryOrderCookie();
            cookie.setOrderId(orderId);
            cookie.setResultStatus(resultStatus);
            cookie.setContext(resultContext);
            // Platform id 0 marks ALIPAY_RESULT and 1 marks any other result type; it reaches the
            // page as dataJson.platform.
            cookie.setPayPlatformId(resultType.equals("ALIPAY_RESULT") ? 0 : 1);
            payQueryCallback.setCallbackObj(cookie);

            PayOrderQueryReq query = new PayOrderQueryReq(payQueryCallback, this);
            query.setOrderId(orderId);
            RequestExecutor.getInstance().submit(query);
        } else {
            notifyPayResult(orderId, resultStatus, payResultMsg, resultType.equals("ALIPAY_RESULT") ? 0 : 1, resultContext);
        }
    }

    /**
     * Reports success by sending status 9000, which sendPayCallback turns into result 1; PayOrder
     * fields are reused here, with title holding the order id, payUrl the context and version the
     * platform id.
     */
    private void notifyPaySuccess(String orderId, String resultContext, int payPlatformId) {
        PayOrder order = new PayOrder();
        order.title = orderId;
        order.status = 9000;
        order.payUrl = resultContext;
        order.version = payPlatformId;
        sendPayCallback(order);
    }

    /**
     * Same field reuse as notifyPaySuccess, plus orderNo holding the message that becomes
     * errorMessage whenever the result is not 1.
     */
    private void notifyPayResult(String orderId, int resultStatus, String payResultMsg, int payPlatformId, String resultContext) {
        PayOrder order = new PayOrder();
        order.title = orderId;
        order.status = resultStatus;
        order.orderNo = payResultMsg;
        order.version = payPlatformId;
        order.payUrl = resultContext;
        sendPayCallback(order);
    }

    /**
     * Shared query subscriber; the cookie set by handleAlipayResult is its only link to the order
     * being checked.
     */
    ApiSubscriber payQueryCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object result) {
            onQueryResult((PayOrderQueryResult) result);
        }

        public void onQueryResult(PayOrderQueryResult result) {
            QueryOrderCookie cookie = (QueryOrderCookie) payQueryCallback.getCallbackObj();
            String orderId = cookie.getOrderId();
            int resultStatus = cookie.getResultStatus();
            String resultContext = cookie.getContext();
            int payPlatformId = cookie.getPayPlatformId();
            WeloveLog.d(TAG, "resultStatus:" + resultStatus +
                    " context:" + resultContext +
                    " payPlatformId:" + payPlatformId +
                    " orderId:" + orderId);
            // Server status 2 means the order is done and success is sent; otherwise a local 9000
            // reports status 69 with a try-later message, which sendPayCallback sends as result
            // -3.
            if (result.getStatus() == 2) {
                notifyPaySuccess(orderId, resultContext, payPlatformId);
            } else {
                if (resultStatus == 9000) {
                    WeloveLog.d(TAG, "onRequestSucceed, query order error, Alipay succeed, but acme server haven't done yet");
                    notifyPayResult(orderId, 69, ResourceUtil.getStr(R.string.order_increase_later), payPlatformId, resultContext);
                } else {
                    WeloveLog.d(TAG, "onRequestSucceed, query order error, call buyGoodsError : status is " + result.getStatus() + ", context is " + resultContext);
                    notifyPayResult(orderId, 2, ResourceUtil.getStr(R.string.game_house_alipay_error), payPlatformId, resultContext);
                }
            }
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            // Same error chain as in startWeixinPay, but the page gets no bridge reply on this
            // path.
            ErrorDispatcher errorDispatcher = new ErrorDispatcher();
            AccountErrorHandler acctErrorHandler = new AccountErrorHandler(PeriodWebviewActivity.this);
            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.ab_pay_failed_title) + t.getMessage());
            errorDispatcher.addHandler(acctErrorHandler);
            acctErrorHandler.setNext(toastErrorHandler);
            errorDispatcher.dispatch(t);
        }
    };

    /**
     * Maps PayOrder status to the page result: 9000 gives 1, 6001 gives -1, 4000 gives -2 and any
     * other value gives -3, so status 69 arrives as -3. The reply has methodName shopPay,
     * errorMessage only when the result is not 1, context only when payUrl is set, and dataJson
     * with platform and orderId.
     */
    private void sendPayCallback(PayOrder order) {
        int result = -3;

        if (order.status == 9000) {
            result = 1;
        } else if (order.status == 6001) {
            result = -1;
        } else if (order.status == 4000) {
            result = -2;
        } else {
            result = -3;
        }

        try {
            JSONObject p = new JSONObject();
            p.put("result", result);
            p.put("methodName", "shopPay");
            if (result != 1) {
                String errorMessage = "";
                if (order.orderNo != null) {
                    errorMessage = order.orderNo;
                }
                p.put("errorMessage", errorMessage);
            }
            if (order.payUrl != null) {
                p.put("context", order.payUrl);
            }

            JSONObject dataJson = new JSONObject();
            dataJson.put("platform", order.version);
            dataJson.put("orderId", order.title);

            p.put("dataJson", dataJson);

            // The JSON text is placed inside single quotes, so the page receives it as one string
            // argument.
            String callback = "bridgeCallback('" + p + "')";
            // KitKat and later run the script directly and ignore its return value; earlier
            // versions load it as a javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(callback, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            } else {
                webView.loadUrl("javascript:" + callback);
            }
        } catch (Exception e) {
            WeloveLog.e(TAG, "", e);
        }
    }

    /**
     * Returns true only when the start URL and the page now shown have the same host, for example
     * when both are on one site; a page on another host, a URL with no host, or a missing URL or
     * WebView all give false.
     */
    private boolean isTrustedPage() {
        if (webView == null || TextUtils.isEmpty(webUrl) || webView.getUrl() == null) {
            return false;
        }
        String host = Uri.parse(webUrl).getHost();
        return host != null && host.equals(Uri.parse(webView.getUrl()).getHost());
    }

    /**
     * Sends the access token only while isTrustedPage holds; otherwise the page gets no reply, and
     * a null token is sent as an empty string.
     */
    private void sendTokenCallback(final String callbackId) {
        if (!isTrustedPage()) {
            return;
        }
        try {
            JSONObject p = new JSONObject();
            p.put("result", 1);
            p.put("methodName", "getToken");
            p.put("context", callbackId);
            JSONObject dataJson = new JSONObject();
            String token = UserSpaceData.getInstance().getAccessToken();
            dataJson.put("token", token==null?"":token);
            p.put("dataJson", dataJson);
            String callback = "bridgeCallback('" + p + "')";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(callback, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            } else {
                webView.loadUrl("javascript:" + callback);
            }
        } catch (Exception e) {
            WeloveLog.e(TAG, "", e);
        }
    }

    /**
     * Replies with weixinInstalled set to 1 or 0 and always with result 1.
     */
    private void sendWeixinInstalledCallback(final String callbackId) {
        try {
            JSONObject p = new JSONObject();
            p.put("result", 1);
            p.put("methodName", "isWeixinInstall");
            p.put("context", callbackId);
            JSONObject dataJson = new JSONObject();
            boolean isWeixinInstalled = isWeixinInstalled();
            dataJson.put("weixinInstalled", isWeixinInstalled?1:0);
            p.put("dataJson", dataJson);
            String callback = "bridgeCallback('" + p + "')";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(callback, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            } else {
                webView.loadUrl("javascript:" + callback);
            }
        } catch (Exception e) {
            WeloveLog.e(TAG, "", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (webType == WEB_TYPE_WHITE_TOOBAR || webType == WEB_TYPE_AD) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }

        String[] shareTypes = {
                "weibo",
                "wechat",
                "weichatFriend",
                "qzone"
        };

        for (String shareType : shareTypes) {
            // Loads each platform's stored result under 17, the number the page-started shares
            // pass to ShareManager.
            WeloveShareResultManager.ShareResult shareResult = WeloveShareResultManager.getInstance().loadResult(shareType, 17);
            if (shareResult != null) {
                String requestCode = shareResult.getRequestCode();
                // Result 0 becomes 1, result 2 becomes -1, and any other value becomes -2.
                int shareStatus = shareResult.getResult() == 0 ? 1 : shareResult.getResult() == 2 ? -1 : -2;
                sendShareResult(shareType, shareStatus, shareResult.getErrorMsg(), requestCode);
            }
        }

        // The stored Weixin payment result is handled before the Alipay one; each is removed from
        // settings inside handleAlipayResult.
        String wechatResult = UserLocalSettings.getInstance().getUserString(7, "WXPAY_RESULT");
        if (wechatResult != null) {
            handleAlipayResult(wechatResult, "WXPAY_RESULT", null);
        }

        String alipayResult = UserLocalSettings.getInstance().getUserString(7, "ALIPAY_RESULT");
        if (alipayResult != null) {
            handleAlipayResult(alipayResult, "ALIPAY_RESULT", null);
        }
    }

    /**
     * Platform names map to codes: weibo 1, wechat 2, weichatFriend 3 and qzone 4; an unknown name
     * leaves dataJson empty. errorMessage is sent only when the result is not 1, with null sent as
     * an empty string.
     */
    private void sendShareResult(final String sharePlatform, int result, String errorMsg, String context) {
        try {
            JSONObject p = new JSONObject();
            if (sharePlatform.equals("weibo")) {
                p.put("sharePlatform", 1);
            } else if (sharePlatform.equals("wechat")) {
                p.put("sharePlatform", 2);
            } else if (sharePlatform.equals("weichatFriend")) {
                p.put("sharePlatform", 3);
            } else if (sharePlatform.equals("qzone")) {
                p.put("sharePlatform", 4);
            }

            JSONObject sendJson = new JSONObject();
            sendJson.put("methodName", "shareWebPage");
            sendJson.put("result", result);
            if (result != 1) {
                sendJson.put("errorMessage", errorMsg==null?"":errorMsg);
            }
            sendJson.put("context", context);
            sendJson.put("dataJson", p);
            String callback = "bridgeCallback('" + sendJson + "')";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(callback, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            } else {
                webView.loadUrl("javascript:" + callback);
            }
        } catch (Exception e) {
            WeloveLog.e(TAG, "", e);
        }
    }

    /**
     * Downloads are not fetched in the app: after the user confirms, the URL is opened with
     * ACTION_VIEW so another app can take it.
     */
    static class DownloadHandler implements DownloadListener {
        private WeakReference<PeriodWebviewActivity> activityRef;

        public DownloadHandler(PeriodWebviewActivity activity) {
            this.activityRef = new WeakReference<PeriodWebviewActivity>(activity);
        }

        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            final PeriodWebviewActivity activity = activityRef.get();
            // When the activity has already been collected, the download request is ignored.
            if (activity != null) {
                SimpleConfirmDialogFragment confirmDialogFragment = new SimpleConfirmDialogFragment();
                confirmDialogFragment.setContext(ResourceUtil.getStr(R.string.ab_common_webview_goto_others));
                confirmDialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm(Object context, int tag) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onCancel(Object context, int tag) {

                    }
                });
                confirmDialogFragment.showDialog(activity.getSupportFragmentManager());
            }
        }
    }

    private void createLoadingDialog() {
        // The dialog can be cancelled by the user, which dismisses it without stopping the page
        // load.
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.str_loading))
                .setCancelable(true)
                .build();
    }

    /**
     * Creates the dialog on first use and shows it on every call, so repeated progress updates all
     * reach the same dialog.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }

        loadingDialog.show();

    }

    private void hideLoading() {
        // Called from progress updates, the unload prompt and download callbacks, possibly before
        // any show, so a dialog that was never created is skipped.
        if (loadingDialog!=null) {
            loadingDialog.dismiss();
        }
    }
}
