/*
 * Fills the five view fields of the invitation dialog's holder by looking up each id in a source
 * view, and nulls them again in unbind. The constructor must run before unbind, and unbind works
 * only once per binding instance.
 */
package com.talvotro.welove.qqlovespace;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class NotifyInvitationDialog$ViewHolder_ViewBinding implements Unbinder {
    private NotifyInvitationDialog.ViewHolder target;

    public NotifyInvitationDialog$ViewHolder_ViewBinding(NotifyInvitationDialog.ViewHolder target,
            View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type; the quoted field
        // name goes into that error message.
        target.ivInvitationDialog = Utils.findRequiredViewAsType(source, R.id.iv_invitation_dialog, "field 'ivInvitationDialog'", ImageView.class);
        target.tvInvitationTipContent = Utils.findRequiredViewAsType(source, R.id.tv_invitation_tip_content, "field 'tvInvitationTipContent'", TextView.class);
        target.tvInvitePeer = Utils.findRequiredViewAsType(source, R.id.tv_invite_peer, "field 'tvInvitePeer'", TextView.class);
        target.ivCloseInvitationDialog = Utils.findRequiredViewAsType(source, R.id.iv_close_invitation_dialog, "field 'ivCloseInvitationDialog'", ImageView.class);
        target.haveProblem = Utils.findRequiredViewAsType(source, R.id.i_have_problem, "field 'haveProblem'", ImageButton.class);
    }

    @Override
    public void unbind() {
        NotifyInvitationDialog.ViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first marks this binding as spent before the holder's fields are
        // released.
        this.target = null;

        target.ivInvitationDialog = null;
        target.tvInvitationTipContent = null;
        target.tvInvitePeer = null;
        target.ivCloseInvitationDialog = null;
        target.haveProblem = null;
    }
}
