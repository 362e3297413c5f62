/*
 * Parses the payment result text by plain index search. braced pulls out the text of a name={...}
 * field, and the status and memo readers build on it. parseValueFromPayResult reads a quoted
 * key="value" pair anywhere in the text.
 */
package com.talvotro.welove.tools.alipay;

/**
 * Reads the result strings of the payment SDKs. Alipay answers
 * resultStatus={9000};memo={...};result={...&out_trade_no="..."&...}; the app hands its own
 * order data through WeChat in the same form: result={order_id="..."&context="..."&subject="..."}.
 */
public class PayOrderGenerator {

    /**
     * The text between name={ and the matching }, or null.
     */
    private static String braced(String text, String name) {
        if (text == null) {
            return null;
        }
        String start = name + "={";
        int from = text.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        // A field ends at the next };, or, for the last field, at the final }. In
        // resultStatus={9000};memo={}, the status is 9000 and the empty memo gives "".
        int to = text.indexOf("};", from);
        if (to < 0) {
            to = text.lastIndexOf('}');
        }
        if (to < from) {
            return null;
        }
        return text.substring(from, to);
    }

    /**
     * The resultStatus code (9000 paid, 8000 pending, 6001 cancelled, ...); -1 when there is none.
     */
    public static int parseResultStatus(String payResult) {
        String status = braced(payResult, "resultStatus");
        if (status == null) {
            return -1;
        }
        try {
            return Integer.parseInt(status.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static String parseMemo(String payResult) {
        return braced(payResult, "memo");
    }

    /**
     * The value of key="value" in the result; null when the key is absent.
     */
    public static String parseValueFromPayResult(String payResult, String key) {
        if (payResult == null) {
            return null;
        }
        String start = key + "=\"";
        int index = payResult.indexOf(start);
        // A match at index 0 is accepted as it is; later matches must follow & or {. With
        // out_trade_no="1"&trade_no="2" and key trade_no, the first hit follows _ and is skipped,
        // so the result is 2.
        while (index > 0 && payResult.charAt(index - 1) != '&' && payResult.charAt(index - 1) != '{') {
            // only a whole key counts: "trade_no" must not match inside "out_trade_no"
            index = payResult.indexOf(start, index + 1);
        }
        if (index < 0) {
            return null;
        }
        int from = index + start.length();
        // The value runs up to the next quote; a value with no closing quote gives null.
        int to = payResult.indexOf('"', from);
        if (to < 0) {
            return null;
        }
        return payResult.substring(from, to);
    }
}
