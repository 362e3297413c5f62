/*
 * Binds an inflated root with no view lookups, so the layout's contents can change without
 * touching this class; bind is the only way to build one.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout anniversary_edit_layout, as the data binding compiler writes it (no view of it is read).
 */
public class AnniversaryEditBinding extends ViewDataBinding {

    protected AnniversaryEditBinding(DataBindingComponent bindingComponent, View root) {
        // Zero: the layout declares no observed variables.
        super(bindingComponent, root, 0);
    }

    public static AnniversaryEditBinding bind(View view, DataBindingComponent bindingComponent) {
        return new AnniversaryEditBinding(bindingComponent, view);
    }
}
