/*
 * Looks up each view of EmailForgotPwdActivity by id in the given root and assigns it to the
 * matching activity field. A view that is missing or of the wrong type causes a failure whose
 * message names the field. unbind later sets those fields back to null and drops the activity
 * reference. A second call throws, so each binding can be released only once.
 */
package com.talvotro.welove.register;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class EmailForgotPwdActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind. Null means the binding has already been
     * released.
     */
    private EmailForgotPwdActivity target;

    /**
     * Each lookup passes its field name, so a failure points to the view that could not be bound.
     * iv_back and tv_title resolve through the com.talvotro.qqsweet R class imported here.
     */
    public EmailForgotPwdActivity_ViewBinding(EmailForgotPwdActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        // rl_back is resolved from the com.zhihu.matisse R class, and toolbar onward from
        // com.talvotro.welove.R. The layout must contain views with those exact ids.
        target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
        target.forgotPwdEmail = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.forgot_pwd_email, "field 'forgotPwdEmail'", AutoCompleteTextView.class);
        target.emailCancel = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.emailCancel, "field 'emailCancel'", ImageView.class);
        target.resetEmailEdit = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.reset_email_edit, "field 'resetEmailEdit'", RelativeLayout.class);
        target.resetPasswordPrompt = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.reset_password_prompt, "field 'resetPasswordPrompt'", TextView.class);
        target.sendEmail = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.send_email, "field 'sendEmail'", TextView.class);
        target.forgetLoginContainer = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.forget_login_container, "field 'forgetLoginContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        EmailForgotPwdActivity target = this.target;
        // The reference is cleared before the fields are nulled, so a repeated call throws instead
        // of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
        target.toolbar = null;
        target.toolbarLayout = null;
        target.forgotPwdEmail = null;
        target.emailCancel = null;
        target.resetEmailEdit = null;
        target.resetPasswordPrompt = null;
        target.sendEmail = null;
        target.forgetLoginContainer = null;
    }
}
