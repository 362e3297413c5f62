/*
 * Fills the two view fields of the notification dialog's holder from a source view by id and nulls
 * them in unbind; a second unbind throws because target is already cleared.
 */
package com.talvotro.welove.qqlovespace;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class OpenNotificationDialog$ViewHolder_ViewBinding implements Unbinder {
    private OpenNotificationDialog.ViewHolder target;

    public OpenNotificationDialog$ViewHolder_ViewBinding(OpenNotificationDialog.ViewHolder target,
            View source) {
        this.target = target;

        // Throws if the id is absent or the view is not of the requested type.
        target.tvOpenNotification = Utils.findRequiredViewAsType(source, R.id.tv_open_notification, "field 'tvOpenNotification'", TextView.class);
        target.ivCloseIntificationDialog = Utils.findRequiredViewAsType(source, R.id.iv_close_intification_dialog, "field 'ivCloseIntificationDialog'", ImageView.class);
    }

    @Override
    public void unbind() {
        OpenNotificationDialog.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvOpenNotification = null;
        target.ivCloseIntificationDialog = null;
    }
}
