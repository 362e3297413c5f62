/*
 * Folder names from the last scan, in display order, with "All Photos" always first.
 */
package com.talvotro.welove.views.imagePicker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder names found by the last scan, in the order they were first seen ("All Photos" first).
 */
public class ImageListEvent {
    public List<String> dirNames = new ArrayList<>();
}
