/*
 * Wraps a root view the caller inflated, with no child lookups; bind simply calls the protected
 * constructor and returns a fresh binding each time.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout anniversary_repeat_layout, as the data binding compiler writes it (no view of it is read).
 */
public class AnniversaryRepeatBinding extends ViewDataBinding {

    protected AnniversaryRepeatBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed variables, so the base class tracks nothing.
        super(bindingComponent, root, 0);
    }

    public static AnniversaryRepeatBinding bind(View view, DataBindingComponent bindingComponent) {
        return new AnniversaryRepeatBinding(bindingComponent, view);
    }
}
