/*
 * Shows the signed-in user's profile and lets them change gender and avatar, copy their ID, open
 * account binding, and break the relation or log out. onCreate binds views, then initComponent
 * fills them from the UserSpaceData singleton and wires the click handlers; nickname, gender,
 * avatar and break-relation rows all go to one ProfileEditHandler, which also gets the gender
 * chooser. A gender choice submits a UserInfoUpdateReq whose result reaches genderCallback, and
 * that callback writes the new gender to UserSpaceData and the label. A picked image goes from
 * onActivityResult through compression, preview and upload, then updateAvatar registers it, with
 * one loading dialog shown until the server answers. Confirming logout sends the request in the
 * background and tears down local state at once.
 */
package com.talvotro.welove.settings;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.tauth.Tencent;
import com.talvotro.welove.R;
import com.talvotro.welove.album.recommend.dao.PhotoDaoContext;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.dialog.SimpleChooserDialogFragment;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.userinfo.UpdateAvatarReceive;
import com.talvotro.welove.model.send.LogoutSend;
import com.talvotro.welove.model.send.userinfo.UpdateAvatarSend;
import com.talvotro.welove.network.HttpApi;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.photoupload.PhotoUploadManager;
import com.talvotro.welove.photoupload.UploadConfig;
import com.talvotro.welove.photoupload.UploadListener;
import com.talvotro.welove.register.model.LoginInfo;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.rxapi.userinfo.model.UserInfoUpdateResult;
import com.talvotro.welove.rxapi.userinfo.request.UserInfoUpdateReq;
import com.talvotro.welove.rxnetwork.base.request.RetrofitFactory;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.settings.actions.ProfileEditHandler;
import com.talvotro.welove.timeline.data.dao.WeloveDaoContext;
import com.talvotro.welove.tools.FastClickUtil;
import com.talvotro.welove.tools.ImageCompressor;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.UIModifyFlagContainer;
import com.talvotro.welove.tools.UserStateChangeUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.loading.SimpleProgressDialog;
import com.zhihu.matisse.Matisse;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Modify user profile
 */

public class SetProfileActivity extends ScreenLockBaseActivity implements RequestCallback {

    /**
     * Public request codes; only REQUEST_CODE_PICK_IMAGE is checked here, in onActivityResult,
     * next to the literal 401.
     */
    public static final int UPDATE_NICKNAME = 100;
    public static final int REQUEST_CODE_PICK_IMAGE = 400;

    /**
     * Created lazily by showLoading and reused; may still be null when dismissLoading runs.
     */
    private SimpleProgressDialog loadingDialog;
    /**
     * Love space ID after the optional offset is removed in initComponent; it forms the leading
     * part of weloveIdText.
     */
    private long weloveId;
    /**
     * Full text shown in tvWeloveId and copied to the clipboard on tap.
     */
    private String weloveIdText;

