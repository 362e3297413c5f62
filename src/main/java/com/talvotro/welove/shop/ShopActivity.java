/*
 * Shows one gift item. On creation it requests the goods detail for the id passed in the intent.
 * It then loads the returned page URL into a WebView built in code, and shows or hides the buy bar
 * according to the sale status. The buy button opens the order screen directly when each feature
 * list that applies has a single value; otherwise it opens a spec-picking dialog. Page scripts
 * reach the activity through a bridge that acts only when the host of the page being loaded equals
 * the host of the goods URL. Both hosts are kept in volatile fields because the bridge reads them
 * off the main thread, and the WebView is detached and destroyed in onDestroy.
 */
package com.talvotro.welove.shop;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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
import com.talvotro.welove.model.send.shop.ShopDetailSend;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.network.error.NetworkErrorHandler;
import com.talvotro.welove.network.error.ErrorDispatcher;
import com.talvotro.welove.network.error.KickOutErrorHandler;
import com.talvotro.welove.network.error.MessagePrefixErrorHandler;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.shop.dialog.ShopSpecDialog;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.util.List;

import org.json.JSONObject;

/**
 * Description : 礼品界面
 */

public class ShopActivity extends ScreenLockBaseActivity {

    /**
     * Key of the int goods id extra. A missing extra reads as 0, and that 0 is still sent in the
     * detail request.
     */
    public static final String INTENT_EXTRA_GOODS_ID = "INTENT_EXTRA_GOODS_ID";

    /**
     * Stays INVISIBLE until the detail request returns, whether it succeeds or fails, so until
     * then only the loading dialog is seen.
     */
    private RelativeLayout contentLayout;

    /**
     * Created on the first showLoading call and then reused by the first request, page-progress
     * updates and jump requests.
     */
    private LoadingDialog loadingDialog;

    /**
     * Created in initWebView and added to the holder layout in code. clearWebViewResource sets it
     * back to null, so it is null after destruction.
     */
    private WebView webView;

    /**
     * Written on the main thread in the success callback and read by JSBridge.call on another
     * thread. It stays null until the response arrives, or when the goods URL is null, and while
     * it is null every bridge call is ignored.
     */
    private volatile String goodsHost;

    /**
     * Set in onPageStarted for every page that starts, including links that
     * shouldOverrideUrlLoading reloads in the same view. It is compared case-insensitively with
     * goodsHost.
     */
    private volatile String pageHost;

