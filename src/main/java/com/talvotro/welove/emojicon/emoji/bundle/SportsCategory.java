/*
 * Holds a fixed, ordered table of 28 Emoji entries for EmojiProvider callers. Eighteen entries are
 * single code points and ten are four-code-point sequences. The array is built once at class
 * initialization, and getEmojis returns that same object on every call.
 */
package com.talvotro.welove.emojicon.emoji.bundle;

import com.talvotro.welove.R;
import com.talvotro.welove.emojicon.emoji.Emoji;
import com.talvotro.welove.emojicon.emoji.EmojiProvider;

public final class SportsCategory implements EmojiProvider {

    /**
     * Sequence entries use the int[] constructor. Each one has 0x200D second and 0xFE0F fourth,
     * and they differ only in the first and third values. Their drawable names join each value in
     * lowercase hex with underscores, so {0x1F93C, 0x200D, 0x2640, 0xFE0F} pairs with
     * emoji_ios_1f93c_200d_2640_fe0f. When adding an entry, the array, the resource name and the
     * leading block comment must be kept in step by hand. Single-value entries follow the same
     * rule with one hex part.
     */
    private static final Emoji[] emojis = {
            /* 0x26BD */      new Emoji(0x26BD, R.drawable.emoji_ios_26bd),
			/* 0x1F3C0 */     new Emoji(0x1F3C0, R.drawable.emoji_ios_1f3c0),
			/* 0x26BE */      new Emoji(0x26BE, R.drawable.emoji_ios_26be),
			/* 0x1F3B1 */     new Emoji(0x1F3B1, R.drawable.emoji_ios_1f3b1),
			/* 0x1F945 */     new Emoji(0x1F945, R.drawable.emoji_ios_1f945),
			/* 0x26F3 */      new Emoji(0x26F3, R.drawable.emoji_ios_26f3),
			/* 0x1F94A */     new Emoji(0x1F94A, R.drawable.emoji_ios_1f94a),
			/* 0x1F94B */     new Emoji(0x1F94B, R.drawable.emoji_ios_1f94b),
			/* 0x26F8 */      new Emoji(0x26F8, R.drawable.emoji_ios_26f8),
			/* 0x26F7 */      new Emoji(0x26F7, R.drawable.emoji_ios_26f7),
			/* 0x1F93A */     new Emoji(0x1F93A, R.drawable.emoji_ios_1f93a),
			/* 0x1F93C 200D 2640 FE0F */  new Emoji(new int[] {0x1F93C, 0x200D, 0x2640, 0xFE0F}, R.drawable.emoji_ios_1f93c_200d_2640_fe0f),
			/* 0x1F93C 200D 2642 FE0F */  new Emoji(new int[] {0x1F93C, 0x200D, 0x2642, 0xFE0F}, R.drawable.emoji_ios_1f93c_200d_2642_fe0f),
			/* 0x1F938 200D 2640 FE0F */  new Emoji(new int[] {0x1F938, 0x200D, 0x2640, 0xFE0F}, R.drawable.emoji_ios_1f938_200d_2640_fe0f),
			/* 0x1F938 200D 2642 FE0F */  new Emoji(new int[] {0x1F938, 0x200D, 0x2642, 0xFE0F}, R.drawable.emoji_ios_1f938_200d_2642_fe0f),
			/* 0x26F9 */      new Emoji(0x26F9, R.drawable.emoji_ios_26f9),
			/* 0x1F93E 200D 2640 FE0F */  new Emoji(new int[] {0x1F93E, 0x200D, 0x2640, 0xFE0F}, R.drawable.emoji_ios_1f93e_200d_2640_fe0f),
			/* 0x1F93E 200D 2642 FE0F */  new Emoji(new int[] {0x1F93E, 0x200D, 0x2642, 0xFE0F}, R.drawable.emoji_ios_1f93e_200d_2642_fe0f),
			/* 0x1F3CA 200D 2640 FE0F */  new Emoji(new int[] {0x1F3CA, 0x200D, 0x2640, 0xFE0F}, R.drawable.emoji_ios_1f3ca_200d_2640_fe0f),
			/* 0x1F3CA */     new Emoji(0x1F3CA, R.drawable.emoji_ios_1f3ca),
			/* 0x1F93D 200D 2642 FE0F */  new Emoji(new int[] {0x1F93D, 0x200D, 0x2642, 0xFE0F}, R.drawable.emoji_ios_1f93d_200d_2642_fe0f),
			/* 0x1F947 */     new Emoji(0x1F947, R.drawable.emoji_ios_1f947),
			/* 0x1F948 */     new Emoji(0x1F948, R.drawable.emoji_ios_1f948),
			/* 0x1F949 */     new Emoji(0x1F949, R.drawable.emoji_ios_1f949),
			/* 0x1F939 200D 2640 FE0F */  new Emoji(new int[] {0x1F939, 0x200D, 0x2640, 0xFE0F}, R.drawable.emoji_ios_1f939_200d_2640_fe0f),
			/* 0x1F939 200D 2642 FE0F */  new Emoji(new int[] {0x1F939, 0x200D, 0x2642, 0xFE0F}, R.drawable.emoji_ios_1f939_200d_2642_fe0f),
			/* 0x1F941 */     new Emoji(0x1F941, R.drawable.emoji_ios_1f941),
			/* 0x1F3AE */     new Emoji(0x1F3AE, R.drawable.emoji_ios_1f3ae)
	};

	@Override
	public Emoji[] getEmojis() {
		// Returns the static array itself, so a caller's write into it is seen by all later
		// callers.
		return emojis;
	}
}
