/*
 * Runs a three-tab check-in screen (my, peer, record) that keeps a pager in step with a row of
 * radio-button tabs. Tapping a tab moves the pager, each page change calls selectTab to restyle
 * the tabs, and scrolling invalidates the options menu so onPrepareOptionsMenu can set the edit
 * group and title for the current page. onCreate binds views, builds the pager, restores the saved
 * tab highlight or starts on the my tab, then clears the check-in badge and queues push cache
 * entries. The add and edit menu items start the create and sort screens for a result, and
 * onActivityResult passes the returned card or list back to the my-tab fragment through the pager
 * adapter. The static sortMenuVisible flag is state read when the menu is prepared and reset in
 * onDestroy.
 */
package com.talvotro.welove.checkin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.checkin.adapter.CheckInPagerAdapter;
import com.talvotro.welove.checkin.fragment.MyCheckInFragment;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.home.view.ViewPager;
import com.talvotro.welove.home.view.ViewPagerCompat;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.rxapi.checkin.model.UserCheckCard;
import com.talvotro.welove.rxapi.checkin.response.CheckinResult;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserSpaceData;

public class CheckInHomeActivity extends ScreenLockBaseActivity implements MyCheckInFragment.PeerStatusListener {

    public static final String LOG_TAG = "CheckInHomeActivity";

    /**
     * Page positions shared by the pager, selectTab, the tab click listener and
     * onPrepareOptionsMenu; getFragment(TAB_INDEX_MY) is cast to MyCheckInFragment, so the adapter
     * must place that fragment at position 0.
     */
    public static final int TAB_INDEX_MY = 0;
    public static final int TAB_INDEX_PEER = 1;
    public static final int TAB_INDEX_RECORD = 2;

    /**
     * Public and static, so code outside this activity can set it and the value is shared across
     * instances; onPrepareOptionsMenu reads it to show or hide the edit item on the my tab.
     */
    public static boolean sortMenuVisible = false;

    private CheckInPagerAdapter pagerAdapter;

    @BindView(com.talvotro.qqsweet.R.id.tv_title) TextView tvTitle;
    @BindView(R.id.toolbar) Toolbar toolbar;

