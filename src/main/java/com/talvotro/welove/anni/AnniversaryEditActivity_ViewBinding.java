/*
 * Binds the views of AnniversaryEditActivity to its fields and later clears them. The constructor
 * looks up each id in the source view and assigns it to the matching target field, and unbind
 * later sets those same fields to null. The ids come from three R classes: com.talvotro.qqsweet.R,
 * com.zhihu.matisse.R and com.talvotro.welove.R.
 */
package com.talvotro.welove.anni;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.switchbutton.SwitchButton;

public class AnniversaryEditActivity_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; set to null on unbind so a second call can be
   * detected.
   */
  private AnniversaryEditActivity target;

  @UiThread
  public AnniversaryEditActivity_ViewBinding(AnniversaryEditActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // This id is resolved through the matisse library's R class rather than the app's, so the
    // layout has to use that same id.
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_right, "field 'tvRight'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleTextCountLeft = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.title_text_count_left, "field 'titleTextCountLeft'", TextView.class);
    target.nameIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.name_icon, "field 'nameIcon'", ImageView.class);
    target.titleEdittext = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.title_edittext, "field 'titleEdittext'", EditText.class);
    target.editTitleLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.edit_title_layout, "field 'editTitleLayout'", RelativeLayout.class);
    target.dateIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.date_icon, "field 'dateIcon'", ImageView.class);
    target.anniDateTextview = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.anni_date_textview, "field 'anniDateTextview'", TextView.class);
    // Both this switch and sbPlusOneDay use the app's custom SwitchButton class, so the layout
    // must declare that class for the type check to pass.
    target.splitbutton = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.splitbutton, "field 'splitbutton'", SwitchButton.class);
    target.editDateLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.edit_date_layout, "field 'editDateLayout'", RelativeLayout.class);
    // Bound as a plain View with no type check, because the field only needs visibility or layout
    // access, not a specific widget type.
    target.editRepeatLayoutSplit = Utils.findRequiredView(source, com.talvotro.welove.R.id.edit_repeat_layout_split, "field 'editRepeatLayoutSplit'");
    target.repeatIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.repeat_icon, "field 'repeatIcon'", ImageView.class);
    target.repeatArrow = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.repeat_arrow, "field 'repeatArrow'", ImageView.class);
    target.repeatTv = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.repeat_tv, "field 'repeatTv'", TextView.class);
    target.editRepeatLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.edit_repeat_layout, "field 'editRepeatLayout'", RelativeLayout.class);
    target.ivPlusOneDay = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_plus_one_day, "field 'ivPlusOneDay'", ImageView.class);
    target.tvPlusOneDay = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_plus_one_day, "field 'tvPlusOneDay'", TextView.class);
    target.sbPlusOneDay = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.sb_plus_one_day, "field 'sbPlusOneDay'", SwitchButton.class);
    target.rlPlusOneDay = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_plus_one_day, "field 'rlPlusOneDay'", RelativeLayout.class);
    target.bgIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.bg_icon, "field 'bgIcon'", ImageView.class);
    target.bgArrow = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.bg_arrow, "field 'bgArrow'", ImageView.class);
    target.bgImage = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.bg_image, "field 'bgImage'", ImageView.class);
    target.editBgLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.edit_bg_Layout, "field 'editBgLayout'", LinearLayout.class);
    target.containerLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.container_layout, "field 'containerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnniversaryEditActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the object is marked unbound even if a later
    // assignment fails.
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.toolbar = null;
    target.titleTextCountLeft = null;
    target.nameIcon = null;
    target.titleEdittext = null;
    target.editTitleLayout = null;
    target.dateIcon = null;
    target.anniDateTextview = null;
    target.splitbutton = null;
    target.editDateLayout = null;
    target.editRepeatLayoutSplit = null;
    target.repeatIcon = null;
    target.repeatArrow = null;
    target.repeatTv = null;
    target.editRepeatLayout = null;
    target.ivPlusOneDay = null;
    target.tvPlusOneDay = null;
    target.sbPlusOneDay = null;
    target.rlPlusOneDay = null;
    target.bgIcon = null;
    target.bgArrow = null;
    target.bgImage = null;
    target.editBgLayout = null;
    target.containerLayout = null;
  }
}
