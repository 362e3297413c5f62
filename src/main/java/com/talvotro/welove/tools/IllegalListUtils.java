/*
 * Checks chat text against a fixed word list by plain substring matching.
 */
package com.talvotro.welove.tools;

/**
 * Spots received chat texts that look like fraud (asking for money, bank cards, verification
 * codes), so that the chat can show a warning under them. The user's own texts are never flagged.
 */
public class IllegalListUtils {
    private static final String[] ILLEGAL_WORDS = {
            "转账", "汇款", "银行卡", "验证码", "中奖", "刷单", "贷款"
    };

    public static boolean isIllegalText(String text, boolean isMine) {
        if (isMine || text == null || text.length() == 0) {
            return false;
        }
        for (String word : ILLEGAL_WORDS) {
            // Matches only the exact characters: a word split by a space is not found. The first
            // hit returns true.
            if (text.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