    /**
     * Bound by ButterKnife.bind in onCreate. initToolbar touches the title and back views only
     * when this field is set.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_shop_home_layout);
        // Binding must follow setContentView, because the bindings look the views up in the
        // content that was just set.
        ButterKnife.bind(this);
        initToolbar();
        contentLayout = (RelativeLayout)findViewById(R.id.ab_shop_home_re_layout);
        contentLayout.setVisibility(View.INVISIBLE);

        // The WebView must exist before the request is sent, because the success callback loads
        // the goods URL into it.
        initWebView();
        showLoading();

        Intent intent = getIntent();
        // The final goods id is sent as-is; no check rejects the 0 default.
        final int goodsId = intent.getIntExtra(INTENT_EXTRA_GOODS_ID, 0);

        ShopDetailSend send = new ShopDetailSend("/v5/shop/goods/detail");
        send.setGoodsId(goodsId);

        NetworkClient.getInstance(this).sendRequest(send, ShopGoodsDetailReceive.class, new NetworkClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(final BaseReceive baseReceive) {
                hideLoading();
                contentLayout.setVisibility(View.VISIBLE);

                final ShopGoodsDetailReceive goodsDetail = (ShopGoodsDetailReceive)baseReceive;
                String goodsUrl = goodsDetail.getGoodsUrl();
                // Uri.getHost takes only the host part of the URL, without scheme, port or path.
                // The bridge compares this host with the host of each page that starts.
                goodsHost = goodsUrl == null ? null : Uri.parse(goodsUrl).getHost();
                // Loading fires onPageStarted, which sets pageHost. The bridge starts acting only
                // once both hosts are set and equal.
                webView.loadUrl(goodsUrl);

                RelativeLayout buttonLayout = (RelativeLayout)findViewById(R.id.ab_shop_bottom_layout);
                // Any status other than 1 hides both the divider line and the buy bar, so the
                // screen offers no way to buy.
                if(goodsDetail.getStatus() == 1) {  //商品正常销售
                    findViewById(R.id.ab_shop_bottom_above_line).setVisibility(View.VISIBLE);
                    buttonLayout.setVisibility(View.VISIBLE);
                } else {    //商品下架
                    findViewById(R.id.ab_shop_bottom_above_line).setVisibility(View.GONE);
                    buttonLayout.setVisibility(View.GONE);
                }


                LinearLayout askXiaoweiLayout = (LinearLayout)findViewById(R.id.ab_shop_ask_xiaowei_layout);
                askXiaoweiLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The service QQ string and the start and end times are passed unchanged
                        // into the popup text built by showXiaoweiQq.
                        showXiaoweiQq(v, goodsDetail.getServiceQq(), goodsDetail.getServiceStartTime(), goodsDetail.getServiceEndTime());
                    }
                });

                //选择商品规格对话框
                final Button buyNowButton = (Button)findViewById(R.id.ab_shop_buy_now_button);
                Drawable bgDrawable = buyNowButton.getBackground().getCurrent();
                buyNowButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(bgDrawable));
                buyNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mail type 1 checks only the shared feature list; any other mail type
                        // requires the male and female lists to both have one single-valued
                        // feature. The order screen then opens with a buy count of 1.
                        if(hasAllFeatures(goodsDetail)) { //商品只有一个特性，直接跳转订单填写界面
                            Intent intent = new Intent(ShopActivity.this, ShopOrderDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("shop_goods_detail", goodsDetail);
                            bundle.putInt("shop_buy_count", 1);
                            // Each string is the tag plus the first feature's values, such as
                            // "color-red". A null list puts null into the bundle.
                            bundle.putString("goods_detail", formatFeatureWithTag(goodsDetail.getGoodsFeatureTag(), goodsDetail.getGoodsFeature()));
                            bundle.putString("male_goods_detail", formatFeatureWithTag(goodsDetail.getGoodsMaleFeatureTag(), goodsDetail.getGoodsMaleFeature()));
                            bundle.putString("female_goods_detail", formatFeatureWithTag(goodsDetail.getGoodsFemaleFeatureTag(), goodsDetail.getGoodsFemaleFeature()));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {    //商品有多个特性，跳转规格选择页面
                            // When the direct check fails, the dialog receives the whole detail,
                            // and choosing the spec is left to it.
                            ShopSpecDialog specDialog = new ShopSpecDialog();
                            specDialog.setGoodsDetail(goodsDetail);
                            specDialog.show(getSupportFragmentManager());
                        }
                    }
                });

                // Hides the placeholder layout, which on failure is kept to show the network error
                // text.
                findViewById(R.id.shop_loading_layout).setVisibility(View.GONE);
            }

            @Override
            public void onHttpRequestFailed(RequestInfo error) {
                // The handlers are linked in the order dispatcher, kick-out, network,
                // message-prefix, and handle is called on the head, so that order is the order in
                // which the error travels down the chain.
                hideLoading();
                ErrorDispatcher dispatcher = new ErrorDispatcher();
                KickOutErrorHandler kickOutHandler = new KickOutErrorHandler(ShopActivity.this);
                NetworkErrorHandler chain = new NetworkErrorHandler();
                MessagePrefixErrorHandler errorMessage = new MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.request_error));
                dispatcher.setNextHandler(kickOutHandler);
                kickOutHandler.setNextHandler(chain);
                chain.setNextHandler(errorMessage);
                dispatcher.handle(error);
                // The content is shown but the WebView and the buy bar are hidden, leaving only
                // the placeholder layout with its error text.
                contentLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);

                findViewById(R.id.ab_shop_bottom_layout).setVisibility(View.GONE);
                findViewById(R.id.ab_shop_bottom_above_line).setVisibility(View.GONE);
                TextView desView = (TextView)findViewById(R.id.shop_loading_des);
                desView.setText(R.string.life_loading_network_wrong);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the base class has done its own teardown.
        clearWebViewResource();
    }

    private void initToolbar() {
        // The title and the back-click listener are set only when binding found the toolbar; back
        // simply runs onBackPressed.
        if (toolbar != null) {
            tvTitle.setText(R.string.ab_shop_love_gift);
            rlBack.setOnClickListener(view -> onBackPressed());
        }
    }

    private void initWebView() {
        // Built with the application context instead of the activity and added to the holder
        // layout by hand, so clearWebViewResource can later remove it from that parent.
        webView = new WebView(getApplicationContext());
        ((RelativeLayout)findViewById(R.id.webview_holder)).addView(webView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 开启应用程序缓存
        settings.setAppCacheEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes, that is 8 MB, used as the app cache size limit.
        long size = 8 * 1024 * 1024L;
        settings.setAppCacheMaxSize(size);
        settings.setAppCachePath(this.getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setDomStorageEnabled(true);
        // Pages loaded here cannot read local files through file URLs.
        settings.setAllowFileAccess(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any progress below 100 shows the shared loading dialog; reaching 100 dismisses
                // it. Each page load may therefore call show several times on the same dialog.
                if (newProgress < 100) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageHost = url == null ? null : Uri.parse(url).getHost();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.startsWith("weixin://")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        WeloveLog.e("ShopActivity", "", e);
                    }
                } else {
                    view.loadUrl(url);
                }
                // Returning true tells the WebView the URL was handled here, so it does not also
                // load the URL itself.
                return true;
            }
        });
        // The bridge object is exposed to page scripts as "talvotro"; JSBridge.call only acts
        // when the page host matches the goods host.
        webView.addJavascriptInterface(new JSBridge(), "talvotro");
    }

    /**
     * Reads the page's JSON parameters with opt getters, so a missing key reads as 0 or an empty
     * string. Nothing happens unless jump is 1. For example, jump 1, goodsId 12 and goodsStatus 1
     * request the detail for 12 and then open the order screen with a count of 1.
     */
    private void handleShopGoodsJump(final String paramsJson, final String context) {
        try {
            JSONObject jsonObject = new JSONObject(paramsJson);
            int jump = jsonObject.optInt("jump");
            final int goodsId = jsonObject.optInt("goodsId");
            final String goodsUrl = jsonObject.optString("goodsUrl");
            final int goodsStatus = jsonObject.optInt("goodsStatus");
            if(jump == 1) {
                if(goodsStatus == 1) {
                    ShopDetailSend send = new ShopDetailSend("/v5/shop/goods/detail");
                    send.setGoodsId(goodsId);
                    NetworkClient.getInstance(this).sendRequest(send, ShopGoodsDetailReceive.class, new NetworkClient.HttpCallback() {
                        @Override
                        public void onHttpRequestSuccess(final BaseReceive baseReceive) {
                            hideLoading();
                            final ShopGoodsDetailReceive goodsDetail = (ShopGoodsDetailReceive)baseReceive;
                            Intent intent = new Intent(ShopActivity.this, ShopOrderDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("shop_goods_detail", goodsDetail);
                            bundle.putInt("shop_buy_count", 1);
                            // These strings come from formatFeatures, which keeps the first value
                            // of every feature, unlike the tag-based strings that the buy button
                            // passes.
                            bundle.putString("goods_detail", formatFeatures(goodsDetail.getGoodsFeature()));
                            bundle.putString("male_goods_detail", formatFeatures(goodsDetail.getGoodsMaleFeature()));
                            bundle.putString("female_goods_detail", formatFeatures(goodsDetail.getGoodsFemaleFeature()));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                        @Override
                        public void onHttpRequestFailed(RequestInfo error) {
                            hideLoading();
                            ErrorDispatcher dispatcher = new ErrorDispatcher();
                            KickOutErrorHandler kickOutHandler = new KickOutErrorHandler(ShopActivity.this);
                            NetworkErrorHandler chain = new NetworkErrorHandler();
                            MessagePrefixErrorHandler errorMessage = new MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.request_error));
                            dispatcher.setNextHandler(kickOutHandler);
                            kickOutHandler.setNextHandler(chain);
                            chain.setNextHandler(errorMessage);
                            dispatcher.handle(error);
                        }
                    });
                } else {    //宝贝下架
                    // Any status other than 1 only shows the not-selling message; no request is
                    // sent.
                    ResourceUtil.showMsg(R.string.ab_shop_not_selling);
                }
            }
        } catch (Exception e) {
            // Bad JSON and any other exception are logged and dropped, so the page gets no reply
            // either way.
            WeloveLog.e("ShopActivity", "", e);
        }
    }