    /**
     * ButterKnife fills these fields in ButterKnife.bind; ids come from three R classes, so each
     * must exist in the inflated layout.
     */
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.edit_head)
    ImageView editHead;
    @BindView(R.id.avatar_layout)
    RelativeLayout avatarLayout;
    @BindView(R.id.edit_nickname)
    TextView editNickname;
    @BindView(R.id.nickname_layout)
    RelativeLayout nicknameLayout;
    @BindView(R.id.edit_gender)
    TextView editGender;
    @BindView(R.id.gender_layout)
    RelativeLayout genderLayout;
    @BindView(R.id.rl_id_manage)
    RelativeLayout rlIdManage;
    @BindView(R.id.tv_welove_id)
    TextView tvWeloveId;
    @BindView(R.id.rl_weloveid_layout)
    RelativeLayout rlWeloveidLayout;
    @BindView(R.id.break_relation_layout)
    RelativeLayout breakRelationLayout;
    @BindView(R.id.set_profile_container)
    LinearLayout setProfileContainer;
    @BindView(R.id.break_cancel_layout)
    RelativeLayout breakCancelLayout;

    /**
     * One subscriber shared by every gender request: its callbackObj tag (100 male, 101 female) is
     * set just before each submit, so results are read against the most recently set tag.
     */
    private ApiSubscriber<UserInfoUpdateResult> genderCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            // The subscriber is declared raw, so the value arrives as Object and is cast here.
            handleResult((UserInfoUpdateResult)o);
        }

        public void handleResult(UserInfoUpdateResult updateResult) {
            // Only a non-null result whose code equals RESULT_SUCCESS changes anything; the tag
            // then picks the gender code, with 0 for female and 1 for male, matching how
            // initComponent reads getGender.
            if(updateResult != null && updateResult.getResult() == BaseRequest.RESULT_SUCCESS) {//success
                if(callbackObj.equals(101)) {
                    UserSpaceData.getInstance().setCurGender(0);
                    editGender.setText(R.string.str_reg_female_text);
                    // Tells other screens that the gender changed so they can refresh.
                    UIModifyFlagContainer.getInstance().setTimelineAlbumGender(true);
                } else if(callbackObj.equals(100)) {
                    UserSpaceData.getInstance().setCurGender(1);
                    editGender.setText(R.string.str_reg_male_text);
                    UIModifyFlagContainer.getInstance().setTimelineAlbumGender(true);

                } else {
                    // A success with any other tag is still reported as a failure and leaves the
                    // stored gender as it was.
                    ResourceUtil.showMsg(R.string.modify_gender_failed);
                }
            } else {
                ResourceUtil.showMsg(R.string.modify_gender_failed);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Keeps the base error handling before the message is shown.
            super.onError(e);
            ResourceUtil.showMsg(R.string.modify_gender_failed);
        }
    };

    /**
     * Static, holding the activity only weakly, so a compression still running does not keep a
     * finished activity alive; if the activity is gone, the result is dropped and nothing is
     * uploaded.
     */
    static class AvatarCompressListener implements ImageCompressor.CompressListener {

        private WeakReference<SetProfileActivity> activityRef;

        public AvatarCompressListener(SetProfileActivity activity) {
            activityRef = new WeakReference<SetProfileActivity>(activity);
        }

        @Override
        public void onCompressStart() {

        }

        @Override
        public void onCompressEnd(ImageCompressor.CompressResult result, Object callbackObj) {
            // Falls back to the original file unless status is 0, in which case the compressed
            // output is used instead.
            String path = result.getSrcPath();
            if(result.getStatus() == 0) {
                path = result.getOutPath();
            }

            SetProfileActivity activity = activityRef.get();
            if (activity != null) {
                activity.uploadAvatarPhoto(path);
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context.
     */
    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, SetProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_profile_fragment);
        // Must come before initToolbar and initComponent, which use the bound view fields.
        ButterKnife.bind(this);

        initToolbar();
        initComponent();
    }

    private void initToolbar() {
        // The title and back handler are set only when the toolbar view was bound.
        if(null != toolbar) {
            tvTitle.setText(R.string.str_settings_profile);
            rlBack.setOnClickListener(v -> onBackClicked(v));
        }
    }
    private void onBackClicked(View v){
        this.onBackPressed();
    }
    /**
     * Builds the gender chooser, hands click handling to ProfileEditHandler, then fills the labels
     * and the ID row from current user data.
     */
    public void initComponent() {
        final SimpleChooserDialogFragment genderDialog = new SimpleChooserDialogFragment();
        genderDialog.setListener(new SimpleChooserDialogFragment.ChooseListener() {
            @Override
            public void chooseItem(int which, Object callbackObj, int itemId) {
                // Button 1 is male and button 2 female, matching the button texts set below; a
                // request goes out only when the choice differs from the stored gender, so picking
                // the current one does nothing.
                if(which == 1) {
                    if(UserSpaceData.getInstance().getCurUser().getGender() != 1) {
                        genderCallback.callbackObj = 100;
                        UserInfoUpdateReq userInfoUpdateReq = new UserInfoUpdateReq(genderCallback,SetProfileActivity.this);
                        userInfoUpdateReq.setSex("male");
                    RequestExecutor.getInstance().submit(userInfoUpdateReq);
                    }
                } else if(which == 2){
                    if(UserSpaceData.getInstance().getCurUser().getGender() != 0) {
                        genderCallback.callbackObj = 101;
                        UserInfoUpdateReq userInfoUpdateReq = new UserInfoUpdateReq(genderCallback,SetProfileActivity.this);
                        userInfoUpdateReq.setSex("female");
                    RequestExecutor.getInstance().submit(userInfoUpdateReq);
                    }
                }
            }
        });
        genderDialog.setTitle(ResourceUtil.getStr(R.string.str_reg_modify_gender));
        genderDialog.setButton1Text(ResourceUtil.getStr(R.string.str_reg_male_text));
        genderDialog.setButton2Text(ResourceUtil.getStr(R.string.str_reg_female_text));

        ProfileEditHandler profileEditHandler = new ProfileEditHandler(this, genderDialog);

        nicknameLayout.setOnClickListener(profileEditHandler);
        genderLayout.setOnClickListener(profileEditHandler);
        avatarLayout.setOnClickListener(profileEditHandler);
        breakRelationLayout.setOnClickListener(profileEditHandler);
        // Exactly one of the two buttons ends up visible, depending on whether a love space ID is
        // set.
        updateBreakButtonVisibility(breakRelationLayout);
        updateBreakButtonVisibility(breakCancelLayout);

        //update user info
        editNickname.setText(UserSpaceData.getInstance().getCurUser().getUserName());
        int genderCode = UserSpaceData.getInstance().getCurUser().getGender();
        // Any code other than 0 is shown as male.
        editGender.setText((genderCode == 0) ? getString(R.string.str_reg_female_text): getString(R.string.str_reg_male_text));
        ImageLoader.getInstance().load().placeholder(0).into(editHead);

        // ids above the offset are shown without it
        if (UserSpaceData.getInstance().getLoveSpaceId() > 985162418487296L) {
            weloveId = UserSpaceData.getInstance().getLoveSpaceId() - 985162418487296L;
        } else {
            weloveId = UserSpaceData.getInstance().getLoveSpaceId();
        }
        // ID text is the adjusted space ID, a gender letter, then the last four digits of the user
        // ID padded with zeros, so user ID 1234567 gives "4567" and user ID 42 gives "0042".
        weloveIdText = weloveId + getString((genderCode == 0) ? R.string.str_reg_female_letter : R.string.str_reg_male_letter)
                + zeroPad(String.valueOf(UserSpaceData.getInstance().getCurUserId() % 10000L), 4);
        tvWeloveId.setText(weloveIdText);

        rlWeloveidLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager manager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                manager.setText(tvWeloveId.getText());
                ResourceUtil.showMsg(R.string.str_copy_success);
            }
        });

        rlIdManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FastClickUtil debounces repeated taps so one burst opens the binding screen
                // once.
                if (FastClickUtil.notFastClick(v.getId())) {
                    Intent intent = new Intent(SetProfileActivity.this, BindAccountActivity.class);
                    startActivity(intent);
                }
            }
        });

        breakCancelLayout.setOnClickListener(v -> showLogoutConfirm(v));


    }

    /**
     * Shows a confirmation dialog; only onConfirm acts, and cancelling leaves everything as it
     * was.
     */
    private void showLogoutConfirm(View v) {

        SimpleConfirmDialogFragment logoutConfirm = new SimpleConfirmDialogFragment();
        logoutConfirm.setContext("注销后将无法找回账号相关的所有信息，是否确定注销账号？");
        logoutConfirm.setOkText("确认注销");
        logoutConfirm.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object callbackObj, int itemId) {

                // The access token is put into logoutSend before the local logout steps below run.
                UserLocalSettings.getInstance().setLogin(UserSpaceData.getInstance().getCurUserId(), true);
                LogoutSend logoutSend = new LogoutSend();
                logoutSend.setAccessToken(UserSpaceData.getInstance().getAccessToken());
                LogoutTask asyncTask = new LogoutTask();
                // The server request runs on a background thread and is not awaited; local logout,
                // DAO release, Retrofit reset and the jump to the launch screen follow right away.
                asyncTask.execute(logoutSend);

                UserStateChangeUtil.logout(SetProfileActivity.this);
                Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID",SetProfileActivity.this);
                tencent.logout(SetProfileActivity.this);
                WeloveDaoContext.get().release();
                PhotoDaoContext.get().release();
                RetrofitFactory.resetAll();
                LaunchIntentHelper.startLaunchActivity(SetProfileActivity.this,false);

            }

            @Override
            public void onCancel(Object callbackObj, int itemId) {
            }
        });
        logoutConfirm.showDialog(getSupportFragmentManager());
    }

    /**
     * Inner, non-static task that posts the logout request off the main thread; its result handler
     * does nothing with the response.
     */
    class LogoutTask extends AsyncTask<LogoutSend, Void, String> {

            @Override
            protected String doInBackground(LogoutSend... params) {
                return requestLogout(params);
            }

            protected String requestLogout(LogoutSend... params) {
                // Blocking HTTP call, allowed here because doInBackground runs on a worker thread;
                // only the first parameter is sent.
                String response = HttpApi.requestWithModel(true,
                        "/v1/passport/logout", params[0]);
                Log.d("Logout#doInBackground", response);
                return response;
            }

            @Override
            protected void onPostExecute(String result) {
                onLogoutResult(result);
            }

            protected void onLogoutResult(String result) {
            }
        }

    /**
     * Formats the parsed number with width length and leading zeros, so ("7", 4) gives "0007".
     */
    private String zeroPad(String number, int length) {
        return String.format("%0" + length + "d", Integer.parseInt(number));
    }

    /**
     * Break-relation is visible only when the love space ID is positive and the cancel button only
     * when it is zero or less; any other view is left untouched.
     */
    private void updateBreakButtonVisibility(View buttonView) {
        switch (buttonView.getId()) {
            case R.id.break_cancel_layout:
                if (UserSpaceData.getInstance().getLoveSpaceId() <= 0) {
                    buttonView.setVisibility(View.VISIBLE);
                } else {
                    buttonView.setVisibility(View.GONE);
                }
                break;
            case R.id.break_relation_layout:
                if (UserSpaceData.getInstance().getLoveSpaceId() <= 0) {
                    buttonView.setVisibility(View.GONE);
                } else {
                    buttonView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts a successful result for either request code: 400 reads a serialized path list
        // from the extra, and 401 reads Matisse's result.
        if (requestCode == 401 && resultCode == Activity.RESULT_OK || requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            String imageAbsPath = null;
            List<String> imgSelectedPicked = null;
            if(requestCode == REQUEST_CODE_PICK_IMAGE) {
                imgSelectedPicked = (List<String>)data.getSerializableExtra("intent_img_list_select");
            } else {
                imgSelectedPicked = Matisse.obtainPathResult(data);
            }
            if(imgSelectedPicked != null) {
                // Only the first selected path is used.
                imageAbsPath = imgSelectedPicked.get(0);
            }
            if (imageAbsPath != null) {
                // The compressed (or original) file is then handed to uploadAvatarPhoto by
                // AvatarCompressListener.
                ImageCompressor.getInstance(getApplicationContext()).withListener(new AvatarCompressListener(this)).starCompress(imageAbsPath, 720, 720, 80);
            }
        }
    }

    /**
     * Shows the local file in the avatar view at once, shows the loading dialog, and uploads with
     * a 10 connect timeout and a 60 response timeout; the dialog stays up on success until
     * updateAvatar gets the server reply.
     */
    public void uploadAvatarPhoto(String absImagePath) {
        com.talvotro.lib.imageloader.ImageLoader.with(this).load(absImagePath).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(editHead);
        showLoading(ResourceUtil.getStr(R.string.modifying));

        UploadConfig newConfig = new UploadConfig.Builder().withConnectTimeout(10).withResponseTimeout(60).build();
        
        PhotoUploadManager newPhotoUploadManager = new PhotoUploadManager(newConfig);
        newPhotoUploadManager.setUserTag(absImagePath);
        newPhotoUploadManager.uploadPhoto(absImagePath, null, 0, "settings_avatar", new UploadListener(){

            @Override
            public void progress(String localPath, double percent, Object id) {
            }

            @Override
            public void uploadFailed(String errMsg, Object id) {
                KibanaUtil.reportPhotoUploadData("app", "photo_upload", "avatar", "upload err", "errMsg");
                dismissLoading();
                KibanaUtil.reportPhotoUploadData("app", "photo_upload", "avatar", KibanaUtil.UPLOAD_ERR, errMsg);
                if(WeloveLog.isLogEnabled()) {
                    WeloveLog.e("uploadFailed : " + errMsg);
                }
                StringBuilder sb = new StringBuilder();
                sb.append("api_error_code_");
                sb.append("upload_faild");
                ResourceUtil.showMsg(R.string.modify_avatar_failed);
            }

            @Override
            public void uploadSucceed(String localPath, long photoId, int bigImgUrlWidth,
                    int bigImgUrlHeight, final String smallAvatar,
                    String middleAvatar, String bigAvatar, String filename, String md5, Object id) {
                // The upload only stores the photo; updateAvatar then sets its photoId as the
                // portrait.
                updateAvatar(photoId);
                KibanaUtil.reportPhotoUploadData("app", "photo_upload", "avatar", KibanaUtil.UPLOAD_SUCCESS, KibanaUtil.UPLOAD_SUCCESS);
            }
        }, false);

    }
    /**
     * Registers the uploaded photo as the portrait; on success it updates the cached user, flags
     * cover and timeline avatars for refresh, and saves the new head URL with the last login
     * account.
     */
    private void updateAvatar(long photoId) {
        UpdateAvatarSend updateAvatarSend = new UpdateAvatarSend("/v5/user/info/portrait/update");
        updateAvatarSend.setPhotoId(photoId);

        NetworkClient networkClient = NetworkClient.getInstance(this);
        networkClient.sendRequest(updateAvatarSend, UpdateAvatarReceive.class,
                new NetworkClient.HttpCallback() {

                    @Override
                    public void onHttpRequestSuccess(final BaseReceive baseReceive) {
                        dismissLoading();

                        UpdateAvatarReceive updateAvatarReceive = (UpdateAvatarReceive)baseReceive;
                        ResourceUtil.showMsg(R.string.str_modify_avatar_success);
                        UserSpaceData.SpaceUser spaceUser = UserSpaceData.getInstance().getCurUser();
                        spaceUser.setHeadUrl(updateAvatarReceive.getHeadurl());
                        spaceUser.setHeadPhotoId(updateAvatarReceive.getPhotoId());
                        UserSpaceData.getInstance().setCurUser(spaceUser);

                        UserCachePrefs.getInstance().setRefreshCoverAvatar(true);
                        UserCachePrefs.getInstance().setRefreshTimelineAvatar(true);

                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.setHade(updateAvatarReceive.getHeadurl());
                        UserLocalSettings.getInstance().saveLastLoginAccount(loginInfo);
                    }

                    @Override
                    public void onHttpRequestFailed(final RequestInfo requestInfo) {
                        // Both branches close the dialog that uploadAvatarPhoto opened.
                        dismissLoading();

                        if (WeloveLog.isLogEnabled()) {
                            WeloveLog.e("onHttpRequestFailed : " + requestInfo.getCode() + ", " + requestInfo.getTag());
                        }

                        StringBuilder sb = new StringBuilder();
                        sb.append("api_error_code_");
                        sb.append(requestInfo.getCode());
                        // For code 1598 the server's own text in the tag is shown; any other code
                        // shows the generic message.
                        if(requestInfo.getCode() == 1598) {
                            ResourceUtil.showMsg(requestInfo.getTag());
                        } else {
                            ResourceUtil.showMsg(R.string.modify_avatar_failed);
                        }

                    }
                });
    }


	/**
	 * Progress callback with an empty body.
	 */
	public void onUploading(int successCount, int failCount, int totalCount, Object data, Object callbackObj) {
    //do nothing here
	}


    /**
     * RequestCallback path for gender updates, using the same 100 male / 101 female codes as
     * genderCallback; other request codes only close the dialog.
     */
    @Override
    public void onRequestSucceed(BaseReceive result, int requestcode, Object callbackObj) {
        dismissLoading();
        if(requestcode == 101) {
            UserSpaceData.getInstance().setCurGender(0);
            editGender.setText(R.string.str_reg_female_text);
            UIModifyFlagContainer.getInstance().setTimelineAlbumGender(true);
        } else if(requestcode == 100) {
            UserSpaceData.getInstance().setCurGender(1);
            editGender.setText(R.string.str_reg_male_text);
            UIModifyFlagContainer.getInstance().setTimelineAlbumGender(true);
        }
    }

    @Override
    public void onRequestFailed(BaseReceive result, int requestcode, Object callbackObj) {
        dismissLoading();
        // Only the gender request codes show a message; all others just close the dialog.
        if(requestcode == 101 || requestcode == 100) {
            ResourceUtil.showMsg(R.string.modify_gender_failed);
        }
    }

    @Override
    public void onNetworkUnavailable(int errorCode, int requestCode, Object callbackObj) {
        dismissLoading();
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }

    private void createLoadingDialog() {
        // Not cancelable, so the user cannot dismiss it while a request is running.
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this).setCancelable(false).build();
    }

    private void showLoading(String msg) {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    private void dismissLoading() {
        // Null check needed because the request callbacks can run before any dialog was created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
