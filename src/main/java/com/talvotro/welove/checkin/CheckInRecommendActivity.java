/*
 * Shows a list of recommended check-in cards the user can select, then creates check-ins from that
 * selection. onCreate stores a local setting, attaches an adapter over recommendCards and requests
 * the list, and the fetch callback appends the results into that list and notifies the adapter.
 * The adapter reports through changeBtnText whether the right toolbar button should submit or
 * skip, and updateSubmitButton swaps the button's text and listener to match. Submitting joins the
 * selected base ids with commas into one create request, and a successful create opens the
 * check-in home and finishes this screen. Both request callbacks drive one lazily built progress
 * dialog.
 */
package com.talvotro.welove.checkin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.checkin.adapter.CheckInRecommendAdapter;
import com.talvotro.welove.rxapi.checkin.model.RecommendCard;
import com.talvotro.welove.rxapi.checkin.request.CheckPunchCreateReq;
import com.talvotro.welove.rxapi.checkin.request.FetchRcommendListReq;
import com.talvotro.welove.rxapi.checkin.response.CheckPunchCreateResult;
import com.talvotro.welove.rxapi.checkin.response.FetchRecommendListResult;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class CheckInRecommendActivity extends ScreenLockBaseActivity implements CheckInRecommendAdapter.ButtonTextListener {

    @BindView(R.id.checkin_list_recycler_view) RecyclerView checkinListRecyclerView;
    private SimpleProgressDialog loadingDialog;

    @BindView(com.talvotro.qqsweet.R.id.tv_title) TextView tvTitle;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.tv_right) TextView tvRight;
    @BindView(com.talvotro.qqsweet.R.id.iv_back) ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back) RelativeLayout rlBack;

    /**
     * This list is handed to the adapter when it is built, so appending here and then calling
     * notifyDataSetChanged is how fetched cards reach the screen; getSelectedBaseIds reads the
     * selection from these same objects.
     */
    private List<RecommendCard> recommendCards = new ArrayList<>();
    private CheckInRecommendAdapter adapter;
    /**
     * Only the initial false is read, in initRecyclerView, so the screen opens in skip mode.
     */
    private boolean isSubmitMode = false;

    ApiSubscriber recommendListCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object response) {
            handleRecommendResult((FetchRecommendListResult) response);
        }

        public void handleRecommendResult(FetchRecommendListResult response) {
            // A null or empty card list leaves the screen unchanged.
            if(response.getRecommendCards() != null && response.getRecommendCards().size() > 0){
                recommendCards.addAll(response.getRecommendCards());
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);

            // After the base class's onError, only ApiException2 errors get further handling here.
            // Code 2202 opens the survey screen without finishing this one. Any other code goes
            // through the dispatcher chain: the account handler first, then a toast with the
            // fetch-failed text.
            if(throwable instanceof ApiException2){
                if (((ApiException2) throwable).getCode() == 2202) {
                    Intent intent = new Intent(CheckInRecommendActivity.this, CheckInSurveyActivity.class);
                    startActivity(intent);
                } else {
                    ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                    AccountErrorHandler accountErrorHandler = new AccountErrorHandler(CheckInRecommendActivity.this);
                    ToastErrorHandler unknownErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
                    errorDispatcher.setAccountHandler(accountErrorHandler);
                    accountErrorHandler.setNext(unknownErrorHandler);
                    errorDispatcher.dispatch(throwable);
                }
            }
        }

        @Override
        public void onDialogShow() {
            CheckInRecommendActivity.this.showLoading(ResourceUtil.getStr(R.string.str_loading));
        }

        @Override
        public void onDialogDismiss() {
            CheckInRecommendActivity.this.dismissLoading();
        }
    };

    ApiSubscriber createCardCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object response) {
            handleCreateResult((CheckPunchCreateResult) response);
        }

        // The response body is not read; success alone opens the home screen and closes this one.
        public void handleCreateResult(CheckPunchCreateResult response) {
            Intent intent = new Intent(CheckInRecommendActivity.this, CheckInHomeActivity.class);
            startActivity(intent);
            finish();
        }

        // Unlike the fetch callback, this one does not call super.onError, and it sends every
        // error through the account-then-toast chain with the request-error text.
        @Override
        public void onError(Throwable throwable) {
            ErrorDispatcher errorDispatcher = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(CheckInRecommendActivity.this);
            ToastErrorHandler unknownErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.request_error));
            errorDispatcher.setAccountHandler(accountErrorHandler);
            accountErrorHandler.setNext(unknownErrorHandler);
            errorDispatcher.dispatch(throwable);
        }

        @Override
        public void onDialogShow() {
            CheckInRecommendActivity.this.showLoading(ResourceUtil.getStr(R.string.adding));
        }

        @Override
        public void onDialogDismiss() {
            CheckInRecommendActivity.this.dismissLoading();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.check_in_recommend_layout);
        ButterKnife.bind(this);

        initToolbar();

        // Stores true as soon as the screen opens, before any list data arrives.
        UserLocalSettings.getInstance().setCheckinShowRecommend(true);
        initRecyclerView();
    }

    private void initToolbar() {
        if (toolbar != null) {
            tvTitle.setText(R.string.checkin_recommend_title);
            rlBack.setOnClickListener(this::onBackClicked);
            tvRight.setText(R.string.skip);
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Must run after binding, because updateSubmitButton uses tvRight; the fetch starts last, once
     * the adapter is attached. Tapping an item toggles its selection in the adapter.
     */
    private void initRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        checkinListRecyclerView.setLayoutManager(layoutManager);

        adapter = new CheckInRecommendAdapter(recommendCards, this);
        adapter.setItemClickListener(new CheckInRecommendAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                adapter.toggleSelection(position);
            }
        });
        checkinListRecyclerView.setAdapter(adapter);

        // Starts in skip mode, which attaches skipClickListener to the right button that
        // initToolbar labelled.
        updateSubmitButton(isSubmitMode);
        loadRecommendList();
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String baseIds = getSelectedBaseIds();
            submitRecommendCards(baseIds);
        }
    };
    private View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CheckInRecommendActivity.this, CheckInHomeActivity.class);
            startActivity(intent);
            finish();
        }
    };

    private void updateSubmitButton(boolean isSubmitMode){
        if(isSubmitMode){
            tvRight.setText(R.string.life_submission_submit);
            tvRight.setOnClickListener(submitClickListener);
        }else{
            tvRight.setText(R.string.skip);
            tvRight.setOnClickListener(skipClickListener);
        }
    }

    private void loadRecommendList(){
        FetchRcommendListReq expertCheckinListReq = new FetchRcommendListReq(recommendListCallback, this);
        RequestExecutor.getInstance().submit(expertCheckinListReq);
    }

    private void submitRecommendCards(String baseIds){
        CheckPunchCreateReq checkPunchCreateReq = new CheckPunchCreateReq(createCardCallback, this);
        // Sends add-or-create flag 0 with the comma-joined ids, such as "11,42"; baseIds is null
        // when nothing is selected and is passed on unchanged.
        checkPunchCreateReq.setAddOrCreate(0);
        checkPunchCreateReq.setBaseId(baseIds);
        RequestExecutor.getInstance().submit(checkPunchCreateReq);
    }

    /**
     * Appends each selected card's base id plus a comma, then drops the trailing comma. For
     * selected ids 7 and 12 the builder holds "7,12," (length 5), and substring(0, 4) returns
     * "7,12". With no selection the builder is empty and null is returned rather than an empty
     * string.
     */
    private String getSelectedBaseIds(){
        StringBuilder selectedIds = new StringBuilder();

        if(recommendCards != null && recommendCards.size() > 0){
            for(RecommendCard recommendCard : recommendCards){
                if(recommendCard.isSelected()){
                    selectedIds.append(recommendCard.getBaseId()).append(",");
                }
            }
        }

        return selectedIds.length() > 0 ? selectedIds.toString().substring(0, selectedIds.length() - 1) : null;
    }

    /**
     * The adapter calls this to switch the right button between submit and skip.
     */
    @Override
    public void changeBtnText(boolean isSubmitBtnShow) {
        updateSubmitButton(isSubmitBtnShow);
    }

    /**
     * Built once as a cancelable dialog with a loading message; showLoading overwrites that
     * message before each show.
     */
    private void createLoadingDialog() {
        this.loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.str_loading))
                .setCancelable(true)
                .build();
    }

    /**
     * The dialog is created on first use, so both callbacks share one dialog and their loading and
     * adding texts replace each other.
     */
    private void showLoading(String message) {
        if (null == loadingDialog) {
            createLoadingDialog();
        }
        this.loadingDialog.setMessage(message);
        this.loadingDialog.show();
    }

    /**
     * Does nothing if no dialog has been created yet.
     */
    private void dismissLoading() {
        if (null != loadingDialog) {
            this.loadingDialog.dismiss();
        }
    }
}
