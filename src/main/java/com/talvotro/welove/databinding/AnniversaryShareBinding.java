/*
 * Gives the screen a binding over its inflated root only; bind forwards to the constructor and
 * resolves no ids, so layout edits never break it.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout anniversary_share_layout, as the data binding compiler writes it (no view of it is read).
 */
public class AnniversaryShareBinding extends ViewDataBinding {

    protected AnniversaryShareBinding(DataBindingComponent bindingComponent, View root) {
        // Declares no observed variables to ViewDataBinding.
        super(bindingComponent, root, 0);
    }

    public static AnniversaryShareBinding bind(View view, DataBindingComponent bindingComponent) {
        return new AnniversaryShareBinding(bindingComponent, view);
    }
}
