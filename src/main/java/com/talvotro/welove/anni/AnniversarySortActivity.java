/*
 * Lets the user reorder a list of anniversaries by dragging and saves the new order to the server.
 * The list arrives serialized in the Intent and is handed to SortRecyclerAdapter together with
 * this activity, which acts as its sequence-change listener and drag starter. onStartDrag passes a
 * row to the ItemTouchHelper, and onSequenceChange marks the order as changed. Confirming joins
 * the ids in the list's current order and submits them with SortAnniversaryReq. On success the
 * list is returned as the activity result; an empty or unchanged list just closes the screen.
 */
package com.talvotro.welove.anni;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.anniversary.model.Anniversary;
import com.talvotro.welove.rxapi.anniversary.request.SortAnniversaryReq;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.drag.helper.ItemDragStarter;
import com.talvotro.welove.views.drag.helper.ItemTouchCallback;
import com.talvotro.welove.views.loading.WeloveLoadingView;
import com.talvotro.welove.views.xrecyclerview.DividerItemDecoration2;

import java.util.ArrayList;
import java.util.List;

public class AnniversarySortActivity extends ScreenLockBaseActivity implements SortRecyclerAdapter.OnSequenceChangeListener,
        ItemDragStarter, WeloveLoadingView.LoadingViewListener {


    @BindView(R.id.anniversary_recycler_view)
    RecyclerView anniversaryRecyclerView;
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.welove_loading_view)
    WeloveLoadingView weloveLoadingView;
    @BindView(R.id.header)
    RelativeLayout header;

    /**
     * The same key is used to read the incoming list and to return the sorted list in the result
     * Intent.
     */
    public static final String KEY_ANNIVERSARY_LIST = "anniversary_list";

    private SortRecyclerAdapter adapter;

    private ArrayList<Anniversary> anniversaries = new ArrayList<>();

    private ItemTouchHelper itemTouchHelper;

    /**
     * Starts false and is only ever set to true. It keeps the sort request from being sent when
     * the user confirms without moving anything.
     */
    private boolean sequenceChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anniversary_sort_layout);
        ButterKnife.bind(this);

        // This may be null when the extra is missing. setupRecyclerView treats null and an empty
        // list the same way.
        anniversaries = (ArrayList<Anniversary>) getIntent().getSerializableExtra(KEY_ANNIVERSARY_LIST);

        setupToolbar();
        setupRecyclerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loading view's timer and clears its listener so it cannot call back into a
        // destroyed activity.
        weloveLoadingView.stopTimer();
        weloveLoadingView.setListener(null);
    }

    private void setupRecyclerView() {
        weloveLoadingView.setListener(this);
        // With no anniversaries the header is hidden and the empty state is shown. The adapter is
        // still created below in both cases.
        if (anniversaries != null && anniversaries.size() > 0){
            header.setVisibility(View.VISIBLE);
            weloveLoadingView.hideLoading();
        }else {
            header.setVisibility(View.GONE);
            weloveLoadingView.setVisibility(View.VISIBLE);
            weloveLoadingView.showEmpty(false, 8, null);
        }
        adapter = new SortRecyclerAdapter(this, anniversaries, this,this);
        anniversaryRecyclerView.setAdapter(adapter);
        anniversaryRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        anniversaryRecyclerView.addItemDecoration(new DividerItemDecoration2(getApplicationContext(), 0, DensityUtil.dip2px(0.25f), ResourceUtil.getColor(R.color.divider_secondary)));

        // The callback wraps the adapter, so drag and move gestures recognised by the
        // ItemTouchHelper are passed on to it.
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(anniversaryRecyclerView);
    }

    private void setupToolbar() {
        // The back and confirm handlers are wired only when the layout contains a toolbar.
        if (toolbar != null) {
            tvTitle.setText(R.string.sort);

            rlBack.setOnClickListener(view -> onBackClick(view));

            tvRight.setText(R.string.str_wish_complete_btn);
            tvRight.setOnClickListener(view -> onConfirmClick(view));
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * A request is sent only when there is at least one id and the order was changed. Otherwise
     * the activity finishes without calling setResult.
     */
    private void onConfirmClick(View view) {
        String newSequence = joinAnniversaryIds(anniversaries);
        if (newSequence != null && !"".equals(newSequence) && sequenceChanged) {
            requestSort(newSequence);
        } else {
            finish();
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onSequenceChange() {
        sequenceChanged = true;
    }

    private void requestSort(String newSequence) {
        SortAnniversaryReq req = new SortAnniversaryReq(sortCallback, this);
        req.setNewsort(newSequence);
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * Reads the list that was handed to the adapter, so the ids come out in whatever order that
     * list holds at confirm time. For ids 3, 7, 9 the builder holds "3,7,9," and the trailing
     * comma is cut off to give "3,7,9". A null or empty list returns null.
     */
    private String joinAnniversaryIds(List<Anniversary> anniversaries) {
        StringBuilder sb = new StringBuilder();
        if (anniversaries != null && anniversaries.size() > 0) {
            for (Anniversary anniversary : anniversaries) {
                sb.append(anniversary.getAnniversaryId()).append(",");
            }
        }

        if (sb.length() > 0) {
            return sb.toString().substring(0, sb.length() - 1);
        } else {
            return null;
        }
    }

    /**
     * Callback for the sort request. Success returns the reordered list with RESULT_OK and closes
     * the screen. Errors go first to AccountErrorHandler and then to a toast with the sort_failed
     * text, and the screen stays open so the user can try again.
     */
    ApiSubscriber sortCallback = new ApiSubscriber() {

        @Override
        public void onNext(Object o) {
            JsonModel jsonObject = (JsonModel) o;
            finishWithResult(jsonObject);
        }

        private void finishWithResult(JsonModel model) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra(KEY_ANNIVERSARY_LIST, AnniversarySortActivity.this.anniversaries);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
            ErrorDispatcher eh = new ErrorDispatcher();
            AccountErrorHandler accountHandler = new AccountErrorHandler(AnniversarySortActivity.this);
            ToastErrorHandler toastHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.sort_failed));
            eh.addHandler(accountHandler);
            accountHandler.setNextHandler(toastHandler);
            eh.dispatch(throwable);
        }

    };

    /**
     * These LoadingViewListener callbacks are empty, so taps on the loading or empty view do
     * nothing here.
     */
    @Override
    public void onClickReload() {

    }

    @Override
    public void onClickPublish() {

    }

    @Override
    public void showContent() {

    }
}
