/*
 * Shows a web page in a WebView made at runtime and gives the page a JavaScript bridge for
 * sharing, paying, reward ads, opening screens and reading tokens or settings. onCreate reads the
 * intent extras and the URL to pick a display type, then sets up the chrome client (file picking,
 * JS dialogs), the navigation client and the download listener before it loads the start URL. Each
 * bridge command arrives as JSON and is handled on the main thread. Most replies go back through
 * the page's bridgeCallback function as one JSON string. Share and WeChat pay outcomes that come
 * back later are read in onResume and sent through that same callback.
 */
package com.talvotro.welove.views.activity;

import android.annotation.SuppressLint;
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.comm.APLog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.cover2.GameCachePrefs;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.dialog.SharePlatformDialog;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.games.ads.AdResultListener;
import com.talvotro.welove.games.ads.RateLimitedDispatcher;
import com.talvotro.welove.games.ads.gdt.GdtRewardVideoAdPlayer;
import com.talvotro.welove.games.ad.mediation.TtMediationAdProvider;
import com.talvotro.welove.games.ads.tt.TTRewardVideoAdPlayer;
import com.talvotro.welove.games.common.Cocos2dxGameBaseActivity;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.model.pay.QueryOrderCookie;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.receive.WeixinAccessTokenReceive;
import com.talvotro.welove.model.send.AnalystSend;
import com.talvotro.welove.network.AppInfo;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.pay.PayResult;
import com.talvotro.welove.pay.api.model.MidasOrderReceive;
import com.talvotro.welove.pay.api.model.MidasOrderSend;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.rxapi.cover.model.JSBridgeShareData;
import com.talvotro.welove.rxapi.gameAd.model.AdModel;
import com.talvotro.welove.rxapi.gameAd.request.NewGameVideoAdReq;
import com.talvotro.welove.rxapi.gameAd.response.NewGameVideoAdResult;
import com.talvotro.welove.rxapi.pay.request.CocosPayOrderQueryReq;
import com.talvotro.welove.rxapi.pay.request.PayOrderQueryReq;
import com.talvotro.welove.rxapi.pay.request.PayWeixinReq;
import com.talvotro.welove.rxapi.pay.response.PayOrderQueryResult;
import com.talvotro.welove.rxapi.pay.response.PayWeixinResult;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.shareV2.WeloveShareResultManager;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DeviceBrandUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.EncryUtils;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.UriUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.alipay.PayOrderGenerator;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.log.WeloveXlog;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Several members are public (the getters, setCurrentUrl, offerId and the Midas session fields,
 * base64ToBitmap), so other classes can read or change this state directly; initDefaults is the
 * hook a subclass can override.
 */
public class CommonWebviewActivity extends ScreenLockBaseActivity {

	private static final String TAG = "CommonWebviewActivity";
	/**
	 * Intent extra keys read in onCreate. When the boolean extra isPushToPage is true, the string
	 * extra push_object_content replaces the WEB_URL value as the start URL.
	 */
	public static final String TITLE = "TITLE";
	public static final String WEB_URL = "WEB_URL";
	public static final String WIDE_VIEW_PORT = "WIDE_VIEW_PORT";
	public static final String WEB_TYPE = "WEB_TYPE";

	/**
	 * Values stored in webType. onCreate uses WEB_TYPE_SHOP when the extra is missing. The type
	 * then picks the options menu, the status bar handling in onResume and, for
	 * WEB_TYPE_FULLSCEEN, the hidden action bar and the time report in onStop.
	 */
	public static final int WEB_TYPE_WHITE_TOOBAR = 0;
	public static final int WEB_TYPE_RED_TOOBAR = 1;
	public static final int WEB_TYPE_AD = 2;
	public static final int WEB_TYPE_SHOP = 3;
	public static final int WEB_TYPE_FULLSCEEN = 6;

	public static final String SCREEN_TYPE = "SCREEN_TYPE";
	public static final int SCREEN_TYPE_VERTICAL = 4;
	public static final int SCREEN_TYPE_HORIZONTAL = 5;

	/**
	 * Request code used when opening the app details settings screen; onActivityResult finishes
	 * this activity when a result with this code comes back.
	 */
	private static int settingsRequestCode = 9527;
	/**
	 * Package URI given to the settings intent, so the details screen it opens is the one for this
	 * package name.
	 */
	private static String appSettingsUri = "package:com.talvotro.qqsweet";

	/**
	 * Request code for screens started through the jumpToPage bridge command; when one of them
	 * returns, onActivityResult closes this activity too.
	 */
	public static final int WEB_REQUESTCODE = 1005;

	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(com.talvotro.qqsweet.R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.webview_holder)
	RelativeLayout webviewHolder;
	@BindView(com.zhihu.matisse.R.id.rl_back)
	RelativeLayout rlBack;
	@BindView(com.talvotro.qqsweet.R.id.iv_back)
	ImageView ivBack;

	/**
	 * Built in onCreate instead of coming from the layout, and set back to null by
	 * clearWebViewResource, so later callers must not rely on it after onDestroy.
	 */
	private WebView webView;
	/**
	 * URL used by the menu actions (copy, open, share, refresh). It is updated on in-page http
	 * navigation and on back navigation, so it can differ from the start URL.
	 */
	private String currentUrl;
	private String pageTitle;
	/**
	 * Start URL from the intent. isStartPageHost compares the current page's host with this value
	 * to decide whether sensitive bridge commands are answered.
	 */
	private String pageUrl;

	private boolean wideViewPortEnabled;
	private int webType;

	/**
	 * Camera output target for the file choosers. It stays null if the data directory or the URI
	 * cannot be obtained, because that exception is swallowed in onCreate.
	 */
	private Uri cameraImageUri;

	/**
	 * Pending answer for the older single-URI chooser path (request code 122); onActivityResult
	 * answers it once and then clears it.
	 */
	private ValueCallback<Uri> fileUploadCallback;
	/**
	 * Pending answer for onShowFileChooser (request code 123). The WebView waits until this is
	 * called back, so every path in onActivityResult and a new chooser request answers it.
	 */
	private ValueCallback<Uri[]> fileUploadCallbackLollipop;//for Android 5.0.1+

	/**
	 * Lets other code change the URL that the menu actions use, without loading anything.
	 */
	public void setCurrentUrl(String url) {
		this.currentUrl = url;
	}

	/**
	 * Returns null once clearWebViewResource has run.
	 */
	public WebView getWebView() {
		return webView;
	}

	public Toolbar getToolbar() {
		return toolbar;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base class's onCreate runs first, and initDefaults is called before any intent extra
		// is read or a layout is set.
		super.onCreate(savedInstanceState);

		initDefaults();

		// The system UI flags below depend only on the intent extra. A full-screen type that comes
		// later from the URL check still hides the action bar but does not get these flags.
		this.webType = getIntent().getIntExtra(WEB_TYPE, WEB_TYPE_SHOP);
		if(webType == WEB_TYPE_FULLSCEEN){
			// Lays content out behind the status bar and asks for dark status bar icons; with the
			// transparent colour set next, the page draws under the status bar.
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			changeStatusColor(Color.TRANSPARENT);
		}

		setContentView(R.layout.ab_common_webview_fragment);
		ButterKnife.bind(this);

		this.pageTitle = getIntent().getStringExtra(TITLE);
		this.pageUrl = getIntent().getStringExtra(WEB_URL);

		if(getIntent().getBooleanExtra("isPushToPage", false)){
			pageUrl = getIntent().getStringExtra("push_object_content");
		}

		// The URL can override the intent's type. The tree check runs second, so a URL that
		// contains both fragments ends up full screen.
		if (!WeloveStringUtil.isEmpty(pageUrl) && pageUrl.contains("v5/shop")) {
			webType = WEB_TYPE_SHOP;
		}

		if (!WeloveStringUtil.isEmpty(pageUrl) && pageUrl.contains("game/tree/cocos")) {
			webType = WEB_TYPE_FULLSCEEN;
		}

		this.wideViewPortEnabled = getIntent().getBooleanExtra(WIDE_VIEW_PORT, false);

		setupToolbar();

		if(getIntent().getBooleanExtra("isPushToPage", false)){
			pageUrl = getIntent().getStringExtra("push_object_content");
		}

		if(!TextUtils.isEmpty(pageUrl)){
			Map map = parseQueryParams(pageUrl);
			Object obj = map.get("navigation_hide");
			if(obj instanceof String && "1".equals(obj)){
				toolbar.setVisibility(View.GONE);
			}
		}

		// currentUrl starts as the start URL and changes later only through navigation, back
		// handling or setCurrentUrl.
		this.currentUrl = pageUrl;

		// The fallback title is shown when the page reports an empty title in onReceivedTitle.
		if (TextUtils.isEmpty(pageTitle)) {
			pageTitle = ResourceUtil.getStr(R.string.app_name);
		}

		// The WebView is added to the holder in code so that clearWebViewResource can detach and
		// destroy it on exit.
		webView = new WebView(this);

		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		webViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		webViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		webviewHolder.addView(webView, webViewParams);

		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// Appends the " app/lovespace" marker to the default user agent only when it is not
		// already there.
		String userAgent = webSettings.getUserAgentString();
		if(!userAgent.contains("app/lovespace")) {
			webSettings.setUserAgentString(userAgent + " app/lovespace");
		}

		if (wideViewPortEnabled) {
			webSettings.setUseWideViewPort(true);
		}

		// App cache limited to 50 MiB in the application's cache directory; DOM storage and file
		// access are also turned on for the page.
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCacheMaxSize(50 * 1024 * 1024); // 50M for cache
		String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);

		// Any failure here leaves cameraImageUri null, and the camera intents then carry a null
		// output extra.
		try {
			File dataDir = DiskUtil.getExternalDataDir(this);
			cameraImageUri = UriUtil.getUriForFile(this, new File(dataDir.getAbsolutePath() + File.separator + "common_webview_upload.jpg"));
		} catch (Exception ignored) {
		}

		webView.setWebChromeClient(new WebChromeClient() {

			// Shows the page's own title, or pageTitle when the page reports an empty one. The
			// toolbar null check guards the title view because both come from the same layout.
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (TextUtils.isEmpty(title)) {
					if (toolbar != null) {
						tvTitle.setText(pageTitle);
					}
				} else if (toolbar != null) {
					tvTitle.setText(title);
				}

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && (pageTitle.contains("404") || pageTitle.contains("500") || pageTitle.contains("502")
						|| pageTitle.toLowerCase().contains("error"))) {
					onWebErrorExit(view);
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

			// These three overloads carry no @Override because WebChromeClient does not declare
			// them. The two longer ones ignore the accept type and capture hints and pass on to
			// the one-argument form.
			public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
				openFileChooser(filePathCallback);
			}

			public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
				openFileChooser(filePathCallback);
			}

