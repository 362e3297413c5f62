/*
 * Shows one of the user's personal-centre lists (published, liked or reposted), chosen by an
 * intent extra, inside a ViewPager with a title strip. onCreate reads the section from the intent,
 * lets saved state override it, inflates and binds the layout, then sets up the toolbar, the title
 * and initial page, and the pager, in that order. The pager adapter creates each page's fragment
 * lazily and passes it the section type. Totals reported through onTotalCountRefresh go to the
 * shared group and life count managers under the current section.
 */
package com.talvotro.welove.life.v3.profile;

import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.group.cache.GroupCacheManager;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.life.v3.manager.LifeCountManager;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.widget.flexindicator.ViewPagerTitle;

/**
 * 个人中心列表页（发布/赞过/分享） [v3]
 *
 */
public class LifeUserCenterListActivity extends ScreenLockBaseActivity implements TotalCountListener{


    /**
     * Filled by ButterKnife.bind in onCreate, so it is null until the layout has been bound.
     */
    @BindView(R.id.vp_life_user_center)
    ViewPager vpLifeUserCenter;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Given the page titles and the pager in setupViewPagerAndTitle, and skipped there when null.
     */
    @BindView(R.id.vpt_life_user_center_list)
    ViewPagerTitle vptLifeUserCenterList;

    /**
     * 当前展示的数据类型 Group/生活
     */
    private int bizType = 0;   //bizType = 0 group, bizType = 1 life
    /**
     * Page positions: used both as bizType values and as the adapter positions that createFragment
     * switches on.
     */
    public static final int BIZ_TYPE_GROUP = 0;
    public static final int BIZ_TYPE_LIFE  = 1;
    /**
     * The adapter's getCount returns this array's length, one here, so the adapter exposes only
     * position 0 and the strip shows one label.
     */
    private static final String[] titles = {"小组"};

    /**
     * The same key names the intent extra and the saved-state entry for sectionType.
     */
    public static final String INTENT_KEY_SECTION_TYPE = "section_type";
    public static final int SECTION_TYPE_FEED_LIST = 100;  // 生活列表页
    public static final int SECTION_TYPE_PUBLISH = 102;    // 发布的界面
    public static final int SECTION_TYPE_LIKE = 103;       // 赞过的界面
    public static final int SECTION_TYPE_TELL = 104;      // 转发的界面
    /**
     * Used as the intent default when the extra is absent.
     */
    private int sectionType = SECTION_TYPE_PUBLISH;

    private LifeUserCenterPagerAdapter pagerAdapter;

    /**
     * Both managers come from getInstance, so the counts written in updateCount go to objects
     * shared with the rest of the app.
     */
    private LifeCountManager lifeCountManager;
    private GroupCacheManager groupCountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lifeCountManager = LifeCountManager.getInstance();
        groupCountManager = GroupCacheManager.getInstance();

        // The intent value is read first so that the saved-state value below can replace it on
        // recreation.
        sectionType = getIntent().getIntExtra(INTENT_KEY_SECTION_TYPE, SECTION_TYPE_PUBLISH);

        if(savedInstanceState != null) {
            // The keys match those written in onSaveInstanceState.
            bizType = savedInstanceState.getInt("biz_type");
            sectionType = savedInstanceState.getInt(INTENT_KEY_SECTION_TYPE);
        }


        setContentView(R.layout.ab_life_user_center_list_layout);
        // Binding has to follow setContentView because it looks the fields up in the inflated
        // layout.
        ButterKnife.bind(this);

