/*
 * Looks up each view of the emotion detail screen by resource id, assigns it to the matching field
 * of EmotionDetailActivity, and clears all of those fields again in unbind. The lookups run in the
 * constructor, so the activity's layout must already be inflated into the source view when a
 * binding is made. After unbind the binding holds no activity, and calling unbind a second time
 * throws.
 */
package com.talvotro.welove.emotion;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.loading.CommonProgressBar;

public class EmotionDetailActivity_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can clear the same activity's fields; unbind sets it to null, which marks
   * the binding as used up.
   */
  private EmotionDetailActivity target;

  public EmotionDetailActivity_ViewBinding(EmotionDetailActivity target) {
    // The decor view is the root of the whole window, so every id is searched across the full
    // content; if this runs before the activity sets its content view, the ids are absent and the
    // first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public EmotionDetailActivity_ViewBinding(EmotionDetailActivity target, View source) {
    this.target = target;

    // The quoted field description only appears in the exception thrown when no view has this id
    // or the view has the wrong class.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Ids come from three different R classes, but every lookup searches the same source view, so
    // each id only has to match the one actually used in the inflated layout.
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // findRequiredView does no cast, so this field and split accept any View subclass the layout
    // puts at that id.
    target.emotionInfoLayoutTop = Utils.findRequiredView(source, com.talvotro.welove.R.id.emotion_info_layout_top, "field 'emotionInfoLayoutTop'");
    target.emotionLogo = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.emotion_logo, "field 'emotionLogo'", ImageView.class);
    target.emotionName = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.emotion_name, "field 'emotionName'", TextView.class);
    target.emotionStatus = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.emotion_status, "field 'emotionStatus'", TextView.class);
    target.emotionSize = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.emotion_size, "field 'emotionSize'", TextView.class);
    target.emotionLogoPanel = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.emotion_logo_panel, "field 'emotionLogoPanel'", LinearLayout.class);
    target.split = Utils.findRequiredView(source, com.talvotro.welove.R.id.split, "field 'split'");
    target.emotionDesc = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.emotion_desc, "field 'emotionDesc'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.progress_bar, "field 'progressBar'", CommonProgressBar.class);
    target.progressContent = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.progress_content, "field 'progressContent'", TextView.class);
    target.emotionCancelBtn = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.emotion_cancel_btn, "field 'emotionCancelBtn'", ImageButton.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.progress_layout, "field 'progressLayout'", RelativeLayout.class);
    target.emotionDownloadConfirm = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.emotion_download_confirm, "field 'emotionDownloadConfirm'", TextView.class);
    target.emotionDownloadLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.emotion_download_layout, "field 'emotionDownloadLayout'", RelativeLayout.class);
    target.emotionInfoLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.emotion_info_layout, "field 'emotionInfoLayout'", RelativeLayout.class);
    target.emotionDetailNewFlag = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.emotion_detail_new_flag, "field 'emotionDetailNewFlag'", ImageView.class);
    // The layout must declare the custom EmotionDetailGridView at this id; any other class makes
    // the typed lookup fail.
    target.emotionDemoFacegridview = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.emotion_demo_facegridview, "field 'emotionDemoFacegridview'", EmotionDetailGridView.class);
    target.emotionCopyright = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.emotion_copyright, "field 'emotionCopyright'", TextView.class);
    target.emotionDetailContainer = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.emotion_detail_container, "field 'emotionDetailContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    EmotionDetailActivity target = this.target;
    // Unbind is allowed once per binding; a second call throws instead of returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the binding's own reference first means a later call hits the check above.
    this.target = null;

    // Every bound field is reset to null so the activity no longer points at views from the old
    // layout after unbinding.
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.emotionInfoLayoutTop = null;
    target.emotionLogo = null;
    target.emotionName = null;
    target.emotionStatus = null;
    target.emotionSize = null;
    target.emotionLogoPanel = null;
    target.split = null;
    target.emotionDesc = null;
    target.progressBar = null;
    target.progressContent = null;
    target.emotionCancelBtn = null;
    target.progressLayout = null;
    target.emotionDownloadConfirm = null;
    target.emotionDownloadLayout = null;
    target.emotionInfoLayout = null;
    target.emotionDetailNewFlag = null;
    target.emotionDemoFacegridview = null;
    target.emotionCopyright = null;
    target.emotionDetailContainer = null;
  }
}
