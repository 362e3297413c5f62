/*
 * Shows the detail screen for one shop purchase and runs its payment. onCreate reads a
 * ShopOrderBuyReceive from the launching intent and fills four view groups from it: deliveries,
 * order status and tracking, goods, and prices. For a pending order, the pay button asks the
 * server to sign the order, then hands off either to the WeChat SDK or to an AlipayPayTask.
 * Payment results come back directly from that task, or as strings kept in UserLocalSettings that
 * onResume reads. handlePayResult confirms a reported payment with the server, and ShopOrderCache
 * links the payment order id to the purchase id across these steps. On back, the order (possibly
 * updated) and its list position are returned to the caller.
 */
package com.talvotro.welove.shop;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talvotro.qqsweet.R;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePayDialog;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.model.pay.QueryOrderCookie;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.receive.pay.PayOrderQueryReceive;
import com.talvotro.welove.model.receive.pay.PayOrderSignReceive;
import com.talvotro.welove.model.receive.pay.weixin.WeixinPayOrderSignReceive;
import com.talvotro.welove.model.receive.shop.Delivery;
import com.talvotro.welove.model.receive.shop.ShopOrderBuyReceive;
import com.talvotro.welove.model.send.pay.PayOrderSignSend;
import com.talvotro.welove.model.send.pay.weixin.WXPayOrderSignSend;
import com.talvotro.welove.model.send.shop.ShopOrderDelete;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.shop.cache.ShopOrderCache;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ModernAsyncTask;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.alipay.PayOrderGenerator;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.statistic.mta.MTAReportUtil;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Views are bound by ButterKnife in onCreate. Fields ending in 2 show the second delivery when an
 * order has two of them.
 */
public class ShopOrderBuyActivity extends ScreenLockBaseActivity {

    /**
     * Extra key for the order's position in the caller's list. It is read with a default of -1 and
     * returned unchanged in returnResult.
     */
    public static final String SHOP_LIST_POSITION = "shop_list_position";

    /**
     * Extra key for the serialized ShopOrderBuyReceive. It is used both to receive the order and
     * to send it back in returnResult.
     */
    public static final String SHOP_ORDER_BUY = "shop_order_buy";

