/*
 * Shows a guide screen that reveals either the anniversary card or the timeline card, chosen by a
 * stored local setting, and makes that card open its screen for a result. onCreate binds the
 * views, picks the guide and, when the current platform is "wechat", shows a warming dialog whose
 * button closes it. onRestart and onActivityResult (for RESULT_OK) repeat the choice, so the
 * visible card follows the setting after the user comes back. Back presses are ignored, so the
 * user leaves only through a card.
 */
package com.talvotro.welove.cover;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.anni.AnniversaryActivity;
import com.talvotro.welove.mvp.maintimeline.MainTimelineActivity;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.user.UserLocalSettings;

/**
 * 双端封面启动页
 */
public class ABCoverGuideActivity extends ScreenLockBaseActivity {

    /**
     * Request code that both card click handlers pass to startActivityForResult; it is public,
     * static and not final.
     */
    public static int GUIDE_ACTIVITY_RESULT = 101;

    /**
     * This and the other five view fields are filled by ButterKnife.bind in onCreate and are null
     * before that call.
     */
    @BindView(R.id.rl_cover_anniversary)
    CardView rlCoverAnniversary;

    @BindView(R.id.rl_cover_time_line)
    CardView rlCoverTimeLine;

    @BindView(R.id.rl_cover_check_in)
    CardView rlCoverCheckIn;

    @BindView(R.id.iv_dynamic)
    ImageView ivDynamic;

    @BindView(R.id.iv_guide_anniversary)
    ImageView ivGuideAnniversary;

    @BindView(R.id.iv_guide_timeline)
    ImageView ivGuideTimeline;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_cover_guide_layout);

        // Must run before either show method, since both change the bound views and would meet
        // null fields otherwise.
        ButterKnife.bind(this);

        // A true flag selects the anniversary guide; any other state falls back to the timeline
        // guide.
        if(UserLocalSettings.getInstance().isAnniGuideShown()){
            showAnniversaryGuide();
        }else{
            showTimelineGuide();
        }

        // Putting the constant first means a null platform simply skips the dialog instead of
        // throwing.
        if ("wechat".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            final LovespaceWarmingDialog dialog = new LovespaceWarmingDialog();
            dialog.setListener(new LovespaceWarmingDialog.DismissListener(){

                @Override
                public void onGetIt() {
                    // The dialog calls this listener first and then dismisses itself as well.
                    dialog.dismiss();
                }

            });
            dialog.showDialog(getSupportFragmentManager());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 17 is handled here, and only a failure is acted on: if any permission
        // was refused, the missing-permission dialog lists the requested permissions. Other codes
        // go to the superclass.
        if (requestCode == 17) {
            if (!PermissionManager.hasAllPermissionsGranted(grantResults)) {
                PermissionManager.showMissingPermissionDialog(permissions, this);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 隐藏页面所有视图
     */
    private void hideAllViews(){
        rlCoverAnniversary.setVisibility(View.INVISIBLE);
        rlCoverTimeLine.setVisibility(View.INVISIBLE);
        rlCoverCheckIn.setVisibility(View.INVISIBLE);
        ivDynamic.setVisibility(View.INVISIBLE);
        ivGuideAnniversary.setVisibility(View.INVISIBLE);
        ivGuideTimeline.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示纪念日引导
     */
    private void showAnniversaryGuide(){
        // Hiding first ensures only the anniversary card and its hint remain, even when switching
        // from the timeline guide.
        hideAllViews();
        rlCoverAnniversary.setVisibility(View.VISIBLE);
        ivGuideAnniversary.setVisibility(View.VISIBLE);

        // The guide stays open under the anniversary screen, so on return onRestart and
        // onActivityResult pick the guide again.
        rlCoverAnniversary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(ABCoverGuideActivity.this, AnniversaryActivity.class);
                startActivityForResult(intent, GUIDE_ACTIVITY_RESULT);
            }
        });
    }

    /**
     * 显示时间轴引导
     */
    private void showTimelineGuide(){
        hideAllViews();
        rlCoverTimeLine.setVisibility(View.VISIBLE);
        ivGuideTimeline.setVisibility(View.VISIBLE);

        rlCoverTimeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(ABCoverGuideActivity.this, MainTimelineActivity.class);
                startActivityForResult(intent, GUIDE_ACTIVITY_RESULT);
                // Finishing right away removes the guide from the back stack, so leaving the
                // timeline does not come back here, unlike the anniversary path.
                finish();
            }
        });
    }

    /**
     * Builds, but does not start, a pulse that scales the view on both axes together from `from`
     * to `to` and back, repeating without end. For time 1000, from 1.0 and to 1.2, the view grows
     * for one second and shrinks for one second. AnimatorSet.setInterpolator applies to its child
     * animations, so the linear interpolator replaces the decelerating ones once the set starts.
     * Because the children repeat infinitely, the set never finishes by itself and the caller must
     * cancel it.
     */
    public AnimatorSet createAnimatorSet(int time, View view, float from, float to) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", from, to);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleX.setInterpolator(new DecelerateInterpolator(2.0f));

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", from, to);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        scaleY.setInterpolator(new DecelerateInterpolator(2.0f));

        AnimatorSet aniSet = new AnimatorSet();
        aniSet.setDuration(time);
        aniSet.setInterpolator(new LinearInterpolator());
        aniSet.playTogether(scaleX, scaleY);
        return aniSet;
    }

    /**
     * The empty body swallows the back key.
     */
    @Override
    public void onBackPressed(){
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Unlike onCreate there is no fallback: when neither flag is set, the guide already on
        // screen is left as it is.
        if(UserLocalSettings.getInstance().isAnniGuideShown()){
            showAnniversaryGuide();
        }else if(UserLocalSettings.getInstance().isTimelineGuideShown()){
            showTimelineGuide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result triggers the choice again. Cancelled
        // results keep the current guide.
        if(resultCode == Activity.RESULT_OK){
            if(UserLocalSettings.getInstance().isAnniGuideShown()){
                showAnniversaryGuide();
            }else{
                showTimelineGuide();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



}
