package com.talvotro.welove.emojicon.emoji;

/**
 * Emoji Source
 */
public interface EmojiProvider {
  /**
   * Emojis of this group. 加载的表情图片资源
   */
  public Emoji[] getEmojis();
}
