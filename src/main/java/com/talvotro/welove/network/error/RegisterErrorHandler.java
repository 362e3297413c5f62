/*
 * Shows a fixed message for each of the three registration codes it knows. Any other code, and a
 * null request, goes to the next handler, or is dropped silently when none is set. The order of
 * the handlers in the chain does not matter for these codes, because no other shown handler reacts
 * to them.
 */
package com.talvotro.welove.network.error;

import com.talvotro.welove.R;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * 注册相关错误处理(2304,2305,12306)
 */
public class RegisterErrorHandler extends BaseErrorHandler {

    @Override
    public void handle(RequestInfo requestInfo) {

        if(requestInfo == null) {
            if (getNextHandler() != null) {
                getNextHandler().handle(requestInfo);
            }
            return ;
        }

        int errorCode = requestInfo.getCode();

        if (errorCode == 2304) {
            ResourceUtil.showMsg(R.string.verify_error_phone_used);
        }else if (errorCode == 2305) {
            ResourceUtil.showMsg(R.string.verify_error_frequency);
        }else if(errorCode==12306){
            ResourceUtil.showMsg(R.string.verify_error_user_verified);
        }else{
            // Without this forward, an unknown code would end here with no feedback to the user.
            if(getNextHandler() != null){
                getNextHandler().handle(requestInfo);
            }
        }

    }

}
