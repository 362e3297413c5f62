/*
 * Wraps an inflated root for the screen; bind calls the protected constructor directly, and
 * because no ids are resolved, any layout content binds.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout chat_context_layout, as the data binding compiler writes it (no view of it is read).
 */
public class ChatContextBinding extends ViewDataBinding {

    protected ChatContextBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 is the observed variable count, none here.
        super(bindingComponent, root, 0);
    }

    public static ChatContextBinding bind(View view, DataBindingComponent bindingComponent) {
        return new ChatContextBinding(bindingComponent, view);
    }
}
