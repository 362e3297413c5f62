/*
 * Binds the eleven view fields of CheckInSurveyActivity, which are the toolbar parts, the three
 * option checkboxes with their rows, and the complete button, when constructed. unbind clears them
 * again. Each lookup uses ButterKnife's required-view helper, which fails at binding time if the
 * id is missing or the view has the wrong type. The ids come from several generated resource
 * classes, referenced by their full names except the one imported here.
 */
package com.talvotro.welove.checkin;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class CheckInSurveyActivity_ViewBinding implements Unbinder {
  private CheckInSurveyActivity target;

  /**
   * The fields are written directly, so they must be non-private in the activity; binding has to
   * happen after setContentView so the source view contains these ids.
   */
  public CheckInSurveyActivity_ViewBinding(CheckInSurveyActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The checkbox and layout pairs are bound separately, and the activity attaches listeners only
    // to the checkboxes.
    target.sameCityCheckbox = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.same_city_checkbox, "field 'sameCityCheckbox'", CheckBox.class);
    target.sameCityLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.same_city_layout, "field 'sameCityLayout'", RelativeLayout.class);
    target.diffPlaceCheckbox = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.diff_place_checkbox, "field 'diffPlaceCheckbox'", CheckBox.class);
    target.diffPlaceLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.diff_place_layout, "field 'diffPlaceLayout'", RelativeLayout.class);
    target.livingTogetherCheckbox = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.living_together_checkbox, "field 'livingTogetherCheckbox'", CheckBox.class);
    target.livingTogetherLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.living_together_layout, "field 'livingTogetherLayout'", RelativeLayout.class);
    target.surveyCompleteBottomBtn = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.survey_complete_bottom_btn, "field 'surveyCompleteBottomBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    // Nulling the target before the fields makes a second unbind throw IllegalStateException
    // instead of repeating the work.
    CheckInSurveyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.sameCityCheckbox = null;
    target.sameCityLayout = null;
    target.diffPlaceCheckbox = null;
    target.diffPlaceLayout = null;
    target.livingTogetherCheckbox = null;
    target.livingTogetherLayout = null;
    target.surveyCompleteBottomBtn = null;
  }
}
