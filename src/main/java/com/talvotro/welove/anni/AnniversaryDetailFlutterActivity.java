/*
 * Hosts a Flutter page at the route "/anniversaryPage" and links it to native anniversary screens
 * over one method channel. onCreate reads the AnniversaryInfo passed by launchActivity into
 * anniInfo, which is the state every other method reads and changes. Once the engine is
 * configured, the channel handler answers Dart calls in these ways: it returns anniInfo as a
 * string, opens the edit or change-background screen for a result, saves a watermarked share image
 * and opens the share screen, or closes the page. onActivityResult writes the returned fields back
 * into anniInfo and pushes the new string to Dart under "editAnniversary".
 */
package com.talvotro.welove.anni;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.flutter.FlutterBaseActivity;
import com.talvotro.welove.rxapi.anniversary.model.AnniversaryInfo;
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
import java.util.Calendar;
import java.util.Date;

import rx.Observable;
import rx.schedulers.Schedulers;

public class AnniversaryDetailFlutterActivity extends FlutterBaseActivity {
    /**
     * Channel name and method names have to be identical on the Dart side, or calls never reach
     * this handler.
     */
    public final static String CHANNEL_ANNIVERSARY_INFO = "com.talvotro/anniversary";
    public final static String METHOD_ANNI_INFO = "getAnniversaryInfo";
    /**
     * Used in both directions: Dart calls it to open the editor, and notifyAnniversaryChanged
     * sends it back to Dart with the updated info.
     */
    public final static String METHOD_EDIT = "editAnniversary";
    public final static String METHOD_SHARE = "shareAnniversary";
    public final static String METHOD_CHANGE_BG = "changeBg";
    public final static String METHOD_BACK = "back";
    /**
     * Deserialized copy of the launch extra, mutated in place by applyEditResult and the
     * background result; null if the extra was absent.
     */
    private AnniversaryInfo anniInfo;
    /**
     * Stays null until configureFlutterEngine runs, which is why notifyAnniversaryChanged checks
     * it.
     */
    private MethodChannel methodChannel;
    public final static int REQUEST_CODE_EDIT_ANNI = 10;
    public final static int REQUEST_CODE_CHANGE_BG = 11;
    /**
     * Value 1 is both the result code expected from the edit screen and the code passed on to this
     * activity's own caller.
     */
    public final static int RESULT_CODE_ANNI_MODIFIED = 1;

    /**
     * NEW_TASK lets a non-Activity context start the page; CLEAR_TOP removes activities stacked
     * above an existing instance in the task.
     */
    public static void launchActivity(Context context, AnniversaryInfo anniversaryInfo) {
        Intent intent = new Intent(context, AnniversaryDetailFlutterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("anni_info", anniversaryInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        anniInfo = (AnniversaryInfo) getIntent().getSerializableExtra("anni_info");
        // setStatusBarColor needs API 21, so the transparent, draw-behind-status-bar layout is
        // only applied from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public String getInitialRoute() {
        return "/anniversaryPage";
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The channel is created only here, so Dart calls made before engine configuration cannot
        // be handled.
        initMethodChannel(flutterEngine);
    }

    public void initMethodChannel(@NonNull FlutterEngine engine) {
        methodChannel = new MethodChannel(engine.getDartExecutor(), CHANNEL_ANNIVERSARY_INFO);
        methodChannel.setMethodCallHandler((methodCall, result) -> {
            onBaseMethodCall(methodCall, result);
        });
    }

    /**
     * Dispatches on the method name; only the info request checks anniInfo for null and replies
     * with an error code instead.
     */
    private void onBaseMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals(METHOD_ANNI_INFO)) {   //获取详情页信息
            if (anniInfo != null) {
                String annInfoData = getAnniversaryInfo();
                result.success(annInfoData);
            } else {
                result.error("UNAVAILABLE", "anniversaryInfo is null", null);
            }

        } else if (methodCall.method.equals(METHOD_EDIT)) {  //编辑页面
            // Replies as soon as the editor is launched; the edited data reaches Dart later
            // through notifyAnniversaryChanged.
            startToEdit();
            result.success(METHOD_EDIT);
        } else if (methodCall.method.equals(METHOD_SHARE)) {  //分享
            // A Dart Uint8List arrives as byte[] through the standard message codec; any other
            // argument type fails this cast.
            byte[] shareByteData= (byte[]) methodCall.arguments;
            shareAnniversary(shareByteData);
            result.success(METHOD_SHARE);
        } else if (methodCall.method.equals(METHOD_CHANGE_BG)) {  //修改背景
            changeBg();
            result.success(METHOD_CHANGE_BG);
        } else if (methodCall.method.equals(METHOD_BACK)) {  //返回
            // The reply is still sent after finish(), because finish only schedules the activity
            // to close.
            finish();
            result.success(METHOD_BACK);
        }
    }

