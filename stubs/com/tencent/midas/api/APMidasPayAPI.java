// Stand-in for Tencent Midas pay (com.tencent.midas, not served by the registry; its payment service
// can't be reached here). A purchase is not paid: launchPay answers on the main thread with payState PAYSTATE_PAYERROR and the
// request's reserv echoed as payReserve1. Only a test's own call to setTestPayState may make the next
// purchase answer otherwise.
package com.tencent.midas.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.midas.comm.APLog;

public class APMidasPayAPI {

    private static String env = "release";
    private static Integer testPayState;

    public static void setLogEnable(boolean enable) {
        APLog.setLogEnable(enable);
    }

    public static void setEnv(String environment) {
        env = environment;
    }

    public static void init(Context context, APMidasGameRequest request) {
        APLog.i("APMidasPayAPI", "init offer " + request.offerId + " in " + env + " (stand-in, no payment service)");
    }

    /** For tests only: the pay state the next purchase answers with, once. */
    public static synchronized void setTestPayState(int payState) {
        testPayState = payState;
    }

    /**
     * MidasPayNeedLogin is never called here, whereas the real SDK calls it when the user's login
     * is invalid; the activity and the goods token are not used.
     */
    public static void launchPay(Activity activity, APMidasGoodsRequest request, final IAPMidasPayCallBack callBack) {
        final APMidasResponse response = new APMidasResponse();
        synchronized (APMidasPayAPI.class) {
            response.payState = testPayState != null ? testPayState : APMidasResponse.PAYSTATE_PAYERROR;
            testPayState = null;
        }
        boolean paid = response.payState == APMidasResponse.PAYSTATE_PAYSUCC;
        response.resultCode = paid ? 0 : -1;
        response.resultMsg = paid ? "paid (test)" : "not paid: Midas is not available here";
        response.realSaveNum = 0;
        response.payChannel = -1;
        response.provideState = -1;
        response.extendInfo = "";
        response.payReserve1 = request.reserv;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.MidasPayCallBack(response);
            }
        });
    }
}
