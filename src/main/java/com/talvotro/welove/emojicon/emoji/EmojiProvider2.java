/*
 * Default EmojiDataSource listing twelve emoji groups in a fixed order.
 */
package com.talvotro.welove.emojicon.emoji;

import com.talvotro.welove.emojicon.emoji.bundle.DefaultEmojiTable;
import com.talvotro.welove.emojicon.emoji.bundle.EmoticonEmojiSet;
import com.talvotro.welove.emojicon.emoji.bundle.EmojiGroup1;
import com.talvotro.welove.emojicon.emoji.bundle.EmojiStickers;
import com.talvotro.welove.emojicon.emoji.bundle.FlagsCategory;
import com.talvotro.welove.emojicon.emoji.bundle.FoodCategory;
import com.talvotro.welove.emojicon.emoji.bundle.LargeEmojiProvider;
import com.talvotro.welove.emojicon.emoji.bundle.NatureCategory;
import com.talvotro.welove.emojicon.emoji.bundle.ObjectEmojiSet;
import com.talvotro.welove.emojicon.emoji.bundle.SportsCategory;
import com.talvotro.welove.emojicon.emoji.bundle.SymbolEmojiSet;
import com.talvotro.welove.emojicon.emoji.bundle.TravelEmojiSet;

public final class EmojiProvider2 implements EmojiDataSource {
  @Override
  public EmojiProvider[] getGroups() {
    // A new array with new group objects is built on every call and nothing is cached here, so
    // callers needing the same instances must keep the result; the order below is the order
    // callers receive.
    return new EmojiProvider[]{
        new EmojiGroup1(), new NatureCategory(), new FoodCategory(), new SportsCategory(), new TravelEmojiSet(),
        new ObjectEmojiSet(), new SymbolEmojiSet(), new FlagsCategory(), new EmoticonEmojiSet(),
        new DefaultEmojiTable(), new EmojiStickers(), new LargeEmojiProvider()};
  }
}
