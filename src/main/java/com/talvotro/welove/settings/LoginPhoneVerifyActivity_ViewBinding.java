/*
 * Copies the phone-verification screen's views out of an inflated root view into the activity's
 * fields when constructed, and sets all of those fields back to null in unbind. The constructor
 * has to run after the layout exists, because every lookup is required. unbind may be called only
 * once per binding object. The IDs come from three R classes (the app's own, com.talvotro.qqsweet
 * and com.zhihu.matisse), so the inflated layout has to carry IDs from all three.
 */
package com.talvotro.welove.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class LoginPhoneVerifyActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind. A null value here means the bindings have already been
     * cleared.
     */
    private LoginPhoneVerifyActivity target;

    public LoginPhoneVerifyActivity_ViewBinding(LoginPhoneVerifyActivity target, View source) {
        this.target = target;

        // Each required lookup throws with the quoted field description if the ID is missing from
        // source or the view has a different type, so a layout mismatch fails here rather than
        // later.
        target.toolbar4Verify = Utils.findRequiredViewAsType(source, R.id.toolbar_4_verify, "field 'toolbar4Verify'", RelativeLayout.class);
        target.phoneImage = Utils.findRequiredViewAsType(source, R.id.phoneImage, "field 'phoneImage'", ImageView.class);
        target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", EditText.class);
        // viewPhone and viewVerify are bound as plain View with no type check, so any view kind
        // with these IDs is accepted.
        target.viewPhone = Utils.findRequiredView(source, R.id.view_phone, "field 'viewPhone'");
        target.editMessagee = Utils.findRequiredViewAsType(source, R.id.edit_messagee, "field 'editMessagee'", EditText.class);
        target.viewVerify = Utils.findRequiredView(source, R.id.view_verify, "field 'viewVerify'");
        target.buttonGetMessage = Utils.findRequiredViewAsType(source, R.id.button_getMessage, "field 'buttonGetMessage'", TextView.class);
        target.buttonVerify = Utils.findRequiredViewAsType(source, R.id.button_verify, "field 'buttonVerify'", TextView.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        // This ID and tvTitle's are resolved through com.talvotro.qqsweet.R, and rlBack's through
        // com.zhihu.matisse.R, not through the app's R.
        target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        LoginPhoneVerifyActivity target = this.target;
        // A second call throws, so a double release shows up as an error and is not silently
        // ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are nulled, so any later call hits the check
        // above.
        this.target = null;

        target.toolbar4Verify = null;
        target.phoneImage = null;
        target.editPhone = null;
        target.viewPhone = null;
        target.editMessagee = null;
        target.viewVerify = null;
        target.buttonGetMessage = null;
        target.buttonVerify = null;
        target.progressbar = null;
        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
        target.toolbar = null;
    }
}
