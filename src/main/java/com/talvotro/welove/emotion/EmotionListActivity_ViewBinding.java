/*
 * Looks up the toolbar, title, back controls and emotion list of EmotionListActivity by id and
 * assigns them to its fields, then nulls those fields on unbind. The lookups run in the
 * constructor, so the layout must already be in place.
 */
package com.talvotro.welove.emotion;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;

public class EmotionListActivity_ViewBinding implements Unbinder {
  private EmotionListActivity target;

  public EmotionListActivity_ViewBinding(EmotionListActivity target) {
    // Searches the whole window, so the content view must be set first or the required lookups
    // fail.
    this(target, target.getWindow().getDecorView());
  }

  public EmotionListActivity_ViewBinding(EmotionListActivity target, View source) {
    this.target = target;

    // The quoted text only names the field in the exception thrown when the view is missing or of
    // the wrong class.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.emotionPanel = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.emotion_panel, "field 'emotionPanel'", ListView.class);
  }

  @Override
  public void unbind() {
    EmotionListActivity target = this.target;
    // A binding can be cleared once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.toolbar = null;
    target.emotionPanel = null;
  }
}
