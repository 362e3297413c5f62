/*
 * Builds a random album title from an address, using photoCount only to choose the template.
 */
package com.talvotro.welove.album.recommend;

import java.util.Random;

/**
 * 标题生成器
 */
public class TitleGenerator {
    public static final String[] suffixes = new String[]{"的美好", "的回忆", "日记", "的精彩", "瞬间"};
    public static final String[] nouns = new String[]{"之行", "印象", "之旅"};
    public static final String[] prefixes = new String[]{"难忘", "不一样的", "美在"};
    public static final String[] verbs = new String[]{"玩转", "行走在"};
    public static final String[] phrases = new String[]{"愉快的周末时光", "欢乐假日"};
    public static final String[] greetings = new String[]{"你好", "邂逅"};
    public static final String[] records = new String[]{"记录当下", "记录瞬间美好"};

    public static String buildTitle(String address, int photoCount) {
        // Counts 0 to 5 each select one word list: 0 puts a random word after the address, and 1
        // to 5 put one before it. A count of 6, any larger count and any negative count return a
        // record phrase with no address. A new Random is made on each call, so the same inputs can
        // give different titles, and a null address is joined as the text "null".
        switch (photoCount) {
            case 0:
                return address + suffixes[new Random().nextInt(suffixes.length)];
            case 1:
                return nouns[new Random().nextInt(nouns.length)] + address;
            case 2:
                return prefixes[new Random().nextInt(prefixes.length)] + address;
            case 3:
                return verbs[new Random().nextInt(verbs.length)] + address;
            case 4:
                return phrases[new Random().nextInt(phrases.length)] + address;
            case 5:
                return greetings[new Random().nextInt(greetings.length)] + address;
            case 6:
                return records[new Random().nextInt(records.length)];
            default:
                return records[new Random().nextInt(records.length)];
        }
    }
}
