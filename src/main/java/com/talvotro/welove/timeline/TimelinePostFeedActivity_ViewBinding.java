/*
 * Connects the post-feed screen's views to TimelinePostFeedActivity fields through ButterKnife and
 * wires two of them to the activity's onViewClicked handler. The constructor looks up each view in
 * source by id and casts it to the field's type. unbind later nulls those fields and detaches the
 * click listeners. The two clickable views are also held here because unbind needs them after the
 * activity fields are cleared, and unbind may run only once per binding.
 */
package com.talvotro.welove.timeline;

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

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardNew;
import com.talvotro.welove.views.home.ChatEditText;

public class TimelinePostFeedActivity_ViewBinding implements Unbinder {
    private TimelinePostFeedActivity target;
    private View longPressGuideView;
    private View locationBtnView;

    /**
     * source is the root view that is searched. The description strings are used only in
     * ButterKnife's error when a view is missing or of the wrong type, which throws rather than
     * leaving a null field.
     */
    public TimelinePostFeedActivity_ViewBinding(final TimelinePostFeedActivity target, View source) {
        this.target = target;
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.rlBack = Utils.findRequiredViewAsType(source, com.zhihu.matisse.R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvRight = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_right, "field 'tvRight'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarLayout = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.toolbar_layout, "field 'toolbarLayout'", RelativeLayout.class);
        target.rvPostImage = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rv_post_image, "field 'rvPostImage'", RecyclerView.class);
        // The view is first looked up without a type so the same object can be cast into the field
        // and also kept for unbind.
        View view = Utils.findRequiredView(source, com.talvotro.welove.R.id.iv_long_press_guide, "field 'ivLongPressGuide' and method 'onViewClicked'");
        target.ivLongPressGuide = Utils.castView(view, com.talvotro.welove.R.id.iv_long_press_guide, "field 'ivLongPressGuide'", ImageView.class);
        this.longPressGuideView = view;
        // DebouncingOnClickListener suppresses a second click that arrives before the first has
        // been handled, so a rapid double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlLongPressGuide = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_long_press_guide, "field 'rlLongPressGuide'", RelativeLayout.class);
        target.feedText = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.feed_text, "field 'feedText'", ChatEditText.class);
        target.feedTextCount = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.feed_text_count, "field 'feedTextCount'", TextView.class);
        target.feedTextCardview = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.feed_text_cardview, "field 'feedTextCardview'", CardView.class);
        target.locationIcon = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.location_icon, "field 'locationIcon'", ImageView.class);
        target.locationContent = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.location_content, "field 'locationContent'", TextView.class);
        View view2 = Utils.findRequiredView(source, com.talvotro.welove.R.id.location_btn, "field 'locationBtn' and method 'onViewClicked'");
        target.locationBtn = Utils.castView(view2, com.talvotro.welove.R.id.location_btn, "field 'locationBtn'", RelativeLayout.class);
        this.locationBtnView = view2;
        // Both listeners call the same onViewClicked, so the activity tells them apart by the view
        // passed in.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.cvLocation = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.cv_location, "field 'cvLocation'", CardView.class);
        target.ivDeletePhoto = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.iv_delete_photo, "field 'ivDeletePhoto'", ImageView.class);
        target.tvDeletePhoto = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.tv_delete_photo, "field 'tvDeletePhoto'", TextView.class);
        target.rlDeletePhoto = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.rl_delete_photo, "field 'rlDeletePhoto'", RelativeLayout.class);
        target.ekBar = Utils.findRequiredViewAsType(source, com.talvotro.welove.R.id.ek_bar, "field 'ekBar'", XhsEmoticonsKeyBoardNew.class);
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field first means a second unbind finds null
        // and throws instead of clearing twice.
        TimelinePostFeedActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling each field releases the views from the activity, so the activity must not use
        // them after this.
        target.ivBack = null;
        target.rlBack = null;
        target.tvTitle = null;
        target.tvRight = null;
        target.toolbar = null;
        target.toolbarLayout = null;
        target.rvPostImage = null;
        target.ivLongPressGuide = null;
        target.rlLongPressGuide = null;
        target.feedText = null;
        target.feedTextCount = null;
        target.feedTextCardview = null;
        target.locationIcon = null;
        target.locationContent = null;
        target.locationBtn = null;
        target.cvLocation = null;
        target.ivDeletePhoto = null;
        target.tvDeletePhoto = null;
        target.rlDeletePhoto = null;
        target.ekBar = null;
        // The click handlers capture the activity, so removing them from the held views stops the
        // views from referencing it.
        this.longPressGuideView.setOnClickListener(null);
        this.longPressGuideView = null;
        this.locationBtnView.setOnClickListener(null);
        this.locationBtnView = null;
    }
}
