/*
 * Mutable holder with public fields and no logic; resultStatus and platform are 0 and the strings
 * null until assigned.
 */
package com.talvotro.welove.pay;

/**
 * 网页里发起的支付的结果，回调给网页：订单号、结果码（9000 成功，6001 取消，4000 失败）、说明、支付平台、
 * 网页传来的 context 和回调的方法名
 */
public class PayResult {

    public String orderId;
    public int resultStatus;
    public String memo;
    public String errorMessage;
    public int platform;
    public String context;
    public String methodName;
}
