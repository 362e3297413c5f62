/*
 * Holds a fixed, ordered table of 85 Emoji entries and hands the whole table to EmojiProvider
 * callers. Each entry is built from one code point and a drawable resource. The array is created
 * once, when the class is initialized. Every call to getEmojis returns that same array object, so
 * all callers share one list and one order. Nothing here filters, sorts or validates the entries.
 */
package com.talvotro.welove.emojicon.emoji.bundle;

import com.talvotro.welove.R;
import com.talvotro.welove.emojicon.emoji.Emoji;
import com.talvotro.welove.emojicon.emoji.EmojiProvider;

/**
 * The class has no instance fields, so any two instances return the same static data and creating
 * one holds no extra state.
 */
public final class FoodCategory implements EmojiProvider {

    /**
     * Each entry uses the single-int constructor of Emoji. Its drawable name is emoji_ios_
     * followed by the code point in lowercase hex, so 0x1F34F pairs with emoji_ios_1f34f. When
     * adding an entry, keep the value, the resource name and the leading block comment in step by
     * hand, because nothing here checks that they match. The entries are not sorted by code point
     * (0x1F34F comes before 0x1F34E), so position in this array is the only order callers get. One
     * value, 0x2615, is below 0x10000 and is a single char in Java text. Every other value is
     * above 0xFFFF and takes a surrogate pair.
     */
    private static final Emoji[] emojis = {
			/* 0x1F34F */     new Emoji(0x1F34F, R.drawable.emoji_ios_1f34f),
			/* 0x1F34E */     new Emoji(0x1F34E, R.drawable.emoji_ios_1f34e),
			/* 0x1F350 */     new Emoji(0x1F350, R.drawable.emoji_ios_1f350),
			/* 0x1F34A */     new Emoji(0x1F34A, R.drawable.emoji_ios_1f34a),
			/* 0x1F34B */     new Emoji(0x1F34B, R.drawable.emoji_ios_1f34b),
			/* 0x1F34C */     new Emoji(0x1F34C, R.drawable.emoji_ios_1f34c),
			/* 0x1F349 */     new Emoji(0x1F349, R.drawable.emoji_ios_1f349),
			/* 0x1F347 */     new Emoji(0x1F347, R.drawable.emoji_ios_1f347),
			/* 0x1F353 */     new Emoji(0x1F353, R.drawable.emoji_ios_1f353),
			/* 0x1F348 */     new Emoji(0x1F348, R.drawable.emoji_ios_1f348),
			/* 0x1F352 */     new Emoji(0x1F352, R.drawable.emoji_ios_1f352),
			/* 0x1F351 */     new Emoji(0x1F351, R.drawable.emoji_ios_1f351),
			/* 0x1F34D */     new Emoji(0x1F34D, R.drawable.emoji_ios_1f34d),
			/* 0x1F95D */     new Emoji(0x1F95D, R.drawable.emoji_ios_1f95d),
			/* 0x1F951 */     new Emoji(0x1F951, R.drawable.emoji_ios_1f951),
			/* 0x1F345 */     new Emoji(0x1F345, R.drawable.emoji_ios_1f345),
			/* 0x1F346 */     new Emoji(0x1F346, R.drawable.emoji_ios_1f346),
			/* 0x1F952 */     new Emoji(0x1F952, R.drawable.emoji_ios_1f952),
			/* 0x1F955 */     new Emoji(0x1F955, R.drawable.emoji_ios_1f955),
			/* 0x1F33D */     new Emoji(0x1F33D, R.drawable.emoji_ios_1f33d),
			/* 0x1F336 */     new Emoji(0x1F336, R.drawable.emoji_ios_1f336),
			/* 0x1F954 */     new Emoji(0x1F954, R.drawable.emoji_ios_1f954),
			/* 0x1F360 */     new Emoji(0x1F360, R.drawable.emoji_ios_1f360),
			/* 0x1F330 */     new Emoji(0x1F330, R.drawable.emoji_ios_1f330),
			/* 0x1F95C */     new Emoji(0x1F95C, R.drawable.emoji_ios_1f95c),
			/* 0x1F36F */     new Emoji(0x1F36F, R.drawable.emoji_ios_1f36f),
			/* 0x1F950 */     new Emoji(0x1F950, R.drawable.emoji_ios_1f950),
			/* 0x1F35E */     new Emoji(0x1F35E, R.drawable.emoji_ios_1f35e),
			/* 0x1F956 */     new Emoji(0x1F956, R.drawable.emoji_ios_1f956),
			/* 0x1F95A */     new Emoji(0x1F95A, R.drawable.emoji_ios_1f95a),
			/* 0x1F373 */     new Emoji(0x1F373, R.drawable.emoji_ios_1f373),
			/* 0x1F953 */     new Emoji(0x1F953, R.drawable.emoji_ios_1f953),
			/* 0x1F95E */     new Emoji(0x1F95E, R.drawable.emoji_ios_1f95e),
			/* 0x1F364 */     new Emoji(0x1F364, R.drawable.emoji_ios_1f364),
			/* 0x1F357 */     new Emoji(0x1F357, R.drawable.emoji_ios_1f357),
			/* 0x1F356 */     new Emoji(0x1F356, R.drawable.emoji_ios_1f356),
			/* 0x1F355 */     new Emoji(0x1F355, R.drawable.emoji_ios_1f355),
			/* 0x1F32D */     new Emoji(0x1F32D, R.drawable.emoji_ios_1f32d),
			/* 0x1F354 */     new Emoji(0x1F354, R.drawable.emoji_ios_1f354),
			/* 0x1F35F */     new Emoji(0x1F35F, R.drawable.emoji_ios_1f35f),
			/* 0x1F959 */     new Emoji(0x1F959, R.drawable.emoji_ios_1f959),
			/* 0x1F32E */     new Emoji(0x1F32E, R.drawable.emoji_ios_1f32e),
			/* 0x1F32F */     new Emoji(0x1F32F, R.drawable.emoji_ios_1f32f),
			/* 0x1F957 */     new Emoji(0x1F957, R.drawable.emoji_ios_1f957),
			/* 0x1F958 */     new Emoji(0x1F958, R.drawable.emoji_ios_1f958),
			/* 0x1F35D */     new Emoji(0x1F35D, R.drawable.emoji_ios_1f35d),
			/* 0x1F35C */     new Emoji(0x1F35C, R.drawable.emoji_ios_1f35c),
			/* 0x1F372 */     new Emoji(0x1F372, R.drawable.emoji_ios_1f372),
			/* 0x1F365 */     new Emoji(0x1F365, R.drawable.emoji_ios_1f365),
			/* 0x1F363 */     new Emoji(0x1F363, R.drawable.emoji_ios_1f363),
			/* 0x1F371 */     new Emoji(0x1F371, R.drawable.emoji_ios_1f371),
			/* 0x1F35B */     new Emoji(0x1F35B, R.drawable.emoji_ios_1f35b),
			/* 0x1F359 */     new Emoji(0x1F359, R.drawable.emoji_ios_1f359),
			/* 0x1F35A */     new Emoji(0x1F35A, R.drawable.emoji_ios_1f35a),
			/* 0x1F358 */     new Emoji(0x1F358, R.drawable.emoji_ios_1f358),
			/* 0x1F362 */     new Emoji(0x1F362, R.drawable.emoji_ios_1f362),
			/* 0x1F361 */     new Emoji(0x1F361, R.drawable.emoji_ios_1f361),
			/* 0x1F367 */     new Emoji(0x1F367, R.drawable.emoji_ios_1f367),
			/* 0x1F368 */     new Emoji(0x1F368, R.drawable.emoji_ios_1f368),
			/* 0x1F366 */     new Emoji(0x1F366, R.drawable.emoji_ios_1f366),
			/* 0x1F370 */     new Emoji(0x1F370, R.drawable.emoji_ios_1f370),
			/* 0x1F382 */     new Emoji(0x1F382, R.drawable.emoji_ios_1f382),
			/* 0x1F36E */     new Emoji(0x1F36E, R.drawable.emoji_ios_1f36e),
			/* 0x1F36D */     new Emoji(0x1F36D, R.drawable.emoji_ios_1f36d),
			/* 0x1F36C */     new Emoji(0x1F36C, R.drawable.emoji_ios_1f36c),
			/* 0x1F36B */     new Emoji(0x1F36B, R.drawable.emoji_ios_1f36b),
			/* 0x1F37F */     new Emoji(0x1F37F, R.drawable.emoji_ios_1f37f),
			/* 0x1F369 */     new Emoji(0x1F369, R.drawable.emoji_ios_1f369),
			/* 0x1F36A */     new Emoji(0x1F36A, R.drawable.emoji_ios_1f36a),
			/* 0x1F95B */     new Emoji(0x1F95B, R.drawable.emoji_ios_1f95b),
			/* 0x1F37C */     new Emoji(0x1F37C, R.drawable.emoji_ios_1f37c),
			/* 0x2615 */      new Emoji(0x2615, R.drawable.emoji_ios_2615),
			/* 0x1F375 */     new Emoji(0x1F375, R.drawable.emoji_ios_1f375),
			/* 0x1F376 */     new Emoji(0x1F376, R.drawable.emoji_ios_1f376),
			/* 0x1F37A */     new Emoji(0x1F37A, R.drawable.emoji_ios_1f37a),
			/* 0x1F37B */     new Emoji(0x1F37B, R.drawable.emoji_ios_1f37b),
			/* 0x1F942 */     new Emoji(0x1F942, R.drawable.emoji_ios_1f942),
			/* 0x1F377 */     new Emoji(0x1F377, R.drawable.emoji_ios_1f377),
			/* 0x1F943 */     new Emoji(0x1F943, R.drawable.emoji_ios_1f943),
			/* 0x1F378 */     new Emoji(0x1F378, R.drawable.emoji_ios_1f378),
			/* 0x1F379 */     new Emoji(0x1F379, R.drawable.emoji_ios_1f379),
			/* 0x1F37E */     new Emoji(0x1F37E, R.drawable.emoji_ios_1f37e),
			/* 0x1F944 */     new Emoji(0x1F944, R.drawable.emoji_ios_1f944),
			/* 0x1F374 */     new Emoji(0x1F374, R.drawable.emoji_ios_1f374),
			/* 0x1F37D */     new Emoji(0x1F37D, R.drawable.emoji_ios_1f37d)
	};

	/**
	 * This override is the class's only method and its only link to the EmojiProvider contract.
	 */
	@Override
	public Emoji[] getEmojis() {
		// Returns the static array itself rather than a copy. A caller that writes into it, for
		// example by assigning a different Emoji to index 0, changes what every later caller of
		// any FoodCategory instance receives, for the life of the class.
		return emojis;
	}
}
