/*
 * Parcelable holder of an id, a single char symbol and an emoji string. equals and hashCode use
 * only the string, so two instances with the same text are equal whatever their id or symbol.
 */
package com.talvotro.welove.emojicon.emoji;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable emoji data.
 */
public class Emojicon implements Parcelable {

  private int id;
  private char symbol;
  private String emojiText ;

  public static final Creator<Emojicon> CREATOR = new Creator<Emojicon>() {
    @Override
    public Emojicon createFromParcel(Parcel source) {
      return createEmojicon(source);
    }

    @Override
    public Emojicon[] newArray(int size) {
      return createEmojiconArray(size);
    }

    public Emojicon createEmojicon(Parcel in) {
      return new Emojicon(in);
    }

    public Emojicon[] createEmojiconArray(int size) {
      return new Emojicon[size];
    }
  };
  /**
   * Fields are read in the order writeToParcel writes them; changing one side alone would misalign
   * the parcel.
   */
  public Emojicon(Parcel in) {
    id = in.readInt();
    // The char travels as an int and is narrowed back here.
    symbol = (char) in.readInt();
    emojiText = in.readString();
  }

  private Emojicon() {
  }
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeInt(symbol);
    dest.writeString(emojiText);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Emojicon) {
      Emojicon emojicon = (Emojicon) o;
      return emojiText.equals(emojicon.emojiText);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return emojiText.hashCode();
  }
}
