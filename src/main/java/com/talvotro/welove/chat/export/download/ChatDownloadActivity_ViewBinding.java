/*
 * Looks up the download screen's views by id in the source view and assigns them to the activity's
 * fields, then sets those fields back to null on unbind. The required lookups fail when a view is
 * missing or has the wrong type, and the quoted field name identifies which view failed.
 */
package com.talvotro.welove.chat.export.download;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.loading.CommonProgressBar;

public class ChatDownloadActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the bindings as cleared.
   */
  private ChatDownloadActivity activity;

  /**
   * Each lookup runs once, during binding; the ids come from both the app's and the libraries' R
   * classes.
   */
  public ChatDownloadActivity_ViewBinding(ChatDownloadActivity activity, View source) {
    this.activity = activity;
    activity.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    activity.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    activity.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    activity.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    activity.abChatDownloadIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_chat_download_icon, "field 'abChatDownloadIcon'", ImageView.class);
    activity.progressBar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.progress_bar, "field 'progressBar'", CommonProgressBar.class);
    activity.abDownloadProgressTip = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_download_progress_tip, "field 'abDownloadProgressTip'", TextView.class);
    activity.abDownloadSuccessNameTip = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_download_success_name_tip, "field 'abDownloadSuccessNameTip'", TextView.class);
    activity.abDownloadSuccessTimeTip = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_download_success_time_tip, "field 'abDownloadSuccessTimeTip'", TextView.class);
    activity.abChatDownloadBtnPause = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_chat_download_btn_pause, "field 'abChatDownloadBtnPause'", Button.class);
    activity.abChatDownloadBtnCancel = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_chat_download_btn_cancel, "field 'abChatDownloadBtnCancel'", Button.class);
  }

  @Override
  public void unbind() {
    ChatDownloadActivity activity = this.activity;
    // A second unbind throws instead of clearing fields silently, since the activity reference is
    // already gone.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this object no longer keeps the
    // activity reachable.
    this.activity = null;

    activity.ivBack = null;
    activity.rlBack = null;
    activity.tvTitle = null;
    activity.toolbar = null;
    activity.abChatDownloadIcon = null;
    activity.progressBar = null;
    activity.abDownloadProgressTip = null;
    activity.abDownloadSuccessNameTip = null;
    activity.abDownloadSuccessTimeTip = null;
    activity.abChatDownloadBtnPause = null;
    activity.abChatDownloadBtnCancel = null;
  }
}
