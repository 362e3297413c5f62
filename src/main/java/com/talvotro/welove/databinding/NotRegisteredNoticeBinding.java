package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Binding of layout not_registered_notice_layout, as the data binding compiler writes it (no view of it is read).
 */
public class NotRegisteredNoticeBinding extends ViewDataBinding {

    protected NotRegisteredNoticeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }

    public static NotRegisteredNoticeBinding bind(View view, DataBindingComponent bindingComponent) {
        return new NotRegisteredNoticeBinding(bindingComponent, view);
    }
}
