/*
 * Runs the phone-and-password sign-in screen inside WeloveEntranceActivity and routes other taps
 * to QQ, WeChat and Weibo authorization, email login, login help and the register tab. A valid
 * phone login sends a PhoneLoginPasswordReq. On success the phone is saved as the last login
 * account and the token, expiry, space id and user id go into UserSpaceData. A SpaceInfoReq then
 * fills in space and user details and opens the launch activity, and a UserConfigListReq stores
 * per-type settings. On open, restoreLastLogin marks the last platform used or refills the last
 * phone number, and the bound views are usable only between onCreateView and onDestroyView.
 */
package com.talvotro.welove.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talvotro.welove.R;
import com.talvotro.welove.cover2.SettingsPrefs;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.register.model.LoginInfo;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxapi.settings.model.UserConfig;
import com.talvotro.welove.rxapi.settings.request.PhoneLoginPasswordReq;
import com.talvotro.welove.rxapi.settings.request.UserConfigListReq;
import com.talvotro.welove.rxapi.settings.response.PhoneLoginPasswordResult;
import com.talvotro.welove.rxapi.settings.response.UserConfigListResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.tokenManager.TPAuthProcesser;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.MD5Utils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.user.UserSpaceData.SpaceUser;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

import java.util.List;
import java.util.regex.Pattern;

public class EntranceLoginFragment extends Fragment {
    @BindView(R.id.ed_input_phone_number)
    EditText edInputPhoneNumber;
    @BindView(R.id.rl_phone_number)
    RelativeLayout rlPhoneNumber;
    @BindView(R.id.ed_input_phone_password)
    EditText edInputPhonePassword;
    @BindView(R.id.rl_phone_phone_password)
    RelativeLayout rlPhonePhonePassword;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    @BindView(R.id.tv_email_login)
    TextView tvEmailLogin;
    @BindView(R.id.tv_login_problem)
    TextView tvLoginProblem;
    @BindView(R.id.tv_server_env)
    TextView tvServerEnv;
    @BindView(R.id.iv_qq_login)
    ImageView ivQqLogin;
    @BindView(R.id.iv_qq_last)
    ImageView ivQqLast;
    @BindView(R.id.rl_qq)
    RelativeLayout rlQq;
    @BindView(R.id.iv_wechat_login)
    ImageView ivWechatLogin;
    @BindView(R.id.iv_wechat_last)
    ImageView ivWechatLast;
    @BindView(R.id.rl_wechat)
    RelativeLayout rlWechat;
    @BindView(R.id.iv_weibo_login)
    ImageView ivWeiboLogin;
    @BindView(R.id.iv_weibo_last)
    ImageView ivWeiboLast;
    @BindView(R.id.rl_weibo)
    RelativeLayout rlWeibo;
    @BindView(R.id.ll_login_icon)
    LinearLayout llLoginIcon;
    @BindView(R.id.tv_regiest)
    TextView tvRegiest;
    @BindView(R.id.rl_regiest)
    RelativeLayout rlRegiest;
    @BindView(R.id.cv_qq_login)
    CardView cvQqLogin;
    @BindView(R.id.cv_wechat_login)
    CardView cvWechatLogin;
    @BindView(R.id.cv_weibo_login)
    CardView cvWeiboLogin;
    /**
     * Holds the binding returned by ButterKnife.bind; onDestroyView calls unbind on it, and a
     * second unbind throws.
     */
    Unbinder unbinder;

    /**
     * Only ever dismissed, through dismissLoading, and only when it is non-null.
     */
    private SimpleProgressDialog loadingDialog;
    /**
     * Filled lazily by getAuthProcesser from the host activity and reused after that.
     */
    private TPAuthProcesser authProcesser;

    /**
     * These are final fields with constant values, so they are compile-time constants that
     * showLastLogin can use as switch case labels; restoreLastLogin picks one from the saved
     * LoginInfo.
     */
    private final int loginTypeQq = 101;
    private final int loginTypeWechat = 102;
    private final int loginTypeWeibo = 103;
    private final int loginTypePhonePassword = 104;
    private final int loginTypePhoneNumber = 105;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.entrance_login_layout, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the views. restoreLastLogin comes after
        // initClickListeners, and a view keeps only one click listener, so it replaces the
        // email-login listener set here with loginClickListener, which opens the same
        // LoginActivity.
        initLayout();
        initClickListeners();

