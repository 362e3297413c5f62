/*
 * Shows the list of users who visited the current user. onCreate binds the views, wires the back
 * tap, then initViews sets up the list, shows a loading dialog and submits one visitor-list
 * request. On success the response fills a summary line with the total and today's counts and
 * shows either the list or an empty message; it then clears the visitor dot in UserCachePrefs. On
 * failure an inline network-error message is shown, and ApiException2 errors also go through an
 * account handler and then a toast handler. The loading dialog is created on first use and reused.
 */
package com.talvotro.welove.visitor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.BottomSpaceDecoration;
import com.talvotro.welove.rxapi.visitor.model.Visitor;
import com.talvotro.welove.rxapi.visitor.request.VisitorListGetReq;
import com.talvotro.welove.rxapi.visitor.response.VisitorListResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import java.util.List;

/**
 * 谁来看过我
 */
public class VisitorActivity extends ScreenLockBaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(com.talvotro.welove.R.id.toolbar)
    Toolbar toolbar;

    /**
     * The back row's id comes from the com.zhihu.matisse R class; it is the tap target wired in
     * initToolbar.
     */
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;

    @BindView(com.talvotro.welove.R.id.visitor_count)
    TextView visitorCount;
    @BindView(com.talvotro.welove.R.id.visitor_toast)
    TextView visitorToast;
    @BindView(com.talvotro.welove.R.id.visitor_list)
    RecyclerView visitorList;

    /**
     * Stays null until the first showLoading and is reused after that.
     */
    private SimpleProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talvotro.welove.R.layout.ab_visitor_activity_layout);

        // Binding must follow setContentView so the ids resolve. initToolbar and initViews rely on
        // the bound fields.
        ButterKnife.bind(this);

        initToolbar();

        initViews();
    }

    private void initToolbar() {
        // The title and back tap are only set up when the toolbar view was bound.
        if (null != this.toolbar) {
            tvTitle.setText(com.talvotro.welove.R.string.str_visitor_title);

            rlBack.setOnClickListener(v -> onBackClicked(v));
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always reports the item as handled. The home item closes the screen.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return true;
    }

    private void initViews() {
        // These lookups reassign the same ids ButterKnife already bound.
        visitorCount = findViewById(com.talvotro.welove.R.id.visitor_count);
        visitorToast = findViewById(com.talvotro.welove.R.id.visitor_toast);
        visitorList = findViewById(com.talvotro.welove.R.id.visitor_list);
        visitorList.setLayoutManager(new LinearLayoutManager(this));
        // Adds 15 dp of bottom spacing, converted to pixels, between items.
        visitorList.addItemDecoration(new BottomSpaceDecoration(DensityUtil.dip2px(15)));

        // The dialog is shown before the request, and both the success and error paths call
        // hideLoading.
        showLoading(ResourceUtil.getStr(com.talvotro.welove.R.string.str_loading));

        loadVisitors();
    }

    private void loadVisitors() {
        VisitorListGetReq request = new VisitorListGetReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((VisitorListResult) o);
            }

            private void handleResult(VisitorListResult result) {
                hideLoading();

                // The format string is filled with the total first and today's count second, so
                // its placeholders must follow that order.
                String visitorStr = String.format(ResourceUtil.getStr(com.talvotro.welove.R.string.str_visitor_count), result.getTotal(), result.getToday());
                visitorCount.setText(visitorStr);

                List<Visitor> visitors = result.getData();
                // A null or empty list hides the count line and shows the no-visitors message
                // instead of an adapter.
                if (null != visitors && visitors.size() > 0) {
                    visitorCount.setVisibility(View.VISIBLE);

                    VisitorAdapter adapter = new VisitorAdapter(VisitorActivity.this, visitors);
                    visitorList.setAdapter(adapter);
                } else {
                    visitorCount.setVisibility(View.GONE);

                    visitorToast.setText(com.talvotro.welove.R.string.str_visitor_no_users);
                    visitorToast.setVisibility(View.VISIBLE);
                }


                // This runs on every successful response, including an empty list.
                UserCachePrefs.getInstance().clearEntrancesVisitorDot();
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);

                hideLoading();

                visitorCount.setVisibility(View.GONE);
                visitorToast.setText(com.talvotro.welove.R.string.str_visitor_net_error);
                visitorToast.setVisibility(View.VISIBLE);

                // Only ApiException2 goes to the dispatcher. Other errors show just the inline
                // message set above.
                if (t instanceof ApiException2) {
                    ErrorDispatcher dispatcher = new ErrorDispatcher();

                    AccountErrorHandler accountErrorHandler = new AccountErrorHandler(VisitorActivity.this);
                    ToastErrorHandler toastErrorHandler  = new ToastErrorHandler(ResourceUtil.getStr(com.talvotro.welove.R.string.get_data_failed));
                    dispatcher.addHandler(accountErrorHandler);
                    // The account handler runs first and the toast handler is chained after it.
                    accountErrorHandler.setNext(toastErrorHandler);
                    dispatcher.dispatch(t);
                }
            }
        }, this);

        RequestExecutor.getInstance().submit(request);
    }

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, VisitorActivity.class);
        // NEW_TASK lets callers start this screen from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void showLoading(String text) {
        if (loadingDialog == null) {
            // Cancelable, so the user can dismiss the dialog while loading.
            loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this)
                    .setCancelable(true)
                    .build();
        }
        loadingDialog.setMessage(text);
        loadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing if showLoading was never called.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

}
