/*
 * bind wraps an inflated root in a new binding through the protected constructor; no children are
 * found, so the root is all it exposes.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout anniversary_sort_layout, as the data binding compiler writes it (no view of it is read).
 */
public class AnniversarySortBinding extends ViewDataBinding {

    protected AnniversarySortBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means no observed variables.
        super(bindingComponent, root, 0);
    }

    public static AnniversarySortBinding bind(View view, DataBindingComponent bindingComponent) {
        return new AnniversarySortBinding(bindingComponent, view);
    }
}
