/*
 * Turns a caller-inflated root into a binding without inflating or searching it; bind forwards to
 * the constructor and returns a new object on every call.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout browse_chat_history_layout, as the data binding compiler writes it (no view of it is read).
 */
public class BrowseChatHistoryBinding extends ViewDataBinding {

    protected BrowseChatHistoryBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed variables are passed to the base class.
        super(bindingComponent, root, 0);
    }

    public static BrowseChatHistoryBinding bind(View view, DataBindingComponent bindingComponent) {
        return new BrowseChatHistoryBinding(bindingComponent, view);
    }
}
