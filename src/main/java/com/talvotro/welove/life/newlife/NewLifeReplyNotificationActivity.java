/*
 * Hosts two pages in a ViewPager under a title strip: reply notifications first, then system
 * notifications. onCreate binds the views, sets up the toolbar and reads an optional
 * LifeTabListResult from the "tabs" intent extra before building the pager. The reply fragment
 * later reads that value through getTabListResult when it opens a feed. The tabTitles array sets
 * both the page count and the titles, and its order must match the positions in createFragment.
 */
package com.talvotro.welove.life.newlife;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.widget.flexindicator.ViewPagerTitle;

import java.io.Serializable;

public class NewLifeReplyNotificationActivity extends ScreenLockBaseActivity {

    public static final String INTENT_KEY_BIZ_TYPE = "biz_type";

    public static final int BIZ_TYPE_LIFE = 0;
    public static final int BIZ_TYPE_SYSTEM = 1;

    /**
     * Resolved once, when the class is loaded, not per activity instance.
     */
    private static final String[] tabTitles = {ResourceUtil.getStr(R.string.ab_life_reply_title),ResourceUtil.getStr(R.string.ab_life_system_notification_title)};

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;

    @BindView(R.id.vpt_life_notification_list)
    ViewPagerTitle vptLifeNotificationList;

    @BindView(R.id.life_dot)
    ImageView lifeDot;

    @BindView(R.id.system_dot)
    ImageView systemDot;

    @BindView(R.id.tabs)
    LinearLayout tabs;

    @BindView(R.id.vp_life_notification_list)
    ViewPager vpLifeNotificationList;

    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;

    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;

    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;


    LifeTabListResult tabListResult;

    /**
     * Resource ids passed to the title strip's underline as its gradient colours.
     */
    private static final int[] tabColors ={R.color.gradient_start_pink,R.color.gradient_end_pink};

    /**
     * Starts as BIZ_TYPE_LIFE and is written into the saved state under INTENT_KEY_BIZ_TYPE.
     */
    private int bizType = BIZ_TYPE_LIFE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.new_life_notification_list_layout);

        ButterKnife.bind(this);

        setupToolbar();
        Serializable tabListSerial = getIntent().getSerializableExtra("tabs");
        // Anything other than a LifeTabListResult is ignored, which leaves tabListResult null.
        if(tabListSerial!= null && tabListSerial instanceof LifeTabListResult) {
            tabListResult = (LifeTabListResult)tabListSerial;
        }
        // Runs after tabListResult is assigned, so the pages can read it once they are created.
        setupViewPager();
    }

    private void setupViewPager()
        {
            ReplyPagerAdapter adapter = new ReplyPagerAdapter
                (getSupportFragmentManager());
            vpLifeNotificationList.setAdapter(adapter);
            // With only two pages, a limit of 3 keeps both fragments alive while the user swipes
            // between them.
            vpLifeNotificationList.setOffscreenPageLimit(3);
            // The underline width is the screen width minus 40dp, matching the 20dp left and right
            // paddings, and setup starts the strip on page 0.
            vptLifeNotificationList
                .setTextSize(15)
                .setTextViewWidth(0)
                .setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_88898E))
                .setTextSelectedColor(ResourceUtil.getColor(R.color.text_color_dialog_F74769))
                .setTextTotalWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setPaddingLeft(DensityUtil.dip2px(20F))
                .setPaddingRight(DensityUtil.dip2px(20F))
                .setLineBottom(20)
                .setLineTop(10)
                .setLineTotalWidth(DensityUtil.getScreenWidth() -DensityUtil.dip2px(40F))
                .setLineColors(tabColors)
                .setup(tabTitles, vpLifeNotificationList, 0);
        }

        private void setupToolbar()
        {
            // The title and back handler are set only when the toolbar view is present.
            if(toolbar!=null)
            {
                tvTitle.setText(R.string.ab_str_setting_message_notif);
                rlBack.setOnClickListener((view)->{
                    onBackClick(view);
                });
            }
        }

        private void onBackClick(View view)
        {
            onBackPressed();
        }

        /**
         * Returns null when the activity was started without a valid "tabs" extra.
         */
        public LifeTabListResult getTabListResult(){
            return tabListResult;
        }

        /**
         * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for
         * that position yet. The two fields hold the instances most recently created for each
         * page.
         */
        public class ReplyPagerAdapter extends FragmentPagerAdapter {

            private NewLifeReplyNotiListFragment replyFragment;
            private NewLifeNotiListFragment notiFragment;

            public ReplyPagerAdapter(FragmentManager fm) {
                super(fm);
            }

            @Override
            public Fragment getItem(int position) {

                return createFragment(position);
            }

            private Fragment createFragment(int position) {

                Fragment fragment;
                // Position 0 is the reply list and 1 is the system list; getCount keeps positions
                // within these two, and the default branch also builds a reply list.
                switch (position){
                    case 0:
                        fragment = replyFragment= new NewLifeReplyNotiListFragment();
                        break;
                    case 1:
                        fragment = notiFragment = new NewLifeNotiListFragment();
                        break;
                    default :
                        replyFragment = new NewLifeReplyNotiListFragment();
                        fragment = replyFragment;
                        break;
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }

            @Override
            public int getCount() {
                // Always two pages, one per entry in tabTitles.
                return tabTitles.length;
            }
        }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(INTENT_KEY_BIZ_TYPE, bizType);
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity after the default back handling.
        super.onBackPressed();
        this.finish();
    }
}
