/*
 * Link in a chain of ErrorHandler objects that turns account-related API error codes into dialogs
 * on the given activity. Every other error goes to the next handler, if one is set. A null error
 * and errors that are not ApiException2 are always forwarded, while codes 170–179, 312, 314 and
 * 500 stop here.
 */
package com.talvotro.welove.rxnetwork.base.error2;

import androidx.fragment.app.FragmentActivity;

import com.talvotro.welove.R;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;

/**
 * 处理账户相关的异常，170 至 179 均为账户异常
 */

public class AccountErrorHandler extends ErrorHandler {

    private FragmentActivity activity;
    
    public AccountErrorHandler (FragmentActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onError(Throwable e) {
        if (null == e) {
            // 使用父类的方法将异常分发下去
            if (null != getNextHandler()) getNextHandler().onError(e);
            return;
        }
        if (e instanceof ApiException2) {
            int exception = ((ApiException2) e).getCode();
            // With a null activity, an ApiException2 is neither shown nor forwarded.
            if (null != activity) {
                if (exception >= 170 && exception <= 179) {
                    // 171 gets its own token message; every other code in 170–179 shares the
                    // kicked-out message.
                    if (exception == 171) {
                        ResourceUtil.showKickOutDialog(activity, R.string.str_token_out_msg);
                    } else {
                        ResourceUtil.showKickOutDialog(activity, R.string.str_kicked_out_msg);
                    }
                } else if (exception == 312) {
                    ResourceUtil.showKickOutDialog(activity, R.string.msg_account_error);
                } else if (exception == 314) {
                    ResourceUtil.showKickOutDialog(activity, R.string.msg_account_banned);
                } else if (exception == 500) {
                    // 500 shows a breakup dialog rather than a kick-out dialog.
                    ResourceUtil.showBreakupDialog(activity, R.string.str_space_closed_msg);
                } else {
                    forwardError(e);
                }
            }
        } else {
            forwardError(e);
        }
    }

    // 异常继续往下传输
    private void forwardError(Throwable e) {
        // With no next handler, the error ends here without any message.
        if (null != getNextHandler()) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("doNextHandler");
            }
            getNextHandler().onError(e);
        }
    }
}
