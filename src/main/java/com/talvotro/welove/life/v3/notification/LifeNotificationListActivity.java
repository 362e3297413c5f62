package com.talvotro.welove.life.v3.notification;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.mvp.maincover.notification.systemnews.SystemNotificationFragment;
import com.talvotro.welove.widget.flexindicator.ViewPagerTitle;

/**
 * 左右切换消息通知页面：群聊回复、生活回复、系统消息
 */
public class LifeNotificationListActivity extends ScreenLockBaseActivity implements RequestCallback {

    public static final String INTENT_KEY_BIZ_TYPE = "biz_type";

    public static final int BIZ_TYPE_GROUP = 0;

    public static final int BIZ_TYPE_LIFE = 1;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Built once when the class loads, so a language change at runtime does not retitle the tabs;
     * the array length sets the pager's page count, so with two entries position 2 is never
     * requested.
     */
    private static final String[] tabTitles = new String[]{
            ResourceUtil.getStr(R.string.ab_group_reply_title),
            ResourceUtil.getStr(R.string.ab_life_system_notification_title),
    };

    /**
     * Start and end colours of the indicator gradient, handed to the title bar as a pair.
     */
    private static final int[] tabColors = new int[]{
            R.color.gradient_start_pink,
            R.color.gradient_end_pink
    };

    /**
     * Not used by the pager, which shows only as many pages as tabTitles has entries, but still
     * used for the system red dot and its count clearing.
     */
    public static final int BIZ_TYPE_SYSTEM = 2;

    @BindView(R.id.vpt_life_notification_list)
    ViewPagerTitle vptLifeNotificationList;

    @BindView(R.id.vp_life_notification_list)
    ViewPager vpLifeNotificationList;

    @BindView(R.id.group_dot)
    ImageView groupDot;

    @BindView(R.id.life_dot)
    ImageView lifeDot;

    @BindView(R.id.system_dot)
    ImageView systemDot;

    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;

    /**
     * Kept across recreation via onSaveInstanceState, but nothing on screen reads it; the pager
     * always opens on tab 0.
     */
    private int bizType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        bizType = getIntent().getIntExtra(INTENT_KEY_BIZ_TYPE, BIZ_TYPE_GROUP);

        // A saved state wins over the launching intent, so a recreated activity keeps the value it
        // had rather than the original extra.
        if (savedInstanceState != null) {
            bizType = savedInstanceState.getInt(INTENT_KEY_BIZ_TYPE);
        }

        setContentView(R.layout.ab_life_notification_list_layout);

        // Binding must follow setContentView, or the view fields stay null.
        ButterKnife.bind(this);

        initToolbar();

        setNeedNightMode(true);

