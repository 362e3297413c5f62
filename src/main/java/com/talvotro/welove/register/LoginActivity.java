/*
 * Email-and-password sign-in screen: it prefills the email from local settings, checks the input
 * when the login button is tapped, and sends a login request whose password is an MD5 digest. A
 * successful reply goes to saveLoginState. That method stores the token, expiry, space id and
 * third-party tokens in the UserSpaceData and TPTokenStore singletons, then submits a space-info
 * request; requestUserConfigs then fetches user settings. The space-info reply fills in the
 * current and peer user details, turns on the screen lock and starts the launch activity. The
 * progress dialog opened before the request closes on login failure and on either outcome of the
 * space-info request.
 */
package com.talvotro.welove.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.base.appcompat.WeloveBaseActivity;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.dialog.SimpleProgressDialog;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.UserLoginConnectReceive;
import com.talvotro.welove.model.receive.UserLoginReceive;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.model.send.UserLoginSendV2;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.network.error.KickOutErrorHandler;
import com.talvotro.welove.network.error.MessagePrefixErrorHandler;
import com.talvotro.welove.network.error.NetworkErrorHandler;
import com.talvotro.welove.register.listener.CloseKeyboardClickListener;
import com.talvotro.welove.register.listener.ClearButtonTextWatcher;
import com.talvotro.welove.register.listener.EmailSuggestWatcher;
import com.talvotro.welove.register.listener.ForgotPwdClickListener;
import com.talvotro.welove.register.listener.UsernameFocusListener;
import com.talvotro.welove.register.model.LoginInfo;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxapi.settings.model.UserConfig;
import com.talvotro.welove.rxapi.settings.request.UserConfigListReq;
import com.talvotro.welove.rxapi.settings.response.UserConfigListResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tools.MD5Utils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ValidationUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

import java.util.List;

public class LoginActivity extends WeloveBaseActivity implements CloseKeyboardClickListener.KeyboardCloseCallback {

