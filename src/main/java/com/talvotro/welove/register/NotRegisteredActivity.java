/*
 * Tells a user who signed in through a third-party platform ("qq", "wechat" or "weibo") that no
 * account exists yet, and offers to register or to leave. onCreate binds the views, reads the
 * current platform from TPTokenStore and the user name and gender from the launching intent, then
 * initComponent fills the notice text and wires both buttons. Registering forwards those values
 * plus the stored platform token to RegisterActivity. Exiting, pressing back and the toolbar home
 * item all go through logout, which starts a server logout in the background and clears local
 * login state without waiting for it.
 */
package com.talvotro.welove.register;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.tauth.Tencent;
import com.talvotro.qqsweet.R;
import com.talvotro.welove.model.send.LogoutSend;
import com.talvotro.welove.network.HttpApi;
import com.talvotro.welove.preference.LoginPreferences;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.tokenManager.TokenData;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.UserStateChangeUtil;

public class NotRegisteredActivity extends ScreenLockBaseActivity {

    /**
     * Intent extra key for the display name the caller passes in; onCreate reads it and
     * startRegisterActivity forwards it under "userName".
     */
    public static final String PARAM_USER_NAME = "user_name";

    /**
     * Intent extra key for gender; a missing extra reads as 0.
     */
    public static final String PARAM_GENDER = "gender";

    /**
     * Platform key from TPTokenStore; initComponent compares it with "qq", "wechat" and "weibo" to
     * pick the channel label.
     */
    private String platform;
    private String userName;
    private int gender;

    @BindView(R.id.notice_1)
    TextView notice1;

    @BindView(R.id.notice_4)
    TextView notice4;

    @BindView(R.id.reg_button)
    TextView regButton;

    @BindView(R.id.exit_button)
    TextView exitButton;

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Kept so that logout can also end the QQ SDK session.
     */
    private Tencent tencent;//qq登录



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.not_registered_notice_layout);
        // Must follow setContentView, because binding looks the views up in the inflated layout;
        // until then every @BindView field is null.
        ButterKnife.bind(this);
        setupToolbar();
        // Must be set before initComponent, which calls equals on it.
        platform  = TPTokenStore.getInstance().getCurrentPlatform();
        userName  = getIntent().getStringExtra(PARAM_USER_NAME);
        gender    = getIntent().getIntExtra(PARAM_GENDER, 0);
        //qq登录
        tencent=Tencent.createInstance("YOUR_QQ_APP_ID",this);



        initComponent();
        initEvents();

    }

    private void setupToolbar() {
        // Title and back handling are set up only when the layout has a toolbar.
        if (toolbar != null) {
            tvTitle.setText(R.string.str_dialog_title_notice);
            rlBack.setOnClickListener(view -> onBackPressed());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item logs out first and then still gets the default handling.
        if (item.getItemId() == android.R.id.home) {
            logout();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses the channel label by platform, e.g. "wechat" gives the str_share_weixin string; a
     * platform that matches none of the three leaves channel as "", so both notices are formatted
     * with an empty name.
     */
    public void initComponent() {
        String channel = "";
        if (channel != null) {
            if (platform.equals("qq")) {
                channel = "QQ";
            } else if (platform.equals("wechat")) {
                channel = ResourceUtil.getStr(R.string.str_share_weixin);
            } else if (platform.equals("weibo")) {
                channel = ResourceUtil.getStr(R.string.str_share_weibo);
            }
        }

        // Both notice templates take the channel label as their format argument.
        notice1.setText(String.format(ResourceUtil.getStr(R.string.not_registered_notice_1), channel));
        notice4.setText(String.format(ResourceUtil.getStr(R.string.not_registered_notice_4), channel));

        // Each button's background is rebuilt from the drawable for its current state through
        // ResourceUtil.getBgDrawable.
        regButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(regButton.getBackground().getCurrent()));
        exitButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(exitButton.getBackground().getCurrent()));

        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Uses the values captured in onCreate, not the values at the time of the click.
                startRegisterActivity(platform, userName, gender);
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    public void initEvents()
    {
    }

    @Override
    public void onBackPressed() {
        // Logout runs before super so that local login state is cleared before the activity
        // finishes.
        logout();
        super.onBackPressed();
    }

    private void startRegisterActivity(String platform, String name, int gender)
    {
        // Without a stored token, no screen is opened; a generic network error is shown and the
        // user stays here.
        TokenData token = TPTokenStore.getInstance().loadCurrentToken(true);
        if (token != null)
        {
            Intent intent = new Intent(NotRegisteredActivity.this, RegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("userName", name);
            bundle.putInt("gender", gender);
            bundle.putString("platform", platform);
            bundle.putString("platformToken", token.getToken());
            // The token and expiry come from the stored token, while the secret is always sent
            // empty.
            bundle.putString("platformTokenSecret", "");
            bundle.putString("platformExpireIn", token.getExpireIn());
            intent.putExtras(bundle);
            startActivity(intent);
        } else
        {
            ResourceUtil.showMsg(R.string.network_unknown_error);
        }
    }

    /**
     * The request is built with the current access token and started before the local steps below
     * run; it runs on a worker thread, so those steps do not wait for the server.
     */
    private void logout() {
        LogoutSend logoutSend = new LogoutSend();
        logoutSend.setAccessToken(UserSpaceData.getInstance().getAccessToken());
        new LogoutTask().execute(logoutSend);
        UserStateChangeUtil.logout(this);
        tencent.logout(this);//qq注销
        LoginPreferences.setLoggedIn(this, false);
    }

    /**
     * Sends the logout on a worker thread and hands the response string to onLogoutFinished on the
     * main thread.
     */
    class LogoutTask extends AsyncTask<LogoutSend, Integer, String> {
        @Override
        protected String doInBackground(LogoutSend... params) {
            return requestLogout(params);
        }

        @Override
        protected void onPostExecute(String json) {
            onLogoutFinished(json);
        }

        protected String requestLogout(LogoutSend... params) {
            // Only the first model passed to execute is sent; the response is logged and returned
            // as the task result.
            String response = HttpApi.requestWithModel(true, "/v1/passport/logout", params[0]);
            Log.d("Logout#doInBackground", response);
            return response;
        }

        protected void onLogoutFinished(String json) {

        }
    }
}
