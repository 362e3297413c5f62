/*
 * Hosts a Flutter page that opens at the /clockinPage route and serves its calls on the
 * com.talvotro/clockin method channel. A share call carries image bytes and a numeric share type.
 * The bytes are decoded into a bitmap on the calling thread, saveBitmapToFile writes it as a JPEG
 * on an io thread, and the file path then goes to ShareManager on the main thread for the chosen
 * target. A clear-red-dot call clears the check-in badge and adds five entries to PushCache. The
 * channel is registered in configureFlutterEngine, after the base class has configured the engine.
 */
package com.talvotro.welove.checkin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.flutter.FlutterBaseActivity;
import com.talvotro.welove.push.badgenumber2.PushCache;
import com.talvotro.welove.push.badgedisplay.BadgeDisplayManager;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.ScreenShotUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Hosts the Flutter clock-in page and answers its "com.talvotro/clockin" channel calls for
 * sharing and clearing badges.
 */
public class ClockinFlutterActivity extends FlutterBaseActivity {

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // A transparent status bar colour needs API 21, so below it the window keeps its default
        // status bar and layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置状态栏透明可延伸
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // Every call on this channel is routed to onBaseMethodCall.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.talvotro/clockin").setMethodCallHandler((methodCall, result) -> {
            onBaseMethodCall(methodCall, result);
        });
    }


    private void onBaseMethodCall(MethodCall call, MethodChannel.Result result) {
        if(call.method.equals("clockin_share")){
            // Arguments must be a list with the image bytes at index 0 and the share type as a
            // string at index 1; any other shape fails at these casts or index reads.
            ArrayList arrayList = (ArrayList) call.arguments;
            byte[] bytes = (byte[]) arrayList.get(0);
            String shareTypeString = (String) arrayList.get(1);
            shareImage(bytes, shareTypeString);
        }else if(call.method.equals("clockin_clear_reddot")){
            // Clears the check-in badge, then adds one PushCache entry of type 1 with no payload
            // for each code from 25001 to 25005.
            BadgeDisplayManager.getInstance().clearCheckinBadge();
            PushCache.getInstance().addMessage(1, 25001, null);
            PushCache.getInstance().addMessage(1, 25002, null);
            PushCache.getInstance().addMessage(1, 25003, null);
            PushCache.getInstance().addMessage(1, 25004, null);
            PushCache.getInstance().addMessage(1, 25005, null);
        }
    }

    /**
     *  shareType 3:微博 4:QQ空间
     * */
    private void shareImage(byte[] image,String shareTypeString){
        // A share type string that is not a decimal integer throws NumberFormatException here,
        // before any decoding.
        int shareType = Integer.valueOf(shareTypeString);
        final Bitmap bitmap = decodeBitmap(image);
        // Null bytes give a null bitmap, so the user sees a toast and nothing is shared.
        if (bitmap == null) {
            Toast.makeText(this, "获取分享图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // subscribeOn runs the JPEG write on an io thread, and observeOn moves onNext to the main
        // thread so the share calls run on the UI thread.
        Observable.just(bitmap).map(source -> saveBitmapToFile(source)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<File>() {
            @Override
            public void onNext(File file) {
                // Types 1 and 2 use the two WeChat calls, 3 posts a text with the image to Weibo,
                // 4 publishes a one-image list with a text to Qzone, and 5 sends the image to QQ;
                // any other value does nothing.
                switch (shareType) {
                    case 1:
                        ShareManager.getInstance().shareImageToWechatFriend(file.getPath(), 1080, 1658, "100", 7, Bitmap.CompressFormat.JPEG);
                        break;
                    case 2:
                        ShareManager.getInstance().shareImageToWechat(file.getPath(), 1080, 1658, "101", 7, Bitmap.CompressFormat.JPEG);
                        break;
                    case 3:
                        ShareManager.getInstance().shareTextToWeibo(ClockinFlutterActivity.this, ResourceUtil.getStr(R.string.anni_share_text_weibo), file.getPath(), "102", 7);
                        break;
                    case 4:
                        ArrayList<String> imgList = new ArrayList<String>();
                        imgList.add(file.getPath());
                        ShareManager.getInstance().publishToQzone(ClockinFlutterActivity.this, "", ResourceUtil.getStr(R.string.anni_share_text_qzone), "http://sweet.page.talvotro.com", imgList, "103", 7);
                        break;
                    case 5:
                        ShareManager.getInstance().shareImageToQQ(ClockinFlutterActivity.this, file.getPath());
                    default:
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onCompleted() {

            }
        });
    }
    /**
     * Writes the bitmap as a quality-100 JPEG into the file that ScreenShotUtil returns for the
     * name screenshot_clockin.jpg. Returns null when that lookup gives null, and returns the file
     * after logging when opening the stream fails.
     */
    private static File saveBitmapToFile(Bitmap bitmap)  {
        File file = null;
        try {
            file = ScreenShotUtil.getImageFileStoreDir(AppContextHolder.getInstance().getContext(), "screenshot_clockin.jpg");
            if (file !=  null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            WeloveLog.e("share", e);
        }
        return file;
    }

    private Bitmap decodeBitmap(byte[] bytes) {
        if (bytes != null) {
            // The decoded bitmap and the value 1024 are passed to BitmapUtil.bitmapToByteArray,
            // and its bitmap result is what shareImage checks and shares.
            return BitmapUtil.bitmapToByteArray(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), 1024);
        }
        return null;
    }

    @Override
    public String getInitialRoute() {
        return "/clockinPage";
    }
}
