/*
 * Handles taps on the profile settings rows and the nickname changes they lead to. A tap opens the
 * avatar picker, the gender chooser, a nickname editor or the break-relation screen. A nickname
 * submitted from the editor is checked, then sent through updateCallback, which updates the cached
 * user and the nickname view on success. The RequestCallback methods give a second result path
 * that also saves the name as the last login account.
 */
package com.talvotro.welove.settings.actions;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.isseiaoki.simplecropview.CropImageView;
import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimpleChooserDialogFragment;
import com.talvotro.welove.dialog.SimpleModifyContentDialog;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.register.model.LoginInfo;
import com.talvotro.welove.rxapi.userinfo.model.UserInfoUpdateResult;
import com.talvotro.welove.rxapi.userinfo.request.UserInfoUpdateReq;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.settings.BreakRelationActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.imagePicker.PhotoChooserDialogFragment;
import com.talvotro.welove.views.imagePicker.model.PickData;
import com.talvotro.welove.views.loading.SimpleProgressDialog;

public class ProfileEditHandler implements View.OnClickListener, RequestCallback, SimpleModifyContentDialog.ModifyListener {

    private FragmentActivity activity;
    private SimpleProgressDialog loadingDialog;
    /**
     * Built by the caller; this handler only shows it.
     */
    private SimpleChooserDialogFragment genderChooser;

    /**
     * One instance is reused for every nickname update, with the submitted name carried in
     * callbackObj.
     */
    private ApiSubscriber<UserInfoUpdateResult> updateCallback = new ApiSubscriber<UserInfoUpdateResult>() {
        @Override
        public void onNext(UserInfoUpdateResult userInfoUpdateResult) {
            handleResult(userInfoUpdateResult);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);

            ResourceUtil.showMsg(R.string.mofidy_failed);
        }

        public void handleResult(UserInfoUpdateResult result) {
            // A null result counts as failure and shows the message.
            if (result != null && result.getResult() == BaseRequest.RESULT_SUCCESS) {
                // Reads the name stored in onSubmit before the request; after two quick submits it
                // holds the later name.
                String nickName = (String)updateCallback.callbackObj;

                UserSpaceData.SpaceUser curUser = UserSpaceData.getInstance().getCurUser();
                curUser.setUserName(nickName);
                UserSpaceData.getInstance().setCurUser(curUser);
                ((TextView) activity.findViewById(R.id.edit_nickname)).setText(nickName);
            } else {
                ResourceUtil.showMsg(R.string.mofidy_failed);
            }
        }
    };

    public ProfileEditHandler(FragmentActivity activity, SimpleChooserDialogFragment genderChooser) {
        this.activity = activity;
        this.genderChooser = genderChooser;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; any other id does nothing.
        switch (v.getId()) {
            case R.id.avatar_layout:
                PickData pickData = new PickData();
                pickData.setPickMode(PickData.PICK_MODE_SINGLE);
                pickData.setCropEnabled(true);
                pickData.setCropMode(CropImageView.CropMode.SQUARE.getId());
                pickData.setMultiSelect(false);
                // A single photo with square crop, tagged with request code 4.
                pickData.setRequestCode(4);
                PhotoChooserDialogFragment chooser = new PhotoChooserDialogFragment();
                chooser.setPickData(pickData);
                chooser.show(activity.getSupportFragmentManager(), "");
                break;
            case R.id.gender_layout:
                genderChooser.show(activity.getSupportFragmentManager(), "");
                break;
            case R.id.nickname_layout:
                final String title = activity.getResources().getString(R.string.str_modify_nickname);
                TextView nickname = (TextView) activity.findViewById(R.id.edit_nickname);
                // A missing nickname view prefills an empty string instead of failing.
                String origin = (nickname == null) ? "" : nickname.getText().toString();

                SimpleModifyContentDialog modifyContentDialog = new SimpleModifyContentDialog();
                modifyContentDialog.setTitle(title);
                modifyContentDialog.setText(origin);
                modifyContentDialog.setPosition(100);
                modifyContentDialog.setListener(this);
                modifyContentDialog.show(activity.getSupportFragmentManager(), "");
                break;
            case R.id.break_relation_layout:
                Intent intent = new Intent(activity, BreakRelationActivity.class);
                activity.startActivity(intent);
                break;
        }
    }

    @Override
    public void onSubmit(String content, int requestCode) {
        // Compares with the cached user name, not the text in the view.
        final String originName = UserSpaceData.getInstance().getCurUser().getUserName();
        final String modifyName = content;

        // An unchanged name sends nothing and shows nothing.
        if (modifyName.equals(originName)) {
            return;
        }

        // Up to 20 characters pass; 21 shows the too-long message and sends nothing. length counts
        // UTF-16 units.
        if (modifyName.length() > 20) {
            ResourceUtil.showMsg(R.string.str_nickname_too_long);
            return;
        }

        // Set before the request so handleResult can read the name.
        updateCallback.callbackObj = modifyName;
        UserInfoUpdateReq infoUpdateReq = new UserInfoUpdateReq(updateCallback, activity);
        infoUpdateReq.setUserName(modifyName);
        RequestExecutor.getInstance().submit(infoUpdateReq);
    }

    @Override
    public void onRequestSucceed(BaseReceive result, int requestCode, Object obj) {
        // Only requestCode 1 is handled; besides updating the cached user and view, it also saves
        // the name as the last login account, which the ApiSubscriber path does not.
        if (requestCode == 1) {
            hideLoading();
            final String modifyName = (String) obj;

            UserSpaceData.SpaceUser curUser = UserSpaceData.getInstance().getCurUser();
            curUser.setUserName(modifyName);
            UserSpaceData.getInstance().setCurUser(curUser);
            ((TextView) activity.findViewById(R.id.edit_nickname)).setText(modifyName);

            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setName(modifyName);
            UserLocalSettings.getInstance().saveLastLoginAccount(loginInfo);
        }
    }

    @Override
    public void onRequestFailed(BaseReceive result, int requestCode, Object obj) {
        hideLoading();

        ResourceUtil.showMsg(R.string.mofidy_failed);
    }

    @Override
    public void onNetworkUnavailable(int errorCode, int requestCode, Object obj) {
        hideLoading();

        ResourceUtil.showMsg(R.string.mofidy_failed);
    }

    /**
     * Does nothing when no dialog is set.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
