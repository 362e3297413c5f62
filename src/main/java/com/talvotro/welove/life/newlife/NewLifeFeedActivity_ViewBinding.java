/*
 * Connects 34 view fields of NewLifeFeedActivity to views found by id in a source view, and clears
 * the same fields in unbind. All binding happens in the constructor, so the fields hold views only
 * after it has run and lose them after unbind. The ids come from three R classes, so each lookup
 * depends on the package whose id it uses.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;
import com.talvotro.welove.views.xrecyclerview.WeloveXRecyclerView;

/**
 * Holds the activity only while bound; unbind sets it to null, which marks the binding as used up.
 */
public class NewLifeFeedActivity_ViewBinding implements Unbinder {
    private NewLifeFeedActivity target;

    public NewLifeFeedActivity_ViewBinding(NewLifeFeedActivity target, View source) {
        this.target = target;

        // Each findRequiredViewAsType call throws if its id is absent from the source view or the
        // view is not of the stated class, and the quoted field name appears in that error.
        target.ivRotateArrows = Utils.findRequiredViewAsType(source, R.id.iv_rotate_arrows, "field 'ivRotateArrows'", ImageView.class);
        target.loadingPic = Utils.findRequiredViewAsType(source, R.id.loading_pic, "field 'loadingPic'", ImageView.class);
        target.loadingDesc = Utils.findRequiredViewAsType(source, R.id.loading_desc, "field 'loadingDesc'", TextView.class);
        target.loadingBlank = Utils.findRequiredViewAsType(source, R.id.loading_blank, "field 'loadingBlank'", RelativeLayout.class);
        target.loadingBtn = Utils.findRequiredViewAsType(source, R.id.loading_btn, "field 'loadingBtn'", Button.class);
        target.simpleProgress = Utils.findRequiredViewAsType(source, R.id.simple_progress, "field 'simpleProgress'", ProgressBar.class);
        target.simpleProgressLayout = Utils.findRequiredViewAsType(source, R.id.simple_progress_layout, "field 'simpleProgressLayout'", RelativeLayout.class);
        target.loadingContainer = Utils.findRequiredViewAsType(source, R.id.loading_container, "field 'loadingContainer'", RelativeLayout.class);
        target.rlLoadingView = Utils.findRequiredViewAsType(source, R.id.rl_loading_view, "field 'rlLoadingView'", RelativeLayout.class);
        // These ids come from different R classes than most of the others, so the inflated layout
        // must contain views carrying those particular ids.
        target.ivBack = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, com.talvotro.qqsweet.R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
        // The field is typed as WeloveXRecyclerView, so the view under this id must be that class
        // or a subclass; any other class fails the type check.
        target.rvCommentList = Utils.findRequiredViewAsType(source, R.id.rv_comment_list, "field 'rvCommentList'", WeloveXRecyclerView.class);
        target.tvFeedAll = Utils.findRequiredViewAsType(source, R.id.tv_feed_all, "field 'tvFeedAll'", TextView.class);
        // findRequiredView only checks that the id exists and returns a plain View, so these two
        // fields need no class check.
        target.viewAllSelected = Utils.findRequiredView(source, R.id.view_all_selected, "field 'viewAllSelected'");
        target.tvFeedAuthor = Utils.findRequiredViewAsType(source, R.id.tv_feed_author, "field 'tvFeedAuthor'", TextView.class);
        target.viewAuthorSelected = Utils.findRequiredView(source, R.id.view_author_selected, "field 'viewAuthorSelected'");
        target.tvChooseSort = Utils.findRequiredViewAsType(source, R.id.tv_choose_sort, "field 'tvChooseSort'", TextView.class);
        target.rlItemHead = Utils.findRequiredViewAsType(source, R.id.rl_item_head, "field 'rlItemHead'", RelativeLayout.class);
        target.ivToTop = Utils.findRequiredViewAsType(source, R.id.iv_to_top, "field 'ivToTop'", ImageView.class);
        target.llCommentBtn = Utils.findRequiredViewAsType(source, R.id.ll_comment_btn, "field 'llCommentBtn'", LinearLayout.class);
        target.ivCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
        target.tvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'tvCollect'", TextView.class);
        target.llCollect = Utils.findRequiredViewAsType(source, R.id.ll_collect, "field 'llCollect'", LinearLayout.class);
        target.ivTell = Utils.findRequiredViewAsType(source, R.id.iv_tell, "field 'ivTell'", ImageView.class);
        target.tvTell = Utils.findRequiredViewAsType(source, R.id.tv_tell, "field 'tvTell'", TextView.class);
        target.llTell = Utils.findRequiredViewAsType(source, R.id.ll_tell, "field 'llTell'", LinearLayout.class);
        target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
        target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", TextView.class);
        target.llShare = Utils.findRequiredViewAsType(source, R.id.ll_share, "field 'llShare'", LinearLayout.class);
        // Each lookup writes its own field, so their order has no effect on the result.
        target.lifeFeedArrows = Utils.findRequiredViewAsType(source, R.id.life_feed_arrows, "field 'lifeFeedArrows'", ImageView.class);
        target.llChooseSort = Utils.findRequiredViewAsType(source, R.id.ll_choose_sort, "field 'llChooseSort'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copies the target into a local before clearing the field, so the views can still be
        // nulled after the binding is marked as done.
        NewLifeFeedActivity target = this.target;
        // A second call throws, since the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls each of the 34 fields in the constructor's order, dropping the activity's
        // references to its views.
        target.ivRotateArrows = null;
        target.loadingPic = null;
        target.loadingDesc = null;
        target.loadingBlank = null;
        target.loadingBtn = null;
        target.simpleProgress = null;
        target.simpleProgressLayout = null;
        target.loadingContainer = null;
        target.rlLoadingView = null;
        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
        target.toolbar = null;
        target.toolbarLayout = null;
        target.rvCommentList = null;
        target.tvFeedAll = null;
        target.viewAllSelected = null;
        target.tvFeedAuthor = null;
        target.viewAuthorSelected = null;
        target.tvChooseSort = null;
        target.rlItemHead = null;
        target.ivToTop = null;
        target.llCommentBtn = null;
        target.ivCollect = null;
        target.tvCollect = null;
        target.llCollect = null;
        target.ivTell = null;
        target.tvTell = null;
        target.llTell = null;
        target.ivShare = null;
        target.tvShare = null;
        target.llShare = null;
        target.lifeFeedArrows = null;
        target.llChooseSort = null;
    }
}
