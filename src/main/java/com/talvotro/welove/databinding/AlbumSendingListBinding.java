/*
 * Gives a caller a typed binding over a root view it has already inflated; bind passes straight to
 * the protected constructor, which looks up no child views.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout album_sending_list_layout, as the data binding compiler writes it (no view of it is read).
 */
public class AlbumSendingListBinding extends ViewDataBinding {

    protected AlbumSendingListBinding(DataBindingComponent bindingComponent, View root) {
        // Zero tells ViewDataBinding there are no observed variables.
        super(bindingComponent, root, 0);
    }

    public static AlbumSendingListBinding bind(View view, DataBindingComponent bindingComponent) {
        return new AlbumSendingListBinding(bindingComponent, view);
    }
}
