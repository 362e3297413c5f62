/*
 * Shares text, an image and a web link to Weibo and saves the outcome under the weibo platform.
 * onCreate reads the extras, registers the Weibo API, then takes one of two paths: an image path
 * containing http is downloaded as an 80dp-square bitmap and sent through shareBitmap, and
 * anything else goes through shareContent, which decodes a local file or drawable resource. The
 * Weibo SDK reports back through onActivityResult or onNewIntent, both forwarding to
 * doResultIntent, which calls onComplete, onError or onCancel. Those map to handleShareResult,
 * which saves a ShareResult, shows a toast and finishes.
 */
package com.talvotro.welove.shareV2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.bumptech.glide.request.transition.Transition;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.lib.imageloader.config.SingleConfig;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.UUID;

public class WeiboShareDataActivity extends RxAppCompatActivity implements WbShareCallback {

    private String title;
    private String description;
    /**
     * Either a URL, which is downloaded, or a local file path, which is decoded directly.
     */
    private String imagePath;
    /**
     * Drawable resource id; 0 means none was given.
     */
    private int imageResId;
    private String webPageUrl;
    private String requestCode;
    private int shareFrom;
    private IWBAPI wbApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The extra key here is request_code, unlike the requestCode key the QQ and Qzone
        // activities read.
        requestCode = intent.getStringExtra("request_code");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        imagePath = intent.getStringExtra("image_path");
        imageResId = intent.getIntExtra("image_res_id", 0);
        webPageUrl = intent.getStringExtra("web_page_url");
        shareFrom = intent.getIntExtra("from", -1);