    /**
     * Joins features as "name-firstValue," and trims the last comma. For example, [color
     * "red,blue", size "L"] gives "color-red,size-L". An empty list gives a length of 0 and
     * substring(0, -1) throws; a null list gives null.
     */
    private String formatFeatures(final List<ShopDetailFeature> features) {
        if (features == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (ShopDetailFeature feature : features) {
            String values = feature.getFeatureValues();
            if(values.contains(",")) {
                values = values.substring(0, values.indexOf(","));
            }
            builder.append(feature.getFeatureName()).append("-").append(values).append(",");
        }
        return builder.substring(0, builder.length() - 1);
    }

    /**
     * The popup text is the add-QQ label, then each comma-separated QQ entry on its own line, then
     * the service-time label and "start - end". For example, "111,222" gives "111\n222\n".
     */
    private void showXiaoweiQq(final View v, final String qqStr, final String start, final String end) {
        //小微QQ弹出对话框试图
        View view = LayoutInflater.from(this).inflate(R.layout.ab_shop_home_xiaowei_qq_layout, null);
        final TextView contentView = (TextView)view.findViewById(R.id.ab_shop_xiaowei_qq_content);

        StringBuilder builder = new StringBuilder();
        if(qqStr.contains(",")) {
            String[] qqArray = qqStr.split(",");
            for (int i = 0; i < qqArray.length; i++) {
                builder.append(qqArray[i]).append("\n");
            }
        } else {
            builder.append(qqStr).append("\n");
        }
        contentView.setText(ResourceUtil.getStr(R.string.ab_shop_add_xiaowei_qq) + builder.toString() + ResourceUtil.getStr(R.string.ab_shop_xiaowei_service_time) + start + " - " + end);
        // The popup sizes itself to its content and is focusable, because the last argument is
        // true.
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Placed at the tapped view's screen x, and 80 dp above its top edge after DensityUtil
        // converts dp to pixels.
        window.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - DensityUtil.dip2px(80));
    }

