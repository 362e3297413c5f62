/*
 * Holds one process-wide client for the WeChat SDK and one for the QQ/Qzone Tencent SDK, and turns
 * share calls into SDK requests or into intents for Weibo and Qzone helper activities. init must
 * run once with a context before getInstance, and the constructor creates both clients. Each
 * WeChat sender first checks that WeChat is installed, then builds a WXMediaMessage, tags the
 * request with a transaction id and sends it through the shared client. QQ and Qzone shares go
 * through the Tencent client with a listener. Their outcome returns as an activity result that
 * callers pass to the handle methods, which forward it only for the matching request code.
 */
package com.talvotro.welove.shareV2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.ResourceUtil;

import java.io.File;
import java.util.ArrayList;

public class ShareManager {

    /**
     * Stays null if Tencent.createInstance throws in the constructor; the three handle-result
     * methods check for null and then do nothing.
     */
    private Tencent tencent;

    /**
     * Written only by init and read by getInstance and isInitialized.
     */
    private static ShareManager instance;

    /**
     * Used by every WeChat send and by handleWechatIntent.
     */
    private IWXAPI wxApi;

    /**
     * Throws instead of returning null, so calling it before init fails at once with a clear
     * message.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            throw new RuntimeException(ShareManager.class.getSimpleName()
                    + " has not been initialized!");
        }
        return instance;
    }

    /**
     * A second call throws, and nothing clears the instance, so a process can initialize only
     * once.
     */
    public static void init(Context context){
        if (instance != null){
            throw new RuntimeException(ShareManager.class.getSimpleName()
            + " can not be initialized multiple times!");
        }
        instance = new ShareManager(context);
    }

    public static boolean isInitialized(){
        return instance != null;
    }