        // App key, redirect address and permission scope used to register with the Weibo SDK;
        // registration must happen before any shareMessage call on wbApi.
        AuthInfo authInfo = new AuthInfo(this, "your_weibo_app_key", "http://redirect.example",
                "email,direct_messages_read,direct_messages_write,follow_app_official_microblog,invitation_write");
        wbApi = WBAPIFactory.createWBAPI(this);
        wbApi.registerApp(this, authInfo);
        // Any path containing http counts as remote; only that case waits for an asynchronous
        // image load before sharing.
        if (!WeloveStringUtil.isEmpty(imagePath) && imagePath.contains("http")) {
            ImageLoader.builder()
                    .url(imagePath)
                    .placeholder(R.color.imageloader_thumbnail_placeholder)
                    .error(R.color.imageloader_thumbnail_placeholder)
                    .resize(DensityUtil.dip2px(80), DensityUtil.dip2px(80))
                    .asBitmap(new SingleConfig.BitmapListener() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // A null or recycled bitmap is skipped, so no message is sent and no
                            // result is saved from this callback.
                            if (resource != null && !resource.isRecycled()) {
                                shareBitmap(resource, !WeloveStringUtil.isEmpty(title), !WeloveStringUtil.isEmpty(webPageUrl));
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // A failed download is saved as a failed share and closes the
                            // activity.
                            handleShareResult(2);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {

                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        } else {
            // The image flag is set when either a path or a resource id is present; for example
            // imagePath null and imageResId nonzero still attaches the drawable.
            shareContent(!WeloveStringUtil.isEmpty(title), !WeloveStringUtil.isEmpty(imagePath) || imageResId != 0, !WeloveStringUtil.isEmpty(webPageUrl));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // doResultIntent turns the Weibo reply into one of this class's WbShareCallback methods.
        if (wbApi != null) {
            wbApi.doResultIntent(data, this);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("on new intent be callbacked");
        }
        // Weibo can return its result as a new intent to this activity, so it is forwarded the
        // same way as onActivityResult.
        wbApi.doResultIntent(intent, this);
    }

    private void shareContent(boolean isUseText, boolean isUseImage, boolean isUseWebpage) {
        sendMessage(isUseText, isUseImage, isUseWebpage);
    }

    /**
     * Builds a message with only the requested parts and sends it; the false argument is passed to
     * shareMessage as given.
     */
    private void sendMessage(boolean isUseText, boolean isUseImage, boolean isUseWebpage) {

        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (isUseText) {
            weiboMessage.textObject = createTextObject();
        }
        if (isUseImage) {
            weiboMessage.imageObject = createImageObject();
        }
        if (isUseWebpage) {
            weiboMessage.mediaObject = createWebpageObject();
        }

        wbApi.shareMessage(weiboMessage, false);
    }

    private TextObject createTextObject() {
        TextObject textObject = new TextObject();
        textObject.text = title;
        return textObject;
    }

    private ImageObject createImageObject() {
        ImageObject imageObject = new ImageObject();
        // A resource id takes precedence over a path; encoded as PNG at quality 100.
        if (imageResId != 0) {
            imageObject.imageData = BitmapUtil.bitmapToByteArray(BitmapFactory.decodeResource(getResources(), imageResId), Bitmap.CompressFormat.PNG, 100);
        } else if (!WeloveStringUtil.isEmpty(imagePath)) {
            // If both the id and path are empty, the image object is returned without image data.
            imageObject.setImageData(BitmapFactory.decodeFile(imagePath));
        }
        return imageObject;
    }

    /**
     * Returns a content URI string for an existing file through the app's FileProvider and grants
     * the Weibo app read access to it; returns null when the file is null or missing.
     */
    public String getFileUri(Context context, File file) {
        String uri = null;
        if (file != null && file.exists()) {
            Uri uriForFile = FileProvider.getUriForFile(context, "com.talvotro.qqsweet.fileprovider", file);
            context.grantUriPermission("com.sina.weibo", uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uriForFile.toString();
        }
        return uri;
    }

    private WebpageObject createWebpageObject() {
        WebpageObject webpageObject = new WebpageObject();
        // A fresh random id for every web page object.
        webpageObject.identify = UUID.randomUUID().toString();
        webpageObject.title = title;
        webpageObject.description = description;
        //设置略缩图
        Bitmap thumbBitmap;
        // The thumbnail comes from the file path when one is set, otherwise from the resource id;
        // the path is read as a local file.
        if (WeloveStringUtil.isEmpty(imagePath)) {
            thumbBitmap = BitmapFactory.decodeResource(getResources(), imageResId);
        } else {
            thumbBitmap = BitmapFactory.decodeFile(imagePath);
        }
        // If decoding gives no bitmap, the web page object is sent without a thumbnail.
        if (thumbBitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 85 for the thumbnail.
            thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            webpageObject.thumbData = baos.toByteArray();
        }
        webpageObject.actionUrl = webPageUrl;
        webpageObject.defaultText = "Webpage 默认文案";
        return webpageObject;
    }

    private void shareBitmap(Bitmap bitmap, boolean isUseText, boolean isUseWeb) {
        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (isUseText) {
            weiboMessage.textObject = createTextObject();
        }

        // The downloaded bitmap is always attached, encoded as JPEG at quality 100.
        ImageObject imageObject = new ImageObject();
        imageObject.imageData = BitmapUtil.bitmapToByteArray(bitmap, Bitmap.CompressFormat.JPEG, 100);
        weiboMessage.imageObject = imageObject;

        if (isUseWeb) {
            weiboMessage.mediaObject = createWebpageObject();
        }

        wbApi.shareMessage(weiboMessage, false);
    }

    // result: 0 = succeeded, 1 = cancelled, 2 = failed
    private void handleShareResult(int result) {
        // The result argument uses this method's own codes (0 success, 1 cancel, 2 failure), not
        // the ShareResult constants, so local 1 becomes RESULT_CANCEL (2) and local 2 becomes
        // RESULT_FAILED (1); the error code keeps the local number.
        WeloveShareResultManager.ShareResult shareResult = new WeloveShareResultManager.ShareResult();
        switch (result) {
            case 0:
                shareResult.setResult(WeloveShareResultManager.ShareResult.RESULT_OK);
                shareResult.setErrorCode(0);
                ResourceUtil.showMsg(R.string.str_share_succeed);
                break;
            case 1:
                shareResult.setResult(WeloveShareResultManager.ShareResult.RESULT_CANCEL);
                shareResult.setErrorCode(1);
                ResourceUtil.showMsg(R.string.str_share_cancel);
                break;
            case 2:
                shareResult.setResult(WeloveShareResultManager.ShareResult.RESULT_FAILED);
                shareResult.setErrorCode(2);
                StringBuilder message = new StringBuilder();
                message.append(ResourceUtil.getStr(R.string.str_share_failed));
                ResourceUtil.showMsg(message.toString());
                break;
        }
        // Platform, from and request code are set after the switch, so every branch saves under
        // the weibo key for this from value.
        shareResult.setRequestCode(requestCode);
        shareResult.setPlatform(WeloveShareResultManager.ShareResult.PLATFORM_WEIBO);
        shareResult.setFrom(shareFrom);
        WeloveShareResultManager.getInstance().saveResult(shareResult);
        finish();
    }

    /**
     * The three Weibo callbacks map to the codes handleShareResult expects.
     */
    @Override
    public void onComplete() {
        handleShareResult(0);
    }

    @Override
    public void onError(UiError uiError) {
        handleShareResult(2);
    }

    @Override
    public void onCancel() {
        handleShareResult(1);
    }

    /**
     * True when the installed WeChat app reports a supported API level at or above the one that
     * allows timeline sharing.
     */
    public boolean checkVersionValid() {
        IWXAPI api = WXAPIFactory.createWXAPI(AppContextHolder.getInstance().getContext(), "your_wechat_app_id");
        int wxSdkVersion = api.getWXAppSupportAPI();
        return wxSdkVersion >= com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    /**
     * True on Android 7.0 (API 24) and above.
     */
    public boolean checkAndroidNotBelowN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
