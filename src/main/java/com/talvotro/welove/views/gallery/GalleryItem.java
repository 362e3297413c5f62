/*
 * Holds the one Serializable photo object that a gallery page shows, with getter and setter. The
 * no-argument constructor leaves it null.
 */
package com.talvotro.welove.views.gallery;

import java.io.Serializable;

/**
 * One page of the full-screen gallery: the photo it shows (a PhotoItem, or a text entry such as
 * GalleryTextInfo). Gallery lists are cached serialized (PhotoListCache), so items and their
 * photos must be Serializable.
 */
public class GalleryItem implements Serializable {

    /**
     * Changing this value makes items serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    protected Serializable photo;

    public GalleryItem() {
    }

    public GalleryItem(Serializable photo) {
        this.photo = photo;
    }

    public Serializable getPhoto() {
        return photo;
    }

    public void setPhoto(Serializable photo) {
        this.photo = photo;
    }
}