    /**
     * The WeChat client is created unguarded, while Tencent creation is wrapped so that a failure
     * is only logged. The third argument is the file provider authority handed to the QQ SDK.
     */
    private ShareManager(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        try {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context, "com.tencent.sample.fileprovider");
        } catch (Exception e) {
            Log.d("WeloveShareManager", "", e);
        }
    }

    /**
     * Calls no Weibo API itself; it packs the text, image path, request code and origin into
     * extras and starts WeiboShareDataActivity, with share_type 1 marking this text path.
     */
    public void shareTextToWeibo(Activity activity, String titleText, String imagePath, String requestCode, int from){
        Intent intent = new Intent(activity, WeiboShareDataActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("content", titleText);
        bundle.putString("image_path", imagePath);
        bundle.putString("request_code", requestCode);
        bundle.putInt("from", from);
        bundle.putInt("share_type", 1);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Same hand-off as the text variant, but share_type 2. The content goes under "title",
     * "description" is set explicitly to null, and the drawable id travels as "image_res_id".
     */
    public void shareWebToWeibo(Activity activity, String content, String mStatName,String imagePath, int drawableId, String url, String requestCode,int from){
        Intent intent = new Intent(activity, WeiboShareDataActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("title", content);
        bundle.putString("description", null);
        bundle.putString("image_path", imagePath);
        bundle.putInt("image_res_id", drawableId);
        bundle.putString("web_page_url", url);
        bundle.putString("request_code", requestCode);
        bundle.putInt("from", from);
        bundle.putInt("share_type", 2);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Every private WeChat sender checks this first and shows a toast instead of sending when it
     * is false.
     */
    public boolean isWechatInstalled(){
        return  wxApi.isWXAppInstalled();
    }

    /**
     * The same text fills both the text object and the message description.
     */
    private void sendWechatText(String text, int scene, String from, String requestCode, int resultFrom) {
        if (!isWechatInstalled()) {
            showToast(ResourceUtil.getStr(R.string.share_v2_wechat_uninstalled));
            return;
        }
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = textObject;
        wxMediaMessage.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Joins channel tag, request code and result source with underscores, for example
        // "wechat_42_3" for from "wechat", requestCode "42" and resultFrom 3.
        req.transaction = from + "_" + requestCode + "_" + resultFrom;
        req.message = wxMediaMessage;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    /**
     * The session scene sends to a chat, tagged "wechat".
     */
    public void shareTextToWechat(String text, String requestCode, int resultFrom) {
        sendWechatText(text, SendMessageToWX.Req.WXSceneSession, "wechat", requestCode, resultFrom);
    }

    /**
     * The thumbnail is compressed as JPEG at quality 80 whatever its size; unlike the webpage
     * sender there is no size loop here.
     */
    private void sendWechatMusic(String title, String description, Bitmap bmp, String musicDataUrl,
                                  String musicUrl, int scene, String from, String requestCode, int resultFrom) {
        if (!isWechatInstalled()) {
            showToast(ResourceUtil.getStr(R.string.share_v2_wechat_uninstalled));
            return;
        }
        //初始化一个WXMusicObject，填写url
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;
        music.musicDataUrl = musicDataUrl;
        //用WXMusicObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = description;
        byte[] bytes = BitmapUtil.bitmapToByteArray(bmp, Bitmap.CompressFormat.JPEG,80);
        msg.thumbData = bytes;
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = from + "_" + requestCode + "_" + resultFrom;
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    public void shareMusicToWechat(String title, String description, Bitmap thumb, String dataUrl,
            String musicUrl, String requestCode, int resultFrom) {
        sendWechatMusic(title, description, thumb, dataUrl, musicUrl,
                SendMessageToWX.Req.WXSceneSession, "wechat", requestCode, resultFrom);
    }

    /**
     * Uses the timeline scene and the tag "weichatFriend", so transactions from this path start
     * with that prefix.
     */
    public void shareMusicToWechatFriend(String title, String description, Bitmap thumb, String dataUrl,
            String musicUrl, String requestCode, int resultFrom) {
        sendWechatMusic(title, description, thumb, dataUrl, musicUrl,
                SendMessageToWX.Req.WXSceneTimeline, "weichatFriend", requestCode, resultFrom);
    }

    public ShareManager() {
    }

    /**
     * The full image is referenced by path or URI through imageUrl, while only the thumbnail is
     * decoded here. thumbPath chooses which file the thumbnail comes from, and the given path must
     * decode to a bitmap.
     */
    private void sendWechatImage(String thumbPath, String filePath, String imageUrl, int scene, int spaceEventId, int isFrom,
                                 String from, String requestCode, int resultFrom, Bitmap.CompressFormat compressFormat) {
        if (!isWechatInstalled()) {
            showToast(ResourceUtil.getStr(R.string.share_v2_wechat_uninstalled));
            return;
        }
        WXImageObject imageObject = new WXImageObject();
        // imageUrl is either a plain file path or a content URI string, depending on the caller.
        imageObject.setImagePath(imageUrl);

        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        Bitmap bitmap;
        if (TextUtils.isEmpty(thumbPath)) {
            Bitmap tempBitmap = BitmapFactory.decodeFile(filePath);
            ImageUtil.ImageSize size = ImageUtil.getScreenSize();
            // 缩略图高度不超过屏幕高度
            if (tempBitmap.getHeight() > size.getHeight()) {
                // Keeps only the top part: with a screen 1920 pixels tall, a 1080 by 5000 image
                // becomes 1080 by 1920 before thumbnail processing.
                tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), size.getHeight());
            }
            bitmap = BitmapUtil.WeChatBitmapToByteArray(tempBitmap, 32);
        } else {
            bitmap = BitmapUtil.WeChatBitmapToByteArray(BitmapFactory.decodeFile(thumbPath), 32);
        }
        // Compressed at quality 100 in the caller's format with no further size reduction, unlike
        // the webpage path.
        byte[] bytes = BitmapUtil.bitmapToByteArray(bitmap, compressFormat, 100);

        wxMediaMessage.thumbData = bytes;

        wxMediaMessage.mediaObject = imageObject;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = from + "_" + requestCode + "_" +resultFrom;
        req.message = wxMediaMessage;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    /**
     * On devices at Android 7.0 or above whose WeChat reports timeline support, the image is
     * copied and passed as a content URI. Otherwise the raw file path is passed, as in the other
     * image methods.
     */
    public void shareImageToWechat(String filePath, int spaceEventId, int isFrom, String requestCode, int resultFrom, Bitmap.CompressFormat compressFormat) {
        Context context = AppContextHolder.getInstance().getContext();
        if(isWechatTimelineSupported()&&isAndroidNougatOrLater()){//是否支持分享到朋友圈，以及是否是7.0以上的系统。
            //首先判断/shareData目录是否存在，不存在就创建
            File file=new File(Environment.getExternalStorageDirectory().getPath()+"/shareData");
            if(!file.exists()){
                file.mkdirs();
            }
            //把原始图片copy到shareData文件夹
            File imgFile=new File(filePath);
            String shareFilePath=Environment.getExternalStorageDirectory().getPath()+"/shareData/"+imgFile.getName();
            // The copy keeps the source file name, so two sources with the same name map to the
            // same target path.
            DiskUtil.copyFile(filePath,shareFilePath);
            //获取Uri. 7.0需要通过FileProvider创建一个content类型的Uri，shareFilePath为存放在shareData文件夹的图片路径。
            File shareFile=new File(shareFilePath);
            // getShareFileUri returns null when the copied file does not exist, and that null then
            // becomes the image path.
            String shareFileUri = getShareFileUri(context, shareFile);
            // The original filePath still supplies the thumbnail, while the content URI points
            // WeChat at the copy.
            sendWechatImage(null, filePath, shareFileUri, SendMessageToWX.Req.WXSceneSession, spaceEventId, isFrom, "wechat", requestCode, resultFrom, compressFormat);
        }else{
            sendWechatImage(null, filePath, filePath, SendMessageToWX.Req.WXSceneSession, spaceEventId, isFrom, "wechat", requestCode, resultFrom, compressFormat);
        }
    }

    /**
     * Timeline scene with no copy or URI step; the raw file path is used for both image and
     * thumbnail.
     */
    public void shareImageToWechatFriend(String filePath, int spaceEventId, int isFrom, String requestCode, int resultFrom, Bitmap.CompressFormat compressFormat) {
        sendWechatImage(null, filePath, filePath, SendMessageToWX.Req.WXSceneTimeline, spaceEventId, isFrom, "weichatFriend", requestCode,resultFrom, compressFormat);
    }

    /**
     * Uses the caller's thumbnail file instead of cropping the full image.
     */
    public void shareImageFileToWechat(String thumbnailPath, String filePath, int spaceEventId, int isFrom, String requestCode, int resultFrom, Bitmap.CompressFormat compressFormat) {
        sendWechatImage(thumbnailPath, filePath, filePath, SendMessageToWX.Req.WXSceneSession, spaceEventId, isFrom, "wechat", requestCode,resultFrom, compressFormat);
    }

    public void shareImageFileToWechatFriend(String thumbnailPath, String filePath, int spaceEventId, int isFrom, String requestCode, int resultFrom, Bitmap.CompressFormat compressFormat) {
        sendWechatImage(thumbnailPath, filePath, filePath, SendMessageToWX.Req.WXSceneTimeline, spaceEventId, isFrom, "weichatFriend", requestCode, resultFrom, compressFormat);
    }

    /**
     * Unlike the other senders, the thumbnail size is limited: it is attached only when it
     * compresses below 32768 bytes.
     */
    private void sendWechatWebpage(String imageWebPage, Bitmap bitmap, String title, String description,
                             int scene, String from, String requestCode, int resultFrom, Bitmap.CompressFormat compressFormat) {
        if (!isWechatInstalled()) {
            showToast(ResourceUtil.getStr(R.string.share_v2_wechat_uninstalled));
            return;
        }
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = imageWebPage;
        WXMediaMessage mediaMessage = new WXMediaMessage(webPage);
        mediaMessage.title = title;
        mediaMessage.description = description;
        byte[] bytes = BitmapUtil.bitmapToByteArray(bitmap, compressFormat, 100);
        int quality = 80;
        // 逐步降低质量，直到缩略图不超过 32KB
        while (bytes.length > 32768 && quality > 0) {
            bytes = BitmapUtil.bitmapToByteArray(bitmap, compressFormat, quality);
            quality -= 20;
        }

        // A result of exactly 32768 bytes, or one still too large after quality 20, is dropped,
        // and the page is sent with no thumbnail.
        if (bytes.length < 32768) {
            mediaMessage.thumbData = bytes;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = from + "_" + requestCode + "_" +resultFrom;
        req.message = mediaMessage;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    public void shareWebpageToWechat(String imageWebPage, Bitmap bitmap, String title, String description, String requestCode, int resultFrom, Bitmap.CompressFormat compressFormat) {
        sendWechatWebpage(imageWebPage, bitmap, title, description, SendMessageToWX.Req.WXSceneSession, "wechat", requestCode, resultFrom, compressFormat);
    }

    public void shareWebpageToWechatFriend(String imageWebPage, Bitmap bitmap, String title, String description, String requestCode, int resultFrom, Bitmap.CompressFormat compressFormat) {
        sendWechatWebpage(imageWebPage, bitmap, title, description, SendMessageToWX.Req.WXSceneTimeline, "weichatFriend", requestCode, resultFrom,compressFormat);
    }

    /**
     * Sends without the install check the share methods use, always asking for the release build
     * of the fixed mini program id.
     */
    public void launchMiniProgram(String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        wxApi.sendReq(req);
    }

    /**
     * Lets the WeChat callback activity pass its intent through the shared client so responses
     * reach the given handler.
     */
    public void handleWechatIntent(Intent intent, IWXAPIEventHandler handler) {
        wxApi.handleIntent(intent, handler);
    }

    /**
     * Like the Weibo path, only starts QzoneShareDataActivity with extras; note the key here is
     * "requestCode", not "request_code".
     */
    public void shareWebToQzone(Activity activity, String title, String summary, String targetUrl, String imgUrl, String requestCode, int from){
        Bundle bundle= new Bundle();
        bundle.putInt("from", from);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("url", targetUrl);
        bundle.putString("image_url", imgUrl);
        bundle.putString("requestCode", requestCode);

        Intent intent = new Intent(activity, QzoneShareDataActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public void shareWebToQzoneWithImage(IUiListener listener,Activity activity, String title, String summary, String targetUrl, String imgUrl){
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", targetUrl);
        ArrayList<String> imgUrls = new ArrayList<>(1);
        imgUrls.add(imgUrl);
        if(imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
            bundle.putStringArrayList("imageUrl", imgUrls);
        } else {
            bundle.putStringArrayList("imageLocalUrl", imgUrls);
        }
        tencent.shareToQzone(activity, bundle, listener);
    }

    /**
     * Forwards only request code 10104, the same code handlePublishResult accepts, so either
     * method processes that result.
     */
    public void handleQzoneResult(int requestCode, Intent data, IUiListener listener){
        if (tencent != null) {
            if (requestCode == 10104) {
                Tencent.handleResultData(data, listener);
            }
        }
    }

    /**
     * The image always goes under "imageLocalUrl" whatever its scheme, and the inline listener has
     * empty callbacks, so the caller gets no outcome.
     */
    public void shareWebToQQ(Activity activity, String title, String summary, String targetUrl, String imgUrl, String requestCode, int from){
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageLocalUrl", imgUrl);
        params.putString("appName", "情侣空间");
        tencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onWarning(int i) {

            }
        });
    }

    /**
     * req_type 5 with only a local image and app name; the outcome is again ignored by the empty
     * listener.
     */
    public void shareImageToQQ(Activity activity, String imgUrl){
        final Bundle params = new Bundle();
        params.putString("imageLocalUrl", imgUrl);
        params.putString("appName", "情侣空间");
        params.putInt("req_type", 5);
        tencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onWarning(int i) {

            }
        });
    }

    /**
     * Builds a req_type 7 Qzone request that carries the mini program id and path along with a web
     * fallback URL. The share outcome is handled here rather than by the caller.
     */
    public void shareMiniProgramToQzone(String title, String summary, String webUrl, String imgUrl, String miniAppId, String miniPath,
                                        int mAppId, final Activity activity) {
        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", webUrl);
        params.putString("imageUrl", imgUrl);
        params.putString("mini_program_appid", miniAppId);
        params.putString("mini_program_path", miniPath);
        params.putInt("req_type", 7);
        tencent.shareToQzone(activity, params, new IUiListener() {
            // Each outcome shows a toast and reports success, failure or cancel to KibanaUtil
            // under the same event name; warnings are ignored.
            @Override
            public void onComplete(Object o) {
                ResourceUtil.showMsg(R.string.str_share_succeed);
                KibanaUtil.reportData("anniversary", "share", KibanaUtil.EVENT_NAME_SHARE_MINI_TO_QZONE, "success");
            }

            @Override
            public void onError(UiError uiError) {
                ResourceUtil.showMsg(R.string.str_share_failed);
                KibanaUtil.reportData("anniversary", "share", KibanaUtil.EVENT_NAME_SHARE_MINI_TO_QZONE, "failed");
            }

            @Override
            public void onCancel() {
                ResourceUtil.showMsg(R.string.str_share_cancel);
                KibanaUtil.reportData("anniversary", "share", KibanaUtil.EVENT_NAME_SHARE_MINI_TO_QZONE, "cancel");
            }

            @Override
            public void onWarning(int i) {

            }
        });
    }

    /**
     * Unlike shareWebToQQ, the image goes under "imageUrl" with no scheme check, the app name
     * comes from resources, and the caller's listener receives the result.
     */
    public void shareWebToQQWithImage(IUiListener listener,Activity activity, String title, String summary, String targetUrl, String imgUrl){
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imgUrl);
        params.putString("appName", ResourceUtil.getStr(R.string.app_name));
        tencent.shareToQQ(activity, params, listener);
    }

    /**
     * Only request code 10103 is forwarded to the listener; any other code is ignored.
     */
    public void handleQQResult(int requestCode, Intent data, IUiListener listener){
        if (tencent != null) {
            if (requestCode == 10103) {
                Tencent.handleResultData(data, listener);
            }
        }
    }

    /**
     * The image list is stored as a Serializable extra for QzonePublishDataActivity rather than
     * being sent from here.
     */
    public void publishToQzone(Activity activity, String title, String summary, String targetUrl, ArrayList<String> imgUrls, String requestCode, int from){
        final Bundle bundle= new Bundle();
        bundle.putInt("from", from);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("url", targetUrl);
        bundle.putSerializable("image_urls", imgUrls);
        bundle.putString("requestCode", requestCode);

        Intent intent = new Intent(activity, QzonePublishDataActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * req_type 3 publishes the images directly; targetUrl is added only when non-null.
     */
    public void publishImagesToQzone(IUiListener listener, Activity activity, String title, String summary, String targetUrl, ArrayList<String> imgUrls) {
        Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("title", title);
        params.putString("summary", summary);
        if(targetUrl != null) {
            params.putString("targetUrl", targetUrl);
        }
        params.putStringArrayList("imageUrl", imgUrls);
        params.putString("appName", ResourceUtil.getStr(R.string.app_name));
        tencent.publishToQzone(activity, params, listener);
    }

    /**
     * Accepts the same 10104 code as handleQzoneResult.
     */
    public void handlePublishResult(int requestCode, Intent data, IUiListener listener) {
        if (tencent != null) {
            if (requestCode == 10104) {
                Tencent.handleResultData(data, listener);
            }
        }
    }

    private void showToast(String text) {
        ResourceUtil.showMsg(text);
    }

    /**
     * Creates a fresh client from the app context on each call and compares the API level WeChat
     * reports against the SDK's timeline threshold.
     */
    public boolean isWechatTimelineSupported() {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(AppContextHolder.getInstance().getContext(), "YOUR_WECHAT_APP_ID");
        return wxApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    /**
     * 是否为 Android 7.0 及以上系统
     */
    public boolean isAndroidNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Returns null for a null or missing file. Otherwise it builds a content URI through the
     * FileProvider authority and grants WeChat's package read access to it.
     */
    public static String getShareFileUri(Context context, File file) {
        String url = null;
        if (file != null && file.exists()) {
            // The authority must match a provider declared by the app, otherwise FileProvider
            // throws IllegalArgumentException.
            Uri uriForFile = FileProvider.getUriForFile(context, "com.talvotro.qqsweet.fileprovider", file);
            //给目标应用一个临时授权
            context.grantUriPermission("com.tencent.mm", uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            url = uriForFile.toString();
        }
        return url;
    }
}
