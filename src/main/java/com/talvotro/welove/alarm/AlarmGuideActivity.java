/*
 * Shows a four-step alarm guide: each tap on the background hides all four icons and fades in the
 * next one. The tap after the fourth icon stores a flag for the current user and closes the screen
 * with a fade. guideStep holds the number of the icon currently shown, from 1 to 4.
 */
package com.talvotro.welove.alarm;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

/**
 * Description: 闹钟引导页，每次点击依次显示下一个提示图标。
 */

public class AlarmGuideActivity extends ScreenLockFullActivity {

    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;
    private Animation fadeInAnim;

    /**
     * Starts at 1 and goes up by one per tap until 4; the tap at 4 closes the screen instead.
     */
    private int guideStep = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_alarm_guide_layout2);

        icon1 = (ImageView) findViewById(R.id.ab_alarm_guide_icon_1);
        icon2 = (ImageView) findViewById(R.id.ab_alarm_guide_icon_2);
        icon3 = (ImageView) findViewById(R.id.ab_alarm_guide_icon_3);
        icon4 = (ImageView) findViewById(R.id.ab_alarm_guide_icon_4);

        // One Animation instance is reused for every icon.
        fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in_anim);

        findViewById(R.id.ab_alarm_guide_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (guideStep == 1) {
                    hideAllIcons();
                    icon2.setVisibility(View.VISIBLE);
                    icon2.startAnimation(fadeInAnim);
                    guideStep = 2;
                }else if (guideStep == 2) {
                    hideAllIcons();
                    icon3.setVisibility(View.VISIBLE);
                    icon3.startAnimation(fadeInAnim);
                    guideStep = 3;
                } else if (guideStep == 3) {
                    hideAllIcons();
                    icon4.setVisibility(View.VISIBLE);
                    icon4.startAnimation(fadeInAnim);
                    guideStep = 4;
                } else if (guideStep == 4) {
                    // Stores false through setAlarmGuideShown for the current user id before
                    // closing. The call after finish replaces the default exit transition with
                    // fades.
                    UserLocalSettings.getInstance().setAlarmGuideShown(UserSpaceData.getInstance().getCurUserId(), false);
                    finish();
                    overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
                } else {
                    finish();
                    overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Hides every icon, not just the previous one, so only the newly shown icon is visible after
     * each step.
     */
    private void hideAllIcons() {
        icon1.setVisibility(View.GONE);
        icon2.setVisibility(View.GONE);
        icon3.setVisibility(View.GONE);
        icon4.setVisibility(View.GONE);
    }

}
