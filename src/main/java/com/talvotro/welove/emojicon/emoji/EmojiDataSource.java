/*
 * Supplies the emoji groups of a set, one EmojiProvider each.
 */
package com.talvotro.welove.emojicon.emoji;

public interface EmojiDataSource {
  public EmojiProvider[] getGroups();
}
