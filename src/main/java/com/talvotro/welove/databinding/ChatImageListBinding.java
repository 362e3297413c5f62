/*
 * Wraps an already inflated root; bind forwards to the constructor, which resolves no ids, so
 * nothing here fails on a missing child.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout chat_image_list_layout, as the data binding compiler writes it (no view of it is read).
 */
public class ChatImageListBinding extends ViewDataBinding {

    protected ChatImageListBinding(DataBindingComponent bindingComponent, View root) {
        // The base class is told of zero observed variables.
        super(bindingComponent, root, 0);
    }

    public static ChatImageListBinding bind(View view, DataBindingComponent bindingComponent) {
        return new ChatImageListBinding(bindingComponent, view);
    }
}
