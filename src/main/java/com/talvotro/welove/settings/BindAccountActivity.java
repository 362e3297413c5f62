/*
 * Shows which login methods are bound to the signed-in account and marks the method used for the
 * last login. onCreate binds the views, starts loadBindList and picks one "now" tag from the
 * locally stored last-login account. loadBindList shows a loading overlay, submits a
 * ConnectBindListReq, and its subscriber either fills the phone, wechat, qq, weibo and email rows
 * or swaps the overlay to a failure state whose button retries. The phone row leads to
 * BindPhoneActivity, or to a two-button chooser whose choice comes back through chooseItem. Both
 * the phone-binding screen and the old-phone-unbinding screen are started with request code 500,
 * and onActivityResult reloads the list when either returns.
 */
package com.talvotro.welove.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.dialog.SimpleChooserDialogFragment;
import com.talvotro.welove.register.model.LoginInfo;
import com.talvotro.welove.rxapi.settings.request.ConnectBindListReq;
import com.talvotro.welove.rxapi.settings.response.ConnectBindListResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;

/**
 * Settings screen listing which login methods are bound to the account. The "now" tag marks the
 * method of the last login, and the rows are filled from the server's bind list. It also
 * implements ChooseListener so the phone row's two-button dialog can call back into this
 * activity.
 */
public class BindAccountActivity extends ScreenLockBaseActivity implements SimpleChooserDialogFragment.ChooseListener {

    @BindView(com.talvotro.welove.R.id.toolbar)
    Toolbar toolbar;

    @BindView(com.talvotro.welove.R.id.tv_phone_find_id)
    TextView tvPhoneFindId;
    @BindView(com.talvotro.welove.R.id.tv_phone_now)
    TextView tvPhoneNow;
    @BindView(com.talvotro.welove.R.id.tv_phone_bind)
    TextView tvPhoneBind;
    @BindView(com.talvotro.welove.R.id.tv_phone_number)
    TextView tvPhoneNumber;
    @BindView(com.talvotro.welove.R.id.ll_phone_number)
    LinearLayout llPhoneNumber;
    @BindView(com.talvotro.welove.R.id.rl_phone_layout)
    RelativeLayout rlPhoneLayout;
    @BindView(com.talvotro.welove.R.id.tv_other_platform)
    TextView tvOtherPlatform;
    @BindView(com.talvotro.welove.R.id.tv_wechat_now)
    TextView tvWechatNow;
    @BindView(com.talvotro.welove.R.id.tv_wechat_id)
    TextView tvWechatId;
    @BindView(com.talvotro.welove.R.id.ll_wehchat_id)
    LinearLayout llWehchatId;
    @BindView(com.talvotro.welove.R.id.rl_wechat_layout)
    RelativeLayout rlWechatLayout;
    @BindView(com.talvotro.welove.R.id.tv_weibo_now)
    TextView tvWeiboNow;
    @BindView(com.talvotro.welove.R.id.tv_weibo_id)
    TextView tvWeiboId;
    @BindView(com.talvotro.welove.R.id.ll_weibo_id)
    LinearLayout llWeiboId;
    @BindView(com.talvotro.welove.R.id.rl_weibo_layout)
    RelativeLayout rlWeiboLayout;
    @BindView(com.talvotro.welove.R.id.tv_qq_now)
    TextView tvQqNow;
    @BindView(com.talvotro.welove.R.id.tv_qq_id)
    TextView tvQqId;
    @BindView(com.talvotro.welove.R.id.ll_qq_id)
    LinearLayout llQqId;
    @BindView(com.talvotro.welove.R.id.rl_qq_layout)
    RelativeLayout rlQqLayout;
    @BindView(com.talvotro.welove.R.id.tv_email_now)
    TextView tvEmailNow;
    @BindView(com.talvotro.welove.R.id.tv_email_id)
    TextView tvEmailId;
    @BindView(com.talvotro.welove.R.id.ll_email_id)
    LinearLayout llEmailId;
    @BindView(com.talvotro.welove.R.id.rl_email_layout)
    RelativeLayout rlEmailLayout;
    /**
     * Views of the shared loading overlay. showLoading, showLoadFailed and hideLoading switch
     * between a spinner state, a failure state with picture, text and retry button, and a fully
     * hidden overlay.
     */
    @BindView(com.talvotro.welove.R.id.loading_pic)
    ImageView loadingPic;
    @BindView(com.talvotro.welove.R.id.loading_desc)
    TextView loadingDesc;
    @BindView(com.talvotro.welove.R.id.loading_blank)
    RelativeLayout loadingBlank;
    @BindView(com.talvotro.welove.R.id.loading_btn)
    Button loadingBtn;
    @BindView(com.talvotro.welove.R.id.simple_progress)
    ProgressBar simpleProgress;
    @BindView(com.talvotro.welove.R.id.simple_progress_layout)
    RelativeLayout simpleProgressLayout;
    @BindView(com.talvotro.welove.R.id.loading_container)
    RelativeLayout loadingContainer;
    @BindView(com.talvotro.welove.R.id.rl_loading_view)
    RelativeLayout rlLoadingView;