        restoreLastLogin();
    }

    private void initClickListeners() {
        tvEmailLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EntranceLoginFragment.this.getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });


        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Drops the tap when FastClickUtil.notFastClick returns false for this view's id.
                if (!FastClickUtil.notFastClick(v.getId())) {
                    //操作过于频繁
                    return;
                }
                // The text is read as typed, with no trimming, so a leading or trailing space
                // makes the number fail validation.
                final String phoneNumber = edInputPhoneNumber.getText().toString();
                String password = edInputPhonePassword.getText().toString();

                // An invalid number ends the tap with no request and no message shown.
                if (isValidPhoneNumber(phoneNumber)) {
                    // The anonymous subscriber captures phoneNumber, which is why that local is
                    // final; onNext casts the untyped result to PhoneLoginPasswordResult.
                    PhoneLoginPasswordReq phoneReq = new PhoneLoginPasswordReq(new ApiSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            PhoneLoginPasswordResult result = (PhoneLoginPasswordResult) o;
                            handlePhoneLoginResult(result);
                        }

                        private void handlePhoneLoginResult(PhoneLoginPasswordResult result) {
                            //存上次登录信息
                            LoginInfo loginInfo = new LoginInfo();
                            loginInfo.setPhone(phoneNumber);
                            UserLocalSettings.getInstance().saveLastLoginAccount(loginInfo);

                            // saveLoginState stores the token and ids and submits the space info
                            // request before the config request below is built.
                            saveLoginState(result.getAccessToken(), result.getExpireIn(), result.getLoveSpaceId(), result.getUserId());

                            requestUserConfigs();
                        }

                        @Override
                        public void onError(Throwable error) {
                            super.onError(error);

                            // Builds a handler chain: the account handler sees the error first,
                            // and the toast handler showing the login-failed string is set as its
                            // next handler.
                            ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(EntranceLoginFragment.this.getActivity());
                            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.str_login_failed));

                            errorDispatcher.setHandler(accountErrorHandler);
                            accountErrorHandler.setNextHandler(toastErrorHandler);

                            errorDispatcher.handle(error);
                        }
                    }, getActivity());
                    phoneReq.setAppKey("YOUR_APP_KEY");
                    phoneReq.setPhoneNumber(phoneNumber);
                    // The password goes out as the MD5 digest of the typed text with the salt
                    // string appended, not as the typed text.
                    phoneReq.setPassword(MD5Utils.digest(password + "YOUR_PASSWORD_SALT"));
                    // The shared RequestExecutor runs the request, and its result reaches the
                    // subscriber above.
                    RequestExecutor.getInstance().submit(phoneReq);
                }
            }
        });


        rlRegiest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the host is WeloveEntranceActivity; any other host throws
                // ClassCastException here.
                WeloveEntranceActivity weloveEntranceActivity = (WeloveEntranceActivity) EntranceLoginFragment.this.getActivity();
                weloveEntranceActivity.selectRegister();
            }
        });


    }

    /**
     * Accepts exactly 11 characters, a leading 1 followed by ten digits, because matches() tests
     * the whole string. For example, "12345678901" passes, while "2345678901" (ten characters) and
     * any number with a space or country prefix fail. Null and empty input return false before the
     * pattern is compiled.
     */
    public static boolean isValidPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        } else {
            Pattern p = Pattern.compile("[1]\\d{10}");
            return p.matcher(phoneNumber).matches();
        }
    }

    private void initLayout() {

    }


    /**
     * Fetches the processor from the host WeloveEntranceActivity on first use and caches it, so
     * the host must be that activity type.
     */
    private TPAuthProcesser getAuthProcesser() {
        if (authProcesser == null) {
            WeloveEntranceActivity weloveEntranceActivity = (WeloveEntranceActivity) getActivity();
            authProcesser = weloveEntranceActivity.getAuthProcesser();
        }
        return authProcesser;
    }

    /**
     * Shared by the QQ, WeChat and Weibo rows and the email-login and login-problem views, all
     * attached in restoreLastLogin, and it branches on the tapped view's id. For the three
     * platforms the platform name is stored in TPTokenStore first and startAuth is called on the
     * host activity afterwards.
     */
    View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_qq:
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("EntranceLoginFragment","..........Begin choose QQ Login on click............");
                    }
                    TPTokenStore.getInstance().setCurrentPlatform("qq");
                    getAuthProcesser().startAuth(EntranceLoginFragment.this.getActivity(), true);
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("EntranceLoginFragment","..........End choose QQ Login on click............");
                    }
                    break;
                case R.id.rl_wechat:
                    TPTokenStore.getInstance().setCurrentPlatform("wechat");
                    getAuthProcesser().startAuth(EntranceLoginFragment.this.getActivity(), true);
                    break;
                case R.id.rl_weibo:
                    TPTokenStore.getInstance().setCurrentPlatform("weibo");
                    getAuthProcesser().startAuth(EntranceLoginFragment.this.getActivity(), true);
                    break;
                case R.id.tv_email_login:
                    Intent intent = new Intent(EntranceLoginFragment.this.getActivity(), LoginActivity.class);
                    EntranceLoginFragment.this.startActivity(intent);
                    break;
                case R.id.tv_login_problem:
                    Intent problemIntent = new Intent(EntranceLoginFragment.this.getActivity(), LoginProblemActivity.class);
                    EntranceLoginFragment.this.startActivity(problemIntent);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Chooses what to mark from the saved LoginInfo. A non-null platform wins over email and
     * phone, and an unrecognised platform marks nothing; with no platform, a non-empty email is
     * checked before the phone. The result of getLastLoginAccount is dereferenced without a check,
     * so it must not be null.
     */
    private void restoreLastLogin() {
        LoginInfo loginInfo = UserLocalSettings.getInstance().getLastLoginAccount();

        if (loginInfo.getPlatform() != null) {
            if ("wechat".equals(loginInfo.getPlatform())) {
                showLastLogin(loginTypeWechat, loginInfo);
            } else if ("qq".equals(loginInfo.getPlatform())) {
                showLastLogin(loginTypeQq, loginInfo);
            } else if ("weibo".equals(loginInfo.getPlatform())) {
                showLastLogin(loginTypeWeibo, loginInfo);
            }
        } else {
            if (!TextUtils.isEmpty(loginInfo.getEmail())) {
                // The email case maps to loginTypePhonePassword, which has no branch in
                // showLastLogin, so it only hides the three platform badges.
                showLastLogin(loginTypePhonePassword, loginInfo);
            }else if (!TextUtils.isEmpty(loginInfo.getPhone())) {
                showLastLogin(loginTypePhoneNumber, loginInfo);
            }
        }

        // These views respond to taps only once this method has run, since it is where
        // loginClickListener is attached.
        rlWechat.setOnClickListener(loginClickListener);
        rlQq.setOnClickListener(loginClickListener);
        rlWeibo.setOnClickListener(loginClickListener);

        tvEmailLogin.setOnClickListener(loginClickListener);
        tvLoginProblem.setOnClickListener(loginClickListener);

    }

    /**
     * All three last-used badges are hidden first, so at most one is visible afterwards. For
     * example, type 102 shows only the WeChat badge, and type 105 leaves all badges hidden and
     * puts the saved phone into the number field.
     */
    private void showLastLogin(int loginType, LoginInfo loginInfo) {
        ivWechatLast.setVisibility(View.INVISIBLE);
        ivQqLast.setVisibility(View.INVISIBLE);
        ivWeiboLast.setVisibility(View.INVISIBLE);
        switch (loginType) {
            case loginTypeWechat:
                ivWechatLast.setVisibility(View.VISIBLE);
                break;
            case loginTypeQq:
                ivQqLast.setVisibility(View.VISIBLE);
                break;
            case loginTypeWeibo:
                ivWeiboLast.setVisibility(View.VISIBLE);
                break;
            case loginTypePhoneNumber:
                if (loginInfo.getPhone() != null) {
                    edInputPhoneNumber.setText(loginInfo.getPhone());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field, so code that runs after this sees null views.
        unbinder.unbind();
    }


    /**
     * handle the user config list
     *
     */
    ApiSubscriber userConfigCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            UserConfigListResult result = (UserConfigListResult) o;
            handleUserConfigs(result);
        }

        // Each config is stored under its subtype as it is read. needSet only records whether
        // subtype 30004 appeared, so the 0 default is written only when the list lacks it. A list
        // with two other subtypes stores those two and then 0 for 30004; a list that contains
        // 30004 keeps the server's value and writes no default.
        public void handleUserConfigs(UserConfigListResult result) {
            boolean needSet = true;
            for (UserConfig config : result.getConfigs()) {
                if (config.getSubType() == 30004) {
                    needSet = false;
                }
                UserLocalSettings.getInstance().setUserSettingConfig(config.getSubType(), config.getConfig());
            }

            // the server did not send config 30004, store 0 for it
            if (needSet) {
                UserLocalSettings.getInstance().setUserSettingConfig(30004, 0);
            }
        }

        @Override
        public void onError(Throwable error) {
            super.onError(error);
        }
    };


    /**
     * request user config from server
     *
     */
    private void requestUserConfigs() {
        // The result is delivered to the userConfigCallback field declared above.
        UserConfigListReq req = new UserConfigListReq(userConfigCallback, getActivity());
        RequestExecutor.getInstance().submit(req);
    }

    /**
     * Writes the login result into the UserSpaceData singleton and then fetches space details. The
     * current user starts with only its id, and handleSpaceInfo later matches the listed users
     * against that id.
     */
    private void saveLoginState(String accessToken, long expireIn, long loveSpaceId, long userId) {
        UserSpaceData.getInstance().setAccessToken(accessToken);
        // expireIn is treated as seconds and turned into an absolute time in milliseconds: 7200
        // becomes the current time plus 7,200,000 ms.
        UserSpaceData.getInstance().setExpireIn((System.currentTimeMillis() + expireIn * 1000));
        UserSpaceData.getInstance().setLoveSpaceId(loveSpaceId);

        SpaceUser user = new SpaceUser();
        user.setUserId(userId);
        UserSpaceData.getInstance().setCurUser(user);

        // The context argument casts the host to WeloveEntranceActivity, so another host throws
        // here.
        SpaceInfoReq req = new SpaceInfoReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                SpaceInfoResult result = (SpaceInfoResult) o;
                handleSpaceInfo(result);
            }

            public void handleSpaceInfo(SpaceInfoResult result) {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("EntranceLoginFragment","Get space info success ...");
                }
                // The space fields and the verified phone are copied only when the response
                // contains a space.
                Space space = result.getSpace();
                if (space != null) {
                    UserSpaceData.getInstance().setLoveSpaceName(space.getLoveSpaceName());
                    UserSpaceData.getInstance().setMaleId(space.getMaleId());
                    UserSpaceData.getInstance().setFemaleId(space.getFemaleId());
                    UserSpaceData.getInstance().setSpaceCoverUrl(space.getCoverUrl());

                    UserSpaceData.getInstance().setWishCount(space.getWish());
                    UserSpaceData.getInstance().setAnniversaryCount(space.getAnniversary());
                    UserSpaceData.getInstance().setTogetherCount(space.getTogether());
                    UserSpaceData.getInstance().setOpenSpaceTime(space.getOpenTime());

                    UserSpaceData.getInstance().setVerifiedPhone(result.getVerifiedPhone());
                }

                // Each listed user is compared with the id stored in saveLoginState. The match
                // updates the current user and the chat background type and saves a new last-login
                // entry with only name and head url. Every other user becomes the peer user, but
                // only when the love space id is above 0, and with several non-matching users each
                // one replaces the previous peer.
                List<Users> users = result.getUsers();
                if (users != null) {
                    SpaceUser curUser = UserSpaceData.getInstance().getCurUser();

                    for (Users user : users) {
                        if (user.getUserId() == curUser.getUserId()) {
                            curUser.setUserName(user.getUserName());
                            curUser.setHeadUrl(user.getHeadurl());
                            curUser.setHeadPhotoId(user.getPhotoId());
                            curUser.setGender(user.getGender());
                            SettingsPrefs.getInstance().setChatBackgroundType(user.getCoverType());
                            curUser.setPhoneNumber(user.getPhoneNumber());
                            curUser.setCoverUrl(user.getCoverUrl());
                            UserSpaceData.getInstance().setCurUser(curUser);
                            //存上次登录信息
                            LoginInfo loginInfo = new LoginInfo();
                            loginInfo.setName(user.getUserName());
                            loginInfo.setHade(user.getHeadurl());
                            UserLocalSettings.getInstance().saveLastLoginAccount(loginInfo);
                        } else {
                            if (UserSpaceData.getInstance().getLoveSpaceId() > 0) {
                                SpaceUser peerUser = new SpaceUser();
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
                // These steps run whether or not space or users were present: the screen lock is
                // marked unlocked, the launch activity starts, then the loading dialog is
                // dismissed.
                ScreenLockManager.getInstance().setUnlocked(true);
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("EntranceLoginFragment","Get space info success ...jump");
                }
                LaunchIntentHelper.startLaunchActivity(EntranceLoginFragment.this.getContext(), true);

                dismissLoading();
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                // Only a login-failed message is shown; what saveLoginState already stored stays
                // in UserSpaceData and the launch activity is not started.
                ResourceUtil.showMsg(R.string.str_login_failed);
            }
        }, (WeloveEntranceActivity) getActivity());
        RequestExecutor.getInstance().submit(req);

    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
