package com.talvotro.welove.life.v3.profile;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.life.v3.LifeTalentApplyActivity;
import com.talvotro.welove.life.v3.LifeTalentUserActivity;
import com.talvotro.welove.life.v3.manager.LifeCountManager;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

/**
 * Profile hub for the signed-in user: avatar, name and gender, links to published, liked and
 * reposted lists, and moderator links.
 */
public class LifeUserCenterActivity extends ScreenLockBaseActivity {

    private ImageView avatarView;
    private ImageView genderIcon;
    private TextView usernameText;
    private TextView tellTitle;

    private Button applyTalentButton;

    private RelativeLayout talentLayout;
    private RelativeLayout publishLayout;
    private RelativeLayout likeLayout;
    private RelativeLayout repostLayout;

    private TextView newTalentCount;
    private TextView newPublishCount;
    private TextView newLikeCount;
    private TextView newTellCount;

    private TextView centerText1,centerText2,centerText3,centerText4,centerText5;

    private TextView nightTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_life_user_center_layout);
        initToolbar();
        setNeedNightMode(true);
        // Night views are registered before initViews assigns tellTitle, so null is passed for
        // that view here.
        initNightViews();
        initViews();
        // This needs talentLayout, which initViews assigns, so it must run after initViews.
        talentLayout.setBackgroundDrawable(ResourceUtil.getBgDrawable(talentLayout.getBackground().getCurrent()));
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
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
        }

        return super.onOptionsItemSelected(item);
    }

    private void initViews() {

        avatarView = findViewById(R.id.ab_life_user_center_avatar);
        genderIcon = findViewById(R.id.ab_life_user_center_gender_icon);
        usernameText = findViewById(R.id.ab_life_user_center_usrename);

        loadAvatar(UserSpaceData.getInstance().getCurUser().getHeadUrl(), avatarView);
        setGenderIcon(UserSpaceData.getInstance().getCurUser().getGender(), genderIcon);
        usernameText.setText(UserSpaceData.getInstance().getCurUser().getUserName());

        applyTalentButton = findViewById(R.id.ab_life_mine_apply_talent);
        // Wraps the current background state in a drawable from ResourceUtil.getBgDrawable;
        // getBackground() must not be null here.
        applyTalentButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(applyTalentButton.getBackground().getCurrent()));

        talentLayout = findViewById(R.id.ab_life_user_center_talent);
        publishLayout = findViewById(R.id.ab_life_user_center_publish_layout);
        likeLayout = findViewById(R.id.ab_life_user_center_like_layout);
        repostLayout = findViewById(R.id.ab_life_user_center_repost_layout);

        tellTitle = findViewById(R.id.tell_title);
        setRepostText(tellTitle);

        newTalentCount = findViewById(R.id.new_talent_count);
        newPublishCount = findViewById(R.id.new_publish_count);
        newLikeCount = findViewById(R.id.new_like_count);
        newTellCount = findViewById(R.id.new_tell_count);

        applyTalentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LifeUserCenterActivity.this, LifeTalentApplyActivity.class);
                LifeUserCenterActivity.this.startActivity(intent);
            }
        });

        talentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LifeUserCenterActivity.this, LifeTalentUserActivity.class);
                intent.putExtra("USER_ID",UserSpaceData.getInstance().getCurUserId());
                intent.putExtra("LOVE_SPACE_ID",UserSpaceData.getInstance().getLoveSpaceId());
                LifeUserCenterActivity.this.startActivity(intent);
            }
        });

        publishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LifeUserCenterActivity.this,LifeUserCenterListActivity.class);
                // The section_type codes 102, 103 and 104 select the published, liked and reposted
                // lists in LifeUserCenterListActivity.
                intent.putExtra("section_type", LifeUserCenterListActivity.SECTION_TYPE_PUBLISH);
                LifeUserCenterActivity.this.startActivity(intent);
            }
        });

        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LifeUserCenterActivity.this, LifeUserCenterListActivity.class);
                intent.putExtra("section_type", LifeUserCenterListActivity.SECTION_TYPE_LIKE);
                LifeUserCenterActivity.this.startActivity(intent);
            }
        });

        repostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LifeUserCenterActivity.this,LifeUserCenterListActivity.class);
                intent.putExtra("section_type", LifeUserCenterListActivity.SECTION_TYPE_TELL);
                LifeUserCenterActivity.this.startActivity(intent);
            }
        });

        // Both branches hide the talent row and the apply button, so the talent entries are never
        // shown whatever isTalent returns.
        if (!LifeCountManager.getInstance().isTalent()) {
            talentLayout.setVisibility(View.GONE);
            applyTalentButton.setVisibility(View.GONE);
        } else {
            talentLayout.setVisibility(View.GONE);
            applyTalentButton.setVisibility(View.GONE);
        }

        // 版主可见的须知与奖励入口
        if(LifeCountManager.getInstance().getUserRole() == 1){
            LinearLayout mLayout = findViewById(R.id.ab_life_user_moderator_layout);
            RelativeLayout moduleKnow = findViewById(R.id.ab_life_user_moderator_know_layout);
            RelativeLayout moduleGift = findViewById(R.id.ab_life_user_moderator_gift_layout);

            mLayout.setVisibility(View.VISIBLE);

            moduleKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(LifeUserCenterActivity.this, CommonWebviewActivity.class);

                    StringBuilder url = new StringBuilder().append("http://pages.app.example")
                                                        .append("/console/life/admin/policy");
                    mIntent.putExtra("TITLE", LifeUserCenterActivity.this.getString(R.string.life_v4_user_moderator_know));
                    mIntent.putExtra("WEB_URL", url.toString());
                    // Both moderator pages open with WEB_TYPE 1 and a title taken from string
                    // resources.
                    mIntent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_RED_TOOBAR);
                    LifeUserCenterActivity.this.startActivity(mIntent);
                }
            });

            moduleGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(LifeUserCenterActivity.this, CommonWebviewActivity.class);

                    StringBuilder url = new StringBuilder().append("http://pages.app.example")
                            .append("/console/life/admin/reward");
                    mIntent.putExtra("TITLE", LifeUserCenterActivity.this.getString(R.string.life_v4_user_moderator_gift));
                    mIntent.putExtra("WEB_URL", url.toString());
                    mIntent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_RED_TOOBAR);
                    LifeUserCenterActivity.this.startActivity(mIntent);
                }
            });
        }else{
            findViewById(R.id.ab_life_user_moderator_layout).setVisibility(View.GONE);
        }
    }

    private void initNightViews(){
        centerText1 = findViewById(R.id.user_center_text1);
        centerText2 = findViewById(R.id.user_center_text2);
        centerText3 = findViewById(R.id.user_center_text3);
        centerText4 = findViewById(R.id.user_center_text4);
        centerText5 = findViewById(R.id.user_center_text5);
        nightTitle = findViewById(R.id.night_title);

        dynamicAddView(centerText1,"textColor",R.color.text_fourth);
        dynamicAddView(centerText2,"textColor",R.color.text_fourth);
        dynamicAddView(centerText3,"textColor",R.color.text_fourth);
        dynamicAddView(centerText4,"textColor",R.color.text_fourth);
        dynamicAddView(centerText5,"textColor",R.color.text_fourth);
        dynamicAddView(nightTitle,"textColor",R.color.text_fourth);
        dynamicAddView(tellTitle,"textColor",R.color.text_fourth);

    }
    private void loadAvatar(String avatarUrl, ImageView headImageView) {
        // An empty url skips loading entirely, leaving the layout's default image; a null url
        // still goes on to the proxy lookup.
        if (!"".equals(avatarUrl)) {
            int resId;
            // Gender 0 gets the female placeholder; any other value gets the male one.
            if (UserSpaceData.getInstance().getCurUser().getGender() == 0) {
                resId = R.drawable.female_head_loading;
            } else {
                resId = R.drawable.male_head_loading;
            }

            // Only the first url from the proxy list is used.
            String url = ProxyServerUtils.getImageUrls(avatarUrl).get(0);

            ImageLoaderManager.get().displayCircleImage(url, headImageView, resId, resId, 1, R.color.white);
        }
    }
    private void setGenderIcon(int sex,ImageView genderIcon){
        // 1 is male and 0 is female; any other value leaves the layout's icon unchanged.
        if (sex == 1) {
            genderIcon.setImageResource(R.drawable.ab_life_talent_item_male);
        }else if (sex == 0){
            genderIcon.setImageResource(R.drawable.ab_life_talent_item_female);
        }
    }
    private void setRepostText(TextView view){
        // The repost title names the partner as he or she from the lover's gender, filled into the
        // format string.
        if(UserSpaceData.getInstance().getPeerUser().isMale()){
            view.setText(String.format(this.getResources().getString(R.string.life_v2_user_center_repost),ResourceUtil.getStr(R.string.str_default_username_he)));
        }else{
            view.setText(String.format(this.getResources().getString(R.string.life_v2_user_center_repost),ResourceUtil.getStr(R.string.str_default_username_she)));
        }

    }
}
