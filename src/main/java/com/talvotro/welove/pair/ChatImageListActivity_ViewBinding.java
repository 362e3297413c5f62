/*
 * Fills ChatImageListActivity's five view fields from the inflated layout and clears them on
 * unbind. The ids come from three R classes: the back icon and title from com.talvotro.qqsweet,
 * rl_back from com.zhihu.matisse, and the toolbar and recycler view from com.talvotro.welove.
 * These match the activity's BindView annotations, so changing one side means changing the other.
 */
package com.talvotro.welove.pair;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvotro.qqsweet.R;

public class ChatImageListActivity_ViewBinding implements Unbinder {
  private ChatImageListActivity target;

  public ChatImageListActivity_ViewBinding(ChatImageListActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.chatImageRecyclerView = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.chat_image_recycler_view, "field 'chatImageRecyclerView'", XRecyclerView.class);
  }

  @Override
  public void unbind() {
    ChatImageListActivity target = this.target;
    // A second unbind throws, since target is cleared before the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.chatImageRecyclerView = null;
  }
}
