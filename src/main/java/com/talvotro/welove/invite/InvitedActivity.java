/*
 * Lets a user who received an invite type the code, check who sent it, and commit it. Tapping OK
 * looks up the sender for the space-stripped code. A successful reply opens a confirm dialog, and
 * confirming it submits the same field's code. A successful submit triggers a space-info refresh;
 * when a space with a positive id comes back, the info is saved, the push service is stopped and
 * the launch flow restarts. Both ApiClient calls report back here through RequestCallback, told
 * apart by request code. Failures show an error prompt, or a logout prompt on a 403 during submit.
 * Each resume also runs the version-check cycle.
 */
package com.talvotro.welove.invite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.InvitedConfirmDialogFragment;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.PopWindowReceive;
import com.talvotro.welove.model.receive.invitelist.InvitationSenderReceive;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.register.SpaceInfoSaver;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ScreenUtil;
import com.talvotro.welove.tools.UserStateChangeUtil;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.version.VersionUtil;

import java.util.ArrayList;

public class InvitedActivity extends ScreenLockBaseActivity implements RequestCallback, SimpleConfirmDialogFragment.ConfirmListener,
        SimplePromptDialogFragment.PromptListener, VersionUtil.VersionUpdateListener {


    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_title_img)
    ImageView ivTitleImg;
    @BindView(R.id.rl_img)
    RelativeLayout rlImg;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_tips_1)
    TextView tvTips1;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_to_invite)
    TextView tvToInvite;
    @BindView(R.id.rl_to_invite)
    RelativeLayout rlToInvite;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.et_invite_code)
    EditText etInviteCode;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.rl_invited)
    RelativeLayout rlInvited;
    /**
     * Request codes handed to ApiClient and echoed back in onRequestSucceed and onRequestFailed to
     * tell the two calls apart. The two values must stay different.
     */
    public static final int API_REQUEST_CODE_GET_INVITE_SENDER=100;
    public static final int API_REQUEST_CODE_SUBMIT_INVITE_CODE=101;
    /**
     * Created in onCreate with this activity. onResume registers the activity for its callbacks.
     */
    private VersionUtil versionUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.changeStatusBarTextColor(this,false);
        versionUtil = new VersionUtil(this);
        setContentView(R.layout.invited_fragment);
        // Must come after setContentView and before setupTitleBar and setupButtons, because both
        // of them dereference the bound views.
        ButterKnife.bind(this);
        setupTitleBar();
        setupButtons();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears all posted notifications each time the screen returns to the foreground.
        NotificationHelper.cancelAllNotifications(this);
        // Registers for the version callbacks below. A check runs only when shouldCheckVersion
        // allows it, and versionCheckFinished then moves the next check forward.
        versionUtil.addListener(this);
        if(versionUtil.shouldCheckVersion()){
            versionUtil.checkVersion();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setupTitleBar(){
        if(toolbar!=null){
            // Back delegates to onBackPressed. The right-hand slot shows the icon_question
            // drawable and opens InviteGuideActivity.
            rlBack.setOnClickListener(v -> onBackClick(v));
            ivTitleImg.setImageResource(R.drawable.icon_question);
            rlImg.setOnClickListener(v -> onHelpClick(v));

        }

    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onHelpClick(View v) {
        startActivity(new Intent(InvitedActivity.this, InviteGuideActivity.class));
    }

    private void setupButtons() {
        // Starts the OK button in the same colours the watcher uses for empty input. Keep both
        // places on the same resources so the two states match.
        tvOk.setTextColor(ResourceUtil.getColor(R.color.color_fddae1));
        ResourceUtil.setCompatBackground(tvOk, R.drawable.btn_fba3b4_gradual_radian,R.drawable.ripple_fba3b4_radian);


        addInviteCodeWatcher();
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the "user_lifecycle" / "open_space" event on every tap, even when the
                // code turns out to be empty.
                KibanaUtil.reportTopicData("user_lifecycle", new ArrayList<>(), "open_space", "", null, null);
                String code = etInviteCode.getText().toString();
                // Only completely empty text is rejected, with a toast. Any other text goes on to
                // the sender lookup; for example "12 34" is sent as "1234".
                if (isInviteCodeNotEmpty(code)) {
                    requestInviteSender();
                } else {
                    ResourceUtil.showMsg(R.string.invite_code_input_error);
                }
            }
        });
        tvToInvite.setOnClickListener(v -> onInviteClick(v));
        // Tapping the background container hides the soft keyboard.
        rlInvited.setOnClickListener(v -> hideKeyboard(v));
    }

    private void onInviteClick(View v) {
        Intent intent = new Intent(getApplicationContext(), InviteActivity.class);
        startActivity(intent);
    }

    private void hideKeyboard(View v) {
        // The service lookup is null-checked, so the hide call is skipped if no input method
        // manager is returned. Using the container's window token hides the keyboard whichever
        // field has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(rlInvited.getWindowToken(), 0, null);
    }

    private void addInviteCodeWatcher() {
        etInviteCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restyles after every edit. Length 0 restores the pale colours; any other length,
                // even a single space, switches to white text on the stronger background. The
                // button stays clickable in both states, and the click handler does the real
                // emptiness check.
                if (s.toString().length() == 0) {
                    tvOk.setTextColor(ResourceUtil.getColor(R.color.color_fddae1));
                    ResourceUtil.setCompatBackground(tvOk, R.drawable.btn_fba3b4_gradual_radian, R.drawable.ripple_fba3b4_radian);


                } else {
                    tvOk.setTextColor(ResourceUtil.getColor(R.color.white));
                    ResourceUtil.setCompatBackground(tvOk, R.drawable.btn_f74869_gradual_radian,R.drawable.ripple_f74869_radian);
                }
            }
        });
    }

    private String removeSpaces(String inputString) {
        // Removes only the plain space character; for example "AB 12 34" becomes "AB1234". Tabs
        // and other whitespace are kept.
        return inputString.replaceAll(" ", "");
    }

    /**
     * First step of the flow: it fetches the code's sender so the user can confirm before anything
     * is committed. The reply arrives in onRequestSucceed or onRequestFailed under
     * API_REQUEST_CODE_GET_INVITE_SENDER.
     */
    private void requestInviteSender() {
        ApiClient ac = new ApiClient();
        ac.setListener(this);
        ac.setRequestCode(API_REQUEST_CODE_GET_INVITE_SENDER);
        ac.getInvitationSender(removeSpaces(etInviteCode.getText().toString()));
    }

    /**
     * Rereads the field instead of reusing the looked-up code, so the committed code is whatever
     * the field holds when the dialog is confirmed.
     */
    private void submitInviteCode() {
        ApiClient ac = new ApiClient();
        ac.setListener(this);
        ac.setRequestCode(API_REQUEST_CODE_SUBMIT_INVITE_CODE);
        ac.commitInvitationCode(removeSpaces(etInviteCode.getText().toString()));
    }

    /**
     * Runs after a successful submit. Its result arrives through the ApiSubscriber callbacks, not
     * through RequestCallback.
     */
    public void refreshSpaceInfo(){
        SpaceInfoReq spaceInfoReq = new SpaceInfoReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                SpaceInfoResult spaceInfoResult = (SpaceInfoResult) o;
                handleSpaceInfo(spaceInfoResult);
            }
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }

            public void handleSpaceInfo(SpaceInfoResult spaceInfoResult) {
                Space space = spaceInfoResult.getSpace();
                // Only a non-null space with a positive id counts. Otherwise nothing happens and
                // the user stays on this screen. On success, the launch activity is started with
                // true, whereas the logout path passes false.
                if (space != null && space.getLoveSpaceId() > 0) {
                    SpaceInfoSaver.saveSpaceInfo(spaceInfoResult);
                    Intent service = new Intent(InvitedActivity.this, PushService.class);
                    InvitedActivity.this.stopService(service);
                    LaunchIntentHelper.startLaunchActivity((InvitedActivity.this), true);
                }
            }
        }, this);

        RequestExecutor.getInstance().submit(spaceInfoReq);
    }

    /**
     * Used for a 403 on submit. Confirming the prompt logs the user out, restarts the launch flow
     * with false and finishes this activity.
     */
    private void showLoginOutDialog(String message) {
        SimplePromptDialogFragment promptDialog = new SimplePromptDialogFragment();
        promptDialog.setTitle(ResourceUtil.getStr(R.string.system_notification));
        promptDialog.setContext(message);
        promptDialog.show(getSupportFragmentManager(), "InviteCodeLoginOutDialog");
        promptDialog.setListener(new SimplePromptDialogFragment.PromptListener() {
            @Override
            public void onConfirm(Object data, int requestId) {
                UserStateChangeUtil.logout((InvitedActivity.this));
                LaunchIntentHelper.startLaunchActivity((InvitedActivity.this), false);
                finish();
            }
        });
    }



    private void showErrorDialog(String message) {
        SimplePromptDialogFragment promptDialog = new SimplePromptDialogFragment();
        promptDialog.setTitle(ResourceUtil.getStr(R.string.system_notification));
        promptDialog.setContext(message);
        promptDialog.show(getSupportFragmentManager(), "InviteCodeErrorDialog");
        // The generic error prompt has no follow-up action; confirming it only dismisses it.
        promptDialog.setListener((data, requestId) -> ignoreDialogResult(data, requestId));
    }

    private boolean isInviteCodeNotEmpty(String inviteCode) {
        // Null or zero-length text counts as empty; whitespace does not.
        return !TextUtils.isEmpty(inviteCode);
    }



    @Override
    public void versionCheckFinished() {
        // Schedules the next check checkInterval after the current millisecond time, whether or
        // not the update dialog is then shown.
        long currentTime=System.currentTimeMillis();
        versionUtil.setNextCheckTime(currentTime + VersionUtil.checkInterval);
        if (versionUtil.shouldShowDialog()) {
            versionUtil.showUpdateDialog();
        }
    }

    @Override
    public void newVerionDialogConfirmed() {
        long currentTime=System.currentTimeMillis();
        versionUtil.setNextShowTime(currentTime + VersionUtil.remindInterval);
    }

    @Override
    public void newVersionDialogCanceled() {
        long currentTime=System.currentTimeMillis();
        versionUtil.setNextShowTime(currentTime + VersionUtil.remindInterval);
    }

    /**
     * Left empty, so any progress reports are ignored.
     */
    public void onUploading(int i, int i1, int i2, Object o, Object o1) {

    }

    @Override
    public void onRequestSucceed(BaseReceive receive, int requestCode, Object data) {
        // Dispatches on the request code set in requestInviteSender or submitInviteCode. Any other
        // code is ignored.
        switch (requestCode) {
            case API_REQUEST_CODE_GET_INVITE_SENDER:
                InvitationSenderReceive invitationSenderReceive = (InvitationSenderReceive) receive;
                // Falls back to the R.string.peer text when the sender name is null or empty.
                // setLoverInfo still receives the raw name.
                String name = this.getResources().getString(R.string.peer);
                if (!TextUtils.isEmpty(invitationSenderReceive.getUserName())) {
                    name = invitationSenderReceive.getUserName();
                }
                StringBuilder builder = new StringBuilder();
                // Builds the confirmation question with the chosen name inserted.
                builder.append("确定和").append(name).append("开通情侣空间吗？");
                InvitedConfirmDialogFragment dialog = new InvitedConfirmDialogFragment();
                dialog.setTitle("温馨提示");
                dialog.setLoverInfo(invitationSenderReceive.getUserName(), invitationSenderReceive.getHeadUrl(), invitationSenderReceive.getSenderGender());
                dialog.setContent(builder);
                dialog.show(getSupportFragmentManager(), "CommitInviteCodeConfirmDialog");
                // Confirming submits the code. Cancelling does nothing and leaves the user on the
                // entry screen.
                dialog.setCallback(new InvitedConfirmDialogFragment.InvitedConfirmCallback() {
                    @Override
                    public void onConfirm(Object data, int requestId) {
                        submitInviteCode();
                    }

                    @Override
                    public void onCancel(Object data, int requestId) {

                    }
                });

                break;
            case API_REQUEST_CODE_SUBMIT_INVITE_CODE:
                // A successful commit leads to a separate space-info fetch, which decides whether
                // to leave this screen.
                refreshSpaceInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailed(BaseReceive response, int requestCode, Object data) {
        // A null response means no server reply and falls through to the network toast. Otherwise
        // apiRequestFailedDialog handles the result code first, and this screen shows its own
        // dialog only when that call returns false. Example: a 403 on submit that it does not
        // claim shows the logout prompt, while a 403 on the sender lookup shows the plain error
        // prompt.
        if (response != null) {
            if (!ResourceUtil.apiRequestFailedDialog(response.getResult(), (InvitedActivity.this))) {
                switch (requestCode) {
                    case API_REQUEST_CODE_GET_INVITE_SENDER:
                        showErrorDialog(response.getErrorMsg());
                        break;
                    case API_REQUEST_CODE_SUBMIT_INVITE_CODE:
                        if (403 == response.getResult()) {
                            showLoginOutDialog(response.getErrorMsg());
                        } else {
                            showErrorDialog(response.getErrorMsg());
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            ResourceUtil.showMsg(R.string.network_disconnect_exception);
        }
    }

    @Override
    public void onNetworkUnavailable(int errorMsgId, int requestCode, Object data) {
        // errorMsgId is ignored; both request codes get the same toast.
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }

    /**
     * Acts according to the payload type. A PopWindowReceive with window type 1 and a non-null
     * redirect URL opens that URL with ACTION_VIEW. A String payload records the time in user
     * settings and opens the Wi-Fi settings screen without keeping it in history. Any other
     * payload does nothing.
     */
    @Override
    public void onConfirm(Object data, int requestId) {
        if(data instanceof PopWindowReceive){
            PopWindowReceive popWindowReceive=(PopWindowReceive)data;
            if(popWindowReceive.getWindowType().intValue()==1){
                if(popWindowReceive.getRedirectUrl()!=null){
                    Uri uri=Uri.parse(popWindowReceive.getRedirectUrl());
                    Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }
            }
        } else if (data instanceof String) {
            UserLocalSettings.getInstance().saveNetworkWlanSleepingTime();
            Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_IP_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
    }

    @Override
    public void onCancel(Object data, int requestId) {
        // A String payload records the same time as onConfirm, but opens no settings screen.
        if (data instanceof String) {
            UserLocalSettings.getInstance().saveNetworkWlanSleepingTime();
        }
    }

    /**
     * No-op listener for the error prompt.
     */
    private static void ignoreDialogResult(Object data, int requestId) {

    }




}