    @BindView(R.id.ab_shop_bottom_above_line)
    View abShopBottomAboveLine;
    @BindView(R.id.ab_shop_order_bottom_layout)
    RelativeLayout abShopOrderBottomLayout;
    @BindView(R.id.ab_shop_order_detail_address)
    View abShopOrderDetailAddress;
    @BindView(R.id.ab_shop_order_detail_address_default2)
    ImageView abShopOrderDetailAddressDefault2;
    @BindView(R.id.ab_shop_order_detail_address_phone2)
    TextView abShopOrderDetailAddressPhone2;
    @BindView(R.id.ab_shop_order_detail_address_layout2)
    RelativeLayout abShopOrderDetailAddressLayout2;
    @BindView(R.id.ab_shop_order_detail_address_name2)
    TextView abShopOrderDetailAddressName2;
    @BindView(R.id.ab_shop_order_detail_address_text2)
    TextView abShopOrderDetailAddressText2;
    @BindView(R.id.ab_shop_order_detail_address_default)
    ImageView abShopOrderDetailAddressDefault;
    @BindView(R.id.ab_shop_order_detail_address_text)
    TextView abShopOrderDetailAddressText;
    @BindView(R.id.ab_shop_order_detail_address_layout)
    RelativeLayout abShopOrderDetailAddressLayout;
    @BindView(R.id.ab_shop_order_detail_address_phone)
    TextView abShopOrderDetailAddressPhone;
    @BindView(R.id.ab_shop_order_detail_address_name)
    TextView abShopOrderDetailAddressName;
    @BindView(R.id.ab_shop_order_detail_buy_icon)
    ImageView abShopOrderDetailBuyIcon;
    @BindView(R.id.ab_shop_order_detail_buy_now)
    Button abShopOrderDetailBuyNow;
    @BindView(R.id.ab_shop_order_detail_buy_num)
    TextView abShopOrderDetailBuyNum;
    @BindView(R.id.ab_shop_order_detail_buy_pay)
    TextView abShopOrderDetailBuyPay;
    @BindView(R.id.ab_shop_order_detail_buy_pay_layout)
    LinearLayout abShopOrderDetailBuyPayLayout;
    @BindView(R.id.ab_shop_order_detail_buy_state)
    TextView abShopOrderDetailBuyState;
    @BindView(R.id.ab_shop_order_detail_buy_time)
    TextView abShopOrderDetailBuyTime;
    @BindView(R.id.ab_shop_order_detail_goods_female_layout)
    LinearLayout abShopOrderDetailGoodsFemaleLayout;
    @BindView(R.id.ab_shop_order_detail_goods_female_text)
    TextView abShopOrderDetailGoodsFemaleText;
    @BindView(R.id.ab_shop_order_detail_goods_mail_price)
    TextView abShopOrderDetailGoodsMailPrice;
    @BindView(R.id.ab_shop_order_detail_goods_male_icon)
    ImageView abShopOrderDetailGoodsMaleIcon;
    @BindView(R.id.ab_shop_order_detail_goods_male_text)
    TextView abShopOrderDetailGoodsMaleText;
    @BindView(R.id.ab_shop_order_detail_goods_price)
    TextView abShopOrderDetailGoodsPrice;
    @BindView(R.id.ab_shop_order_detail_goods_total_price)
    TextView abShopOrderDetailGoodsTotalPrice;
    @BindView(R.id.ab_shop_order_detail_icon)
    ImageView abShopOrderDetailIcon;
    @BindView(R.id.ab_shop_order_detail_mail_company2)
    TextView abShopOrderDetailMailCompany2;
    @BindView(R.id.ab_shop_order_detail_mail_icon2)
    ImageView abShopOrderDetailMailIcon2;
    @BindView(R.id.ab_shop_order_detail_mail_layout2)
    RelativeLayout abShopOrderDetailMailLayout2;
    @BindView(R.id.ab_shop_order_detail_mail_message2)
    TextView abShopOrderDetailMailMessage2;
    @BindView(R.id.ab_shop_order_detail_mail_num2)
    TextView abShopOrderDetailMailNum2;
    @BindView(R.id.ab_shop_order_detail_mail_num_layout2)
    LinearLayout abShopOrderDetailMailNumLayout2;
    @BindView(R.id.ab_shop_order_detail_mail_company)
    TextView abShopOrderDetailMailCompany;
    @BindView(R.id.ab_shop_order_detail_mail_icon)
    ImageView abShopOrderDetailMailIcon;
    @BindView(R.id.ab_shop_order_detail_mail_layout)
    RelativeLayout abShopOrderDetailMailLayout;
    @BindView(R.id.ab_shop_order_detail_mail_message)
    TextView abShopOrderDetailMailMessage;
    @BindView(R.id.ab_shop_order_detail_mail_num)
    TextView abShopOrderDetailMailNum;
    @BindView(R.id.ab_shop_order_detail_mail_num_layout)
    LinearLayout abShopOrderDetailMailNumLayout;
    @BindView(R.id.ab_shop_order_detail_name)
    TextView abShopOrderDetailName;
    @BindView(R.id.ab_shop_order_detail_note_icon)
    ImageView abShopOrderDetailNoteIcon;
    @BindView(R.id.ab_shop_order_detail_note_layout)
    RelativeLayout abShopOrderDetailNoteLayout;
    @BindView(R.id.ab_shop_order_detail_note_message)
    TextView abShopOrderDetailNoteMessage;
    @BindView(R.id.ab_shop_order_detail_note_text)
    TextView abShopOrderDetailNoteText;
    @BindView(R.id.ab_shop_order_detail_pay_cancel)
    TextView abShopOrderDetailPayCancel;
    @BindView(R.id.ab_shop_order_detail_price)
    TextView abShopOrderDetailPrice;
    @BindView(R.id.ab_shop_order_detail_sum_count)
    TextView abShopOrderDetailSumCount;
    @BindView(R.id.ab_shop_order_detail_unit)
    TextView abShopOrderDetailUnit;

    /**
     * The order shown on this screen. Its status is changed in place on cancel (to 3) and on
     * payment success (to 2), and this same object is returned to the caller.
     */
    private ShopOrderBuyReceive order;
    private int listPosition;

    private LoadingDialog loadingDialog;

    /**
     * Taken once from order.getDeliveryList() in initData. The bind methods read index 0 and, when
     * present, index 1, and never go further.
     */
    private List<Delivery> deliveries;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;

