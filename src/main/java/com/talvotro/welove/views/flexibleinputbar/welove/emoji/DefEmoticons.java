/*
 * Builds four fixed lookup tables of emoticon data and exposes them as public static fields. The
 * first pairs a drawable with a short code string, the second holds text-only emoticons, the third
 * pairs a drawable with a number, and the fourth pairs a drawable with a label read from string
 * resources and a numeric code. Nothing here runs logic after setup: all four arrays are filled
 * once, in declaration order, when the class is first initialized. Callers only read them, so
 * array order is the display or lookup order they see.
 */
package com.talvotro.welove.views.flexibleinputbar.welove.emoji;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonEntity;

/**
 * Has no methods or instance state, only the four static arrays. The fields are final, which stops
 * each array from being reassigned but not its elements from being replaced. Any code that writes
 * into one of them changes it for every other user in the process.
 */
public class DefEmoticons {
    /**
     * Holds 59 entries, drawables emoticon_simple_0 through emoticon_simple_58, each tagged with a
     * code string. The code usually equals the drawable's number but not always:
     * emoticon_simple_42 carries "59", emoticon_simple_44 carries "60" and emoticon_simple_51
     * carries "61". As a result, the codes "42", "44" and "51" appear nowhere. Any mapping from
     * code to picture therefore has to read the stored string rather than derive it from the array
     * index or the drawable name. Adding an entry needs a code not already used, including 59 to
     * 61.
     */
    public static final EmojiBean[] sEmojiArray = {
            new EmojiBean(R.drawable.emoticon_simple_0, "0"),
            new EmojiBean(R.drawable.emoticon_simple_1, "1"),
            new EmojiBean(R.drawable.emoticon_simple_2, "2"),
            new EmojiBean(R.drawable.emoticon_simple_3, "3"),
            new EmojiBean(R.drawable.emoticon_simple_4, "4"),
            new EmojiBean(R.drawable.emoticon_simple_5, "5"),
            new EmojiBean(R.drawable.emoticon_simple_6, "6"),
            new EmojiBean(R.drawable.emoticon_simple_7, "7"),
            new EmojiBean(R.drawable.emoticon_simple_8, "8"),
            new EmojiBean(R.drawable.emoticon_simple_9, "9"),
            new EmojiBean(R.drawable.emoticon_simple_10, "10"),
            new EmojiBean(R.drawable.emoticon_simple_11, "11"),
            new EmojiBean(R.drawable.emoticon_simple_12, "12"),
            new EmojiBean(R.drawable.emoticon_simple_13, "13"),
            new EmojiBean(R.drawable.emoticon_simple_14, "14"),
            new EmojiBean(R.drawable.emoticon_simple_15, "15"),
            new EmojiBean(R.drawable.emoticon_simple_16, "16"),
            new EmojiBean(R.drawable.emoticon_simple_17, "17"),
            new EmojiBean(R.drawable.emoticon_simple_18, "18"),
            new EmojiBean(R.drawable.emoticon_simple_19, "19"),
            new EmojiBean(R.drawable.emoticon_simple_20, "20"),
            new EmojiBean(R.drawable.emoticon_simple_21, "21"),
            new EmojiBean(R.drawable.emoticon_simple_22, "22"),
            new EmojiBean(R.drawable.emoticon_simple_23, "23"),
            new EmojiBean(R.drawable.emoticon_simple_24, "24"),
            new EmojiBean(R.drawable.emoticon_simple_25, "25"),
            new EmojiBean(R.drawable.emoticon_simple_26, "26"),
            new EmojiBean(R.drawable.emoticon_simple_27, "27"),
            new EmojiBean(R.drawable.emoticon_simple_28, "28"),
            new EmojiBean(R.drawable.emoticon_simple_29, "29"),
            new EmojiBean(R.drawable.emoticon_simple_30, "30"),
            new EmojiBean(R.drawable.emoticon_simple_31, "31"),
            new EmojiBean(R.drawable.emoticon_simple_32, "32"),
            new EmojiBean(R.drawable.emoticon_simple_33, "33"),
            new EmojiBean(R.drawable.emoticon_simple_34, "34"),
            new EmojiBean(R.drawable.emoticon_simple_35, "35"),
            new EmojiBean(R.drawable.emoticon_simple_36, "36"),
            new EmojiBean(R.drawable.emoticon_simple_37, "37"),
            new EmojiBean(R.drawable.emoticon_simple_38, "38"),
            new EmojiBean(R.drawable.emoticon_simple_39, "39"),
            new EmojiBean(R.drawable.emoticon_simple_40, "40"),

            new EmojiBean(R.drawable.emoticon_simple_41, "41"),
            new EmojiBean(R.drawable.emoticon_simple_42, "59"),
            new EmojiBean(R.drawable.emoticon_simple_43, "43"),
            new EmojiBean(R.drawable.emoticon_simple_44, "60"),
            new EmojiBean(R.drawable.emoticon_simple_45, "45"),
            new EmojiBean(R.drawable.emoticon_simple_46, "46"),
            new EmojiBean(R.drawable.emoticon_simple_47, "47"),
            new EmojiBean(R.drawable.emoticon_simple_48, "48"),
            new EmojiBean(R.drawable.emoticon_simple_49, "49"),
            new EmojiBean(R.drawable.emoticon_simple_50, "50"),
            new EmojiBean(R.drawable.emoticon_simple_51, "61"),
            new EmojiBean(R.drawable.emoticon_simple_52, "52"),
            new EmojiBean(R.drawable.emoticon_simple_53, "53"),
            new EmojiBean(R.drawable.emoticon_simple_54, "54"),
            new EmojiBean(R.drawable.emoticon_simple_55, "55"),
            new EmojiBean(R.drawable.emoticon_simple_56, "56"),
            new EmojiBean(R.drawable.emoticon_simple_57, "57"),
            new EmojiBean(R.drawable.emoticon_simple_58, "58"),
    };

