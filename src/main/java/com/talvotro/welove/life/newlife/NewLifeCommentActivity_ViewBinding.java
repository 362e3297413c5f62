/*
 * Finds the toolbar, toolbar layout, comment-reply list, to-top icon, back controls, title and
 * ekBar in NewLifeCommentActivity's layout and stores them in the activity's fields. Each lookup
 * throws if its id is missing from source or the view is not the stated class. No click listeners
 * are set here, so unbind only has to null the fields.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardNew;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

public class NewLifeCommentActivity_ViewBinding implements Unbinder {
  private NewLifeCommentActivity target;

  public NewLifeCommentActivity_ViewBinding(NewLifeCommentActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
    // The view must be a WeloveXRecyclerView, or a subclass of it, for this type check to pass.
    target.rvCommentReplyList = Utils.findRequiredViewAsType(source, R.id.rv_comment_reply_list, "field 'rvCommentReplyList'", WeloveXRecyclerView.class);
    target.ivToTop = Utils.findRequiredViewAsType(source, R.id.iv_to_top, "field 'ivToTop'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
    // ekBar must be an XhsEmoticonsKeyBoardNew in the layout, or binding throws here after the
    // earlier fields have already been set.
    target.ekBar = Utils.findRequiredViewAsType(source, R.id.ek_bar, "field 'ekBar'", XhsEmoticonsKeyBoardNew.class);
  }

  @Override
  public void unbind() {
    NewLifeCommentActivity target = this.target;
    // unbind is single-use: after the first call the target is null, and any second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on these activity fields are null, so any later access to them fails.
    target.toolbar = null;
    target.toolbarLayout = null;
    target.rvCommentReplyList = null;
    target.ivToTop = null;
    target.ivBack = null;
    target.rlBack = null;
    target.tvTitle = null;
    target.ekBar = null;
  }
}
