/*
 * Screen for the forgotten-password email form that can also complete a third-party sign-in.
 * onCreate binds the views, sets up the toolbar and send button, and attaches focus and
 * email-suggestion listeners to the email field. When the auth processor reports success,
 * tpAuthDidFinished picks the current platform and loginWithPlatform submits its stored token.
 * handleLoginResult then either stores the session and fetches space info before opening the
 * launch screen, or passes the platform token on to RegisterActivity. A progress dialog, created
 * on first use, is shown while these requests run and dismissed in their result, cancel and
 * failure callbacks.
 */
package com.talvotro.welove.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.base.appcompat.WeloveBaseActivity;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.register.listener.ForgotPwdClickListener;
import com.talvotro.welove.register.listener.EmailSuggestWatcher;
import com.talvotro.welove.register.listener.UsernameFocusListener;
import com.talvotro.welove.register.model.LoginInfo;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxapi.login.request.ThirdPlatformLoginReq;
import com.talvotro.welove.rxapi.login.response.ThirdPlatformLoginResult;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.tokenManager.TPAuthCallback;
import com.talvotro.welove.tokenManager.TPAuthProcesser;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tokenManager.TokenData;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import java.util.List;

/**
 * Implements TPAuthCallback so that the auth processor created in setupSendButton reports finish,
 * cancel and failure back to this activity.
 */
public class EmailForgotPwdActivity extends WeloveBaseActivity implements TPAuthCallback{
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(R.id.forgot_pwd_email)
    AutoCompleteTextView forgotPwdEmail;
    @BindView(R.id.emailCancel)
    ImageView emailCancel;
    @BindView(R.id.reset_email_edit)
    RelativeLayout resetEmailEdit;
    @BindView(R.id.reset_password_prompt)
    TextView resetPasswordPrompt;
    @BindView(R.id.send_email)
    TextView sendEmail;
    @BindView(R.id.forget_login_container)
    RelativeLayout forgetLoginContainer;

