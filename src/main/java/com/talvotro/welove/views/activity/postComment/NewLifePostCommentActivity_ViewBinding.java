/*
 * Binds the post-comment activity's view fields to views looked up by id under a root view, and
 * clears them again on unbind. The constructor fills nine fields with findRequiredViewAsType,
 * which throws if a view is missing or has the wrong type. unbind may run only once; it drops the
 * target and nulls the same nine fields.
 */
package com.talvotro.welove.views.activity.postComment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardNew;
import com.talvotro.welove.views.home.ChatEditText;

public class NewLifePostCommentActivity_ViewBinding implements Unbinder {

    private NewLifePostCommentActivity target;

    public NewLifePostCommentActivity_ViewBinding(NewLifePostCommentActivity target, View source) {
        this.target = target;

        // The ids come from several R classes, and each quoted field name is used only in the
        // error message when a lookup fails.
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
        target.commentText = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.comment_text, "field 'commentText'", ChatEditText.class);
        target.commentTextCount = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.comment_text_count, "field 'commentTextCount'", TextView.class);
        target.ekBar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ek_bar, "field 'ekBar'", XhsEmoticonsKeyBoardNew.class);
        target.tvRight = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_right, "field 'tvRight'", TextView.class);
    }

    @Override
    public void unbind() {
        NewLifePostCommentActivity target = this.target;
        // A second unbind throws, because the target reference was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
        target.toolbar = null;
        target.toolbarLayout = null;
        target.commentText = null;
        target.commentTextCount = null;
        target.ekBar = null;
        target.tvRight = null;
    }
}