    /**
     * Decoding and watermarking run on the calling thread, while the JPEG write runs on the io
     * scheduler and the share screen opens on the main thread.
     */
    public void shareAnniversary(byte[] imageByteData) {
        Bitmap bitmap = decodeWatermarkedBitmap(imageByteData);
        if (bitmap == null) {
            Toast.makeText(this, "获取分享图片失败", Toast.LENGTH_SHORT).show();
            return;
        }

        Observable.just(bitmap)
                .map(bitmap1 -> saveShareImage(bitmap1))
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<File>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(File file) {
                        // The intent carries the anniversary fields and the isFlutterPage flag but
                        // no reference to the saved file.
                        Intent shareActivityIntent = new Intent(AnniversaryDetailFlutterActivity.this, AnniversaryShareActivity.class);
                        shareActivityIntent.putExtra("sub_type", anniInfo.getSubType());
                        shareActivityIntent.putExtra("year", anniInfo.getYear());
                        shareActivityIntent.putExtra("month", anniInfo.getMonth());
                        shareActivityIntent.putExtra("day", anniInfo.getDay());
                        shareActivityIntent.putExtra("leap_month", anniInfo.getLeapMonth());
                        shareActivityIntent.putExtra("date_type", anniInfo.getDateType());
                        shareActivityIntent.putExtra("days_count", anniInfo.getDaysCount());

                        shareActivityIntent.putExtra("color_style", anniInfo.getColorStyle());
                        shareActivityIntent.putExtra("bg_style", anniInfo.getBgStyle());
                        shareActivityIntent.putExtra("bg_image", anniInfo.getBgImg());
                        shareActivityIntent.putExtra("remind_type",anniInfo.getRemindType());
                        shareActivityIntent.putExtra("isFlutterPage",true);

                        startActivity(shareActivityIntent);
                        overridePendingTransition(R.anim.activity_transition_fade_in,
                                R.anim.activity_transition_none);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                });


    }

    /**
     * Static and uses the application context because it runs on the io scheduler. It writes to
     * the fixed name "screenshot_anniversary.jpg", so each share replaces the previous image. It
     * returns null only when no store file is given; after a FileNotFoundException the File is
     * logged and still returned.
     */
    private static File saveShareImage(Bitmap bitmap) {
        File imageFile = null;
        try {

            imageFile = ScreenShotUtil.getImageFileStoreDir(AppContextHolder.getInstance().getContext(), "screenshot_anniversary.jpg");

            if (imageFile != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(imageFile));
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            WeloveLog.e("share", e);
        }
        return imageFile;
    }

    /**
     * Returns null for null input, which shareAnniversary turns into a toast. Otherwise it decodes
     * the bytes, copies the full-size region, adds the watermark, and returns what
     * BitmapUtil.bitmapToByteArray gives for that bitmap with 1024.
     */
    private Bitmap decodeWatermarkedBitmap(byte[] imageByteData) {
        if (imageByteData != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageByteData, 0, imageByteData.length);

            bitmap = AnniversaryDetailActivity.createWeloveWatermark(getApplicationContext(),
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight()));

            return BitmapUtil.bitmapToByteArray(bitmap, 1024);
        }

        return null;
    }

    /**
     * The text Dart receives is whatever AnniversaryInfo.toString produces, so the Dart parser
     * depends on that format.
     */
    public String getAnniversaryInfo() {
        return anniInfo.toString();
    }

    /**
     * Copies anniInfo into the bundle keys the edit screen reads. The title is a fixed string
     * resource rather than anniInfo's title. The result comes back to onActivityResult under
     * REQUEST_CODE_EDIT_ANNI.
     */
    public void startToEdit() {
        Bundle bundle = new Bundle();
        bundle.putLong("anniversary_id", anniInfo.getAnniversaryId());

        bundle.putInt("sub_type", anniInfo.getSubType());

        bundle.putInt("year", anniInfo.getYear());
        bundle.putInt("month", anniInfo.getMonth());
        bundle.putInt("day", anniInfo.getDay());

        bundle.putInt("leap_month", anniInfo.getLeapMonth());
        bundle.putInt("date_type", anniInfo.getDateType());
        bundle.putInt("days_count", anniInfo.getDaysCount());

        bundle.putInt("color_style", anniInfo.getColorStyle());
        bundle.putInt("bg_style", anniInfo.getBgStyle());
        bundle.putInt("remind_type",anniInfo.getRemindType());

        bundle.putString("title", ResourceUtil.getStr(R.string.str_anni_blank_together));
        bundle.putString("bg_image", anniInfo.getBgImg());
        bundle.putBoolean("finish", true);

        Intent intent = new Intent(this, AnniversaryEditActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_EDIT_ANNI);
    }

    public void changeBg() {
        Intent intent = new Intent(this, AnniversaryChangeBgActivity.class);
        intent.putExtra("INTENT_EXTRA_BG_ID", anniInfo.getBgStyle());
        // The background URL is sent only when bgStyle is 0; for other styles the id alone is
        // passed.
        if (anniInfo.getBgStyle() == 0) {
            intent.putExtra("INTENT_EXTRA_BG_URL", anniInfo.getBgImg());
        }

        intent.putExtra("days_count", anniInfo.getDaysCount());

        int year = anniInfo.getYear();
        int month = anniInfo.getMonth();
        int day = anniInfo.getDay();
        // An all-zero date is replaced with today's date. Calendar.MONTH counts from 0, so for 15
        // March the month field is 2 and the extra becomes 3.
        if (year == 0 && month == 0 && day == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        intent.putExtra("day", day);

        intent.putExtra("date_type", anniInfo.getDateType());
        intent.putExtra("leap_month", anniInfo.getLeapMonth());
        intent.putExtra("remind_type",anniInfo.getRemindType());

        startActivityForResult(intent, REQUEST_CODE_CHANGE_BG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edit path needs result code 1 and reads extras from data without a null check. Dart
        // is always notified, but the caller only gets the result when the bundle's "modified"
        // value is 1.
        if (requestCode == REQUEST_CODE_EDIT_ANNI) {
            if (resultCode == RESULT_CODE_ANNI_MODIFIED) {
                Bundle bundle = data.getExtras();
                applyEditResult(bundle);

                notifyAnniversaryChanged();
                if (bundle.getInt("modified") == 1) {
                    setResult(RESULT_CODE_ANNI_MODIFIED, data);
                }
            }
        } else if (requestCode == REQUEST_CODE_CHANGE_BG && resultCode == RESULT_OK) {

            // If the extra is missing the style defaults to 1; a missing URL sets bgImg to null.
            int bgStyle=data.getIntExtra("INTENT_EXTRA_BG_ID", 1);
            anniInfo.setBgStyle(bgStyle);

            String bgImagePath=data.getStringExtra("INTENT_EXTRA_BG_URL");
            anniInfo.setBgImg(bgImagePath);

            notifyAnniversaryChanged();
        }
    }

    private void notifyAnniversaryChanged() {
        if (methodChannel != null) {
            // Sends the whole updated info string, not only the changed fields.
            methodChannel.invokeMethod(METHOD_EDIT, anniInfo.toString());
        }
    }

    private void applyEditResult(Bundle bundle) {

        // The id is kept unless the returned id is positive. For example, a missing key reads as 0
        // and leaves the current id unchanged. Every other field is overwritten, so missing ints
        // become 0 and missing strings become null.
        long annId = bundle.getLong("anniversary_id");
        if (annId > 0) {
            anniInfo.setAnniversaryId(annId);
        }

        anniInfo.setSubType(bundle.getInt("sub_type"));

        anniInfo.setTitle(bundle.getString("title"));
        anniInfo.setTime(bundle.getString("time"));

        anniInfo.setYear(bundle.getInt("year"));
        anniInfo.setMonth(bundle.getInt("month"));
        anniInfo.setDay(bundle.getInt("day"));

        anniInfo.setLeapMonth(bundle.getInt("leap_month"));
        anniInfo.setDateType(bundle.getInt("date_type"));
        anniInfo.setDaysCount(bundle.getInt("days_count"));

        anniInfo.setColorStyle(bundle.getInt("color_style"));
        anniInfo.setBgStyle(bundle.getInt("bg_style"));
        anniInfo.setBgImg(bundle.getString("bg_image"));
        anniInfo.setRemindType(bundle.getInt("remind_type"));
    }

    @Override
    protected void onDestroy() {
        // Adds nothing beyond the base class teardown.
        super.onDestroy();
    }
}
