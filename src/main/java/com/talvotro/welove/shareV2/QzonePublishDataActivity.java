/*
 * Publishes a set of images with a title, summary and link to Qzone, then records the outcome for
 * the caller. onCreate reads the extras and, on a fresh launch only, hands them with a
 * QzonePublishListener to ShareManager.publishImagesToQzone. The SDK reply arrives in
 * onActivityResult and is passed to ShareManager.handlePublishResult with the same listener. Each
 * finishing callback saves a ShareResult under the qzone platform and the from value, shows a
 * toast and closes the activity. QzoneShareDataActivity saves under the same platform, so for
 * equal from values the later save replaces the earlier one.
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

import java.util.ArrayList;

public class QzonePublishDataActivity extends Activity {

    /**
     * Source id from the caller, part of the saved key; defaults to -1.
     */
    private int shareFrom;
    private String title;
    private String summary;
    /**
     * Image addresses handed to the publish call as one list.
     */
    private ArrayList<String> imageUrls;
    private String url;
    private String requestCode;

    private QzonePublishListener listener = new QzonePublishListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout content = new LinearLayout(this);
        setContentView(content);

        // Tapping the blank layout dismisses the screen and skips saving a result.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();

        shareFrom = intent.getIntExtra("from", -1);
        title = intent.getStringExtra("title");
        summary = intent.getStringExtra("summary");
        // Unchecked cast of the serializable extra; if image_urls is absent the list is null and
        // is passed on as null.
        imageUrls = (ArrayList<String>) intent.getSerializableExtra("image_urls");
        url = intent.getStringExtra("url");
        requestCode = intent.getStringExtra("requestCode");


        // A recreated activity skips publishing again and waits for the result of the first
        // attempt.
        if (savedInstanceState == null) {
            ShareManager.getInstance().publishImagesToQzone(listener, this, title, summary, url, imageUrls);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The int parameter hides the requestCode field; the activity request code, not the
        // caller's string, is handed to ShareManager.
        ShareManager.getInstance().handlePublishResult(requestCode, data, this.listener);
    }

    private class QzonePublishListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // Records RESULT_OK with error code -1 and an empty message before the toast and
            // finish.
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
            // On failure the SDK's message and code are copied as they are, so the caller sees the
            // platform's own error details.
            shareResult.setErrorMsg(uiError.errorMessage);
            shareResult.setErrorCode(uiError.errorCode);
            shareResult.setRequestCode(requestCode);
            WeloveShareResultManager.getInstance().saveResult(shareResult);
            ResourceUtil.showMsg(R.string.str_share_failed);
            finish();
        }

        @Override
        public void onCancel() {
            // Cancellation is stored as RESULT_CANCEL with the same filler code -1 as success.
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
         * No-op; a warning neither saves a result nor closes the activity.
         */
        @Override
        public void onWarning(int i) {

        }
    }
}
