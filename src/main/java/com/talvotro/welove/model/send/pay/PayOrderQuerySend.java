package com.talvotro.welove.model.send.pay;

import com.talvotro.welove.request.ApiRequest;

/**
 * 查询订单状态。
 */
public class PayOrderQuerySend extends ApiRequest {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