    /**
     * These three ids come from other R classes, unlike the rest, so the layout must contain views
     * with exactly those ids for binding to succeed.
     */
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Last-login account read once in onCreate; only its platform, email and phone are read, to
     * choose which "now" tag to show.
     */
    private LoginInfo accountInfo;

    /**
     * The bind list request is submitted before the "now" tags are set, and the tags use only
     * local data, so they do not depend on the server result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talvotro.welove.R.layout.bind_account_layout);
        ButterKnife.bind(this);

        setupToolbar();
        loadBindList();
        // The retry button belongs to the failure overlay and simply reruns the whole load,
        // overlay included.
        loadingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBindList();
            }
        });

        accountInfo = UserLocalSettings.getInstance().getLastLoginAccount();
        // A non-null platform means a third-party login: "wechat", "qq" and "weibo" each show
        // their own tag, and any other value shows no tag at all.
        if(accountInfo.getPlatform() != null){
            if("wechat".equals(accountInfo.getPlatform())){ //wechat
                tvWechatNow.setVisibility(View.VISIBLE);
            }else if("qq".equals(accountInfo.getPlatform())){//qq
                tvQqNow.setVisibility(View.VISIBLE);
            }else if("weibo".equals(accountInfo.getPlatform())){ //weibo
                tvWeiboNow.setVisibility(View.VISIBLE);
            }
        }else{
            if (!TextUtils.isEmpty(accountInfo.getEmail())) { //email
                tvEmailNow.setVisibility(View.VISIBLE);

            }
            else if(!TextUtils.isEmpty(accountInfo.getPhone())){ //phone number
                tvPhoneNow.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * load account bind list
     */
    private void loadBindList() {
        // Resets the overlay to the spinner state first, so a retry after a failure hides the old
        // error text and button.
        showLoading();
        // The subscriber's callbacks drive the rest of the screen: onNext casts the result and
        // fills the rows, onError shows the failure overlay.
        ConnectBindListReq connectBindListReq = new ConnectBindListReq(new ApiSubscriber() {
            @Override
            public void onNext(Object o) {
                showBindResult((ConnectBindListResult) o);
            }

            public void showBindResult(ConnectBindListResult result){
                // A null result leaves the spinner overlay up; the overlay is hidden only when
                // there is a result to render.
                if (result != null) {
                    hideLoading();
                    //1. phone number
                    if (!TextUtils.isEmpty(result.getPhoneNumber())) {
                        llPhoneNumber.setVisibility(View.VISIBLE);
                        UserSpaceData.getInstance().setVerifiedPhone(result.getPhoneNumber());

                        tvPhoneNumber.setText(result.getPhoneNumber());
                        tvPhoneBind.setVisibility(View.GONE);
                        rlPhoneLayout.setClickable(true);
                        // Each reload replaces this listener. The chooser's button 1 is the
                        // change-phone action and button 2 the password action, and the choice is
                        // delivered to chooseItem on this activity.
                        rlPhoneLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SimpleChooserDialogFragment chooser = new SimpleChooserDialogFragment();
                                chooser.setButton1Text(ResourceUtil.getStr(com.talvotro.welove.R.string.str_change_phone_number));
                                chooser.setButton2Text(ResourceUtil.getStr(com.talvotro.welove.R.string.str_edit_login_pwd));
                                chooser.setListener(BindAccountActivity.this);
                                chooser.show(getSupportFragmentManager(), "");

                            }
                        });
                        tvPhoneNumber.setText(result.getPhoneNumber());

                    } else {
                        // No bound phone: the row stops taking clicks and the bind link opens
                        // BindPhoneActivity under request code 500, so onActivityResult reloads
                        // the list when it returns.
                        llPhoneNumber.setVisibility(View.GONE);
                        rlPhoneLayout.setClickable(false);
                        tvPhoneBind.setVisibility(View.VISIBLE);
                        tvPhoneBind.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(BindAccountActivity.this, BindPhoneActivity.class);
                                startActivityForResult(intent, 500);
                            }
                        });
                    }

                    //2. wechat
                    if (!TextUtils.isEmpty(result.getWechatName())) {
                        rlWechatLayout.setVisibility(View.VISIBLE);
                        llWehchatId.setVisibility(View.VISIBLE);
                        tvWechatId.setText(result.getWechatName());
                        tvWechatId.setVisibility(View.VISIBLE);
                    } else {
                        rlWechatLayout.setVisibility(View.GONE);
                        rlWechatLayout.setClickable(false);
                        llWehchatId.setVisibility(View.GONE);
                    }

                    //3. qq
                    if (!TextUtils.isEmpty(result.getQqName())) {
                        rlQqLayout.setVisibility(View.VISIBLE);
                        llQqId.setVisibility(View.VISIBLE);
                        tvQqId.setText(result.getQqName());
                    } else {
                        rlQqLayout.setVisibility(View.GONE);
                        rlQqLayout.setClickable(false);
                        llQqId.setVisibility(View.GONE);
                    }

                    //4. weibo
                    if (!TextUtils.isEmpty(result.getWeiboName())) {
                        rlWeiboLayout.setVisibility(View.VISIBLE);
                        llWeiboId.setVisibility(View.VISIBLE);
                        tvWeiboId.setText(result.getWeiboName());
                    } else {
                        rlWeiboLayout.setVisibility(View.GONE);
                        rlWeiboLayout.setClickable(false);
                        llWeiboId.setVisibility(View.GONE);
                    }

                    //5. email
                    if (!TextUtils.isEmpty(result.getEmail())) {
                        rlEmailLayout.setVisibility(View.VISIBLE);
                        llEmailId.setVisibility(View.VISIBLE);
                        tvEmailId.setText(result.getEmail());
                    } else {
                        rlEmailLayout.setVisibility(View.GONE);
                        llEmailId.setVisibility(View.GONE);
                    }

                    // The "other platform" heading is hidden when all four non-phone methods are
                    // empty, e.g. a phone-only account shows just the phone row.
                    if(TextUtils.isEmpty(result.getWechatName()) && TextUtils.isEmpty(result.getEmail())&&
                            TextUtils.isEmpty(result.getQqName())&&TextUtils.isEmpty(result.getWeiboName())){
                        tvOtherPlatform.setVisibility(View.GONE);
                    }

                }
            }


            // The parent handler runs first, then the overlay switches to the failure state with
            // its retry button.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showLoadFailed();
            }
        }, BindAccountActivity.this);
        RequestExecutor.getInstance().submit(connectBindListReq);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 500 is shared by the bind-phone and unbind-old-phone screens; the list is
        // reloaded whatever the result code, so a cancelled flow also refreshes.
        if(requestCode == 500){
            loadBindList();
        }
    }

    /**
     * Title and back handling are set only when the toolbar view was found; the back row behaves
     * like the system back key.
     */
    private void setupToolbar(){
        if(toolbar != null){
            tvTitle.setText(com.talvotro.welove.R.string.str_account_bind_manage);

            rlBack.setOnClickListener(v -> onBackClicked(v));
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * fragmentId 1 opens UnBindOldPhoneActivity under request code 500, so the list reloads
     * afterwards; any other value opens ChangePwdListActivity with no result expected and no
     * reload.
     */
    @Override
    public void chooseItem(int fragmentId, Object value, int amount) {
        if(fragmentId == 1){
            startActivityForResult(new Intent(BindAccountActivity.this,UnBindOldPhoneActivity.class),500);

        }else {
            startActivity(new Intent(BindAccountActivity.this, ChangePwdListActivity.class));
        }

    }

    /**
     * Hides the entire overlay, spinner and failure views alike, since they all sit inside
     * rlLoadingView.
     */
    private void hideLoading(){
        rlLoadingView.setVisibility(View.GONE);
    }
    /**
     * Spinner state: container and progress layout visible, while the picture, text and retry
     * button are hidden.
     */
    private void showLoading(){
        rlLoadingView.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.VISIBLE);
        loadingPic.setVisibility(View.GONE);
        loadingDesc.setVisibility(View.GONE);
        loadingBtn.setVisibility(View.GONE);
        simpleProgressLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Failure state: the spinner is hidden and the picture, the failed-to-load text and the retry
     * button are shown.
     */
    private void showLoadFailed(){
        rlLoadingView.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.VISIBLE);
        loadingPic.setVisibility(View.VISIBLE);
        loadingDesc.setVisibility(View.VISIBLE);
        loadingDesc.setText(com.talvotro.welove.R.string.get_data_failed);
        loadingBtn.setVisibility(View.VISIBLE);
        simpleProgressLayout.setVisibility(View.GONE);


    }

}
