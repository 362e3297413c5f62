/*
 * Keeps two kinds of entries in one private preferences file: order id to purchase id, and
 * purchase id to the time payment was started, so a repeat payment of the same purchase can be
 * noticed. save writes both kinds, while removePurchase and removeOrder each drop one kind.
 */
package com.talvotro.welove.shop.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvotro.welove.app.AppContextHolder;

/**
 * 已拉起支付的商城订单：订单号对应的购买 id，以及该购买拉起支付的时间（10 分钟内再次支付先提示）
 */
public class ShopOrderCache {

    private static ShopOrderCache instance;

    private final SharedPreferences preferences;

    private ShopOrderCache(Context context) {
        preferences = context.getSharedPreferences("shop_order_cache", Context.MODE_PRIVATE);
    }

    public static synchronized ShopOrderCache getInstance() {
        if (instance == null) {
            instance = new ShopOrderCache(AppContextHolder.getInstance().getContext());
        }
        return instance;
    }

    /**
     * Writes both keys in one edit that is applied asynchronously. Saving the same purchase again
     * overwrites its time with the current time.
     */
    public void save(String orderId, String purchaseId) {
        preferences.edit()
                .putString("order_" + orderId, purchaseId)
                .putLong("purchase_" + purchaseId, System.currentTimeMillis())
                .apply();
    }

    public void save(int orderId, String purchaseId) {
        save(String.valueOf(orderId), purchaseId);
    }

    /**
     * @return 0 表示没有记录
     */
    public long getPurchaseTime(String purchaseId) {
        return preferences.getLong("purchase_" + purchaseId, 0);
    }

    public String getPurchaseId(int orderId) {
        return preferences.getString("order_" + orderId, null);
    }

    /**
     * Removes only the time entry; the order entry stays until removeOrder is called.
     */
    public void removePurchase(String purchaseId) {
        preferences.edit().remove("purchase_" + purchaseId).apply();
    }

    public void removeOrder(int orderId) {
        preferences.edit().remove("order_" + orderId).apply();
    }
}
