/*
 * Gives a typed binding over an inflated root with no child lookups; bind just calls the protected
 * constructor and returns a new binding each call.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout cover_qq_notify_layout, as the data binding compiler writes it (no view of it is read).
 */
public class CoverQqNotifyBinding extends ViewDataBinding {

    protected CoverQqNotifyBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed variables, so nothing is tracked.
        super(bindingComponent, root, 0);
    }

    public static CoverQqNotifyBinding bind(View view, DataBindingComponent bindingComponent) {
        return new CoverQqNotifyBinding(bindingComponent, view);
    }
}
