/*
 * Wires a FeedbackActivity's view fields to the views of an inflated layout, and later clears them
 * again. The constructor looks up each view once by resource id and assigns it straight into the
 * activity's fields, so the layout must already hold all of them when it runs. unbind then drops
 * those references. The single stored activity reference lets unbind run only once: the first call
 * nulls it and a second call fails.
 */
package com.talvotro.welove.settings;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

/**
 * One instance serves one activity and keeps it only so that unbind knows whose fields to clear.
 */
public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity activity;

  /**
   * Each lookup is required: Butter Knife's Utils.findRequiredViewAsType fails, rather than
   * returning null, when the id is absent from view or the view has another type, and the quoted
   * field text names the field in that failure. If a lookup fails partway, the fields assigned
   * before it stay set.
   */
  public FeedbackActivity_ViewBinding(FeedbackActivity activity, View view) {
    this.activity = activity;
    activity.ivBack = Utils.findRequiredViewAsType(view, R.id.iv_back,
        "field 'ivBack'", ImageView.class);
    // The back-button and title ids come from different R classes than the remaining views;
    // whichever class supplies an id, that id must exist in this layout or the lookup fails.
    activity.rlBack = Utils.findRequiredViewAsType(view, com.zhihu.matisse.R.id.rl_back,
        "field 'rlBack'", RelativeLayout.class);
    activity.tvTitle = Utils.findRequiredViewAsType(view, R.id.tv_title,
        "field 'tvTitle'", TextView.class);
    activity.toolbar = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.toolbar,
        "field 'toolbar'", Toolbar.class);
    activity.editFeedback = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.edit_feedback,
        "field 'editFeedback'", EditText.class);
    activity.feedBackTextCounter = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.feed_back_text_counter,
        "field 'feedBackTextCounter'", TextView.class);
    activity.editFeedbackContact = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.edit_feedback_contact,
        "field 'editFeedbackContact'", EditText.class);
    activity.rvChoosePhoto = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.rv_choose_photo,
        "field 'rvChoosePhoto'", RecyclerView.class);
    // sendFeedbackBtn is requested as a TextView, so the layout may use any TextView subclass for
    // it, such as a Button.
    activity.sendFeedbackBtn = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.send_feedback_btn,
        "field 'sendFeedbackBtn'", TextView.class);
    activity.feedbackContainer = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.feedback_container,
        "field 'feedbackContainer'", LinearLayout.class);
    // The loading and progress views are bound up front like the form fields, so the layout must
    // contain them whatever their visibility.
    activity.loadingPic = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.loading_pic,
        "field 'loadingPic'", ImageView.class);
    activity.loadingDesc = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.loading_desc,
        "field 'loadingDesc'", TextView.class);
    activity.loadingBlank = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.loading_blank,
        "field 'loadingBlank'", RelativeLayout.class);
    activity.loadingBtn = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.loading_btn,
        "field 'loadingBtn'", Button.class);
    activity.simpleProgress = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.simple_progress,
        "field 'simpleProgress'", ProgressBar.class);
    activity.simpleProgressLayout = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.simple_progress_layout,
        "field 'simpleProgressLayout'", RelativeLayout.class);
    activity.loadingContainer = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.loading_container,
        "field 'loadingContainer'", RelativeLayout.class);
    activity.rlLoadingView = Utils.findRequiredViewAsType(view, com.talvotro.welove.R.id.rl_loading_view,
        "field 'rlLoadingView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // The activity is copied to a local before the stored field is cleared, so its view fields can
    // still be nulled after this object forgets it.
    FeedbackActivity target = this.activity;
    // A null activity means unbind already ran, so a second call throws IllegalStateException
    // instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    // Every field set in the constructor is cleared here; a field added to one list must also be
    // added to the other.
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.editFeedback = null;
    target.feedBackTextCounter = null;
    target.editFeedbackContact = null;
    target.rvChoosePhoto = null;
    target.sendFeedbackBtn = null;
    target.feedbackContainer = null;
    target.loadingPic = null;
    target.loadingDesc = null;
    target.loadingBlank = null;
    target.loadingBtn = null;
    target.simpleProgress = null;
    target.simpleProgressLayout = null;
    target.loadingContainer = null;
    target.rlLoadingView = null;
  }
}
