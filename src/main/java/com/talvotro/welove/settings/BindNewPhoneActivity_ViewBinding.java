/*
 * Connects BindNewPhoneActivity's annotated fields to views in its layout and disconnects them
 * again. The constructor looks up each id under the given root view and assigns the typed result;
 * unbind clears every field and the stored target. ButterKnife.bind in onCreate creates it after
 * setContentView, so every id must already be in the inflated layout.
 */
package com.talvotro.welove.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class BindNewPhoneActivity_ViewBinding implements Unbinder {
    /**
     * Held only so unbind can reach the activity; it is null after the first unbind.
     */
    private BindNewPhoneActivity target;

    /**
     * Each lookup fails with an error naming the field if the id is missing from the view tree or
     * the view is not of the stated class, so the layout and these fields must stay in step.
     */
    public BindNewPhoneActivity_ViewBinding(BindNewPhoneActivity bindNewPhoneActivity, View view) {
        this.target = bindNewPhoneActivity;
        bindNewPhoneActivity.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        bindNewPhoneActivity.ivEightSix = Utils.findRequiredViewAsType(view, R.id.iv_eight_six, "field 'ivEightSix'", ImageView.class);
        bindNewPhoneActivity.edInputPhoneNumber = Utils.findRequiredViewAsType(view, R.id.ed_input_phone_number, "field 'edInputPhoneNumber'", EditText.class);
        bindNewPhoneActivity.rlPhoneLayout = Utils.findRequiredViewAsType(view, R.id.rl_phone_layout, "field 'rlPhoneLayout'", RelativeLayout.class);
        bindNewPhoneActivity.edInputPhoneVerify = Utils.findRequiredViewAsType(view, R.id.ed_input_phone_verify, "field 'edInputPhoneVerify'", EditText.class);
        bindNewPhoneActivity.tvGetMessageVerify = Utils.findRequiredViewAsType(view, R.id.tv_get_message_verify, "field 'tvGetMessageVerify'", TextView.class);
        bindNewPhoneActivity.rlVerifyLayout = Utils.findRequiredViewAsType(view, R.id.rl_verify_layout, "field 'rlVerifyLayout'", RelativeLayout.class);
        bindNewPhoneActivity.tvOk = Utils.findRequiredViewAsType(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
        bindNewPhoneActivity.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        bindNewPhoneActivity.rlBack = Utils.findRequiredViewAsType(view, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        bindNewPhoneActivity.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        bindNewPhoneActivity.llAreaCode = Utils.findRequiredViewAsType(view, R.id.ll_area_code, "field 'llAreaCode'", LinearLayout.class);
        bindNewPhoneActivity.tvAreaCode = Utils.findRequiredViewAsType(view, R.id.tv86, "field 'tvAreaCode'", TextView.class);
    }

    @Override
    public void unbind() {
        // Reading target and then nulling it makes unbind one-shot: the first call clears all
        // thirteen fields, and a second call finds null and falls through to the exception.
        BindNewPhoneActivity bindNewPhoneActivity = this.target;
        if (bindNewPhoneActivity != null) {
            this.target = null;
            bindNewPhoneActivity.toolbar = null;
            bindNewPhoneActivity.ivEightSix = null;
            bindNewPhoneActivity.edInputPhoneNumber = null;
            bindNewPhoneActivity.rlPhoneLayout = null;
            bindNewPhoneActivity.edInputPhoneVerify = null;
            bindNewPhoneActivity.tvGetMessageVerify = null;
            bindNewPhoneActivity.rlVerifyLayout = null;
            bindNewPhoneActivity.tvOk = null;
            bindNewPhoneActivity.ivBack = null;
            bindNewPhoneActivity.rlBack = null;
            bindNewPhoneActivity.tvTitle = null;
            bindNewPhoneActivity.llAreaCode = null;
            bindNewPhoneActivity.tvAreaCode = null;
            return;
        }
        // Reached only when an earlier unbind has already cleared the bindings.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
