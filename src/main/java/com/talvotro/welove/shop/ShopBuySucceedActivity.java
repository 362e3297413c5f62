/*
 * Payment-success screen that shows the order passed as the "SHOP_ORDER" extra, if there is one,
 * as goods name with count and total price. The done button and back both go through
 * onBackPressed, so either one gives the caller RESULT_OK.
 */
package com.talvotro.welove.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.shop.ShopOrderBuyReceive;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;

import java.text.DecimalFormat;

/**
 * 支付成功页：显示刚付清的订单（"SHOP_ORDER"），点完成或返回都以 RESULT_OK 回到订单页。
 */
public class ShopBuySucceedActivity extends ScreenLockBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_buy_succeed_activity);

        ShopOrderBuyReceive order = (ShopOrderBuyReceive) getIntent().getSerializableExtra("SHOP_ORDER");
        if (order != null) {
            ((TextView) findViewById(R.id.shop_buy_succeed_goods)).setText(order.getGoodsName() + " x" + order.getGoodsNum());
            ((TextView) findViewById(R.id.shop_buy_succeed_price)).setText("￥" + new DecimalFormat("0.00").format(order.getTotalPrice()));
        }
        findViewById(R.id.shop_buy_succeed_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Must come before super.onBackPressed, which finishes the activity and sends the result
        // set at that moment.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