    /**
     * Holds 48 text-only emoticons built from a single string, with no drawable. The strings keep
     * their exact characters, spacing and full-width symbols, so editing them changes what gets
     * inserted. Backslashes are doubled and the single quote is escaped only to satisfy Java
     * string syntax. "\\(▔▽▔)/", for example, holds one backslash at runtime.
     */
    public static final EmoticonEntity[] sKaomojiArray = {
            new EmoticonEntity("(▔ε ▔)"),
            new EmoticonEntity("( ^３^ )"),
            new EmoticonEntity("～(▔▽▔～)"),
            new EmoticonEntity("(*▔＾▔*)"),
            new EmoticonEntity("(O ^ ~ ^ O)"),
            new EmoticonEntity("( ▔﹃▔)"),
            new EmoticonEntity("┑(▔, ▔)┍"),
            new EmoticonEntity("o(≧□≦)o"),
            new EmoticonEntity("(▔ε(#▔)"),
            new EmoticonEntity("\\(▔▽▔)/"),
            new EmoticonEntity("<(╰_╯)>"),
            new EmoticonEntity("~(▔▽▔)~"),
            new EmoticonEntity("ㄟ(▔▽▔ㄟ)"),
            new EmoticonEntity("(〒﹏〒)"),
            new EmoticonEntity("(╬▔︹▔)"),
            new EmoticonEntity("(⊙▂⊙)"),
            new EmoticonEntity("(⊙０⊙)"),
            new EmoticonEntity("( ∩０∩ )"),
            new EmoticonEntity("( ∩ 3 ∩ )"),
            new EmoticonEntity("( ∩﹏∩ )"),
            new EmoticonEntity("( ●ω● )"),
            new EmoticonEntity("( ●﹏● )"),
            new EmoticonEntity("(∪▽∪)"),
            new EmoticonEntity("(≧▂≦)"),
            new EmoticonEntity("(＞▽＜)"),
            new EmoticonEntity("(╯﹏╰)"),
            new EmoticonEntity("(＋△＋)"),
            new EmoticonEntity("(▔﹏▔)"),
            new EmoticonEntity("(⊙﹏⊙∥)"),
            new EmoticonEntity("(╯︿╰)"),
            new EmoticonEntity("(ˉ▽ˉ；)"),
            new EmoticonEntity("(▔?▔)+"),
            new EmoticonEntity("ㄟ(▔皿▔ㄟ)"),
            new EmoticonEntity("Σ( ° △ °|||)"),
            new EmoticonEntity("(＊˙↓˙＊)"),
            new EmoticonEntity("(*^︹^*)"),
            new EmoticonEntity("( \' - \' )"),
            new EmoticonEntity("(；°○° )"),
            new EmoticonEntity("(=^ ^=)"),
            new EmoticonEntity("(ˉ(∞)ˉ)"),
            new EmoticonEntity("(=^ω^=)"),
            new EmoticonEntity("<(￣︶￣)>"),
            new EmoticonEntity("[]~(▔▽▔)~*"),
            new EmoticonEntity("(▔﹏▔)"),
            new EmoticonEntity("(▔ˇ▔)"),
            new EmoticonEntity("<(▔︶▔)/"),
            new EmoticonEntity("ˋ( ° ▽、° )"),
            new EmoticonEntity("\\(≧▽≦)/"),
    };

