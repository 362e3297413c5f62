/*
 * Lets the user reorder and delete their check-in cards, which arrive as a serialized
 * CheckinResult under KEY_CHECKIN_RECEIVE. The cards are shown in a draggable RecyclerView whose
 * adapter calls back into this activity for deletes, order changes and drag starts. Each delete
 * sends a request and, on success, updates the counts and the list. The complete button submits
 * the joined card ids when the order changed and returns the result. Back and the other complete
 * paths end in finishWithResult, which sets RESULT_OK only after a successful delete.
 */
package com.talvotro.welove.checkin;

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
import com.talvotro.welove.checkin.adapter.CheckInSortAdapter;
import com.talvotro.welove.rxapi.checkin.model.UserCheckCard;
import com.talvotro.welove.rxapi.checkin.request.CheckDeleteReq;
import com.talvotro.welove.rxapi.checkin.request.CheckSortReq;
import com.talvotro.welove.rxapi.checkin.response.CheckinResult;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.drag.helper.ItemDragCallback;
import com.talvotro.welove.views.itemtouch.helper.ItemDragStarter;
import com.talvotro.welove.views.loading.SimpleProgressDialog;
import com.talvotro.welove.views.xrecyclerview.DividerItemDecoration2;

import java.util.ArrayList;
import java.util.List;

public class CheckInSortActivity extends ScreenLockBaseActivity implements CheckInSortAdapter.ItemDeleteListener, CheckInSortAdapter.SequenceChangeListener, ItemDragStarter {

  /**
   * Intent extra key used both for the incoming CheckinResult and for the edited one handed back
   * to the caller.
   */
  public static final String KEY_CHECKIN_RECEIVE = "checkin_receive";