    @BindView(R.id.username)
    AutoCompleteTextView username;
    @BindView(R.id.usernameCancel)
    ImageView usernameCancel;
    @BindView(R.id.usernameLayout)
    RelativeLayout usernameLayout;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.passwordCancel)
    ImageView passwordCancel;
    @BindView(R.id.passwordLayout)
    RelativeLayout passwordLayout;
    @BindView(R.id.btn_login)
    TextView btnLogin;
    @BindView(R.id.forgetPwd)
    TextView forgetPwd;
    @BindView(R.id.login_container_view)
    RelativeLayout loginContainerView;
    /**
     * These three ids are looked up in other packages' R classes, but binding still requires each
     * view to exist in login_fragment or it fails.
     */
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Holds only the most recently shown progress dialog; dismissLoadingDialog closes this one.
     */
    private SimpleProgressDialog loadingDialog;

    /**
     * Trimmed field text captured by the latest attemptLogin; the local variable of the same name
     * in initComponent shadows this field and never sets it.
     */
    private String email;
    /**
     * Leading and trailing spaces are removed before validation and hashing, so " abc123 " is
     * treated as "abc123".
     */
    private String passwordValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_fragment);
        // The layout must be inflated before bind, which resolves every @BindView id in it; the
        // init methods below rely on the bound fields.
        ButterKnife.bind(this);

        initToolbar();
        initComponent();
        initEvents();
        initAnim();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Sets the title and back handling only when the toolbar view was bound.
     */
    private void initToolbar() {
        if (toolbar != null) {
            tvTitle.setText(R.string.str_topbar_title_login);
            rlBack.setOnClickListener(LoginActivity.this::onBackClicked);
        }
    }
    /**
     * The toolbar back arrow behaves like the system back key.
     */
    private void onBackClicked(View v) {
        onBackPressed();
    }


    /**
     * Chooses the email to prefill. The last login account's email wins; otherwise the "always
     * login" email is used and then cleared, so it prefills only once. Also wires the login button
     * to attemptLogin.
     */
    public void initComponent(){

        String email = null;

        LoginInfo lastLoginInfo = UserLocalSettings.getInstance().getLastLoginAccount();
        if (lastLoginInfo.getEmail() != null) {
            email = lastLoginInfo.getEmail();
        } else {
            email = UserLocalSettings.getInstance().getAlwaysLoginEmail();
            if (email != null) {
                UserLocalSettings.getInstance().clearAlwaysLoginEmail();
            }
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        if (email != null) {
            username.setText(email);
        }
    }

    public void initEvents(){

        // Any touch on the container makes it focusable and moves focus to it, which takes focus
        // off the input fields. Returning false leaves the event unconsumed, so the container's
        // click listener below still fires and closes the keyboard.
        loginContainerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                loginContainerView.setFocusable(true);
                loginContainerView.setFocusableInTouchMode(true);
                loginContainerView.requestFocus();
                return false;
            }
        });

        loginContainerView.setOnClickListener(new CloseKeyboardClickListener(this));

        // The same UsernameFocusListener class serves both fields, each given its own label
        // string.
        UsernameFocusListener usernameFocusListener = new UsernameFocusListener(this, R.string.str_username);
        username.setOnKeyListener(usernameFocusListener);
        username.setOnFocusChangeListener(usernameFocusListener);

        UsernameFocusListener passwordFocusListener = new UsernameFocusListener(this, R.string.str_password);
        password.setOnKeyListener(passwordFocusListener);
        password.setOnFocusChangeListener(passwordFocusListener);

        forgetPwd.setOnClickListener(new ForgotPwdClickListener(this));

        // The username field gets an EmailSuggestWatcher and the password a plain
        // ClearButtonTextWatcher; each is added as a text listener before its clear icon is bound.
        EmailSuggestWatcher usernameWatcher = new EmailSuggestWatcher(usernameCancel, username);
        username.addTextChangedListener(usernameWatcher);
        usernameWatcher.bindClearButton();

        ClearButtonTextWatcher passwordWatcher = new ClearButtonTextWatcher(passwordCancel, password);
        password.addTextChangedListener(passwordWatcher);
        passwordWatcher.bindListeners();

    }

    public void initAnim(){
        // The same Animation instance drives both fields; setFillAfter keeps them at the
        // animation's end state instead of snapping back.
        Animation animation = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.login_ani);
        animation.setFillAfter(true);
        username.startAnimation(animation);
        password.startAnimation(animation);
    }


    /**
     * Checks in a fixed order and stops at the first problem: empty email, malformed email, empty
     * password, then password length, so one tap shows at most one prompt. For example, a valid
     * email with a too-short password hides passwordCancel and shows the too-short message. Only
     * when every check passes does it save the email, show the progress dialog, hash the password
     * and send the request.
     */
    protected void attemptLogin() {
        email = username.getText().toString().trim();
        passwordValue = password.getText().toString().trim();
        boolean cancel = false;
        SimplePromptDialogFragment dialogFragment = null;

        if (TextUtils.isEmpty(email)) {
            showCancelFlag(usernameCancel);
            dialogFragment = new SimplePromptDialogFragment();
            dialogFragment.setContext(getResources().getText(R.string.str_reg_nocontent_email));
            dialogFragment.show(getSupportFragmentManager(), "loginemail");
            cancel = true;
        }else if (!ValidationUtil.validateEmail(email)) {
            showCancelFlag(usernameCancel);
            dialogFragment = new SimplePromptDialogFragment();
            dialogFragment.setContext(getResources().getText(R.string.str_reg_invalid_email));
            dialogFragment.show(getSupportFragmentManager(), "loginemail");
            cancel = true;
        } else {
            // Computed before the empty check, so validatePassword also receives empty strings;
            // its result is used only when the password is non-empty.
            int pwdValidation = ValidationUtil.validatePassword(passwordValue);

            if (TextUtils.isEmpty(passwordValue)) {
                showCancelFlag(passwordCancel);
                dialogFragment = new SimplePromptDialogFragment();
                dialogFragment.setContext(getResources().getText(R.string.str_reg_invalid_pwd_no_content));
                dialogFragment.show(getSupportFragmentManager(), "loginpwd");
                cancel = true;
            } else if (pwdValidation != ValidationUtil.PASSWORD_RESULT_OK) {
                showCancelFlag(passwordCancel);
                // Too-long is the message for every non-OK result other than too-short.
                int msgId = R.string.str_reg_invalid_pwd_too_long;
                if (pwdValidation == ValidationUtil.PASSWORD_RESULT_INVALID_TOO_SHORT) {
                    msgId = R.string.str_reg_invalid_pwd_too_short;
                }
                dialogFragment = new SimplePromptDialogFragment();
                dialogFragment.setContext(getResources().getText(msgId));
                dialogFragment.show(getSupportFragmentManager(), "loginpwd");
                cancel = true;
            }
        }

        if (!cancel) {
            passwordCancel.setVisibility(View.INVISIBLE);
            usernameCancel.setVisibility(View.INVISIBLE);

            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setEmail(email);
            // The email is saved as the last login account before the server answers, so it is
            // prefilled next time even if the login fails.
            UserLocalSettings.getInstance().saveLastLoginAccount(loginInfo);

            this.showLoadingDialog();
            // The password with a fixed suffix appended is digested by MD5Utils; only this digest,
            // not the typed text, goes into the request.
            String passwordMd5 = MD5Utils.digest(passwordValue + "YOUR_PASSWORD_SALT");
            UserLoginSendV2 userLoginSend = new UserLoginSendV2("/v1/passport/login");
            userLoginSend.setEmail(email);
            userLoginSend.setPassword(passwordMd5);

            // On success the callback receives the result parsed as UserLoginReceive.class, which
            // is what the cast below depends on.
            NetworkClient.getInstance(this.getApplication()).sendRequest(userLoginSend, UserLoginReceive.class, new NetworkClient.HttpCallback() {
                @Override
                public void onHttpRequestSuccess(BaseReceive result) {
                    UserLoginReceive userLoginReceive = (UserLoginReceive) result;
                    String accessToken = userLoginReceive.getAccessToken();
                    long userId = userLoginReceive.getUserId();
                    long loveSpaceId = userLoginReceive.getLoveSpaceId();
                    // Stores the session and submits the space-info request, then the user-config
                    // request is submitted; neither callback waits for the other.
                    saveLoginState(accessToken, userLoginReceive.getExpireIn(), loveSpaceId, userId, userLoginReceive.getConnect());
                    requestUserConfigs();
                }

                @Override
                public void onHttpRequestFailed(RequestInfo requestInfo) {
                    // The dialog is closed first. The error then goes through a chain built for
                    // this call: NetworkErrorHandler, then KickOutErrorHandler, then
                    // MessagePrefixErrorHandler with the request_error text. The links must be set
                    // before handle is called on the head.
                    dismissLoadingDialog();
                    NetworkErrorHandler errorHandlerChain = new NetworkErrorHandler();
                    KickOutErrorHandler kickOutErrorHandler = new KickOutErrorHandler(LoginActivity.this);
                    MessagePrefixErrorHandler messagePrefixErrorHandler = new MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.request_error));
                    errorHandlerChain.setNextHandler(kickOutErrorHandler);
                    kickOutErrorHandler.setNextHandler(messagePrefixErrorHandler);

                    errorHandlerChain.handle(requestInfo);
                }
            });
            // The keyboard is hidden as soon as the request is sent, without waiting for the
            // reply.
            closeKeyboard();
        }
    }

    /**
     * expireIn is treated as seconds and turned into an absolute epoch-millisecond time; for
     * example, expireIn 7200 at now = 1,000,000 ms gives 1,000,000 + 7,200,000 = 8,200,000. The
     * current user starts with only its id, and the space-info reply fills in the rest. Each
     * third-party connection is saved to TPTokenStore, and a null list skips that step.
     */
    private void saveLoginState(String accessToken, long expireIn, long loveSpaceId, long userId, List<UserLoginConnectReceive> loginConnectReceives) {

        UserSpaceData.getInstance().setAccessToken(accessToken);
        UserSpaceData.getInstance().setExpireIn(System.currentTimeMillis() + expireIn * 1000);
        UserSpaceData.getInstance().setLoveSpaceId(loveSpaceId);

        UserSpaceData.SpaceUser curUser = new UserSpaceData.SpaceUser();
        curUser.setUserId(userId);
        UserSpaceData.getInstance().setCurUser(curUser);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("new login: expire in (duration) = " + expireIn + ", user Id = " + userId +
                    ", love space id = " + loveSpaceId);
        }

        if (loginConnectReceives != null) {
            for (UserLoginConnectReceive loginConnectReceive : loginConnectReceives) {
                TPTokenStore.getInstance()
                        .saveTokenDetails(loginConnectReceive.getPlatform(), null, loginConnectReceive.getToken(), loginConnectReceive.getPlatformUid()
                                , loginConnectReceive.getMainAccount(), loginConnectReceive.getExpireTime(), loginConnectReceive.getAuthExpire(),
                                true, false);
            }
        }

        // This subscriber finishes the login: it copies space details, matches users by id,
        // enables the screen lock, starts the launch activity and closes the dialog.
        SpaceInfoReq spaceInfoReq = new SpaceInfoReq(new ApiSubscriber() {
            @Override
            public void onNext(Object data) {
                SpaceInfoResult spaceInfoResult = (SpaceInfoResult) data;

                Space space = spaceInfoResult.getSpace();
                // With no space in the reply, the space fields keep their old values and the users
                // below are still processed.
                if (space != null) {
                    UserSpaceData.getInstance().setLoveSpaceName(space.getLoveSpaceName());
                    UserSpaceData.getInstance().setMaleId(space.getMaleId());
                    UserSpaceData.getInstance().setFemaleId(space.getFemaleId());
                    UserSpaceData.getInstance().setSpaceCoverUrl(space.getCoverUrl());

                    UserSpaceData.getInstance().setWishCount(space.getWish());
                    UserSpaceData.getInstance().setAnniversaryCount(space.getAnniversary());
                    UserSpaceData.getInstance().setTogetherCount(space.getTogether());
                    UserSpaceData.getInstance().setOpenSpaceTime(space.getOpenTime());
                    UserSpaceData.getInstance().setVerifiedPhone(spaceInfoResult.getVerifiedPhone());

                    // A mismatch between the stored and returned space ids is only logged; the id
                    // stored from the login reply is kept.
                    if (UserSpaceData.getInstance().getLoveSpaceId() != space.getLoveSpaceId()) {
                        WeloveLog.e("space getinfo love space id not match: " + UserSpaceData.getInstance().getLoveSpaceId() + " != " + space.getLoveSpaceId());
                    }
                }

                List<Users> userList = spaceInfoResult.getUsers();

                if (userList != null) {
                    UserSpaceData.SpaceUser curSpaceUser = UserSpaceData.getInstance().getCurUser();

                    for (Users user : userList) {
                        // The user whose id equals the logged-in id becomes the current user;
                        // every other user is treated as the peer.
                        if (user.getUserId() == curSpaceUser.getUserId()) {
                            curSpaceUser.setUserName(user.getUserName());
                            curSpaceUser.setHeadUrl(user.getHeadurl());
                            curSpaceUser.setHeadPhotoId(user.getPhotoId());
                            curSpaceUser.setGender(user.getGender());
                            SettingsPrefs.getInstance().setChatBackgroundType(user.getCoverType());

                            LoginInfo loginInfo = new LoginInfo();
                            loginInfo.setName(user.getUserName());
                            loginInfo.setHade(user.getHeadurl());
                            // Records the display name and head URL as the last login account,
                            // replacing the entry saved in attemptLogin.
                            UserLocalSettings.getInstance().saveLastLoginAccount(loginInfo);

                            curSpaceUser.setPhoneNumber(user.getPhoneNumber());
                            curSpaceUser.setCoverUrl(user.getCoverUrl());
                            UserSpaceData.getInstance().setCurUser(curSpaceUser);
                            if (WeloveLog.isLogEnabled()) {
                                WeloveLog.d("space getinfo save current user: user name: " + user.getUserName() + ", gender: " + user.getGender()
                                        + ", cover type: " + user.getCoverType() + ", head url = " + user.getHeadurl() + ", phone number: "
                                        + user.getPhoneNumber());
                            }
                        } else {
                            // A peer is stored only when the space id from login is positive; with
                            // 0 or less, other users in the list are ignored.
                            if (UserSpaceData.getInstance().getLoveSpaceId() > 0) {
                                UserSpaceData.SpaceUser peerUser = new UserSpaceData.SpaceUser();
                                peerUser.setUserId(user.getUserId());
                                peerUser.setUserName(user.getUserName());
                                peerUser.setHeadUrl(user.getHeadurl());
                                peerUser.setHeadPhotoId(user.getPhotoId());
                                peerUser.setGender(user.getGender());
                                peerUser.setPhoneNumber(user.getPhoneNumber());
                                UserSpaceData.getInstance().setPeerUser(peerUser);
                                if (WeloveLog.isLogEnabled()) {
                                    WeloveLog.d(
                                            "space getinfo save peer user: user Id: " + user.getUserId() + ", user name: " + user.getUserName() +
                                                    ", gender: " + user.getGender() + ", cover type: " + user.getCoverType() + ", head url = " +
                                                    user.getHeadurl() + ", phone number: " + user.getPhoneNumber());
                                }
                            }
                        }
                    }
                }

                // Runs even when the reply has no space or users, so any successful space-info
                // reply moves on to the launch activity.
                ScreenLockManager.getInstance().setEnabled(true);
                LaunchIntentHelper.startLaunchActivity(LoginActivity.this, true);
                dismissLoadingDialog();
            }

            // On failure the dialog closes and this screen stays open; the session already written
            // to UserSpaceData remains.
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                dismissLoadingDialog();
                ResourceUtil.getStr(R.string.request_error);
            }
        }, this);
        RequestExecutor.getInstance().submit(spaceInfoReq);
    }

    /**
     * Receives the config list requested after login and stores each config under its sub-type, so
     * a repeated sub-type keeps the last value. For example, sub-types 30001 and 30004 are both
     * stored and no default is written; a list with only 30001 stores it and then writes 0 for
     * 30004.
     */
    ApiSubscriber userConfigListener = new ApiSubscriber() {
        @Override
        public void onNext(Object data) {
            UserConfigListResult userConfigListResult = ((UserConfigListResult) data);
            saveUserConfigs(userConfigListResult);
        }

        private void saveUserConfigs(UserConfigListResult userConfigListResult) {
            boolean addNewConfig = true;
            List<UserConfig> userConfigList = userConfigListResult.getConfigs();
            for (UserConfig userConfig : userConfigList) {
                if (userConfig.getSubType() == 30004) {
                    addNewConfig = false;
                }
                UserLocalSettings.getInstance().setUserSettingConfig(userConfig.getSubType(), userConfig.getConfig());
            }

            // config 30004 defaults to 0 when the server did not send it
            if (addNewConfig) {
                UserLocalSettings.getInstance().setUserSettingConfig(30004, 0);
            }
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
        }
    };

    /**
     * Passes this activity together with the shared userConfigListener, which handles the result.
     */
    private void requestUserConfigs() {
        UserConfigListReq userConfigListReq = new UserConfigListReq(userConfigListener, this);
        RequestExecutor.getInstance().submit(userConfigListReq);
    }

    /**
     * Hides the soft keyboard using the container's window token. It is called after sending the
     * login and, through KeyboardCloseCallback, by the container's click listener.
     */
    @Override
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(loginContainerView.getWindowToken(), 0, null);
        }
    }

    /**
     * Sets the given icon to INVISIBLE; a null view is ignored.
     */
    public void showCancelFlag(ImageView imageView) {
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Creates a new dialog on every call, replacing the previous reference.
     */
    private void showLoadingDialog() {
        this.loadingDialog = new SimpleProgressDialog();
        this.loadingDialog.showProgress(this.getSupportFragmentManager());
    }

    /**
     * Any exception from dismiss is logged and swallowed, so it never propagates into the network
     * callbacks that call this method.
     */
    private void dismissLoadingDialog() {
        try {
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }
        } catch (Exception e) {
            WeloveLog.e("", e);
        }
    }

}
