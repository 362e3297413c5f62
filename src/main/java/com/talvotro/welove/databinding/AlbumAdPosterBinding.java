/*
 * Binding class with no fields; bind is the way in, since the constructor is protected.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout album_ad_poster_layout, as the data binding compiler writes it (no view of it is read).
 */
public class AlbumAdPosterBinding extends ViewDataBinding {

    protected AlbumAdPosterBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }

    /**
     * Each call makes a new binding around the given view, with no inflation or check of its own.
     */
    public static AlbumAdPosterBinding bind(View view, DataBindingComponent bindingComponent) {
        return new AlbumAdPosterBinding(bindingComponent, view);
    }
}
