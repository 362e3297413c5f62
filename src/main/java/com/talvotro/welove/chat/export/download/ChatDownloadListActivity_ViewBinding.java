/*
 * Binds the record list screen's views to the activity's fields by id, and sets them back to null
 * on unbind. A missing view or one of the wrong type makes the lookup fail, and the quoted field
 * name identifies which view failed.
 */
package com.talvotro.welove.chat.export.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.loading.WeloveLoadingView;

public class ChatDownloadListActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; clearing it lets a second unbind be detected.
   */
  private ChatDownloadListActivity activity;

  public ChatDownloadListActivity_ViewBinding(ChatDownloadListActivity activity, View source) {
    this.activity = activity;
    activity.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    activity.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    activity.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    activity.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    activity.abChatRecordList = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ab_chat_record_list, "field 'abChatRecordList'", ListView.class);
    activity.weloveLoadingView = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.welove_loading_view, "field 'weloveLoadingView'", WeloveLoadingView.class);
  }

  @Override
  public void unbind() {
    ChatDownloadListActivity activity = this.activity;
    // A second unbind throws, because the activity reference was already cleared.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.ivBack = null;
    activity.rlBack = null;
    activity.tvTitle = null;
    activity.toolbar = null;
    activity.abChatRecordList = null;
    activity.weloveLoadingView = null;
  }
}
