/*
 * Shows a list of shop orders. On creation it binds its views, shows a loading state and sends one
 * request for the order list. From the reply it builds OrderListAdapter items, optionally with a
 * header row on top. WeloveLoadingView covers the list while loading, on failure and when empty,
 * and calls back into this activity to reload or restore the list. Results from the order screen
 * arrive in onActivityResult, which removes or replaces one row of the existing adapter.
 */
package com.talvotro.welove.shop;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.model.receive.shop.ShopOrderBuyReceive;
import com.talvotro.welove.model.receive.shop.ShopOrderListReceive;
import com.talvotro.welove.model.send.SimpleSendV2;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.network.error.KickOutErrorHandler;
import com.talvotro.welove.network.error.MessagePrefixErrorHandler;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.shop.adapter.ItemSpaceDecoration;
import com.talvotro.welove.shop.adapter.OrderListAdapter;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.WeloveLoadingView;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the loading view's listener in onCreate and detached from it in onDestroy.
 */
public class ShopOrderListActivity extends ScreenLockBaseActivity implements WeloveLoadingView.LoadingViewListener {

  @BindView(R.id.iv_back)
  ImageView ivBack;
  @BindView(R.id.rl_back)
  RelativeLayout rlBack;
  @BindView(R.id.tv_title)
  TextView tvTitle;
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.ab_shop_order_list)
  WeloveXRecyclerView abShopOrderList;
  @BindView(R.id.welove_loading_view)
  WeloveLoadingView weloveLoadingView;

  /**
   * Created only in the success callback, so it stays null until the first load succeeds.
   */
  private OrderListAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ab_shop_order_list_layout);

    // Binding must come before initToolbar and setListener, which read the fields it fills; until
    // then every @BindView field is null.
    ButterKnife.bind(this);
    initToolbar();
    weloveLoadingView.setListener(this);
    loadOrders();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Detaching the listener means later callbacks from the loading view no longer reach this
    // activity.
    if (weloveLoadingView != null) {
      weloveLoadingView.stopTimer();
      weloveLoadingView.setListener(null);
    }
  }

  private void initToolbar() {
    // The title and back action are set only when a toolbar was bound; the back area simply
    // delegates to onBackPressed.
    if (null != toolbar) {
      tvTitle.setText(R.string.ab_shop_order_list);
      rlBack.setOnClickListener(v -> onBackPressed());
    }
  }

  /**
   * Shows the loader, then sends a single request to the order-list path. The reply is handled in
   * the callback below, and the list view itself is configured only on success.
   */
  private void loadOrders() {
    startLoading();
    SimpleSendV2 send = new SimpleSendV2("/v5/shop/order/list");
    NetworkClient.getInstance(this).sendRequest(send, ShopOrderListReceive.class, new NetworkClient.HttpCallback() {
      @Override
      public void onHttpRequestSuccess(BaseReceive baseReceive) {
        ShopOrderListReceive receive = (ShopOrderListReceive) baseReceive;
        List<ShopOrderBuyReceive> orders = receive.getPurchaseList();
        // A missing purchase list is treated as empty, so a reply with no orders and no header
        // ends in the empty view.
        if (orders == null) {
          orders = new ArrayList<>();
        }

        // With change animations off, rows refreshed through the adapter are redrawn without a
        // change animation.
        RecyclerView.ItemAnimator itemAnimator = abShopOrderList.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
          ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // Items are laid out vertically and not reversed, with a 5 dp gap, converted to pixels,
        // between them.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ShopOrderListActivity.this, LinearLayoutManager.VERTICAL, false);
        abShopOrderList.setLayoutManager(mLayoutManager);
        ItemSpaceDecoration itemSpaceDecoration = new ItemSpaceDecoration(DensityUtil.dip2px(5.0F));
        abShopOrderList.addItemDecoration(itemSpaceDecoration);
        // Pull-to-refresh and load-more are both turned off, so the whole list comes from this
        // single request.
        abShopOrderList.setPullRefreshEnabled(false);
        abShopOrderList.setLoadingMoreEnabled(false);
        List<OrderListAdapter.OrderItem> data = new ArrayList<>();
        for (int i = 0; i < orders.size(); i++) {
          data.add(new OrderListAdapter.OrderItem(orders.get(i)));
        }

        // An extra header item of type 1 goes on top when the server asks for it
        if (receive.getUdoubaoShown() == 1) {
          // Inserting at index 0 shifts every order down by one: with two orders, the header is
          // position 0 and the orders are 1 and 2.
          data.add(0, new OrderListAdapter.OrderItem(1, null));
        }

        adapter = new OrderListAdapter(ShopOrderListActivity.this, data);

        abShopOrderList.setAdapter(adapter);
        // Only an entirely empty list shows the empty view; a header alone counts as content and
        // hides the loader.
        if (data.size() == 0) {
          showEmptyView();
        } else {
          weloveLoadingView.hideLoading();
        }
      }

      @Override
      public void onHttpRequestFailed(RequestInfo error) {
        // Every failure first goes to the kick-out handler. Code -10 then shows the error state
        // with its empty flag set and no message. Any other code shows a request_error-prefixed
        // message, then the error state with the flag cleared.
        final int errorCode = error.getCode();

        new KickOutErrorHandler(ShopOrderListActivity.this).handle(error);

        if (errorCode != -10) {
          new MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.request_error)).handle(error);
          showLoadingFailedInfo(false);
        } else {
          showLoadingFailedInfo(true);
        }
      }
    });

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only REQUEST_ORDER results with RESULT_OK are handled; any other result leaves the list
    // untouched.
    if (requestCode == OrderListAdapter.REQUEST_ORDER) {
      if (resultCode == RESULT_OK) {
        // The position is used as an adapter index as sent, so it counts the header row when one
        // was inserted.
        int position = data.getIntExtra("shop_list_position", 0);
        ShopOrderBuyReceive order = (ShopOrderBuyReceive) data.getSerializableExtra("shop_order_buy");
        // Orders coming back with status 3 are dropped from the list, others are refreshed in place
        if (order.getStatus() == 3) {
          adapter.removeItem(position);
          // Removing the last remaining row switches to the empty view.
          if (adapter.getItemCount() == 0) {
            showEmptyView();
          }
        } else {
          adapter.updateItem(position, order);
        }
      }
    }
  }

  /**
   * Hides the list and shows the spinner; the list is made visible again in showContent.
   */
  public void startLoading() {
    if (null != abShopOrderList) {
      abShopOrderList.setVisibility(View.GONE);
    }
    weloveLoadingView.showLoading();
    weloveLoadingView.setVisibility(View.VISIBLE);
  }

  /**
   * isEmptyView is passed straight to showError, while the failure text is common_loading_failed
   * in both cases.
   */
  public void showLoadingFailedInfo(boolean isEmptyView) {
    if (null != abShopOrderList) {
      abShopOrderList.setVisibility(View.GONE);
    }
    weloveLoadingView.setVisibility(View.VISIBLE);
    weloveLoadingView.showError(isEmptyView, R.string.common_loading_failed);
  }

  /**
   * Hides the list and lets the loading view show the no-pay text in its place.
   */
  private void showEmptyView() {
    if (null != abShopOrderList) {
      abShopOrderList.setVisibility(View.GONE);
    }
    weloveLoadingView.setVisibility(View.VISIBLE);
    // The number 8 is passed through as it stands to showCustomEmpty (View.GONE).
    weloveLoadingView.showCustomEmpty(ResourceUtil.getStr(R.string.ab_shop_order_no_pay), 8, null);
  }

  /**
   * Called by the loading view; it only restores the list's visibility and leaves the adapter and
   * its data as loaded.
   */
  @Override
  public void showContent() {
    if (null != abShopOrderList) {
      abShopOrderList.setVisibility(View.VISIBLE);
    }
  }

  /**
   * A retry repeats the whole load, including building a new adapter on success.
   */
  @Override
  public void onClickReload() {
    startLoading();
    loadOrders();
  }

  @Override
  public void onClickPublish() {

  }
}
