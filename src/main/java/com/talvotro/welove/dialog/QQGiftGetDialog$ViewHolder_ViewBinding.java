/*
 * Connects the dialog's view holder to its inflated layout, and later disconnects it. The
 * constructor looks up each of the 24 views by resource id in source, checks its class, and stores
 * it in the matching holder field. unbind sets those same fields back to null. The target
 * reference is the only state, and it lets unbind succeed once after construction.
 */
package com.talvotro.welove.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

/**
 * Implements the library's Unbinder, so whoever binds the holder gets an object whose unbind
 * reverses every assignment the constructor makes.
 */
public class QQGiftGetDialog$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled: set by the constructor, then null from the first unbind onward.
     */
    private com.talvotro.welove.dialog.QQGiftGetDialog.ViewHolder target;

    public QQGiftGetDialog$ViewHolder_ViewBinding(com.talvotro.welove.dialog.QQGiftGetDialog.ViewHolder target,
            View source) {
        this.target = target;

        // Each findRequiredViewAsType call throws if source has no view with that id, or if the
        // view is not of the given class; the quoted text names the field in the error. If one
        // lookup fails, the constructor stops there, leaving earlier fields set and later ones
        // unset.
        target.ivDialogClose = Utils.findRequiredViewAsType(source, R.id.iv_dialog_close, "field 'ivDialogClose'", ImageView.class);
        target.ivDayOneImg = Utils.findRequiredViewAsType(source, R.id.iv_day_one_img, "field 'ivDayOneImg'", ImageView.class);
        target.ivDayOne = Utils.findRequiredViewAsType(source, R.id.iv_day_one, "field 'ivDayOne'", ImageView.class);
        // Row containers are looked up as LinearLayout, so the layout must declare them with that
        // class or a subclass.
        target.rlDayOne = Utils.findRequiredViewAsType(source, R.id.rl_day_one, "field 'rlDayOne'", LinearLayout.class);
        target.ivDayTwoImg = Utils.findRequiredViewAsType(source, R.id.iv_day_two_img, "field 'ivDayTwoImg'", ImageView.class);
        target.ivDayTwo = Utils.findRequiredViewAsType(source, R.id.iv_day_two, "field 'ivDayTwo'", ImageView.class);
        target.rlDayTwo = Utils.findRequiredViewAsType(source, R.id.rl_day_two, "field 'rlDayTwo'", LinearLayout.class);
        target.ivDayThreeImg = Utils.findRequiredViewAsType(source, R.id.iv_day_three_img, "field 'ivDayThreeImg'", ImageView.class);
        target.ivDayThree = Utils.findRequiredViewAsType(source, R.id.iv_day_three, "field 'ivDayThree'", ImageView.class);
        target.rlDayThree = Utils.findRequiredViewAsType(source, R.id.rl_day_three, "field 'rlDayThree'", LinearLayout.class);
        target.llOneToThree = Utils.findRequiredViewAsType(source, R.id.ll_one_to_three, "field 'llOneToThree'", LinearLayout.class);
        target.ivDayFourImg = Utils.findRequiredViewAsType(source, R.id.iv_day_four_img, "field 'ivDayFourImg'", ImageView.class);
        target.ivDayFour = Utils.findRequiredViewAsType(source, R.id.iv_day_four, "field 'ivDayFour'", ImageView.class);
        target.rlDayFour = Utils.findRequiredViewAsType(source, R.id.rl_day_four, "field 'rlDayFour'", LinearLayout.class);
        target.ivDayFiveImg = Utils.findRequiredViewAsType(source, R.id.iv_day_five_img, "field 'ivDayFiveImg'", ImageView.class);
        target.ivDayFive = Utils.findRequiredViewAsType(source, R.id.iv_day_five, "field 'ivDayFive'", ImageView.class);
        target.rlDayFive = Utils.findRequiredViewAsType(source, R.id.rl_day_five, "field 'rlDayFive'", LinearLayout.class);
        target.ivDaySixImg = Utils.findRequiredViewAsType(source, R.id.iv_day_six_img, "field 'ivDaySixImg'", ImageView.class);
        target.ivDaySix = Utils.findRequiredViewAsType(source, R.id.iv_day_six, "field 'ivDaySix'", ImageView.class);
        target.rlDaySix = Utils.findRequiredViewAsType(source, R.id.rl_day_six, "field 'rlDaySix'", LinearLayout.class);
        target.rlFourToSix = Utils.findRequiredViewAsType(source, R.id.rl_four_to_six, "field 'rlFourToSix'", LinearLayout.class);
        target.ivDaySevenImg = Utils.findRequiredViewAsType(source, R.id.iv_day_seven_img, "field 'ivDaySevenImg'", ImageView.class);
        target.ivDaySeven = Utils.findRequiredViewAsType(source, R.id.iv_day_seven, "field 'ivDaySeven'", ImageView.class);
        target.llDaySeven = Utils.findRequiredViewAsType(source, R.id.ll_day_seven, "field 'llDaySeven'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        com.talvotro.welove.dialog.QQGiftGetDialog.ViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The field is cleared through the local copy before the holder's fields are, so the
        // one-time check above still holds if a later line throws.
        this.target = null;

        // Setting each view field to null drops the holder's references into the view tree, so a
        // holder that outlives the dialog does not keep its views alive.
        target.ivDialogClose = null;
        target.ivDayOneImg = null;
        target.ivDayOne = null;
        target.rlDayOne = null;
        target.ivDayTwoImg = null;
        target.ivDayTwo = null;
        target.rlDayTwo = null;
        target.ivDayThreeImg = null;
        target.ivDayThree = null;
        target.rlDayThree = null;
        target.llOneToThree = null;
        target.ivDayFourImg = null;
        target.ivDayFour = null;
        target.rlDayFour = null;
        target.ivDayFiveImg = null;
        target.ivDayFive = null;
        target.rlDayFive = null;
        target.ivDaySixImg = null;
        target.ivDaySix = null;
        target.rlDaySix = null;
        target.rlFourToSix = null;
        target.ivDaySevenImg = null;
        target.ivDaySeven = null;
        target.llDaySeven = null;
    }
}
