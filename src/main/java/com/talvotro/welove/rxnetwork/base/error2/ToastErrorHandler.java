/*
 * Final handler that shows every error as a short message with the caller's prefix and never
 * passes it on.
 */
package com.talvotro.welove.rxnetwork.base.error2;

import com.talvotro.welove.R;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * 用来对异常进行 Toast 统一处理
 */

public class ToastErrorHandler extends ErrorHandler {
    
    private String prefix;

    public ToastErrorHandler (String prefix) {
        this.prefix = prefix;
    }
    
    @Override
    public void onError(Throwable e) {
        if (null == e) {
            ResourceUtil.showMsg(R.string.network_unknown_error);
        } else {
            // -15 remains for errors that are not ApiException2, so prefix "Load" with message
            // "timeout" shows "Load [-15 timeout]"; a null message prints as "null".
            int errorCode = -15;
            String errorMsg = ResourceUtil.getStr(R.string.network_unknown_error);
            if (e instanceof ApiException2) {
                ApiException2 exception = (ApiException2)e;
                errorCode = exception.getCode();
                errorMsg = exception.getMessage();
            } else {
                errorMsg = e.getMessage();
            }
            ResourceUtil.showMsg(prefix + " [" + errorCode + " " + errorMsg + "]");
        }
    }
}
