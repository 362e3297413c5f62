/*
 * Runs one QQ share of a web page with an image, then records how it ended. onCreate reads the
 * share fields from the launching intent and, on a fresh launch only, passes them with a
 * QQShareListener to ShareManager. The QQ result returns through onActivityResult, which hands it
 * back to ShareManager with that same listener. Each finishing callback saves a ShareResult under
 * the qq platform and the caller's from value, shows a toast and closes the activity, so the
 * caller reads the outcome later through WeloveShareResultManager.loadResult.
 */
package com.talvotro.welove.shareV2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;

public class QQShareDataActivity extends Activity {

    /**
     * Caller-supplied source id, saved as the result's from value and used in its storage key; -1
     * when the extra is missing.
     */
    private int shareFrom;
    private String title;
    private String summary;
    private String imageUrl;
    private String url;
    private String requestCode;

    /**
     * A single listener instance is given both to the share call and to the result handler, so the
     * returned outcome reaches these callbacks.
     */
    private QQShareListener listener = new QQShareListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout content = new LinearLayout(this);
        setContentView(content);

        // The screen is only an empty layout; tapping it closes the activity without saving any
        // result.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();

        // Extras are read on every creation, including recreation, so the listener still has from
        // and requestCode when the share is not restarted.
        shareFrom = intent.getIntExtra("from", -1);
        title = intent.getStringExtra("title");
        summary = intent.getStringExtra("summary");
        imageUrl = intent.getStringExtra("image_url");
        url = intent.getStringExtra("url");
        requestCode = intent.getStringExtra("requestCode");

        // Start the share only on a fresh launch, so a recreated activity does not open a second
        // share.
        if (savedInstanceState == null) {
            ShareManager.getInstance().shareWebToQQWithImage(listener, this, title, summary, url, imageUrl);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The int requestCode parameter shadows the String field here; what goes to ShareManager
        // is the activity request code, not the extra.
        ShareManager.getInstance().handleQQResult(requestCode, data, listener);
    }

    private class QQShareListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // Success is stored as RESULT_OK with an empty message and error code -1, the same
            // filler values the cancel path uses.
            WeloveShareResultManager.ShareResult shareResult = new WeloveShareResultManager.ShareResult();
            shareResult.setFrom(shareFrom);
            shareResult.setPlatform(WeloveShareResultManager.ShareResult.PLATFORM_QQ);
            shareResult.setResult(WeloveShareResultManager.ShareResult.RESULT_OK);
            shareResult.setErrorMsg("");
            shareResult.setErrorCode(-1);
            shareResult.setRequestCode(requestCode);
            WeloveShareResultManager.getInstance().saveResult(shareResult);

            ResourceUtil.showMsg(R.string.str_share_succeed);
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            WeloveShareResultManager.ShareResult shareResult = new WeloveShareResultManager.ShareResult();
            shareResult.setFrom(shareFrom);
            shareResult.setPlatform(WeloveShareResultManager.ShareResult.PLATFORM_QQ);
            shareResult.setResult(WeloveShareResultManager.ShareResult.RESULT_FAILED);
            shareResult.setErrorMsg(uiError.errorMessage);
            shareResult.setErrorCode(uiError.errorCode);
            shareResult.setRequestCode(requestCode);
            WeloveShareResultManager.getInstance().saveResult(shareResult);

            ResourceUtil.showMsg(R.string.str_share_failed);
            finish();
        }

        @Override
        public void onCancel() {
            WeloveShareResultManager.ShareResult shareResult = new WeloveShareResultManager.ShareResult();
            shareResult.setFrom(shareFrom);
            shareResult.setPlatform(WeloveShareResultManager.ShareResult.PLATFORM_QQ);
            shareResult.setResult(WeloveShareResultManager.ShareResult.RESULT_CANCEL);
            shareResult.setErrorMsg("");
            shareResult.setErrorCode(-1);
            shareResult.setRequestCode(requestCode);
            WeloveShareResultManager.getInstance().saveResult(shareResult);

            ResourceUtil.showMsg(R.string.str_share_cancel);
            finish();
        }

        /**
         * Warnings are ignored: nothing is saved and the activity stays open.
         */
        @Override
        public void onWarning(int i) {

        }
    }
}
