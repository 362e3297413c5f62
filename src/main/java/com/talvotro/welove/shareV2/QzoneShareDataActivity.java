/*
 * Shares a web page with a single image to Qzone and records the result. Share fields come from
 * the intent extras; on a fresh launch they go with a QzoneShareListener to
 * ShareManager.shareWebToQzoneWithImage. onActivityResult passes the SDK reply to
 * ShareManager.handleQzoneResult with the same listener, which then receives exactly one of the
 * complete, error or cancel callbacks. Each of those saves a ShareResult keyed by the qzone
 * platform and the from value, shows a toast and finishes. The key is shared with
 * QzonePublishDataActivity, so the two overwrite each other for the same from.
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

public class QzoneShareDataActivity extends Activity {

    /**
     * Caller's source id, used with the platform to key the saved result; -1 if not supplied.
     */
    private int shareFrom;
    private String title;
    private String summary;
    private String imageUrl;
    private String url;
    private String requestCode;

    /**
     * The same listener object must reach both the share call and the result handler for callbacks
     * to land here.
     */
    private QzoneShareListener listener = new QzoneShareListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout content = new LinearLayout(this);
        setContentView(content);

        // Blank full-screen layout; a tap finishes the activity with nothing saved.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();

        // Read on every creation, so a recreated activity still has the values the callbacks need.
        shareFrom = intent.getIntExtra("from", -1);
        title = intent.getStringExtra("title");
        summary = intent.getStringExtra("summary");
        imageUrl = intent.getStringExtra("image_url");
        url = intent.getStringExtra("url");
        requestCode = intent.getStringExtra("requestCode");

        // Skipped after recreation so the share is not started twice.
        if (savedInstanceState == null) {
            ShareManager.getInstance().shareWebToQzoneWithImage(listener, this, title, summary, url, imageUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Here requestCode is the int parameter, not the String field it shadows.
        ShareManager.getInstance().handleQzoneResult(requestCode, data, listener);
    }

    private class QzoneShareListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // Success: RESULT_OK, empty message, error code -1.
            WeloveShareResultManager.ShareResult shareResult = new WeloveShareResultManager.ShareResult();
            shareResult.setFrom(shareFrom);
            shareResult.setPlatform(WeloveShareResultManager.ShareResult.PLATFORM_QZONE);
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
            shareResult.setPlatform(WeloveShareResultManager.ShareResult.PLATFORM_QZONE);
            shareResult.setResult(WeloveShareResultManager.ShareResult.RESULT_FAILED);
            // The failure keeps the SDK's message and code for the caller.
            shareResult.setErrorMsg(uiError.errorMessage);
            shareResult.setErrorCode(uiError.errorCode);
            shareResult.setRequestCode(requestCode);
            WeloveShareResultManager.getInstance().saveResult(shareResult);

            ResourceUtil.showMsg(R.string.str_share_failed);
            finish();
        }

        @Override
        public void onCancel() {
            // Cancel keeps the same -1 code and empty message as success, so only the result field
            // tells them apart.
            WeloveShareResultManager.ShareResult shareResult = new WeloveShareResultManager.ShareResult();
            shareResult.setFrom(shareFrom);
            shareResult.setPlatform(WeloveShareResultManager.ShareResult.PLATFORM_QZONE);
            shareResult.setResult(WeloveShareResultManager.ShareResult.RESULT_CANCEL);
            shareResult.setErrorMsg("");
            shareResult.setErrorCode(-1);
            shareResult.setRequestCode(requestCode);
            WeloveShareResultManager.getInstance().saveResult(shareResult);

            ResourceUtil.showMsg(R.string.str_share_cancel);
            finish();
        }

        /**
         * Warnings are ignored and leave the activity open.
         */
        @Override
        public void onWarning(int i) {

        }
    }
}
