/*
 * Supplies a fixed table of emoticon entries through the EmojiProvider interface. Each entry pairs
 * a short sequence of int values with a drawable resource ID from the generated R class. The table
 * is a static array built once when the class is initialized. getEmojis hands that same array to
 * every caller, so instances carry no state of their own and any two instances return identical
 * data. Every entry here uses the int-array form of the Emoji constructor, with sequences of three
 * or four values, whereas most entries in the sibling sets pass a single int.
 */
package com.talvotro.welove.emojicon.emoji.bundle;

import com.talvotro.welove.R;
import com.talvotro.welove.emojicon.emoji.Emoji;
import com.talvotro.welove.emojicon.emoji.EmojiProvider;

/**
 * Left non-final, unlike the other bundle sets, so a subclass can override getEmojis; the static
 * table itself stays private and cannot be reached from a subclass.
 */
public class EmoticonEmojiSet implements EmojiProvider {

    /**
     * Holds 59 entries, and the drawable suffix matches the array index, so emoticon_simple_n sits
     * at emojis[n]; inserting or removing an entry in the middle shifts every later index. Every
     * sequence opens with 0x5b and closes with 0x5d; the first ten carry one value in between and
     * the rest carry two, for example index 10 is {0x5b, 0x31, 0x30, 0x5d} paired with
     * emoticon_simple_10.
     */
    private static final Emoji[] emojis = new Emoji[] {
            new Emoji(new int[] {0x5b, 0x30, 0x5d}, R.drawable.emoticon_simple_0),
            new Emoji(new int[] {0x5b, 0x31, 0x5d}, R.drawable.emoticon_simple_1),
            new Emoji(new int[] {0x5b, 0x32, 0x5d}, R.drawable.emoticon_simple_2),
            new Emoji(new int[] {0x5b, 0x33, 0x5d}, R.drawable.emoticon_simple_3),
            new Emoji(new int[] {0x5b, 0x34, 0x5d}, R.drawable.emoticon_simple_4),
            new Emoji(new int[] {0x5b, 0x35, 0x5d}, R.drawable.emoticon_simple_5),
            new Emoji(new int[] {0x5b, 0x36, 0x5d}, R.drawable.emoticon_simple_6),
            new Emoji(new int[] {0x5b, 0x37, 0x5d}, R.drawable.emoticon_simple_7),
            new Emoji(new int[] {0x5b, 0x38, 0x5d}, R.drawable.emoticon_simple_8),
            new Emoji(new int[] {0x5b, 0x39, 0x5d}, R.drawable.emoticon_simple_9),
            new Emoji(new int[] {0x5b, 0x31, 0x30, 0x5d}, R.drawable.emoticon_simple_10),
            new Emoji(new int[] {0x5b, 0x31, 0x31, 0x5d}, R.drawable.emoticon_simple_11),
            new Emoji(new int[] {0x5b, 0x31, 0x32, 0x5d}, R.drawable.emoticon_simple_12),
            new Emoji(new int[] {0x5b, 0x31, 0x33, 0x5d}, R.drawable.emoticon_simple_13),
            new Emoji(new int[] {0x5b, 0x31, 0x34, 0x5d}, R.drawable.emoticon_simple_14),
            new Emoji(new int[] {0x5b, 0x31, 0x35, 0x5d}, R.drawable.emoticon_simple_15),
            new Emoji(new int[] {0x5b, 0x31, 0x36, 0x5d}, R.drawable.emoticon_simple_16),
            new Emoji(new int[] {0x5b, 0x31, 0x37, 0x5d}, R.drawable.emoticon_simple_17),
            new Emoji(new int[] {0x5b, 0x31, 0x38, 0x5d}, R.drawable.emoticon_simple_18),
            new Emoji(new int[] {0x5b, 0x31, 0x39, 0x5d}, R.drawable.emoticon_simple_19),
            new Emoji(new int[] {0x5b, 0x32, 0x30, 0x5d}, R.drawable.emoticon_simple_20),
            new Emoji(new int[] {0x5b, 0x32, 0x31, 0x5d}, R.drawable.emoticon_simple_21),
            new Emoji(new int[] {0x5b, 0x32, 0x32, 0x5d}, R.drawable.emoticon_simple_22),
            new Emoji(new int[] {0x5b, 0x32, 0x33, 0x5d}, R.drawable.emoticon_simple_23),
            new Emoji(new int[] {0x5b, 0x32, 0x34, 0x5d}, R.drawable.emoticon_simple_24),
            new Emoji(new int[] {0x5b, 0x32, 0x35, 0x5d}, R.drawable.emoticon_simple_25),
            new Emoji(new int[] {0x5b, 0x32, 0x36, 0x5d}, R.drawable.emoticon_simple_26),
            new Emoji(new int[] {0x5b, 0x32, 0x37, 0x5d}, R.drawable.emoticon_simple_27),
            new Emoji(new int[] {0x5b, 0x32, 0x38, 0x5d}, R.drawable.emoticon_simple_28),
            new Emoji(new int[] {0x5b, 0x32, 0x39, 0x5d}, R.drawable.emoticon_simple_29),
            new Emoji(new int[] {0x5b, 0x33, 0x30, 0x5d}, R.drawable.emoticon_simple_30),
            new Emoji(new int[] {0x5b, 0x33, 0x31, 0x5d}, R.drawable.emoticon_simple_31),
            new Emoji(new int[] {0x5b, 0x33, 0x32, 0x5d}, R.drawable.emoticon_simple_32),
            new Emoji(new int[] {0x5b, 0x33, 0x33, 0x5d}, R.drawable.emoticon_simple_33),
            new Emoji(new int[] {0x5b, 0x33, 0x34, 0x5d}, R.drawable.emoticon_simple_34),
            new Emoji(new int[] {0x5b, 0x33, 0x35, 0x5d}, R.drawable.emoticon_simple_35),
            new Emoji(new int[] {0x5b, 0x33, 0x36, 0x5d}, R.drawable.emoticon_simple_36),
            new Emoji(new int[] {0x5b, 0x33, 0x37, 0x5d}, R.drawable.emoticon_simple_37),
            new Emoji(new int[] {0x5b, 0x33, 0x38, 0x5d}, R.drawable.emoticon_simple_38),
            new Emoji(new int[] {0x5b, 0x33, 0x39, 0x5d}, R.drawable.emoticon_simple_39),
            new Emoji(new int[] {0x5b, 0x34, 0x30, 0x5d}, R.drawable.emoticon_simple_40),
            new Emoji(new int[] {0x5b, 0x34, 0x31, 0x5d}, R.drawable.emoticon_simple_41),
            new Emoji(new int[] {0x5b, 0x35, 0x39, 0x5d}, R.drawable.emoticon_simple_42),
            new Emoji(new int[] {0x5b, 0x34, 0x33, 0x5d}, R.drawable.emoticon_simple_43),
            new Emoji(new int[] {0x5b, 0x36, 0x30, 0x5d}, R.drawable.emoticon_simple_44),
            new Emoji(new int[] {0x5b, 0x34, 0x35, 0x5d}, R.drawable.emoticon_simple_45),
            new Emoji(new int[] {0x5b, 0x34, 0x36, 0x5d}, R.drawable.emoticon_simple_46),
            new Emoji(new int[] {0x5b, 0x34, 0x37, 0x5d}, R.drawable.emoticon_simple_47),
            new Emoji(new int[] {0x5b, 0x34, 0x38, 0x5d}, R.drawable.emoticon_simple_48),
            new Emoji(new int[] {0x5b, 0x34, 0x39, 0x5d}, R.drawable.emoticon_simple_49),
            new Emoji(new int[] {0x5b, 0x35, 0x30, 0x5d}, R.drawable.emoticon_simple_50),
            new Emoji(new int[] {0x5b, 0x36, 0x31, 0x5d}, R.drawable.emoticon_simple_51),
            new Emoji(new int[] {0x5b, 0x35, 0x32, 0x5d}, R.drawable.emoticon_simple_52),
            new Emoji(new int[] {0x5b, 0x35, 0x33, 0x5d}, R.drawable.emoticon_simple_53),
            new Emoji(new int[] {0x5b, 0x35, 0x34, 0x5d}, R.drawable.emoticon_simple_54),
            new Emoji(new int[] {0x5b, 0x35, 0x35, 0x5d}, R.drawable.emoticon_simple_55),
            new Emoji(new int[] {0x5b, 0x35, 0x36, 0x5d}, R.drawable.emoticon_simple_56),
            new Emoji(new int[] {0x5b, 0x35, 0x37, 0x5d}, R.drawable.emoticon_simple_57),
            new Emoji(new int[] {0x5b, 0x35, 0x38, 0x5d}, R.drawable.emoticon_simple_58),
    };

    /**
     * Implements the EmojiProvider accessor; the result does not depend on which instance is
     * asked, since the method reads only the static table.
     */
    @Override
    public Emoji[] getEmojis() {
        // Returns the static array itself rather than a copy, so a caller that writes into it
        // changes what every later caller, through any instance, receives; callers should treat it
        // as read-only. The result is never null and never empty, since the array is initialized
        // inline with 59 entries.
        return emojis;
    }

}
