/*
 * Receives WeChat Pay results and saves them locally as a formatted result string. onCreate and
 * onNewIntent both pass the current intent to an IWXAPI created with the app id, which calls back
 * onReq or onResp. For a pay response, extData is parsed for the order id, context and subject,
 * and the error code is mapped to a status and memo. Cancel and error are also reported to an
 * analytics endpoint. The string is stored in UserLocalSettings, keyed by the context parsed as an
 * int and tagged WXPAY_RESULT; every callback ends with finish.
 */
package com.talvotro.welove.wxapi;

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
import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.send.AnalystSend;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.alipay.PayOrderGenerator;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.log.WeloveXlog;
import com.talvotro.welove.user.UserLocalSettings;

public class WXPayEntryActivity extends FragmentActivity implements IWXAPIEventHandler {

    /**
     * Compared against the errCode of a pay response in onResp.
     */
    public static final int WEIXIN_RESULT_CODE_SUCCEED = 0;
    public static final int WEIXIN_RESULT_CODE_CANCEL = -2;
    public static final int WEIXIN_RESULT_CODE_ERROR = -1;
	
    /**
     * Created in onCreate; onNewIntent uses it and so relies on onCreate having run first.
     */
    private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WeloveLog.d("WXPayEntryActivity", "onCreate");
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		WeloveLog.d("WXPayEntryActivity", "onNewIntent");

		super.onNewIntent(intent);
		// setIntent makes getIntent() return the newest intent when this existing activity is
		// reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
        finish();
	}

	@Override
	public void onResp(BaseResp resp) {
        WeloveLog.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode + ", errStr = " + resp.errStr);

        if( resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            PayResp result = (PayResp) resp;

            WeloveLog.d("WXPayEntryActivity", "errCode is " + result.errCode + ", errStr is " + result.errStr + ", prepayId is " + result.prepayId + ", returnKey is " + result.returnKey + ", extData is " + result.extData);

            // The status starts at 4000 and stays there for the error code and for any code not
            // listed; success sets 9000 and cancel sets 6001.
            int resultStatus = 4000;
            String memo = "";
            String orderId = PayOrderGenerator.parseValueFromPayResult(result.extData, "order_id");
            String gameCodeStr = PayOrderGenerator.parseValueFromPayResult(result.extData, "context") ;
            String subject = PayOrderGenerator.parseValueFromPayResult(result.extData, "subject");
            // The context value from extData is parsed as an int and used as the storage key
            // below.
            int gameCode = Integer.valueOf(gameCodeStr);

            WeloveLog.d("WXPayEntryActivity", "orderId is " + orderId + ", context is " + gameCodeStr + ", subject is " + subject + ", gameCode is " + gameCode);

            if(result.errCode == WEIXIN_RESULT_CODE_SUCCEED){
                resultStatus = 9000;
                logInfo("wechat pay succeed");
            }else if (result.errCode == WEIXIN_RESULT_CODE_CANCEL){
                resultStatus = 6001;
                memo = ResourceUtil.getStr(R.string.ab_pay_user_cancel);
                logError("wechat pay user cancel");
                reportAnalyst(101, 80012);
            }else if(result.errCode == WEIXIN_RESULT_CODE_ERROR){
                memo = ResourceUtil.getStr(R.string.ab_pay_error);
                logError("wechat pay failed, " + resp.errCode + ", " + resp.errStr);
                reportAnalyst(101, 80013);
            }

            // For example, status 9000, an empty memo, order "A1" and subject "Gift" give
            // resultStatus={9000};memo={};result={out_trade_no="A1"&subject="Gift"}.
            String wxPayResult = buildPayResultString(resultStatus, memo, orderId, subject);
            WeloveLog.d("WXPayEntryActivity", "wxPayResult is " + wxPayResult);
            UserLocalSettings.getInstance().putUserString(gameCode, wxPayResult, "WXPAY_RESULT");
            WeloveLog.d("WXPayEntryActivity", "setWeloveBuyGoodsResult finish");
        }

        // Responses that are not pay responses are ignored but still close the activity.
        finish();
	}

	private String buildPayResultString(int resultStatus, String memo, String orderId, String subject){
	    StringBuilder stringBuilder = new StringBuilder();
	    stringBuilder.append("resultStatus=");
	    stringBuilder.append("{");
	    stringBuilder.append(resultStatus);
	    stringBuilder.append("};");
        stringBuilder.append("memo=");
        stringBuilder.append("{");
        stringBuilder.append(memo);
        stringBuilder.append("};");
        stringBuilder.append("result=");
        stringBuilder.append("{");
        stringBuilder.append("out_trade_no=");
        stringBuilder.append("\"");
        stringBuilder.append(orderId);
        stringBuilder.append("\"");
        stringBuilder.append("&");
        stringBuilder.append("subject=");
        stringBuilder.append("\"");
        stringBuilder.append(subject);
        stringBuilder.append("\"");
        stringBuilder.append("}");

        return stringBuilder.toString();
    }

    private void logInfo(String msg){
        WeloveXlog.d(WXPayEntryActivity.class.getSimpleName(), msg);
    }

    private void logError(String msg){
        WeloveXlog.e(WXPayEntryActivity.class.getSimpleName(), msg);
    }

    /**
     * Sends the click report without waiting for an answer; both callbacks are empty, so success
     * or failure changes nothing here.
     */
    private void reportAnalyst(int page, int element){
       AnalystSend analystSend = new AnalystSend("/v1/app/click/analyst");
       analystSend.setModule(page);
       analystSend.setPosition(element);
       NetworkClient.getInstance(getApplication()).sendRequest(analystSend, SimpleReceive.class, new NetworkClient.HttpCallback() {
           @Override
           public void onHttpRequestSuccess(BaseReceive baseReceive) {

           }

           @Override
           public void onHttpRequestFailed(RequestInfo requestInfo) {

           }
       });
    }
}
