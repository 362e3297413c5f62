/*
 * Holds one photo's paths, descriptive text, MIME type and integer sizes as a plain bean. Being
 * Serializable lets lists of it travel in intent extras: the edit screen reads them from
 * "selected_photo_path" and returns them in "deleteList". The pager loads thumbnailPath, and it
 * measures that file when the size values it reads are zero.
 */
package com.talvotro.welove.timeline.gallery.model;

import java.io.Serializable;

public class PhotoData implements Serializable {
  private String name;
  /**
   * This path is loaded into each pager page, and the file is measured when the stored sizes are
   * zero.
   */
  private String thumbnailPath;
  private String url;
  private String description;
  private String mimeType;
  private int width;
  /**
   * Defaults to 0, and a zero here makes the pager measure the thumbnail file instead.
   */
  private int height;
  private int orientation;
  private int sortOrder;
  private int position;
  private int pageIndex;
  /**
   * Each new instance starts unselected.
   */
  private boolean selected = false;

  public void setPosition(int position) {
    this.position = position;
  }

  public void setPageIndex(int pageIndex) {
    this.pageIndex = pageIndex;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getThumbnailPath() {
    return thumbnailPath;
  }

  public void setThumbnailPath(String thumbnailPath) {
    this.thumbnailPath = thumbnailPath;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getMimeType() {
    return mimeType;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public int getOrientation() {
    return orientation;
  }

  public void setOrientation(int orientation) {
    this.orientation = orientation;
  }

  public void setSortOrder(int sortOrder) {
    this.sortOrder = sortOrder;
  }

}
