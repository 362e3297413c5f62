/*
 * Captures the six views a phone verification screen drives: the phone and code inputs, the
 * buttons that request and submit a code, a progress bar and a close control. All lookups happen
 * once in the constructor, which bind reaches directly, and the results stay fixed in final
 * fields.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Binding of layout phone_verify_layout, as the data binding compiler writes it: the views the screen reads, found by id.
 */
public class PhoneVerifyBinding extends ViewDataBinding {

    public final Button getCodeButton;
    public final EditText phoneEdit;
    public final EditText codeEdit;
    public final Button verifyButton;
    public final ProgressBar verifyProgress;
    public final ImageView closeButton;

    protected PhoneVerifyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.getCodeButton = (Button) root.findViewById(com.talvotro.qqsweet.R.id.get_code_button);
        this.phoneEdit = (EditText) root.findViewById(com.talvotro.qqsweet.R.id.phone_edit);
        this.codeEdit = (EditText) root.findViewById(com.talvotro.qqsweet.R.id.code_edit);
        this.verifyButton = (Button) root.findViewById(com.talvotro.qqsweet.R.id.verify_button);
        this.verifyProgress = (ProgressBar) root.findViewById(com.talvotro.qqsweet.R.id.verify_progress);
        // The close control is cast to ImageView, not Button, so the view with this id must be an
        // ImageView or binding throws ClassCastException; an absent id simply yields null.
        this.closeButton = (ImageView) root.findViewById(com.talvotro.qqsweet.R.id.close_button);
    }

    public static PhoneVerifyBinding bind(View view, DataBindingComponent bindingComponent) {
        return new PhoneVerifyBinding(bindingComponent, view);
    }
}
