/*
 * Wraps an inflated view of the layout in a binding that has no fields, variables or observed
 * data.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout ab_cover_guide_layout, as the data binding compiler writes it (no view of it is read).
 */
public class AbCoverGuideBinding extends ViewDataBinding {

    protected AbCoverGuideBinding(DataBindingComponent bindingComponent, View root) {
        // Zero is the local field count, so ViewDataBinding has nothing to observe.
        super(bindingComponent, root, 0);
    }

    public static AbCoverGuideBinding bind(View view, DataBindingComponent bindingComponent) {
        return new AbCoverGuideBinding(bindingComponent, view);
    }
}