    @BindView(R.id.ab_checkin_pager) ViewPagerCompat abCheckinPager;
    @BindView(R.id.ab_my_checkin_radiobtn) RadioButton abMyCheckinRadiobtn;
    @BindView(R.id.ab_my_checkin_container) RelativeLayout abMyCheckinContainer;
    @BindView(R.id.ab_peer_checkin_radiobtn) RadioButton abPeerCheckinRadiobtn;
    @BindView(R.id.ab_peer_checkin_notify_count) TextView abPeerCheckinNotifyCount;
    @BindView(R.id.ab_peer_checkin_container) RelativeLayout abPeerCheckinContainer;
    @BindView(R.id.ab_record_checkin_radiobtn) RadioButton abRecordCheckinRadiobtn;
    @BindView(R.id.ab_record_checkin_container) RelativeLayout abRecordCheckinContainer;
    @BindView(R.id.ab_checkin_radiogroup) LinearLayout abCheckinRadiogroup;
    @BindView(com.talvotro.qqsweet.R.id.iv_back) ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back) RelativeLayout rlBack;

    /**
     * onActivityResult uses these codes to tell a sort result from a create result.
     */
    public static final int REQUEST_CODE_START_SORT = 1;
    public static final int REQUEST_CODE_START_CREATE = 2;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context, such as an application or service
     * context, start this screen.
     */
    public static void launchActivity(Context context){
        Intent i = new Intent(context, CheckInHomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(i);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under "current_item" and read back in onCreate to restore the tab highlight after
        // the activity is recreated.
        outState.putInt("current_item", abCheckinPager.getCurrentItem());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.check_in_home_layout);
        // Binding must come before initToolbar, initPager and bindTabClicks, which all use the
        // bound fields.
        ButterKnife.bind(this);

        initToolbar();

        initPager();
        bindTabClicks();
        // selectTab only restyles the radio buttons and does not move the pager; with no saved
        // state the my tab is highlighted.
        if(savedInstanceState != null){
            int currentItem = savedInstanceState.getInt("current_item", 0);
            selectTab(currentItem);
        }else {
            selectTab(TAB_INDEX_MY);
        }

        // A gender of 0 picks the she label and any other value picks the he label for the peer
        // tab.
        String peerTabText = ResourceUtil.getStr(UserSpaceData.getInstance().getPeerUser().getGender() == 0 ? R.string.checkin_she_str : R.string.checkin_he_str);
        abPeerCheckinRadiobtn.setText(peerTabText);

        BadgeDisplayManager.getInstance().clearCheckinBadge();

        // Adds five entries with type 1, codes 25001 through 25005 and a null payload to the push
        // cache each time the screen is created.
        PushCache.getInstance().addMessage(1, 25001, null);
        PushCache.getInstance().addMessage(1, 25002, null);
        PushCache.getInstance().addMessage(1, 25003, null);
        PushCache.getInstance().addMessage(1, 25004, null);
        PushCache.getInstance().addMessage(1, 25005, null);

        UserCachePrefs.showInvitation(getSupportFragmentManager());

        // An extra "lau3frag" of 1 or 2 jumps straight to the peer or record page. For example, 2
        // gives setCurrentItem(2), the record page. The default 0, or any value outside 1..2,
        // leaves the pager where it is. This runs after the saved-state branch, so on recreation
        // the same extra is applied again.
        Intent intent = getIntent();
        if(intent != null) {
            int pageIndex  = intent.getIntExtra("lau3frag", 0);
            if(pageIndex > 0 && pageIndex < 3) {
                abCheckinPager.setCurrentItem(pageIndex, false);
            }
        }

        initToolbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resetting the shared static flag means a later instance starts with the edit item
        // hidden.
        sortMenuVisible = false;
    }

    /**
     * Runs each time the menu is invalidated, which the pager listener does on every scroll
     * callback. On the my tab the edit group is shown and the edit item follows sortMenuVisible.
     * The peer and record tabs hide the group. The toolbar title is also set here, and the record
     * tab gets its own string.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(abCheckinPager.getCurrentItem() == TAB_INDEX_MY){
            menu.setGroupVisible(R.id.ab_checkin_edit_menu_group, true);
            menu.findItem(R.id.ab_checkin_edit_menu).setVisible(sortMenuVisible);

            toolbar.setTitle(R.string.title_checkin_main);
        }else if(abCheckinPager.getCurrentItem() == TAB_INDEX_PEER) {
            menu.setGroupVisible(R.id.ab_checkin_edit_menu_group, false);

            toolbar.setTitle(R.string.title_checkin_main);
        } else if(abCheckinPager.getCurrentItem() == TAB_INDEX_RECORD) {
            menu.setGroupVisible(R.id.ab_checkin_edit_menu_group, false);

            toolbar.setTitle(ResourceUtil.getStr(R.string.checkin_check_record_str));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Returns true for every item, marking it consumed whatever the super call returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        if(item.getItemId() == R.id.ab_checkin_add_menu){
            Intent i = new Intent(CheckInHomeActivity.this, CheckInCreateActivity.class);
            i.putExtra("type", 0);
            startActivityForResult(i, REQUEST_CODE_START_CREATE);
        }else if(item.getItemId() == R.id.ab_checkin_edit_menu){
            // The sort screen opens only when the my tab is showing and its result holds at least
            // one card; on any other tab getCurrentCheckinResult returns null and the tap is
            // swallowed.
            if(getCurrentCheckinResult() == null || getCurrentCheckinResult().getUserCards() == null ||
                    getCurrentCheckinResult().getUserCards().size() <= 0) {
                return true;
            }

            Intent i = new Intent(CheckInHomeActivity.this, CheckInSortActivity.class);
            i.putExtra("checkin_receive", getCurrentCheckinResult());//pass the checkin data for edit

            startActivityForResult(i, REQUEST_CODE_START_SORT);
        }

        return true;
    }

    /**
     * A RESULT_OK from the sort screen carries the reordered result under "checkin_receive", which
     * replaces the my tab's data. A RESULT_OK from the create screen carries the new card under
     * "new_create_card", which is appended through addUserCard when the fragment exists. Any other
     * result code changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == REQUEST_CODE_START_SORT){
            if(resultCode == Activity.RESULT_OK) {
                CheckinResult checkinResult = (CheckinResult) data.getSerializableExtra("checkin_receive");
                refreshMyCheckin(checkinResult);
            }
        }else if(requestCode == REQUEST_CODE_START_CREATE){
            if(resultCode == Activity.RESULT_OK){
                UserCheckCard userCheckCard = (UserCheckCard) data.getSerializableExtra("new_create_card");
                MyCheckInFragment myCheckInFragment = (MyCheckInFragment) pagerAdapter.getFragment(TAB_INDEX_MY);
                if(myCheckInFragment != null){
                    myCheckInFragment.addUserCard(userCheckCard);
                }
            }
        }
    }

    /**
     * Inflates the add and edit items once; onPrepareOptionsMenu then decides their visibility for
     * each page.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.ab_checkin_menu, menu);
        menu.setGroupVisible(R.id.ab_checkin_edit_menu_group, true);

        return true;
    }

    /**
     * Sets the title text and back handler only when the toolbar was bound, then installs it as
     * the support action bar so the menu callbacks in this class attach to it.
     */
    private void initToolbar() {
        if(toolbar != null) {
            tvTitle.setText(R.string.title_checkin_main);
            rlBack.setOnClickListener(this::onBackClicked);
            setSupportActionBar(toolbar);
        }

    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Returns the my-tab fragment's data only while that tab is current, and null on the other
     * tabs.
     */
    private CheckinResult getCurrentCheckinResult(){
        CheckinResult checkinResult = null;

        if(abCheckinPager.getCurrentItem() == TAB_INDEX_MY){
            MyCheckInFragment myCheckInFragment = (MyCheckInFragment) pagerAdapter.getFragment(TAB_INDEX_MY);
            checkinResult = myCheckInFragment.getCheckinResult();
        }

        return checkinResult;
    }

    /**
     * Replaces the fragment's data and redraws its list, but only when the my tab is current; a
     * result that arrives while another tab is showing is dropped.
     */
    private void refreshMyCheckin(CheckinResult checkinResult){
        if(abCheckinPager.getCurrentItem() == TAB_INDEX_MY){
            MyCheckInFragment myCheckInFragment = (MyCheckInFragment) pagerAdapter.getFragment(TAB_INDEX_MY);
            myCheckInFragment.setCheckinResult(checkinResult);
            myCheckInFragment.refreshList();
        }
    }

    private void initPager(){
        pagerAdapter = new CheckInPagerAdapter(getSupportFragmentManager(), abCheckinPager);
        abCheckinPager.setAdapter(pagerAdapter);
        abCheckinPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Invalidating on every scroll callback keeps the menu and title in step with the
                // page while the user swipes.
                CheckInHomeActivity.this.invalidateOptionsMenu();

                // Reaching the peer page hides its pending-count badge; a later refreshPeerStatus
                // call can show it again.
                if(position == TAB_INDEX_PEER){
                    abPeerCheckinNotifyCount.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSelected(int position) {
                CheckInHomeActivity.this.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit of 3 with three pages keeps every page in memory once it has been created.
        abCheckinPager.setOffscreenPageLimit(3);
    }

    /**
     * The tabs sit in a LinearLayout rather than a RadioGroup, so every tab is cleared first to
     * leave exactly one checked and coloured. An index outside 0..2 leaves all three unchecked in
     * the default colour.
     */
    private void selectTab(int index){
        resetTabColors();
        uncheckAllTabs();

        if(index == TAB_INDEX_MY){
            abMyCheckinRadiobtn.setChecked(true);
            abMyCheckinRadiobtn.setTextColor(ResourceUtil.getColor(R.color.ab_theme_color_default_status_bar));
        }else if(index == TAB_INDEX_PEER){
            abPeerCheckinRadiobtn.setChecked(true);
            abPeerCheckinRadiobtn.setTextColor(ResourceUtil.getColor(R.color.ab_theme_color_default_status_bar));
        }else if(index == TAB_INDEX_RECORD) {
            abRecordCheckinRadiobtn.setChecked(true);
            abRecordCheckinRadiobtn.setTextColor(ResourceUtil.getColor(R.color.ab_theme_color_default_status_bar));
        }
    }

    private void resetTabColors(){
        abMyCheckinRadiobtn.setTextColor(ResourceUtil.getColor(R.color.ab_container_text_color));
        abPeerCheckinRadiobtn.setTextColor(ResourceUtil.getColor(R.color.ab_container_text_color));
        abRecordCheckinRadiobtn.setTextColor(ResourceUtil.getColor(R.color.ab_container_text_color));
    }

    private void uncheckAllTabs(){
        abMyCheckinRadiobtn.setChecked(false);
        abPeerCheckinRadiobtn.setChecked(false);
        abRecordCheckinRadiobtn.setChecked(false);
    }

    /**
     * Each tab's container and its radio button share one listener, so a tap anywhere on the tab
     * moves the pager.
     */
    private void bindTabClicks(){
        abMyCheckinContainer.setOnClickListener(tabClickListener);
        abMyCheckinRadiobtn.setOnClickListener(tabClickListener);
        abPeerCheckinContainer.setOnClickListener(tabClickListener);
        abPeerCheckinRadiobtn.setOnClickListener(tabClickListener);
        abRecordCheckinContainer.setOnClickListener(tabClickListener);
        abRecordCheckinRadiobtn.setOnClickListener(tabClickListener);
    }

    /**
     * Called through PeerStatusListener. When the counts differ, the badge shows "waiting/total";
     * for example, 2 and 5 give "2/5". Equal counts leave the badge as it was.
     */
    @Override
    public void refreshPeerStatus(int waitPunchCount, int punchCount) {
        if(waitPunchCount != punchCount){
            abPeerCheckinNotifyCount.setVisibility(View.VISIBLE);
            abPeerCheckinNotifyCount.setText(waitPunchCount + "/" + punchCount);
        }
    }

    /**
     * Maps either view of a tab to its page without animation; any other id falls back to the my
     * page.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ab_my_checkin_radiobtn:
                case R.id.ab_my_checkin_container:
                    abCheckinPager.setCurrentItem(TAB_INDEX_MY, false);
                    break;
                case R.id.ab_peer_checkin_radiobtn:
                case R.id.ab_peer_checkin_container:
                    abCheckinPager.setCurrentItem(TAB_INDEX_PEER, false);
                    break;
                case R.id.ab_record_checkin_radiobtn:
                case R.id.ab_record_checkin_container:
                    abCheckinPager.setCurrentItem(TAB_INDEX_RECORD, false);
                    break;
                default:
                    abCheckinPager.setCurrentItem(TAB_INDEX_MY, false);
                    break;
            }
        }
    };

}