			// Builds one explicit camera intent for each activity that can take a picture, each
			// told to write into cameraImageUri. These are offered next to the image picker in one
			// chooser, and the result comes back under request code 122.
			public void openFileChooser(ValueCallback<Uri> filePathCallback) {
				fileUploadCallback = filePathCallback;
				// Camera apps that write the photo into cameraImageUri
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				List<Intent> cameraIntents = new ArrayList<>();
				List<ResolveInfo> listCam = getPackageManager().queryIntentActivities(i, 0);
				for (ResolveInfo res : listCam) {
					String packageName = res.activityInfo.packageName;
					Intent intent = new Intent(i);
					ComponentName cn = new ComponentName(res.activityInfo.packageName, res.activityInfo.name);
					intent.setComponent(cn);
					intent.setPackage(packageName);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
					cameraIntents.add(intent);
				}

				Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
				galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
				galleryIntent.setType("image/*");

				Intent chooserIntent = Intent.createChooser(galleryIntent, ResourceUtil.getStr(R.string.activity_webview_choose_intent));
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
				startActivityForResult(chooserIntent, 122);

			}

			// Any request still waiting is answered with null first, so the page that asked
			// earlier is not left hanging when a new chooser replaces its callback.
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				if (fileUploadCallbackLollipop != null) {
					fileUploadCallbackLollipop.onReceiveValue(null);
				}
				fileUploadCallbackLollipop = filePathCallback;
				// Camera apps that write the photo into cameraImageUri
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				List<Intent> cameraIntents = new ArrayList<>();
				List<ResolveInfo> listCam = getPackageManager().queryIntentActivities(i, 0);
				for (ResolveInfo res : listCam) {
					String packageName = res.activityInfo.packageName;
					Intent intent = new Intent(i);
					ComponentName cn = new ComponentName(res.activityInfo.packageName, res.activityInfo.name);
					intent.setComponent(cn);
					intent.setPackage(packageName);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
					cameraIntents.add(intent);
				}

				Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
				galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
				galleryIntent.setType("image/*");

				// Builds the same camera and gallery choice as the older path but with an explicit
				// ACTION_CHOOSER intent, using request code 123 so onActivityResult fills the
				// array-based callback.
				Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
				chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
				chooserIntent.putExtra(Intent.EXTRA_TITLE, ResourceUtil.getStr(R.string.activity_webview_choose_intent));
				chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

				startActivityForResult(chooserIntent, 123);