    /**
     * Returns true only when every feature list that applies holds a single value. For example,
     * with mail type 2, a male list [size "L"] and a female list [size "M,S"], the female list
     * fails and the result is false.
     */
    private boolean hasAllFeatures(final ShopGoodsDetailReceive goodsDetail) {
        boolean flag = false;
        if(goodsDetail.getMailType() == 1) {    //邮寄地址为夫妻公用
            if(isSingleFeature(goodsDetail.getGoodsFeature())) {
                flag = true;
            }
        } else {
            if (isSingleFeature(goodsDetail.getGoodsMaleFeature()) && isSingleFeature(goodsDetail.getGoodsFemaleFeature())) {
                flag = true;
            }
        }
        return flag;
    }

    //分隔之后是否只有一个值
    private boolean isSingleFeature(final List<ShopDetailFeature> features) {
        // A null list gives false. Only a list with exactly one feature whose values contain no
        // comma gives true, so [color "red"] is true, while [color "red,blue"] and any two-feature
        // list are false.
        if (features != null) {
            if (features.size() == 1 && !features.get(0).getFeatureValues().contains(",")) {
                return true;
            }
        }
        return false;
    }

    private String formatFeatureWithTag(final String tag, final List<ShopDetailFeature> features) {
        if(features == null) {
            return null;
        } else {
            // Uses only the first feature, so "color" with values "red" gives "color-red". The buy
            // button calls this only after hasAllFeatures has passed.
            return tag + "-" + features.get(0).getFeatureValues();
        }
    }

    private void createLoadingDialog() {
        // The dialog is built with cancelable set to true and the shared loading message.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.str_loading))
                .setCancelable(true).build();
    }

    private void showLoading() {
        // Creates the dialog on first use; later calls reuse the same instance.
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing before the dialog has been created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Child views are removed and the WebView is detached from its parent before destroy. Setting
     * the field to null makes a second call do nothing.
     */
    public void clearWebViewResource(){
        if (webView != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }


    /**
     * The single method page scripts can call takes JSON of the form {"methodName":...,
     * "paramsJson":..., "context":...}.
     */
    private class JSBridge{
        @JavascriptInterface
        public void call(String tag) {
            // Reads goodsHost once into a local, so the null check and the comparison use the same
            // value even if the main thread writes a new one in between.
            String host = goodsHost;
            if (host == null || !host.equalsIgnoreCase(pageHost)) {
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(tag);
                String methodName = jsonObj.optString("methodName");
                // optString turns a nested JSON object into its text, so paramsJson may be sent
                // either as a string or as an object.
                String paramsJson = jsonObj.optString("paramsJson");
                String context = jsonObj.optString("context");

                // Only "shopGoodsJump" is handled; any other method name is ignored.
                if("shopGoodsJump".equals(methodName)) {
                    // The bridge runs on the WebView's own thread; the jump shows a message or
                    // starts a screen, so it runs on the main thread.
                    runOnUiThread(() -> handleShopGoodsJump(paramsJson, context));
                }
            } catch (Exception e) {
                // Parse failures are logged, and the call returns nothing to the page.
                WeloveLog.e("ShopActivity", "", e);
            }
        }
    }
}
