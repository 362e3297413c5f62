// Stand-in for Tencent Midas pay (com.tencent.midas, not served by the registry; its payment service
// can't be reached here).
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {
    void MidasPayNeedLogin();

    void MidasPayCallBack(APMidasResponse response);
}