				// Returning true tells the WebView that the app shows the chooser and will call
				// filePathCallback itself.
				return true;
			}

			// Each JS dialog handler returns true, which tells the WebView that the app shows its
			// own dialog and will settle the JsResult. The page's script stays blocked until the
			// listener calls confirm or cancel.
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				SimplePromptDialogFragment dialogFragment = new SimplePromptDialogFragment();
				dialogFragment.setContext(message);
				dialogFragment.setListener(new SimplePromptDialogFragment.PromptListener() {

					@Override
					public void onConfirm(Object context, int b) {
						// An alert has only one button, so settling it with cancel just ends the
						// dialog.
						result.cancel();
					}

				});
				dialogFragment.showDialog(getSupportFragmentManager());
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				SimpleConfirmDialogFragment dialogFragment = new SimpleConfirmDialogFragment();
				dialogFragment.setContext(message);
				dialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {

					@Override
					public void onConfirm(Object context, int b) {
						result.confirm();
					}

					@Override
					public void onCancel(Object context, int b) {
						result.cancel();
					}

				});
				dialogFragment.showDialog(getSupportFragmentManager());
				return true;
			}

			// Before the page unloads, the user is asked whether to leave. Confirm lets the
			// navigation go ahead and cancel keeps the page.
			@Override
			public boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
				hideLoading();
				SimpleConfirmDialogFragment dialogFragment = new SimpleConfirmDialogFragment();
				dialogFragment.setTitle(ResourceUtil.getStr(R.string.str_webview_leave_title));
				dialogFragment.setContext(ResourceUtil.getStr(R.string.str_webview_leave_message));
				dialogFragment.setOkText(ResourceUtil.getStr(R.string.str_webview_leave_confirm));
				dialogFragment.setCancelText(ResourceUtil.getStr(R.string.str_webview_leave_cancel));
				dialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {

					@Override
					public void onConfirm(Object context, int b) {
						result.confirm();
					}

					@Override
					public void onCancel(Object context, int b) {
						result.cancel();
					}

				});
				dialogFragment.showDialog(getSupportFragmentManager());
				return true;
			}

		});
        /*
         * 处理内部跳转
         */
		webView.setWebViewClient(new WebViewClient() {
			// Every URL is handled here and true is always returned, so the WebView never loads
			// anything by itself; each branch either loads the URL explicitly or passes it to
			// another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("weixin://")) {
					// 处理微信支付
					if (isWeixinInstalled()) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} else {
						ResourceUtil.showMsg(R.string.share_v2_wechat_uninstalled);
					}
				} else if (url.startsWith("https://wx.tenpay.com/")) {
					// 处理微信h5支付
					if (isWeixinInstalled()) {
						Map<String, String> extraHeaders = new HashMap<>();
						extraHeaders.put("Referer", currentUrl);
						view.loadUrl(url, extraHeaders);
					} else {
						ResourceUtil.showMsg(R.string.share_v2_wechat_uninstalled);
					}
				} else if (url.startsWith("http")) {
					currentUrl = url;
					view.loadUrl(url);
				} else {
					// 处理自定义 scheme
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
					} catch (Exception ex) {
						WeloveLog.e(TAG, "", ex);
					}
				}
				return true;
			}

			// Reports load errors for any request, including subresources, without changing what
			// is shown.
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				KibanaUtil.reportData("tree", "net_error", "onReceivedError", request.getUrl().toString());
			}

			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
				// Only main-frame responses with status 400 or above are reported and passed to
				// onWebErrorExit; failed images or scripts are ignored.
				if (request.isForMainFrame()) {
					if (errorResponse.getStatusCode() >= 400) {
						KibanaUtil.reportData("tree", "net_error", "onReceivedError", request.getUrl().toString());
						onWebErrorExit(view);
					}
				}
			}

		});
		// The listener holds the activity only weakly, so the WebView does not keep a closed
		// activity alive through it.
		webView.setDownloadListener(new ActivityDownloadListener(this));
		// Pages reach the bridge as window.talvotro.call(jsonString).
		webView.addJavascriptInterface(new JSBridge(), "talvotro");

		// Loads the start URL after all clients and the bridge are attached, so the first page can
		// already use them.
		webView.loadUrl(pageUrl);
	}

	/**
	 * Turns the first "?" or ";" into the split point and reads key=value pairs from the segment
	 * after it. Example: "a;b?k=v&x" splits into ["a","b","k=v&x"], so params[1] is "b" and
	 * nothing is read from the real query. Pairs with no "=" or an empty value are skipped; for
	 * "k=1=2" the value kept is "1".
	 */
	private Map parseQueryParams(String url) {
		String[] params = null;
		Map map = new HashMap();
		String tempUrl = url.replace("?", ";");

		// A URL with neither "?" nor ";" returns an empty map, so the navigation_hide check then
		// finds nothing.
		if (!tempUrl.contains(";"))
			return map;
		params = tempUrl.split(";");
		if (params.length > 1) {
            for (String param : params[1].split("&")) {
                String[] pair = param.split("=");
                if (pair.length > 1) {
                    map.put(pair[0], pair[1]);
                }
            }
		}

		return map;
	}

	/**
	 * Called at the very start of onCreate, before the layout exists. Overrides must not touch
	 * views or webView.
	 */
	protected void initDefaults(){}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after the base class's onDestroy, and detaches and destroys the WebView so its
		// resources go with the activity.
		clearWebViewResource();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 4 is handled here. If any permission was denied, a dialog that leads
		// to the settings is shown; other codes go to the base class.
		if (requestCode == 4) {
			if (!PermissionManager.hasAllPermissionsGranted(grantResults)) {
				//如果用户选择了拒绝并且不在询问，显示开启权限窗口
				PermissionManager.showMissingPermissionDialog(permissions, this);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * The title view first shows the app name, and onReceivedTitle replaces it once the page
	 * reports its title. The back area runs the normal back handling.
	 */
	private void setupToolbar() {
		if (toolbar != null) {
			tvTitle.setText(R.string.app_name);
			rlBack.setOnClickListener(this::onBackClicked);
			setSupportActionBar(toolbar);
			// For the full-screen type the toolbar stays installed as the action bar but is
			// hidden.
			if (webType == WEB_TYPE_FULLSCEEN) {
				getSupportActionBar().hide();
			}
		}
	}

	private void onBackClicked(View v) {
		onBackPressed();
	}

	/**
	 * The WebView is taken out of its parent before destroy, because the WebView must be detached
	 * from the view tree before it is destroyed. It is also nulled so a second call does nothing.
	 */
	public void clearWebViewResource() {
		if (webView != null) {
			webView.removeAllViews();
			((ViewGroup) webView.getParent()).removeView(webView);// 退出时调用此方法，移除绑定的services，否者会引起Activity
			// 的内存泄露
			webView.setTag(null);// 清除掉控件中的数据。
			webView.clearHistory();

			webView.destroy();
			webView = null;
		}
	}

	private void showLoading() {
	}

	private void hideLoading() {
	}

	private void onWebErrorExit(WebView view) {
	}

	/**
	 * Bridge entry point. JavascriptInterface methods are called on a WebView background thread,
	 * not the main thread.
	 */
	private class JSBridge {

		@JavascriptInterface
		public void call(String cmd) {
			try {
				JSONObject jsonObject = new JSONObject(cmd);
				final String methodName = jsonObject.optString("methodName");
				final String paramsJson = jsonObject.optString("paramsJson");
				final String context = jsonObject.optString("context");

				// Every handler is posted to the main thread because it touches the WebView,
				// dialogs or activities, and those calls need the UI thread.
				Handler mainThreadHandler = new Handler(getMainLooper());
				mainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						// The parameter names of the handlers do not match what is passed. Most
						// get (paramsJson, context), and the pay handlers get (paramsJson,
						// methodName, context), so their "tag" or "methodTag" argument holds the
						// page's context string.
						if ("shareWebPage".equals(methodName)) {
							shareWebPage(paramsJson, context);
						} else if ("shopPay".equals(methodName)) {
							payByPlatform(paramsJson, methodName, context);
						} else if ("buyGoods".equals(methodName)) {
							buyGoodsBridge(paramsJson, methodName, context);
						} else if ("getToken".equals(methodName)) {
							respondToken(context);
						} else if ("isWeixinInstall".equals(methodName)) {
							respondWeixinInstalled(context);
						} else if ("getNetworkParam".equals(methodName)) {
							respondNetworkParam(context);
						} else if ("closeWebview".equals(methodName)) {
							finish();
						} else if ("shareSnapshoot".equals(methodName)) {
							shareSnapshot(paramsJson, context);
						} else if ("goMarket".equals(methodName)) {
							goMarket(paramsJson, context);
						} else if ("jumpToPage".equals(methodName)) {
							jumpToPage(paramsJson, context);
						} else if ("toOldLoveTree".equals(methodName)) {
							toOldLoveTree();
						} else if ("clearLoveTreeSignInRemind".equals(methodName)) {
							clearSignInRemind();
						} else if ("webLog".equals(methodName)) {
							logWebMessage(paramsJson);
						} else if ("playTreeAd".equals(methodName)) {
							playTreeAd(paramsJson, context);
						} else if ("getAppVersion".equals(methodName)) {
							respondAppVersion(context);
						} else if ("openSystemSetting".equals(methodName)) {
							openAppSettings();
						} else if ("shareWebLink".equals(methodName)) {
							shareFromBridge(paramsJson);
						}
					}
				});
			} catch (Exception ex) {
				WeloveLog.e(TAG, "", ex);
			}

		}

	}

	/**
	 * Reads the share data with Gson and always uses the bundled web_share_icon as the picture.
	 * Share type 3 shares the link to WeChat and type 5 to QQ; any other type does nothing.
	 */
	private void shareFromBridge(String context){
		Gson gson = new GsonBuilder().create();

		JSBridgeShareData jsBridgeShareData = gson.fromJson(context, JSBridgeShareData.class);

		Drawable drawable = ResourceUtil.getDrawable(R.drawable.web_share_icon);
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

		String title = jsBridgeShareData.getTitle();
		String content = jsBridgeShareData.getContent();
		String linkUrl = jsBridgeShareData.getLink();
		jsBridgeShareData.getIcon();
		int shareType = jsBridgeShareData.getShareType();

		if(shareType == 3){
			ShareManager.getInstance().shareWebpageToWechat(linkUrl, bitmap, title, content, "", 28, Bitmap.CompressFormat.JPEG);
		}else if(shareType == 5){
			// The QQ path needs a file, so the icon is written as JPEG at quality 90 to
			// rtc_share.jpg under the app's external Pictures directory before the share call. A
			// missing directory throws and stops the method.
			File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath() + File.separator + "rtc_share.jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				ShareManager.getInstance().shareWebToQQ(this, title, content, linkUrl, file.getPath(), "", 28);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		}

	}

	//跳转到本应用系统设置页面
	private void openAppSettings(){
		// Opens the system app details screen with startActivityForResult, so returning from
		// settings closes this activity in onActivityResult.
		Intent intent = new Intent();
		intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		intent.setData(Uri.parse(appSettingsUri));
		startActivityForResult(intent, settingsRequestCode);
	}

	/**
	 * Returns the app version name. Unlike respondToken and respondNetworkParam it has no host
	 * check, so any loaded page can read it.
	 */
	private void respondAppVersion(String context){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", 1);
			jsonObject.put("methodName", "getAppVersion");
			jsonObject.put("context", context);

			JSONObject dataJson = new JSONObject();
			dataJson.put("appVersion", ResourceUtil.getAppVersionName());
			jsonObject.put("dataJson", dataJson);

			// The JSON goes inside a single-quoted JavaScript string, so each ' is turned into \'.
			// For example {"a":"it's"} becomes bridgeCallback('{"a":"it\'s"}'). Android versions
			// before KitKat fall back to a javascript: URL.
			final String jsCode = "bridgeCallback('" + jsonObject.toString().replace("'", "\\'") + "')";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.evaluateJavascript(jsCode, CommonWebviewActivity::onJsResult);
			} else {
				webView.loadUrl("javascript:" + jsCode);
			}
		} catch (Exception ex) {
			WeloveLog.e(TAG, "", ex);
		}
	}

	private static void onJsResult(String s) {

	}

	/**
	 * Forwards a page log line ({"tag":...,"content":...}) to both the xlog file logger and the
	 * normal log, with missing fields as empty strings.
	 */
	private void logWebMessage(String params) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			String tag = jsonObject.optString("tag");
			String content = jsonObject.optString("content");

			WeloveXlog.i(tag, content);
			WeloveLog.i("webxlog", "tag : " + tag + ", content"
					+ " : " + content + ".");

		} catch (Exception ex) {
			WeloveLog.e(TAG, "", ex);
		}
	}

	/**
	 * Groups of ad configs from the server, cached after the first fetch and reused by later
	 * playTreeAd calls while this activity lives.
	 */
	private List<List<NewGameVideoAdResult.ConfigList>> adConfigGroups;
	/**
	 * Player picked by the latest selectAdModel. It is only replaced when a selection finds a
	 * place code of two or more characters, and otherwise keeps the player from an earlier call.
	 */
	private RateLimitedDispatcher adPlayer;

	/**
	 * Fetches the ad configuration for game code 3. When a non-null result comes in, it caches the
	 * groups and plays the ad at once; a null result or an error does not play anything and does
	 * not answer the page.
	 */
	private void loadAdConfigAndPlay(final String place, final String rewardCode, final String context){
		NewGameVideoAdReq adConfigReq = new NewGameVideoAdReq(new ApiSubscriber() {
			@Override
			public void onNext(Object o) {
				handleAdConfig((NewGameVideoAdResult)o);
			}

			private void handleAdConfig(NewGameVideoAdResult msg){
				if(msg != null){
					adConfigGroups = msg.getConfigList();
					playRewardAd(place, rewardCode, context);
				}
			}

			@Override
			public void onError(Throwable throwable) {
				super.onError(throwable);
			}
		}, CommonWebviewActivity.this);
		adConfigReq.setGameCode(3);
		RequestExecutor.getInstance().submit(adConfigReq);
	}

	/**
	 * Finds the group whose first place code, minus its first three characters, equals traceCode,
	 * and takes the entry with the highest priority in it. Example: a group starting "17005"
	 * matches traceCode "05". If its entries have priorities 2 ("17005") and 5 ("17009"), then
	 * "17009" and its ad id are chosen, and the prefix "17" creates a GdtRewardVideoAdPlayer
	 * dispatcher.
	 */
	private AdModel selectAdModel(String traceCode){
		AdModel model = new AdModel();

		String begin = String.valueOf(1);
		String adId = "";
		int priority = 0;

		for(List<NewGameVideoAdResult.ConfigList> configLists : adConfigGroups){
			if(configLists != null && configLists.size() > 0){
				//to get the begin of group
				String groupBegin = configLists.get(0).getPlaceCode().substring(3);
				if(traceCode.equals(groupBegin)){
					//select the max priority and corresponding placecode
					for(NewGameVideoAdResult.ConfigList configList : configLists){
						// Priority starts at 0 and only a strictly larger value wins, so entries
						// with priority 0 or less are never chosen and, on ties, the first entry
						// stays.
						if(priority < configList.getPriority()){
							priority = configList.getPriority();
							begin = configList.getPlaceCode();
							adId = configList.getAdId();
						}
					}

					model.setPlaceCode(begin);
					model.setAdId(adId);
				}
			}
		}

		// With no match, begin stays "1", which has length 1, so no new player is made. Prefix
		// "17" uses the GDT player, "20" uses TT mediation, and anything else uses the TT player;
		// on OPPO devices the TT player is made only from Android M upward.
		if(begin.length() > 1){
			String realBegin = begin.substring(0,2);
			if(realBegin.equals("17")){
				KibanaUtil.reportAdData("tree", "gdt", adId,"onPlayClick");
				adPlayer = new RateLimitedDispatcher(
						new GdtRewardVideoAdPlayer());
			}else if(realBegin.equals("20")){
				KibanaUtil.reportAdData("tree", "tt_mediation", adId,"onPlayClick");
				adPlayer = new RateLimitedDispatcher(
						new TtMediationAdProvider());
			}else{
				if(DeviceBrandUtil.isOppo()){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        KibanaUtil.reportAdData("tree", "tt", adId, "onPlayClick");
                        adPlayer = new RateLimitedDispatcher(
                                new TTRewardVideoAdPlayer());
                    }
				}else{
					KibanaUtil.reportAdData("tree", "tt", adId, "onPlayClick");
					adPlayer = new RateLimitedDispatcher(
							new TTRewardVideoAdPlayer());
				}
			}
		}

		return model;
	}

	/**
	 * Picks the ad first, then plays it through the rate-limited dispatcher. When the ad finishes,
	 * the page receives a playTreeAd callback with the rewardCode and a new playId.
	 */
	private void playRewardAd(String adPlace, final String rewardCode, final String context){
		AdModel adModel = selectAdModel(adPlace);

		if(adPlayer != null){
			adPlayer.dispatch(new AdResultListener() {
				@Override
				public void onAdFinished() {
					try {
						JSONObject jsonObject1 = new JSONObject();
						jsonObject1.put("result", 1);
						jsonObject1.put("context", context);
						jsonObject1.put("methodName", "playTreeAd");

						JSONObject dataJson = new JSONObject();
						dataJson.put("rewardCode", rewardCode);
						dataJson.put("playId", Cocos2dxGameBaseActivity.generateVideoPlayId());
						jsonObject1.put("dataJson", dataJson);

						final String jsCode = "bridgeCallback('" + jsonObject1.toString().replace("'", "\\'") + "')";
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							webView.evaluateJavascript(jsCode, this::handleJsResult);
						} else {
							webView.loadUrl("javascript:" + jsCode);
						}
					} catch (Exception ex) {
						WeloveLog.e(TAG, "", ex);
					}
				}

				private void handleJsResult(String s){}

				@Override
				public void onAdResult(boolean success, String msg, JSONObject ext) {

				}

			}, 3, 2, adModel.getAdId(), rewardCode, adModel.getPlaceCode(), this);
		}
	}

	/**
	 * Reads adPlace and rewardCode from the command. If the config is already cached it plays at
	 * once; otherwise it fetches the config first. Its second argument carries the page's context
	 * and is echoed back in the callback.
	 */
	private void playTreeAd(String context, final String methodTag){
		try {
			JSONObject jsonObject = new JSONObject(context);
			String adPlace = jsonObject.optString("adPlace");
			String rewardCode = jsonObject.optString("rewardCode");

			if(adConfigGroups != null && adConfigGroups.size() > 0){
				playRewardAd(adPlace, rewardCode, methodTag);
			}else{
				loadAdConfigAndPlay(adPlace, rewardCode, methodTag);
			}

		} catch (Exception ex) {
			WeloveLog.e(TAG, "", ex);
		}
	}

	/**
	 * Only runs while the page is on the start URL's host. It loads the activity class named in
	 * activityName by reflection and copies params onto the intent.
	 */
	private void jumpToPage(String context, String methodTag){
		if (!isStartPageHost()) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(context);
			Class<?> clazz = Class.forName(jsonObject.optString("activityName"));
			Intent intent = new Intent(this, clazz);
			String params = jsonObject.optString("params");
			if(!TextUtils.isEmpty(params)){
				JSONObject paramsJson = new JSONObject(params);
				Iterator<String> it = paramsJson.keys();
				while(it.hasNext()){
					String key = it.next();
					Object o = paramsJson.opt(key);
					// org.json gives Integer for whole numbers that fit in an int and Long for
					// larger ones. For {"id":5,"big":5000000000,"on":true}, id becomes an int
					// extra, big a long extra, and on is dropped because booleans are not copied.
					if(o instanceof Long){
						intent.putExtra(key, ((Long)o).longValue());
					}else if(o instanceof String){
						intent.putExtra(key, (String)o);
					}else if(o instanceof Integer){
						intent.putExtra(key, (int)o);
					}
				}
			}
			// Started for a result with WEB_REQUESTCODE, so this web screen closes once the opened
			// screen returns.
			startActivityForResult(intent, WEB_REQUESTCODE);
		} catch (Exception ex) {
			WeloveLog.e(TAG, "", ex);
		}
	}

	/**
	 * weiboDesc falls back to tencentDesc when the key is missing. An empty imageUrl leads to the
	 * dialog that uses the bundled icon; otherwise the page's image is used.
	 */
	private void shareWebPage(String context, final String methodTag) {
		try {
			JSONObject jsonObject = new JSONObject(context);
			String title = jsonObject.optString("title");
			String tencentDesc = jsonObject.optString("tencentDesc");
			String weiboDesc = jsonObject.optString("weiboDesc", tencentDesc);
			String webPageUrl = jsonObject.optString("webPageUrl");
			String imageUrl = jsonObject.optString("imageUrl");

			if (TextUtils.isEmpty(imageUrl)) {
				showShareDialog(title, tencentDesc, weiboDesc, webPageUrl, methodTag);
			} else {
				showShareDialogWithImage(title, tencentDesc, weiboDesc, webPageUrl, imageUrl, methodTag);
			}
		} catch (Exception ex) {
			WeloveLog.e(TAG, "", ex);
		}
	}

	/**
	 * Share dialog that uses the app icon as the picture. Every share passes code 17, which
	 * onResume uses when it reads the share results back, so the page receives the outcome later
	 * through sendShareResult.
	 */
	private void showShareDialog(final String title, final String desc1, final String desc2, final String webPageUrl, final String methdTag) {
		SharePlatformDialog sharePlatformDialog = new SharePlatformDialog();
		sharePlatformDialog.setShareType(7);
		sharePlatformDialog.setListener(new SharePlatformDialog.ShareDialogListener() {

			@Override
			public void onShareDialogItem(int itemId, Object context) {
				switch (itemId) {
					case 1:
						Drawable drawable = ResourceUtil.getDrawable(R.drawable.icon);
						Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
						ShareManager.getInstance().shareWebpageToWechat(webPageUrl, bitmap, title, desc1, methdTag, 17,
								Bitmap.CompressFormat.JPEG);

						break;
					case 2:
						Drawable wxDrawable = ResourceUtil.getDrawable(R.drawable.icon);
						Bitmap wxBitmap = ((BitmapDrawable) wxDrawable).getBitmap();
						ShareManager.getInstance().shareWebpageToWechatFriend(webPageUrl, wxBitmap, title, desc1, methdTag, 17,
								Bitmap.CompressFormat.JPEG);

						break;
					case 3:
						Drawable weiboDrawable = ResourceUtil.getDrawable(R.drawable.icon);
						Bitmap weiboBitmap = ((BitmapDrawable) weiboDrawable).getBitmap();
						// The Weibo share needs a local file, so the icon is written as JPEG to
						// commonShareIcon.jpg, after any older copy is deleted. The text is "#" +
						// app name + "#" + desc2 + link.
						String weiboIconPath = DiskUtil.getDiskDataDir(CommonWebviewActivity.this).toString() + "/commonShareIcon.jpg";
						File iconFile = new File(weiboIconPath);
						if (iconFile.exists()) {
							iconFile.delete();
						}
						BitmapUtil.saveBitmapToLocal(weiboBitmap, weiboIconPath, Bitmap.CompressFormat.JPEG);
						String content = "#" + ResourceUtil.getStr(R.string.app_name) + "#" + desc2 + webPageUrl;
						ShareManager.getInstance().shareTextToWeibo(CommonWebviewActivity.this, content, weiboIconPath, methdTag, 17);

						break;
					case 4:
						// The Qzone share always uses a fixed remote logo URL as its image.
						ShareManager.getInstance().shareWebToQzone(CommonWebviewActivity.this, title, desc1, webPageUrl, "https://cdn.example/static/images/share/sweet/logo.png",
								methdTag, 17);

						break;
					default:
						break;
				}
			}
		});
		FragmentManager manager = getSupportFragmentManager();
		sharePlatformDialog.show(manager, "commonShare");
	}

	/**
	 * Same four targets as showShareDialog but with the page's image. For the two WeChat targets
	 * the image is downloaded first under the tag common_share_tag, and the app icon is used if
	 * the download fails; Weibo and Qzone get the image URL directly.
	 */
	private void showShareDialogWithImage(final String title, final String desc1, final String desc2, final String webPageUrl,
										  final String imageUrl,
										  final String methdTag) {
		SharePlatformDialog sharePlatformDialog = new SharePlatformDialog();
		sharePlatformDialog.setShareType(6);
		sharePlatformDialog.setListener(new SharePlatformDialog.ShareDialogListener() {

			@Override
			public void onShareDialogItem(int itemId, Object context) {
				switch (itemId) {
					case 1:
						showLoading();
						NetworkClient.getInstance(CommonWebviewActivity.this).loadImageWithTag(imageUrl, new NetworkClient.BitmapCallback() {
							@Override
							public void onSuccess(Bitmap bitmap) {
								hideLoading();
								ShareManager.getInstance().shareWebpageToWechat(webPageUrl, bitmap, title, desc1, methdTag, 17,
										Bitmap.CompressFormat.JPEG);
							}

							@Override
							public void onFailure() {
								hideLoading();
								Drawable drawable = ResourceUtil.getDrawable(R.drawable.icon);
								Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
								ShareManager.getInstance().shareWebpageToWechat(webPageUrl, bitmap, title, desc1, methdTag, 17,
										Bitmap.CompressFormat.JPEG);
							}
						}, "common_share_tag");

						break;
					case 2:
						showLoading();
						NetworkClient.getInstance(CommonWebviewActivity.this).loadImageWithTag(imageUrl, new NetworkClient.BitmapCallback() {
							@Override
							public void onSuccess(Bitmap bitmap) {
								hideLoading();
								ShareManager.getInstance().shareWebpageToWechatFriend(webPageUrl, bitmap, title, desc1, methdTag, 17,
										Bitmap.CompressFormat.JPEG);
							}

							@Override
							public void onFailure() {
								hideLoading();
								Drawable drawable = ResourceUtil.getDrawable(R.drawable.icon);
								Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
								ShareManager.getInstance().shareWebpageToWechatFriend(webPageUrl, bitmap, title, desc1, methdTag, 17,
										Bitmap.CompressFormat.JPEG);
							}
						}, "common_share_tag");

						break;
					case 3:
						String content = "#" + ResourceUtil.getStr(R.string.app_name) + "#" + desc2 + webPageUrl;
						ShareManager.getInstance().shareTextToWeibo(CommonWebviewActivity.this, content, imageUrl, methdTag, 17);

						break;
					case 4:
						ShareManager.getInstance().shareWebToQzone(CommonWebviewActivity.this, title, desc1, webPageUrl, imageUrl, methdTag,
								17);

						break;
					default:
						break;
				}
			}
		});
		FragmentManager manager = getSupportFragmentManager();
		sharePlatformDialog.show(manager, "commonShare");
	}

	/**
	 * Scales the shared image to a fixed width of 150 and keeps its ratio. For a 600×900 image the
	 * height is 900*150/600 = 225; multiplying before dividing keeps integer precision. Share type
	 * 3 goes to a WeChat chat, type 4 to Moments, and other types share nothing.
	 */
	private void shareLocalImage(String imagePath, int shareType, String tag) {
		if (shareType == 3) {// wechat
			BitmapUtil.BitmapSize size = BitmapUtil.getBitmapSize(imagePath);
			int imageWidth = 150;
			int imageHeight = size.getHeight() * imageWidth / size.getWidth();
			ShareManager.getInstance().shareImageToWechat(imagePath, imageWidth, imageHeight, tag, 24,
					Bitmap.CompressFormat.JPEG);
		}
		else if (shareType == 4) {// moment
			BitmapUtil.BitmapSize size = BitmapUtil.getBitmapSize(imagePath);
			int imageWidth = 150;
			int imageHeight = size.getHeight() * imageWidth / size.getWidth();
			ShareManager.getInstance().shareImageToWechatFriend(imagePath, imageWidth, imageHeight, tag, 24,
					Bitmap.CompressFormat.JPEG);
		}
	}

	/**
	 * Only platform 1 is handled, and only when WeChat is installed. orderId is read from the
	 * command, methodTag carries "shopPay", and tag is the page's context.
	 */
	private void payByPlatform(String context, final String methodTag, final String tag) {
		try {
			JSONObject jsonObject = new JSONObject(context);
			int platform = jsonObject.optInt("platform");
			final String orderId = jsonObject.optString("orderId");

			if (platform == 1) { // weixin
				if (isWeixinInstalled()) {
					requestWeixinPay(orderId, methodTag, tag);
				} else {
					ResourceUtil.showMsg(R.string.share_v2_wechat_uninstalled);
				}
			}

		} catch (Exception ex) {
			WeloveLog.e(TAG, "", ex);
		}
	}

	/**
	 * Scans the installed packages for the WeChat package name and returns false when the list is
	 * null or has no match.
	 */
	private boolean isWeixinInstalled() {
		boolean installed = false;

		List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo packageInfo = packages.get(i);
				if (packageInfo.packageName.equals("com.tencent.mm")) {
					installed = true;
					break;
				}
			}
		}

		return installed;
	}

	/**
	 * Asks the server for a prepaid order and hands it to the WeChat SDK. extData packs the order
	 * id, 7 for shopPay or 8 otherwise, and the page's context. For order 42 from shopPay with
	 * context c1 it is result={order_id="42"&context="7"&subject="c1"}.
	 */
	private void requestWeixinPay(final String orderId, final String methodTag, final String tag) {
		PayWeixinReq payWeixinReq = new PayWeixinReq(new ApiSubscriber() {
			@Override
			public void onNext(Object o) {
				handleWeixinPayResult((PayWeixinResult) o);
			}

			private void handleWeixinPayResult(PayWeixinResult result) {
				IWXAPI api = WXAPIFactory.createWXAPI(CommonWebviewActivity.this, "YOUR_WECHAT_APP_ID");

				PayReq req = new PayReq();
				req.appId = "YOUR_WECHAT_APP_ID";
				req.partnerId = result.getPartnerid();
				req.prepayId = result.getPrepayid();
				req.nonceStr = result.getNoncestr();
				req.timeStamp = String.valueOf(result.getTimestamp());
				req.packageValue = result.getSignPackage();
				req.sign = result.getSign();

				String context = "result={order_id=\"" + result.getOrderId() + "\"&context=\"" +
						(methodTag.equals("shopPay") ? 7 : 8)
						+ "\"&subject=\"" + tag + "\"}";
				req.extData = context;
				api.sendReq(req);
			}

			@Override
			public void onError(Throwable t) {
				// On a network failure the page gets a pay result with status 1 (sent as -3) and
				// platform 1. The error then goes to the account handler and, after it, to the
				// toast handler.
				super.onError(t);
				notifyPayResult(orderId, methodTag, 1, ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable),
						1, tag);
				ErrorDispatcher errorDispatcher = new ErrorDispatcher();
				AccountErrorHandler errorHandler = new AccountErrorHandler(CommonWebviewActivity.this);
				ToastErrorHandler errorHandler2 = new ToastErrorHandler(
						ResourceUtil.getStr(R.string.ab_pay_failed_title) + t.getMessage());
				errorDispatcher.setHandler(errorHandler);
				errorHandler.setNext(errorHandler2);
				errorDispatcher.dispatch(t);
			}
		}, this);
		payWeixinReq.setOrderId(orderId);
		RequestExecutor.getInstance().submit(payWeixinReq);
	}

	/**
	 * One subscriber is shared by every order query. The details of the order come from the cookie
	 * that handleAlipayResult last stored on it, not from the response.
	 */
	ApiSubscriber orderQuerySubscriber = new ApiSubscriber() {
		@Override
		public void onNext(Object o) {
			handleOrderQueryResult((PayOrderQueryResult) o);
		}

		private void handleOrderQueryResult(PayOrderQueryResult result) {
			QueryOrderCookie cookie = (QueryOrderCookie) CommonWebviewActivity.this.orderQuerySubscriber.getCallbackObj();
			String orderId = cookie.getOrderId();
			int resultStatus = cookie.getResultStatus();
			String context = cookie.getContext();
			int payPlatformId = cookie.getPayPlatformId();
			String methodName = cookie.getMethodName();
			WeloveLog.d(TAG, "resultStatus:" + resultStatus + " context:" + context + " payPlatformId:" + payPlatformId
					+ " orderId:" + orderId);
			// Server status 2 counts as paid. Otherwise a client status of 9000 becomes status 69,
			// and anything else becomes status 2; sendPayResult reports both of these as -3 with
			// an error text.
			if (result.getStatus() == 2) {
				notifyPaySuccess(orderId, methodName, context, payPlatformId);
			} else if (resultStatus == 9000) {
				WeloveLog.d(TAG, "onRequestSucceed, query order error, Alipay succeed, but welove server haven't done yet");
				notifyPayResult(orderId, methodName, 69, ResourceUtil.getStr(R.string.order_increase_later), payPlatformId, context);
			} else {
				WeloveLog.d(TAG, "onRequestSucceed, query order error, call buyGoodsError : status is " + result.getStatus()
						+ ", context is " + context);
				notifyPayResult(orderId, methodName, 2, ResourceUtil.getStr(R.string.game_house_alipay_error), payPlatformId, context);
			}
		}

		@Override
		public void onError(Throwable t) {
			super.onError(t);
			ErrorDispatcher errorDispatcher = new ErrorDispatcher();
			AccountErrorHandler errorHandler = new AccountErrorHandler(CommonWebviewActivity.this);
			ToastErrorHandler errorHandler2 = new ToastErrorHandler(
					ResourceUtil.getStr(R.string.ab_pay_failed_title) + t.getMessage());
			errorDispatcher.setHandler(errorHandler);
			errorHandler.setNext(errorHandler2);
			errorDispatcher.dispatch(t);
		}
	};

	/**
	 * Handles the WXPAY_RESULT string that onResume finds. It deletes the string first (slot 7 for
	 * shopPay, 8 otherwise), so each stored result is handled only once.
	 */
	private void handleAlipayResult(String payResult, String methodName, String prefKey, String extra) {
		if (methodName.equals("shopPay")) {
			UserLocalSettings.getInstance().removeUserString(7, prefKey);
		} else {
			UserLocalSettings.getInstance().removeUserString(8, prefKey);
		}
		int resultStatus = PayOrderGenerator.parseResultStatus(payResult);
		String memo = PayOrderGenerator.parseMemo(payResult);
		String outTradeNo = PayOrderGenerator.parseValueFromPayResult(payResult, "out_trade_no");
		// A result with no out_trade_no reports order id "-1".
		String orderId = outTradeNo == null ? "-1" : outTradeNo;
		String subject = PayOrderGenerator.parseValueFromPayResult(payResult, "subject");
		WeloveLog.d(TAG, "resultStatus: " + resultStatus + ", memo is " + memo + ", out_trade_no is " + orderId
				+ ", context is " + subject);
		// Status 9000 is checked with the server before success is reported: shopPay uses
		// PayOrderQueryReq and other methods use CocosPayOrderQueryReq. Any other status is sent
		// to the page right away with platform 1.
		if (resultStatus == 9000) {
			QueryOrderCookie cookie = new QueryOrderCookie();
			cookie.setOrderId(orderId);
			cookie.setResultStatus(resultStatus);
			cookie.setContext(subject);
			cookie.setMethodName(methodName);
			cookie.setPayPlatformId(1);
			orderQuerySubscriber.setCallbackObj(cookie);
			if (methodName.equals("shopPay")) {
				PayOrderQueryReq req = new PayOrderQueryReq(orderQuerySubscriber, this);
				req.setOrderId(orderId);
				RequestExecutor.getInstance().submit(req);
			} else {
				CocosPayOrderQueryReq req = new CocosPayOrderQueryReq(orderQuerySubscriber, this);
				req.setOrderId(orderId);
				RequestExecutor.getInstance().submit(req);
			}
		} else {
			notifyPayResult(orderId, methodName, resultStatus, memo, 1, subject);
		}
	}

	/**
	 * Success is always sent as status 9000, which sendPayResult turns into result 1.
	 */
	private void notifyPaySuccess(String orderId, String methodName, String context, int platform) {
		PayResult payResult = new PayResult();
		payResult.orderId = orderId;
		payResult.resultStatus = 9000;
		payResult.context = context;
		payResult.platform = platform;
		payResult.methodName = methodName;
		sendPayResult(payResult);
	}

	private void notifyPayResult(String orderId, String methodName, int resultStatus, String errorMessage, int platform, String context) {
		PayResult payResult = new PayResult();
		payResult.orderId = orderId;
		payResult.resultStatus = resultStatus;
		payResult.errorMessage = errorMessage;
		payResult.platform = platform;
		payResult.context = context;
		payResult.methodName = methodName;
		sendPayResult(payResult);
	}

	/**
	 * Status 9000 maps to 1, 6001 to -1, 4000 to -2 and anything else to -3. For example a status
	 * 2 failure with message "m" sends result -3 with errorMessage "m"; errorMessage is only
	 * present when result is not 1.
	 */
	private void sendPayResult(PayResult payResult) {
		int result;
		if (payResult.resultStatus == 9000) {
			result = 1;
		} else if (payResult.resultStatus == 6001) {
			result = -1;
		} else if (payResult.resultStatus == 4000) {
			result = -2;
		} else {
			result = -3;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			jsonObject.put("methodName", payResult.methodName);
			if (result != 1) {
				jsonObject.put("errorMessage", payResult.errorMessage != null ? payResult.errorMessage : "");
			}
			if (payResult.context != null) {
				jsonObject.put("context", payResult.context);
			}

			JSONObject dataJson = new JSONObject();
			dataJson.put("platform", payResult.platform);
			// For shopPay dataJson carries orderId. For buyGoods the same field goes out as
			// goodId, because the Midas path stores the goods id there. Other methods get only
			// platform.
			if (payResult.methodName.equals("shopPay")) {
				dataJson.put("orderId", payResult.orderId);
			} else if (payResult.methodName.equals("buyGoods")) {
				dataJson.put("goodId", payResult.orderId);
			}
			jsonObject.put("dataJson", dataJson);

			final String jsCode = "bridgeCallback('" + jsonObject.toString().replace("'", "\\'") + "')";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.evaluateJavascript(jsCode, new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
						handleJsResult(s);
					}

					private void handleJsResult(String s) {
					}
				});
			} else {
				webView.loadUrl("javascript:" + jsCode);
			}
		} catch (Exception ex) {
			WeloveLog.e(TAG, "", ex);
		}
	}

	/**
	 * Midas session values filled by initMidasToken, and payToken also by fetchWeixinTokenAndPay,
	 * then read by requestMidasOrder, launchMidasPay and initMidasSdk.
	 */
	public String offerId = "";
	private int midasPlatform = 0;//1 qq
	private String payToken = "";
	public String sessionId = "";
	public String sessionType = "";
	public String pf = "";
	public String pfkey = "";
	private String midasEnv = "release";
	/**
	 * The first entry means "no channel chosen"; launchMidasPay sets a gateway channel only when
	 * payChannel differs from it.
	 */
	String[] payChannels = new String[]{"指定渠道", "wechat", "qqwallet", "bank"};
	private String payChannel = payChannels[0];

	/**
	 * Makes sure the Midas SDK is set up only once for each activity instance, using the openId
	 * and openKey of the first payment.
	 */
	private boolean midasInitialized = false;

	/**
	 * Only platform 2 starts a payment. The session values must be set by initMidasToken before
	 * midasPay reads them.
	 */
	private void buyGoodsBridge(String context, String methodTag, String tag){
		try {
			JSONObject jsonObject = new JSONObject(context);
			int goodsId = jsonObject.optInt("goodsId");
			int platform = jsonObject.optInt("platform");
			if(platform == 2){
				initMidasToken();
				midasPay(goodsId, methodTag, tag);
			}
		}catch (Exception e){
			WeloveLog.e(TAG, "", e);
		}
	}

	/**
	 * Fills the session fields for the current login platform. For a platform other than qq or
	 * wechat nothing is changed, and midasPay then does nothing as well.
	 */
	private void initMidasToken(){
		offerId = "YOUR_MIDAS_OFFER_ID";
		if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
			midasPlatform = 1;
			payToken = TPTokenStore.getInstance().getPayToken("qq");
			sessionId = "openid";
			sessionType = "kp_actoken";
			pf = TPTokenStore.getInstance().getPf("qq");
			pfkey = TPTokenStore.getInstance().getPfKey("qq");
		} else if ("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
			midasPlatform = 7;
			sessionId = "hy_gameid";
			sessionType = "wc_actoken";
			pf = "wechat_wx-2001-android-2011-";
			pfkey = "pfkey";
		}

	}

	/**
	 * QQ logins order at once with the stored pay token. WeChat logins first refresh the access
	 * token, and the order is placed from that request's callback.
	 */
	private void midasPay(final int goodsId, final String methodTag, final String tag) {
		if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
			requestMidasOrder(midasPlatform, payToken, sessionId, sessionType, pf, pfkey, String.valueOf(goodsId), methodTag, tag);
		} else if ("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
			fetchWeixinTokenAndPay(goodsId, methodTag, tag);
		}
	}

	/**
	 * Sends the order to /v1/midas/pay/order. On success it launches the Midas pay screen with the
	 * returned open id, open key, URL params and order id.
	 */
	private void requestMidasOrder(int platform, final String payToken, final String sessionId, final String sessionType, final String pf, final String pfKey, final String goodsId
			, final String methodTag, final String tag) {
		MidasOrderSend midasOrderSend = new MidasOrderSend("/v1/midas/pay/order");
		midasOrderSend.setPlatform(platform);
		midasOrderSend.setPayToken(payToken);
		midasOrderSend.setSessionId(sessionId);
		midasOrderSend.setSessionType(sessionType);
		midasOrderSend.setPf(pf);
		midasOrderSend.setPfkey(pfKey);
		midasOrderSend.setGoodsId(goodsId);

		NetworkClient.getInstance(CommonWebviewActivity.this).sendRequest(midasOrderSend, MidasOrderReceive.class, new NetworkClient.HttpCallback() {
			@Override
			public void onHttpRequestSuccess(BaseReceive data) {
				MidasOrderReceive midasOrderReceive = (MidasOrderReceive) data;

				String midasOpenId = midasOrderReceive.getOpenId();
				String midasOpenKey = midasOrderReceive.getOpenKey();
				String midasUrl = midasOrderReceive.getUrlParams();
				long orderId = midasOrderReceive.getOrderId();

				launchMidasPay(midasOpenId, midasOpenKey, midasUrl, orderId, goodsId, methodTag, tag);
			}

			@Override
			public void onHttpRequestFailed(RequestInfo requestInfo) {
				String errorMsg = ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable);
				// Code -10 or a missing requestInfo skips the account checks. Codes 170–179 show
				// the token-expired dialog for 171 and the logged-elsewhere dialog for the rest;
				// 312, 314 and 500 show their own dialogs. 335 is checked on its own after these.
				// Every failure ends with status 2 and platform 80001.
				if (requestInfo != null && requestInfo.getCode() != -10) {
					if (requestInfo.getCode() >= 170 && requestInfo.getCode() <= 179) {
						if (requestInfo.getCode() == 171) {
							ResourceUtil.showKickOutDialogWithPosition(CommonWebviewActivity.this, R.string.str_token_out_msg, 80004);
							reportPayEvent(80004, "doMidasOrderRequest--failed 登录状态失效, error msg : " + requestInfo.getTag(),
									String.valueOf(80004) + "errorMsg:" + requestInfo.getTag(), 2);
						} else{
							ResourceUtil.showKickOutDialogWithPosition(CommonWebviewActivity.this, R.string.str_kicked_out_msg, 80005);
							reportPayEvent(80005, "doMidasOrderRequest--failed 帐号已在其他设备上登录，被强行下线", String.valueOf(80005) + "errorMsg:" + requestInfo.getTag(), 2);
						}
					}else if(requestInfo.getCode() == 312){
						ResourceUtil.showKickOutDialogWithPosition(CommonWebviewActivity.this, R.string.msg_account_error, 80023);
						reportPayEvent(80023, "doMidasOrderRequest--failed 账号存在异常，请联系管理员", String.valueOf(80023) + "errorMsg:" + requestInfo.getTag(), 2);
					}else if(requestInfo.getCode() == 314){
						ResourceUtil.showKickOutDialogWithPosition(CommonWebviewActivity.this, R.string.msg_account_banned, 80024);
						reportPayEvent(80024, "doMidasOrderRequest--failed 依照腾讯公司通知，您的情侣空间账号存在风险，现已封停", String.valueOf(80024) + "errorMsg:" + requestInfo.getTag(), 2);
					} else if (requestInfo.getCode() == 500) {
						ResourceUtil.showKickOutDialogWithPosition(CommonWebviewActivity.this, R.string.str_space_closed_msg, 80006);
						reportPayEvent(80006, "doMidasOrderRequest--failed 空间已关闭", String.valueOf(80006) + "errorMsg:" + requestInfo.getTag(), 2);
					}
					if (requestInfo.getCode() == 335) {
						ResourceUtil.showKickOutDialogWithPosition(CommonWebviewActivity.this, R.string.str_midas_token_out_msg, 80008);
						reportPayEvent(80008, "doMidasOrderRequest--failed 支付信息失效, error msg : " + requestInfo.getTag(),
								String.valueOf(80004) + "errorMsg:" + requestInfo.getTag(), 2);
					}
				}
				notifyPayResult(goodsId, methodTag, 2, errorMsg,
						80001, tag);
			}
		});
	}

	/**
	 * Sends a click record for module 101 at the given position and writes the message to xlog
	 * under the Cocos2dxGameBaseActivity tag.
	 */
	private void reportPayEvent(int position, String xlogMessage, String toastMessage, int offset) {
		reportAnalystClick(position, offset);
		logXlog(xlogMessage + toastMessage);
	}

	private void reportAnalystClick(int position, int offset) {
		sendAnalystRecord(101, position);
	}

	private void logXlog(String message) {
		WeloveXlog.e(Cocos2dxGameBaseActivity.class.getSimpleName(), message);
	}

	/**
	 * 提交信息到服务器，进行埋点
	 *
	 * @param moduleCode
	 */
	private void sendAnalystRecord(int moduleCode, int position) {
		// Fire-and-forget report; both callbacks ignore the response.
		AnalystSend analystSend = new AnalystSend("/v1/app/click/analyst");
		analystSend.setModule(moduleCode);
		analystSend.setPosition(position);
		NetworkClient.getInstance(this.getApplication()).sendRequest(analystSend, SimpleReceive.class, new NetworkClient.HttpCallback() {
			@Override
			public void onHttpRequestSuccess(BaseReceive data) {
			}

			@Override
			public void onHttpRequestFailed(RequestInfo requestInfo) {
			}

		});

	}

	/**
	 * Decrypts the stored WeChat refresh token, which is kept as hex, and asks for a new access
	 * token. On success it saves the token in payToken and places the Midas order; on failure or
	 * no network the page receives status 2 with platform 80001.
	 */
	private void fetchWeixinTokenAndPay(final int goodsId, final String methodTag, final String tag) {
		ApiClient apiClient = new ApiClient();
		apiClient.setListener(new RequestCallback() {
			@Override
			public void onRequestSucceed(BaseReceive data, int reqCode, Object extra) {
				WeixinAccessTokenReceive weixinAccessTokenReceive = (WeixinAccessTokenReceive) data;
				payToken = weixinAccessTokenReceive.getAccessToken();
				requestMidasOrder(midasPlatform, payToken, sessionId, sessionType, pf, pfkey, String.valueOf(goodsId), methodTag, tag);
			}

			@Override
			public void onRequestFailed(BaseReceive data, int reqCode, Object extra) {
				ResourceUtil.showMsg("购买失败：" + ResourceUtil.getStr(R.string.game_house_alipay_error));
				notifyPayResult(String.valueOf(goodsId), methodTag, 2, ResourceUtil.getStr(R.string.game_house_alipay_error_with_qq),
						80001, tag);
			}

			@Override
			public void onNetworkUnavailable(int reqCode, int errorCode, Object extra) {
				ResourceUtil.showMsg("购买失败：" + ResourceUtil.getStr(R.string.game_house_alipay_error));
				notifyPayResult(String.valueOf(goodsId), methodTag, 2, ResourceUtil.getStr(R.string.game_house_alipay_error_with_qq),
						80001, tag);
			}
		});
		byte[] refreshTokenBytes = EncryUtils.decrypt(EncryUtils.parseHexStr2Byte(TPTokenStore.getInstance().getRefreshToken("wechat")));
		// If decryption gives null, the refresh request is sent with a null token.
		String refreshToken = refreshTokenBytes != null ? new String(refreshTokenBytes) : null;
		apiClient.weixinRefreshToken(this, refreshToken);
	}

	private void launchMidasPay(final String openId, final String openKey, String goodsTokenUrl, long orderId, final String payId, final String methodTag,
								final String tag) {
		// The flag is set right after init, so later payments in this activity skip init even when
		// their openId or openKey differ.
		if (!midasInitialized) {
			initMidasSdk(openId, openKey);
			midasInitialized = true;
		}

		APMidasGoodsRequest request = new APMidasGoodsRequest();
		//以下参数为游戏币相关请求参数的配置
		request.offerId = offerId;// 平台内充值的appid
		request.openId = openId;// 登录手Q后OpenId（支付手Q钱包必填）
		request.openKey = openKey;// 登录手Q后OpenKey（支付手Q钱包必填）
		request.sessionId = sessionId; // 应用宝支付sessionId取值：hy_gameid（网页、页游、wegame平台） uin（手Q平台） wc_actoken（微信平台）
		request.sessionType = sessionType; // 应用宝支付sessionType取值：kp_actoken(网页、页游、wegame平台） skey（手Q平台） wc_actoken（微信平台）
		request.zoneId = "1";// 区服ID
		request.pf = pf;// 应用宝的分区id，由应用宝提供
		request.pfKey = pfkey; // 应用宝的支付key，由应用宝提供
		request.tokenType = 1; // 使用 goodsTokenUrl 方式
		request.goodsTokenUrl = goodsTokenUrl;// 应用宝提供的token串
		request.saveValue = "1"; // 用户需要充值的游戏币数目，传入该参数后，游戏币购买数量不能更改
		request.isCanChange = false;// 是否允许用户在米大师界面修改数量，true为允许用户改数量，false为不允许改
		request.extendInfo.isShowNum = false;// 是否显示发放数量

		// reserv packs the order id, a fixed context of "3" and the page's context.
		// MidasPayCallBack reads it back from payReserve1, wrapped as result={...} so
		// PayOrderGenerator can parse it.
		request.reserv = "order_id=\"" + orderId + "\"&context=\"" +
				"3" + "\"&subject=\"" + tag + "\"";

		if (!payChannel.equals(payChannels[0])) {
			request.mpInfo.payChannel = payChannel;// 网关渠道，
		}

		APMidasPayAPI.setLogEnable(true); // 是否开启log调试信息
		APMidasPayAPI.setEnv(midasEnv); // sandbox沙箱，release 正式
		APMidasPayAPI.launchPay(CommonWebviewActivity.this, request, new IAPMidasPayCallBack() {
			@Override
			public void MidasPayNeedLogin() {
				ResourceUtil.showMsg("购买失败：" + ResourceUtil.getStr(R.string.game_house_alipay_error));
				notifyPayResult(payId, methodTag, 2, ResourceUtil.getStr(R.string.game_house_alipay_error),
						80009, tag);
			}

			@Override
			public void MidasPayCallBack(APMidasResponse midasResponse) {
				// The parsed order id and subject are used only in the log lines below. The page's
				// result uses payId (the goods id) and the context captured when the payment
				// started.
				String context = "result={" + midasResponse.payReserve1 + "}";
				String outTradeNo = PayOrderGenerator.parseValueFromPayResult(context, "order_id");
				String innerSubject = PayOrderGenerator.parseValueFromPayResult(context, "subject");
				int orderId = Integer.valueOf(outTradeNo);
				// payState 0 reports success on platform 80080, 1 reports a user cancel as status
				// 2 on 80018, and anything else a failure as status 2 on 80020. Each also shows a
				// toast.
				if (midasResponse.payState == 0) {
					//您已成功支付
					ResourceUtil.showMsg("购买成功");
					notifyPaySuccess(payId, methodTag, tag, 80080);

				} else if (midasResponse.payState == 1) {
					ResourceUtil.showMsg("购买失败：" + ResourceUtil.getStr(R.string.ab_pay_user_cancel));
					//用户取消支付
					notifyPayResult(payId, methodTag, 2, ResourceUtil.getStr(R.string.ab_pay_user_cancel),
							80018, tag);
				} else {
					//您的支付失败
					String payFailMsg = ResourceUtil.getStr(R.string.game_house_alipay_error);
					ResourceUtil.showMsg("购买失败：" + payFailMsg);
					notifyPayResult(payId, methodTag, 2, payFailMsg,
							80020, tag);
				}
				APLog.i("MidasPayCallBack", "resultCode:" + midasResponse.resultCode);
				APLog.i("MidasPayCallBack", "resultMsg:" + midasResponse.resultMsg);
				APLog.i("MidasPayCallBack", "realSaveNum:" + midasResponse.realSaveNum);
				APLog.i("MidasPayCallBack", "payChannel:" + midasResponse.payChannel); // 如果支付成功，则为用户选择的支付渠道
				APLog.i("MidasPayCallBack", "payState:" + midasResponse.payState);
				APLog.i("MidasPayCallBack", "provideState:" + midasResponse.provideState);
				APLog.i("MidasPayCallBack", "extendInfo:" + midasResponse.extendInfo);
				APLog.i("MidasPayCallBack", "reserv:" + context);
				APLog.i("MidasPayCallBack", "orderId:" + orderId);
				APLog.i("MidasPayCallBack", "subject:" + innerSubject);

			}
		});
	}

	/**
	 * One-time SDK setup with the same offer and session values that the goods request uses;
	 * launchMidasPay calls it before its first payment.
	 */
	private void initMidasSdk(String openId, String openKey) {
		APMidasGameRequest request = new APMidasGameRequest();

		request.offerId = offerId;// 平台内充值的appid
		request.openId = openId;// 登录手Q后OpenId（支付手Q钱包必填）
		request.openKey = openKey;// 登录手Q后OpenKey（支付手Q钱包必填）
		request.sessionId = sessionId; // 应用宝支付sessionId取值：hy_gameid（网页、页游、wegame平台） uin（手Q平台；微信wx支付需要填OPEN_ID）；wc_actoken（微信平台）

		request.sessionType = sessionType; // 应用宝支付sessionType取值：kp_actoken(网页、页游、wegame平台） skey（手Q平台；微信wx支付需要填ACCESS_TOKEN）；wc_actoken（微信平台）

		request.pf = pf;// 应用宝的分区id，由应用宝提供
		request.pfKey = pfkey; // 应用宝的支付key，由应用宝提供

		APMidasPayAPI.setEnv(midasEnv); // env 参数可选择米大师的沙箱环境 sandbox，或线上的release 环境
		APMidasPayAPI.setLogEnable(true);// 是否开启log调试信息
		APMidasPayAPI.init(CommonWebviewActivity.this, request);
	}

	/**
	 * The user's access token is given only to pages on the start URL's host; an empty string is
	 * sent when there is no token.
	 */
	private void respondToken(String context) {
		if (!isStartPageHost()) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", 1);
			jsonObject.put("methodName", "getToken");
			jsonObject.put("context", context);

			JSONObject dataJson = new JSONObject();
			String token = UserSpaceData.getInstance().getAccessToken();
			dataJson.put("token", token == null ? "" : token);
			jsonObject.put("dataJson", dataJson);

			final String jsCode = "bridgeCallback('" + jsonObject.toString().replace("'", "\\'") + "')";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.evaluateJavascript(jsCode, new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
						handleJsResult(s);
					}

					private void handleJsResult(String s) {
					}
				});
			} else {
				webView.loadUrl("javascript:" + jsCode);
			}
		} catch (Exception ex) {
			WeloveLog.e(TAG, "", ex);
		}
	}

	/**
	 * Returns 1 or 0 in weixinInstalled. There is no host check, so any loaded page can ask.
	 */
	private void respondWeixinInstalled(String context) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", 1);
			jsonObject.put("methodName", "isWeixinInstall");
			jsonObject.put("context", context);

			JSONObject dataJson = new JSONObject();
			dataJson.put("weixinInstalled", isWeixinInstalled() ? 1 : 0);
			jsonObject.put("dataJson", dataJson);

			final String jsCode = "bridgeCallback('" + jsonObject.toString().replace("'", "\\'") + "')";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.evaluateJavascript(jsCode, new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
						handleJsResult(s);
					}

					private void handleJsResult(String s) {
					}
				});
			} else {
				webView.loadUrl("javascript:" + jsCode);
			}
		} catch (Exception ex) {
			WeloveLog.e(TAG, "", ex);
		}
	}

	/**
	 * Compares only the host of the page shown now with the host of the start URL. A null URL on
	 * either side denies, and scheme and port are ignored.
	 */
	private boolean isStartPageHost() {
		String url = webView.getUrl();
		return url != null && pageUrl != null
				&& TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(pageUrl).getHost());
	}

	/**
	 * Returns the access token, the app key and signing secret, and the app's user agent, but only
	 * to pages on the start host, so a page can sign its own requests.
	 */
	private void respondNetworkParam(String context) {
		if (!isStartPageHost()) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", 1);
			jsonObject.put("methodName", "getNetworkParam");
			jsonObject.put("context", context);

			JSONObject dataJson = new JSONObject();
			String token = UserSpaceData.getInstance().getAccessToken();
			dataJson.put("accessToken", token == null ? "" : token);
			dataJson.put("appKey", "YOUR_APP_KEY");
			dataJson.put("sigSecret", "YOUR_SIG_SECRET");
			dataJson.put("ua", AppInfo.getInstance().getUserAgent());
			jsonObject.put("dataJson", dataJson);

			final String jsCode = "bridgeCallback('" + jsonObject.toString().replace("'", "\\'") + "')";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.evaluateJavascript(jsCode, new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
						handleJsResult(s);
					}

					private void handleJsResult(String s) {
					}
				});
			} else {
				webView.loadUrl("javascript:" + jsCode);
			}
		} catch (Exception ex) {
			WeloveLog.e(TAG, "", ex);
		}
	}

	/**
	 * imgUrl holds a base64 image, not a URL. The image is saved under a name made from the
	 * current Date's hash, after any file with that name is deleted, and is then shared as a local
	 * image.
	 */
	private void shareSnapshot(String params, String tag) {
		try {
			JSONObject jsonObject = new JSONObject(params);
			String imageBase64Data = jsonObject.optString("imgUrl");
			int shareType = jsonObject.optInt("shareType");

			Bitmap imageBitmap = base64ToBitmap(imageBase64Data);

			String shareImagePath = DiskUtil.getDiskDataDir(this).toString() + "/share_image_" + new Date().hashCode() + ".jpg";
			File shareImageFile = new File(shareImagePath);
			if (shareImageFile.exists()) {
				shareImageFile.delete();
			}

			BitmapUtil.saveBitmapToLocal(imageBitmap, shareImagePath, Bitmap.CompressFormat.JPEG);

			shareLocalImage(shareImagePath, shareType, tag);
		} catch (Exception ex) {
			WeloveLog.e(TAG, "", ex);
		}
	}

	/**
	 * Drops the first 22 characters before Base64 decoding. A string shorter than that throws, and
	 * bytes that are not an image make decodeByteArray return null.
	 */
	public static Bitmap base64ToBitmap(String data) {
		data = data.substring(22);
		byte[] bytes = Base64.decode(data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	//to market
	private void goMarket(String paramsJson, String methodTag) {
		try {
			JSONObject jsonObject = new JSONObject(paramsJson);
			String packageName = jsonObject.optString("packageName");

			// Opens the store page for packageName. resolveActivity is checked first, so a device
			// with no store app shows a message instead of crashing.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if(intent.resolveActivity(getPackageManager()) != null){
				startActivity(intent);
			}else{
				ResourceUtil.showMsg(R.string.str_settings_no_store);
			}
		} catch (Exception ex) {
			WeloveLog.e(TAG, "", ex);
		}
	}

	/**
	 * Switches back to the old tree: saves version 0 on the server and in local prefs, closes this
	 * screen and opens TreeActivity with the application context.
	 */
	private void toOldLoveTree(){
		sendTreeRequest(0);
		GameCachePrefs.getInstance().setTreeVersionStatus(0);
		this.finish();
		TreeActivity.launchActivity(AppContextHolder.getInstance().getContext());
	}

	private void sendTreeRequest(int version) {
		ApiClient apiClient = new ApiClient();
		apiClient.setListener(new RequestCallback() {
			@Override
			public void onRequestSucceed(BaseReceive data, int reqCode, Object extra) {
			}

			@Override
			public void onRequestFailed(BaseReceive data, int reqCode, Object extra) {
			}

			@Override
			public void onNetworkUnavailable(int reqCode, int errorCode, Object extra) {
			}

		});

		apiClient.saveTreeVersion(version);
	}

	/**
	 * Clears the tree badge and records the current time as the last play time.
	 */
	private void clearSignInRemind(){
		BadgeDisplayManager.getInstance().clearLoveTreeBadge();
		UserLocalSettings.getInstance().setTreeLastPlayTime(System.currentTimeMillis());
	}

	/**
	 * Time the full-screen page was last resumed. onStop reports only when it is non-zero; it is
	 * never reset, so each stop measures from the latest resume.
	 */
	private long treeEnterTime;

	@Override
	protected void onResume() {
		super.onResume();

		// On Lollipop and later, white-toolbar and ad types get a transparent status bar each time
		// the screen resumes.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			if(webType == WEB_TYPE_WHITE_TOOBAR || webType == WEB_TYPE_AD){
				this.getWindow().setStatusBarColor(Color.TRANSPARENT);
			}
		}

		if(this.webType == CommonWebviewActivity.WEB_TYPE_FULLSCEEN){
			treeEnterTime = System.currentTimeMillis();
		}

		//receive share result
		String[] platformTypes = {"weibo","wechat","weichatFriend","qzone"};
		for(String platformType : platformTypes){
			WeloveShareResultManager.ShareResult shareResult = WeloveShareResultManager.getInstance().loadResult(platformType, 17);
			if(shareResult != null){
				String code = shareResult.getRequestCode();
				int result = shareResult.getResult();
				if(result == 0){
					result = 1;
				}else if(result == 2){
					result = -1;
				}else{
					result = -2;
				}
				sendShareResult(platformType, result, shareResult.getErrorMsg(), code);
			}
		}

		// A WeChat pay result in slot 7 is handled as shopPay; only when it is absent is slot 8
		// checked, as buyGoods. So at most one stored result is handled per resume.
		String wxPayResult = UserLocalSettings.getInstance().getUserString(7, "WXPAY_RESULT");
		if (wxPayResult != null) {
			handleAlipayResult(wxPayResult, "shopPay", "WXPAY_RESULT", null);

		} else {
			wxPayResult = UserLocalSettings.getInstance().getUserString(8, "WXPAY_RESULT");
			if (wxPayResult != null) {
				handleAlipayResult(wxPayResult, "buyGoods", "WXPAY_RESULT", null);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Reports whole seconds since the last resume. For example, a stop 95,400 ms after resume
		// sends "95".
		if(this.treeEnterTime != 0){
			KibanaUtil.reportData("app", "online_time", "tree", String.valueOf((System.currentTimeMillis() - this.treeEnterTime)/1000));
		}
	}

	/**
	 * Platform names map to sharePlatform 1–4; an unknown name leaves dataJson empty. errorMessage
	 * is added only when result is not 1.
	 */
	private void sendShareResult(String channel, int result, String errorMsg, String context){
		try {
			JSONObject dataJson = new JSONObject();
			if(channel.equals("weibo")){
				dataJson.put("sharePlatform", 1);
			}else if(channel.equals("wechat")){
				dataJson.put("sharePlatform", 2);
			}else if(channel.equals("weichatFriend")){
				dataJson.put("sharePlatform", 3);
			}else if(channel.equals("qzone")){
				dataJson.put("sharePlatform", 4);
			}

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("methodName", "shareWebPage");
			jsonObject.put("result", result);
			if(result != 1){
				jsonObject.put("errorMessage", errorMsg == null ? "" : errorMsg);
			}
			jsonObject.put("context", context);
			jsonObject.put("dataJson", dataJson);

			final String jsCode = "bridgeCallback('" + jsonObject.toString().replace("'", "\\'") + "')";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.evaluateJavascript(jsCode, new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String s) {
						handleJsResult(s);
					}

					private void handleJsResult(String s) {
					}
				});
			} else {
				webView.loadUrl("javascript:" + jsCode);
			}
		} catch (Exception ex) {
			WeloveLog.e(TAG, "", ex);
		}
	}

	/**
	 * Back moves through the WebView history before it leaves the screen, and currentUrl follows
	 * the history entry that is then current.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();

			currentUrl = webView.getOriginalUrl();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Menus exist only for the white, red, ad and shop types. Other types, such as full
		// screen, show no items, and true is still returned.
		if (webType == WEB_TYPE_WHITE_TOOBAR) {
			// Inflate the menu; this adds items to the action bar if it is present.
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every action works on currentUrl: copy it to the clipboard, open it in another app, or
		// share it with the page title as both texts under the tag adShareFromMenu.
		if (item.getItemId() == R.id.ab_common_webview_copy_url) {
			ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboardManager.setText(currentUrl);

			ResourceUtil.showMsg(R.string.ab_common_webview_copyed_url);
		} else if (item.getItemId() == R.id.ab_common_webview_open_url) {
			Uri uri = Uri.parse(currentUrl);

			Intent intent = new Intent(Intent.ACTION_VIEW, uri);

			startActivity(intent);
		} else if (item.getItemId() == R.id.ab_common_webview_share_url) {

			String desc1 = this.pageTitle;
			String desc2 = this.pageTitle;
			String url = currentUrl;
			showShareDialog(pageTitle, desc1, desc2, url, "adShareFromMenu");
		} else if(item.getItemId() == android.R.id.home){
			if (webView.canGoBack()) {
				webView.goBack();

				currentUrl = webView.getOriginalUrl();

				return true;
			} else {
				this.finish();
			}

		}else if (item.getItemId() == R.id.ab_common_webview_close) {
			this.finish();
		} else if (item.getItemId() == R.id.ab_common_webview_refresh) {
			// Refresh loads currentUrl again instead of calling reload, so it loads the URL this
			// class tracked rather than whatever the WebView shows.
			webView.loadUrl(currentUrl);
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Picker result for the older path. No intent means the camera wrote to cameraImageUri.
		// Otherwise the picked item's file path is read from MediaStore; if it has no path, the
		// picked URI is returned as it is.
		if (requestCode == 122) {
			if (resultCode == RESULT_OK) {
				if (fileUploadCallback == null) {
					return;
				}

				Uri result = null;
				if (intent != null) {
					Uri data = intent.getData();
					ContentResolver cr = this.getContentResolver();
					String[] projection = {MediaStore.Images.Media.DATA};
					Cursor cursor = cr.query(data, projection, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(projection[0]);
					String imagePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
					// 文档或云端提供者没有文件路径，直接交出选中的 uri
					result = imagePath == null ? data : UriUtil.getUriForFile(this, new File(imagePath));
				} else {
					result = cameraImageUri;
				}
				fileUploadCallback.onReceiveValue(result);
				fileUploadCallback = null;
			} else {
				fileUploadCallback.onReceiveValue(null);
				fileUploadCallback = null;
			}
		} else if (requestCode == 123) {
			if (resultCode == RESULT_OK) {
				if (fileUploadCallbackLollipop == null) {
					return;
				}

				Uri[] results = null;
				// A missing intent or data string means the camera result at cameraImageUri;
				// otherwise the single picked URI is returned. Cancel answers null.
				if (intent == null) {
					results = new Uri[]{cameraImageUri};
				} else {
					String dataString = intent.getDataString();
					if (dataString != null) {
						results = new Uri[]{Uri.parse(dataString)};
					} else {
						results = new Uri[]{cameraImageUri};
					}
				}

				fileUploadCallbackLollipop.onReceiveValue(results);
				fileUploadCallbackLollipop = null;
			} else {
				if (fileUploadCallbackLollipop != null) {
					fileUploadCallbackLollipop.onReceiveValue(null);
				}
				fileUploadCallbackLollipop = null;
			}
		} else if(requestCode == WEB_REQUESTCODE){
			this.finish();
		} else if(requestCode == settingsRequestCode){
			this.finish();
		}
	}

	/**
	 * A static class holding a WeakReference, so the WebView's listener has no strong path back to
	 * a finished activity; after the activity is collected, download requests are ignored.
	 */
	static class ActivityDownloadListener implements DownloadListener {

		private WeakReference<CommonWebviewActivity> activityRef;

		public ActivityDownloadListener(CommonWebviewActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			final CommonWebviewActivity activity = activityRef.get();
			if (activity != null) {
				SimpleConfirmDialogFragment dialogFragment = new SimpleConfirmDialogFragment();
				dialogFragment.setContext(ResourceUtil.getStr(R.string.ab_common_webview_goto_others));
				dialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {

					@Override
					public void onConfirm(Object context, int b) {
						Uri uri = Uri.parse(url);

						Intent intent = new Intent(Intent.ACTION_VIEW, uri);

						activity.startActivity(intent);
					}

					@Override
					public void onCancel(Object context, int b) {
						// ignore
					}

				});
				dialogFragment.showDialog(activity.getSupportFragmentManager());
			}
		}

	}

}
