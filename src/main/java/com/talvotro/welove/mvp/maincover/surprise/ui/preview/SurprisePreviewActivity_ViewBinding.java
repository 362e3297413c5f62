/*
 * Assigns SurprisePreviewActivity's six view fields from views found under the given source view,
 * and clears them again on unbind. Each lookup goes through Utils.findRequiredViewAsType, which
 * throws when an id is missing or the view has another type, naming the field in the message. The
 * ids come from three R classes: qqsweet for iv_back, matisse for rl_back, and welove for the
 * rest, matching the ids used in the activity's annotations. unbind may run only once.
 */
package com.talvotro.welove.mvp.maincover.surprise.ui.preview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.videolib.videoeditor.ui.view.AutoFitGLSurfaceView;

public class SurprisePreviewActivity_ViewBinding implements Unbinder {
    private SurprisePreviewActivity target;

    public SurprisePreviewActivity_ViewBinding(SurprisePreviewActivity target, View source) {
        this.target = target;

        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        // rl_back is looked up by its matisse id, so the layout must contain a view with that
        // exact id.
        target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvRight = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_right, "field 'tvRight'", TextView.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
        target.svVideoPreview = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.sv_video_preview, "field 'svVideoPreview'", AutoFitGLSurfaceView.class);
        target.flVideoContainer = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.fl_video_container, "field 'flVideoContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        // The field is cleared before the views, so this binder stops referencing the activity,
        // and a second unbind hits the null check and throws IllegalStateException.
        SurprisePreviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.rlBack = null;
        target.tvRight = null;
        target.toolbarLayout = null;
        target.svVideoPreview = null;
        target.flVideoContainer = null;
    }
}
