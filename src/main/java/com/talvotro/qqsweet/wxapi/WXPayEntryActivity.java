/*
 * Receives WeChat Pay responses and turns each payment result into a status/memo/result string.
 * The string is stored in UserLocalSettings under the numeric context value from extData, with the
 * key WXPAY_RESULT. onCreate and onNewIntent both pass their intent to the same IWXAPI instance,
 * so a re-delivered intent is handled as well. After any response or request, the activity
 * finishes.
 */
package com.talvotro.qqsweet.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talvotro.qqsweet.R;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.alipay.PayOrderGenerator;
import com.talvotro.welove.tools.log.WeloveLog;

public class WXPayEntryActivity extends FragmentActivity implements IWXAPIEventHandler {

    public static final int REQUEST_CODE_QUERY_ORDER = 200;
    /**
     * These values are compared against PayResp.errCode in onResp.
     */
    public static final int WEIXIN_RESULT_CODE_SUCCEED = 0;
    public static final int WEIXIN_RESULT_CODE_CANCEL = -2;
    public static final int WEIXIN_RESULT_CODE_ERROR = -1;

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeloveLog.d("WXPayEntryActivity", "onCreate");
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        WeloveLog.d("WXPayEntryActivity", "onNewIntent");
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the new one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WeloveLog.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode + ", errStr = " + resp.errStr);
        // Other response types skip the storing step and only finish.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayResp payResp = ((PayResp)resp);
            WeloveLog.d("WXPayEntryActivity", "errCode is " + payResp.errCode + ", errStr is " + payResp.errStr + ", prepayId is " + payResp.prepayId + ", returnKey is " + payResp.returnKey + ", extData is " + payResp.extData);
            String orderIdStr = PayOrderGenerator.parseValueFromPayResult(payResp.extData, "order_id");
            String contextStr = PayOrderGenerator.parseValueFromPayResult(payResp.extData, "context");
            String subject = PayOrderGenerator.parseValueFromPayResult(payResp.extData, "subject");
            // Both order_id and context must be numeric strings in extData; otherwise
            // Integer.valueOf throws NumberFormatException.
            int orderId = Integer.valueOf(orderIdStr);
            int gameCode = Integer.valueOf(contextStr);
            WeloveLog.d("WXPayEntryActivity", "orderId is " + orderId + ", context is " + contextStr + ", subject is " + subject + ", gameCode is " + gameCode);
            // status codes in the same form as an Alipay result
            int status = 4000;
            String memo = "";
            // Success maps to 9000 and cancel to 6001 with a cancel memo. An error keeps 4000 with
            // an error memo, and any other code keeps 4000 with an empty memo.
            if(payResp.errCode == WEIXIN_RESULT_CODE_SUCCEED) {
                status = 9000;
            }else if(payResp.errCode == WEIXIN_RESULT_CODE_CANCEL) {
                status = 6001;
                memo = ResourceUtil.getStr(R.string.ab_pay_user_cancel);
            }else if(payResp.errCode == WEIXIN_RESULT_CODE_ERROR){
                memo = ResourceUtil.getStr(R.string.ab_pay_error);
            }

            String wxPayResult = buildPayResult(status, memo, orderId, subject);
            WeloveLog.d("WXPayEntryActivity", "wxPayResult is " + wxPayResult);
            // gameCode from the context field selects where the string is stored.
            UserLocalSettings.getInstance().putUserString(gameCode, wxPayResult, "WXPAY_RESULT");
            WeloveLog.d("WXPayEntryActivity", "setWeloveBuyGoodsResult finish");
        }

        finish();
    }

    /**
     * Example: status 9000, an empty memo, order 12 and subject Gift give
     * resultStatus={9000};memo={};result={out_trade_no="12"&subject="Gift"}. memo and subject are
     * inserted without escaping.
     */
    private String buildPayResult(int resultStatus, String memo, int orderId, String subject){
        String resultTemp = "resultStatus={" + resultStatus + "};memo={" + memo + "};result={out_trade_no=\""+orderId+"\"&subject=\"" + subject + "\"}";
        return resultTemp;
    }

}