        initViewPager();
    }

    private void initViewPager() {
        NotificationPagerAdapter notificationPagerAdapter = new NotificationPagerAdapter(getSupportFragmentManager());

        vpLifeNotificationList.setAdapter(notificationPagerAdapter);
        // A limit of 3 exceeds the page count, so every fragment is created up front and kept
        // alive while swiping.
        vpLifeNotificationList.setOffscreenPageLimit(3);

        // The tab row spans the screen width minus the 20dp left and right margins, e.g. 1080 px
        // minus 2 x 60 px on a 3x density screen gives 960 px.
        vptLifeNotificationList.setTextSize(15.0f).setTextViewWidth(0)
                .setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_88898E))
                .setTextSelectedColor(ResourceUtil.getColor(R.color.text_color_dialog_F74769))
                .setTextTotalWidth(-1)
                .setPaddingLeft(DensityUtil.dip2px(20.0f)).setPaddingRight(DensityUtil.dip2px(20.0f))
                .setLineBottom(20).setLineTop(10)
                .setLineTotalWidth(DensityUtil.getScreenWidth() - DensityUtil.dip2px(40.0f))
                .setLineColors(tabColors)
                .setup(tabTitles, vpLifeNotificationList, 0);
    }

    /**
     * Builds a new fragment each time the FragmentManager asks for a position; after recreation
     * the manager may restore existing fragments, so the group, life and system fields can stay
     * null.
     */
    public class NotificationPagerAdapter extends FragmentPagerAdapter {

        public NotificationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        private NotificationFragment groupFragment;

        private NotificationFragment lifeFragment;

        private SystemNotificationFragment systemFragment;

        /**
         * Position maps to the biz type passed as the "bizType" argument: 0 group, 1 life, 2
         * system; any other position returns null.
         */
        private Fragment createFragment(int position) {

            // The system page is the cover's system-news fragment, a plain Fragment.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    groupFragment = new NotificationFragment();
                    Bundle groupArguments = new Bundle();
                    groupArguments.putInt("bizType", 0);
                    groupFragment.setArguments(groupArguments);
                    fragment = groupFragment;
                    break;
                case 1:
                    lifeFragment = new NotificationFragment();
                    Bundle arguments = new Bundle();
                    arguments.putInt("bizType", 1);
                    lifeFragment.setArguments(arguments);
                    fragment = lifeFragment;
                    break;
                case 2:
                    systemFragment = new SystemNotificationFragment();
                    fragment = systemFragment;
                    break;
                default:
                    fragment = null;
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // The page count comes from the titles array, so titles and pages must be kept the
            // same length.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.ab_str_setting_message_notif);
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Returning true shows the options menu, although this activity adds no items of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity but still falls through to the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Dots are refreshed on each resume so counts cleared on other screens show up on return.
        refreshAllDots();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(INTENT_KEY_BIZ_TYPE, bizType);
    }

    private void refreshAllDots() {
        refreshDot(BIZ_TYPE_GROUP);
        refreshDot(BIZ_TYPE_LIFE);
        refreshDot(BIZ_TYPE_SYSTEM);
    }

    private void refreshDot(int notifyType) {

        if (notifyType == BIZ_TYPE_GROUP) {
            refreshGroupDot();
        } else if (notifyType == BIZ_TYPE_LIFE) {
            refreshLifeDot();
        } else if (notifyType == BIZ_TYPE_SYSTEM) {
            refreshSystemDot();
        }

    }

    /**
     * Queries the red dot count for key 21004 in group 1; only a non-null count above zero shows
     * the dot.
     */
    private void refreshGroupDot() {
        PushCache.getInstance().queryRange(
                1,
                21004,
                new ResultCallback<Integer>() {
                    @Override
                    public void returnResult(Integer result) {
                        // A null result is treated the same as zero, so the dot is hidden.
                        if (result != null && result > 0) {
                            showDot(BIZ_TYPE_GROUP);
                        } else {
                            hideDot(BIZ_TYPE_GROUP);
                        }
                    }
                }
        );
    }

    /**
     * Same as the group check, using key 21001 for the life dot.
     */
    private void refreshLifeDot() {
        PushCache.getInstance().queryRange(
                1,
                21001,
                new ResultCallback<Integer>() {
                    @Override
                    public void returnResult(Integer result) {
                        if (result != null && result > 0) {
                            showDot(BIZ_TYPE_LIFE);
                        } else {
                            hideDot(BIZ_TYPE_LIFE);
                        }
                    }
                }
        );
    }

    /**
     * Same as the group check, using key 21002 for the system dot.
     */
    private void refreshSystemDot() {
        PushCache.getInstance().queryRange(
                1,
                21002,
                new ResultCallback<Integer>() {
                    @Override
                    public void returnResult(Integer result) {
                        if (result != null && result > 0) {
                            showDot(BIZ_TYPE_SYSTEM);
                        } else {
                            hideDot(BIZ_TYPE_SYSTEM);
                        }
                    }
                }
        );
    }

    /**
     * The null checks cover callbacks arriving after the views have been unbound.
     */
    private void showDot(int notifyType) {
        if (notifyType == BIZ_TYPE_GROUP) {
            if (groupDot != null) {
                groupDot.setVisibility(View.VISIBLE);
            }
        } else if (notifyType == BIZ_TYPE_LIFE) {
            if (lifeDot != null) {
                lifeDot.setVisibility(View.VISIBLE);
            }
        } else if (notifyType == BIZ_TYPE_SYSTEM) {
            if (systemDot != null) {
                systemDot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE, so the dot keeps its space and the layout does not shift.
     */
    private void hideDot(int notifyType) {
        if (notifyType == BIZ_TYPE_GROUP) {
            if (groupDot != null) {
                groupDot.setVisibility(View.INVISIBLE);
            }
        } else if (notifyType == BIZ_TYPE_LIFE) {
            if (lifeDot != null) {
                lifeDot.setVisibility(View.INVISIBLE);
            }
        } else if (notifyType == BIZ_TYPE_SYSTEM) {
            if (systemDot != null) {
                systemDot.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The superclass already finishes the activity; the extra finish() call is harmless.
        super.onBackPressed();

        finish();
    }

    /**
     * 请求列表成功，清除小红点计数，并刷新小红点
     */
    @Override
    public void onNotificationListGetSuccess(int type) {
        // Maps the page's biz type to the red dot key; an unknown type leaves 0 and skips
        // clearing.
        int notifyType = 0;

        if (type == BIZ_TYPE_GROUP) {
            notifyType = 21004;
        } else if (type == BIZ_TYPE_LIFE) {
            notifyType = 21001;
        } else if (type == BIZ_TYPE_SYSTEM) {
            notifyType = 21002;
        }

        // The refresh needs the biz type, not the red dot key, because refreshDot switches on
        // BIZ_TYPE values.
        final int finalNotifyType = type;
        if (notifyType != 0) {
            PushCache.getInstance().addMessage(
                    1,
                    notifyType,
                    new ResultCallback<Boolean>() {
                        @Override
                        public void returnResult(Boolean result) {
                            // Refreshes only when clearing succeeded; a false or null result
                            // leaves the dot as it was.
                            if (Boolean.TRUE.equals(result)) {
                                refreshDot(finalNotifyType);
                            }
                        }
                    }
            );
        }
    }
}
