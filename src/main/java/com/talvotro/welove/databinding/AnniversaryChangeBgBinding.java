/*
 * Turns an already inflated root into a binding object; nothing is inflated or searched, and each
 * bind call yields a new wrapper over the same view.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout anniversary_change_bg_layout, as the data binding compiler writes it (no view of it is read).
 */
public class AnniversaryChangeBgBinding extends ViewDataBinding {

    protected AnniversaryChangeBgBinding(DataBindingComponent bindingComponent, View root) {
        // No variables are observed, hence the 0.
        super(bindingComponent, root, 0);
    }

    public static AnniversaryChangeBgBinding bind(View view, DataBindingComponent bindingComponent) {
        return new AnniversaryChangeBgBinding(bindingComponent, view);
    }
}
