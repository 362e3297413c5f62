/*
 * Shows the signed-in user's avatar, name and gender, plus three entries: published, liked and
 * reposted feeds. Each entry opens NewLifeUserListActivity for its section. onCreate keeps the
 * optional tab list, inflates the layout and wires the views. onResume then reads the three totals
 * from LifeCountManager every time the screen comes to the front, so the badges show the current
 * values. The tab list, when one was received, is forwarded unchanged with every entry.
 */
package com.talvotro.welove.life.newlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.talvotro.welove.R;
import com.talvotro.welove.life.v3.manager.LifeCountManager;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;
import com.talvotro.welove.user.UserSpaceData;

import java.io.Serializable;

/**
 * "Mine" page of the new life community: the signed-in user's avatar, name and gender, and the
 * entries to the feeds the user published, liked and reposted. Each entry opens
 * NewLifeUserListActivity with its section code and the life tab list received under "tabs"
 * (NewLifeActivity passes it; the cover page starts this screen without it).
 *
 * Talent and moderator entries of the older life hub belong to the v3 community and stay hidden.
 */
public class NewLifeUserCenterActivity extends ScreenLockBaseActivity {

    /**
     * Null when the "tabs" extra is missing or holds another type. openList then sends no tab
     * list.
     */
    private LifeTabListResult tabListResult;

    /**
     * Badge views found in initViews. onResume can use them because onCreate always runs first.
     */
    private TextView newPublishCount;
    private TextView newLikeCount;
    private TextView newTellCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instanceof check also covers a missing extra, which reads as null.
        Serializable tabs = getIntent().getSerializableExtra("tabs");
        if (tabs instanceof LifeTabListResult) {
            tabListResult = (LifeTabListResult) tabs;
        }
        setContentView(R.layout.ab_life_user_center_layout);
        initToolbar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list screens store their totals in LifeCountManager; show them on return.
        LifeCountManager counts = LifeCountManager.getInstance();
        // Each badge shows only a positive total; zero or a negative value hides it.
        showCount(newPublishCount, counts.getPublishCount());
        showCount(newLikeCount, counts.getLikeCount());
        showCount(newTellCount, counts.getTellCount());
    }

    private void showCount(TextView view, int count) {
        // Covers a layout without this badge, where findViewById returned null.
        if (view == null) {
            return;
        }
        if (count > 0) {
            view.setText(String.valueOf(count));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Without a toolbar in the layout, no action bar is set here, and the up arrow is then
        // skipped when getSupportActionBar returns null.
        if (toolbar != null) {
            toolbar.setTitle(R.string.life_user_center_bar_title);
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
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        ImageView avatarView = findViewById(R.id.ab_life_user_center_avatar);
        ImageView genderIcon = findViewById(R.id.ab_life_user_center_gender_icon);
        TextView usernameText = findViewById(R.id.ab_life_user_center_usrename);

        // Gender 1 picks the male icon and 0 the female one. Any other value leaves the icon the
        // layout gives.
        int gender = UserSpaceData.getInstance().getCurUser().getGender();
        loadAvatar(UserSpaceData.getInstance().getCurUser().getHeadUrl(), gender, avatarView);
        if (gender == 1) {
            genderIcon.setImageResource(R.drawable.ab_life_talent_item_male);
        } else if (gender == 0) {
            genderIcon.setImageResource(R.drawable.ab_life_talent_item_female);
        }
        usernameText.setText(UserSpaceData.getInstance().getCurUser().getUserName());

        TextView tellTitle = findViewById(R.id.tell_title);
        // The repost title depends on the partner's gender: the he or she default name is put into
        // the format string.
        String partner = UserSpaceData.getInstance().getPeerUser().isMale()
                ? ResourceUtil.getStr(R.string.str_default_username_he)
                : ResourceUtil.getStr(R.string.str_default_username_she);
        tellTitle.setText(String.format(getResources().getString(R.string.life_v2_user_center_repost), partner));

        newPublishCount = findViewById(R.id.new_publish_count);
        newLikeCount = findViewById(R.id.new_like_count);
        newTellCount = findViewById(R.id.new_tell_count);

        // Hidden on every create, and nothing on this screen shows them again.
        findViewById(R.id.ab_life_mine_apply_talent).setVisibility(View.GONE);
        findViewById(R.id.ab_life_user_center_talent).setVisibility(View.GONE);
        findViewById(R.id.new_talent_count).setVisibility(View.GONE);
        findViewById(R.id.ab_life_user_moderator_layout).setVisibility(View.GONE);

        findViewById(R.id.ab_life_user_center_publish_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openList(NewLifeUserListActivity.SECTION_TYPE_PUBLISH);
            }
        });
        findViewById(R.id.ab_life_user_center_like_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openList(NewLifeUserListActivity.SECTION_TYPE_LIKE);
            }
        });
        findViewById(R.id.ab_life_user_center_repost_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openList(NewLifeUserListActivity.SECTION_TYPE_TELL);
            }
        });
    }

    /**
     * The section code goes under INTENT_KEY_SECTION_TYPE. The tab list is added only when one was
     * received, so the list screen gets none when this screen was started without it.
     */
    private void openList(int sectionType) {
        Intent intent = new Intent(this, NewLifeUserListActivity.class);
        intent.putExtra(NewLifeUserListActivity.INTENT_KEY_SECTION_TYPE, sectionType);
        if (tabListResult != null) {
            intent.putExtra("tabs", tabListResult);
        }
        startActivity(intent);
    }

    private void loadAvatar(String avatarUrl, int gender, ImageView headImageView) {
        // A null or empty URL leaves the image the layout gives.
        if (avatarUrl == null || avatarUrl.length() == 0) {
            return;
        }
        // One placeholder serves for both loading and failure: female for gender 0, male for any
        // other value.
        int placeholder = gender == 0 ? R.drawable.female_head_loading : R.drawable.male_head_loading;
        // Only the first URL returned by getImageUrls is shown.
        String url = ProxyServerUtils.getImageUrls(avatarUrl).get(0);
        ImageLoaderManager.get().displayCircleImage(url, headImageView, placeholder, placeholder, 1, R.color.white);
    }
}
