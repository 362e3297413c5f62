/*
 * Callbacks for a photo list: a tapped photo with its view, or a request to add one.
 */
package com.talvotro.welove.album;

import android.widget.ImageView;

import com.talvotro.welove.model.receive.album.Photo;

public interface PhotoSelectListener {

	void onItemClick(ImageView imageView, Photo photo);

	void onAddImage();
}
