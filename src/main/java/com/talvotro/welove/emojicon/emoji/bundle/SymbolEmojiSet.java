/*
 * Supplies a fixed table of 48 entries through the EmojiProvider interface, pairing each int value
 * or int sequence with a drawable resource ID from the generated R class. The array is built once
 * at class initialization and returned uncopied by getEmojis, so every instance shares it. It
 * mixes both Emoji constructor forms: 37 entries pass one int and 11 pass a three-value array.
 */
package com.talvotro.welove.emojicon.emoji.bundle;

import com.talvotro.welove.R;
import com.talvotro.welove.emojicon.emoji.Emoji;
import com.talvotro.welove.emojicon.emoji.EmojiProvider;

/**
 * Final and without declared constructors, so instances are interchangeable and differ in nothing
 * but identity.
 */
public final class SymbolEmojiSet implements EmojiProvider {

    /**
     * Thirty-one single-value entries come first, then the eleven three-value sequences, then six
     * more single values. Every sequence ends with 0xfe0f and 0x20e3 and differs only in its first
     * value, which runs 0x0030 through 0x0039 and then 0x002a. Its drawable name joins all three
     * values as four-digit lowercase hex separated by underscores, so {0x0031, 0xfe0f, 0x20e3}
     * pairs with a name ending in 0031_fe0f_20e3.
     */
    private static final Emoji[] emojis = {
            new Emoji(0x2764, R.drawable.emoji_ios_2764),
            new Emoji(0x1f49b, R.drawable.emoji_ios_1f49b),
            new Emoji(0x1f49a, R.drawable.emoji_ios_1f49a),
            new Emoji(0x1f499, R.drawable.emoji_ios_1f499),
            new Emoji(0x1f49c, R.drawable.emoji_ios_1f49c),
            new Emoji(0x1f494, R.drawable.emoji_ios_1f494),
            new Emoji(0x2763, R.drawable.emoji_ios_2763),
            new Emoji(0x1f495, R.drawable.emoji_ios_1f495),
            new Emoji(0x1f49e, R.drawable.emoji_ios_1f49e),
            new Emoji(0x1f493, R.drawable.emoji_ios_1f493),
            new Emoji(0x1f497, R.drawable.emoji_ios_1f497),
            new Emoji(0x1f496, R.drawable.emoji_ios_1f496),
            new Emoji(0x1f498, R.drawable.emoji_ios_1f498),
            new Emoji(0x1f49d, R.drawable.emoji_ios_1f49d),
            new Emoji(0x1f49f, R.drawable.emoji_ios_1f49f),
            new Emoji(0x26ce, R.drawable.emoji_ios_26ce),
            new Emoji(0x26d4, R.drawable.emoji_ios_26d4),
            new Emoji(0x1f4af, R.drawable.emoji_ios_1f4af),
            new Emoji(0x1f4a2, R.drawable.emoji_ios_1f4a2),
            new Emoji(0x2668, R.drawable.emoji_ios_2668),
            new Emoji(0x203c, R.drawable.emoji_ios_203c),
            new Emoji(0x274e, R.drawable.emoji_ios_274e),
            new Emoji(0x1f310, R.drawable.emoji_ios_1f310),
            new Emoji(0x1f300, R.drawable.emoji_ios_1f300),
            new Emoji(0x1f4a4, R.drawable.emoji_ios_1f4a4),
            new Emoji(0x1f6be, R.drawable.emoji_ios_1f6be),
            new Emoji(0x1f6b9, R.drawable.emoji_ios_1f6b9),
            new Emoji(0x1f6ba, R.drawable.emoji_ios_1f6ba),
            new Emoji(0x1f6bc, R.drawable.emoji_ios_1f6bc),
            new Emoji(0x1f6bb, R.drawable.emoji_ios_1f6bb),
            new Emoji(0x1f4f6, R.drawable.emoji_ios_1f4f6),
            new Emoji(new int[]{0x0030, 0xfe0f, 0x20e3}, R.drawable.emoji_ios_0030_fe0f_20e3),
            new Emoji(new int[]{0x0031, 0xfe0f, 0x20e3}, R.drawable.emoji_ios_0031_fe0f_20e3),
            new Emoji(new int[]{0x0032, 0xfe0f, 0x20e3}, R.drawable.emoji_ios_0032_fe0f_20e3),
            new Emoji(new int[]{0x0033, 0xfe0f, 0x20e3}, R.drawable.emoji_ios_0033_fe0f_20e3),
            new Emoji(new int[]{0x0034, 0xfe0f, 0x20e3}, R.drawable.emoji_ios_0034_fe0f_20e3),
            new Emoji(new int[]{0x0035, 0xfe0f, 0x20e3}, R.drawable.emoji_ios_0035_fe0f_20e3),
            new Emoji(new int[]{0x0036, 0xfe0f, 0x20e3}, R.drawable.emoji_ios_0036_fe0f_20e3),
            new Emoji(new int[]{0x0037, 0xfe0f, 0x20e3}, R.drawable.emoji_ios_0037_fe0f_20e3),
            new Emoji(new int[]{0x0038, 0xfe0f, 0x20e3}, R.drawable.emoji_ios_0038_fe0f_20e3),
            new Emoji(new int[]{0x0039, 0xfe0f, 0x20e3}, R.drawable.emoji_ios_0039_fe0f_20e3),
            new Emoji(new int[]{0x002a, 0xfe0f, 0x20e3}, R.drawable.emoji_ios_002a_fe0f_20e3),
            new Emoji(0x2b1b, R.drawable.emoji_ios_2b1b),
            new Emoji(0x2b1c, R.drawable.emoji_ios_2b1c),
            new Emoji(0x2660, R.drawable.emoji_ios_2660),
            new Emoji(0x2663, R.drawable.emoji_ios_2663),
            new Emoji(0x2665, R.drawable.emoji_ios_2665),
            new Emoji(0x2666, R.drawable.emoji_ios_2666)
    };

    @Override
    public Emoji[] getEmojis() {
        // Returns the shared static array directly; any change a caller makes to an element is
        // seen by every later caller.
        return emojis;
    }
}
