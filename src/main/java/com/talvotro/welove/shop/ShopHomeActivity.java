/*
 * Shows the shop home page by asking the server for an index URL and loading it in a WebView built
 * at runtime, framed by a native toolbar, a bottom bar and a loading dialog. onCreate binds the
 * views, shows the loading dialog, hides the bottom bar and builds the WebView before it sends the
 * "/v5/shop/index" request. On success, the callback records the index host, loads the page and
 * reveals the bottom bar. Pages on that same host can call the "talvotro" JavaScript bridge, which
 * sends "shopGoodsJump" requests to handleJump on the main thread. The bridge thread, the WebView
 * callbacks and the network callback share indexHost and pageHost, and onDestroy tears the WebView
 * down.
 */
package com.talvotro.welove.shop;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.model.receive.shop.ShopDetailFeature;
import com.talvotro.welove.model.receive.shop.ShopGoodsDetailReceive;
import com.talvotro.welove.model.receive.shop.ShopHomeReceive;
import com.talvotro.welove.model.send.SimpleSendV2;
import com.talvotro.welove.model.send.shop.ShopDetailSend;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.network.error.NetworkErrorHandler;
import com.talvotro.welove.network.error.ErrorDispatcher;
import com.talvotro.welove.network.error.KickOutErrorHandler;
import com.talvotro.welove.network.error.MessagePrefixErrorHandler;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.activity.CommonWebviewActivity;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.util.List;

import org.json.JSONObject;

/**
 * 商城首页
 */
public class ShopHomeActivity extends ScreenLockBaseActivity {

    /**
     * Key for the int goods id extra passed to ShopActivity when a page asks for jump 0.
     */
    public static final String INTENT_EXTRA_GOODS_ID = "INTENT_EXTRA_GOODS_ID";

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(R.id.shop_loading_image)
    ImageView shopLoadingImage;
    @BindView(R.id.shop_loading_des)
    TextView shopLoadingDes;
    @BindView(R.id.shop_loading_layout)
    RelativeLayout shopLoadingLayout;
    @BindView(R.id.webview_holder)
    RelativeLayout webviewHolder;
    @BindView(R.id.ab_shop_list_ask_xiaowei_layout)
    LinearLayout abShopListAskXiaoweiLayout;
    @BindView(R.id.ab_shop_list_bottom_layout)
    RelativeLayout abShopListBottomLayout;
    @BindView(R.id.ab_shop_list_bottom_above_line)
    View abShopListBottomAboveLine;
    @BindView(R.id.ab_shop_list_re_layout)
    RelativeLayout abShopListReLayout;

    /**
     * Created in code rather than inflated, so it can be detached and destroyed in
     * clearWebViewResource, which also sets it back to null.
     */
    private WebView webView;

    // 服务器给的首页网址的主机，与正在加载的页面的主机；JS 桥在自己的线程上比较二者
    private volatile String indexHost;
    /**
     * Set in onPageStarted and read by the bridge; volatile so the bridge thread sees the latest
     * page's host.
     */
    private volatile String pageHost;

