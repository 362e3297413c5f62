/*
 * Binds an inflated notice layout and keeps its share and start buttons in final fields, found
 * once by id when bind runs the constructor.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;

/**
 * Binding of layout lover_space_notify_layout, as the data binding compiler writes it: the views the screen reads, found by id.
 */
public class LoverSpaceNotifyBinding extends ViewDataBinding {

    public final Button shareButton;
    public final Button startButton;

    protected LoverSpaceNotifyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // A missing id leaves the field null rather than failing; a view that is not a Button
        // fails the cast at bind time.
        this.shareButton = (Button) root.findViewById(com.talvotro.qqsweet.R.id.share_button);
        this.startButton = (Button) root.findViewById(com.talvotro.qqsweet.R.id.start_button);
    }

    public static LoverSpaceNotifyBinding bind(View view, DataBindingComponent bindingComponent) {
        return new LoverSpaceNotifyBinding(bindingComponent, view);
    }
}
