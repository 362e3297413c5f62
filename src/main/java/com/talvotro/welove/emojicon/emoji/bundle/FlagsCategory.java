/*
 * Supplies two fixed Emoji entries through EmojiProvider: one built from a single code point and
 * one from a two-code-point sequence.
 */
package com.talvotro.welove.emojicon.emoji.bundle;

import com.talvotro.welove.R;
import com.talvotro.welove.emojicon.emoji.Emoji;
import com.talvotro.welove.emojicon.emoji.EmojiProvider;

public final class FlagsCategory implements EmojiProvider {

    /**
     * Both entries name their drawable as emoji_ios_ plus lowercase hex, with sequence values
     * joined by underscores.
     */
    private static final Emoji[] emojis = {
            /* 0x1F3C1 */     new Emoji(0x1F3C1, R.drawable.emoji_ios_1f3c1),
            /* 0x1F1E8 1F1F3 */ new Emoji(new int[] {0x1F1E8, 0x1F1F3}, R.drawable.emoji_ios_1f1e8_1f1f3)
	};

	@Override
	public Emoji[] getEmojis() {
		return emojis;
	}
}
