/*
 * Collects a nickname, a gender and a portrait from the user and submits them as the love space
 * profile. onCreate reads extras from the launching intent, binds the views and wires the
 * listeners. A chosen image goes from PhotoSourceDialogFragment through onActivityResult to
 * ImageCompressor, then to CompressCallback, which uploads it; onRequestSucceed then stores the
 * returned URL in headPic. The save menu item or an editor action on the nickname field calls
 * commitRegister, which validates the form and then calls submitProfile. On success the current
 * user is updated and InviteHomeActivity is started. The gender and headPic fields and one lazily
 * built loading dialog are shared across these paths.
 */
package com.talvotro.welove.qqlovespace;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvotro.qqsweet.R;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.base.appcompat.WeloveBaseActivity;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.receive.UserInfoPortraitReceive;
import com.talvotro.welove.model.send.lovespace.LoveSpaceUpdateInfoSend;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.network.error.ErrorDispatcher;
import com.talvotro.welove.network.error.KickOutErrorHandler;
import com.talvotro.welove.network.error.MessagePrefixErrorHandler;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.register.InviteHomeActivity;
import com.talvotro.welove.register.listener.GenderSelector;
import com.talvotro.welove.register.listener.GenderSelector.GenderChangeListener;
import com.talvotro.welove.register.listener.NicknameWatcher;
import com.talvotro.welove.rxapi.settings.request.SettingsItemUrlReq;
import com.talvotro.welove.rxapi.settings.response.SettingsItemUrlResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.tools.ImageCompressor;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveConstants;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.isseiaoki.simplecropview.CropImageView;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.views.activity.CommonWebviewActivity;
import com.talvotro.welove.views.image.CircleImageView;
import com.talvotro.welove.views.imagePicker.model.PickData;
import com.talvotro.welove.views.imagePicker.PhotoSourceDialogFragment;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 情侣空间，更新个人信息
 */
public class LoveSpaceUpdateInfoActivity extends WeloveBaseActivity implements RequestCallback, GenderChangeListener, ImageLoadingListener {
    /**
     * Passed to the picker dialog and matched in onActivityResult; the portrait upload also uses
     * request code 0, but its result arrives through the RequestCallback methods rather than
     * onActivityResult.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 0;//选择图片的请求码


    /**
     * Filled from the launching intent's extras in gentDataFromIntent; each stays null when the
     * intent carries no extras.
     */
    private String userName;
    private String headPic;
    private String platformToken;
    private String platformExpireIn;
    /**
     * -1 means no choice yet and makes commitRegister refuse to submit; 1 is male and 0 is female,
     * set by the container clicks or through changeGender.
     */
    private int gender = -1;

