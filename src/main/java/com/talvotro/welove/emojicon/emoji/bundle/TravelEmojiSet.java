/*
 * Supplies a fixed table of 42 entries through the EmojiProvider interface, each built from one
 * int value and a drawable resource ID from the generated R class. The static array is created
 * once at class initialization, and getEmojis returns it as is, so every instance and caller
 * shares the same table and the same order.
 */
package com.talvotro.welove.emojicon.emoji.bundle;

import com.talvotro.welove.R;
import com.talvotro.welove.emojicon.emoji.Emoji;
import com.talvotro.welove.emojicon.emoji.EmojiProvider;

/**
 * Declared final with no constructor of its own, so it has only the implicit no-argument
 * constructor and holds no instance fields.
 */
public final class TravelEmojiSet implements EmojiProvider {

    /**
     * Every entry uses the single-int constructor, and each drawable name ends in that int's
     * lowercase hex digits; for example, 0x26f5 pairs with a name ending in 26f5. The position in
     * this initializer is the position callers receive.
     */
    private static final Emoji[] emojis = {
            new Emoji(0x1f68c, R.drawable.emoji_ios_1f68c),
            new Emoji(0x1f68e, R.drawable.emoji_ios_1f68e),
            new Emoji(0x1f690, R.drawable.emoji_ios_1f690),
            new Emoji(0x1f69a, R.drawable.emoji_ios_1f69a),
            new Emoji(0x1f69b, R.drawable.emoji_ios_1f69b),
            new Emoji(0x1f69c, R.drawable.emoji_ios_1f69c),
            new Emoji(0x1f68d, R.drawable.emoji_ios_1f68d),
            new Emoji(0x1f69f, R.drawable.emoji_ios_1f69f),
            new Emoji(0x1f683, R.drawable.emoji_ios_1f683),
            new Emoji(0x1f68b, R.drawable.emoji_ios_1f68b),
            new Emoji(0x1f69e, R.drawable.emoji_ios_1f69e),
            new Emoji(0x1f69d, R.drawable.emoji_ios_1f69d),
            new Emoji(0x1f684, R.drawable.emoji_ios_1f684),
            new Emoji(0x1f685, R.drawable.emoji_ios_1f685),
            new Emoji(0x1f688, R.drawable.emoji_ios_1f688),
            new Emoji(0x1f682, R.drawable.emoji_ios_1f682),
            new Emoji(0x1f686, R.drawable.emoji_ios_1f686),
            new Emoji(0x1f687, R.drawable.emoji_ios_1f687),
            new Emoji(0x1f68a, R.drawable.emoji_ios_1f68a),
            new Emoji(0x1f689, R.drawable.emoji_ios_1f689),
            new Emoji(0x1f681, R.drawable.emoji_ios_1f681),
            new Emoji(0x1f680, R.drawable.emoji_ios_1f680),
            new Emoji(0x26f5, R.drawable.emoji_ios_26f5),
            new Emoji(0x26f4, R.drawable.emoji_ios_26f4),
            new Emoji(0x1f68f, R.drawable.emoji_ios_1f68f),
            new Emoji(0x26f2, R.drawable.emoji_ios_26f2),
            new Emoji(0x26f1, R.drawable.emoji_ios_26f1),
            new Emoji(0x26f0, R.drawable.emoji_ios_26f0),
            new Emoji(0x26fa, R.drawable.emoji_ios_26fa),
            new Emoji(0x1f492, R.drawable.emoji_ios_1f492),
            new Emoji(0x26ea, R.drawable.emoji_ios_26ea),
            new Emoji(0x26e9, R.drawable.emoji_ios_26e9),
            new Emoji(0x1f305, R.drawable.emoji_ios_1f305),
            new Emoji(0x1f304, R.drawable.emoji_ios_1f304),
            new Emoji(0x1f320, R.drawable.emoji_ios_1f320),
            new Emoji(0x1f387, R.drawable.emoji_ios_1f387),
            new Emoji(0x1f386, R.drawable.emoji_ios_1f386),
            new Emoji(0x1f307, R.drawable.emoji_ios_1f307),
            new Emoji(0x1f306, R.drawable.emoji_ios_1f306),
            new Emoji(0x1f303, R.drawable.emoji_ios_1f303),
            new Emoji(0x1f309, R.drawable.emoji_ios_1f309),
            new Emoji(0x1f301, R.drawable.emoji_ios_1f301)
    };

    @Override
    public Emoji[] getEmojis() {
        // Returns the static array itself rather than a copy; callers must not write into it, or
        // the change shows up for everyone.
        return emojis;
    }
}
