/*
 * Wraps an inflated view of the layout in a binding that has no fields or variables.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout ab_shop_list_layout, as the data binding compiler writes it (no view of it is read).
 */
public class AbShopListBinding extends ViewDataBinding {

    /**
     * Zero is the local field count, so ViewDataBinding has nothing to observe.
     */
    protected AbShopListBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }

    public static AbShopListBinding bind(View view, DataBindingComponent bindingComponent) {
        return new AbShopListBinding(bindingComponent, view);
    }
}
