/*
 * bind wraps a view the caller inflated and hands it to the protected constructor; the binding
 * exposes only the root, since no child is looked up.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout anniversary_detail_layout, as the data binding compiler writes it (no view of it is read).
 */
public class AnniversaryDetailBinding extends ViewDataBinding {

    protected AnniversaryDetailBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed variables are declared to the base class.
        super(bindingComponent, root, 0);
    }

    public static AnniversaryDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        return new AnniversaryDetailBinding(bindingComponent, view);
    }
}
