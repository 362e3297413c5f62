/*
 * Turns session-ending error codes into blocking dialogs on the given activity. Any other code
 * goes to the next handler, and so does a null request or any request when no activity is held. A
 * handler that shows a dialog never forwards.
 */
package com.talvotro.welove.network.error;

import androidx.fragment.app.FragmentActivity;

import com.talvotro.welove.R;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * 踢出/注销相关操作错误处理
 */
public class KickOutErrorHandler extends BaseErrorHandler {

    /**
     * May be null; then this handler shows nothing and only forwards.
     */
    private FragmentActivity  activity;

    /**
     *
     * @param activity 传递当前显示的View所在的acitivty对象
     */
    public KickOutErrorHandler(FragmentActivity  activity){
        this.activity = activity;
    }


    @Override
    public void handle(RequestInfo requestInfo) {

        // A null request is passed on unchanged, so a later handler in the chain decides how to
        // report it.
        if(requestInfo == null){
            if(getNextHandler()!=null){
                getNextHandler().handle(requestInfo);
            }
            return ;
        }

        int errorCode = requestInfo.getCode();

        if (activity != null){
            // 170~179: 被踢出，171为token过期
            if(errorCode>=170&&errorCode<=179){
                // Example: 171 selects the token-expired text, while 170 or 179 selects the
                // kicked-out text.
                if (errorCode == 171) {
                    ResourceUtil.showKickOutDialog(activity, R.string.str_token_out_msg);
                }else {
                    ResourceUtil.showKickOutDialog(activity, R.string.str_kicked_out_msg);
                }
            } else if (errorCode == 312) {
                ResourceUtil.showKickOutDialog(activity, R.string.msg_account_error);
            } else if (errorCode == 314) {
                ResourceUtil.showKickOutDialog(activity, R.string.msg_account_banned);
            } else if (errorCode == 500) {
                // Code 500 uses a different dialog helper from the kick-out codes above.
                ResourceUtil.showBreakupDialog(activity, R.string.str_space_closed_msg);
            } else {
                if (getNextHandler() != null) {
                    getNextHandler().handle(requestInfo);
                }
            }

        }else{
            if (getNextHandler() != null) {
                getNextHandler().handle(requestInfo);
            }
        }

    }
}
