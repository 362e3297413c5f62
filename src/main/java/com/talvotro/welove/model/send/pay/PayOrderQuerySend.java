/*
 * Order-status query with an int orderId, so ids above Integer.MAX_VALUE (2147483647) cannot be
 * expressed.
 */
package com.talvotro.welove.model.send.pay;

import com.talvotro.welove.request.ApiRequest;

/**
 * 查询订单状态。
 */
public class PayOrderQuerySend extends ApiRequest {

    private int orderId;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
