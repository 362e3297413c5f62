/*
 * Shows a fixed message for each of the three verification-code errors it knows. Any other code,
 * and a null request, goes to the next handler, or is dropped silently when none is set. It works
 * the same way as the registration handler, just for a different set of codes.
 */
package com.talvotro.welove.network.error;

import com.talvotro.welove.R;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * 手机验证码相关错误处理(2301,2302,2303)
 */
public class VerifyCodeErrorHandler extends BaseErrorHandler {


    @Override
    public void handle(RequestInfo requestInfo) {

        if(requestInfo == null) {
            if (getNextHandler() != null) {
                getNextHandler().handle(requestInfo);
            }
            return ;
        }

        int errorCode = requestInfo.getCode();

        if (errorCode == 2301) {
            ResourceUtil.showMsg(R.string.verify_error_never_get_code);
        }else if (errorCode == 2302) {
            ResourceUtil.showMsg(R.string.verify_error_code_incorrect);
        }else if(errorCode==2303){
            ResourceUtil.showMsg(R.string.verify_error_code_timeout);
        }else{
            // Without this forward, an unknown code would end here with no feedback to the user.
            if(getNextHandler() != null){
                getNextHandler().handle(requestInfo);
            }
        }

    }

}
