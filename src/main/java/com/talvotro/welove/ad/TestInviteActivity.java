/*
 * Shows a screen with one invite button and, on each tap, asks the QQ SDK to send an app invite
 * with a fixed picture, description and action label. onCreate sets the layout and creates the
 * Tencent instance before it attaches the click handler, so sendInvite always finds tencentApi
 * set. Results come back through InviteUiListener, which only logs them.
 */
package com.talvotro.welove.ad;

import android.os.Bundle;
import android.view.View;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.talvotro.qqsweet.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;
import com.talvotro.welove.tools.log.WeloveLog;

public class TestInviteActivity extends ScreenLockFullActivity {

    private Tencent tencentApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_invite_layout);
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        findViewById(R.id.invite_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                sendInvite();
            }
        });
    }

    // Sends a QQ invite only when a valid session with an open id exists
    private void sendInvite() {
        // Logs both values the condition tests on every tap, even when no invite follows.
        WeloveLog.e("invitetest", tencentApi.isSessionValid()+", "+tencentApi.getOpenId());
        if(tencentApi.isSessionValid() && tencentApi.getOpenId() != null) {
            Bundle params = new Bundle();

            params.putString("picurl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
            params.putString("desc", "AndroidSdk_2_0: voice description!");
            params.putString("act", "进入应用");
            // The listener only logs which callback fired; it does not read the result object or
            // the UiError.
            tencentApi.invite(TestInviteActivity.this, params, new InviteUiListener());
        }
    }

    class InviteUiListener implements IUiListener {

        @Override
        public void onComplete(Object arg0) {
            WeloveLog.e("invitetest", "onComplete");
        }

        @Override
        public void onError(UiError arg0) {
            WeloveLog.e("invitetest", "onError");
        }

        @Override
        public void onCancel() {
            WeloveLog.e("invitetest", "onCancel");
        }

    }

}
