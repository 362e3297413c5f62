/*
 * Drives the WeChat Pay callback screen with a made-up PayResp for each outcome and reads back
 * what it stored. answer() sets the error code and an extData string naming order 31, a game code
 * and a subject, lets onResp run and the activity finish, then fetches the "WXPAY_RESULT" string
 * kept under that game code. The test parses each stored string with PayOrderGenerator to check
 * its status, its fields and its memo.
 */
package com.talvotro.qqsweet.wxapi;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.alipay.PayOrderGenerator;
import com.talvotro.welove.user.UserLocalSettings;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/**
 * WeChat Pay's answers turned into the Alipay-style result the paying screens read, kept under the
 * game code the order named: paid 9000, cancelled 6001, failed 4000, each with the order and subject.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * Each call builds a fresh activity, so the three answers share only what UserLocalSettings
     * keeps between them.
     */
    private static String answer(int errCode, int gameCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.extData = "result={order_id=\"31\"&context=\"" + gameCode + "\"&subject=\"玫瑰\"}";
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        activity.onResp(resp);
        assertEquals(true, activity.isFinishing());
        return UserLocalSettings.getInstance().getUserString(gameCode, "WXPAY_RESULT");
    }

    @Test
    public void eachAnswerBecomesAResultForTheOrdersGame() {
        String paid = answer(WXPayEntryActivity.WEIXIN_RESULT_CODE_SUCCEED, 4);
        assertEquals(9000, PayOrderGenerator.parseResultStatus(paid));
        // The order id given as order_id in extData is read back under the key out_trade_no, so
        // "31" in gives "31" out.
        assertEquals("31", PayOrderGenerator.parseValueFromPayResult(paid, "out_trade_no"));
        assertEquals("玫瑰", PayOrderGenerator.parseValueFromPayResult(paid, "subject"));

        String cancelled = answer(WXPayEntryActivity.WEIXIN_RESULT_CODE_CANCEL, 7);
        assertEquals(6001, PayOrderGenerator.parseResultStatus(cancelled));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ab_pay_user_cancel),
                PayOrderGenerator.parseMemo(cancelled));

        String failed = answer(WXPayEntryActivity.WEIXIN_RESULT_CODE_ERROR, 9);
        assertEquals(4000, PayOrderGenerator.parseResultStatus(failed));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ab_pay_error), PayOrderGenerator.parseMemo(failed));
        // the shop's result was kept apart from the others
        assertEquals(paid, UserLocalSettings.getInstance().getUserString(4, "WXPAY_RESULT"));
    }
}
