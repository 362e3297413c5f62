/*
 * RecyclerView adapter for the order list. Each OrderItem is either a purchase (type 0) shown as
 * goods, count, price and status, or the U豆包 entry (type 1), which opens the first WebUrls page in
 * CommonWebviewActivity. Tapping an order starts ShopOrderBuyActivity for a result with
 * REQUEST_ORDER, passing the order and its index in this adapter's list. removeItem and updateItem
 * take that same index.
 */
package com.talvotro.welove.shop.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.model.receive.shop.ShopOrderBuyReceive;
import com.talvotro.welove.shop.ShopOrderBuyActivity;
import com.talvotro.welove.shop.WebUrls;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 我的订单：type 0 为一个订单（点开订单详情，结果码 101 带回位置和订单），type 1 为 U豆包入口
 */
public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Request code given to startActivityForResult when an order is opened.
     */
    public static final int REQUEST_ORDER = 101;

    public static class OrderItem {
        private final int type;
        /**
         * Not final, so updateItem can replace the order while the row object, and with it the
         * place indexOf finds, stays the same.
         */
        private ShopOrderBuyReceive order;

        public OrderItem(ShopOrderBuyReceive order) {
            // The one-argument form always builds a type 0 order row.
            this(0, order);
        }

        public OrderItem(int type, ShopOrderBuyReceive order) {
            this.type = type;
            this.order = order;
        }
    }

    private final Activity activity;
    private final List<OrderItem> items;
    private final DecimalFormat priceFormat = new DecimalFormat("0.00");

    public OrderListAdapter(Activity activity, List<OrderItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored, so a stale index from a returning screen does
        // nothing instead of throwing.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            // Only this row is removed from view and later rows shift up; their click handlers
            // still find their new place through indexOf.
            notifyItemRemoved(position);
        }
    }

    public void updateItem(int position, ShopOrderBuyReceive order) {
        if (position >= 0 && position < items.size()) {
            items.get(position).order = order;
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtil.dip2px(12);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Two children: index 0 is the title and index 1 the detail line, as onBindViewHolder
        // reads them.
        layout.addView(new TextView(parent.getContext()));
        layout.addView(new TextView(parent.getContext()));
        return new RecyclerView.ViewHolder(layout) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout layout = (LinearLayout) holder.itemView;
        TextView title = (TextView) layout.getChildAt(0);
        TextView detail = (TextView) layout.getChildAt(1);
        OrderItem item = items.get(position);
        if (item.type == 1) {
            title.setText("U豆包");
            detail.setText("");
            layout.setOnClickListener(v -> {
                Intent intent = new Intent(activity, CommonWebviewActivity.class);
                intent.putExtra(CommonWebviewActivity.WEB_TYPE, CommonWebviewActivity.WEB_TYPE_WHITE_TOOBAR);
                intent.putExtra("WEB_URL", WebUrls.getUrl(0));
                activity.startActivity(intent);
            });
            return;
        }
        ShopOrderBuyReceive order = item.order;
        title.setText(order.getGoodsName() + " x" + order.getGoodsNum());
        // Example: a total of 25 with status 1 shows "￥25.00" and two spaces, then the
        // ab_shop_wait_pay text.
        detail.setText("￥" + priceFormat.format(order.getTotalPrice()) + "  " + statusText(order.getStatus()));
        layout.setOnClickListener(v -> {
            // the list's refresh header comes before these items, so the place is this adapter's own
            int index = items.indexOf(item);
            // OrderItem does not override equals, so indexOf finds this exact object; -1 means the
            // row has been removed since binding, and the tap is ignored.
            if (index < 0) {
                return;
            }
            Intent intent = new Intent(activity, ShopOrderBuyActivity.class);
            // The order is read from the list when tapped, so an order replaced by updateItem is
            // the one sent.
            intent.putExtra(ShopOrderBuyActivity.SHOP_ORDER_BUY, items.get(index).order);
            intent.putExtra(ShopOrderBuyActivity.SHOP_LIST_POSITION, index);
            activity.startActivityForResult(intent, REQUEST_ORDER);
        });
    }

    // the order's state, in the words its order screen uses (ShopOrderBuyActivity)
    private String statusText(int status) {
        // Status codes 1 to 5 each map to a string resource, and any other value gives an empty
        // status text.
        switch (status) {
            case 1:
                return activity.getString(R.string.ab_shop_wait_pay);
            case 2:
                return activity.getString(R.string.ab_shop_pay_state_success);
            case 3:
                return activity.getString(R.string.ab_shop_cancel_pay);
            case 4:
                return activity.getString(R.string.ab_shop_order_mailing);
            case 5:
                return activity.getString(R.string.ab_shop_order_pay_back);
            default:
                return "";
        }
    }
}
