// Stand-in for Tencent Midas pay (com.tencent.midas, not served by the registry; its payment service
// can't be reached here). The answer to a purchase.
package com.tencent.midas.api;

public class APMidasResponse {

    public static final int PAYSTATE_PAYSUCC = 0;
    public static final int PAYSTATE_PAYCANCEL = 1;
    public static final int PAYSTATE_PAYERROR = 2;

    public int resultCode;
    public String resultMsg;
    public int realSaveNum;
    public int payChannel;
    public int payState;
    public int provideState;
    public String extendInfo;
    public String payReserve1;
}
