/*
 * Works with chat text in which emoticons appear as a number in square brackets, such as "[12]".
 * Two static tables, filled once when the class loads, map each code to a drawable and to a
 * description string. expandEmoticonText swaps known codes for their descriptions, and
 * wrapEmoticonCode builds a code. computeDeleteResult works out what a backspace at the cursor
 * leaves, removing a whole code as one unit. Deletion results come back as a one-entry map from
 * the new cursor position to the new text.
 */
package com.talvotro.welove.pair;

import android.graphics.drawable.Drawable;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonUtil{
    /**
     * Code to drawable id. Codes 0 to 41, 43, 45 to 50 and 52 to 58 map to the drawable with the
     * same number. Codes 59, 60 and 61 map to emoticon_simple_42, 44 and 51, so there is no entry
     * for 42, 44 or 51.
     */
    private static final Map<String, Integer> emoticonResIds = new HashMap<>();

    /**
     * Code to description string id, covering every code from 0 to 58 but none from 59 up.
     */
    private static final Map<String, Integer> emoticonDescIds = new HashMap<>();

    private static final Map<String, Drawable> drawableCache = new HashMap<>();

    static {
        emoticonResIds.put("0", R.drawable.emoticon_simple_0);
        emoticonResIds.put("1", R.drawable.emoticon_simple_1);
        emoticonResIds.put("2", R.drawable.emoticon_simple_2);
        emoticonResIds.put("3", R.drawable.emoticon_simple_3);
        emoticonResIds.put("4", R.drawable.emoticon_simple_4);
        emoticonResIds.put("5", R.drawable.emoticon_simple_5);
        emoticonResIds.put("6", R.drawable.emoticon_simple_6);
        emoticonResIds.put("7", R.drawable.emoticon_simple_7);
        emoticonResIds.put("8", R.drawable.emoticon_simple_8);
        emoticonResIds.put("9", R.drawable.emoticon_simple_9);
        emoticonResIds.put("10", R.drawable.emoticon_simple_10);
        emoticonResIds.put("11", R.drawable.emoticon_simple_11);
        emoticonResIds.put("12", R.drawable.emoticon_simple_12);
        emoticonResIds.put("13", R.drawable.emoticon_simple_13);
        emoticonResIds.put("14", R.drawable.emoticon_simple_14);
        emoticonResIds.put("15", R.drawable.emoticon_simple_15);
        emoticonResIds.put("16", R.drawable.emoticon_simple_16);
        emoticonResIds.put("17", R.drawable.emoticon_simple_17);
        emoticonResIds.put("18", R.drawable.emoticon_simple_18);
        emoticonResIds.put("19", R.drawable.emoticon_simple_19);
        emoticonResIds.put("20", R.drawable.emoticon_simple_20);
        emoticonResIds.put("21", R.drawable.emoticon_simple_21);
        emoticonResIds.put("22", R.drawable.emoticon_simple_22);
        emoticonResIds.put("23", R.drawable.emoticon_simple_23);
        emoticonResIds.put("24", R.drawable.emoticon_simple_24);
        emoticonResIds.put("25", R.drawable.emoticon_simple_25);
        emoticonResIds.put("26", R.drawable.emoticon_simple_26);
        emoticonResIds.put("27", R.drawable.emoticon_simple_27);
        emoticonResIds.put("28", R.drawable.emoticon_simple_28);
        emoticonResIds.put("29", R.drawable.emoticon_simple_29);
        emoticonResIds.put("30", R.drawable.emoticon_simple_30);
        emoticonResIds.put("31", R.drawable.emoticon_simple_31);
        emoticonResIds.put("32", R.drawable.emoticon_simple_32);
        emoticonResIds.put("33", R.drawable.emoticon_simple_33);
        emoticonResIds.put("34", R.drawable.emoticon_simple_34);
        emoticonResIds.put("35", R.drawable.emoticon_simple_35);
        emoticonResIds.put("36", R.drawable.emoticon_simple_36);
        emoticonResIds.put("37", R.drawable.emoticon_simple_37);
        emoticonResIds.put("38", R.drawable.emoticon_simple_38);
        emoticonResIds.put("39", R.drawable.emoticon_simple_39);
        emoticonResIds.put("40", R.drawable.emoticon_simple_40);
        emoticonResIds.put("41", R.drawable.emoticon_simple_41);
        emoticonResIds.put("59", R.drawable.emoticon_simple_42);
        emoticonResIds.put("43", R.drawable.emoticon_simple_43);
        emoticonResIds.put("60", R.drawable.emoticon_simple_44);
        emoticonResIds.put("45", R.drawable.emoticon_simple_45);
        emoticonResIds.put("46", R.drawable.emoticon_simple_46);
        emoticonResIds.put("47", R.drawable.emoticon_simple_47);
        emoticonResIds.put("48", R.drawable.emoticon_simple_48);
        emoticonResIds.put("49", R.drawable.emoticon_simple_49);
        emoticonResIds.put("50", R.drawable.emoticon_simple_50);
        emoticonResIds.put("61", R.drawable.emoticon_simple_51);
        emoticonResIds.put("52", R.drawable.emoticon_simple_52);
        emoticonResIds.put("53", R.drawable.emoticon_simple_53);
        emoticonResIds.put("54", R.drawable.emoticon_simple_54);
        emoticonResIds.put("55", R.drawable.emoticon_simple_55);
        emoticonResIds.put("56", R.drawable.emoticon_simple_56);
        emoticonResIds.put("57", R.drawable.emoticon_simple_57);
        emoticonResIds.put("58", R.drawable.emoticon_simple_58);

        emoticonDescIds.put("0", R.string.love_emoji_desc_0);
        emoticonDescIds.put("1", R.string.love_emoji_desc_1);
        emoticonDescIds.put("2", R.string.love_emoji_desc_2);
        emoticonDescIds.put("3", R.string.love_emoji_desc_3);
        emoticonDescIds.put("4", R.string.love_emoji_desc_4);
        emoticonDescIds.put("5", R.string.love_emoji_desc_5);
        emoticonDescIds.put("6", R.string.love_emoji_desc_6);
        emoticonDescIds.put("7", R.string.love_emoji_desc_7);
        emoticonDescIds.put("8", R.string.love_emoji_desc_8);
        emoticonDescIds.put("9", R.string.love_emoji_desc_9);
        emoticonDescIds.put("10", R.string.love_emoji_desc_10);
        emoticonDescIds.put("11", R.string.love_emoji_desc_11);
        emoticonDescIds.put("12", R.string.love_emoji_desc_12);
        emoticonDescIds.put("13", R.string.love_emoji_desc_13);
        emoticonDescIds.put("14", R.string.love_emoji_desc_14);
        emoticonDescIds.put("15", R.string.love_emoji_desc_15);
        emoticonDescIds.put("16", R.string.love_emoji_desc_16);
        emoticonDescIds.put("17", R.string.love_emoji_desc_17);
        emoticonDescIds.put("18", R.string.love_emoji_desc_18);
        emoticonDescIds.put("19", R.string.love_emoji_desc_19);
        emoticonDescIds.put("20", R.string.love_emoji_desc_20);
        emoticonDescIds.put("21", R.string.love_emoji_desc_21);
        emoticonDescIds.put("22", R.string.love_emoji_desc_22);
        emoticonDescIds.put("23", R.string.love_emoji_desc_23);
        emoticonDescIds.put("24", R.string.love_emoji_desc_24);
        emoticonDescIds.put("25", R.string.love_emoji_desc_25);
        emoticonDescIds.put("26", R.string.love_emoji_desc_26);
        emoticonDescIds.put("27", R.string.love_emoji_desc_27);
        emoticonDescIds.put("28", R.string.love_emoji_desc_28);
        emoticonDescIds.put("29", R.string.love_emoji_desc_29);
        emoticonDescIds.put("30", R.string.love_emoji_desc_30);
        emoticonDescIds.put("31", R.string.love_emoji_desc_31);
        emoticonDescIds.put("32", R.string.love_emoji_desc_32);
        emoticonDescIds.put("33", R.string.love_emoji_desc_33);
        emoticonDescIds.put("34", R.string.love_emoji_desc_34);
        emoticonDescIds.put("35", R.string.love_emoji_desc_35);
        emoticonDescIds.put("36", R.string.love_emoji_desc_36);
        emoticonDescIds.put("37", R.string.love_emoji_desc_37);
        emoticonDescIds.put("38", R.string.love_emoji_desc_38);
        emoticonDescIds.put("39", R.string.love_emoji_desc_39);
        emoticonDescIds.put("40", R.string.love_emoji_desc_40);
        emoticonDescIds.put("41", R.string.love_emoji_desc_41);
        emoticonDescIds.put("42", R.string.love_emoji_desc_42);
        emoticonDescIds.put("43", R.string.love_emoji_desc_43);
        emoticonDescIds.put("44", R.string.love_emoji_desc_44);
        emoticonDescIds.put("45", R.string.love_emoji_desc_45);
        emoticonDescIds.put("46", R.string.love_emoji_desc_46);
        emoticonDescIds.put("47", R.string.love_emoji_desc_47);
        emoticonDescIds.put("48", R.string.love_emoji_desc_48);
        emoticonDescIds.put("49", R.string.love_emoji_desc_49);
        emoticonDescIds.put("50", R.string.love_emoji_desc_50);
        emoticonDescIds.put("51", R.string.love_emoji_desc_51);
        emoticonDescIds.put("52", R.string.love_emoji_desc_52);
        emoticonDescIds.put("53", R.string.love_emoji_desc_53);
        emoticonDescIds.put("54", R.string.love_emoji_desc_54);
        emoticonDescIds.put("55", R.string.love_emoji_desc_55);
        emoticonDescIds.put("56", R.string.love_emoji_desc_56);
        emoticonDescIds.put("57", R.string.love_emoji_desc_57);
        emoticonDescIds.put("58", R.string.love_emoji_desc_58);
    }

    /**
     * Returns "" for null, and returns the text unchanged when it lacks either bracket. Otherwise
     * each bracketed number that has a description is swapped for that description, still in
     * brackets: "hi[3]" becomes "hi[" + the love_emoji_desc_3 string + "]". Codes without a
     * description entry, such as "[59]" or "[999]", stay as they are.
     */
    public static String expandEmoticonText(String text) {

        if (text == null) {
            return "";
        }

        // The check only asks whether both characters occur, not their order, so "]a[" goes on to
        // the regex, finds no match and comes back unchanged.
        if (!text.contains("[") || !text.contains("]")) {
            return text;
        }

        String expanded = text;

        // Only decimal digits count, so "[ab]" or "[-1]" is not matched.
        Pattern pattern = Pattern.compile("\\[([0-9]+)\\]");

        Matcher m = pattern.matcher(text);
        // Matching runs over the original text while replacements go into expanded. replace
        // changes every occurrence of a code at once, so a repeated code is fully handled on its
        // first match, and later matches find nothing left to change.
        while (m.find()) {
            String resId = m.group(1);
            if(emoticonDescIds.containsKey(resId)) {
                Integer emoticonDescId = emoticonDescIds.get(resId);
                expanded = expanded.replace("["+resId+"]", "["+ ResourceUtil.getStr(emoticonDescId) + "]");
            }
        }

        return expanded;
    }

    /**
     * Turns "7" into "[7]" without checking that the code exists in either table.
     */
    public static String wrapEmoticonCode(final String code) {
        return "[" + code + "]";
    }

    // Deletes a whole "[n]" code ending at the cursor, otherwise a single character before it
    public static Map<Integer, String> computeDeleteResult(final String editableStr, final int selectionStart) {

        int leftCutIndex = 0,rightCutIntex = selectionStart;

        String selectionLeftStr = editableStr.substring(leftCutIndex,selectionStart);

        // The $ anchor means only a code ending exactly at the cursor counts. With "a[1]b" and the
        // cursor at the end, the left side ends in "b", so only "b" is removed.
        Pattern pattern = Pattern.compile("(\\[([0-9]+)\\])$");
        Matcher matcher = pattern.matcher(selectionLeftStr);

        Map<Integer, String> map = new HashMap<Integer, String>();

        if(matcher.find()) {
            char[] cs = selectionLeftStr.toCharArray();

            int lastIndex = cs.length - 1,pos = 0;

            List<Character> characterList = new ArrayList<Character>();

            // Walks back from the cursor to the nearest '[', which exists because the pattern
            // matched; its index becomes where the cut starts.
            while(lastIndex >= 0) {

                Character c = cs[lastIndex];
                characterList.add(c);

                if (c == '[') {
                    pos = lastIndex;
                    break;
                }

                lastIndex--;
            }

            Collections.reverse(characterList);

            // Example: "ab[12]" with the cursor at 6 finds '[' at 2, so cutAndPaste removes "[12]"
            // and returns {2: "ab"}; any text right of the cursor is kept.
            return cutAndPaste(editableStr, pos, selectionStart);

        }else {
            // A cursor at the end drops the last character, so "abc" with cursor 3 gives {2:
            // "ab"}. An empty string also lands here, since 0 equals its length, and yields {0:
            // ""} because the end index is held at 0.
            if (selectionStart == editableStr.length()) {
                String tmpStr = editableStr.substring(leftCutIndex, editableStr.length() - 1 < 0 ? leftCutIndex : editableStr.length() - 1);
                map.put(tmpStr.length(), tmpStr);
            } else if (selectionStart == 0) {
                // A cursor at the start of non-empty text has nothing before it, so the text is
                // returned unchanged with cursor 0.
                map.put(0, editableStr);
            } else {
                // Mid-text, the character just left of the cursor is removed: "abcd" with cursor 2
                // becomes {1: "acd"}.
                selectionLeftStr = selectionLeftStr.substring(0, selectionLeftStr.length() - 1);
                String selectionRightStr = editableStr.substring(rightCutIntex,editableStr.length());
                String tmpStr = selectionLeftStr + selectionRightStr;
                map.put((selectionStart - 1), tmpStr);
            }
        }
        return map;
    }

    /**
     * Removes the characters from start up to but not including end, and reports start as the new
     * cursor position.
     */
    private static Map<Integer,String> cutAndPaste(String editableStr,int start, int end) {
        String result = editableStr.substring(0, start) + editableStr.substring(end);
        Map<Integer,String> map = new HashMap<Integer,String>();
        map.put(start,result);
        return map;
    }

}