    /**
     * Created on the first showLoading call and reused afterwards. It stays null until then, which
     * hideLoading allows for.
     */
    private SimpleProgressDialog loadingDialog;
    /**
     * Set in setupSendButton during onCreate. onActivityResult and onDestroy use it without a null
     * check, so it must be set before either of them runs.
     */
    private TPAuthProcesser authProcesser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.email_forget_pwd_layout);
        ButterKnife.bind(this);

        // setupSendButton is the call that creates authProcesser, which the later lifecycle
        // callbacks depend on.
        setupToolbar();
        setupSendButton();
        initEvents();
    }

    private void setupToolbar(){
        if(toolbar != null) {
            tvTitle.setText(R.string.str_forgot_pwd_login);
            rlBack.setOnClickListener(view -> onBackClicked(view));
        }

    }

    private void onBackClicked(View view){
        onBackPressed();
    }

    private void setupSendButton(){
        // Replaces the button background with a drawable derived from the current state of its
        // existing background.
        sendEmail.setBackgroundDrawable(ResourceUtil.getBgDrawable(sendEmail.getBackground().getCurrent()));
        sendEmail.setOnClickListener(new ForgotPwdClickListener(this));

        authProcesser = new TPAuthProcesser(EmailForgotPwdActivity.this);
        authProcesser.setAuthListener(this);
    }

    public void initEvents() {
        forgetLoginContainer.setOnTouchListener((view, motionEvent) -> onContainerTouch(view,motionEvent));

        // One listener object handles both the key events and the focus changes of the email
        // field.
        UsernameFocusListener focusListener = new UsernameFocusListener(this, R.string.str_username);
        forgotPwdEmail.setOnKeyListener(focusListener);
        forgotPwdEmail.setOnFocusChangeListener(focusListener);

        EmailSuggestWatcher emailWatcher = new EmailSuggestWatcher(emailCancel, forgotPwdEmail);
        forgotPwdEmail.addTextChangedListener(emailWatcher);
        emailWatcher.bindClearButton();
    }

    /**
     * Moves focus from the email field to the container on any touch. Returning false leaves the
     * event unconsumed, so other touch handling still runs.
     */
    private boolean onContainerTouch(View view, MotionEvent motionEvent) {
        forgetLoginContainer.setFocusable(true);
        forgetLoginContainer.setFocusableInTouchMode(true);
        forgetLoginContainer.requestFocus();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes this activity as the auth listener that was registered in setupSendButton.
        authProcesser.setAuthListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the auth processor without checking the request code.
        authProcesser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void tpAuthDidFinished() {
        // Only the two platform names checked here go on to a login, and each is recorded as the
        // auth platform first. Any other current platform only closes the loading dialog.
        if("qq".equals(TPTokenStore.getInstance().getCurrentPlatform())){
            TPTokenStore.getInstance().setAuthPlatform("qq");
            loginWithPlatform("qq");
        }else if("weibo".equals(TPTokenStore.getInstance().getCurrentPlatform())){
            TPTokenStore.getInstance().setAuthPlatform("weibo");
            loginWithPlatform("weibo");
        }else{
            hideLoading();
        }
    }

    @Override
    public void tpAuthDidCancel() {
        hideLoading();
        ResourceUtil.showMsg(R.string.str_login_auth_cancel);
    }

    @Override
    public void tpAuthFailed(String errcode) {
        hideLoading();
        ResourceUtil.showMsg(R.string.str_login_auth_failed);
    }

    /**
     * Returns without a message for a null platform or an empty access token; only a missing token
     * record shows the failure text. The loading dialog appears only after a usable token is
     * found.
     */
    private void loginWithPlatform(String platform){
        if (platform == null) return;
        
        TokenData tokenData = TPTokenStore.getInstance().loadToken(platform, true);

        if(tokenData == null){
            ResourceUtil.showMsg(R.string.str_login_auth_failed);
            return;
        }
        String accessToken = tokenData.getPlatformToken();
        if(accessToken == null || "".equals(accessToken)) return;

        showLoading();

        ThirdPlatformLoginReq request = new ThirdPlatformLoginReq(new ApiSubscriber<ThirdPlatformLoginResult>() {
            @Override
            public void onNext(ThirdPlatformLoginResult result) {
                handleLoginResult(result);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                hideLoading();

                // Account errors are handled first, anything else falls through to a toast
                ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                AccountErrorHandler accountHandler = new AccountErrorHandler(EmailForgotPwdActivity.this);
                ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.request_error));
                errorDispatcher.addHandler(accountHandler);
                accountHandler.setNext(toastErrorHandler);
                errorDispatcher.dispatch(throwable);
            }
        }, this);
        // The uid is copied only when present. The token secret is always empty and the refresh
        // token null.
        request.setPlatform(tokenData.getPlatform());
        request.setPlatformToken(accessToken);
        if (tokenData.getPlatformUid() != null) {
            request.setPlatformUid(tokenData.getPlatformUid());
        }
        request.setPlatformTokenSecret("");
        request.setPlatformExpireIn(tokenData.getExpireIn());
        request.setPlatformRefreshToken(null);

        // The request runs asynchronously, and its outcome arrives through the subscriber above.
        RequestExecutor.getInstance().submit(request);

    }

    public void handleLoginResult(ThirdPlatformLoginResult result) {

        // Only a value of exactly 1 counts as an existing account. Any other value, including 0,
        // leads to registration.
        int registered = result.getRegistered();
        if(registered == 1){
            saveSessionAndLoadSpace(result.getAccessToken(), result.getExpireIn(),
                result.getLoveSpaceId(), result.getUserId());

            // The token of the platform just used is cleared before each connected-platform token
            // returned by the server is saved. Every entry is saved with the same two trailing
            // flags, true and false.
            TPTokenStore.getInstance().clearToken(TPTokenStore.getInstance().getCurrentPlatform());

            List<ThirdPlatformLoginResult.ConnectBean> connects = result.getConnect();
            if(connects != null){
                for (ThirdPlatformLoginResult.ConnectBean connectBean : connects){
                    TPTokenStore.getInstance().saveTokenDetails(connectBean.getPlatform(), null, connectBean.getToken(), connectBean.getPlatformUid(), connectBean.getMainAccount(), connectBean.getExpireTime(), connectBean.getAuthExpire(), true, false);
                }
            }

            // Records the platform and user name as the last account used to log in.
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setPlatform(TPTokenStore.getInstance().getCurrentPlatform());
            loginInfo.setName(result.getUserName());
            UserLocalSettings.getInstance().saveLastLoginAccount(loginInfo);

        }else{
            // Not registered yet: continue to registration with the platform token
            TokenData curToken = TPTokenStore.getInstance().loadCurrentToken(true);

            Intent intent = new Intent(EmailForgotPwdActivity.this, RegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("userName", result.getUserName());
            bundle.putInt("gender", result.getGender());

            bundle.putString("platform", TPTokenStore.getInstance().getCurrentPlatform());
            bundle.putString("platformToken", curToken.getPlatformToken());
            bundle.putString("platformTokenSecret", "");
            bundle.putString("platformExpireIn", curToken.getExpireIn());
            intent.putExtras(bundle);
            startActivity(intent);
        }

        // Runs on both branches. On the registered branch it runs right after the space-info
        // request is submitted, and that request's callbacks dismiss the dialog again when they
        // finish.
        hideLoading();
    }

    /**
     * Writes the session into UserSpaceData, then requests the space info and fills in the
     * remaining space and user fields from its reply.
     */
    private void saveSessionAndLoadSpace(String accessToken, long expireIn, long loveSpaceId, long userId){
        UserSpaceData.getInstance().setAccessToken(accessToken);
        // expireIn is in seconds and is stored as an absolute time in milliseconds. For example,
        // expireIn 3600 with a current time of 1,000,000 ms gives 1,000,000 + 3,600,000 =
        // 4,600,000.
        UserSpaceData.getInstance().setExpireIn(System.currentTimeMillis() + expireIn * 1000);
        UserSpaceData.getInstance().setLoveSpaceId(loveSpaceId);
        // The current user starts with only its id. handleSpaceInfo later fills in the name,
        // avatar and the other fields from the matching entry.
        UserSpaceData.SpaceUser user = new UserSpaceData.SpaceUser();
        user.setUserId(userId);
        UserSpaceData.getInstance().setCurUser(user);

        SpaceInfoReq request = new SpaceInfoReq(new ApiSubscriber<SpaceInfoResult>() {

            @Override
            public void onNext(SpaceInfoResult result) {
                handleSpaceInfo(result);
            }

            public void handleSpaceInfo(SpaceInfoResult spaceInfoResult) {
                Space space = spaceInfoResult.getSpace();
                // A null space skips every space field, including the verified phone.
                if(space != null) {
                    UserSpaceData.getInstance().setLoveSpaceName(space.getLoveSpaceName());
                    UserSpaceData.getInstance().setMaleId(space.getMaleId());
                    UserSpaceData.getInstance().setFemaleId(space.getFemaleId());
                    UserSpaceData.getInstance().setSpaceCoverUrl(space.getCoverUrl());
                    UserSpaceData.getInstance().setWishCount(space.getWish());
                    UserSpaceData.getInstance().setAnniversaryCount(space.getAnniversary());
                    UserSpaceData.getInstance().setTogetherCount(space.getTogether());
                    UserSpaceData.getInstance().setOpenSpaceTime(space.getOpenTime());

                    UserSpaceData.getInstance().setVerifiedPhone(spaceInfoResult.getVerifiedPhone());
                }

                List< Users > users = spaceInfoResult.getUsers();
                if(users != null) {
                    UserSpaceData.SpaceUser curUser = UserSpaceData.getInstance().getCurUser();
                    for(Users user : users) {
                        // The entry whose id matches the logged-in user updates the current user.
                        // Its cover type also sets the chat background preference.
                        if(user.getUserId() == curUser.getUserId()) {
                            curUser.setUserName(user.getUserName());
                            curUser.setHeadUrl(user.getHeadurl());
                            curUser.setHeadPhotoId(user.getPhotoId());
                            curUser.setGender(user.getGender());
                            SettingsPrefs.getInstance().setChatBackgroundType(user.getCoverType());
                            curUser.setPhoneNumber(user.getPhoneNumber());
                            curUser.setCoverUrl(user.getCoverUrl());
                            UserSpaceData.getInstance().setCurUser(curUser);
                        }else{
                            // Other users become the peer only when the stored love space id is
                            // above 0. If several entries differ from the current user, each one
                            // replaces the peer and the last one remains.
                            if(UserSpaceData.getInstance().getLoveSpaceId() > 0) {
                                UserSpaceData.SpaceUser peerUser = new UserSpaceData.SpaceUser();
                                peerUser.setUserId(user.getUserId());
                                peerUser.setUserName(user.getUserName());
                                peerUser.setHeadUrl(user.getHeadurl());
                                peerUser.setHeadPhotoId(user.getPhotoId());
                                peerUser.setGender(user.getGender());
                                peerUser.setPhoneNumber(user.getPhoneNumber());
                                UserSpaceData.getInstance().setPeerUser(peerUser);
                            }
                        }
                    }
                }

                // Screen lock is enabled and the launch screen started whether or not a space or
                // any users came back.
                ScreenLockManager.getInstance().setEnabled(true);
                LaunchIntentHelper.startLaunchActivity(EmailForgotPwdActivity.this, true);

                hideLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                hideLoading();

                // Uses the same handler chain as the login request, so a failed space-info request
                // after a successful login is reported the same way.
                ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                AccountErrorHandler accountHandler = new AccountErrorHandler(EmailForgotPwdActivity.this);
                ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.request_error));
                errorDispatcher.addHandler(accountHandler);
                accountHandler.setNext(toastErrorHandler);
                errorDispatcher.dispatch(throwable);
            }
        }, this);
        RequestExecutor.getInstance().submit(request);

    }

    private void createLoadingDialog() {
        // The dialog is cancelable, so the user can dismiss it while a request is still pending.
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.str_loading))
                .setCancelable(true)
                .build();
    }

    private void showLoading() {
        // Built once and reused for every later show.
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // The dialog is null when no login was ever started, for example when auth is cancelled
        // before any request.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
