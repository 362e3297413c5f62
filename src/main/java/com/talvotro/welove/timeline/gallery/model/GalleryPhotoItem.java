package com.talvotro.welove.timeline.gallery.model;

import com.talvotro.welove.views.gallery.SerializableHolder;

import java.io.Serializable;
import java.util.Date;

/**
 * Photo entry with its size, rotation, date and position, holding a serializable value through its
 * base class.
 */
public class GalleryPhotoItem extends SerializableHolder {

  protected long timestamp;
  protected String path;
  protected int rotation;
  protected int height;
  protected int width;
  protected int originalWidth;
  protected int originalHeight;
  protected Date date;
  protected int position;

  /**
   * The callers pass the page type (height: 1/4 text, 2 photo, 3 video) and the comment count
   * (width) before the rotation, as the gallery screens read them.
   */
  public GalleryPhotoItem(long timestamp, String path, int height, int width, int rotation,
      int position,Date date,int originalWidth,int originalHeight,Serializable value) {
    super(value);
    this.timestamp = timestamp;
    this.position = position;
    this.rotation = rotation;
    this.path = path;
    this.height = height;
    this.width = width;
    this.date = date;
    // Assigned again after super(value) already received it.
    this.value = value;
    this.originalWidth=originalWidth;
    this.originalHeight=originalHeight;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public int getRotation() {
    return rotation;
  }

  public String getPath() {
    return path;
  }

  public int getOriginalWidth() {
    return originalWidth;
  }

  public int getOriginalHeight() {
    return originalHeight;
  }

  /**
   * The photo this entry shows. It is the holder's value: the gallery screens read it back with
   * getValue() and cast it to PhotoData.
   */
  public void setPhotoData(PhotoData photoData) {
    this.value = photoData;
  }

  public PhotoData getPhotoData() {
    return value instanceof PhotoData ? (PhotoData) value : null;
  }
}
