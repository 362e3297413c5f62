/*
 * Copies the views of a SimpleChooserDialogFragment's inflated layout into that fragment's fields,
 * then clears them again. The constructor looks up each required view in source by id and casts it
 * to the field's type through ButterKnife's Utils. unbind nulls the same fields and works once per
 * binding: the constructor must run first, and a second unbind throws.
 */
package com.talvotro.welove.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

public class SimpleChooserDialogFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind. Null here means the bindings are already
   * cleared.
   */
  private SimpleChooserDialogFragment target;

  /**
   * Each lookup fails with an exception when the id is missing from source or the view has another
   * type. The quoted text names the field in that error.
   */
  public SimpleChooserDialogFragment_ViewBinding(SimpleChooserDialogFragment target, View source) {
    this.target = target;

    // Five numbered pairs follow, each a TextView and the RelativeLayout that holds it, numbered 1
    // to 5.
    target.tvSimpleChooserDialogBtn1 = Utils.findRequiredViewAsType(source, R.id.tv_simple_chooser_dialog_btn1, "field 'tvSimpleChooserDialogBtn1'", TextView.class);
    target.rlSimpleChooserDialogLayout1 = Utils.findRequiredViewAsType(source, R.id.rl_simple_chooser_dialog_layout1, "field 'rlSimpleChooserDialogLayout1'", RelativeLayout.class);
    target.tvSimpleChooserDialogBtn2 = Utils.findRequiredViewAsType(source, R.id.tv_simple_chooser_dialog_btn2, "field 'tvSimpleChooserDialogBtn2'", TextView.class);
    target.rlSimpleChooserDialogLayout2 = Utils.findRequiredViewAsType(source, R.id.rl_simple_chooser_dialog_layout2, "field 'rlSimpleChooserDialogLayout2'", RelativeLayout.class);
    target.tvSimpleChooserDialogBtn3 = Utils.findRequiredViewAsType(source, R.id.tv_simple_chooser_dialog_btn3, "field 'tvSimpleChooserDialogBtn3'", TextView.class);
    target.rlSimpleChooserDialogLayout3 = Utils.findRequiredViewAsType(source, R.id.rl_simple_chooser_dialog_layout3, "field 'rlSimpleChooserDialogLayout3'", RelativeLayout.class);
    target.tvSimpleChooserDialogBtn4 = Utils.findRequiredViewAsType(source, R.id.tv_simple_chooser_dialog_btn4, "field 'tvSimpleChooserDialogBtn4'", TextView.class);
    target.rlSimpleChooserDialogLayout4 = Utils.findRequiredViewAsType(source, R.id.rl_simple_chooser_dialog_layout4, "field 'rlSimpleChooserDialogLayout4'", RelativeLayout.class);
    target.tvSimpleChooserDialogBtn5 = Utils.findRequiredViewAsType(source, R.id.tv_simple_chooser_dialog_btn5, "field 'tvSimpleChooserDialogBtn5'", TextView.class);
    target.rlSimpleChooserDialogLayout5 = Utils.findRequiredViewAsType(source, R.id.rl_simple_chooser_dialog_layout5, "field 'rlSimpleChooserDialogLayout5'", RelativeLayout.class);
    target.tvSimpleChooserDialogCancle = Utils.findRequiredViewAsType(source, R.id.tv_simple_chooser_dialog_cancle, "field 'tvSimpleChooserDialogCancle'", TextView.class);
    // This id comes from com.talvotro.qqsweet.R, not from the welove R imported above, so the
    // layout has to contain a view with that id.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.rlSimpleChooserDialogTitle = Utils.findRequiredViewAsType(source, R.id.rl_simple_chooser_dialog_title, "field 'rlSimpleChooserDialogTitle'", RelativeLayout.class);
    target.cvChoose = Utils.findRequiredViewAsType(source, R.id.cv_choose, "field 'cvChoose'", CardView.class);
  }

  @Override
  public void unbind() {
    SimpleChooserDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later call throw at the guard above. It also drops
    // this binding's hold on the fragment.
    this.target = null;

    // Nulling each field releases the views, so the fragment keeps none of them after its view is
    // gone.
    target.tvSimpleChooserDialogBtn1 = null;
    target.rlSimpleChooserDialogLayout1 = null;
    target.tvSimpleChooserDialogBtn2 = null;
    target.rlSimpleChooserDialogLayout2 = null;
    target.tvSimpleChooserDialogBtn3 = null;
    target.rlSimpleChooserDialogLayout3 = null;
    target.tvSimpleChooserDialogBtn4 = null;
    target.rlSimpleChooserDialogLayout4 = null;
    target.tvSimpleChooserDialogBtn5 = null;
    target.rlSimpleChooserDialogLayout5 = null;
    target.tvSimpleChooserDialogCancle = null;
    target.tvTitle = null;
    target.rlSimpleChooserDialogTitle = null;
    target.cvChoose = null;
  }
}
