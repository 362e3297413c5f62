/*
 * Value object pairing an emoji's UTF-16 string with a drawable resource id, with optional
 * variants that are themselves Emoji objects. Building an Emoji with variants sets each variant's
 * parent to the new object, linking the two levels both ways.
 */
package com.talvotro.welove.emojicon.emoji;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An emoji with its drawable resource. Can contain multiple variants of the same Emoji.
 */
public final class Emoji implements Serializable {

  private final String unicode;
  private final int resId;
  /**
   * Fixed-size list backed by the varargs array; getVariants hands out a copy.
   */
  private List<Emoji> variants;
  private Emoji parent;

  public Emoji(int [] unicodeCodePoints, int resId) {
    this(unicodeCodePoints, resId, new Emoji[0]);
  }

  public Emoji(int unicodeCodePoint, int resId) {
    this(unicodeCodePoint, resId, new Emoji[0]);
  }

  public Emoji(int [] unicodeCodePoints, int resId, Emoji... variants) {
    // Code points are turned into UTF-16, so one above 0xFFFF takes two chars; getLength reports
    // this char count, not a code point count.
    this.unicode = new String(unicodeCodePoints, 0, unicodeCodePoints.length);
    this.resId = resId;
    this.variants = Arrays.asList(variants);

    for (Emoji emoji : variants) {
      emoji.parent = this;
    }
  }

  public Emoji(int unicodeCodePoint, int resId, Emoji... variants) {
    this(new int[] { unicodeCodePoint }, resId, variants);
  }

  public String getUnicode() {
    return unicode;
  }

  public int getResId() {
    return resId;
  }

  public List<Emoji> getVariants() {
    return new ArrayList<>(variants);
  }

  public int getLength() {
    return unicode.length();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    Emoji emoji = (Emoji) o;
    return resId == emoji.resId
        && unicode.equals(emoji.unicode)
        && variants.equals(emoji.variants);
  }

  @Override
  public int hashCode() {
    int result = unicode.hashCode();
    result = 31 * result + resId;
    result = 31 * result + variants.hashCode();
    return result;
  }
}