    /**
     * Holds 24 sticker entries, each a drawable paired with a number. The listing order is neither
     * drawable order nor number order. For example, chat_sweet_1 comes first with 4, and
     * chat_sweet_12 sits sixth with 13. The numbers cover 2 through 25 exactly once each, so a
     * number identifies one entry. A caller cannot use the array index in its place, though: index
     * 0 holds 4, not 2. A new entry needs a number outside that range.
     */
    public static final EmoticonEntity[] sSweetArray = {
            new EmoticonEntity(R.drawable.chat_sweet_1, 4),
            new EmoticonEntity(R.drawable.chat_sweet_2, 3),
            new EmoticonEntity(R.drawable.chat_sweet_3, 10),
            new EmoticonEntity(R.drawable.chat_sweet_4, 5),
            new EmoticonEntity(R.drawable.chat_sweet_5, 2),
            new EmoticonEntity(R.drawable.chat_sweet_12, 13),
            new EmoticonEntity(R.drawable.chat_sweet_6, 12),
            new EmoticonEntity(R.drawable.chat_sweet_9, 7),
            new EmoticonEntity(R.drawable.chat_sweet_7, 8),
            new EmoticonEntity(R.drawable.chat_sweet_8, 6),
            new EmoticonEntity(R.drawable.chat_sweet_10, 11),
            new EmoticonEntity(R.drawable.chat_sweet_11, 9),
            new EmoticonEntity(R.drawable.chat_sweet_14, 15),
            new EmoticonEntity(R.drawable.chat_sweet_13, 14),
            new EmoticonEntity(R.drawable.chat_sweet_22, 23),
            new EmoticonEntity(R.drawable.chat_sweet_17, 18),
            new EmoticonEntity(R.drawable.chat_sweet_18, 19),
            new EmoticonEntity(R.drawable.chat_sweet_19, 20),
            new EmoticonEntity(R.drawable.chat_sweet_20, 21),
            new EmoticonEntity(R.drawable.chat_sweet_21, 22),
            new EmoticonEntity(R.drawable.chat_sweet_16, 17),
            new EmoticonEntity(R.drawable.chat_sweet_23, 24),
            new EmoticonEntity(R.drawable.chat_sweet_24, 25),
            new EmoticonEntity(R.drawable.chat_sweet_15, 16),
    };

    /**
     * Holds 24 entries, each with a doing_icon drawable, a label and a code. The codes cover 10002
     * through 10025 once each, again not in array order: index 0 holds 10010 and index 9 holds
     * 10002. Each label comes from ResourceUtil.getStr, called only once per entry during class
     * initialization. So ResourceUtil must already be able to resolve strings when DefEmoticons is
     * first touched, and the labels are not fetched again afterward. If any of those calls throws,
     * class initialization fails, and none of the four arrays becomes usable.
     */
    public static final EmoticonEntity[] sReportArray = {
            new EmoticonEntity(R.drawable.doing_icon_1, ResourceUtil.getStr(R.string.str_report_1), 10010),
            new EmoticonEntity(R.drawable.doing_icon_2, ResourceUtil.getStr(R.string.str_report_2), 10017),
            new EmoticonEntity(R.drawable.doing_icon_3, ResourceUtil.getStr(R.string.str_report_3), 10004),
            new EmoticonEntity(R.drawable.doing_icon_4, ResourceUtil.getStr(R.string.str_report_4), 10003),
            new EmoticonEntity(R.drawable.doing_icon_5, ResourceUtil.getStr(R.string.str_report_5), 10011),
            new EmoticonEntity(R.drawable.doing_icon_6, ResourceUtil.getStr(R.string.str_report_6), 10012),
            new EmoticonEntity(R.drawable.doing_icon_7, ResourceUtil.getStr(R.string.str_report_7), 10007),
            new EmoticonEntity(R.drawable.doing_icon_8, ResourceUtil.getStr(R.string.str_report_8), 10009),
            new EmoticonEntity(R.drawable.doing_icon_9, ResourceUtil.getStr(R.string.str_report_9), 10008),
            new EmoticonEntity(R.drawable.doing_icon_10, ResourceUtil.getStr(R.string.str_report_10), 10002),
            new EmoticonEntity(R.drawable.doing_icon_11, ResourceUtil.getStr(R.string.str_report_11), 10006),
            new EmoticonEntity(R.drawable.doing_icon_12, ResourceUtil.getStr(R.string.str_report_12), 10015),
            new EmoticonEntity(R.drawable.doing_icon_13, ResourceUtil.getStr(R.string.str_report_13), 10013),
            new EmoticonEntity(R.drawable.doing_icon_14, ResourceUtil.getStr(R.string.str_report_14), 10005),
            new EmoticonEntity(R.drawable.doing_icon_15, ResourceUtil.getStr(R.string.str_report_15), 10014),
            new EmoticonEntity(R.drawable.doing_icon_16, ResourceUtil.getStr(R.string.str_report_16), 10016),
            new EmoticonEntity(R.drawable.doing_icon_17, ResourceUtil.getStr(R.string.str_report_17), 10018),
            new EmoticonEntity(R.drawable.doing_icon_18, ResourceUtil.getStr(R.string.str_report_18), 10019),
            new EmoticonEntity(R.drawable.doing_icon_19, ResourceUtil.getStr(R.string.str_report_19), 10020),
            new EmoticonEntity(R.drawable.doing_icon_20, ResourceUtil.getStr(R.string.str_report_20), 10021),
            new EmoticonEntity(R.drawable.doing_icon_21, ResourceUtil.getStr(R.string.str_report_21), 10022),
            new EmoticonEntity(R.drawable.doing_icon_22, ResourceUtil.getStr(R.string.str_report_22), 10023),
            new EmoticonEntity(R.drawable.doing_icon_23, ResourceUtil.getStr(R.string.str_report_23), 10024),
            new EmoticonEntity(R.drawable.doing_icon_24, ResourceUtil.getStr(R.string.str_report_24), 10025),
    };

}
