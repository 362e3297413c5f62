/*
 * Holds a fixed, ordered table of 59 Emoji entries and exposes it through EmojiProvider. Each
 * entry is built from one code point and a drawable resource. The array is created once, at class
 * initialization. getEmojis returns that same object on every call, so all callers share one list
 * and one order. No lookup, filtering or sorting happens here.
 */
package com.talvotro.welove.emojicon.emoji.bundle;

import com.talvotro.welove.R;
import com.talvotro.welove.emojicon.emoji.Emoji;
import com.talvotro.welove.emojicon.emoji.EmojiProvider;

/**
 * The class has no instance fields, so separate instances behave identically and always return the
 * same static array.
 */
public final class NatureCategory implements EmojiProvider {

    /**
     * Every entry uses the single-int constructor of Emoji. Its drawable name is emoji_ios_ plus
     * the code point in lowercase hex, so 0x2618 pairs with emoji_ios_2618 and 0x1F98A with
     * emoji_ios_1f98a. Keep the pair consistent when adding entries, since nothing checks it. Six
     * values (0x2618, 0x26C5, 0x26C8, 0x2603, 0x26C4, 0x2614) are below 0x10000 and are one char
     * in Java text. The other 53 each need a surrogate pair. The order is not by code point
     * (0x1F98A precedes 0x1F981), and callers see exactly this order.
     */
    private static final Emoji[] emojis = {
            /* 0x1F98A */     new Emoji(0x1F98A, R.drawable.emoji_ios_1f98a),
            /* 0x1F981 */     new Emoji(0x1F981, R.drawable.emoji_ios_1f981),
            /* 0x1F648 */     new Emoji(0x1F648, R.drawable.emoji_ios_1f648),
            /* 0x1F649 */     new Emoji(0x1F649, R.drawable.emoji_ios_1f649),
            /* 0x1F64A */     new Emoji(0x1F64A, R.drawable.emoji_ios_1f64a),
            /* 0x1F986 */     new Emoji(0x1F986, R.drawable.emoji_ios_1f986),
            /* 0x1F985 */     new Emoji(0x1F985, R.drawable.emoji_ios_1f985),
            /* 0x1F989 */     new Emoji(0x1F989, R.drawable.emoji_ios_1f989),
            /* 0x1F987 */     new Emoji(0x1F987, R.drawable.emoji_ios_1f987),
            /* 0x1F984 */     new Emoji(0x1F984, R.drawable.emoji_ios_1f984),
            /* 0x1F98B */     new Emoji(0x1F98B, R.drawable.emoji_ios_1f98b),
            /* 0x1F577 */     new Emoji(0x1F577, R.drawable.emoji_ios_1f577),
            /* 0x1F578 */     new Emoji(0x1F578, R.drawable.emoji_ios_1f578),
            /* 0x1F98E */     new Emoji(0x1F98E, R.drawable.emoji_ios_1f98e),
            /* 0x1F982 */     new Emoji(0x1F982, R.drawable.emoji_ios_1f982),
            /* 0x1F980 */     new Emoji(0x1F980, R.drawable.emoji_ios_1f980),
            /* 0x1F991 */     new Emoji(0x1F991, R.drawable.emoji_ios_1f991),
            /* 0x1F990 */     new Emoji(0x1F990, R.drawable.emoji_ios_1f990),
            /* 0x1F988 */     new Emoji(0x1F988, R.drawable.emoji_ios_1f988),
            /* 0x1F98C */     new Emoji(0x1F98C, R.drawable.emoji_ios_1f98c),
            /* 0x1F98F */     new Emoji(0x1F98F, R.drawable.emoji_ios_1f98f),
            /* 0x1F98D */     new Emoji(0x1F98D, R.drawable.emoji_ios_1f98d),
            /* 0x1F983 */     new Emoji(0x1F983, R.drawable.emoji_ios_1f983),
            /* 0x1F335 */     new Emoji(0x1F335, R.drawable.emoji_ios_1f335),
            /* 0x1F384 */     new Emoji(0x1F384, R.drawable.emoji_ios_1f384),
            /* 0x1F332 */     new Emoji(0x1F332, R.drawable.emoji_ios_1f332),
            /* 0x1F333 */     new Emoji(0x1F333, R.drawable.emoji_ios_1f333),
            /* 0x1F334 */     new Emoji(0x1F334, R.drawable.emoji_ios_1f334),
            /* 0x1F331 */     new Emoji(0x1F331, R.drawable.emoji_ios_1f331),
            /* 0x1F33F */     new Emoji(0x1F33F, R.drawable.emoji_ios_1f33f),
            /* 0x2618 */      new Emoji(0x2618, R.drawable.emoji_ios_2618),
            /* 0x1F340 */     new Emoji(0x1F340, R.drawable.emoji_ios_1f340),
            /* 0x1F343 */     new Emoji(0x1F343, R.drawable.emoji_ios_1f343),
            /* 0x1F342 */     new Emoji(0x1F342, R.drawable.emoji_ios_1f342),
            /* 0x1F341 */     new Emoji(0x1F341, R.drawable.emoji_ios_1f341),
            /* 0x1F344 */     new Emoji(0x1F344, R.drawable.emoji_ios_1f344),
            /* 0x1F33E */     new Emoji(0x1F33E, R.drawable.emoji_ios_1f33e),
            /* 0x1F490 */     new Emoji(0x1F490, R.drawable.emoji_ios_1f490),
            /* 0x1F337 */     new Emoji(0x1F337, R.drawable.emoji_ios_1f337),
            /* 0x1F339 */     new Emoji(0x1F339, R.drawable.emoji_ios_1f339),
            /* 0x1F940 */     new Emoji(0x1F940, R.drawable.emoji_ios_1f940),
            /* 0x1F33B */     new Emoji(0x1F33B, R.drawable.emoji_ios_1f33b),
            /* 0x1F33C */     new Emoji(0x1F33C, R.drawable.emoji_ios_1f33c),
            /* 0x1F338 */     new Emoji(0x1F338, R.drawable.emoji_ios_1f338),
            /* 0x1F33A */     new Emoji(0x1F33A, R.drawable.emoji_ios_1f33a),
            /* 0x1F319 */     new Emoji(0x1F319, R.drawable.emoji_ios_1f319),
            /* 0x1F525 */     new Emoji(0x1F525, R.drawable.emoji_ios_1f525),
            /* 0x1F4A5 */     new Emoji(0x1F4A5, R.drawable.emoji_ios_1f4a5),
            /* 0x1F324 */     new Emoji(0x1F324, R.drawable.emoji_ios_1f324),
            /* 0x26C5 */      new Emoji(0x26C5, R.drawable.emoji_ios_26c5),
            /* 0x1F325 */     new Emoji(0x1F325, R.drawable.emoji_ios_1f325),
            /* 0x1F308 */     new Emoji(0x1F308, R.drawable.emoji_ios_1f308),
            /* 0x26C8 */      new Emoji(0x26C8, R.drawable.emoji_ios_26c8),
            /* 0x2603 */      new Emoji(0x2603, R.drawable.emoji_ios_2603),
            /* 0x26C4 */      new Emoji(0x26C4, R.drawable.emoji_ios_26c4),
            /* 0x1F4A8 */     new Emoji(0x1F4A8, R.drawable.emoji_ios_1f4a8),
            /* 0x1F4A7 */     new Emoji(0x1F4A7, R.drawable.emoji_ios_1f4a7),
            /* 0x1F4A6 */     new Emoji(0x1F4A6, R.drawable.emoji_ios_1f4a6),
            /* 0x2614 */      new Emoji(0x2614, R.drawable.emoji_ios_2614)
    };

	/**
	 * This override is the only method and the whole of the class's EmojiProvider behavior.
	 */
	@Override
	public Emoji[] getEmojis() {
		// Returns the shared static array, not a copy. Any write a caller makes into it is seen by
		// every later caller of any NatureCategory instance.
		return emojis;
	}
}
