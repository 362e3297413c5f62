/*
 * Binds NewlifePostActivity's view fields to views inside a given root view, and sends clicks on
 * the long-press guide image to the activity's onViewClicked. The constructor looks up every id
 * and checks its type wherever the field needs one. unbind sets every field to null, removes the
 * click listener, and works only once.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardNew;
import com.talvotro.welove.views.home.ChatEditText;

public class NewlifePostActivity_ViewBinding implements Unbinder {
    private NewlifePostActivity target;

    /**
     * Kept so that unbind can remove the listener set here, even though the matching activity
     * field has already been set to null by then.
     */
    private View longPressGuideView;

    public NewlifePostActivity_ViewBinding(final NewlifePostActivity target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
        target.rvPostImage = Utils.findRequiredViewAsType(source, R.id.rv_post_image, "field 'rvPostImage'", RecyclerView.class);
        // Found without a type first, so that the same view can fill ivLongPressGuide and also
        // receive the listener. The description string names both uses so that lookup errors
        // identify them.
        View view = Utils.findRequiredView(source, R.id.iv_long_press_guide, "field 'ivLongPressGuide' and method 'onViewClicked'");
        target.ivLongPressGuide = Utils.castView(view, R.id.iv_long_press_guide, "field 'ivLongPressGuide'", ImageView.class);
        longPressGuideView = view;
        // DebouncingOnClickListener filters out rapid repeat clicks and passes the rest to
        // onViewClicked with the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlLongPressGuide = Utils.findRequiredViewAsType(source, R.id.rl_long_press_guide, "field 'rlLongPressGuide'", RelativeLayout.class);
        target.feedContent = Utils.findRequiredViewAsType(source, R.id.feed_content, "field 'feedContent'", ChatEditText.class);
        target.tvFeedTextCount = Utils.findRequiredViewAsType(source, R.id.tv_feed_text_count, "field 'tvFeedTextCount'", TextView.class);
        target.feedTextCardview = Utils.findRequiredViewAsType(source, R.id.feed_text_cardview, "field 'feedTextCardview'", CardView.class);
        target.ivDeletePhoto = Utils.findRequiredViewAsType(source, R.id.iv_delete_photo, "field 'ivDeletePhoto'", ImageView.class);
        target.tvDeletePhoto = Utils.findRequiredViewAsType(source, R.id.tv_delete_photo, "field 'tvDeletePhoto'", TextView.class);
        target.rlDeletePhoto = Utils.findRequiredViewAsType(source, R.id.rl_delete_photo, "field 'rlDeletePhoto'", RelativeLayout.class);
        target.ekBar = Utils.findRequiredViewAsType(source, R.id.ek_bar, "field 'ekBar'", XhsEmoticonsKeyBoardNew.class);
        target.feedTitle = Utils.findRequiredViewAsType(source, R.id.feed_title, "field 'feedTitle'", ChatEditText.class);
        // viewLine has no type check and stays a plain View.
        target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
        target.tvBeforePost = Utils.findRequiredViewAsType(source, R.id.tv_before_post, "field 'tvBeforePost'", TextView.class);
        // These ids come from the qqsweet and matisse R classes rather than
        // com.talvotro.welove.R.
        target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    }

    @Override
    public void unbind() {
        NewlifePostActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.toolbarLayout = null;
        target.rvPostImage = null;
        target.ivLongPressGuide = null;
        target.rlLongPressGuide = null;
        target.feedContent = null;
        target.tvFeedTextCount = null;
        target.feedTextCardview = null;
        target.ivDeletePhoto = null;
        target.tvDeletePhoto = null;
        target.rlDeletePhoto = null;
        target.ekBar = null;
        target.feedTitle = null;
        target.viewLine = null;
        target.tvBeforePost = null;
        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
        target.tvRight = null;

        // The listener is removed before the reference is dropped, so the guide view no longer
        // calls into the unbound activity.
        longPressGuideView.setOnClickListener(null);
        longPressGuideView = null;
    }
}
