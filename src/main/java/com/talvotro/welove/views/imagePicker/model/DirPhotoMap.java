/*
 * Photo lists keyed by folder name, plus an "All Photos" entry covering every folder.
 */
package com.talvotro.welove.views.imagePicker.model;

import java.util.HashMap;
import java.util.List;

/**
 * The scanned photos grouped by folder name (plus "All Photos"), newest first in each folder.
 */
public class DirPhotoMap {
    /**
     * Public and mutable; the map and its lists are shared with whoever holds this object.
     */
    public HashMap<String, List<String>> dirPhotos = new HashMap<>();
}