    /**
     * The order of these calls matters. ButterKnife.bind must run before any view setter, and
     * initData must run before the bind methods because all of them read order and deliveries.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_shop_order_buy_layout);
        ButterKnife.bind(this);
        initData();
        initTitleBar();
        bindDeliveryInfo();
        bindOrderDetail();
        bindGoodsInfo();
        bindPriceInfo();
    }

    private void initData() {
        // There is no null check. The caller must put an order under SHOP_ORDER_BUY, or the
        // getDeliveryList call below throws.
        order = (ShopOrderBuyReceive) getIntent().getSerializableExtra(SHOP_ORDER_BUY);
        listPosition = getIntent().getIntExtra(SHOP_LIST_POSITION, -1);
        deliveries = order.getDeliveryList();
    }

    private void initTitleBar() {
        if (toolbar != null) {
            tvTitle.setText(R.string.ab_shop_order_detail);
            // The back arrow goes through onBackPressed so that returnResult still runs.
            rlBack.setOnClickListener(v -> ShopOrderBuyActivity.this.onBackPressed());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A pay result can be stored while this activity is paused, so every resume checks both
        // keys. handlePayResult deletes the key before anything else, so each stored string is
        // handled once.
        String payResult = UserLocalSettings.getInstance().getUserString(4, "WXPAY_RESULT");
        if (payResult != null) {
            handlePayResult(payResult, "WXPAY_RESULT");
        }

        payResult = UserLocalSettings.getInstance().getUserString(4, "ALIPAY_RESULT");
        if (payResult != null) {
            handlePayResult(payResult, "ALIPAY_RESULT");
        }
    }

    /**
     * Results from ShopBuySucceedActivity (request code 140) arrive here but are not acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // setResult must happen before super.onBackPressed finishes the activity, or the caller
        // gets no result.
        returnResult();
        super.onBackPressed();
    }

    /**
     * 把订单和列表位置返回给前一个Activity
     */
    private void returnResult() {
        // Sends back RESULT_OK with the order object, including any status changed on this screen,
        // plus the unchanged list position.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SHOP_ORDER_BUY, this.order);
        bundle.putInt(SHOP_LIST_POSITION, listPosition);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    /**
     * 购买收货地址
     */
    private void bindDeliveryInfo() {
        // Exactly one delivery hides the second address block. Any other size uses the first two
        // entries, so three or more still show only two. An empty list makes get(0) throw
        // IndexOutOfBoundsException, so at least one delivery is required.
        if (deliveries.size() == 1) {
            abShopOrderDetailAddressLayout2.setVisibility(View.GONE);
            Delivery delivery = deliveries.get(0);
            abShopOrderDetailAddressName.setText(delivery.getName());
            abShopOrderDetailAddressText.setText(delivery.getAddress());
            abShopOrderDetailAddressPhone.setText(delivery.getPhone());
        } else {
            abShopOrderDetailAddressLayout2.setVisibility(View.VISIBLE);
            Delivery delivery1 = deliveries.get(0);
            Delivery delivery2 = deliveries.get(1);
            abShopOrderDetailAddressName.setText(delivery1.getName());
            abShopOrderDetailAddressText.setText(delivery1.getAddress());
            abShopOrderDetailAddressPhone.setText(delivery1.getPhone());
            abShopOrderDetailAddressName2.setText(delivery2.getName());
            abShopOrderDetailAddressText2.setText(delivery2.getAddress());
            abShopOrderDetailAddressPhone2.setText(delivery2.getPhone());
        }
    }

    /**
     * 订单状态、物流与支付
     */
    private void bindOrderDetail() {
        // Status 1 gets the pending layout with cancel and pay actions. Every other status goes to
        // the else branch, which hides those actions and shows tracking instead. onPaySucceeded
        // sets status 2 and calls this method again, which moves the screen from the first branch
        // to the second.
        if (this.order.getStatus() == 1) {
            abShopOrderDetailBuyState.setText(R.string.ab_shop_wait_pay);
            abShopOrderDetailBuyNum.setText(this.order.getPurchaseId());
            abShopOrderDetailBuyPayLayout.setVisibility(View.VISIBLE);
            // Both getRemainTime and getPurchaseTime are wrapped in Date as millisecond values.
            // They are formatted in the server time zone, with format codes 12 and 11 passed to
            // DateUtil.
            String payTime = DateUtil.formatTime(new Date(this.order.getRemainTime()), 12, TimeZoneUtil.getServerTimeZone());
            abShopOrderDetailBuyPay.setText(String.format(getResources().getString(R.string.ab_shop_order_wait_pay), payTime));
            String buyTime = DateUtil.formatTime(new Date(this.order.getPurchaseTime()), 11, TimeZoneUtil.getServerTimeZone());
            abShopOrderDetailBuyTime.setText(buyTime);
            abShopOrderDetailMailLayout.setVisibility(View.GONE);
            abShopOrderDetailMailLayout2.setVisibility(View.GONE);
            abShopOrderDetailPayCancel.setVisibility(View.VISIBLE);
            // Cancelling asks for confirmation first; only the confirm path sends the delete
            // request.
            abShopOrderDetailPayCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = ResourceUtil.getStr(R.string.ab_shop_order_cancel_message);
                    SimpleConfirmDialogFragment dialogFragment = new SimpleConfirmDialogFragment();
                    dialogFragment.setContext(msg);
                    dialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                        @Override
                        public void onConfirm(Object value, int id) {
                            ShopOrderDelete orderDelete = new ShopOrderDelete("/v5/shop/order/delete");
                            orderDelete.setPurchaseId(order.getPurchaseId());
                            NetworkClient.getInstance(ShopOrderBuyActivity.this).sendRequest(orderDelete, SimpleReceive.class, new NetworkClient.HttpCallback() {
                                @Override
                                public void onHttpRequestSuccess(BaseReceive baseReceive) {
                                    // On success the local order becomes status 3, and the views
                                    // are updated directly rather than by re-running
                                    // bindOrderDetail, whose else branch has no state text for
                                    // status 3.
                                    order.setStatus(3);
                                    abShopOrderDetailBuyState.setText(R.string.ab_shop_cancel_pay);
                                    abShopOrderDetailPayCancel.setVisibility(View.GONE);
                                    abShopOrderDetailBuyPayLayout.setVisibility(View.GONE);
                                    abShopOrderBottomLayout.setVisibility(View.GONE);
                                    abShopBottomAboveLine.setVisibility(View.GONE);
                                }

                                @Override
                                public void onHttpRequestFailed(RequestInfo httpError) {
                                    // A failed delete leaves both the status and the views
                                    // unchanged.
                                    ResourceUtil.showMsg(R.string.ab_shop_order_cancel_failed);
                                }
                            });

                        }

                        @Override
                        public void onCancel(Object value, int id) {

                        }
                    });
                    dialogFragment.showDialog(getSupportFragmentManager());
                }
            });
            abShopBottomAboveLine.setVisibility(View.VISIBLE);
            abShopOrderBottomLayout.setVisibility(View.VISIBLE);
            String totalPrice = "￥ " + this.order.getTotalPrice();
            abShopOrderDetailSumCount.setText(totalPrice);
            // Pay opens a platform chooser. Platform id 1 takes the WeChat route and 2 the Alipay
            // route; any other id does nothing.
            abShopOrderDetailBuyNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimplePayDialog dialog = new SimplePayDialog();
                    dialog.setPayPlatforms(order.getPayPlatforms());
                    dialog.setListener(new SimplePayDialog.PayListener() {
                        @Override
                        public void onPaySelected(int platformId, Object value) {
                            final String purchaseId = order.getPurchaseId();
                            long payTime = ShopOrderCache.getInstance().getPurchaseTime(purchaseId);
                            // A purchase whose cached time is under 10 minutes old is treated as
                            // already paid, and no new sign request is sent. Example: 10 * 60 *
                            // 1000 = 600000 ms. A time cached 4 minutes ago gives 240000 < 600000
                            // and shows the prompt. A cached value of 0, or a time 11 minutes old,
                            // goes on to pay.
                            if (payTime > 0 && (System.currentTimeMillis() - payTime) < 10 * 60 * 1000) {
                                SimplePromptDialogFragment alreadyPayDialog = new SimplePromptDialogFragment();
                                alreadyPayDialog.setContext(ResourceUtil.getStr(R.string.already_pay_message));
                                alreadyPayDialog.show(getSupportFragmentManager(), "shopPurchase");
                            } else {
                                switch (platformId) {
                                    case 1:
                                        showLoading();
                                        WXPayOrderSignSend orderSignSend = new WXPayOrderSignSend();
                                        orderSignSend.setGoodsId(order.getGoodsId());
                                        orderSignSend.setPurchaseId(purchaseId);
                                        // NetworkClient gets the application context here, but its
                                        // callbacks still touch this activity's views and dialogs.
                                        NetworkClient.getInstance(AppContextHolder.getInstance().getContext()).sendRequest(orderSignSend, WeixinPayOrderSignReceive.class, new NetworkClient.HttpCallback() {
                                            @Override
                                            public void onHttpRequestSuccess(BaseReceive baseReceive) {
                                                hideLoading();
                                                WeixinPayOrderSignReceive weixinPayOrderSignReceive = (WeixinPayOrderSignReceive) baseReceive;
                                                // The server's order id is mapped to the purchase id
                                                // before the WeChat request. A later result that
                                                // carries the order id can then be traced back to
                                                // the purchase in onPaySucceeded.
                                                ShopOrderCache.getInstance().save(weixinPayOrderSignReceive.getOrderId(), purchaseId);

                                                final IWXAPI msgApi = WXAPIFactory.createWXAPI(ShopOrderBuyActivity.this, "YOUR_WEIXIN_APP_ID");
                                                // The PayReq fields are copied one to one from the
                                                // signed response; only the timestamp is converted
                                                // to a string.
                                                PayReq request = new PayReq();
                                                request.appId = String.valueOf("YOUR_WEIXIN_APP_ID");
                                                request.partnerId = weixinPayOrderSignReceive.getPartnerid();
                                                request.prepayId = weixinPayOrderSignReceive.getPrepayid();
                                                request.nonceStr = weixinPayOrderSignReceive.getNoncestr();
                                                request.timeStamp = String.valueOf(weixinPayOrderSignReceive.getTimestamp());
                                                request.packageValue = weixinPayOrderSignReceive.getSignPackage();
                                                request.sign = weixinPayOrderSignReceive.getSign();
                                                // Example: order id 77 and goods name Rose give
                                                // result={order_id="77"&context="4"&subject="Rose"}.
                                                String extData = "result={order_id=\"" + weixinPayOrderSignReceive.getOrderId() + "\"&context=\"" + 4 + "\"&subject=\"" + weixinPayOrderSignReceive.getGoodsName() + "\"}";
                                                request.extData = extData;
                                                // sendReq only hands the request to the WeChat
                                                // client and nothing here waits for a reply. A
                                                // stored WXPAY_RESULT string is picked up in
                                                // onResume.
                                                msgApi.sendReq(request);
                                            }

                                            @Override
                                            public void onHttpRequestFailed(RequestInfo httpError) {
                                                hideLoading();
                                                // Sign failures pass Integer.MIN_VALUE as the id, so
                                                // showPayFailedDialog removes nothing from
                                                // ShopOrderCache. There are three messages: a null
                                                // error, error code -10 (shown with the
                                                // network-unavailable text), and any other code
                                                // (shown with its code and tag). The last argument,
                                                // 1, marks the WeChat path.
                                                if (httpError == null) {
                                                    showPayFailedDialog(Integer.MIN_VALUE, 0, "inconceivable error", 1);
                                                } else if (httpError.getCode() == -10) {
                                                    showPayFailedDialog(Integer.MIN_VALUE, 1, ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable), 1);
                                                } else {
                                                    String message = ResourceUtil.getStr(R.string.request_error);
                                                    showPayFailedDialog(Integer.MIN_VALUE, 0, message + " [" + httpError.getCode() + " " + httpError.getTag() + "]", 1);
                                                }
                                            }
                                        });
                                        break;
                                    case 2:
                                        showLoading();
                                        PayOrderSignSend payOrderSignSend = new PayOrderSignSend();
                                        payOrderSignSend.setGoodsId(order.getGoodsId());
                                        payOrderSignSend.setPurchaseId(purchaseId);
                                        NetworkClient.getInstance(AppContextHolder.getInstance().getContext()).sendRequest(payOrderSignSend, PayOrderSignReceive.class, new NetworkClient.HttpCallback() {
                                            @Override
                                            public void onHttpRequestSuccess(BaseReceive baseReceive) {
                                                hideLoading();
                                                PayOrderSignReceive signReceive = (PayOrderSignReceive) baseReceive;

                                                // The signed order string, the purchase id and the
                                                // server order id go to AlipayPayTask, which calls
                                                // the Alipay SDK off the main thread.
                                                AlipayPayTask alipayPayTask = new AlipayPayTask(signReceive.getOrderInfo(), purchaseId, signReceive.getOrderId());
                                                alipayPayTask.execute();
                                            }

                                            @Override
                                            public void onHttpRequestFailed(RequestInfo httpError) {
                                                hideLoading();
                                                if (httpError == null) {
                                                    // These are the same three failure cases as the
                                                    // WeChat path, but with platform value 0.
                                                    showPayFailedDialog(Integer.MIN_VALUE, 0, "inconceivable error", 0);
                                                } else if (httpError.getCode() == -10) {
                                                    showPayFailedDialog(Integer.MIN_VALUE, 1, ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable), 0);
                                                } else {
                                                    String message = ResourceUtil.getStr(R.string.request_error);
                                                    showPayFailedDialog(Integer.MIN_VALUE, 0, message + " [" + httpError.getCode() + " " + httpError.getTag() + "]", 0);
                                                }
                                            }
                                        });
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                    dialog.showDialog(getFragmentManager());
                }
            });
        } else {
            // Statuses 2, 4 and 5 set their own state text. Any other status, including 3 set by
            // cancel, leaves the text as it was.
            if (this.order.getStatus() == 2) {
                abShopOrderDetailBuyState.setText(R.string.ab_shop_pay_state_success);
            } else if (this.order.getStatus() == 4) {
                abShopOrderDetailBuyState.setText(R.string.ab_shop_order_mailing);
            } else if (this.order.getStatus() == 5) {
                abShopOrderDetailBuyState.setText(R.string.ab_shop_order_pay_back);
            }
            abShopOrderDetailBuyNum.setText(this.order.getPurchaseId());
            abShopOrderDetailBuyPayLayout.setVisibility(View.GONE);
            String buyTime = DateUtil.formatTime(new Date(this.order.getPurchaseTime()), 11, TimeZoneUtil.getServerTimeZone());
            abShopOrderDetailBuyTime.setText(buyTime);
            // Tracking for the first delivery shows only when it has a mail number. Tapping it
            // opens ShopRouteRecordActivity with that delivery's package id, mail number and
            // company.
            Delivery delivery = deliveries.get(0);
            String mailNo = delivery.getMailNo();
            if (TextUtils.isEmpty(mailNo)) {
                abShopOrderDetailMailLayout.setVisibility(View.GONE);
            } else {
                abShopOrderDetailMailLayout.setVisibility(View.VISIBLE);
                abShopOrderDetailMailCompany.setText(delivery.getMailCompany());
                abShopOrderDetailMailNumLayout.setVisibility(View.VISIBLE);
                abShopOrderDetailMailNum.setText(mailNo);
                abShopOrderDetailMailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShopOrderBuyActivity.this, ShopRouteRecordActivity.class);
                        intent.putExtra(ShopRouteRecordActivity.PACKAGE_ID, delivery.getPackageId());
                        intent.putExtra(ShopRouteRecordActivity.MAIL_NO, delivery.getMailNo());
                        intent.putExtra(ShopRouteRecordActivity.MAIL_COMPANY, delivery.getMailCompany());
                        startActivity(intent);
                    }
                });
            }
            // The second tracking block is made visible and then hidden again if the second
            // delivery has no mail number, so in the end its visibility follows that mail number.
            // With a single delivery, this block is not touched here.
            if (deliveries.size() > 1) {
                abShopOrderDetailMailLayout2.setVisibility(View.VISIBLE);
                final Delivery delivery2 = deliveries.get(1);
                String mailNo2 = delivery2.getMailNo();
                if (TextUtils.isEmpty(mailNo2)) {
                    abShopOrderDetailMailLayout2.setVisibility(View.GONE);
                } else {
                    abShopOrderDetailMailLayout2.setVisibility(View.VISIBLE);
                    abShopOrderDetailMailCompany2.setText(delivery2.getMailCompany());
                    abShopOrderDetailMailNumLayout2.setVisibility(View.VISIBLE);
                    abShopOrderDetailMailNum2.setText(mailNo2);
                    abShopOrderDetailMailLayout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent2 = new Intent(ShopOrderBuyActivity.this, ShopRouteRecordActivity.class);
                            intent2.putExtra(ShopRouteRecordActivity.PACKAGE_ID, delivery2.getPackageId());
                            intent2.putExtra(ShopRouteRecordActivity.MAIL_NO, delivery2.getMailNo());
                            intent2.putExtra(ShopRouteRecordActivity.MAIL_COMPANY, delivery2.getMailCompany());
                            startActivity(intent2);
                        }
                    });
                }
            }
            // Orders that are not pending have no cancel or pay actions, so the bottom bar and its
            // divider line are hidden.
            abShopOrderDetailPayCancel.setVisibility(View.GONE);
            abShopBottomAboveLine.setVisibility(View.GONE);
            abShopOrderBottomLayout.setVisibility(View.GONE);
        }
        // The note row runs for every status and hides itself when the note is null or empty.
        String note = this.order.getNote();
        if (TextUtils.isEmpty(note)) {
            abShopOrderDetailNoteLayout.setVisibility(View.GONE);
        } else {
            abShopOrderDetailNoteLayout.setVisibility(View.VISIBLE);
            abShopOrderDetailNoteMessage.setText(note);
        }
    }

    /**
     * 商品
     */
    private void bindGoodsInfo() {
        // Only the first URL from ProxyServerUtils.getImageUrls is shown; an empty list throws
        // here.
        ImageLoaderManager.get().displayImage(ProxyServerUtils.getImageUrls(order.getGoodsImage()).get(0), abShopOrderDetailIcon);
        abShopOrderDetailName.setText(order.getGoodsName());
        // Example: single price 20, unit box and quantity 3 give "￥ 20/box" for the price and
        // "x3/box" for the unit.
        String price = "￥ " + order.getSinglePrice() + "/" + order.getPriceUnit();
        abShopOrderDetailPrice.setText(price);
        String unit = "x" + order.getGoodsNum() + "/" + order.getPriceUnit();
        abShopOrderDetailUnit.setText(unit);
        // goodsDetailN holds JSON with optional male, female and total strings. optString returns
        // an empty string for a missing key, so formatGoodsDetail never receives null from it.
        List<Delivery> deliveryList = order.getDeliveryList();
        if (deliveryList.size() == 1) {
            Delivery delivery = deliveryList.get(0);
            String goodsDetail = delivery.getGoodsDetailN();
            try {
                JSONObject object = new JSONObject(goodsDetail);
                String male = object.optString("male");
                String female = object.optString("female");
                String total = object.optString("total");
                // A non-empty total replaces the two rows with one. The female row is hidden, and
                // the male row switches to the default icon before showing the total.
                if (!TextUtils.isEmpty(total)) {
                    abShopOrderDetailGoodsFemaleLayout.setVisibility(View.GONE);
                    abShopOrderDetailGoodsMaleIcon.setImageResource(R.drawable.ab_shop_order_detail_default);
                    abShopOrderDetailGoodsMaleText.setText(":" + formatGoodsDetail(total));
                } else {
                    abShopOrderDetailGoodsFemaleLayout.setVisibility(View.VISIBLE);
                    abShopOrderDetailGoodsMaleText.setText(":" + formatGoodsDetail(male));
                    abShopOrderDetailGoodsFemaleText.setText(":" + formatGoodsDetail(female));
                }
            } catch (Exception e) {
                // Malformed JSON is only logged, and the goods rows keep their earlier text.
                WeloveLog.e(ShopOrderBuyActivity.class.getSimpleName(), "", e);
            }

        } else {
            // With two deliveries both rows always show. Each row takes the first delivery's value
            // when it is non-empty, otherwise the second delivery's.
            Delivery delivery1 = deliveryList.get(0);
            Delivery delivery2 = deliveryList.get(1);
            String goodsDetail1 = delivery1.getGoodsDetailN();
            String goodsDetail2 = delivery2.getGoodsDetailN();
            try {
                JSONObject object1 = new JSONObject(goodsDetail1);
                String male1 = object1.optString("male");
                String female1 = object1.optString("female");
                String total = object1.optString("total");
                JSONObject object2 = new JSONObject(goodsDetail2);
                String male2 = object2.optString("male");
                String female2 = object2.optString("female");
                total = object2.optString("total");
                abShopOrderDetailGoodsFemaleLayout.setVisibility(View.VISIBLE);
                // Example: male1 is empty and male2 is "S-1", so the male row shows ":S:1".
                String male = !TextUtils.isEmpty(male1) ? male1 : male2;
                abShopOrderDetailGoodsMaleText.setText(":" + formatGoodsDetail(male));
                String female = !TextUtils.isEmpty(female1) ? female1 : female2;
                abShopOrderDetailGoodsFemaleText.setText(":" + formatGoodsDetail(female));

            } catch (Exception e) {
                WeloveLog.e(ShopOrderBuyActivity.class.getSimpleName(), "", e);
            }
        }
    }

    /**
     * replaceAll takes regular expressions, but "," and "-" have no special meaning there, so this
     * is a plain character swap. Example: "S-2,M-1" becomes "S:2;M:1".
     */
    private String formatGoodsDetail(String goodsDetail) {
        return goodsDetail.replaceAll(",", ";").replaceAll("-", ":");
    }

    /**
     * 支付信息
     */
    private void bindPriceInfo() {
        // Only the goods subtotal is computed here, as single price times quantity; for example,
        // 15 and 2 give 30 after the ￥ sign. The mail fee and total are shown as the order reports
        // them, not recomputed.
        abShopOrderDetailGoodsPrice.setText("￥" + order.getSinglePrice() * order.getGoodsNum());
        abShopOrderDetailGoodsMailPrice.setText("￥" + order.getMailFee());
        abShopOrderDetailGoodsTotalPrice.setText("￥" + order.getTotalPrice());
    }

    /**
     * 处理支付结果
     *
     * @param payResult 支付平台返回的结果
     * @param payKey    结果缓存的键
     */
    private void handlePayResult(String payResult, String payKey) {
        // The stored string is removed before any parsing, so the next onResume does not handle
        // the same result again even if a later step fails.
        UserLocalSettings.getInstance().removeUserString(4, payKey);

        // PayOrderGenerator pulls the status code, memo, out_trade_no and subject out of the raw
        // result string.
        int resultStatus = PayOrderGenerator.parseResultStatus(payResult);
        String memo = PayOrderGenerator.parseMemo(payResult);
        String orderId = PayOrderGenerator.parseValueFromPayResult(payResult, "out_trade_no");
        // A missing out_trade_no gives -1, which later stops showPayFailedDialog from touching
        // ShopOrderCache. When present, the value must be a decimal integer for Integer.valueOf.
        int id = orderId != null ? Integer.valueOf(orderId) : -1;
        final String subject = PayOrderGenerator.parseValueFromPayResult(payResult, "subject");

        // Only status 9000 leads to a server-side check of the order. Every other status shows the
        // failure dialog at once, using the memo as its text.
        if (resultStatus == 9000) { //call server api to check order status
            showLoading();

            ApiClient request = new ApiClient();
            final int finalId = id;
            request.setListener(new RequestCallback() {
                @Override
                public void onRequestSucceed(BaseReceive receive, int requestId, Object cookie) {
                    hideLoading();
                    PayOrderQueryReceive queryReceive = (PayOrderQueryReceive) receive;
                    QueryOrderCookie queryOrderCookie = (QueryOrderCookie) cookie;
                    int resultStatus = queryOrderCookie.getResultStatus();
                    String subject = queryOrderCookie.getSubject();
                    int platformId = queryOrderCookie.getPayPlatformId();

                    // The server's status 2 decides success, and any other status shows the
                    // failure dialog with type 2. The platform id is read back from the cookie.
                    if (queryReceive.getStatus() == 2) { //支付成功
                        onPaySucceeded(finalId, platformId);
                    } else {
                        showPayFailedDialog(finalId, 2, ResourceUtil.getStr(R.string.game_house_alipay_error), platformId);
                    }
                }

                @Override
                public void onRequestFailed(BaseReceive receive, int requestId, Object cookie) {
                    hideLoading();
                    QueryOrderCookie queryOrderCookie = (QueryOrderCookie) cookie;
                    int resultStatus = queryOrderCookie.getResultStatus();
                    String subject = queryOrderCookie.getSubject();
                    int platformId = queryOrderCookie.getPayPlatformId();

                    // If the query itself fails or there is no network, the decision falls back to
                    // the client-reported status stored in the cookie. The cookie is only built
                    // inside the 9000 branch, so this fallback always ends in onPaySucceeded.
                    onAlipayResultReceived(finalId, resultStatus, subject, "onRequestFailed", platformId);
                }

                @Override
                public void onNetworkUnavailable(int requestId, int originalId, Object cookie) {
                    hideLoading();
                    QueryOrderCookie queryOrderCookie = (QueryOrderCookie) cookie;
                    int resultStatus = queryOrderCookie.getResultStatus();
                    String subject = queryOrderCookie.getSubject();
                    int platformId = queryOrderCookie.getPayPlatformId();

                    onAlipayResultReceived(finalId, resultStatus, subject, "onNetworkUnavailable", platformId);
                }
            });
            // The cookie carries the status, the subject and the platform (0 for ALIPAY_RESULT, 1
            // for WXPAY_RESULT) through the request, so that each callback can read them back.
            QueryOrderCookie queryOrderCookie = new QueryOrderCookie();
            queryOrderCookie.setResultStatus(resultStatus);
            queryOrderCookie.setSubject(subject);
            queryOrderCookie.setPayPlatformId(payKey.equals("ALIPAY_RESULT") ? 0 : 1);
            request.setRequestTag(queryOrderCookie);
            // id can be -1 here when out_trade_no was missing.
            request.queryPayOrder(id);
        } else {
            showPayFailedDialog(id, resultStatus, memo, payKey.equals("ALIPAY_RESULT") ? 0 : 1);
        }

    }

    /**
     * Chooses between success and failure from the client-side status alone; a failure is shown
     * with type 2 and the generic Alipay error text.
     */
    private void onAlipayResultReceived(int finalId, int resultStatus, String subject, String why, int platformId) {
        if (resultStatus == 9000) {
            onPaySucceeded(finalId, platformId);
        } else {
            showPayFailedDialog(finalId, 2, ResourceUtil.getStr(R.string.game_house_alipay_error), platformId);
        }
    }

    /**
     * The steps run in this order: report the event, drop both cache entries for this payment, set
     * status 2 and re-bind so the pending controls disappear, then open ShopBuySucceedActivity.
     */
    private void onPaySucceeded(int finalId, int platformId) {
        reportPayEvent(platformId);
        // The purchase id is looked up by the payment order id saved in onPaySelected or in
        // AlipayPayTask; after that, both the purchase entry and the order entry are removed.
        String purchaseId = ShopOrderCache.getInstance().getPurchaseId(finalId);
        ShopOrderCache.getInstance().removePurchase(purchaseId);
        ShopOrderCache.getInstance().removeOrder(finalId);
        order.setStatus(2);
        bindOrderDetail();
        bindGoodsInfo();
        Intent intent = new Intent(this, ShopBuySucceedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SHOP_ORDER", order);
        intent.putExtras(bundle);
        // Uses request code 140; onActivityResult ignores whatever comes back.
        startActivityForResult(intent, 140);
    }

    /**
     * 失败
     *
     * @param id
     * @param type
     */
    private void showPayFailedDialog(int id, int type, String msg, int payKey) {
        // The cache entry is removed only for a real order id. Integer.MIN_VALUE (the sign request
        // failed) and -1 (no out_trade_no) skip the removal.
        if (id != Integer.MIN_VALUE && id != -1) {
            ShopOrderCache.getInstance().removeOrder(id);
        }
        SimplePromptDialogFragment failedDialog = new SimplePromptDialogFragment();
        // The message is the failed-title string followed directly by msg, with no separator.
        failedDialog.setContext(ResourceUtil.getStr(R.string.ab_pay_failed_title) + msg);
        // Showing a fragment dialog after the activity has saved its state throws
        // IllegalStateException. That can happen when a callback arrives while the screen is in
        // the background; the exception is logged and the dialog is not shown.
        try {
            failedDialog.showDialog(getSupportFragmentManager());
        } catch (IllegalStateException e) {
            WeloveLog.e(ShopOrderBuyActivity.class.getSimpleName(), "", e);
        }
    }

    /**
     * Runs the Alipay SDK's blocking PayTask.pay off the main thread, then passes its result
     * string to handlePayResult on the main thread.
     */
    private class AlipayPayTask extends ModernAsyncTask<String, Void, String> {

        private String orderInfo;
        private String purchaseId;
        /**
         * orderId is the server's payment order id from the sign response; purchaseId is the shop
         * purchase it pays for.
         */
        private int orderId;

        public AlipayPayTask(String orderInfo, String purchaseId, int orderId) {
            this.orderInfo = orderInfo;
            this.orderId = orderId;
            this.purchaseId = purchaseId;
        }

        @Override
        protected String doInBackground(String... strings) {
            String payResult = null;
            try {
                // pay blocks this background thread until the Alipay flow returns its result
                // string.
                PayTask payTask = new PayTask(ShopOrderBuyActivity.this);
                payResult = payTask.pay(orderInfo, true);
                // The result is also stored under ALIPAY_RESULT, so onResume can pick it up if it
                // runs before onPostExecute. Any exception makes the task return null.
                UserLocalSettings.getInstance().putUserString(4, payResult, "ALIPAY_RESULT");
            } catch (Exception e) {
                // 支付异常时返回 null
                payResult = null;
            }

            return payResult;
        }

        @Override
        protected void onPostExecute(String s) {
            onPayFinished(s);
        }

        protected void onPayFinished(String payResult) {
            // The order-to-purchase mapping is saved before the result is handled, because
            // onPaySucceeded looks up the purchase id by this order id.
            ShopOrderCache.getInstance().save(orderId, purchaseId);
            handlePayResult(payResult, "ALIPAY_RESULT");
        }
    }

    /**
     * 上报购买
     *
     * @param platformId
     */
    private void reportPayEvent(int platformId) {
        // Cancels all pending NetworkClient requests for this context, then sends a shop_pay
        // key-value event with the platform id and the current user id.
        NetworkClient.getInstance(this).cancelAll();
        Properties prop = new Properties();
        prop.setProperty("platform_id", String.valueOf(platformId));
        prop.setProperty("user_id", String.valueOf(UserSpaceData.getInstance().getCurUserId()));
        MTAReportUtil.getInstance().reportKVEvent("shop_pay", prop);
    }

    private void createLoadingDialog() {
        // Built once, on first use, and the user can cancel it.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage(ResourceUtil.getStr(R.string.str_loading)).setCancelable(true).build();
    }

    private void showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing if showLoading has never run, since no dialog is created here.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
