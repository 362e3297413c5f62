// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served by the registry; Alipay can't be
// reached here). A payment is not paid: pay answers resultStatus 4000 (payment failed). Only a test's
// own call to setTestResult may make the next payment answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String testResult;

    /**
     * The activity is ignored; Alipay's PayTask uses it to open its payment pages.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the whole result string the next pay answers with, once. */
    public static synchronized void setTestResult(String result) {
        testResult = result;
    }

    public String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            if (testResult != null) {
                String result = testResult;
                testResult = null;
                return result;
            }
        }
        return "resultStatus={4000};memo={Alipay is not available here};result={}";
    }
}
