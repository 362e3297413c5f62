/*
 * Plain bean that carries an order's id and payment details into the order query and back.
 */
package com.talvotro.welove.model.pay;

/**
 * 支付完成后查询订单时随请求带回的上下文：支付结果、标题、平台（0 支付宝，1 微信）。
 */
public class QueryOrderCookie {

    private String orderId;
    /**
     * An int status taken from the payment result; its values are not interpreted here.
     */
    private int resultStatus;
    private String subject;
    private String context;
    private String methodName;
    /**
     * Public as well as behind its getter and setter; both paths reach the same field, so a direct
     * write is seen by getPayPlatformId.
     */
    public int payPlatformId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(int resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public int getPayPlatformId() {
        return payPlatformId;
    }

    public void setPayPlatformId(int payPlatformId) {
        this.payPlatformId = payPlatformId;
    }
}
