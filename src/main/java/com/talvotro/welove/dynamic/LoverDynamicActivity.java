/*
 * Two-tab screen of couple feeds, the partner's on page 0 and the user's own on page 1, held in a
 * ViewPager2 fed by DynamicPagerAdapter. The title tabs and the pager stay in step: tapping a tab
 * sets the pager's item, and the page-change callback moves the bold text and underline to the
 * matching tab. The partner tab's label and colours follow the peer user's gender. The hosted
 * fragments cast their activity to this class and write the partner's nickname here through
 * setNickNmae. Both the back key and the back icon leave through closeActivity.
 */
package com.talvotro.welove.dynamic;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.dynamic.adapter.DynamicPagerAdapter;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserSpaceData;

public class LoverDynamicActivity extends ScreenLockBaseActivity{
    /**
     * The back icon's id comes from com.talvotro.qqsweet.R, not from this app's R.
     */
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.tv_lover)
    TextView tvLover;

    @BindView(R.id.view_lover)
    View viewLover;

    @BindView(R.id.rl_lover)
    RelativeLayout rlLover;

    @BindView(R.id.tv_my)
    TextView tvMy;

    @BindView(R.id.view_my)
    View viewMy;

    @BindView(R.id.rl_my)
    RelativeLayout rlMy;

    @BindView(R.id.rl_main_title)
    RelativeLayout rlMainTitle;

    @BindView(R.id.vp_dynamic)
    ViewPager2 vpDynamic;

    DynamicPagerAdapter pagerAdapter;

    /**
     * Starts empty and is replaced with the partner's name from whichever fragment's first-page
     * response arrives last.
     */
    private String nickName = "";

    public String getNickNmae(){
        return nickName;
    }

    public void setNickNmae(String name){
        this.nickName = name;
    }

    public static final int UPDATE_NICKNAME = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is inflated, so the status bar flags are in place when the content
        // is first drawn.
        setStatusBarLightMode();
        setContentView(R.layout.lover_dynamic_layout);
        // Must come before setupViewPager, which uses the bound views and would hit null fields
        // otherwise.
        ButterKnife.bind(this);
        setupViewPager();
        // Bolds the partner tab to match page 0, the page selected on the next line.
        setTextBold(tvLover, true);
        vpDynamic.setCurrentItem(0);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });

    }

    /**
     * 设置状态栏图标为深色
     */
    public void setStatusBarLightMode() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep their
        // default status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // LAYOUT_FULLSCREEN lets the layout draw behind the status bar, and the light flag
            // switches the status bar icons to dark.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

    }

    /**
     * Bolds text with a fake-bold Paint instead of a typeface change, then calls postInvalidate so
     * the redraw is queued on the UI thread. A null view does nothing, and any Throwable is
     * swallowed, so a failure only leaves the weight unchanged.
     */
    public static void setTextBold(TextView tv, boolean bold) {
        try {
            if (tv != null) {
                Paint paint = tv.getPaint();
                if (paint != null) {
                    paint.setFakeBoldText(bold);
                }

                tv.postInvalidate();
            }
        } catch (Throwable ignored) {
        }

    }

    private void setupViewPager() {
        // Only the underline of the selected tab is shown, and page 0 is selected first.
        viewMy.setVisibility(View.GONE);
        viewLover.setVisibility(View.VISIBLE);
        rlLover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpDynamic.setCurrentItem(0);
            }
        });

        rlMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpDynamic.setCurrentItem(1);
            }
        });

        // 1 表示对方为男性
        if (1 == UserSpaceData.getInstance().getPeerUser().getGender()){
            // Any gender other than 1 takes the else branch, so an unset or unknown value shows
            // the female label in pink.
            tvLover.setText("他的动态");
            tvLover.setTextColor(ResourceUtil.getColor(R.color.color_577ff3));
            viewLover.setBackgroundResource(R.drawable.dynaimc_down_line_blue);
        }else {
            tvLover.setText("她的动态");
            tvLover.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_F74769));
            viewLover.setBackgroundResource(R.drawable.dynaimc_down_line_pink);
        }

        // The user's own tab always gets the grey underline, whatever the gender.
        viewMy.setBackgroundResource(R.drawable.dynaimc_down_line_gary);

        pagerAdapter = new DynamicPagerAdapter(this);
        vpDynamic.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The adapter has only two items, so positions 0 and 1 cover every page.
                if (position == 0) {
                    setTextBold(tvMy, false);
                    setTextBold(tvLover, true);
                    viewMy.setVisibility(View.GONE);
                    viewLover.setVisibility(View.VISIBLE);

                } else if (position == 1) {
                    setTextBold(tvMy, true);
                    setTextBold(tvLover, false);
                    viewLover.setVisibility(View.GONE);
                    viewMy.setVisibility(View.VISIBLE);
                }
            }
        });


        // The adapter is attached only after the tab listeners and the page callback are set up.
        vpDynamic.setAdapter(pagerAdapter);

    }

    @Override
    public void onBackPressed() { // 用户按返回键
        // Sends the back key through the same exit as the back icon, so both use the slide-down
        // animation.
        closeActivity();
    }

    private void closeActivity() {
        finish();
        // No enter animation for the screen being returned to, and this activity slides out to the
        // bottom. The call follows finish so that it applies to this exit.
        overridePendingTransition(0, R.anim.activity_transition_out_to_bottom);
    }

}
