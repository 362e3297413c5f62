/*
 * Supplies the people-category emoji as a fixed table of code point and drawable pairs that
 * EmojiManager.load walks in array order to fill its trie. getEmojis hands out the one static
 * array shared by every instance, so the table is built once when the class initializes and never
 * changes through this class.
 */
package com.talvotro.welove.emojicon.emoji.bundle;

import com.talvotro.welove.R;
import com.talvotro.welove.emojicon.emoji.Emoji;
import com.talvotro.welove.emojicon.emoji.EmojiProvider;

/**
 * Emoji provider for the people category: hands and gestures, persons and couples, each a single
 * code point.
 */
public final class DefaultEmojiTable implements EmojiProvider {

    /**
     * Entries are sorted by code point but not contiguous: index 10 holds 0x1F450 and index 11
     * jumps to 0x1F466, so an index cannot be computed from a code point. Each drawable name ends
     * in the same hex digits as its code point.
     */
    private static final Emoji[] emojis = {
            /* 0x1F446 */     new Emoji(0x1F446, R.drawable.emoji_ios_1f446),
            /* 0x1F447 */     new Emoji(0x1F447, R.drawable.emoji_ios_1f447),
            /* 0x1F448 */     new Emoji(0x1F448, R.drawable.emoji_ios_1f448),
            /* 0x1F449 */     new Emoji(0x1F449, R.drawable.emoji_ios_1f449),
            /* 0x1F44A */     new Emoji(0x1F44A, R.drawable.emoji_ios_1f44a),
            /* 0x1F44B */     new Emoji(0x1F44B, R.drawable.emoji_ios_1f44b),
            /* 0x1F44C */     new Emoji(0x1F44C, R.drawable.emoji_ios_1f44c),
            /* 0x1F44D */     new Emoji(0x1F44D, R.drawable.emoji_ios_1f44d),
            /* 0x1F44E */     new Emoji(0x1F44E, R.drawable.emoji_ios_1f44e),
            /* 0x1F44F */     new Emoji(0x1F44F, R.drawable.emoji_ios_1f44f),
            /* 0x1F450 */     new Emoji(0x1F450, R.drawable.emoji_ios_1f450),
            /* 0x1F466 */     new Emoji(0x1F466, R.drawable.emoji_ios_1f466),
            /* 0x1F467 */     new Emoji(0x1F467, R.drawable.emoji_ios_1f467),
            /* 0x1F468 */     new Emoji(0x1F468, R.drawable.emoji_ios_1f468),
            /* 0x1F469 */     new Emoji(0x1F469, R.drawable.emoji_ios_1f469),
            /* 0x1F46B */     new Emoji(0x1F46B, R.drawable.emoji_ios_1f46b),
            /* 0x1F48F */     new Emoji(0x1F48F, R.drawable.emoji_ios_1f48f),
            /* 0x1F491 */     new Emoji(0x1F491, R.drawable.emoji_ios_1f491),
            /* 0x1F645 */     new Emoji(0x1F645, R.drawable.emoji_ios_1f645),
            /* 0x1F646 */     new Emoji(0x1F646, R.drawable.emoji_ios_1f646),
            /* 0x1F647 */     new Emoji(0x1F647, R.drawable.emoji_ios_1f647),
            /* 0x1F64B */     new Emoji(0x1F64B, R.drawable.emoji_ios_1f64b),
            /* 0x1F64C */     new Emoji(0x1F64C, R.drawable.emoji_ios_1f64c),
            /* 0x1F64D */     new Emoji(0x1F64D, R.drawable.emoji_ios_1f64d),
            /* 0x1F64E */     new Emoji(0x1F64E, R.drawable.emoji_ios_1f64e),
            /* 0x1F64F */     new Emoji(0x1F64F, R.drawable.emoji_ios_1f64f)
    };

    @Override
    public Emoji[] getEmojis() {
        // The array itself is returned, not a copy, so a caller that writes into it changes the
        // table for every later reader.
        return emojis;
    }
}