    /**
     * Created lazily on the first showLoading and reused for every later show and hide.
     */
    private LoadingDialog loadingDialog;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
     * Activity.
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, ShopHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_shop_list_layout);
        ButterKnife.bind(this);

        initToolbar();

        // The dialog stays up until a network callback hides it or page progress reaches 100.
        showLoading();

        // The bottom bar stays hidden until the home data arrives; success makes it VISIBLE and
        // failure makes it GONE.
        abShopListBottomLayout.setVisibility(View.INVISIBLE);
        abShopListBottomAboveLine.setVisibility(View.INVISIBLE);

        // The WebView must exist before the request is sent, because the success callback calls
        // loadUrl on it.
        initWebView();
        loadHomeData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the WebView is released when the activity is finally torn
        // down.
        clearWebViewResource();
    }

    private void initToolbar() {
        // Only the toolbar is null-checked; the title, back and right views are used as if they
        // were bound whenever the toolbar is.
        if (toolbar != null) {
            tvTitle.setText(R.string.ab_shop_love_gift);

            rlBack.setOnClickListener(view -> onBackPressed());
            tvRight.setText(R.string.ab_shop_query_list);
            tvRight.setOnClickListener(view -> startActivity(new Intent(ShopHomeActivity.this, ShopOrderListActivity.class)));
        }
    }

    private void initWebView() {
        // Built on the application context rather than the activity.
        webView = new WebView(getApplicationContext());
        webviewHolder.addView(webView);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // 8 * 1024 * 1024 = 8388608 bytes of app cache, stored under the app's cache directory.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Fires on every progress update of every navigation, so the dialog can reappear
                // for links followed inside the page and hides when one reaches 100.
                if (newProgress < 100) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded as each load starts, before scripts on the new page can run. A null URL
                // gives a null host, which the bridge rejects because equalsIgnoreCase(null) is
                // false.
                pageHost = url == null ? null : Uri.parse(url).getHost();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with this scheme are handed to another app through ACTION_VIEW; if no app
                // can take them, the failure is only logged.
                if (url.startsWith("weixin://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        WeloveLog.e(ShopHomeActivity.class.getSimpleName(), "", e);
                    }
                } else {
                    // Every other URL is loaded in the same WebView, and returning true stops the
                    // WebView from loading it a second time itself.
                    view.loadUrl(url);
                }
                return true;
            }
        });

        // Page scripts reach this as the object "talvotro" and call call(jsonString) on it.
        webView.addJavascriptInterface(new JSBridge(), "talvotro");
    }

    private class JSBridge {
        @JavascriptInterface
        public void call(String jsonStr) {
            // Read into a local once, so the null check and the comparison use the same value.
            // indexHost stays null until the home request succeeds, so the bridge refuses every
            // call before then.
            String host = indexHost;
            // 只有首页主机上的页面可以使用 JS 桥
            if (host == null || !host.equalsIgnoreCase(pageHost)) {
                return;
            }
            try {
                // Expects an object with "methodName", "paramsJson" (itself a JSON string) and
                // "context". optString gives "" for a missing key, and methods other than
                // "shopGoodsJump" are ignored.
                JSONObject jsonObject = new JSONObject(jsonStr);
                String methodName = jsonObject.optString("methodName");
                String paramsJson = jsonObject.optString("paramsJson");
                String context = jsonObject.optString("context");

                if ("shopGoodsJump".equals(methodName)) {
                    // 桥在 WebView 自己的线程上被调用；跳转要显示加载框，回到主线程执行
                    runOnUiThread(() -> handleJump(paramsJson, context));
                }
            } catch (Exception e) {
                WeloveLog.e(ShopHomeActivity.class.getSimpleName(), "", e);
            }
        }
    }

    /**
     * Parses the jump parameters: optInt gives 0 and optString gives "" for missing keys. For
     * example {"jump":0,"goodsId":12} opens ShopActivity with goods id 12, and {} also lands on
     * jump 0 with goods id 0. Jump values outside 0 to 3 do nothing, and a parse error is only
     * logged.
     */
    private void handleJump(String paramsJson, String context) {
        try {
            JSONObject jsonObject = new JSONObject(paramsJson);
            int jump = jsonObject.optInt("jump");
            int goodsId = jsonObject.optInt("goodsId");
            String url = jsonObject.optString("url");

            if (jump == 0) { //商品页
                Intent intent = new Intent(ShopHomeActivity.this, ShopActivity.class);
                intent.putExtra(INTENT_EXTRA_GOODS_ID, goodsId);
                startActivity(intent);
            } else if (jump == 1) { //下单页
                // The dialog covers the goods detail request and is hidden in both of its
                // callbacks.
                showLoading();

                ShopDetailSend send = new ShopDetailSend("/v5/shop/goods/detail");
                send.setGoodsId(goodsId);
                NetworkClient.getInstance(ShopHomeActivity.this).sendRequest(send, ShopGoodsDetailReceive.class, new NetworkClient.HttpCallback() {
                    @Override
                    public void onHttpRequestSuccess(BaseReceive response) {
                        hideLoading();

                        ShopGoodsDetailReceive shopGoodsDetailReceive = (ShopGoodsDetailReceive) response;

                        Intent intent = new Intent(ShopHomeActivity.this, ShopOrderDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("shop_goods_detail", shopGoodsDetailReceive);
                        // The order page always starts with a quantity of 1.
                        bundle.putInt("shop_buy_count", 1);

                        // Each feature list is flattened into one string by joinFeatures; a null
                        // list gives a null extra.
                        String goodsDetail = joinFeatures(shopGoodsDetailReceive.getGoodsFeature());
                        String maleGoodsDetail = joinFeatures(shopGoodsDetailReceive.getGoodsMaleFeature());
                        String femaleGoodsDetail = joinFeatures(shopGoodsDetailReceive.getGoodsFemaleFeature());

                        bundle.putString("goods_detail", goodsDetail);
                        bundle.putString("male_goods_detail", maleGoodsDetail);
                        bundle.putString("female_goods_detail", femaleGoodsDetail);

                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                    @Override
                    public void onHttpRequestFailed(RequestInfo error) {
                        hideLoading();

                        // The handlers are linked dispatcher, kick-out, network, then message
                        // prefix, and the error enters the chain at the dispatcher.
                        ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                        KickOutErrorHandler errorContext = new KickOutErrorHandler(ShopHomeActivity.this);
                        NetworkErrorHandler errorChain = new NetworkErrorHandler();
                        MessagePrefixErrorHandler errorMessage = new MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.request_error));
                        errorDispatcher.setNextHandler(errorContext);
                        errorContext.setNextHandler(errorChain);
                        errorChain.setNextHandler(errorMessage);
                        errorDispatcher.handle(error);
                    }
                });
            } else if (jump == 2) { //U豆包
                Intent udbIntent = new Intent(ShopHomeActivity.this, CommonWebviewActivity.class);
                udbIntent.putExtra(CommonWebviewActivity.WEB_TYPE, CommonWebviewActivity.WEB_TYPE_WHITE_TOOBAR);
                // Opens a fixed page from WebUrls in the white-toolbar web style.
                udbIntent.putExtra("WEB_URL", WebUrls.getUrl(0));
                startActivity(udbIntent);
            } else if (jump == 3) {//自定义的url
                Intent gotoWeb = new Intent(ShopHomeActivity.this, CommonWebviewActivity.class);
                gotoWeb.putExtra(CommonWebviewActivity.WEB_TYPE, CommonWebviewActivity.WEB_TYPE_SHOP);
                // Opens the URL the page supplied, in the shop web style.
                gotoWeb.putExtra("WEB_URL", url);
                startActivity(gotoWeb);
            }
        } catch (Exception e) {
            WeloveLog.e(ShopHomeActivity.class.getSimpleName(), "", e);
        }
    }

    /**
     * For each feature, keeps the part of its values before the first comma and writes
     * "name-value" into a comma-separated string. For example ("Color","Red,Blue") and
     * ("Size","L") become "Color-Red,Size-L". A null list returns null and an empty list returns
     * "".
     */
    private String joinFeatures(List<ShopDetailFeature> shopDetailFeatureList) {
        String result = null;
        if (shopDetailFeatureList != null) {
            StringBuilder sb = new StringBuilder();

            for (ShopDetailFeature shopDetailFeature : shopDetailFeatureList) {
                String value = shopDetailFeature.getFeatureValues();
                if (value.contains(",")) {
                    value = value.substring(0, value.indexOf(","));
                }
                sb.append(shopDetailFeature.getFeatureName()).append("-").append(value).append(",");
            }

            // 去掉末尾的逗号
            result = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
        }
        return result;
    }

    private void loadHomeData() {
        SimpleSendV2 simpleSendV2 = new SimpleSendV2("/v5/shop/index");
        NetworkClient.getInstance(this).sendRequest(simpleSendV2, ShopHomeReceive.class, new NetworkClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive response) {
                hideLoading();
                final ShopHomeReceive shopHomeReceive = (ShopHomeReceive) response;

                webView.setVisibility(View.VISIBLE);
                String indexUrl = shopHomeReceive.getIndexUrl();
                // The host is set before loadUrl, so it is already in place when onPageStarted
                // records the first page's host for the bridge to compare.
                indexHost = indexUrl == null ? null : Uri.parse(indexUrl).getHost();
                webView.loadUrl(indexUrl);

                abShopListBottomLayout.setVisibility(View.VISIBLE);
                abShopListBottomAboveLine.setVisibility(View.VISIBLE);

                // The listener captures this response, so the popup shows the service QQ and hours
                // from this load.
                abShopListAskXiaoweiLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showXiaoweiQqPopup(view, shopHomeReceive.getServiceQq(), shopHomeReceive.getServiceStartTime(), shopHomeReceive.getServiceEndTime());
                    }
                });

                // The loading layout is hidden only on success; on failure it stays, showing the
                // network-error text.
                shopLoadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onHttpRequestFailed(RequestInfo error) {
                hideLoading();
                ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                KickOutErrorHandler errorContext = new KickOutErrorHandler(ShopHomeActivity.this);
                NetworkErrorHandler errorChain = new NetworkErrorHandler();
                MessagePrefixErrorHandler errorMessage = new MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.request_error));
                errorDispatcher.setNextHandler(errorContext);
                errorContext.setNextHandler(errorChain);
                errorChain.setNextHandler(errorMessage);
                errorDispatcher.handle(error);

                // On failure, the web area and the bottom bar are removed from the layout, leaving
                // only the loading layout with its error text.
                webView.setVisibility(View.GONE);
                abShopListBottomLayout.setVisibility(View.GONE);
                abShopListBottomAboveLine.setVisibility(View.GONE);
                shopLoadingDes.setText(R.string.life_loading_network_wrong);
            }
        });
    }

    /**
     * Builds the contact text with one QQ number per line. For example "111,222" becomes
     * "111\n222\n", and a value without commas gets a single line. The service hours follow as
     * "start - end".
     */
    private void showXiaoweiQqPopup(View anchor, String qq, String startTime, String endTime) {
        View popupView = LayoutInflater.from(ShopHomeActivity.this).inflate(R.layout.ab_shop_home_xiaowei_qq_layout, null);
        TextView tvContent = (TextView) popupView.findViewById(R.id.ab_shop_xiaowei_qq_content);

        StringBuilder sb = new StringBuilder();
        if (qq.contains(",")) {
            String[] array = qq.split(",");
            for (String item : array) {
                sb.append(item).append("\n");
            }
        } else {
            sb.append(qq).append("\n");
        }

        tvContent.setText(ResourceUtil.getStr(R.string.ab_shop_add_xiaowei_qq) + sb.toString() +
                ResourceUtil.getStr(R.string.ab_shop_xiaowei_service_time) + startTime + " - " + endTime);

        // A focusable popup sized to its content, with an empty bitmap drawable as its background.
        PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] locations = new int[2];
        anchor.getLocationOnScreen(locations);
        // Placed at the anchor's screen x, with its top DensityUtil.dip2px(80) pixels above the
        // anchor's top edge.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, locations[0], locations[1] - DensityUtil.dip2px(80));
    }

    private void createLoadingDialog() {
        // Cancelable, so the user can dismiss the dialog while a load or request is still running.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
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

    private void hideLoading() {
        // Does nothing if showLoading has never created the dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void clearWebViewResource() {
        if (webView != null) {
            // Detaches the WebView from its holder before destroy, and the null assignment makes a
            // repeat call do nothing.
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }
}
