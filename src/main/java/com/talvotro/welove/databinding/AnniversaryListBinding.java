/*
 * Wraps a caller-inflated root; bind forwards to the constructor, and since no ids are resolved,
 * nothing here fails on a missing child view.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout anniversary_list_layout, as the data binding compiler writes it (no view of it is read).
 */
public class AnniversaryListBinding extends ViewDataBinding {

    protected AnniversaryListBinding(DataBindingComponent bindingComponent, View root) {
        // The third argument, 0, is the number of observed variables.
        super(bindingComponent, root, 0);
    }

    public static AnniversaryListBinding bind(View view, DataBindingComponent bindingComponent) {
        return new AnniversaryListBinding(bindingComponent, view);
    }
}
