/*
 * Wraps an inflated root in a binding without touching its children, so any content in the layout
 * binds; bind only forwards to the constructor.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout anniversary_bg_guide_layout, as the data binding compiler writes it (no view of it is read).
 */
public class AnniversaryBgGuideBinding extends ViewDataBinding {

    protected AnniversaryBgGuideBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 is the count of observed variables, and there are none.
        super(bindingComponent, root, 0);
    }

    public static AnniversaryBgGuideBinding bind(View view, DataBindingComponent bindingComponent) {
        return new AnniversaryBgGuideBinding(bindingComponent, view);
    }
}
