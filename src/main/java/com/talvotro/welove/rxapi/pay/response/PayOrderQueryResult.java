/*
 * Holds one order's integer status for callers to compare with 2. A missing status reads as 0,
 * which is not the paid value.
 */
package com.talvotro.welove.rxapi.pay.response;

import com.talvotro.welove.rxnetwork.model.BaseResponse;

/**
 * 查询订单的结果：status 为 2 表示已支付。
 */
public class PayOrderQueryResult extends BaseResponse {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
