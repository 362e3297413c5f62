/*
 * Supplies the love-category emoji as sixteen code point and drawable pairs in one static array
 * that EmojiManager.load adds to its trie in index order; every instance shares the array.
 */
package com.talvotro.welove.emojicon.emoji.bundle;

import com.talvotro.welove.R;
import com.talvotro.welove.emojicon.emoji.Emoji;
import com.talvotro.welove.emojicon.emoji.EmojiProvider;

/**
 * Emoji provider for the love category: kiss mark, love letter, ring and the heart emoji from
 * 0x1F493 to 0x1F49F, each a single code point.
 */
public final class LargeEmojiProvider implements EmojiProvider {

    /**
     * Indexes 0 to 2 hold 0x1F48B to 0x1F48D, then 0x1F48E to 0x1F492 are skipped, so index 3
     * holds 0x1F493 and index 15 holds 0x1F49F.
     */
    private static final Emoji[] emojis = {
            /* 0x1F48B */     new Emoji(0x1F48B, R.drawable.emoji_ios_1f48b),
            /* 0x1F48C */     new Emoji(0x1F48C, R.drawable.emoji_ios_1f48c),
            /* 0x1F48D */     new Emoji(0x1F48D, R.drawable.emoji_ios_1f48d),
            /* 0x1F493 */     new Emoji(0x1F493, R.drawable.emoji_ios_1f493),
            /* 0x1F494 */     new Emoji(0x1F494, R.drawable.emoji_ios_1f494),
            /* 0x1F495 */     new Emoji(0x1F495, R.drawable.emoji_ios_1f495),
            /* 0x1F496 */     new Emoji(0x1F496, R.drawable.emoji_ios_1f496),
            /* 0x1F497 */     new Emoji(0x1F497, R.drawable.emoji_ios_1f497),
            /* 0x1F498 */     new Emoji(0x1F498, R.drawable.emoji_ios_1f498),
            /* 0x1F499 */     new Emoji(0x1F499, R.drawable.emoji_ios_1f499),
            /* 0x1F49A */     new Emoji(0x1F49A, R.drawable.emoji_ios_1f49a),
            /* 0x1F49B */     new Emoji(0x1F49B, R.drawable.emoji_ios_1f49b),
            /* 0x1F49C */     new Emoji(0x1F49C, R.drawable.emoji_ios_1f49c),
            /* 0x1F49D */     new Emoji(0x1F49D, R.drawable.emoji_ios_1f49d),
            /* 0x1F49E */     new Emoji(0x1F49E, R.drawable.emoji_ios_1f49e),
            /* 0x1F49F */     new Emoji(0x1F49F, R.drawable.emoji_ios_1f49f)
    };

    @Override
    public Emoji[] getEmojis() {
        // The shared array is returned itself, not copied, so writes into it reach every reader.
        return emojis;
    }
}