        // The toolbar is set up first so that the action bar initComponent titles is the toolbar.
        setupContent(savedInstanceState);
    }

    private void setupContent(Bundle savedInstanceState){
        setupToolBar();
        initComponent(savedInstanceState);
        setupViewPagerAndTitle();
    }

    private void setupViewPagerAndTitle(){
        pagerAdapter = new LifeUserCenterPagerAdapter(getSupportFragmentManager());

        vpLifeUserCenter.setAdapter(pagerAdapter);

        if(vptLifeUserCenterList != null) {
            // Each side is padded 104dp and the indicator line spans the screen width minus 208dp,
            // the two paddings together; for example, a 1080px screen at density 3 gives 1080 -
            // 624 = 456px of line. setup starts on index 0.
            vptLifeUserCenterList
                    .setTextSize(16.0F)
                    .setTextViewWidth(0)
                    .setTextColor(getResources().getColor(R.color.text_color_dialog_88898E))
                    .setTextSelectedColor(getResources().getColor(R.color.text_color_dialog_F74769))
                    .setTextTotalWidth(-1)
                    .setPaddingLeft(DensityUtil.dip2px(104.0F))
                    .setPaddingRight(DensityUtil.dip2px(104.0F))
                    .setLineBottom(20)
                    .setLineTop(10)
                    .setLineColors(new int[]{R.color.gradient_start_pink, R.color.gradient_end_pink})
                    .setLineTotalWidth(DensityUtil.getScreenWidth() - DensityUtil.dip2px(208.0F))
                    .setup(titles, vpLifeUserCenter, 0);
        }

    }


    public void setupToolBar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen; the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Picks the title from sectionType. The repost title formats the peer user's pronoun (he or
     * she by isMale) into a string resource, and any value that is not publish, like or repost
     * falls back to the like title. The initial page is selected only on a fresh start, not when
     * restoring.
     */
    public void initComponent(Bundle savedInstanceState) {
        if (sectionType == SECTION_TYPE_PUBLISH) {
            getSupportActionBar().setTitle(R.string.life_v2_user_center_publish_section);
        } else if(sectionType == SECTION_TYPE_LIKE){
            getSupportActionBar().setTitle(R.string.life_tab_like_list);
        } else if(sectionType == SECTION_TYPE_TELL){
            String moreTitle;
            if(UserSpaceData.getInstance().getPeerUser().isMale()) {
                moreTitle  = String.format(getResources().getString(R.string.life_v2_user_center_repost),
                        ResourceUtil.getStr(R.string.str_default_username_he));
            } else {
                moreTitle  = String.format(getResources().getString(R.string.life_v2_user_center_repost),
                        ResourceUtil.getStr(R.string.str_default_username_she));
            }
            getSupportActionBar().setTitle(moreTitle);
        }else {
            getSupportActionBar().setTitle(R.string.life_tab_like_list);
        }

        noOp();

        if(savedInstanceState == null){
            selectPage(bizType);
        }
    }

    private void selectPage(int page){
        // Guards against an unbound pager.
        if(vpLifeUserCenter != null){
            vpLifeUserCenter.setCurrentItem(page);
        }
    }

    private void noOp(){

    }

    /**
     * Keeps each created fragment in a field, so repeated getItem calls for a position return the
     * same instance.
     */
    public class LifeUserCenterPagerAdapter extends FragmentPagerAdapter {
        private Fragment listFragment;
        private Fragment descFragment;

        public LifeUserCenterPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        /**
         * Position 0 and any unknown position give the shared ProfileListFragment, and position 1
         * gives LifeUserCenterFragment. Each gets sectionType under the "sectionType" argument key
         * when it is first built, so a cached fragment keeps the value it was created with.
         */
        private Fragment createFragment(int position){
            Fragment fragment = null;
            switch (position){
                case BIZ_TYPE_GROUP:
                    if(listFragment == null){
                        listFragment = new ProfileListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("sectionType", sectionType);
                        listFragment.setArguments(bundle);
                    }
                    fragment = listFragment;
                    break;
                case BIZ_TYPE_LIFE:
                    if(descFragment == null){
                        descFragment = new LifeUserCenterFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("sectionType", sectionType);
                        descFragment.setArguments(bundle);
                    }
                    fragment = descFragment;
                    break;
                default:
                    if(listFragment == null){
                        listFragment = new ProfileListFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("sectionType", sectionType);
                        listFragment.setArguments(bundle);
                    }
                    fragment = listFragment;
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position must be below titles.length, which getCount guarantees to the pager.
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super runs first, then the two values that onCreate reads back are added.
        super.onSaveInstanceState(outState);
        outState.putInt("biz_type", bizType);
        outState.putInt(INTENT_KEY_SECTION_TYPE, sectionType);
    }

    @Override
    public void onTotalCountRefresh(int lifeCount, int groupCount) {
        updateCount(lifeCount, groupCount);
    }

    /**
     * Writes the totals into the setters for the current section. For example, with section 103
     * and (5, 2) it calls setLikeCount(2) on the group manager and setLikeCount(5) on the life
     * manager. The feed-list section and unknown values change nothing.
     */
    private void updateCount(int lifeCount, int groupCount){
        if (sectionType == SECTION_TYPE_PUBLISH) {
            groupCountManager.setPublishCount(groupCount);
            lifeCountManager.setPublishCount(lifeCount);
        } else if(sectionType == SECTION_TYPE_LIKE){
            groupCountManager.setLikeCount(groupCount);
            lifeCountManager.setLikeCount(lifeCount);
        } else if(sectionType == SECTION_TYPE_TELL){
            groupCountManager.setTellCount(groupCount);
            lifeCountManager.setTellCount(lifeCount);
        }
    }
}
