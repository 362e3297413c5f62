/*
 * Connects the view fields of AboutActivity to the inflated layout and clears them again. The
 * constructor looks up each view under source by id and assigns it straight into the target's
 * fields, and unbind drops the target and nulls every field. The ids come from the same R classes
 * that the @BindView annotations name, so each lookup matches its field.
 */
package com.talvotro.welove.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

/**
 * Follows the Unbinder contract: it is built once with the activity and its root view and unbound
 * at most once.
 */
public class AboutActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private AboutActivity target;

    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        this.target = target;

        // Each lookup throws if the view is absent or not of the given type, and the quoted field
        // name goes into that error message.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.logo = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.logo, "field 'logo'", ImageView.class);
        target.currentVersion = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.current_version, "field 'currentVersion'", TextView.class);
        target.currentTinkerId = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.current_tinker_id, "field 'currentTinkerId'", TextView.class);
        target.noNewVersionLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.no_new_version_layout, "field 'noNewVersionLayout'", TextView.class);
        target.newVersionTv = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.new_version_tv, "field 'newVersionTv'", TextView.class);
        target.newVersionLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.new_version_layout, "field 'newVersionLayout'", RelativeLayout.class);
        target.versionUpdate = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.version_update, "field 'versionUpdate'", RelativeLayout.class);
        target.reputationLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.reputation_layout, "field 'reputationLayout'", RelativeLayout.class);
        target.aboutAgreement = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.about_agreement, "field 'aboutAgreement'", TextView.class);
        target.aboutDisclaimer = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.about_disclaimer, "field 'aboutDisclaimer'", TextView.class);
        target.agreementDisclaimer = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.agreement_disclaimer, "field 'agreementDisclaimer'", LinearLayout.class);
        target.company = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.company, "field 'company'", TextView.class);
        target.copyright = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.copyright, "field 'copyright'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is read into a local and the field cleared before the views, so a second
        // unbind throws IllegalStateException instead of running twice.
        AboutActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the activity's hold on the view tree.
        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
        target.toolbar = null;
        target.logo = null;
        target.currentVersion = null;
        target.currentTinkerId = null;
        target.noNewVersionLayout = null;
        target.newVersionTv = null;
        target.newVersionLayout = null;
        target.versionUpdate = null;
        target.reputationLayout = null;
        target.aboutAgreement = null;
        target.aboutDisclaimer = null;
        target.agreementDisclaimer = null;
        target.company = null;
        target.copyright = null;
    }
}
