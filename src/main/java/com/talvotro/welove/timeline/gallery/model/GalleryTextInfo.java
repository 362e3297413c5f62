/*
 * Immutable pair of a text and an int owner flag; Serializable, so it fits where FeedItem takes a
 * Serializable photo.
 */
package com.talvotro.welove.timeline.gallery.model;

import java.io.Serializable;

/**
 * Text of a text-only (or anniversary) feed shown as a gallery page, with the owner flag that
 * picks the page's background colour.
 */
public class GalleryTextInfo implements Serializable {
  private String text;
  private int owner;

  public GalleryTextInfo(String text, int owner) {
    this.text = text;
    this.owner = owner;
  }

  public String getText() {
    return text;
  }

  public int getOwner() {
    return owner;
  }
}
