/*
 * Wraps an inflated view of the layout in a binding that has no fields, variables or observed
 * data.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout ab_shop_buy_succeed_layout, as the data binding compiler writes it (no view of it is read).
 */
public class AbShopBuySucceedBinding extends ViewDataBinding {

    /**
     * Zero is the local field count, so ViewDataBinding has nothing to observe.
     */
    protected AbShopBuySucceedBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }

    public static AbShopBuySucceedBinding bind(View view, DataBindingComponent bindingComponent) {
        return new AbShopBuySucceedBinding(bindingComponent, view);
    }
}
