/*
 * Builds the voice-effect panel in code. A row of four mode labels sits at the bottom, and a
 * RecordingViewPager fills the space above it. Every view gets a fixed resource id, so other code
 * can find them with findViewById. The labels are created without text; only their size, colour
 * and ids are set here.
 */
package com.talvotro.welove.views.flexibleinputbar.welove.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.audio.RecordingViewPager;

/**
 * 聊天输入栏的变声录音面板：上面是各种变声的录音页（recording_viewpager，由聊天页填入），
 * 下面一排四个变声名称（recording_mode_one .. four），随翻页左右移动。
 */
public class AudioEffectView extends RelativeLayout {

    public AudioEffectView(Context context) {
        // Delegates with null attributes, so code-built panels get the same children.
        this(context, null);
    }

    public AudioEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout indicator = new LinearLayout(context);
        // The pager is placed above the view with this id. Without it, the ABOVE rule would have
        // no view to refer to.
        indicator.setId(R.id.recording_mode_indicator);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int[] modeIds = {R.id.recording_mode_one, R.id.recording_mode_two, R.id.recording_mode_three, R.id.recording_mode_four};
        for (int id : modeIds) {
            TextView mode = new TextView(context);
            mode.setId(id);
            mode.setGravity(Gravity.CENTER);
            mode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            mode.setTextColor(Color.parseColor("#999999"));
            // Each label is 52×32dp, so the row is 208dp wide.
            indicator.addView(mode, new LinearLayout.LayoutParams((int) (52 * density), (int) (32 * density)));
        }
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The row is pinned to the bottom, 8dp up from the edge.
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.bottomMargin = (int) (8 * density);
        addView(indicator, indicatorParams);

        RecordingViewPager viewPager = new RecordingViewPager(context);
        viewPager.setId(R.id.recording_viewpager);
        LayoutParams pagerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The pager takes all the height above the label row.
        pagerParams.addRule(ABOVE, R.id.recording_mode_indicator);
        addView(viewPager, pagerParams);
    }
}
