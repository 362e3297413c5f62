/*
 * Wires PostWishActivity's annotated fields to views found by id in the given root view, and
 * clears them again on unbind. The constructor must run before the activity uses those fields. The
 * ids come from three different R classes, matching the activity's annotations.
 */
package com.talvotro.welove.wish;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class PostWishActivity_ViewBinding implements Unbinder {
    private PostWishActivity target;

    public PostWishActivity_ViewBinding(PostWishActivity target, View source) {
        this.target = target;

        // Each lookup throws if the view is missing or has another type, and the quoted text names
        // the field in that error.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.wishImage = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.wishImage, "field 'wishImage'", ImageView.class);
        target.wishContent = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.wishContent, "field 'wishContent'", EditText.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.content_layout, "field 'contentLayout'", RelativeLayout.class);
        target.textCount = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.textCount, "field 'textCount'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_right, "field 'tvRight'", TextView.class);
    }

    @Override
    public void unbind() {
        PostWishActivity target = this.target;
        // A second unbind fails here because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first so the binding no longer holds the activity; the view fields are
        // then nulled one by one.
        this.target = null;

        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
        target.toolbar = null;
        target.wishImage = null;
        target.wishContent = null;
        target.contentLayout = null;
        target.textCount = null;
        target.tvRight = null;
    }
}
