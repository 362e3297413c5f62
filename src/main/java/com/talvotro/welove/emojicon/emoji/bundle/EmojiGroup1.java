/*
 * Supplies the smileys-category emoji to EmojiManager as sixty code point and drawable pairs in
 * one static array, which load walks in order when it fills its trie. The table is built once when
 * the class initializes and every instance returns the same array. All code points lie above
 * 0xFFFF, so in a Java string each takes two chars, a surrogate pair: 0x1F600 minus 0x10000 is
 * 0xF600, whose top ten bits give 0xD83D and bottom ten bits 0xDE00.
 */
package com.talvotro.welove.emojicon.emoji.bundle;

import com.talvotro.welove.R;
import com.talvotro.welove.emojicon.emoji.Emoji;
import com.talvotro.welove.emojicon.emoji.EmojiProvider;

/**
 * Emoji provider for the smileys category: the face emoji from 0x1F600 to 0x1F637 and 0x1F641 to
 * 0x1F644, each a single code point.
 */
public final class EmojiGroup1 implements EmojiProvider {

    /**
     * The first 56 entries run without a gap from 0x1F600 to 0x1F637, so for index i below 56 the
     * code point is 0x1F600 + i; index 10, for example, holds 0x1F60A. The range 0x1F638 to
     * 0x1F640 is absent, so index 56 jumps to 0x1F641 and the last index, 59, holds 0x1F644. Every
     * drawable name repeats its code point's hex digits in lower case, so a new entry needs a
     * matching resource of that name, and the table is kept in ascending order.
     */
    private static final Emoji[] emojis = {
            /* 0x1F600 */     new Emoji(0x1F600, R.drawable.emoji_ios_1f600),
            /* 0x1F601 */     new Emoji(0x1F601, R.drawable.emoji_ios_1f601),
            /* 0x1F602 */     new Emoji(0x1F602, R.drawable.emoji_ios_1f602),
            /* 0x1F603 */     new Emoji(0x1F603, R.drawable.emoji_ios_1f603),
            /* 0x1F604 */     new Emoji(0x1F604, R.drawable.emoji_ios_1f604),
            /* 0x1F605 */     new Emoji(0x1F605, R.drawable.emoji_ios_1f605),
            /* 0x1F606 */     new Emoji(0x1F606, R.drawable.emoji_ios_1f606),
            /* 0x1F607 */     new Emoji(0x1F607, R.drawable.emoji_ios_1f607),
            /* 0x1F608 */     new Emoji(0x1F608, R.drawable.emoji_ios_1f608),
            /* 0x1F609 */     new Emoji(0x1F609, R.drawable.emoji_ios_1f609),
            /* 0x1F60A */     new Emoji(0x1F60A, R.drawable.emoji_ios_1f60a),
            /* 0x1F60B */     new Emoji(0x1F60B, R.drawable.emoji_ios_1f60b),
            /* 0x1F60C */     new Emoji(0x1F60C, R.drawable.emoji_ios_1f60c),
            /* 0x1F60D */     new Emoji(0x1F60D, R.drawable.emoji_ios_1f60d),
            /* 0x1F60E */     new Emoji(0x1F60E, R.drawable.emoji_ios_1f60e),
            /* 0x1F60F */     new Emoji(0x1F60F, R.drawable.emoji_ios_1f60f),
            /* 0x1F610 */     new Emoji(0x1F610, R.drawable.emoji_ios_1f610),
            /* 0x1F611 */     new Emoji(0x1F611, R.drawable.emoji_ios_1f611),
            /* 0x1F612 */     new Emoji(0x1F612, R.drawable.emoji_ios_1f612),
            /* 0x1F613 */     new Emoji(0x1F613, R.drawable.emoji_ios_1f613),
            /* 0x1F614 */     new Emoji(0x1F614, R.drawable.emoji_ios_1f614),
            /* 0x1F615 */     new Emoji(0x1F615, R.drawable.emoji_ios_1f615),
            /* 0x1F616 */     new Emoji(0x1F616, R.drawable.emoji_ios_1f616),
            /* 0x1F617 */     new Emoji(0x1F617, R.drawable.emoji_ios_1f617),
            /* 0x1F618 */     new Emoji(0x1F618, R.drawable.emoji_ios_1f618),
            /* 0x1F619 */     new Emoji(0x1F619, R.drawable.emoji_ios_1f619),
            /* 0x1F61A */     new Emoji(0x1F61A, R.drawable.emoji_ios_1f61a),
            /* 0x1F61B */     new Emoji(0x1F61B, R.drawable.emoji_ios_1f61b),
            /* 0x1F61C */     new Emoji(0x1F61C, R.drawable.emoji_ios_1f61c),
            /* 0x1F61D */     new Emoji(0x1F61D, R.drawable.emoji_ios_1f61d),
            /* 0x1F61E */     new Emoji(0x1F61E, R.drawable.emoji_ios_1f61e),
            /* 0x1F61F */     new Emoji(0x1F61F, R.drawable.emoji_ios_1f61f),
            /* 0x1F620 */     new Emoji(0x1F620, R.drawable.emoji_ios_1f620),
            /* 0x1F621 */     new Emoji(0x1F621, R.drawable.emoji_ios_1f621),
            /* 0x1F622 */     new Emoji(0x1F622, R.drawable.emoji_ios_1f622),
            /* 0x1F623 */     new Emoji(0x1F623, R.drawable.emoji_ios_1f623),
            /* 0x1F624 */     new Emoji(0x1F624, R.drawable.emoji_ios_1f624),
            /* 0x1F625 */     new Emoji(0x1F625, R.drawable.emoji_ios_1f625),
            /* 0x1F626 */     new Emoji(0x1F626, R.drawable.emoji_ios_1f626),
            /* 0x1F627 */     new Emoji(0x1F627, R.drawable.emoji_ios_1f627),
            /* 0x1F628 */     new Emoji(0x1F628, R.drawable.emoji_ios_1f628),
            /* 0x1F629 */     new Emoji(0x1F629, R.drawable.emoji_ios_1f629),
            /* 0x1F62A */     new Emoji(0x1F62A, R.drawable.emoji_ios_1f62a),
            /* 0x1F62B */     new Emoji(0x1F62B, R.drawable.emoji_ios_1f62b),
            /* 0x1F62C */     new Emoji(0x1F62C, R.drawable.emoji_ios_1f62c),
            /* 0x1F62D */     new Emoji(0x1F62D, R.drawable.emoji_ios_1f62d),
            /* 0x1F62E */     new Emoji(0x1F62E, R.drawable.emoji_ios_1f62e),
            /* 0x1F62F */     new Emoji(0x1F62F, R.drawable.emoji_ios_1f62f),
            /* 0x1F630 */     new Emoji(0x1F630, R.drawable.emoji_ios_1f630),
            /* 0x1F631 */     new Emoji(0x1F631, R.drawable.emoji_ios_1f631),
            /* 0x1F632 */     new Emoji(0x1F632, R.drawable.emoji_ios_1f632),
            /* 0x1F633 */     new Emoji(0x1F633, R.drawable.emoji_ios_1f633),
            /* 0x1F634 */     new Emoji(0x1F634, R.drawable.emoji_ios_1f634),
            /* 0x1F635 */     new Emoji(0x1F635, R.drawable.emoji_ios_1f635),
            /* 0x1F636 */     new Emoji(0x1F636, R.drawable.emoji_ios_1f636),
            /* 0x1F637 */     new Emoji(0x1F637, R.drawable.emoji_ios_1f637),
            /* 0x1F641 */     new Emoji(0x1F641, R.drawable.emoji_ios_1f641),
            /* 0x1F642 */     new Emoji(0x1F642, R.drawable.emoji_ios_1f642),
            /* 0x1F643 */     new Emoji(0x1F643, R.drawable.emoji_ios_1f643),
            /* 0x1F644 */     new Emoji(0x1F644, R.drawable.emoji_ios_1f644)
    };

    /**
     * EmojiManager.load iterates the result in index order, so the order of entries here decides
     * the order in which they go into the trie, after every group that comes earlier in the data
     * source.
     */
    @Override
    public Emoji[] getEmojis() {
        // Returns the static field directly; writing into the returned array changes the table for
        // every instance and for any later load.
        return emojis;
    }
}
