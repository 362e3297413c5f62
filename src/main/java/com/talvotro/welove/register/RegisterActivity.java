/*
 * Profile step of sign-up: collects a required gender, an optional nickname and an optional
 * avatar, then registers the account through either a third-party platform or by phone. initStates
 * fills the platform tokens and the phone number, code and password from the intent.
 * commitRegister chooses phone registration only when all three phone values are non-empty, and
 * third-party registration otherwise. Both success paths store the token and expiry in
 * UserSpaceData, save the last login account, start a portrait upload whose reply returns through
 * the RequestCallback methods under request code 2, and move to the next screen.
 */
package com.talvotro.welove.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.isseiaoki.simplecropview.CropImageView;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.base.appcompat.WeloveBaseActivity;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.UserInfoPortraitReceive;
import com.talvotro.welove.register.listener.ClearButtonTextWatcher;
import com.talvotro.welove.register.listener.RegisterFocusListener;
import com.talvotro.welove.register.model.LoginInfo;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.rxapi.login.request.ThirdPlatformRegisterReq;
import com.talvotro.welove.rxapi.login.response.RegisterResult;
import com.talvotro.welove.rxapi.settings.request.PhoneRegisterReq;
import com.talvotro.welove.rxapi.settings.response.PhoneRegisterResult;
import com.talvotro.welove.rxapi.settings.response.SettingsItemUrlResult;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.settings.BindPhoneActivity;
import com.talvotro.welove.tokenManager.TPTokenStore;
import com.talvotro.welove.tools.ImageCompressor;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.MD5Utils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveConstants;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.activity.CommonWebviewActivity;
import com.talvotro.welove.views.imagePicker.PhotoChooserDialogFragment;
import com.talvotro.welove.views.imagePicker.model.PickData;
import com.talvotro.welove.views.loading.SimpleProgressDialog;
import com.zhihu.matisse.Matisse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends WeloveBaseActivity implements RequestCallback {

    public static final int REQUEST_CODE_PICK_IMAGE = 0;

    /**
     * -1 marks no choice yet; the gender buttons set 1 for male and 0 for female, and
     * commitRegister refuses to send while the value is still -1.
     */
    private int genderUnset = -1;
    private int gender = genderUnset;

    private String userName;
    /**
     * Non-null only when the intent bundle carries a platform extra; userName and the other
     * platform fields are read only in that case.
     */
    private String platform;
    private String platformToken;
    private String platformTokenSecret;
    private String platformExpireIn;
    private String platformRefreshToken;
    private String platformUid;

    @BindView(R.id.nickname)
    EditText nickname;

    private SimpleProgressDialog loadingDialog;

    /**
     * On success this opens the agreement page at the URL from the reply; on any error it falls
     * back to WeloveConstants.getPolicyUrl(), so the page opens either way.
     */
    ApiSubscriber policyUrlCallback = new ApiSubscriber<SettingsItemUrlResult>() {
        @Override
        public void onNext(SettingsItemUrlResult settingsItemUrlResult) {
            handleResult(settingsItemUrlResult);
        }

        public void handleResult(SettingsItemUrlResult settingsItemUrlResult) {
            openAgreementPage(settingsItemUrlResult.getUrl());
        }

        @Override
        public void onError(Throwable throwable) {
            super.onError(throwable);
            //the default
            openAgreementPage(WeloveConstants.getPolicyUrl());
        }
    };

    @BindView(R.id.reg_container_view)
    RelativeLayout regContainerView;
    @BindView(R.id.rl_sex)
    RelativeLayout rlSex;
    @BindView(R.id.iv_register_ok)
    ImageView ivRegisterOk;
    @BindView(R.id.iv_camera)
    ImageView ivCamera;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.iv_nick_name_cancle)
    ImageView ivNickNameCancle;
    @BindView(R.id.rl_nick_name)
    RelativeLayout rlNickName;
    @BindView(R.id.err_message_layout)
    RelativeLayout errMessageLayout;
    @BindView(R.id.tv_gender_male)
    TextView tvGenderMale;
    @BindView(R.id.tv_gender_female)
    TextView tvGenderFemale;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.errMsg)
    TextView errMsg;
    @BindView(R.id.err_message_icon)
    ImageView errMessageIcon;

    /**
     * Path of the picked image as returned by the picker, set before compression starts;
     * commitRegister uploads a portrait only when this is non-null.
     */
    private String photoPath;
    /**
     * Avatar URL from the platform extras; when non-empty it is shown in the camera button at
     * start.
     */
    private String userPicUrl;

    private String phoneNumber;
    private String verifyCode;
    /**
     * Plain password from PhoneUserSetPasswordActivity; commitRegister digests it before it is
     * sent.
     */
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register_fragment);

        ButterKnife.bind(this);

        setupToolbar();

        // Storage and camera permissions are requested with code 20, which
        // onRequestPermissionsResult matches to show the missing-permission dialog.
        PermissionManager.checkPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"},
                20, this);

        KibanaUtil.reportTopicData("user_lifecycle", new ArrayList<>(), "fill_info_page", "", null, null);
        // initStates must run before bindActions and setupInputViews, because they read userName
        // and userPicUrl, which it fills.
        initStates();
        bindActions();
        setupInputViews();
        startEntryAnimations();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 20) {
            // Only a denial is handled; when every permission is granted nothing more happens.
            if (!PermissionManager.hasAllPermissionsGranted(grantResults)) {
                PermissionManager.showMissingPermissionDialog(permissions, this);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.ab_register_menu, menu);
        menu.setGroupVisible(R.id.ab_do_register_menu_group, true);
        return true;
    }

    private void setupToolbar() {
        // The title and back handler are set only when the toolbar view was bound.
        if (null != toolbar) {
            tvTitle.setText(R.string.str_topbar_title_fill_data);
            rlBack.setOnClickListener(v -> onBackClicked(v));
        }
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void bindActions() {
        ivRegisterOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitRegister();
                // The next-step report is sent after commitRegister returns, even when it stopped
                // at the gender prompt.
                KibanaUtil.reportTopicData("user_lifecycle", new ArrayList<>(), "fill_info_next", "", null, null);
            }
        });
        // Pre-fills the nickname with the third-party user name when one came in the extras.
        if (null != userName && userName.length() > 0) {
            nickname.setText(userName);
        }
    }

    private void setupInputViews() {
        regContainerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tapping empty space moves focus to the container so the nickname field loses it;
                // returning false lets the touch continue to normal handling.
                regContainerView.setFocusable(true);
                regContainerView.setFocusableInTouchMode(true);
                regContainerView.requestFocus();
                return false;
            }
        });

        if (!TextUtils.isEmpty(userPicUrl)) {
            ImageLoader.with().load(userPicUrl).placeholder(R.drawable.ic_avatar_default_boy_oval)
                    .error(R.drawable.ic_avatar_default_boy_oval).border(0.0F, R.color.transparent).into(ivCamera);
        }

        ivCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a single image, cropped square, with from-type 4; the picked result
                // returns through onActivityResult.
                PickData pickData = new PickData();
                pickData.setPickType(PickData.PICK_MODE_SINGLE);
                pickData.setNeedCrop(true);
                pickData.setCropMode(CropImageView.CropMode.SQUARE.getId());
                pickData.setMultiSelect(false);
                pickData.setFromType(4);

                PhotoChooserDialogFragment photoChooserDialogFragment = new PhotoChooserDialogFragment();
                photoChooserDialogFragment.setPickData(pickData);
                photoChooserDialogFragment.show(getSupportFragmentManager(), "");
            }
        });

        tvGenderMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any gender pick switches the register button to its clickable image and swaps
                // the selected and unselected styles of the two gender buttons.
                ivRegisterOk.setImageResource(R.drawable.btn_register_can_click);
                gender = 1;
                tvGenderMale.setBackgroundResource(R.drawable.register_male_sel);//性别设置
                tvGenderMale.setTextColor(ResourceUtil.getColor(R.color.white));
                tvGenderFemale.setBackgroundResource(R.drawable.register_female_nol);
                tvGenderFemale.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_303032));
            }
        });

        tvGenderFemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRegisterOk.setImageResource(R.drawable.btn_register_can_click);
                gender = 0;
                tvGenderFemale.setBackgroundResource(R.drawable.register_female_sel);
                tvGenderFemale.setTextColor(ResourceUtil.getColor(R.color.white));
                tvGenderMale.setBackgroundResource(R.drawable.register_male_nol);
                tvGenderMale.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_303032));
            }
        });

        RegisterFocusListener focusListener = new RegisterFocusListener(this);

        if (null != nickname) {
            nickname.setOnFocusChangeListener(focusListener);
            nickname.setOnKeyListener(focusListener);

            // The watcher links the nickname text with the ivNickNameCancle icon; it is added as a
            // text listener, then asked to bind its own listeners.
            ClearButtonTextWatcher clearButtonTextWatcher = new ClearButtonTextWatcher(ivNickNameCancle, nickname);
            nickname.addTextChangedListener(clearButtonTextWatcher);
            clearButtonTextWatcher.bindListeners();

            nickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("nickname textField action: " + id);
                    }
                    // The keyboard action submits the same way as the register button; returning
                    // false leaves the default editor-action handling in place.
                    commitRegister();
                    return false;
                }
            });

        }
    }

    private void startEntryAnimations() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.login_ani);
        // Keeps each view at the animation's end state instead of snapping back; one Animation
        // object is shared by all four views.
        animation.setFillAfter(true);
        ivCamera.startAnimation(animation);
        tvGenderFemale.startAnimation(animation);
        tvGenderMale.startAnimation(animation);
        nickname.startAnimation(animation);
    }


    public void initStates() {
        Intent intent = getIntent();
        // getExtras is null when the intent has no extras at all, in which case the platform
        // fields stay null.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            this.platform = bundle.getString("platform");
            if (null != this.platform) {
                this.userName = bundle.getString("userName");
                this.platformToken = bundle.getString("platformToken");
                this.platformTokenSecret = bundle.getString("platformTokenSecret");
                this.platformExpireIn = bundle.getString("platformExpireIn");
                this.platformRefreshToken = bundle.getString("platformRefreshToken");
                this.platformUid = bundle.getString("platformUid");
                this.userPicUrl = bundle.getString("user_pic");
            }
        }


        // These are read outside the bundle check; getStringExtra gives null for an absent key,
        // which commitRegister treats as third-party registration.
        phoneNumber = intent.getStringExtra("phone_number");
        verifyCode = intent.getStringExtra("verify_code");
        password = intent.getStringExtra("password");
    }

    public void commitRegister() {
        // Stops before any request or loading dialog when no gender has been picked.
        if (gender == genderUnset) {
            SimplePromptDialogFragment dialogFragment = new SimplePromptDialogFragment();
            dialogFragment.setContext(getResources().getText(R.string.str_reg_invalid_gender));
            dialogFragment.show(getSupportFragmentManager(), "reggender");
            return;
        }

        clearErrMsg();

        // Read once here; the success handlers below use this captured text, not whatever the
        // field shows when the reply arrives.
        String nickNameInput = nickname.getText().toString();

        // The dialog stays up until a success handler, showRegisterError or a RequestCallback
        // failure hides it.
        showLoading();

        // Any one missing phone value sends the third-party request; phone registration needs all
        // three.
        if(TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(password)){
            //第三方登录的注册
            ThirdPlatformRegisterReq registerReq = new ThirdPlatformRegisterReq(new ApiSubscriber<RegisterResult>() {
                @Override
                public void onNext(RegisterResult registerResult) {
                    handleResult(registerResult);
                }

                public void handleResult(RegisterResult registerResult) {
                    hideLoading();

                    UserSpaceData.getInstance().setAccessToken(registerResult.getAccessToken());
                    // The reply's expireIn is multiplied by 1000 and added to the current
                    // millisecond time, so expireIn 7200 received at time T stores T + 7,200,000,
                    // an absolute expiry in milliseconds.
                    UserSpaceData.getInstance().setExpireIn(System.currentTimeMillis() + registerResult.getExpireIn() * 1000L);

                    UserSpaceData.SpaceUser spaceUser = UserSpaceData.getInstance().getCurUser();
                    // Reuses the cached user when there is one, else creates a new one, so fields
                    // not set here keep their cached values.
                    if (null == spaceUser) {
                        spaceUser = new UserSpaceData.SpaceUser();
                    }
                    spaceUser.setUserId(registerResult.getUserId());
                    spaceUser.setUserName(nickNameInput);
                    spaceUser.setGender(registerResult.getGender());
                    UserSpaceData.getInstance().setCurUser(spaceUser);

                    LoginInfo loginInfo = new LoginInfo();
                    // For third-party sign-up the last-login record holds the current platform
                    // from TPTokenStore and the nickname.
                    loginInfo.setPlatform(TPTokenStore.getInstance().getCurrentPlatform());
                    loginInfo.setName(nickNameInput);
                    UserLocalSettings.getInstance().saveLastLoginAccount(loginInfo);

                    //upload the portrait
                    if (photoPath != null) {
                        // Request code 2 routes the upload reply to the portrait branches of
                        // onRequestSucceed and onRequestFailed.
                        ApiClient apiClient = new ApiClient();
                        apiClient.setListener(RegisterActivity.this);
                        apiClient.setRequestCode(2);
                        apiClient.uploadPortrait(photoPath);
                    }

                    // The portrait upload is not awaited; the launch screen starts right after it
                    // is sent.
                    LaunchIntentHelper.startLaunchActivity(RegisterActivity.this, true);

                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    showRegisterError(throwable);
                }
            }, this);

            // An empty nickname is sent as null rather than as an empty string.
            registerReq.setUserName(nickNameInput.length() <= 0 ? null : nickNameInput);
            registerReq.setGender(gender);
            registerReq.setPlatform(this.platform);
            registerReq.setPlatformToken(this.platformToken);
            registerReq.setPlatformTokenSecret(this.platformTokenSecret);
            registerReq.setPlatformExpireIn(this.platformExpireIn);
            registerReq.setPlatformUid(this.platformUid);
            registerReq.setPlatformRefreshToken(this.platformRefreshToken);
            RequestExecutor.getInstance().submit(registerReq);
        }else{
            //手机号的注册
            PhoneRegisterReq phoneRegisterReq = new PhoneRegisterReq(new ApiSubscriber<PhoneRegisterResult>() {
                @Override
                public void onNext(PhoneRegisterResult phoneLoginResult) {
                    handleResult(phoneLoginResult);
                }

                public void handleResult(PhoneRegisterResult phoneLoginResult) {
                    hideLoading();

                    UserSpaceData.getInstance().setAccessToken(phoneLoginResult.getAccessToken());
                    UserSpaceData.getInstance().setExpireIn(System.currentTimeMillis() + phoneLoginResult.getExpireIn() * 1000L);

                    UserSpaceData.SpaceUser spaceUser = UserSpaceData.getInstance().getCurUser();
                    if (null == spaceUser) {
                        spaceUser = new UserSpaceData.SpaceUser();
                    }
                    spaceUser.setUserId(phoneLoginResult.getUserId());
                    spaceUser.setUserName(nickNameInput);
                    spaceUser.setGender(phoneLoginResult.getGender());
                    UserSpaceData.getInstance().setCurUser(spaceUser);

                    LoginInfo loginInfo = new LoginInfo();
                    // Phone sign-up records only the phone number as the last login account.
                    loginInfo.setPhone(phoneNumber);
                    UserLocalSettings.getInstance().saveLastLoginAccount(loginInfo);

                    //upload the portrait
                    if (photoPath != null) {
                        ApiClient apiClient = new ApiClient();
                        apiClient.setListener(RegisterActivity.this);
                        apiClient.setRequestCode(2);
                        apiClient.uploadPortrait(photoPath);
                    }

                    // Phone sign-up goes on to BindPhoneActivity with a slide-in-from-right
                    // transition, instead of the launch screen.
                    Intent intent = new Intent(RegisterActivity.this, BindPhoneActivity.class);
                    startActivity(intent);
                    RegisterActivity.this.overridePendingTransition(R.anim.activity_transition_in_from_right, R.anim.activity_transition_out_to_left);

                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    showRegisterError(throwable);
                }
            }, this);
            phoneRegisterReq.setAppKey("YOUR_APP_KEY");
            phoneRegisterReq.setPhoneNumber(phoneNumber);
            phoneRegisterReq.setCode(verifyCode);
            // The password is sent as the MD5Utils digest of the plain text with a fixed suffix
            // appended, not as the plain text.
            phoneRegisterReq.setPassword(MD5Utils.digest(password + "YOUR_PASSWORD_SALT"));
            phoneRegisterReq.setGender(gender);
            phoneRegisterReq.setUserName(nickNameInput.length() <= 0 ? null : nickNameInput);
            RequestExecutor.getInstance().submit(phoneRegisterReq);



        }

    }

    /**
     * Shows the resource message in the error area; clearErrMsg hides it with INVISIBLE, so the
     * layout keeps its space.
     */
    public void showErrMsg(int resId) {
        errMsg.setText(resId);
        errMessageLayout.setVisibility(View.VISIBLE);
    }

    public void clearErrMsg() {
        errMessageLayout.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picks from both sources are accepted only on RESULT_OK; a cancel leaves the earlier
        // preview and photoPath unchanged.
        if ((requestCode == 401 || requestCode == PhotoChooserDialogFragment.REQUEST_CODE_PICK) && resultCode == RESULT_OK) {
            List<String> mSelected;
            if (requestCode == PhotoChooserDialogFragment.REQUEST_CODE_PICK) {
                // The chooser returns a serialized list of paths under intent_img_list_select,
                // while results under code 401 are read through Matisse.obtainPathResult.
                mSelected = (List<String>) data.getSerializableExtra("intent_img_list_select");
            } else {
                mSelected = Matisse.obtainPathResult(data);
            }

            String uriPath = null;
            if (mSelected != null) {
                // Only the first selected path is used, matching the single-pick request.
                uriPath = mSelected.get(0);
            }
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("register photo", "get photo URI path: " + uriPath);
            }

            if (uriPath != null) {
                photoPath = uriPath;
                // Compression runs with a listener that holds the activity weakly; the preview
                // updates when it ends.
                ImageCompressor.getInstance(getApplicationContext())
                        .withListener(new PhotoCompressListener(this))
                        .starCompress(uriPath, 720, 720, 80);
            }
        }
    }

    static class PhotoCompressListener implements ImageCompressor.CompressListener {
        /**
         * Held weakly so a compression still running after the activity is gone does not keep it
         * alive; onCompressEnd then skips the preview.
         */
        private WeakReference<RegisterActivity> activityRef;

        public PhotoCompressListener(RegisterActivity activity) {
            this.activityRef = new WeakReference<RegisterActivity>(activity);
        }

        @Override
        public void onCompressStart() {

        }

        @Override
        public void onCompressEnd(ImageCompressor.CompressResult compressResult, Object extraData) {

            String photoUri = compressResult.getSrcPath();
            // Status 0 uses the compressed output; any other status falls back to the source path,
            // so a preview is shown either way and only the reported outcome differs.
            if (compressResult.getStatus() == 0) {
                photoUri = compressResult.getOutPath();
                KibanaUtil.reportPhotoUploadData("app", "photo_upload", "avatar_register", KibanaUtil.UPLOAD_SUCCESS, KibanaUtil.UPLOAD_SUCCESS);
            } else {
                KibanaUtil.reportPhotoUploadData("app", "photo_upload", "avatar_register", KibanaUtil.UPLOAD_ERR, "");
            }

            RegisterActivity activity = activityRef.get();
            if (null != activity) {
                ImageLoader.with(activity).load("file://" + photoUri).circle().into(activity.getCameraButton());
            }
        }
    }

    public ImageView getCameraButton() {
        return ivCamera;
    }


    @Override
    public void onRequestSucceed(BaseReceive receive, int requestCode, Object customData) {
        // Only the portrait upload under code 2 has a success branch; it stores the returned head
        // URL on the cached user, if one exists.
        if (requestCode == 2) {

            UserInfoPortraitReceive userInfoPortraitReceive = (UserInfoPortraitReceive) receive;
            UserSpaceData.SpaceUser spaceUser = UserSpaceData.getInstance().getCurUser();
            if (null != spaceUser) {
                spaceUser.setHeadUrl(userInfoPortraitReceive.getHeadurl());
                UserSpaceData.getInstance().setCurUser(spaceUser);
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("after portrait upload, get head url: " + userInfoPortraitReceive.getHeadurl());
                }
            }
        }
    }

    @Override
    public void onRequestFailed(BaseReceive receive, int requestCode, Object customData) {
        // Hides the loading dialog for every failed request, then for codes 1 and 2 shows the
        // server message, or the generic request error when no receive object came back.
        hideLoading();

        if (requestCode == 1) {
            ResourceUtil.showMsg(null == receive ? ResourceUtil.getStr(R.string.request_error) : receive.getErrorMsg());
        } else if (requestCode == 2) {
            ResourceUtil.showMsg(null == receive ? ResourceUtil.getStr(R.string.request_error) : receive.getErrorMsg());
        }
    }

    @Override
    public void onNetworkUnavailable(int requestCode, int requestType, Object customData) {
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
        // Only request type 1 hides the loading dialog; other types leave it as it is.
        if (requestType == 1) {
            hideLoading();
        }
    }

    public void onUploading(int requestCode, int uploadIndex, int progress, Object customData, Object customData2) {
    }


    private void createLoadingDialog() {
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.str_loading)).setCancelable(true).build();
    }

    private void showLoading() {
        // The dialog is built on first use and reused afterwards.
        if (null == loadingDialog) {
            createLoadingDialog();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing when the dialog was never created.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    /** A refused registration closes the loading and says why: account errors first, else a toast. */
    private void showRegisterError(Throwable throwable) {
        hideLoading();
        ErrorDispatcher dispatcher = new ErrorDispatcher();

        AccountErrorHandler accountHandler = new AccountErrorHandler(RegisterActivity.this);
        ToastErrorHandler toastHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.request_error));
        dispatcher.setHandler(accountHandler);
        accountHandler.setNextHandler(toastHandler);
        dispatcher.dispatch(throwable);
    }


    /**
     * Opens the in-app web view with the agreement title, the given URL and the red-toolbar web
     * type.
     */
    private void openAgreementPage(String url) {
        Intent intent = new Intent(this, CommonWebviewActivity.class);
        intent.putExtra("TITLE", getString(R.string.str_agreement));
        intent.putExtra("WEB_URL", url);
        intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_RED_TOOBAR);
        startActivity(intent);
    }
}