    private RelativeLayout errMsgLayout, genderMaleContainer, genderFemaleContainer;
    private TextView errMsg, agreementView;
    private CircleImageView cameraButton;
    private ImageButton maleButton, femaleButton;
    private ImageView nicknameCancel;
    private EditText nicknameField;
    private View regContainerView;
    private LoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lover_space_update_info_layout);

        setupToolbar();

        // Request code 10 is matched in onRequestPermissionsResult.
        PermissionManager.checkPermissions(new String[]{android.Manifest.permission
                .READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.CAMERA}, 10, LoveSpaceUpdateInfoActivity.this);

        // Order matters: bindViews copies userName into the nickname field, so the extras must be
        // read first, and the listeners and the animation need the views that bindViews finds.
        gentDataFromIntent();
        bindViews();
        bindListeners();
        playEntryAnimation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 10 is handled here; if any of its permissions was refused, a dialog names
        // the missing ones. Other request codes are passed to the base class.
        if (requestCode == 10) {
            if (!PermissionManager.hasAllPermissionsGranted(grantResults)) {
                PermissionManager.showMissingPermissionDialog(permissions, LoveSpaceUpdateInfoActivity.this);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.ab_save_menu, menu);
        // The save group is made visible here so the save item shows in this screen.
        menu.setGroupVisible(R.id.ab_save_menu_group, true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true; the save item runs the same validation as the keyboard action, and
        // the up arrow just finishes this screen.
        super.onOptionsItemSelected(item);
        //完成按钮
        if (item.getItemId() == R.id.ab_save_menu) {
            commitRegister();
        } else if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return true;
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        // Without a toolbar in the layout the title is not set, and the action bar setup below is
        // skipped if getSupportActionBar returns null.
        if (toolbar != null) {
            toolbar.setTitle(R.string.str_settings_profile);
            setSupportActionBar(toolbar);
        }


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void bindViews() {
        errMsgLayout = findViewById(R.id.err_message_layout);
        errMsg = findViewById(R.id.errMsg);
        regContainerView = findViewById(R.id.reg_container_view);
        cameraButton = findViewById(R.id.cameraButton);
        // Each of the three buttons gets a background that ResourceUtil builds from its current
        // drawable state.
        cameraButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(cameraButton.getBackground().getCurrent()));


        maleButton = findViewById(R.id.genderMale);
        maleButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(maleButton.getBackground().getCurrent()));
        femaleButton = findViewById(R.id.genderFemale);
        femaleButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(femaleButton.getBackground().getCurrent()));


        nicknameField = findViewById(R.id.nickname);
        // userName may be null when no extras were passed; TextView treats a null text as empty.
        nicknameField.setText(userName);
        nicknameCancel = findViewById(R.id.nicknameCancel);

        agreementView = findViewById(R.id.agreementContent);
        genderMaleContainer = findViewById(R.id.gender_male_container);
        genderFemaleContainer = findViewById(R.id.gender_female_container);

    }

    private void bindListeners() {
        // A touch anywhere on the container pulls focus onto it, which takes focus off the
        // nickname field so focusListener hides the clear icon. Returning false lets the touch go
        // on to other handlers.
        regContainerView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                regContainerView.setFocusable(true);
                regContainerView.setFocusableInTouchMode(true);
                regContainerView.requestFocus();
                return false;
            }
        });

        cameraButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker is set to 1:1 cropping with no camera entry and four columns;
                // onActivityResult reads only the first returned path, so one portrait is used
                // even though two may be picked.
                PickData imagePickerConfig = new PickData();
                imagePickerConfig.setMaxCount(2);
                imagePickerConfig.setCrop(true);
                imagePickerConfig.setCropMode(CropImageView.CropMode.RATIO_1_1.getId());
                imagePickerConfig.setShowCamera(false);
                imagePickerConfig.setColumnCount(4);

                PhotoSourceDialogFragment imagePickerDialog = new PhotoSourceDialogFragment();
                imagePickerDialog.setPickData(imagePickerConfig);
                imagePickerDialog.setRequestCode(REQUEST_CODE_PICK_IMAGE);
                imagePickerDialog.show(getSupportFragmentManager(), "");
            }
        });

        // The container clicks set gender directly and swap the highlighted drawables; the buttons
        // themselves use GenderSelector below, and both use 1 for male and 0 for female.
        genderMaleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = 1;
                maleButton.setBackgroundResource(R.drawable.reg_male_hover);
                femaleButton.setBackgroundResource(R.drawable.reg_female);
            }
        });

        genderFemaleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = 0;
                femaleButton.setBackgroundResource(R.drawable.reg_female_hover);
                maleButton.setBackgroundResource(R.drawable.reg_male);
            }
        });

        // This activity is passed as the GenderChangeListener, so the selector's value can reach
        // changeGender.
        femaleButton.setOnClickListener(new GenderSelector(this, femaleButton, maleButton, R.drawable.reg_male, R.drawable.reg_female_hover, 0));

        maleButton.setOnClickListener(new GenderSelector(this, maleButton, femaleButton, R.drawable.reg_female, R.drawable.reg_male_hover, 1));


        // Clear-icon visibility is driven by NicknameWatcher on text changes and by focusListener
        // on focus changes.
        if (nicknameField != null) {
            nicknameField.setOnFocusChangeListener(focusListener);
            nicknameField.setOnKeyListener(keyListener);
            NicknameWatcher afterTextChangeListener = new NicknameWatcher(nicknameCancel, nicknameField);
            nicknameField.addTextChangedListener(afterTextChangeListener);
            // Called once so the clear icon matches the nickname prefilled from the intent.
            afterTextChangeListener.updateCancelVisibility();

            nicknameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("nickname textField action: " + actionId);
                    }
                    // Any editor action, whatever its id, triggers the same validation and submit
                    // as the save item; returning false leaves the default handling in place.
                    commitRegister();

                    return false;
                }
            });
        }


        // Clicking the agreement text fetches the URL for setting 8 and opens it in a web view; on
        // a request error the constant policy URL is opened instead.
        agreementView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开页面
                loadSettingUrl(8);
            }
        });

    }

    /**
     * Reads four string extras; with no extras bundle every field stays null, so headPic is null
     * unless a portrait upload later sets it.
     */
    public void gentDataFromIntent() {
        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        if (bundle != null) {
            userName = bundle.getString("userName");
            headPic = bundle.getString("headPic");
            platformToken = bundle.getString("platformToken");
            platformExpireIn = bundle.getString("platformExpireIn");
        }
    }

    /**
     * One Animation instance is started on five views, and setFillAfter keeps each view in the
     * animation's end state.
     */
    private void playEntryAnimation() {
        Animation loginAnimation = AnimationUtils.loadAnimation(this, R.anim.login_ani);
        loginAnimation.setFillAfter(true);

        cameraButton.startAnimation(loginAnimation);
        maleButton.startAnimation(loginAnimation);
        femaleButton.startAnimation(loginAnimation);
        nicknameField.startAnimation(loginAnimation);
        agreementView.startAnimation(loginAnimation);
    }

    /**
     * Checks run in order: gender first, then the agreement checkbox, each showing its own prompt
     * dialog and stopping. Only when both pass is the error row cleared and the loading dialog
     * shown. The nickname is then sent as typed, together with the current headPic, which is the
     * intent value or the URL from the last successful upload.
     */
    public void commitRegister() {
        if (gender == -1) {
            SimplePromptDialogFragment fragment = new SimplePromptDialogFragment();
            fragment.setContext(getResources().getText(R.string.str_reg_invalid_gender));
            fragment.show(getSupportFragmentManager(), "reggender");
        } else {
            CheckBox check = (CheckBox) findViewById(R.id.agreementBox);
            if (!check.isChecked()) {
                SimplePromptDialogFragment fragment = new SimplePromptDialogFragment();
                fragment.setContext(getResources().getText(R.string.str_reg_invalid_agreement));
                fragment.show(getSupportFragmentManager(), "regagree");
            } else {
                clearErrMsg();

                String nickname = this.nicknameField.getText().toString();

                showLoading(ResourceUtil.getStr(R.string.str_loading));
                submitProfile(nickname, gender, headPic);
            }
        }
    }


    /**
     * Takes a string resource id, not text.
     */
    public void showErrMsg(int msg) {
        errMsg.setText(msg);
        errMsgLayout.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the error row's space in the layout, so the form does not shift when the
     * message is shown again.
     */
    public void clearErrMsg() {
        errMsgLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only a successful pick with this activity's picker code is processed; a cancelled pick
        // leaves the portrait unchanged.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            // A null list leaves path null, which the compressor reports as a failure with no path,
            // so nothing is shown or uploaded.
            List<String> pathList = (List<String>) data.getSerializableExtra("intent_img_list_select");
            String path = pathList != null ? pathList.get(0) : null;
            Log.d("register photo", "get photo URI path: " + path);


            //处理图片：压缩
            ImageCompressor.getInstance(getApplicationContext()).withListener(new CompressCallback(this))
                    .starCompress(path, 720, 720, 80);
        }
    }


    /**
     * Static and holding the activity only weakly, so a compression still running does not keep a
     * finished activity alive; if the activity is gone, the result is dropped and nothing is
     * uploaded.
     */
    static class CompressCallback implements ImageCompressor.CompressListener {
        private WeakReference<LoveSpaceUpdateInfoActivity> activityRef;

        public CompressCallback(LoveSpaceUpdateInfoActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCompressStart() {

        }

        @Override
        public void onCompressEnd(ImageCompressor.CompressResult result, Object object) {
            // The source path is the default: status 0 switches to the compressed output, and any
            // other status keeps the original file. So a failed compression still uploads the
            // original, and only an empty path skips the upload.
            String compressedPath = result.getSrcPath();

            if (result.getStatus() == 0) {
                compressedPath = result.getOutPath();
            }

            LoveSpaceUpdateInfoActivity activity = activityRef.get();
            if (activity != null) {
                if (!WeloveStringUtil.isEmpty(compressedPath)) {
                    List<String> pathList = new ArrayList<String>();
                    pathList.add(compressedPath);
                    // The preview is drawn from the local file before the upload finishes, so it
                    // stays even if the upload later fails.
                    Glide.with(activity.getApplicationContext()).load(Uri.parse("file://" + compressedPath)).centerCrop().into(activity.getCameraButton());
                    activity.showLoading(ResourceUtil.getStr(R.string.ab_chat_uploading));

                    // The portrait is uploaded here (request code 0); headPic is replaced when
                    // onRequestSucceed receives the type 0 response, which also hides the loading.
                    ApiClient request = new ApiClient();
                    // The activity is the RequestCallback, so onRequestSucceed, onRequestFailed
                    // and onNetworkUnavailable receive this upload's outcome.
                    request.setListener(activity);
                    request.setRequestCode(0);
                    request.uploadPortrait(compressedPath);
                }
            }
        }
    }

    /**
     * Lets CompressCallback, which holds only a weak reference, draw the preview into the portrait
     * button.
     */
    public CircleImageView getCameraButton() {
        return cameraButton;
    }


    /**
     * Returns false for every key, so no key is consumed and the field's own handling runs.
     */
    private OnKeyListener keyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
        }
    };


    /**
     * Attached only to the nickname field, which is why the view is cast to EditText. Losing focus
     * always hides the clear icon; gaining focus shows it only when the field holds text.
     */
    private OnFocusChangeListener focusListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText textField = (EditText) v;
            String text = textField.getText().toString();
            if (!hasFocus) {
                switch (v.getId()) {
                    case R.id.nickname:
                        ImageView cancel = (ImageView) findViewById(R.id.nicknameCancel);
                        cancel.setVisibility(View.INVISIBLE);
                        break;

                }
            } else {
                switch (v.getId()) {
                    case R.id.nickname:
                        ImageView cancel = (ImageView) findViewById(R.id.nicknameCancel);
                        if (!TextUtils.isEmpty(text)) {
                            cancel.setVisibility(View.VISIBLE);
                        } else {
                            cancel.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
            }
        }
    };


    /**
     * Called from outside this class through GenderChangeListener; it updates only the stored
     * value and leaves the drawables alone.
     */
    @Override
    public void changeGender(int newGender) {
        this.gender = newGender;
    }


    /**
     * Sends the profile with the values captured at commit time; the same values are written into
     * the local user only after the server accepts them.
     */
    private void submitProfile(final String userName, final int sex, final String headUrl) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("loveSpaceUpdateInfo");
        }

        // Only 1 maps to "male"; every other value, including 0, maps to "female", so -1 would
        // become "female" if commitRegister's check did not stop it first.
        String sexStr = (sex == 1) ? "male" : "female";


        LoveSpaceUpdateInfoSend loveSpaceUpdateInfoSend = new LoveSpaceUpdateInfoSend("/v1/user/info/update");
        loveSpaceUpdateInfoSend.setUserName(userName);
        loveSpaceUpdateInfoSend.setSex(sexStr);
        loveSpaceUpdateInfoSend.setHeadUrl(headUrl);

        // Both callbacks hide the loading dialog that commitRegister showed before this call.
        NetworkClient.getInstance(getApplication())
                .sendRequest(loveSpaceUpdateInfoSend, SimpleReceive.class, new NetworkClient.HttpCallback() {
                    @Override
                    public void onHttpRequestSuccess(BaseReceive response) {
                        hideLoading();


                        //保存用户信息
                        UserSpaceData.SpaceUser userInfo = UserSpaceData.getInstance().getCurUser();
                        userInfo.setUserName(userName);
                        userInfo.setGender(sex);
                        userInfo.setHeadUrl(headUrl);
                        UserSpaceData.getInstance().setCurUser(userInfo);

                        // InviteHomeActivity is started without finishing this activity, so the
                        // back key returns here.
                        Intent intent = new Intent(LoveSpaceUpdateInfoActivity.this, InviteHomeActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onHttpRequestFailed(RequestInfo error) {
                        hideLoading();

                        // Errors pass through a chain: the dispatcher hands to
                        // KickOutErrorHandler, which hands to MessagePrefixErrorHandler, whose
                        // message is prefixed with the generic request-error text.
                        ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                        KickOutErrorHandler errorContext = new KickOutErrorHandler(LoveSpaceUpdateInfoActivity.this);
                        MessagePrefixErrorHandler errorMessage = new MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.request_error));
                        errorDispatcher.setNextHandler(errorContext);
                        errorContext.setNextHandler(errorMessage);
                        errorDispatcher.handle(error);

                    }
                });
    }


    @Override
    public void onRequestSucceed(BaseReceive response, int requestType, Object userData) {
        hideLoading();
        if (requestType == 0) {
            UserInfoPortraitReceive userInfoPortraitReceive = (UserInfoPortraitReceive) response;
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("after portrait upload, get head url: " + userInfoPortraitReceive.getHeadurl());
            }
            headPic = userInfoPortraitReceive.getHeadurl();
        }
    }

    @Override
    public void onRequestFailed(BaseReceive response, int requestType, Object userData) {
        hideLoading();
        if (requestType == 0) {
            if (response == null) {
                ResourceUtil.showMsg(ResourceUtil.getStr(R.string.request_error));
            } else {
                ResourceUtil.showMsg(response.getErrorMsg());
            }
        }
    }

    /**
     * Upload progress is ignored.
     */
    public void onUploading(int requestType, int countSent, int countWaiting, Object userData, Object result) {
    }

    @Override
    public void onNetworkUnavailable(int requestType, int requestCode, Object userData) {
        hideLoading();
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }


    /**
     * Built once, on the first showLoading, and then reused for later requests.
     */
    private void createLoadingDialog() {
        LoadingDialog.LoadingDialogBuilder loadingDialogBuilder = new LoadingDialog.LoadingDialogBuilder(this);
        loadingDialog = loadingDialogBuilder
                .setCancelable(true)//设置是否可以通过按返回键取消loading
                .build();
    }

    /**
     * The single dialog is reused, so each call only replaces its message, such as the loading
     * text during submit or the uploading text during a portrait upload.
     */
    private void showLoading(String msg) {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    /**
     * The null check covers a hide that comes before any show, since the dialog is created only in
     * showLoading.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onLoadingWillStart(List<String> list, String s, View view, Object o) {

    }

    @Override
    public void onLoadingFailed(List<String> list, String s, View view, Object o) {

    }

    @Override
    public void onLoadingComplete(List<String> list, String s, View view, Bitmap bitmap, Object o) {
        // Assumes the loader's target view is an ImageView and draws the finished bitmap into it;
        // the other loader callbacks do nothing.
        ImageView imageView = (ImageView) view;
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadingCancelled(List<String> list, String s, View view, Object o) {

    }

    @Override
    public void onLoadingPublishing(List<String> list, String s, View view, long l, long l1, Object o) {

    }

    /**
     * The result comes back on settingsCallback; the type value becomes the setting id of the
     * request.
     */
    private void loadSettingUrl(int type) {
        SettingsItemUrlReq request = new SettingsItemUrlReq(settingsCallback, this);
        request.setSettingId(type);
        RequestExecutor.getInstance().submit(request);
    }

    /**
     * Either path opens the agreement page: onNext uses the URL returned by the server, and
     * onError falls back to the constant policy URL.
     */
    ApiSubscriber settingsCallback = new ApiSubscriber() {

        @Override
        public void onNext(Object result) {
            onSettingsResult((SettingsItemUrlResult) result);
        }

        public void onSettingsResult(SettingsItemUrlResult result) {
            openAgreement(result.getUrl());
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            openAgreement(WeloveConstants.getPolicyUrl());
        }
    };

    /**
     * The web view receives the localized agreement title, the URL and the red-toolbar page type
     * as extras.
     */
    private void openAgreement(String url) {
        Intent intent = new Intent(this, CommonWebviewActivity.class);
        intent.putExtra("TITLE", getString(R.string.str_agreement));
        intent.putExtra("WEB_URL", url);
        intent.putExtra("WEB_TYPE", CommonWebviewActivity.WEB_TYPE_RED_TOOBAR);
        startActivity(intent);
    }
}
