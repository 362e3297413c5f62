/*
 * Supplies a fixed table of 35 entries through the EmojiProvider interface, each built from a
 * single int value and a drawable resource ID from the generated R class. The table is created
 * once at class initialization, and getEmojis returns that same array on every call, so all
 * instances share it.
 */
package com.talvotro.welove.emojicon.emoji.bundle;

import com.talvotro.welove.R;
import com.talvotro.welove.emojicon.emoji.Emoji;
import com.talvotro.welove.emojicon.emoji.EmojiProvider;

/**
 * Declared final with no constructor of its own, so only the implicit no-argument constructor
 * exists and instances hold no fields.
 */
public final class ObjectEmojiSet implements EmojiProvider {

    /**
     * Each drawable name ends in the lowercase hex digits of the entry's int value; for example,
     * 0x2709 pairs with a name ending in 2709. An added entry therefore needs a drawable named the
     * same way. The order in this initializer is the order getEmojis returns.
     */
    private static final Emoji[] emojis = {
            new Emoji(0x231a, R.drawable.emoji_ios_231a),
            new Emoji(0x1f4f1, R.drawable.emoji_ios_1f4f1),
            new Emoji(0x2328, R.drawable.emoji_ios_2328),
            new Emoji(0x1f579, R.drawable.emoji_ios_1f579),
            new Emoji(0x1f4f7, R.drawable.emoji_ios_1f4f7),
            new Emoji(0x1f4f8, R.drawable.emoji_ios_1f4f8),
            new Emoji(0x260e, R.drawable.emoji_ios_260e),
            new Emoji(0x1f570, R.drawable.emoji_ios_1f570),
            new Emoji(0x231b, R.drawable.emoji_ios_231b),
            new Emoji(0x1f4b0, R.drawable.emoji_ios_1f4b0),
            new Emoji(0x1f48e, R.drawable.emoji_ios_1f48e),
            new Emoji(0x26cf, R.drawable.emoji_ios_26cf),
            new Emoji(0x26d3, R.drawable.emoji_ios_26d3),
            new Emoji(0x1f4a3, R.drawable.emoji_ios_1f4a3),
            new Emoji(0x1f488, R.drawable.emoji_ios_1f488),
            new Emoji(0x1f48a, R.drawable.emoji_ios_1f48a),
            new Emoji(0x1f489, R.drawable.emoji_ios_1f489),
            new Emoji(0x1f321, R.drawable.emoji_ios_1f321),
            new Emoji(0x1f6bd, R.drawable.emoji_ios_1f6bd),
            new Emoji(0x1f6bf, R.drawable.emoji_ios_1f6bf),
            new Emoji(0x1f6c1, R.drawable.emoji_ios_1f6c1),
            new Emoji(0x1f6c0, R.drawable.emoji_ios_1f6c0),
            new Emoji(0x1f6ce, R.drawable.emoji_ios_1f6ce),
            new Emoji(0x1f6cb, R.drawable.emoji_ios_1f6cb),
            new Emoji(0x1f6cc, R.drawable.emoji_ios_1f6cc),
            new Emoji(0x1f6cd, R.drawable.emoji_ios_1f6cd),
            new Emoji(0x1f381, R.drawable.emoji_ios_1f381),
            new Emoji(0x1f388, R.drawable.emoji_ios_1f388),
            new Emoji(0x1f380, R.drawable.emoji_ios_1f380),
            new Emoji(0x1f38a, R.drawable.emoji_ios_1f38a),
            new Emoji(0x1f389, R.drawable.emoji_ios_1f389),
            new Emoji(0x2709, R.drawable.emoji_ios_2709),
            new Emoji(0x1f48c, R.drawable.emoji_ios_1f48c),
            new Emoji(0x1f587, R.drawable.emoji_ios_1f587),
            new Emoji(0x270f, R.drawable.emoji_ios_270f)
    };

    @Override
    public Emoji[] getEmojis() {
        // Hands back the shared static array, not a copy; writing into it would alter the table
        // for every caller.
        return emojis;
    }
}
