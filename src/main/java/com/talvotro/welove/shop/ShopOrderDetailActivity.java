/*
 * Confirms a shop order before payment. It reads the goods, the quantity and the spec strings from
 * the launching intent. The user picks either one shared delivery address or separate male and
 * female addresses, and each completed address choice asks the server for postage. The postage
 * reply fills a selectable list of mail companies, and the chosen fee is added to price times
 * quantity to give the shown total. Pressing buy posts the order and opens a pay dialog. The
 * WeChat or Alipay channel signs the order on the server, runs the SDK, and sends the outcome
 * through handlePayResult before the success or order screen opens. mailMode, the three address
 * fields, mailInfoList with selectedMailIndex, and buyReceive are shared across these callbacks.
 */
package com.talvotro.welove.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.talvotro.welove.dialog.SimplePayDialog;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.model.pay.QueryOrderCookie;
import com.talvotro.welove.model.receive.pay.PayOrderQueryReceive;
import com.talvotro.welove.model.receive.pay.PayOrderSignReceive;
import com.talvotro.welove.model.receive.pay.weixin.WeixinPayOrderSignReceive;
import com.talvotro.welove.model.receive.shop.ShopAddressDetail;
import com.talvotro.welove.model.receive.shop.ShopGoodsDetailReceive;
import com.talvotro.welove.model.receive.shop.ShopMailInfos;
import com.talvotro.welove.model.receive.shop.ShopOrderBuyReceive;
import com.talvotro.welove.model.receive.shop.ShopOrderPostageReceive;
import com.talvotro.welove.model.send.pay.PayOrderSignSend;
import com.talvotro.welove.model.send.pay.weixin.WXPayOrderSignSend;
import com.talvotro.welove.model.send.shop.ShopOrderBuySend;
import com.talvotro.welove.model.send.shop.ShopOrderPostageSend;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.network.error.NetworkErrorHandler;
import com.talvotro.welove.network.error.ErrorDispatcher;
import com.talvotro.welove.network.error.KickOutErrorHandler;
import com.talvotro.welove.network.error.MessagePrefixErrorHandler;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.shop.adapter.MailAdapter;
import com.talvotro.welove.shop.adapter.MailItem;
import com.talvotro.welove.shop.cache.ShopOrderCache;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.ModernAsyncTask;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.alipay.PayOrderGenerator;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.statistic.mta.MTAReportUtil;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ShopOrderDetailActivity extends ScreenLockBaseActivity {
    /**
     * Request codes matched in onActivityResult. The male code also serves the shared address
     * while mailMode is 1, so one picker result branch covers both rows.
     */
    public static final int MALE_ADDRESS_REQUEST_CODE = 120;
    public static final int FEMALE_ADDRESS_REQUEST_CODE = 121;
    /**
     * Only passed when the order screen is started after the success screen returns;
     * onActivityResult has no branch for it, so a result under this code is ignored.
     */
    public static final int REQUEST_CODE_BUY_SUCCESS = 210;
    /**
     * Used whenever the order screen is opened from the cancel or error paths; its result simply
     * finishes this activity.
     */
    public static final int REQUEST_CODE_SHOP_DETAIL = 211;

    /**
     * Extras keys read in onCreate. SHOP_GOODS_DETAIL must hold a serializable
     * ShopGoodsDetailReceive. The detail string matching the goods mail type must be non-null,
     * because bindGoodsInfo feeds it straight to formatGoodsDetail.
     */
    public static final String SHOP_GOODS_DETAIL = "shop_goods_detail";
    public static final String SHOP_BUY_COUNT = "shop_buy_count";
    public static final String GOODS_DETAIL = "goods_detail";
    public static final String MALE_GOODS_DETAIL = "male_goods_detail";
    public static final String FEMALE_GOODS_DETAIL = "female_goods_detail";

    /**
     * Result extras from ShopAddrManagerActivity: the chosen address and the picker's current
     * address list. The list is used to drop a remembered address that no longer appears in it.
     */
    public static final String SHOP_CHOOSE_ADDRESS = "shop_choose_address";
    public static final String SHOP_CHOOSE_ADDRESS_LIST = "shop_choose_address_list";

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
    @BindView(R.id.ab_shop_order_detail_icon)
    ImageView abShopOrderDetailIcon;
    @BindView(R.id.ab_shop_order_detail_name)
    TextView abShopOrderDetailName;
    @BindView(R.id.ab_shop_order_detail_price)
    TextView abShopOrderDetailPrice;
    @BindView(R.id.ab_shop_order_detail_unit)
    TextView abShopOrderDetailUnit;
    @BindView(R.id.ab_shop_order_detail_goods_male_icon)
    ImageView abShopOrderDetailGoodsMaleIcon;
    @BindView(R.id.ab_shop_order_detail_goods_male_text)
    TextView abShopOrderDetailGoodsMaleText;
    @BindView(R.id.ab_shop_order_detail_goods_female_text)
    TextView abShopOrderDetailGoodsFemaleText;
    @BindView(R.id.ab_shop_order_detail_goods_female_layout)
    LinearLayout abShopOrderDetailGoodsFemaleLayout;
    @BindView(R.id.ab_shop_order_detail_address_default)
    ImageView abShopOrderDetailAddressDefault;
    @BindView(R.id.ab_shop_order_detail_address_name)
    TextView abShopOrderDetailAddressName;
    @BindView(R.id.ab_shop_order_detail_address_phone)
    TextView abShopOrderDetailAddressPhone;
    @BindView(R.id.ab_shop_order_detail_address_text)
    TextView abShopOrderDetailAddressText;
    @BindView(R.id.ab_shop_order_detail_address_default2)
    ImageView abShopOrderDetailAddressDefault2;
    @BindView(R.id.ab_shop_order_detail_address_name2)
    TextView abShopOrderDetailAddressName2;
    @BindView(R.id.ab_shop_order_detail_address_phone2)
    TextView abShopOrderDetailAddressPhone2;
    @BindView(R.id.ab_shop_order_detail_address_text2)
    TextView abShopOrderDetailAddressText2;
    @BindView(R.id.ab_shop_order_detail_address_layout2)
    RelativeLayout abShopOrderDetailAddressLayout2;
    @BindView(R.id.ab_shop_order_detail_more_mail)
    ImageView abShopOrderDetailMoreMail;
    @BindView(R.id.ab_shop_order_detail_send_time)
    TextView abShopOrderDetailSendTime;
    @BindView(R.id.ab_shop_order_detail_mail_text)
    TextView abShopOrderDetailMailText;
    @BindView(R.id.ab_shop_order_detail_more_way)
    ImageView abShopOrderDetailMoreWay;
    @BindView(R.id.ab_shop_order_detail_sum_count)
    TextView abShopOrderDetailSumCount;
    @BindView(R.id.ab_shop_order_detail_way_text)
    TextView abShopOrderDetailWayText;
    @BindView(R.id.ab_shop_order_detail_note)
    EditText abShopOrderDetailNote;
    @BindView(R.id.ab_shop_order_detail_buy_now)
    Button abShopOrderDetailBuyNow;
    @BindView(R.id.ab_shop_order_detail_mail_layout)
    RecyclerView abShopOrderDetailMailLayout;
    @BindView(R.id.ab_shop_order_detail_mail_relayout)
    RelativeLayout abShopOrderDetailMailRelayout;
    @BindView(R.id.ab_shop_bottom_above_line)
    View abShopBottomAboveLine;
    @BindView(R.id.ab_shop_order_detail_address_layout)
    RelativeLayout abShopOrderDetailAddressLayout;
    @BindView(R.id.ab_shop_order_detail_address)
    View abShopOrderDetailAddress;
    @BindView(R.id.ab_shop_order_bottom_layout)
    RelativeLayout abShopOrderBottomLayout;
    @BindView(R.id.ab_shop_order_detail_container0)
    LinearLayout abShopOrderDetailContainer0;
    @BindView(R.id.ab_shop_order_detail_container1)
    LinearLayout abShopOrderDetailContainer1;
    @BindView(R.id.ab_shop_order_detail_container2)
    LinearLayout abShopOrderDetailContainer2;
    @BindView(R.id.ab_shop_order_detail_way_toge_image)
    CheckBox abShopOrderDetailWayTogeImage;
    @BindView(R.id.ab_shop_order_detail_way_toge_layout)
    LinearLayout abShopOrderDetailWayTogeLayout;
    @BindView(R.id.ab_shop_order_detail_way_apart_image)
    CheckBox abShopOrderDetailWayApartImage;
    @BindView(R.id.ab_shop_order_detail_way_apart_layout)
    LinearLayout abShopOrderDetailWayApartLayout;
    @BindView(R.id.ab_shop_order_detail_way_layout)
    LinearLayout abShopOrderDetailWayLayout;
    @BindView(R.id.ab_shop_order_detail_way_relayout)
    RelativeLayout abShopOrderDetailWayRelayout;
    @BindView(R.id.ab_shop_order_detail_address_male_text)
    TextView abShopOrderDetailAddressMaleText;
    @BindView(R.id.ab_shop_order_detail_address_female_text)
    TextView abShopOrderDetailAddressFemaleText;

    /**
     * Source of the goods id, price, unit, images, mail type and initial mail info; read by nearly
     * every method, so it must be set before any of them run.
     */
    private ShopGoodsDetailReceive goodsDetailReceive;
    /**
     * Used only while mailMode is 1; maleAddress and femaleAddress are used only while mailMode is
     * 2, as isAddressMissing and the buy request show.
     */
    private ShopAddressDetail defaultAddress;
    private ShopAddressDetail maleAddress;
    private ShopAddressDetail femaleAddress;
    /**
     * Multiplied by the unit price in computeTotal and sent as the order quantity; taken from the
     * extras with 0 as the Bundle default when absent.
     */
    private int buyCount;

    /**
     * Raw spec strings. The view shows them through formatGoodsDetail, while the buy request sends
     * them unchanged.
     */
    private String goodsDetail;
    private String maleGoodsDetail;
    private String femaleGoodsDetail;

    /**
     * Replaced by every postage reply. selectedMailIndex indexes it and is reset to 0 on each
     * reply, so index 0 must exist whenever the list is non-empty.
     */
    private List<ShopMailInfos> mailInfoList;
    private MailAdapter mailAdapter;
    private int selectedMailIndex = 0;
    /**
     * Also sent as the package count in the postage request, so the server sees 1 for a single
     * parcel and 2 for split delivery.
     */
    private int mailMode = 1;       // 1合邮，2分邮

    /**
     * Always two decimals, for example 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");

    /**
     * Set only by a successful buy request; the pay dialog, success, error and cancel paths all
     * read and mutate it afterwards.
     */
    private ShopOrderBuyReceive buyReceive;

    /**
     * Created lazily by showLoading and reused for every request on this screen.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before setupToolbar and the init methods, which all touch bound
        // fields.
        setContentView(R.layout.ab_shop_order_detail_layout);
        ButterKnife.bind(this);
        setupToolbar();
        // Assumes the intent carries extras; getSerializable is cast straight to
        // ShopGoodsDetailReceive.
        Bundle  bundle  = getIntent().getExtras();
        goodsDetailReceive = (ShopGoodsDetailReceive)bundle.getSerializable(SHOP_GOODS_DETAIL);
        buyCount = bundle.getInt(SHOP_BUY_COUNT);
        goodsDetail = bundle.getString(GOODS_DETAIL);
        maleGoodsDetail = bundle.getString(MALE_GOODS_DETAIL);
        femaleGoodsDetail = bundle.getString(FEMALE_GOODS_DETAIL);

        // Logged once per creation with the goods id as a string parameter.
        FlurryUtil.logEvent("event_shopping_general_order", "param_goods_id", String.valueOf(goodsDetailReceive.getGoodsId()));

        // Each init step reads goodsDetailReceive and bound views, so all of them must follow the
        // extras parsing above.
        initAddressViews();
        initMailViews();
        bindGoodsInfo();
        setupBuyButton();


        // Tapping any of the three content containers dismisses the soft keyboard opened by the
        // note field.
        ContainerClickListener listener = new ContainerClickListener();
        abShopOrderDetailContainer0.setOnClickListener(listener);
        abShopOrderDetailContainer1.setOnClickListener(listener);
        abShopOrderDetailContainer2.setOnClickListener(listener);


    }

    private class ContainerClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            hideKeyboard();
        }
    }

    /**
     * Any view attached to the window supplies a valid token; container2 is used here, and flag 0
     * requests no special hide behaviour.
     */
    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            imm.hideSoftInputFromWindow(abShopOrderDetailContainer2.getWindowToken(), 0, null);
        }

    }



    /**
     * Title and back handler are set only when the toolbar view was bound; the back row simply
     * delegates to onBackPressed.
     */
    private void setupToolbar(){
        if (toolbar != null){
            tvTitle.setText(R.string.ab_shop_order_detail_confirm);
            rlBack.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    onBackPressed();
                }
            });

        }
    }

    @Override
    protected void onResume() {
        // Stored pay results in user settings slot 4 are consumed here, so a result saved while
        // the activity was in the background is processed when it returns. handlePayResult removes
        // each key first, so one saved value is handled once.
        super.onResume();

        // WXPAY_RESULT is never written in this class; only its removal and processing happen
        // here.
        String payResult = UserLocalSettings.getInstance().getUserString(4, "WXPAY_RESULT");
        if(payResult!=null) {
            handlePayResult(payResult, "WXPAY_RESULT");
        }

        String aliPayResult = UserLocalSettings.getInstance().getUserString(4, "ALIPAY_RESULT");
        if(aliPayResult!=null) {
            handlePayResult(aliPayResult, "ALIPAY_RESULT");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The male code also returns the shared address. Which field receives the choice depends
        // on mailMode at the time the result arrives.
        if(requestCode == MALE_ADDRESS_REQUEST_CODE){
            if(resultCode == RESULT_OK){
                if(mailMode == 1){
                    // In mode 1 postage is requested at once with 0 as the second id;
                    // requestPostage ignores that id in mode 1.
                    defaultAddress = (ShopAddressDetail) data.getSerializableExtra(SHOP_CHOOSE_ADDRESS);
                    updateAddressView(-1, defaultAddress);
                    requestPostage(defaultAddress.getAddressId(), 0);
                }else if(mailMode == 2){
                    maleAddress = (ShopAddressDetail) data.getSerializableExtra(SHOP_CHOOSE_ADDRESS);
                    updateAddressView(1, maleAddress);
                    // In mode 2 postage needs both ids, so it is requested only once the female
                    // address is also chosen. The female address is then rechecked against the
                    // picker's list in case it was deleted there.
                    List<ShopAddressDetail> list = (List<ShopAddressDetail>) data.getSerializableExtra(SHOP_CHOOSE_ADDRESS_LIST);
                    if (femaleAddress != null){
                        requestPostage(maleAddress.getAddressId(), femaleAddress.getAddressId());
                        updateAddressList(0, list);
                    }
                }
            }else if(resultCode == RESULT_CANCELED){
                // A cancelled picker still returns its list. Every address in use is rechecked and
                // cleared if it is gone; in mode 2 both rows are rechecked.
                List<ShopAddressDetail> list = (List<ShopAddressDetail>) data.getSerializableExtra(SHOP_CHOOSE_ADDRESS_LIST);
                if(mailMode == 1){
                    updateAddressList(-1, list);
                }else if(mailMode == 2){
                    updateAddressList(1, list);
                    updateAddressList(0, list);
                }
            }
        }else if(requestCode == FEMALE_ADDRESS_REQUEST_CODE){
            // Mirror of the male branch: the female choice is stored even in mode 1, but postage
            // and the male recheck run only when a male address exists.
            if(resultCode == RESULT_OK) {
                femaleAddress = (ShopAddressDetail) data.getSerializableExtra(SHOP_CHOOSE_ADDRESS);
                updateAddressView(0, femaleAddress);
                List<ShopAddressDetail> list = (List<ShopAddressDetail>) data.getSerializableExtra(SHOP_CHOOSE_ADDRESS_LIST);
                if (maleAddress != null){
                    requestPostage(maleAddress.getAddressId(), femaleAddress.getAddressId());
                    updateAddressList(1, list);
                }
            }else if(resultCode == RESULT_CANCELED){
                List<ShopAddressDetail> list = (List<ShopAddressDetail>) data.getSerializableExtra(SHOP_CHOOSE_ADDRESS_LIST);
                if(mailMode == 1){
                    updateAddressList(-1, list);
                }else if(mailMode == 2){
                    updateAddressList(1, list);
                    updateAddressList(0, list);
                }
            }
        }else if(requestCode == 140){
            buyReceive.setStatus(2);
            Intent   intent   = new Intent(this, ShopOrderBuyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("shop_order_buy", buyReceive);
            intent.putExtras(bundle);
            this.startActivityForResult(intent, REQUEST_CODE_BUY_SUCCESS);
            finish();
        }else if(requestCode == REQUEST_CODE_SHOP_DETAIL){
            finish();
        }
    }

    /**
     * type selects the slot: 1 male, 0 female, anything else shared. A remembered address is kept
     * only if an entry with the same id is in the list. Only the view is refreshed from that
     * entry, while the field keeps its own object.
     */
    private void updateAddressList(int type, List<ShopAddressDetail> list){
        ShopAddressDetail current;
        if(type == 1){
            current = maleAddress;
        }else if(type == 0){
            current = femaleAddress;
        }else{
            current = defaultAddress;
        }

        // A null or empty list clears the slot even when nothing was selected, which resets its
        // labels to the placeholder text.
        if(list == null || list.size() == 0){
            clearAddress(type);
        }else{
            // With no current address and a non-empty list nothing changes; the user still has to
            // pick one.
            if(current != null){
                boolean noexit = true;
                // The loop does not stop at the first match, so duplicate ids refresh the view
                // once per duplicate with the last one winning.
                for (ShopAddressDetail detail : list) {
                    if (detail.getAddressId() == current.getAddressId()) {
                        updateAddressView(type, detail);
                        noexit = false;
                    }
                }
                if (noexit) {
                    clearAddress(type);
                }
            }
        }
    }

    /**
     * Nulls the field for the slot and shows its placeholder. Because isAddressMissing reads these
     * fields, a cleared slot blocks the buy button.
     */
    private void clearAddress(int type){
        if(type == 1){
            maleAddress = null;
        }else if(type == 0){
            femaleAddress = null;
        }else{
            defaultAddress = null;
        }
        updateAddressView(type, (ShopAddressDetail) null);
    }


    // type: 1 male address, 0 female address, otherwise the shared address
    private void updateAddressView(int type, ShopAddressDetail detail){
        // Male and shared addresses share the first row's views, and only the placeholder label
        // differs. Labels are written only in the null branches, so switching modes relies on
        // clearAddress to reset them.
        if(type == 1){
            if(detail == null){
                abShopOrderDetailAddressName.setText(R.string.ab_shop_order_address_default);
                abShopOrderDetailAddressText.setText(R.string.ab_shop_order_choose_address_male);
                abShopOrderDetailAddressPhone.setVisibility(View.GONE);

                abShopOrderDetailAddressMaleText.setText(R.string.ab_shop_order_address_male);

            }else{
                abShopOrderDetailAddressName.setText(detail.getName());
                // Displayed address is prefix, a space, then address, for example prefix "A City"
                // and address "1 Road" show "A City 1 Road".
                abShopOrderDetailAddressText.setText(detail.getPrefix() + " " + detail.getAddress());
                abShopOrderDetailAddressPhone.setVisibility(View.VISIBLE);
                abShopOrderDetailAddressPhone.setText(detail.getPhone());
            }
        }else if(type == 0){
            if(detail == null){
                abShopOrderDetailAddressName2.setText(R.string.ab_shop_order_address_default);
                abShopOrderDetailAddressText2.setText(R.string.ab_shop_order_choose_address_female);
                abShopOrderDetailAddressPhone2.setVisibility(View.GONE);

                abShopOrderDetailAddressFemaleText.setText(R.string.ab_shop_order_address_female);
            }else{
                abShopOrderDetailAddressName2.setText(detail.getName());
                abShopOrderDetailAddressText2.setText(detail.getPrefix() + " " + detail.getAddress());
                abShopOrderDetailAddressPhone2.setVisibility(View.VISIBLE);
                abShopOrderDetailAddressPhone2.setText(detail.getPhone());
            }
        }else{
            // Any type other than 0 or 1 lands here; callers use -1 for the shared address.
            if(detail == null){
                abShopOrderDetailAddressName.setText(R.string.ab_shop_order_address_default);
                abShopOrderDetailAddressText.setText(R.string.ab_shop_order_choose_address_default);
                abShopOrderDetailAddressPhone.setVisibility(View.GONE);

                abShopOrderDetailAddressMaleText.setText(R.string.ab_shop_order_address_default2);
            }else{
                abShopOrderDetailAddressName.setText(detail.getName());
                abShopOrderDetailAddressText.setText(detail.getPrefix() + " " + detail.getAddress());
                abShopOrderDetailAddressPhone.setVisibility(View.VISIBLE);
                abShopOrderDetailAddressPhone.setText(detail.getPhone());
            }
        }

    }

    /**
     * Posts goods id, package count and the address id(s) to the postage endpoint. In mode 1 only
     * the first argument is sent as the single address; in mode 2 both are sent as male and female
     * ids.
     */
    private void requestPostage(long maleAddr, long femaleAddr){
        ShopOrderPostageSend    send    = new ShopOrderPostageSend("/v5/shop/order/postage");
        send.setGoodsId(goodsDetailReceive.getGoodsId());
        send.setPackageNum(mailMode);
        if(mailMode == 1){
            send.setAddressId(maleAddr);
        }else if(mailMode == 2){
            send.setMaleAddressId(maleAddr);
            send.setFemaleAddressId(femaleAddr);
        }
        // The open mode selector is closed so it cannot show a stale choice while postage is
        // recalculated.
        if(abShopOrderDetailWayLayout.getVisibility() == View.VISIBLE)
            abShopOrderDetailWayLayout.setVisibility(View.GONE);

        // Loading is shown before sending and hidden in both callbacks, so every outcome dismisses
        // it.
        showLoading();
        NetworkClient  client  = NetworkClient.getInstance(this);
        client.sendRequest(send, ShopOrderPostageReceive.class, new  NetworkClient.HttpCallback(){
            @Override
            public  void    onHttpRequestSuccess(BaseReceive baseReceive){
                hideLoading();
                ShopOrderPostageReceive receive = (ShopOrderPostageReceive)baseReceive;
                abShopOrderDetailSendTime.setText(receive.getMailTime());
                // The reply replaces the mail list wholesale and resets the selection, since the
                // old index may not exist in the new list.
                mailInfoList = receive.getMailInfos();
                selectedMailIndex = 0;
                if(mailInfoList != null && mailInfoList.size() > 0){
                    // Without an adapter the row may have no click listener yet, as when
                    // initMailViews found no extra mail info, so it is bound here.
                    // setOnClickListener replaces any earlier listener. initMailList then rebuilds
                    // the adapter from the new list.
                    if(mailAdapter != null){
                        initMailList();
                    }else{
                        bindMailToggle();
                        initMailList();
                    }
                    ShopMailInfos info = mailInfoList.get(selectedMailIndex);
                    abShopOrderDetailMailText.setText(info.getMailCompany() + " ￥" + priceFormat.format(info.getMailFee()));
                    // Example: price 19.9, count 2, fee 8 gives 19.9 * 2 + 8 = 47.8, shown as
                    // "￥47.80".
                    abShopOrderDetailSumCount.setText("￥" + priceFormat.format(computeTotal(info.getMailFee())));
                }else{
                    // An empty or null list shows the free-postage text and a total of goods only.
                    abShopOrderDetailMailText.setText(R.string.ab_shop_order_mail_fee_free);
                    abShopOrderDetailSumCount.setText("￥" + priceFormat.format(computeTotal(0)));
                }
            }

            @Override
            public  void    onHttpRequestFailed(RequestInfo  error){
                hideLoading();
                // Builds the chain dispatcher, kick-out handler, network handler, then prefixed
                // message handler, and hands the error to its head.
                ErrorDispatcher dispatcher  = new ErrorDispatcher();
                KickOutErrorHandler    context = new KickOutErrorHandler(ShopOrderDetailActivity.this);
                NetworkErrorHandler  errorChain  = new NetworkErrorHandler();
                MessagePrefixErrorHandler    errorMessage    = new MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.request_error));
                dispatcher.setNextHandler(context);
                context.setNextHandler(errorChain);
                errorChain.setNextHandler(errorMessage);
                dispatcher.handle(error);
            }
        });

    }

    private void initAddressViews() {
        // Without extra mail info the shared row shows its placeholder. Otherwise the
        // server-supplied default address is preselected when present, so a buy in mode 1 can
        // proceed without opening the picker.
        if (goodsDetailReceive.getExtraMailInfo() == null) {
            updateAddressView(-1, (ShopAddressDetail) null);
        } else {
            defaultAddress = goodsDetailReceive.getExtraMailInfo().getAllAddress();
            if(defaultAddress != null) {
                updateAddressView(-1, defaultAddress);
            }else{
                updateAddressView(-1, (ShopAddressDetail) null);
            }
        }

        // Both rows open the same picker, and only the request code tells onActivityResult which
        // slot the result is for.
        abShopOrderDetailAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopOrderDetailActivity.this, ShopAddrManagerActivity.class);
                ShopOrderDetailActivity.this.startActivityForResult(intent, MALE_ADDRESS_REQUEST_CODE);
            }
        });

        abShopOrderDetailAddressLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShopOrderDetailActivity.this, ShopAddrManagerActivity.class);
                ShopOrderDetailActivity.this.startActivityForResult(intent, FEMALE_ADDRESS_REQUEST_CODE);
            }
        });
    }

    private void initMailViews() {
        // Initial fees come from the goods' extra mail info with index 0. The mail row toggle is
        // bound only when that info exists; otherwise it is bound after the first postage reply.
        if (goodsDetailReceive.getExtraMailInfo() == null) {
            abShopOrderDetailMailText.setText("");
            abShopOrderDetailSumCount.setText("");
        } else {
            mailInfoList = goodsDetailReceive.getExtraMailInfo().getMailInfos();
            if(mailInfoList != null && mailInfoList.size() != 0){
                ShopMailInfos info = mailInfoList.get(selectedMailIndex);
                abShopOrderDetailMailText.setText(info.getMailCompany() + " ￥" + priceFormat.format(info.getMailFee()));
                abShopOrderDetailSumCount.setText("￥" + priceFormat.format(computeTotal(info.getMailFee())));
            }else{
                abShopOrderDetailMailText.setText(R.string.ab_shop_order_mail_fee_free);
                abShopOrderDetailSumCount.setText("￥" + priceFormat.format(computeTotal(0)));
            }

            bindMailToggle();
        }

        // At creation mailMode still holds its initial 1, so the together label is what appears
        // here.
        if(mailMode == 1){
            abShopOrderDetailWayText.setText(R.string.ab_shop_mail_together);
        }else if(mailMode == 2){
            abShopOrderDetailWayText.setText(R.string.ab_shop_mail_part);
        }

        // When mail type is 1 the way row gets no listener, the selector never opens, and mailMode
        // stays 1 for the whole order.
        if (goodsDetailReceive.getMailType() != 1){
            abShopOrderDetailWayRelayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public  void    onClick(View v){
                    // Tapping toggles the selector. On opening, the two checkboxes are resynced to
                    // mailMode so they always reflect the active mode.
                    if(abShopOrderDetailWayLayout.getVisibility() == View.VISIBLE){
                        abShopOrderDetailWayLayout.setVisibility(View.GONE);
                    }else{
                        abShopOrderDetailWayLayout.setVisibility(View.VISIBLE);
                        if(mailMode == 1){
                            abShopOrderDetailWayTogeImage.setChecked(true);
                            abShopOrderDetailWayApartImage.setChecked(false);
                        }else if(mailMode == 2){
                            abShopOrderDetailWayTogeImage.setChecked(false);
                            abShopOrderDetailWayApartImage.setChecked(true);
                        }
                    }
                }
            });
        }

        // Each listener is attached to both the row and its checkbox, so a tap on either switches
        // mode, and the checkboxes are then set explicitly.
        TogetherModeListener togetherModeListener = new TogetherModeListener();
        abShopOrderDetailWayTogeLayout.setOnClickListener(togetherModeListener);
        abShopOrderDetailWayTogeImage.setOnClickListener(togetherModeListener);
        ApartModeListener apartModeListener = new ApartModeListener();
        abShopOrderDetailWayApartLayout.setOnClickListener(apartModeListener);
        abShopOrderDetailWayApartImage.setOnClickListener(apartModeListener);

        if (goodsDetailReceive.getExtraMailInfo() == null) {
            abShopOrderDetailSendTime.setText("");
        } else {
            abShopOrderDetailSendTime.setText(goodsDetailReceive.getExtraMailInfo().getMailTime());
        }
    }

    class TogetherModeListener implements View.OnClickListener{
        @Override
        public  void    onClick(View v){
            if(mailMode == 2){
                abShopOrderDetailWayText.setText(R.string.ab_shop_mail_together);
                mailMode = 1;
                abShopOrderDetailWayTogeImage.setChecked(true);
                abShopOrderDetailWayApartImage.setChecked(false);
                abShopOrderDetailAddressLayout2.setVisibility(View.GONE);
                abShopOrderDetailWayLayout.setVisibility(View.GONE);
                clearAddress(-1);
            }

        }
    }

    class ApartModeListener implements View.OnClickListener{
        @Override
        public  void    onClick(View v){
            if(mailMode == 1){
                abShopOrderDetailWayText.setText(R.string.ab_shop_mail_part);
                mailMode = 2;
                abShopOrderDetailWayTogeImage.setChecked(false);
                abShopOrderDetailWayApartImage.setChecked(true);
                abShopOrderDetailAddressLayout2.setVisibility(View.VISIBLE);
                abShopOrderDetailWayLayout.setVisibility(View.GONE);
                clearAddress(1);
                clearAddress(0);
            }
        }
    }

    private void bindMailToggle() {
        // Tapping the mail row toggles the company list. Each opening rebuilds the adapter so its
        // highlighted item matches selectedMailIndex. A null list ignores the tap, and an empty
        // list opens with nothing in it.
        abShopOrderDetailMailRelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mailInfoList == null){
                    return;
                }
                if(abShopOrderDetailMailLayout.getVisibility() == View.VISIBLE){
                    abShopOrderDetailMailLayout.setVisibility(View.GONE);
                }else{
                    abShopOrderDetailMailLayout.setVisibility(View.VISIBLE);
                    initMailList();

                }
            }
        });

    }

    private void initMailList(){
        // Nothing to show for an empty list; this also keeps buildMailItems from receiving an
        // empty list.
        if(mailInfoList == null || mailInfoList.size() == 0) {
            return;
        }
        // Adapter positions count dividers, so the selected entry sits at index * 2, for example
        // entry 2 is position 4.
        mailAdapter = new MailAdapter(buildMailItems(mailInfoList), selectedMailIndex * 2);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        abShopOrderDetailMailLayout.setLayoutManager(mLayoutManager);
        abShopOrderDetailMailLayout.setAdapter(mailAdapter);

        mailAdapter.setOnItemClickListener(new MailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // every mail entry is followed by a divider item in the list
                selectedMailIndex = index / 2;
                ShopMailInfos info = mailInfoList.get(selectedMailIndex);
                abShopOrderDetailMailText.setText(info.getMailCompany() + " ￥" + priceFormat.format(info.getMailFee()));
                abShopOrderDetailSumCount.setText("￥" + priceFormat.format(computeTotal(info.getMailFee())));
                abShopOrderDetailMailLayout.setVisibility(View.GONE);
            }
        });
    }

    // builds mail entries (type 0) separated by divider items (type 1)
    private List<MailItem> buildMailItems(List<ShopMailInfos> mailInfosList) {
        List<MailItem> items = new ArrayList<>();
        for (ShopMailInfos info : mailInfosList) {
            MailItem item1 = new MailItem();
            item1.setType(0);
            item1.setCompany(info.getMailCompany());
            item1.setFee(info.getMailFee());

            items.add(item1);

            MailItem item2 = new MailItem();
            item2.setType(1);
            items.add(item2);
        }
        items.remove(items.size()-1);

        return items;
    }

    private void bindGoodsInfo() {
        // Only the first image URL is displayed, so the goods image must resolve to at least one
        // URL.
        List<String> imgUrls = ProxyServerUtils.getImageUrls(goodsDetailReceive.getGoodsImage());
        ImageLoaderManager.get().displayImage(imgUrls.get(0), abShopOrderDetailIcon);
        abShopOrderDetailName.setText(goodsDetailReceive.getGoodsName());
        // Example: price 19.9 with unit "box" shows "￥ 19.90/box", and a count of 2 shows
        // "x2/box".
        abShopOrderDetailPrice.setText("￥ " + priceFormat.format(goodsDetailReceive.getPrice()) + "/" + goodsDetailReceive.getPriceUnit());
        abShopOrderDetailUnit.setText("x" + buyCount + "/" + goodsDetailReceive.getPriceUnit());

        // Goods mail type decides whether one spec row or separate male and female spec rows are
        // shown, independent of the user's mailMode.
        if (goodsDetailReceive.getMailType() == 1) {    //合邮
            abShopOrderDetailGoodsFemaleLayout.setVisibility(View.GONE);
            abShopOrderDetailGoodsMaleIcon.setImageResource(R.drawable.ab_shop_order_detail_default);
            abShopOrderDetailGoodsMaleText.setText(":" + formatGoodsDetail(goodsDetail));
        } else {    //分邮
            abShopOrderDetailGoodsFemaleLayout.setVisibility(View.VISIBLE);
            abShopOrderDetailGoodsMaleText.setText(":" + formatGoodsDetail(maleGoodsDetail));
            abShopOrderDetailGoodsFemaleText.setText(":" + formatGoodsDetail(femaleGoodsDetail));
        }
    }

    private String formatGoodsDetail(String txt){
        // Both patterns are plain characters in a regex, so every comma becomes a semicolon and
        // every hyphen a colon, for example "color-red,size-M" becomes "color:red;size:M". The
        // input must not be null.
        return txt.replaceAll(",", ";").replaceAll("-", ":");
    }

    private void setupBuyButton() {
        abShopOrderDetailBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buying is refused with a prompt until every address the current mode needs is
                // chosen.
                if(isAddressMissing()){
                    ResourceUtil.showMsg(R.string.ab_shop_order_choose_address_first);
                }else {
                    ShopOrderBuySend send = new ShopOrderBuySend("/v5/shop/order/buy");
                    send.setGoodsId(goodsDetailReceive.getGoodsId());
                    send.setNum(buyCount);
                    // Mode 1 sends one id; mode 2 sends "male,female", for example "12,34". The
                    // null checks in isAddressMissing guarantee the fields used here are set.
                    String addressIds = mailMode == 1 ? String.valueOf(defaultAddress.getAddressId()) : (maleAddress.getAddressId() + "," +
                            femaleAddress.getAddressId());
                    send.setAddressIds(addressIds);
                    // Which spec fields are sent follows the goods mail type, not mailMode,
                    // matching what bindGoodsInfo displayed.
                    if (goodsDetailReceive.getMailType() == 1) {   //合邮
                        send.setGoodsDetail(goodsDetail);
                    } else {    //分邮
                        send.setMaleGoodsDetail(maleGoodsDetail);
                        send.setFemaleGoodsDetail(femaleGoodsDetail);
                    }
                    // The note is sent only when non-empty, and the mail company only when a
                    // company list exists.
                    String note = abShopOrderDetailNote.getText().toString();
                    if (!TextUtils.isEmpty(note)) {
                        send.setNote(note);
                    }
                    if (mailInfoList != null && mailInfoList.size() != 0) {
                        ShopMailInfos info = mailInfoList.get(selectedMailIndex);
                        send.setMailCompany(info.getMailCompany());
                    }

                    showLoading();
                    NetworkClient  client  = NetworkClient.getInstance(ShopOrderDetailActivity.this);
                    client.sendRequest(send, ShopOrderBuyReceive.class, new  NetworkClient.HttpCallback(){
                        @Override
                        public  void    onHttpRequestSuccess(BaseReceive baseReceive){
                            hideLoading();
                            // Kept in the field because the pay, success, cancel and error paths
                            // all run later and read it.
                            buyReceive = (ShopOrderBuyReceive) baseReceive;
                            SimplePayDialog dialog = new SimplePayDialog();
                            dialog.setPayPlatforms(buyReceive.getPayPlatforms());
                            dialog.setListener(new SimplePayDialog.PayListener() {
                                @Override
                                public void onPaySelected(int payChannel, Object cookie) {
                                    final String purchaseId = buyReceive.getPurchaseId();
                                    // Repeat-payment guard: if the cache holds a purchase time for
                                    // this purchase less than 10 * 60 * 1000 = 600000 ms old, a
                                    // prompt is shown and nothing is paid. A time saved 4 minutes
                                    // ago blocks payment, while one saved 11 minutes ago allows
                                    // it.
                                    long purchaseTime = ShopOrderCache.getInstance().getPurchaseTime(purchaseId);
                                    if(purchaseTime>0
                                            && System.currentTimeMillis()-purchaseTime<10*60*1000) {
                                        SimplePromptDialogFragment dialogFragment = new SimplePromptDialogFragment();
                                        dialogFragment.setContext(ResourceUtil.getStr(R.string.already_pay_message));
                                        dialogFragment.show(getSupportFragmentManager(), "shopPurchase");
                                        return;
                                    }
                                    // Channel 1 signs a WeChat payment and channel 2 an Alipay
                                    // payment; any other value does nothing.
                                    switch (payChannel) {
                                        case 1:
                                            showLoading();
                                            WXPayOrderSignSend send = new WXPayOrderSignSend();
                                            send.setGoodsId(buyReceive.getGoodsId());
                                            send.setPurchaseId(purchaseId);
                                            NetworkClient.getInstance(AppContextHolder.getInstance().getContext())
                                                    .sendRequest(send, WeixinPayOrderSignReceive.class, new NetworkClient.HttpCallback() {
                                                        @Override
                                                        public void onHttpRequestSuccess(BaseReceive baseReceive) {
                                                            hideLoading();
                                                            WeixinPayOrderSignReceive receive = (WeixinPayOrderSignReceive) baseReceive;

                                                            // The order id to purchase id mapping is cached
                                                            // before the WeChat app is launched, so onPaySucceed
                                                            // can later find and remove both entries.
                                                            ShopOrderCache.getInstance().save(receive.getOrderId(), purchaseId);

                                                            IWXAPI api = WXAPIFactory.createWXAPI(ShopOrderDetailActivity.this, "YOUR_WEIXIN_APP_ID");
                                                            PayReq req = new PayReq();
                                                            req.appId = String.valueOf("YOUR_WEIXIN_APP_ID");
                                                            req.partnerId = receive.getPartnerid();
                                                            req.prepayId = receive.getPrepayid();
                                                            req.nonceStr = receive.getNoncestr();
                                                            req.timeStamp = String.valueOf(receive.getTimestamp());
                                                            req.packageValue = receive.getSignPackage();
                                                            req.sign = receive.getSign();
                                                            // The order id, a context value of 4 and the goods
                                                            // name are packed into extData as one string, so
                                                            // they travel with the request through the SDK.
                                                            req.extData = "result={order_id=\"" + receive.getOrderId() + "\"&context=\"4\"&subject=\"" + receive.getGoodsName() + "\"}";
                                                            api.sendReq(req);
                                                        }

                                                        @Override
                                                        public void onHttpRequestFailed(RequestInfo httpError) {
                                                            hideLoading();
                                                            // Signing failures pass Integer.MIN_VALUE as order
                                                            // id, which showPayError uses to skip cache cleanup.
                                                            // Code -10 shows the network-unavailable text, and
                                                            // other codes append code and tag in brackets, for
                                                            // example "[500 timeout]". The last argument 1 marks
                                                            // the WeChat platform.
                                                            if (httpError == null) {
                                                                showPayError(Integer.MIN_VALUE, 0, "inconceivable error", 1);
                                                            } else if (httpError.getCode() == -10) {
                                                                String errorMsg = ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable);
                                                                showPayError(Integer.MIN_VALUE, 1, errorMsg, 1);
                                                            } else {
                                                                String errorMsg = ResourceUtil.getStr(R.string.request_error);
                                                                int errorCode = httpError.getCode();
                                                                String originErrorMsg = httpError.getTag();
                                                                showPayError(Integer.MIN_VALUE, 0, errorMsg + " [" + errorCode + " " + originErrorMsg + "]", 1);
                                                            }
                                                        }
                                                    });
                                            break;
                                        case 2:
                                            showLoading();
                                            PayOrderSignSend sendAlipay = new PayOrderSignSend();
                                            sendAlipay.setGoodsId(buyReceive.getGoodsId());
                                            sendAlipay.setPurchaseId(purchaseId);
                                            NetworkClient.getInstance(AppContextHolder.getInstance().getContext())
                                                    .sendRequest(sendAlipay, PayOrderSignReceive.class, new NetworkClient.HttpCallback() {
                                                        @Override
                                                        public void onHttpRequestSuccess(BaseReceive baseReceive) {
                                                            hideLoading();
                                                            PayOrderSignReceive receive = (PayOrderSignReceive) baseReceive;
                                                            // The Alipay SDK call blocks, so it runs in
                                                            // PayAsyncTask off the main thread. The empty array
                                                            // is ignored because the task carries its data in
                                                            // fields.
                                                            new PayAsyncTask(receive.getOrderInfo(), purchaseId, receive.getOrderId()).execute(new String[0]);
                                                        }

                                                        @Override
                                                        public void onHttpRequestFailed(RequestInfo httpError) {
                                                            hideLoading();
                                                            if (httpError == null) {
                                                                // Same error mapping as the WeChat branch, but the
                                                                // last argument 0 marks Alipay, matching the ids
                                                                // handlePayResult assigns.
                                                                showPayError(Integer.MIN_VALUE, 0, "inconceivable error", 0);
                                                            } else if (httpError.getCode() == -10) {
                                                                String errorMsg = ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable);
                                                                showPayError(Integer.MIN_VALUE, 1, errorMsg, 0);
                                                            } else {
                                                                String errorMsg = ResourceUtil.getStr(R.string.request_error);
                                                                int errorCode = httpError.getCode();
                                                                String originErrorMsg = httpError.getTag();
                                                                showPayError(Integer.MIN_VALUE, 0, errorMsg + " [" + errorCode + " " + originErrorMsg + "]", 0);
                                                            }
                                                        }
                                                    });
                                            break;
                                        default:
                                            break;
                                    }

                                }

                                @Override
                                public void onCancel() {
                                    // Leaving the pay dialog marks the order status 1 and shows it
                                    // on the order screen. REQUEST_CODE_SHOP_DETAIL makes this
                                    // activity finish when that screen returns.
                                    buyReceive.setStatus(1);
                                    Intent   intent   = new Intent(ShopOrderDetailActivity.this, ShopOrderBuyActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("shop_order_buy", buyReceive);
                                    intent.putExtras(bundle);
                                    ShopOrderDetailActivity.this.startActivityForResult(intent, REQUEST_CODE_SHOP_DETAIL);
                                }
                            });
                            dialog.showDialog(getFragmentManager());
                        }

                        @Override
                        public  void    onHttpRequestFailed(RequestInfo  error){
                            hideLoading();
                            // Same error chain as the postage request; no order exists yet, so
                            // buyReceive stays unchanged.
                            ErrorDispatcher dispatcher  = new ErrorDispatcher();
                            KickOutErrorHandler context    = new KickOutErrorHandler(ShopOrderDetailActivity.this);
                            NetworkErrorHandler  errorChain  = new NetworkErrorHandler();
                            MessagePrefixErrorHandler    errorMessage    = new MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.request_error));
                            dispatcher.setNextHandler(context);
                            context.setNextHandler(errorChain);
                            errorChain.setNextHandler(errorMessage);
                            dispatcher.handle(error);
                        }
                    });

                }
            }
        });
    }

    /**
     * Mode 1 needs the shared address; every other mode needs both male and female. Anything less
     * reports the address as missing.
     */
    private boolean isAddressMissing() {
        boolean result = true;
        if(mailMode == 1){
            if(defaultAddress != null){
                result = false;
            }
        }else{
            if(maleAddress != null && femaleAddress != null){
                result = false;
            }
        }
        return result;
    }

    private double computeTotal(double mailFee){
        // Example: price 25, count 3, fee 6 gives 25 * 3 + 6 = 81. Passing 0 gives the goods-only
        // total shown for free postage.
        return goodsDetailReceive.getPrice() * buyCount + mailFee;
    }


    /**
     * Holds the signed order string plus the order and purchase ids needed after payment.
     * doInBackground casts the execute arguments to String[] but doPay ignores them.
     */
    private class PayAsyncTask extends ModernAsyncTask {
        private String orderInfo;
        private int orderId;
        private String purchaseId;
        public PayAsyncTask(String orderInfo, String purchaseId, int orderId) {
            this.orderInfo = orderInfo;
            this.orderId = orderId;
            this.purchaseId = purchaseId;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doPay((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onPayResult((String) o);
        }

        protected String doPay(String... params) {
            String result;
            try {
                PayTask alipay = new PayTask(ShopOrderDetailActivity.this);
                // The SDK call blocks until the user finishes in the payment flow and returns its
                // raw result string.
                result = alipay.pay(orderInfo, true);

                // 持久化
                UserLocalSettings.getInstance().putUserString(4, result, "ALIPAY_RESULT");
            } catch (Exception e) {
                // Any exception, including one thrown while saving, turns the result into null.
                result = null;
            }
            return result;
        }
        protected void onPayResult(String result) {
            // The order to purchase mapping is cached before the result is handled, so a success
            // can clear both entries.
            ShopOrderCache.getInstance().save(orderId, purchaseId);

            handlePayResult(result, "ALIPAY_RESULT");
        }
    }

    private void handlePayResult(String payResult, String payChannel) {

        // The stored key is removed first, so onResume will not process the same saved value
        // again.
        UserLocalSettings.getInstance().removeUserString(4, payChannel);

        int status = PayOrderGenerator.parseResultStatus(payResult);
        String memo = PayOrderGenerator.parseMemo(payResult);

        String outTradeNo = PayOrderGenerator.parseValueFromPayResult(payResult, "out_trade_no");
        // out_trade_no becomes the order id, or -1 when absent; a non-numeric value would make
        // Integer.valueOf throw.
        final int orderId = outTradeNo!=null?Integer.valueOf(outTradeNo):-1;

        String subject = PayOrderGenerator.parseValueFromPayResult(payResult, "subject");

        // Only status 9000 leads to a server order query. Any other status goes straight to the
        // error dialog with the SDK memo and platform id 0 for the ALIPAY_RESULT key, otherwise 1.
        if(status==9000) {
            showLoading();
            ApiClient request = new ApiClient();
            request.setListener(new RequestCallback() {
                @Override
                public void onRequestSucceed(BaseReceive receive, int action, Object cookie) {
                    hideLoading();
                    PayOrderQueryReceive orderQueryReceive = (PayOrderQueryReceive) receive;
                    QueryOrderCookie cookieObj = (QueryOrderCookie) cookie;
                    int resultStatus = cookieObj.getResultStatus();
                    String subject = cookieObj.getSubject();
                    int payPlatformId = cookieObj.getPayPlatformId();

                    // The server reporting order status 2 counts as success; otherwise the SDK
                    // status carried in the cookie decides.
                    if(orderQueryReceive.getStatus()== 2) {
                        onPaySucceed(orderId, cookieObj);
                    }else if(resultStatus==9000){
                        onPaySucceed(orderId, cookieObj);
                    } else {
                        showPayError(orderId, 2, ResourceUtil.getStr(R.string.game_house_alipay_error), payPlatformId);
                    }
                }

                @Override
                public void onRequestFailed(BaseReceive receive, int action, Object cookie) {
                    // 如果是9000，当成功返回
                    hideLoading();
                    QueryOrderCookie cookieObj = (QueryOrderCookie) cookie;
                    int resultStatus = cookieObj.getResultStatus();
                    String subject = cookieObj.getSubject();
                    handleAlipayFailure(orderId, resultStatus, subject, "onRequestFailed", cookieObj);
                }

                @Override
                public void onNetworkUnavailable(int action, int resultStatus, Object cookie) {
                    hideLoading();
                    QueryOrderCookie cookieObj = (QueryOrderCookie) cookie;
                    resultStatus = cookieObj.getResultStatus();
                    String subject = cookieObj.getSubject();
                    handleAlipayFailure(orderId, resultStatus, subject, "onNetworkUnavailable", cookieObj);
                }
            });
            // The cookie carries the SDK status, subject and platform id through the asynchronous
            // query, because the callbacks read them from it rather than from this method.
            QueryOrderCookie cookieObj = new QueryOrderCookie();
            cookieObj.setResultStatus(status);
            cookieObj.setSubject(subject);
            cookieObj.setPayPlatformId(payChannel.equals("ALIPAY_RESULT")?0:1);
            request.setRequestTag(cookieObj);
            request.queryPayOrder(orderId);
        }else{
            showPayError(orderId, status, memo, payChannel.equals("ALIPAY_RESULT")?0:1);
        }
    }

    private void handleAlipayFailure(int orderId, int resultStatus, String subject, String scene, QueryOrderCookie cookieObj) {
        // resultStatus 9000 is treated as success even though the server could not confirm it;
        // anything else shows the generic Alipay error with status 2.
        if(resultStatus==9000) {
            onPaySucceed(orderId, cookieObj);
        } else {
            showPayError(orderId, 2, ResourceUtil.getStr(R.string.game_house_alipay_error), cookieObj.payPlatformId);
        }
    }

    private void onPaySucceed(int orderId, QueryOrderCookie cookieObj) {
        // Reports the payment, then uses the cached order to purchase mapping to drop both
        // entries, which also lifts the 10 minute repeat guard for this purchase.
        reportPayEvent(cookieObj);

        String purchaseId = ShopOrderCache.getInstance().getPurchaseId(orderId);
        ShopOrderCache.getInstance().removePurchase(purchaseId);
        ShopOrderCache.getInstance().removeOrder(orderId);

        // Opens the success screen under code 140. When it returns, onActivityResult opens the
        // order screen and finishes this activity.
        buyReceive.setStatus(2);
        Intent   intent   = new Intent(ShopOrderDetailActivity.this, ShopBuySucceedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SHOP_ORDER", buyReceive);
        intent.putExtras(bundle);
        ShopOrderDetailActivity.this.startActivityForResult(intent, 140);
    }

    private void reportPayEvent(QueryOrderCookie cookieObj) {
        // Reports the payment platform id (0 Alipay, 1 WeChat as assigned in handlePayResult) and
        // the current user id under the "game_pay" event.
        Properties properties=new Properties();
        properties.setProperty("platform_id",String.valueOf(cookieObj.getPayPlatformId()));
        properties.setProperty("user_id", String.valueOf(UserSpaceData.getInstance().getCurUserId()));
        MTAReportUtil.getInstance().reportKVEvent("game_pay", properties);
    }

    private void showPayError(int orderId, int resultStatus, String memo, int payPlatformId) {
        // Integer.MIN_VALUE (signing failed) and -1 (no out_trade_no) mean no cached order exists,
        // so only real order ids are removed from the cache.
        if(orderId!=Integer.MIN_VALUE && orderId!=-1){
            ShopOrderCache.getInstance().removeOrder(orderId);
        }

        SimplePromptDialogFragment dialogFragment = new SimplePromptDialogFragment();
        // Dialog text is the failure title followed directly by the memo with no separator.
        dialogFragment.setContext(ResourceUtil.getStr(R.string.ab_pay_failed_title) + memo);
        // Showing a dialog after the activity state is saved throws IllegalStateException; it is
        // logged and the dialog is skipped.
        try {
            dialogFragment.showDialog(getSupportFragmentManager());
        } catch(IllegalStateException e) {
            WeloveLog.e("ShopOrderDetailActivity", "", e);
        }
        // The listener is set after showDialog. Confirming marks the order status 1 and opens the
        // order screen, whose return finishes this activity.
        dialogFragment.setListener(new SimplePromptDialogFragment.PromptListener() {
            @Override
            public void onConfirm(Object data, int confirmCode) {
                buyReceive.setStatus(1);
                Intent   intent   = new Intent(ShopOrderDetailActivity.this, ShopOrderBuyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("shop_order_buy", buyReceive);
                intent.putExtras(bundle);
                ShopOrderDetailActivity.this.startActivityForResult(intent, REQUEST_CODE_SHOP_DETAIL);
            }
        });
    }

    private void createLoadingDialog() {
        // Cancelable, so the user can dismiss it with back while a request is still running.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage(ResourceUtil.getStr(R.string.str_loading)).setCancelable(true).build();
    }

    private void showLoading(){
        // Created on first use and reused afterwards.
        if(loadingDialog == null){
            createLoadingDialog();
        }
        loadingDialog.show();
    }

    private void hideLoading(){
        // Safe to call before any request, since the dialog may never have been created.
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }
}
