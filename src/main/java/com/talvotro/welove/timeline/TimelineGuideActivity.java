/*
 * Shows a full-screen timeline guide that the user can leave only by tapping one of two views,
 * because back presses are ignored. Each tap sets its own result code for the caller, clears the
 * cover-old-guide preference and finishes without the default transition. Every creation also
 * writes two UserLocalSettings flags, before any tap.
 */
package com.talvotro.welove.timeline;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.user.UserLocalSettings;

public class TimelineGuideActivity extends ScreenLockBaseActivity {

    /**
     * Result code set when the add button is tapped; a tap on the composition area sets 101
     * instead.
     */
    public static int TIMELINE_GUIDE_RESULT_CLICK = 100;
    public static int TIMELINE_GUIDE_RESULT_NORMAL = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.timeline_guide_layout);

        ImageView btnTimelineGuideAdd = findViewById(R.id.btn_timeline_guide_add);
        RelativeLayout timelineGuideComposition = findViewById(R.id.timeline_guide_composition);

        btnTimelineGuideAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimelineGuideActivity.this.setResult(TIMELINE_GUIDE_RESULT_CLICK);
                UserCachePrefs.getInstance().setCoverOldGuide(false);
                TimelineGuideActivity.this.finish();
                // Passing 0 as the enter animation and a no-op exit animation replaces the default
                // transition. It is called right after finish, which is where the platform applies
                // it.
                TimelineGuideActivity.this.overridePendingTransition(0, R.anim.activity_transition_none);
            }
        });
        timelineGuideComposition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimelineGuideActivity.this.setResult(TIMELINE_GUIDE_RESULT_NORMAL);
                UserCachePrefs.getInstance().setCoverOldGuide(false);
                TimelineGuideActivity.this.finish();
                TimelineGuideActivity.this.overridePendingTransition(0, R.anim.activity_transition_none);
            }
        });
        // Written on every creation, whether or not the user then taps anything.
        UserLocalSettings.getInstance().setTimelineGuideShown(false);
        UserLocalSettings.getInstance().setCoverGuideGame(true);
    }

    /**
     * Left empty so the back key neither finishes the activity nor sets a result.
     */
    @Override
    public void onBackPressed() {
    }
}
