/*
 * Shows the sign-in screen for the "qq" and "wechat" platforms and turns a platform token into an
 * app session. A platform click, allowed only once the confirm checkbox is ticked, records an
 * event, marks the current platform in TPTokenStore and starts TPAuthProcesser, which reports back
 * through the TPAuthCallback methods after onActivityResult hands it the activity result. On a
 * finished "qq" auth, loginByPlatform reads the stored token and submits a LovespaceLoginReq;
 * loginCallback saves the session into UserSpaceData and routes by the haveSpace code. For code 1
 * it also fetches space info and user configs, and the space-info reply finishes login by starting
 * the launch activity.
 */
package com.talvotro.welove.register;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.base.appcompat.WeloveBaseActivity;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.register.model.LoginInfo;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxapi.lovespace.request.LovespaceLoginReq;
import com.talvotro.welove.rxapi.lovespace.response.LovespaceLoginResult;
import com.talvotro.welove.rxapi.settings.model.UserConfig;
import com.talvotro.welove.rxapi.settings.request.SettingsItemUrlReq;
import com.talvotro.welove.rxapi.settings.request.UserConfigListReq;
import com.talvotro.welove.rxapi.settings.response.SettingsItemUrlResult;
import com.talvotro.welove.rxapi.settings.response.UserConfigListResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error.ApiException2;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.tokenManager.TPAuthCallback;
import com.talvotro.welove.tokenManager.TPAuthProcesser;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tokenManager.TokenData;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.KibanaExtension;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TopicBean;
import com.talvotro.welove.tools.WeloveConstants;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.activity.CommonWebviewActivity;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LovespaceLoginActivity extends WeloveBaseActivity implements TPAuthCallback {

    /**
     * The view fields are package-private because the generated binder assigns them directly when
     * ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.tv_server_env)
    TextView tvServerEnv;
    @BindView(R.id.lovespace_login_qq)
    LinearLayout lovespaceLoginQq;
    @BindView(R.id.iv_qq_last_login)
    ImageView ivQqLastLogin;
    @BindView(R.id.lovespace_login_wechat)
    LinearLayout lovespaceLoginWechat;
    @BindView(R.id.iv_wechat_last_login)
    ImageView ivWechatLastLogin;
    @BindView(R.id.tv_login_problem)
    TextView tvLoginProblem;
    @BindView(R.id.tv_email_login)
    TextView tvEmailLogin;
    @BindView(R.id.ll_background)
    LinearLayout llBackground;
    @BindView(R.id.tv_user_agreement)
    TextView tvUserAgreement;
    @BindView(R.id.tv_privacy_policy)
    TextView tvPrivacyPolicy;
    @BindView(R.id.iv_checkbox)
    CheckBox ivCheckbox;
    @BindView(R.id.ll_user_confirm)
    LinearLayout llUserConfirm;

    /**
     * Both are compile-time constants, which lets showLastLoginIcon use them as switch case
     * labels; they only tag which last-login marker to show.
     */
    private final int qqLoginType = 101;
    private final int wechatLoginType = 102;

    /**
     * Created in onCreate with this activity as listener; onActivityResult and onDestroy both use
     * it, so it must be set before either runs.
     */
    private TPAuthProcesser authProcesser;
    /**
     * Stays null until the first showLoading, which is why hideLoading checks it.
     */
    private SimpleProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lovespace_login_layout);
        ButterKnife.bind(this);

        // A transparent status bar needs API 21 or later; the layout flags below then let the
        // content draw underneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        authProcesser = new TPAuthProcesser(LovespaceLoginActivity.this);
        authProcesser.setAuthListener(this);

        lovespaceLoginWechat.setBackgroundDrawable(ResourceUtil.getBgDrawable(lovespaceLoginWechat.getBackground().getCurrent()));
        lovespaceLoginQq.setBackgroundDrawable(ResourceUtil.getBgDrawable(lovespaceLoginQq.getBackground().getCurrent()));

        // Marks the platform used last time; any other platform value shows no marker.
        LoginInfo loginInfo = UserLocalSettings.getInstance().getLastLoginAccount();
        if (loginInfo.getPlatform() != null) {
            if ("wechat".equals(loginInfo.getPlatform())) {
                showLastLoginIcon(wechatLoginType);
            } else if ("qq".equals(loginInfo.getPlatform())) {
                showLastLoginIcon(qqLoginType);
            }
        }
        // Ticking the agreement box is required before auth; unchecked, the confirm row shakes
        // instead. The handler refers to shakeAnimator, which is assigned later in this method,
        // and that works because clicks can only arrive after onCreate returns.
        lovespaceLoginWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivCheckbox.isChecked()) {
                    ArrayList<TopicBean> topicBeanList = new ArrayList<>();
                    KibanaExtension kibanaExtension = new KibanaExtension();
                    LoginInfo loginInfo = UserLocalSettings.getInstance().getLastLoginAccount();
                    kibanaExtension.setFrom("login_page");
                    // newUser is "0" when no previous account is stored at all (null info, or
                    // platform, name and email all null) and "1" otherwise.
                    if (loginInfo == null || (loginInfo.getPlatform() == null && loginInfo.getName() == null && loginInfo.getEmail() == null)) {
                        kibanaExtension.setNewUser("0");
                    } else {
                        kibanaExtension.setNewUser("1");
                    }
                    KibanaUtil.reportTopicData("user_lifecycle", topicBeanList, "wx_click", "", kibanaExtension, null);
                    // The current platform must be set before startAuth, because tpAuthDidFinished
                    // and loginCallback read it back to choose the "qq" path.
                    TPTokenStore.getInstance().setCurrentPlatform("wechat");
                    authProcesser.startAuth(LovespaceLoginActivity.this, true);
                } else {
                    shakeAnimator.start();
                }
            }
        });
        // The agreement URL is looked up from the server; requestSettingsUrl falls back to a fixed
        // policy URL on error.
        tvUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSettingsUrl(SettingsItemUrlReq.USER_AGREEMENT);
            }
        });
        // Unlike the agreement, the privacy page opens a fixed address with no server lookup.
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LovespaceLoginActivity.this, CommonWebviewActivity.class);
                intent.putExtra("TITLE", getString(R.string.str_settings_declaration));
                intent.putExtra("WEB_URL", "http://sweet.page.couple-app.example/policy/privacy");
                intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_RED_TOOBAR);
                startActivity(intent);
            }
        });
        // Same checkbox gate and event as the "wechat" click, but reporting "qq_click" and
        // selecting "qq".
        lovespaceLoginQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ivCheckbox.isChecked()) {
                    ArrayList<TopicBean> topicBeanList = new ArrayList<>();
                    KibanaExtension kibanaExtension = new KibanaExtension();
                    LoginInfo loginInfo = UserLocalSettings.getInstance().getLastLoginAccount();
                    kibanaExtension.setFrom("login_page");
                    if (loginInfo == null || (loginInfo.getPlatform() == null && loginInfo.getName() == null && loginInfo.getEmail() == null)) {
                        kibanaExtension.setNewUser("0");
                    } else {
                        kibanaExtension.setNewUser("1");
                    }
                    KibanaUtil.reportTopicData("user_lifecycle", topicBeanList, "qq_click", "", kibanaExtension, null);
                    TPTokenStore.getInstance().setCurrentPlatform("qq");
                    authProcesser.startAuth(LovespaceLoginActivity.this, true);
                } else {
                    shakeAnimator.start();
                }
            }
        });
        tvLoginProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LovespaceLoginActivity.this, CommonWebviewActivity.class);
                intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_SHOP);
                intent.putExtra("WEB_URL","http://sweet.page.couple-app.example/static/vue/faq_lovespace/index.html#/");
                startActivity(intent);
            }
        });

        initExtras();
        // Restores the saved confirm state; the listener set at the end of this method writes each
        // change back.
        ivCheckbox.setChecked(UserLocalSettings.getInstance().isFirstUserConfirm());
        ivCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The base left margin is read once, before any shaking, so every frame offsets from the
        // untouched value.
        final RelativeLayout.LayoutParams layoutParams = ( RelativeLayout.LayoutParams )llUserConfirm.getLayoutParams();
        originLeftMargin = layoutParams.leftMargin;
        // Offsets swing right and left with shrinking size (15, 10, 7 dp) and end at 0, so after
        // the 500 ms run the row sits back at its original margin.
        shakeAnimator = ValueAnimator.ofInt(0, DensityUtil.dip2px(15.0F), -DensityUtil.dip2px(15.0F), DensityUtil.dip2px(10.0F), -DensityUtil.dip2px(10.0F), DensityUtil.dip2px(7.0F), -DensityUtil.dip2px(7.0F), 0);
        shakeAnimator.setDuration(500);
        shakeAnimator.setRepeatCount(0);
        shakeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The same LayoutParams object is changed and reapplied; setLayoutParams is what
                // makes the row lay out again.
                int left = (Integer) animation.getAnimatedValue();
                layoutParams.leftMargin = originLeftMargin + left;
                llUserConfirm.setLayoutParams(layoutParams);
            }
        });

        // Persists the checkbox state on each click, so the next visit restores it through
        // setChecked above.
        ivCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLocalSettings.getInstance().setFirstUserConfirm(ivCheckbox.isChecked());
            }
        });
    }

    /**
     * Built in onCreate and started by the platform click handlers when the box is unchecked.
     */
    ValueAnimator shakeAnimator;
    /**
     * Left margin of the confirm row as first laid out; the animator adds its offset to this.
     */
    int originLeftMargin;

    /**
     * Any other type leaves both markers hidden.
     */
    private void showLastLoginIcon(int type) {
        switch (type) {
            case qqLoginType:
                ivQqLastLogin.setVisibility(View.VISIBLE);
                break;
            case wechatLoginType:
                ivWechatLastLogin.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the setAuthListener(this) from onCreate once the activity is destroyed.
        super.onDestroy();
        authProcesser.setAuthListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands every activity result to the auth processor after the base handling, so it can
        // process the reply to the auth it started.
        super.onActivityResult(requestCode, resultCode, data);
        authProcesser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The result code is set before super finishes the activity, so the caller receives
        // RESULT_BACK_EXIT instead of the default.
        setResult(LaunchActivity.RESULT_BACK_EXIT);
        super.onBackPressed();
    }

    @Override
    public void tpAuthDidFinished() {
        // Only a "qq" auth continues to the backend login here; for any other platform this just
        // hides the loading dialog.
        if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
            loginByPlatform("qq");
        } else {
            hideLoading();
        }
    }

    @Override
    public void tpAuthDidCancel() {
        hideLoading();
        ResourceUtil.showMsg(R.string.str_login_auth_cancel);
    }

    @Override
    public void tpAuthFailed(String error) {
        hideLoading();
        ResourceUtil.showMsg(R.string.str_login_auth_failed);
    }

    /**
     * Reads the token saved by the auth step and submits the backend login. A missing token shows
     * the auth-failed message, while an empty access token returns with no message and no dialog.
     */
    private void loginByPlatform(String platform) {
        if (platform == null) {
            return;
        }

        TokenData tokenData = TPTokenStore.getInstance().loadToken(platform, true);
        if (tokenData == null) {
            ResourceUtil.showMsg(R.string.str_login_auth_failed);
            return;
        }

        String accessToken = tokenData.getAccessToken();
        if (accessToken == null || "".equals(accessToken)) {
            return;
        }

        // Dismissing before showing leaves the shared dialog in one known shown state even if it
        // was already up.
        hideLoading();
        showLoading();

        final String tokenPlatform = tokenData.getPlatform();
        // No refresh token is sent; the platform uid is the open id held by TPTokenStore.
        final String refreshToken = null;
        final String openId = TPTokenStore.getInstance().getOpenId();
        requestLovespaceLogin(tokenPlatform, accessToken, refreshToken, openId);
    }

    private void requestLovespaceLogin(String platform, String token, String refreshToken, String openId) {
        // loginCallback is a field, so every login request shares the same subscriber.
        LovespaceLoginReq lovespaceLoginReq = new LovespaceLoginReq(loginCallback, this);
        lovespaceLoginReq.setPlatform(platform);
        lovespaceLoginReq.setPlatformToken(token);
        lovespaceLoginReq.setPlatformRefreshToken(refreshToken);
        lovespaceLoginReq.setPlatformUid(openId);
        RequestExecutor.getInstance().submit(lovespaceLoginReq);
    }

    /**
     * Receives the backend login reply. The untyped onNext casts and delegates to the typed
     * overload, so a reply of any other type would throw ClassCastException.
     */
    ApiSubscriber loginCallback = new ApiSubscriber() {

        @Override
        public void onNext(Object result) {
            onNext((LovespaceLoginResult) result);
        }

        public void onNext(LovespaceLoginResult result) {
            hideLoading();
            // Session data is saved before routing because requestSpaceInfo later matches the
            // returned users against the current user stored here.
            saveLoginData(result.getAccessToken(), result.getExpireIn(), result.getLoveSpaceId(), result.getUserId(), result.getHaveSpace(), result.getHeadPic(), result.getUserName());
            // Records when the "qq" token was used to log in; other platforms record nothing.
            if ("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())) {
                UserCachePrefs.getInstance().setQqTokenTime(System.currentTimeMillis());
            }
            // Example: haveSpace 1 with space id 42 fetches info for space 42, pulls configs and
            // clears the platform token; a code outside 1, 0, -1 and -2 only leaves the dialog
            // hidden.
            if (result.getHaveSpace() == 1) { //正常登录
                requestSpaceInfo(result.getLoveSpaceId());
                requestUserConfigs();  //在正常登陆时，需要把用户配置也拉下来
                TPTokenStore.getInstance().clearToken(TPTokenStore.getInstance().getCurrentPlatform());
            } else if (result.getHaveSpace() == 0) { //"没有恋空间",进入邀请页
                Intent intent = new Intent(LovespaceLoginActivity.this, InviteHomeActivity.class);
                startActivity(intent);
            } else if (result.getHaveSpace() == -1) {
                Intent intent = new Intent(LovespaceLoginActivity.this, LovespaceInviteActivity.class);
                intent.putExtra("invite_type", LovespaceInviteActivity.INVITE_TYPE_WAITING);
                intent.putExtra("my_avatar", result.getHeadPic());
                intent.putExtra("inviters", (Serializable) result.getInviters());
                startActivity(intent);
            } else if (result.getHaveSpace() == -2) { //"被邀请添加", 被邀请进入恋空间
                Intent intent = new Intent(LovespaceLoginActivity.this, LovespaceInviteActivity.class);
                intent.putExtra("invite_type", LovespaceInviteActivity.INVITE_TYPE_INVITED);
                intent.putExtra("my_avatar", result.getHeadPic());
                intent.putExtra("inviters", (Serializable) result.getInviters());
                startActivity(intent);
            }
        }

        @Override
        public void onCacheNext(String response) {
            Gson gson = new Gson();
            Type type = new TypeToken<LovespaceLoginResult>() {
            }.getType();
        }

        @Override
        public void onError(Throwable e) {
            // Only ApiException2 messages are shown; other errors just close the dialog after the
            // base handling.
            super.onError(e);
            hideLoading();
            if (e instanceof ApiException2) {
                ResourceUtil.showMsg(e.getMessage());
            }
        }

        @Override
        public void onCancel() {
            // A cancelled request also closes the dialog so it does not stay up.
            super.onCancel();
            hideLoading();
        }
    };

    /**
     * expireIn is treated as seconds and stored as an absolute time in milliseconds: expireIn 7200
     * at a clock of 1,000,000 ms stores 8,200,000. The current user is replaced by a new SpaceUser
     * carrying only id, avatar and name.
     */
    private void saveLoginData(String accessToken, long expireIn, long loveSpaceId, long userId, int haveSpace, String headPic, String userName) {
        UserSpaceData.getInstance().setAccessToken(accessToken);
        UserSpaceData.getInstance().setExpireIn(System.currentTimeMillis() + expireIn * 1000);
        UserSpaceData.getInstance().setLoveSpaceId(loveSpaceId);
        UserSpaceData.getInstance().setHaveSpace(haveSpace);

        UserSpaceData.SpaceUser spaceUser = new UserSpaceData.SpaceUser();
        spaceUser.setUserId(userId);
        spaceUser.setHeadUrl(headPic);
        spaceUser.setUserName(userName);
        UserSpaceData.getInstance().setCurUser(spaceUser);
    }

    private void requestSpaceInfo(long lovespaceId) {
        // Copies the space reply into UserSpaceData, then sets the screen-lock login state and
        // starts the launch activity; an error shows its message but does not start the launch
        // activity.
        SpaceInfoReq spaceInfoReq = new SpaceInfoReq(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                onNext((SpaceInfoResult) result);
            }

            public void onNext(SpaceInfoResult spaceInfoResult) {
                Space space = spaceInfoResult.getSpace();
                // A null space skips the space fields, but users are still processed.
                if (space != null) {
                    UserSpaceData.getInstance().setLoveSpaceName(space.getLoveSpaceName());
                    UserSpaceData.getInstance().setMaleId(space.getMaleId());
                    UserSpaceData.getInstance().setFemaleId(space.getFemaleId());
                    UserSpaceData.getInstance().setSpaceCoverUrl(space.getCoverUrl());
                    UserSpaceData.getInstance().setWishCount(space.getWish());
                    UserSpaceData.getInstance().setAnniversaryCount(space.getAnniversary());
                    UserSpaceData.getInstance().setTogetherCount(space.getTogether());
                    UserSpaceData.getInstance().setOpenSpaceTime(space.getOpenTime());
                    UserSpaceData.getInstance().setTimelineCount(spaceInfoResult.getTimeline());
                    UserSpaceData.getInstance().setVerifiedPhone(spaceInfoResult.getVerifiedPhone());
                    UserSpaceData.getInstance().setIsSweetCouple(spaceInfoResult.getIsSweetCouple());
                }
                // Example: users with ids 5 and 9 and a current user id 5; user 5 refreshes the
                // current user and the chat background type, and user 9 is stored as peer only
                // when the saved space id is above 0.
                List<Users> users = spaceInfoResult.getUsers();
                if (users != null) {
                    UserSpaceData.SpaceUser curSpaceUser = UserSpaceData.getInstance().getCurUser();
                    for (Users user : users) {
                        // curSpaceUser is dereferenced on every pass; saveLoginData set it before
                        // this request was submitted.
                        if (user.getUserId() == curSpaceUser.getUserId()) {
                            curSpaceUser.setUserName(user.getUserName());
                            curSpaceUser.setHeadUrl(user.getHeadurl());
                            curSpaceUser.setHeadPhotoId(user.getPhotoId());
                            curSpaceUser.setGender(user.getGender());
                            SettingsPrefs.getInstance().setChatBackgroundType(user.getCoverType());
                            curSpaceUser.setPhoneNumber(user.getPhoneNumber());
                            curSpaceUser.setCoverUrl(user.getCoverUrl());
                            UserSpaceData.getInstance().setCurUser(curSpaceUser);
                        } else {
                            if (UserSpaceData.getInstance().getLoveSpaceId() > 0) {
                                UserSpaceData.SpaceUser peerSpaceUser = new UserSpaceData.SpaceUser();
                                peerSpaceUser.setUserId(user.getUserId());
                                peerSpaceUser.setUserName(user.getUserName());
                                peerSpaceUser.setHeadUrl(user.getHeadurl());
                                peerSpaceUser.setHeadPhotoId(user.getPhotoId());
                                peerSpaceUser.setGender(user.getGender());
                                peerSpaceUser.setPhoneNumber(user.getPhoneNumber());
                                UserSpaceData.getInstance().setPeerUser(peerSpaceUser);
                            }
                        }
                    }
                }
                // Runs whether or not space or users were present, so any successful reply
                // completes the login.
                ScreenLockManager.getInstance().setLoginState(true);
                LaunchIntentHelper.startLaunchActivity(LovespaceLoginActivity.this, true);
            }

            @Override
            public void onCacheNext(String response) {
                super.onCacheNext(response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ApiException2) {
                    ResourceUtil.showMsg(e.getMessage());
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        }, this);
        spaceInfoReq.setLoveSpaceId(lovespaceId);
        RequestExecutor.getInstance().submit(spaceInfoReq);
    }

    private void requestUserConfigs() {
        // Uses the shared userConfigCallback field; its result only updates local settings and has
        // no part in navigation.
        UserConfigListReq userConfigListReq = new UserConfigListReq(userConfigCallback, this);
        RequestExecutor.getInstance().submit(userConfigListReq);
    }

    ApiSubscriber userConfigCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object result) {
            onNext((UserConfigListResult) result);
        }

        // Stores every config by subtype, then defaults subtype 30004 to 0 if the server sent
        // none. Example: subtypes 30001 and 30002 store those two plus 30004 = 0; if 30004 is
        // present, its server value is kept.
        public void onNext(UserConfigListResult result) {
            boolean isMissPublicShareType = true;
            for (UserConfig config : result.getConfigs()) {
                if (config.getSubType() == 30004) {//公开可见分享类型
                    isMissPublicShareType = false;
                }
                UserLocalSettings.getInstance().setUserSettingConfig(config.getSubType(), config.getConfig());
            }

            if (isMissPublicShareType) {
                UserLocalSettings.getInstance().setUserSettingConfig(30004, 0);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    private void createLoadingDialog() {
        // Built once and reused by every later showLoading; being cancelable, the user can dismiss
        // it too.
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this).setMessage(ResourceUtil.getStr(R.string.str_loading)).setCancelable(true).build();
    }

    private void showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing before the first showLoading, since the dialog is created lazily there.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Either outcome opens a page: the server URL for settingId on success, or
     * WeloveConstants.getPolicyUrl() on any error.
     */
    private void requestSettingsUrl(int settingId) {
        SettingsItemUrlReq settingsItemUrlReq = new SettingsItemUrlReq(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                onNext((SettingsItemUrlResult) result);
            }

            public void onNext(SettingsItemUrlResult settingsItemUrlResult) {
                openWebPage(settingsItemUrlResult.getUrl());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                openWebPage(WeloveConstants.getPolicyUrl());
            }
        }, this);

        settingsItemUrlReq.setSettingId(settingId);
        RequestExecutor.getInstance().submit(settingsItemUrlReq);
    }


    private void openWebPage(final String url) {
        // Always titled with the agreement string, whether url came from the server or from the
        // fallback.
        Intent intent = new Intent(this, CommonWebviewActivity.class);
        intent.putExtra("TITLE", getString(R.string.str_agreement));
        intent.putExtra("WEB_URL", url);
        intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_RED_TOOBAR);
        startActivity(intent);
    }

    private void initExtras() {

    }
}
