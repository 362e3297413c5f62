/*
 * Shows the privacy settings screen, with a screen-lock switch and, for some users, an entry to
 * the visitor authorization page. The switch never changes the lock itself: it opens
 * ScreenLockPasswordActivity2 with a setup or clear action. When the user comes back, onResume
 * resets the switch to the stored lock state, whether or not the change was made. A successful
 * return passes the returned intent's action to ResourceUtil.showScreenLockSucessMessage.
 */
package com.talvotro.welove.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.screenlock.ScreenLockPasswordActivity2;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.switchbutton.SwitchButton;
import com.talvotro.welove.visitor.VisitorAuthActivity;

/**
 * 隐私设置
 */
public class SetPrivacyActivity extends ScreenLockBaseActivity {

    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.edit_screenlock)
    SwitchButton editScreenlock;

    @BindView(R.id.screenlock_layout)
    RelativeLayout screenlockLayout;
    private RelativeLayout visitorLayout;

    /**
     * Request code that links launchScreenLockPage to onActivityResult.
     */
    public static final int REQUEST_CODE_SCREEN_LOCK = 402;

    @Override
    public void onResume() {
        super.onResume();
        // This also fires the switch listener, which does nothing when the switch already matches
        // isScreenLockEnabled. For example, after a cancelled setup the lock is still off, so the
        // switch goes back to unchecked without opening the page again.
        editScreenlock.setChecked(isScreenLockEnabled());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_privacy_fragment);
        ButterKnife.bind(this);

        initToolbar();
        initComponent();
    }

    private void initToolbar() {
        if(toolbar!=null){
            tvTitle.setText(R.string.str_settings_privacy);
            rlBack.setOnClickListener(v -> onBackClicked(v));
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home item finishes the activity; super is still called for every item.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK for REQUEST_CODE_SCREEN_LOCK shows a message, built from the action of
        // the returned intent.
        if (requestCode == REQUEST_CODE_SCREEN_LOCK && resultCode == RESULT_OK) {
            ResourceUtil.showScreenLockSucessMessage(data.getAction());
        }
    }

    public void initComponent() {
        editScreenlock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The password page opens only when the switch disagrees with the stored state, so
                // setting the switch to match that state, as onResume does, opens nothing.
                if (isChecked) {
                    if (!isScreenLockEnabled()) {
                        launchScreenLockPage("com.talvotro.welove.screenlock.setup");
                    }
                } else {
                    if (isScreenLockEnabled()) {
                        launchScreenLockPage("com.talvotro.welove.screenlock.clear");
                    }
                }
            }
        });

        visitorLayout = (RelativeLayout) findViewById(R.id.visitor_layout);
        visitorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SetPrivacyActivity.this, VisitorAuthActivity.class));
            }
        });
        // The visitor row is only ever made visible here, when getIsSweetCouple() returns 1;
        // otherwise it keeps the visibility it was inflated with.
        if (UserSpaceData.getInstance().getIsSweetCouple() == 1) {
            visitorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The action string selects the page's mode, setup or clear, and the result comes back to
     * onActivityResult under REQUEST_CODE_SCREEN_LOCK.
     */
    private void launchScreenLockPage(String action) {
        Intent intent = new Intent(this, ScreenLockPasswordActivity2.class);
        intent.setAction(action);
        intent.putExtra("FROM_SETTING", true);
        startActivityForResult(intent, REQUEST_CODE_SCREEN_LOCK);
    }

    /**
     * Returns false when the current user id is not above zero, whatever SettingsPrefs holds.
     */
    private boolean isScreenLockEnabled() {
        long userId = UserSpaceData.getInstance().getCurUserId();
        if (userId > 0)
            return SettingsPrefs.getInstance().isScreenLockEnable();
        else
            return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
