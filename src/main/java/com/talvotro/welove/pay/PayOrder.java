/*
 * Payment order record with only public mutable fields and no logic, read and written directly by
 * callers.
 */
package com.talvotro.welove.pay;

public class PayOrder {

    public int state;

    public String orderNo;

    public String payToken;

    public int status;

    public String description;

    public float amount;

    public int count;

    public int version;

    public String payUrl;

    public int channel;

    public String title;
}
