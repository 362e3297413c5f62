/*
 * bind hands a caller-inflated root to the constructor and returns the wrapper; no child views are
 * looked up or kept.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout chat_guide_layout, as the data binding compiler writes it (no view of it is read).
 */
public class ChatGuideBinding extends ViewDataBinding {

    protected ChatGuideBinding(DataBindingComponent bindingComponent, View root) {
        // Zero: no variables are observed.
        super(bindingComponent, root, 0);
    }

    public static ChatGuideBinding bind(View view, DataBindingComponent bindingComponent) {
        return new ChatGuideBinding(bindingComponent, view);
    }
}