  @BindView(R.id.checkin_list_recycler_view) RecyclerView recyclerView;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.header) RelativeLayout header;
  @BindView(com.talvotro.qqsweet.R.id.iv_back) ImageView ivBack;
  @BindView(com.zhihu.matisse.R.id.rl_back) RelativeLayout rlBack;
  @BindView(com.talvotro.qqsweet.R.id.tv_title) TextView tvTitle;
  @BindView(R.id.tv_right) TextView tvRight;

  private SimpleProgressDialog loadingDialog;

  private CheckInSortAdapter adapter;
  /**
   * Filled from the intent in readIntentData; the same list is given to the adapter and written
   * back into checkinResult when the screen returns.
   */
  private List<UserCheckCard> userCards = new ArrayList<UserCheckCard>();

  /**
   * Set by the adapter through onSequenceChange; decides whether the complete button sends a sort
   * request or just finishes.
   */
  private boolean sequenceChanged;
  /**
   * Set only after a delete succeeds; without it, back and complete set no result, so the caller
   * sees Android's default canceled result.
   */
  private boolean dataChanged;
  private ItemTouchHelper itemTouchHelper;

  private CheckinResult checkinResult;
  /**
   * The position and card of the pending delete are kept in fields because the delete response
   * arrives later in deleteListener, which reads both.
   */
  private int deletePosition;
  private UserCheckCard selectedCard;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.check_in_sort_layout);
    ButterKnife.bind(this);
    // The cards must be read before initRecyclerView so that the adapter is built over the filled
    // list.
    readIntentData(getIntent());
    setupViews();
    initRecyclerView();
  }

  private void setupViews(){
    // The title and the back and complete handlers are only wired when the toolbar view is
    // present.
    if (toolbar != null) {
      tvTitle.setText(R.string.str_edit);
      rlBack.setOnClickListener(v -> onBackClick(v));
      tvRight.setText(R.string.str_wish_complete_btn);
      tvRight.setOnClickListener(v -> onCompleteClick(v));
    }
  }

  private void onBackClick(View view) {
    onBackPressed();
  }

  /**
   * An empty card list yields a null sequence and finishes without a request; for example, cards 5
   * and 9 dragged into the order 9, 5 give "9,5", which is submitted only if a move was reported.
   */
  private void onCompleteClick(View view) {
    String cardSequence = joinCardIds(userCards);
    if (cardSequence == null || "".equals(cardSequence)){
      finishWithResult();
      return;
    }

    if (sequenceChanged) {
      submitSort(cardSequence);
    } else {
      finishWithResult();
    }
  }

  @Override public void onBackPressed() {
    finishWithResult();
  }

  private void finishWithResult(){
    if (dataChanged) {
      checkinResult.setUserCards(userCards);
      Intent intent = new Intent();
      intent.putExtra(KEY_CHECKIN_RECEIVE, checkinResult);
      setResult(RESULT_OK, intent);
    }

    finish();
  }

  private void readIntentData(Intent intent){
    // getSerializableExtra returns null when the extra is absent; the list then stays empty and
    // complete finishes at once.
    checkinResult = (CheckinResult) intent.getSerializableExtra(KEY_CHECKIN_RECEIVE);
    if (checkinResult != null && checkinResult.getUserCards() != null && checkinResult.getUserCards().size() > 0){
      userCards.addAll(checkinResult.getUserCards());
    }
  }

  private void initRecyclerView(){
    adapter = new CheckInSortAdapter(this, userCards, this, this, this);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    // The divider is 0.5dp high, converted to pixels, and drawn in the secondary divider color.
    recyclerView.addItemDecoration(new DividerItemDecoration2(getApplicationContext(),0, DensityUtil.dip2px(0.5f), ResourceUtil.getColor(R.color.divider_secondary)));

    // The drag callback is built on the adapter so that moves performed by the ItemTouchHelper
    // reorder the adapter's items.
    ItemDragCallback callback = new ItemDragCallback(adapter);
    itemTouchHelper = new ItemTouchHelper(callback);
    itemTouchHelper.attachToRecyclerView(recyclerView);
  }

  /**
   * Called by the adapter to begin a drag on a given row through the attached ItemTouchHelper.
   */
  @Override public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
    itemTouchHelper.startDrag(viewHolder);
  }

  private void submitSort(String cardSequence){
    // The dialog is dismissed in handleSortSuccess, which also finishes the screen.
    showLoading(ResourceUtil.getStr(R.string.modifying));
    CheckSortReq checkSortReq = new CheckSortReq(sortListener, this);
    checkSortReq.setNewsort(cardSequence);
    RequestExecutor.getInstance().submit(checkSortReq);
  }

  // Comma-separated card ids in list order, or null when there are none
  private String joinCardIds(List<UserCheckCard> userCheckCards){
    StringBuilder sb = new StringBuilder();
    if (userCheckCards != null && userCheckCards.size() > 0){
      for (UserCheckCard userCheckCard : userCheckCards)
        sb.append(userCheckCard.getUserCardId()).append(",");
    }

    // Drops the trailing comma; for example, ids 3 and 7 build "3,7," and return "3,7".
    if (sb.length() > 0) {
      return sb.toString().substring(0, sb.length()-1);
    } else {
      return null;
    }
  }

  ApiSubscriber sortListener = new ApiSubscriber() {
    @Override public void onNext(Object o) {
      handleSortSuccess((JsonModel) o);
    }

    // A successful sort always returns RESULT_OK with the current order, even when no card was
    // deleted.
    public void handleSortSuccess(JsonModel response) {
      dismissLoading();
      checkinResult.setUserCards(userCards);
      Intent intent = new Intent();
      intent.putExtra(KEY_CHECKIN_RECEIVE, checkinResult);
      setResult(RESULT_OK, intent);
      finish();
    }

    @Override public void onError(Throwable e) {
      super.onError(e);

      // Errors go first to the account handler, which falls back to a toast with the
      // get-data-failed text.
      ErrorDispatcher errorDispatcher = new ErrorDispatcher();
      AccountErrorHandler accountErrorHandler = new AccountErrorHandler(CheckInSortActivity.this);
      ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
      errorDispatcher.addHandler(accountErrorHandler);
      accountErrorHandler.setFallbackHandler(toastErrorHandler);
      errorDispatcher.dispatch(e);
    }
  };

  @Override public void onSequenceChange() {
    sequenceChanged = true;
  }

  /**
   * The position comes from the adapter row whose delete control was used.
   */
  @Override public void onDeleteItem(int position) {
    deletePosition = position;
    showLoading(ResourceUtil.getStr(R.string.deleting));
    deleteCard(position);
  }

  private void deleteCard(int position){
    // The card is captured before the request so that the success handler can check its punched
    // flag after the response.
    selectedCard = userCards.get(position);
    if (selectedCard != null) {
      CheckDeleteReq req = new CheckDeleteReq(deleteListener, this);
      req.setUserCardId(selectedCard.getUserCardId());
      RequestExecutor.getInstance().submit(req);
    }
  }

  ApiSubscriber deleteListener = new ApiSubscriber() {
    @Override public void onNext(Object o) {
      handleDeleteSuccess((JsonModel) o);
    }

    public void handleDeleteSuccess(JsonModel response) {
      dismissLoading();
      // For example, with cardSum 4 and punched 2, deleting a punched card (isPunched 1) leaves 3
      // and 1, while deleting an unpunched one leaves 3 and 2.
      checkinResult.setCardSum(checkinResult.getCardSum() - 1);
      checkinResult.setPunched(selectedCard.getIsPunched() == 1 ? checkinResult.getPunched() - 1 : checkinResult.getPunched());
      // Removes by the stored position, then refreshes the whole adapter so the rows match the
      // list.
      userCards.remove(deletePosition);
      adapter.notifyDataSetChanged();
      dataChanged = true;
    }

    @Override public void onError(Throwable e) {
      super.onError(e);

      ErrorDispatcher errorDispatcher = new ErrorDispatcher();
      AccountErrorHandler accountErrorHandler = new AccountErrorHandler(CheckInSortActivity.this);
      ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
      errorDispatcher.addHandler(accountErrorHandler);
      accountErrorHandler.setFallbackHandler(toastErrorHandler);
      errorDispatcher.dispatch(e);
    }
  };

  private void createLoadingDialog() {
    // Created once on first use and reused; showLoading swaps the message for each action.
    loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this).setCancelable(true).build();
  }

  private void showLoading(String msg) {
    if (loadingDialog == null) {
      createLoadingDialog();
    }
    loadingDialog.setMessage(msg);
    loadingDialog.show();
  }

  private void dismissLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }
}
