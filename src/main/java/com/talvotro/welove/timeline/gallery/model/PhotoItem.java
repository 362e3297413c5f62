/*
 * Pairs a Serializable value with a photo's timestamp, path, index, size, count and date for
 * display lists. The value goes both to the SerializableHolder constructor and to the inherited
 * value field. The other fields are only read through getters after construction.
 */
package com.talvotro.welove.timeline.gallery.model;

import com.talvotro.welove.views.gallery.SerializableHolder;

import java.io.Serializable;
import java.util.Date;

public class PhotoItem extends SerializableHolder {

  protected long timestamp;
  protected String path;
  protected int index;
  protected int height;
  protected int width;
  protected int count;
  protected Date date;

  /**
   * The arguments go in the order index, height, width, count, so callers must pass height before
   * width.
   */
  public PhotoItem(long timestamp, String path, int index, int height, int width, int count,Date date, Serializable value) {
    super(value);
    this.timestamp = timestamp;
    this.count = count;
    this.width = width;
    this.path = path;
    this.index = index;
    this.height = height;
    this.date = date;
    this.value = value;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getIndex() {
    return index;
  }

  public String getPath() {
    return path;
  }

  public int getCount() {
    return count;
  }

  public Date getDate() {
    return date;
  }
}
