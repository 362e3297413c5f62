/*
 * Shows the tracking history of one shipped package. The screen reads the package id, tracking
 * number and courier name from its launch intent. It requests the route records from the server
 * while a loading dialog is shown, then fills a vertical list and a header with the courier's
 * name, icon and hotline. The activity's records list is the same object the inner adapter holds,
 * so appending to it and calling notifyDataSetChanged is what refreshes the list. A failed request
 * goes through a chain of error handlers and leaves the views untouched.
 */
package com.talvotro.welove.shop;

import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.model.receive.shop.RouteRecord;
import com.talvotro.welove.model.receive.shop.ShopRouteReceive;
import com.talvotro.welove.model.send.shop.ShopRouteSend;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.network.error.ErrorDispatcher;
import com.talvotro.welove.network.error.KickOutErrorHandler;
import com.talvotro.welove.network.error.MessagePrefixErrorHandler;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class ShopRouteRecordActivity extends ScreenLockBaseActivity {

    /**
     * Intent extra keys for the package id (a long), the tracking number and the courier name;
     * onCreate reads all three and sends them unchanged in the request.
     */
    public static String PACKAGE_ID = "package_id";
    public static String MAIL_NO = "mail_no";
    public static String MAIL_COMPANY = "mail_company";


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.express_icon)
    ImageView expressIcon;
    @BindView(R.id.express_name)
    TextView expressName;
    @BindView(R.id.express_hotline)
    TextView expressHotline;
    @BindView(R.id.express_order_number)
    TextView expressOrderNumber;
    @BindView(R.id.record_list)
    RecyclerView recordList;

    private long packageId;
    private String mailNo;
    private String mailCompany;

    private List<RouteRecord> records = new ArrayList<>();
    private RouteRecordAdapter adapter;

    private LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.ab_shop_route_record_layout);
        // Binding has to follow setContentView, because it looks up the annotated views in the
        // layout that was just inflated; initToolbar and the list setup below dereference those
        // fields.
        ButterKnife.bind(this);

        initToolbar();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recordList.setLayoutManager(layoutManager);

        // The adapter keeps this same list object rather than a copy, so records appended in the
        // success callback are what it displays.
        adapter = new RouteRecordAdapter(records);
        recordList.setAdapter(adapter);

        // A missing package id extra falls back to 0; the two string extras stay null when absent.
        packageId = getIntent().getLongExtra(PACKAGE_ID, 0);
        mailNo = getIntent().getStringExtra(MAIL_NO);
        mailCompany = getIntent().getStringExtra(MAIL_COMPANY);

        requestExpressRecords(packageId, mailNo, mailCompany);


    }

    private void initToolbar(){
        // The title text and the back click handler are set only when the toolbar view is present.
        if(toolbar!=null) {

            tvTitle.setText(R.string.ab_shop_express_record_detail);

            rlBack.setOnClickListener(v -> {
                onBackPressed();
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        // The home/up item closes the screen, and the call still reaches the superclass
        // afterwards.
        if(menuItem.getItemId() == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Shows the dialog first, then posts the three values to a fixed path. Both callbacks hide the
     * dialog before anything else, so it goes away however the request ends.
     */
    private void requestExpressRecords(long packageId, String mailNo, String mailCompany){
        showLoading();

        ShopRouteSend routeSend = new ShopRouteSend("/v5/shop/getmailstatus");
        routeSend.setPackageId(packageId);
        routeSend.setMailNo(mailNo);
        routeSend.setMailCompany(mailCompany);

        NetworkClient.getInstance(getApplication()).sendRequest(routeSend, ShopRouteReceive.class, new NetworkClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive receive) {
                hideLoading();

                ShopRouteReceive response = (ShopRouteReceive) receive;
                // Records are appended, not replaced. Because onCreate sends only one request, the
                // list starts empty here.
                records.addAll(response.getData());

                adapter.notifyDataSetChanged();

                // The header shows the courier name and number as they came from the intent, not
                // from the response. The icon and hotline below depend on whether that name
                // contains one of two fixed substrings. Those two cases use a bundled drawable and
                // a fixed number. Any other courier gets the response's icon and phone.
                expressName.setText(mailCompany);
                expressOrderNumber.setText(mailNo);

                //处理快递品牌图标
                if (mailCompany.contains ("顺丰")) {
                    expressIcon.setImageResource (R.drawable.express_icon_sf);
                    expressHotline.setText ("95338");

                } else if (mailCompany.contains ("圆通")) {
                    expressIcon.setImageResource (R.drawable.express_icon_yt);
                    expressHotline.setText ("95554");
                } else {
                    // Fallback for every other courier: the first URL that ProxyServerUtils
                    // derives from the response's icon value is loaded into the icon view through
                    // the shared image loader.
                    ImageLoaderManager.get ().displayImage (
                            ProxyServerUtils.getImageUrls (response.getCompanyIcon()).get (0),
                            expressIcon);
                    expressHotline.setText (response.getCompanyPhone());
                }

            }

            @Override
            public void onHttpRequestFailed(RequestInfo error) {
                hideLoading();

                // The chain is dispatcher, then kick-out handler, then a handler that prefixes the
                // generic request-error string. The two setNextHandler calls below define this
                // order. How far an error travels depends on each handler.
                ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                KickOutErrorHandler errorContext = new KickOutErrorHandler(ShopRouteRecordActivity.this);
                MessagePrefixErrorHandler errorMessage = new MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.request_error));
                errorDispatcher.setNextHandler(errorContext);
                errorContext.setNextHandler(errorMessage);
                errorDispatcher.handle(error);
            }
        });

    }


    private void initLoadingDialog() {
        LoadingDialog.LoadingDialogBuilder loadingDialogBuilder = new LoadingDialog.LoadingDialogBuilder(this);
        // Built on the first showLoading and reused after that. Because it is cancelable, the user
        // can dismiss it before a callback hides it.
        loadingDialog = loadingDialogBuilder.setMessage(ResourceUtil.getStr(R.string.str_loading)).setCancelable(true).build();
    }

    private void showLoading() {
        if (loadingDialog == null)
            initLoadingDialog();

        loadingDialog.show();
    }

    private void hideLoading() {
        // The null check covers a hide call made before any show has created the dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Adapter over the activity's record list. Row 0 is highlighted with its own dot drawable,
     * darker text and a smaller top margin; every later row is greyed.
     */
    private class RouteRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<RouteRecord> records = new ArrayList<>();

        public RouteRecordAdapter(List<RouteRecord> records){
            this.records = records;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the layout_ attributes on the item's root are not
            // applied against the RecyclerView.
            View itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.ab_shop_route_record_item, null);
            return new RouteRecordViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RouteRecordViewHolder recordViewHolder = (RouteRecordViewHolder) holder;

            // Both branches set the margin, the dot image and both text colours because holders
            // are recycled. A holder styled for row 0 can be rebound at another position and must
            // be fully reset. Row 0 gets a 12dp top margin and #444444 text; other rows get 18dp
            // and #b0b0b0.
            if(position == 0){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recordViewHolder.recordDot.getLayoutParams();
                layoutParams.topMargin = DensityUtil.dip2px(12);
                recordViewHolder.recordDot.setImageResource(R.drawable.shop_route_record_dot);
                recordViewHolder.record.setTextColor(Color.parseColor("#444444"));
                recordViewHolder.timestamp.setTextColor(Color.parseColor("#444444"));
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recordViewHolder.recordDot.getLayoutParams();
                layoutParams.topMargin = DensityUtil.dip2px(18);
                recordViewHolder.recordDot.setImageResource(R.drawable.oval_gray_6dp);
                recordViewHolder.record.setTextColor(Color.parseColor("#b0b0b0"));
                recordViewHolder.timestamp.setTextColor(Color.parseColor("#b0b0b0"));
            }

            RouteRecord record = records.get(position);
            // Text is set only for non-null entries, while the styling above is applied for every
            // position.
            if(record != null) {
                recordViewHolder.record.setText(record.getContext());
                recordViewHolder.timestamp.setText(record.getFtime());
            }

        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, so the RecyclerView shows nothing instead of failing.
            return records == null? 0 : records.size();
        }

        public class RouteRecordViewHolder extends RecyclerView.ViewHolder{

            protected ImageView recordDot;
            protected TextView record;
            protected TextView timestamp;

            public RouteRecordViewHolder(View itemView) {
                super(itemView);

                // The three child views are looked up once per inflated row and reused on every
                // rebind.
                recordDot = (ImageView) itemView.findViewById(R.id.record_dot);
                record = (TextView) itemView.findViewById(R.id.record);
                timestamp = (TextView) itemView.findViewById(R.id.timestamp);


            }
        }
    }

}
