/*
 * Shows a disconnected message for code -10 and forwards any other code, or a null request, to the
 * next handler. If no next handler is set, the request is dropped silently.
 */
package com.talvotro.welove.network.error;

import com.talvotro.welove.R;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * 网络错误处理
 */
public class NetworkErrorHandler extends BaseErrorHandler {


    @Override
    public void handle(RequestInfo requestInfo) {

        // Null is passed along rather than shown, leaving the end of the chain to report it.
        if(requestInfo == null) {
            if (getNextHandler() != null) {
                getNextHandler().handle(requestInfo);
            }
            return ;
        }

        int errorCode = requestInfo.getCode();

        // 网络断开
        if (errorCode == -10) {
            ResourceUtil.showMsg(R.string.network_disconnect_exception);
        } else {
            if (getNextHandler() != null) {
                getNextHandler().handle(requestInfo);
            }
        }

    }
}
