/*
 * Binds InviteHomeActivity's view fields to views in a given root. The constructor looks up each
 * required view by id and type, and unbind later nulls them all. Unbind may run once; a second
 * call throws.
 */
package com.talvotro.welove.register;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class InviteHomeActivity_ViewBinding implements Unbinder {
	private InviteHomeActivity target;

	/**
	 * Each lookup throws if its id is missing from source or has the wrong type, so the layout
	 * must contain every one of these views.
	 */
	public InviteHomeActivity_ViewBinding(InviteHomeActivity target, View source) {
		this.target = target;

		target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
		target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		target.tvRight = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_right, "field 'tvRight'", TextView.class);
		target.ivTitleImg = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_title_img, "field 'ivTitleImg'", ImageView.class);
		target.rlImg = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_img, "field 'rlImg'", RelativeLayout.class);
		target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);

		target.ivHead = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_head, "field 'ivHead'", ImageView.class);
		target.tvName = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_name, "field 'tvName'", TextView.class);
		target.inviteBtn = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.invite_btn, "field 'inviteBtn'", TextView.class);
		target.invitedBtn = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.invited_btn, "field 'invitedBtn'", TextView.class);
		target.inviteContainerView = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.invite_container_view, "field 'inviteContainerView'", RelativeLayout.class);
	}

	@Override
	public void unbind() {
		InviteHomeActivity target = this.target;
		// A cleared target marks bindings already released, so a repeated unbind fails instead of
		// silently doing nothing.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// The target reference is dropped first, then each field is nulled so the activity no
		// longer holds its views.
		this.target = null;

		target.ivBack = null;
		target.rlBack = null;
		target.tvTitle = null;
		target.tvRight = null;
		target.ivTitleImg = null;
		target.rlImg = null;
		target.toolbar = null;
		target.ivHead = null;
		target.tvName = null;
		target.inviteBtn = null;
		target.invitedBtn = null;
		target.inviteContainerView = null;
	}
}
