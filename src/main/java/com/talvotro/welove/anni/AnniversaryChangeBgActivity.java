/*
 * Lets the user choose a background for an anniversary card and hands the choice back to the
 * caller as a result Intent. The choices are a row of built-in backgrounds, an add tile, and at
 * most one custom photo. The activity and its BgAdapter share the bgItems list and selectedIndex.
 * A tile click changes selectedIndex, and then the preview is redrawn either as a blurred built-in
 * image or as a photo inside a crop rectangle. setupClipLayout must run before a picked photo is
 * decoded, because the decode is sized to clipWidth and clipHeight. Built-in and remote choices
 * return at once. A local photo is cropped, saved as a JPEG and uploaded first, and the uploaded
 * URL is returned.
 */
package com.talvotro.welove.anni;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.photoupload.UploadConfig;
import com.talvotro.welove.photoupload.PhotoUploadManager;
import com.talvotro.welove.photoupload.UploadListener;
import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.KibanaUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.clip.ClipImageLayout;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;
import com.talvotro.welove.views.BlurringView;
import com.talvotro.welove.views.imagePicker.PhotoChooserDialogFragment;
import com.talvotro.welove.views.imagePicker.model.PickData;
import com.talvotro.welove.views.loading.SimpleProgressDialog;
import com.zhihu.matisse.Matisse;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Finishes with RESULT_OK and the extras INTENT_EXTRA_BG_ID and INTENT_EXTRA_BG_URL, or with
 * RESULT_CANCELED from the back button. An id of 0 together with a URL means a custom image, and a
 * nonzero id with an empty URL means a built-in background.
 */
public class AnniversaryChangeBgActivity extends ScreenLockFullActivity {


    /**
     * A nonzero value is a built-in background id, and 0 means a custom image given by bgUrl. When
     * the extra is missing the value is 1, and it is set to 0 once a photo is picked.
     */
    private int bgId;

    /**
     * Holds the remote URL from the intent, or the local file path after a photo is picked. It
     * becomes the path of the custom BgItem.
     */
    private String bgUrl;

    private int year;

    private int month;

    private int day;

    /**
     * The value -1 from the intent means today and is replaced by 0 in onCreate. The view shows
     * the absolute value, so -12 and 12 both display as 12.
     */
    private int dayCount;

    private int dateType;

    private int leapMonth;

    /**
     * The value 0, together with a positive dayCount, picks the date-style subtitle in
     * initComponent; any other value picks the days-style subtitle.
     */
    private int remindType = 0;

    private String titleText;

    private int screenWidth;

    private int screenHeight;

    /**
     * Computed in setupClipLayout from the screen size. It sets the crop rectangle, the size of
     * the default layout and the target size for decodeScaledBitmap.
     */
    private int clipWidth;

    private int clipHeight;

    /**
     * Index into bgItems of the tile shown as selected. The complete button, refreshBackground and
     * both bind methods read it. initBgItems, addCustomBgItem and tile clicks write it.
     */
    private int selectedIndex;

    /**
     * Limit in kilobytes for the saved JPEG, passed as maxSizeInK to saveCompressedBitmap.
     */
    public static final int MAX_FILE_SIZE = 300;

    /**
     * Used as the runtime permission request code, and matched again in
     * onRequestPermissionsResult.
     */
    public final int REQUEST_CODE_PICK_PHOTO = 700;

    /**
     * Shows the picked photo behind a crop rectangle. clip() returns the cropped bitmap that is
     * saved and uploaded.
     */
    @BindView(R.id.anniversary_clip_image_layout)
    ClipImageLayout anniversaryClipImageLayout;

    /**
     * Draws a blurred copy of anniversaryBlurredView, so it has to be re-pointed and invalidated
     * each time that view's image changes.
     */
    @BindView(R.id.anniversary_blurring_view)
    BlurringView anniversaryBlurringView;

    @BindView(R.id.anniversary_blurred_view)
    ImageView anniversaryBlurredView;

    /**
     * Shown only for built-in backgrounds. Its parent layout is resized to the crop rectangle so
     * the two preview modes line up.
     */
    @BindView(R.id.anniversary_default_view)
    ImageView anniversaryDefaultView;

    @BindView(R.id.anniversary_default_layout)
    RelativeLayout anniversaryDefaultLayout;

    @BindView(R.id.anniversary_day_layout)
    RelativeLayout anniversaryDayLayout;

    @BindView(R.id.days_count)
    TextView daysCount;

    @BindView(R.id.sub_title)
    TextView subTitle;

    @BindView(R.id.bg_list)
    RecyclerView bgList;

    @BindView(R.id.complete_btn)
    TextView completeBtn;

    @BindView(R.id.back_btn)
    RelativeLayout backBtn;

    @BindView(R.id.toolbar)
    RelativeLayout toolbar;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.show_day_layout)
    RelativeLayout showDayLayout;

    @BindView(R.id.bg_list_layout)
    RelativeLayout bgListLayout;

    @BindView(R.id.title)
    TextView title;

    private BgAdapter bgAdapter;

    /**
     * Row model for the background strip. type picks the view type, the item layout and the branch
     * the complete button takes.
     */
    private class BgItem {
        private int type;       //0:store bg, 1:add, 2:choose from user's album
        private String path;    //path or url of the custom bg
        private int bgId;   //bg id

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getBgId() {
            return bgId;
        }

        public void setBgId(int bgId) {
            this.bgId = bgId;
        }
    }

    /**
     * This same list instance is handed to BgAdapter, so changes made here become visible after a
     * notifyDataSetChanged.
     */
    private List<BgItem> bgItems = new ArrayList<>();

    private SimpleProgressDialog loadingDialog;

    /**
     * Cleared on the first bind of the add tile, so its nudge animation starts only once per
     * activity.
     */
    private boolean animationPending = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bgId = getIntent().getIntExtra("INTENT_EXTRA_BG_ID", 1);

        // A URL is only meaningful for custom backgrounds, so it is read only when the id is 0.
        if(bgId == 0){
            bgUrl = getIntent().getStringExtra("INTENT_EXTRA_BG_URL");
        }

        titleText = getIntent().getStringExtra("title");
        if(WeloveStringUtil.isEmpty(titleText)){
            titleText = ResourceUtil.getStr(R.string.anniversary_bg_default_title);
        }
        dayCount = getIntent().getIntExtra("days_count", -1);
        year = getIntent().getIntExtra("year", 0);
        month = getIntent().getIntExtra("month", 0);
        day = getIntent().getIntExtra("day", 0);
        // The -1 sentinel means "today": the date becomes the current date in the client time zone
        // and the count becomes 0.
        if(dayCount == -1){
            //今天
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZoneUtil.getClientTimeZone());
            year = calendar.get(Calendar.YEAR);
            // Calendar months are zero-based, so 1 is added to store January as 1.
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            dayCount = 0;
        }
        dateType = getIntent().getIntExtra("date_type", 0);
        leapMonth = getIntent().getIntExtra("leap_month", 0);
        remindType = getIntent().getIntExtra("remind_type", 0);

        selectedIndex = bgId;


        setContentView(R.layout.anniversary_change_bg_layout);
        // Binding has to come before initComponent, which touches every @BindView field.
        ButterKnife.bind(this);
        initComponent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts two request codes. 400 carries a path list in the "intent_img_list_select"
        // extra, and 401 is read through Matisse.obtainPathResult.
        if ((requestCode == 401 || requestCode == 400) && resultCode == RESULT_OK) {
            List<String> pathList;

            if (requestCode == 400) {
                pathList = (List<String>) data.getSerializableExtra("intent_img_list_select");
            } else {
                pathList = Matisse.obtainPathResult(data);
            }

            // Only the first path is used, because the picker runs in single-pick mode.
            String path = pathList != null ? pathList.get(0) : null;
            if (path != null) {
                toolbarTitle.setText(R.string.anni_change_bg_title);
                // Decodes at the crop size set earlier by setupClipLayout. The result can be null
                // if decoding or the EXIF read fails, and refreshClipStatus accepts null.
                Bitmap result = decodeScaledBitmap(path, clipWidth, clipHeight);
                refreshClipStatus(result);

                bgUrl = path;
                // Setting bgId to 0 and bgUrl to the local path makes the new custom tile take the
                // upload branch of the complete button.
                bgId = 0;

                // addCustomBgItem replaces any earlier custom tile at index 1 and selects it, so
                // picking twice still leaves a single custom tile.
                addCustomBgItem();
                bgAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Adds a fixed gap to the right of every tile, the last one included. initComponent passes 10
     * dp.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = spacing;
        }
    }

    /**
     * Decodes a file so that it covers newWidth by newHeight while keeping its own aspect ratio,
     * then applies EXIF rotation. For example, a 4000x3000 source (aspect 1.333) with a 900x1600
     * target (0.5625) is wider, so newWidth becomes 1600*1.333=2133. The sample size is 2, giving
     * a 2000x1500 decode that is then scaled to 2133x1600. Returns null if decoding fails or the
     * EXIF data cannot be read.
     */
    private Bitmap decodeScaledBitmap(String path,
                                      float newWidth, float newHeight){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, options);
        float sourceWidth = options.outWidth;
        float sourceHeight = options.outHeight;
        float sourceAspect = sourceWidth/sourceHeight;
        float targetWidth = newWidth;
        float targetHeight = newHeight;
        float targetAspect = targetWidth/targetHeight;
        if (sourceAspect > targetAspect) {
            // wider source: extend the width to keep the source aspect ratio
            newWidth = targetHeight * sourceAspect;
        } else if(sourceAspect < targetAspect) {
            // taller source: extend the height to keep the source aspect ratio
            newHeight = targetWidth / sourceAspect;
        }
        // Uses the widened target, so the subsample never drops far below the size that is finally
        // needed.
        options.inSampleSize = calculateInSampleSize(options, newWidth, newHeight);
        options.inJustDecodeBounds = false;
        //Decode the source as per the newWidth and newHeight
        Bitmap decodedSource=null;
        try {
            decodedSource = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if(decodedSource == null) {
            return null;
        }
        //Scale this to give newWidth/newHeight.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(decodedSource, (int)newWidth, (int)newHeight, true);
        // createScaledBitmap may return its input when the size already matches, so the source is
        // recycled only when a new bitmap was made.
        if(scaledBitmap != decodedSource) {
            decodedSource.recycle();
        }
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);

            // EXIF orientation 6, 3 and 8 map to 90, 180 and 270 degrees. Any other value,
            // including the default 0, leaves the matrix as identity.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            }
            else if (orientation == 3) {
                matrix.postRotate(180);
            }
            else if (orientation == 8) {
                matrix.postRotate(270);
            }
            // Rotation comes after scaling, so with 90 or 270 degrees the returned bitmap has
            // width and height swapped compared with the computed target.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return scaledBitmap;
    }

    /*Computes the sample size that decodes the image down to roughly the requested size*/
    private int calculateInSampleSize(BitmapFactory.Options options, float sourceWidth, float sourceHeight){
        float sample;
        //the width of img is larger than source width or height of img is larger than source height
        boolean resample = options.outWidth > sourceWidth || options.outHeight > sourceHeight;
        if (resample){
            // Takes the smaller rounded ratio, so the less reduced side decides the sample size.
            sample = Math.min(Math.round(options.outWidth / sourceWidth), Math.round(options.outHeight / sourceHeight));
            return (int) sample;
        }
        return 1;
    }

    /**
     * Order matters here: the items and adapter are built before any view text, and
     * setupClipLayout runs last because it computes the clip size and then calls
     * refreshBackground, which reads bgItems and selectedIndex.
     */
    public void initComponent() {
        initBgItems();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        bgList.setLayoutManager(linearLayoutManager);
        bgList.addItemDecoration(new SpacingItemDecoration(DensityUtil.dip2px(10)));

        setupAdapter();

        title.setText(titleText);

        daysCount.setText(String.valueOf(Math.abs(dayCount)));
        String subAnni;
        // A positive count with remindType 0 shows the formatted date. Zero, negative counts and
        // other remind types show a day count instead.
        if(remindType == 0 && dayCount > 0){
            subAnni = AnniUtil.formatDateSubTitle(year, month, day, AnniUtil.convertDateType(dateType) , leapMonth, 0);
        }else{
            subAnni = AnniUtil.formatDaysSubTitle(Math.abs(dayCount), AnniUtil.convertDateType(dateType), 0);
        }
        subTitle.setText(subAnni);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                AnniversaryChangeBgActivity.this.finish();
            }
        });

        completeBtn.setOnClickListener(new View.OnClickListener() {
            // Returns the selected background. A built-in tile returns its id. A custom tile whose
            // path starts with "http" returns id 0 and that URL unchanged. Any other custom path
            // is cropped, saved and uploaded first.
            @Override
            public void onClick(View v) {
                BgItem bgItem = bgItems.get(selectedIndex);
                if(bgItem.getType() == 0){
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_EXTRA_BG_ID", bgItems.get(selectedIndex).getBgId());
                    // An empty URL tells the caller that the built-in id applies.
                    intent.putExtra("INTENT_EXTRA_BG_URL", "");
                    setResult(RESULT_OK, intent);
                    AnniversaryChangeBgActivity.this.finish();
                }else if(bgItem.getPath() != null && bgItem.getPath().startsWith("http")){
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_EXTRA_BG_ID", 0);
                    intent.putExtra("INTENT_EXTRA_BG_URL", bgItem.getPath());
                    setResult(RESULT_OK, intent);
                    AnniversaryChangeBgActivity.this.finish();
                }else{
                    // Cropping, compressing and writing the file run through the scheduler's
                    // "default" queue, and the result comes back in onCompletedOnMainThread.
                    AsyncSerialSchedulerManager.getInstance().execute("default", new SerialSchedulerTask() {

                        // Set by saveClippedBitmap before the upload starts and read by
                        // onCompleted as the upload source and user tag.
                        String uri;

                        @Override
                        protected Object doAsync() {
                            return saveClippedBitmap();
                        }

                        @Override
                        protected void onCompletedOnMainThread(Object result) {
                            // saveClippedBitmap returns a Boolean, so this unboxing cast matches
                            // what doAsync produces.
                            boolean success = (boolean)result;
                            onCompleted(success);
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            showLoading();
                        }

                        protected Boolean saveClippedBitmap() {
                            // The cropped bitmap comes from whatever is currently inside the crop
                            // rectangle, after any panning or zooming the user did.
                            Bitmap clippedBitmap = anniversaryClipImageLayout.clip();
                            boolean success = false;
                            String dirPath = DiskUtil.getDiskDataDir(AnniversaryChangeBgActivity.this).getAbsolutePath()
                                    + File.separator + "anniversarybg" + "/";
                            File dir = new File(dirPath);
                            // mkdir creates only the last directory level, so the disk data
                            // directory itself must already exist.
                            if (!dir.exists()) {
                                dir.mkdir();
                            }

                            // The millisecond timestamp gives each save a new file name.
                            uri = dirPath + "anniversary_" + System.currentTimeMillis() + ".jpg";
                            // releaseBmp is true, so the clipped bitmap is recycled inside
                            // saveCompressedBitmap and must not be used after this call.
                            success = saveCompressedBitmap(clippedBitmap, uri, MAX_FILE_SIZE, true);
                            return success;
                        }

                        protected void onCompleted(Boolean result) {
                            if(result){
                                // Connect timeout 10 and response timeout 60, in whatever units
                                // UploadConfig defines.
                                UploadConfig config = new UploadConfig.Builder().withConnectTimeout(10).withResponseTimeout(60).build();
                                PhotoUploadManager photoUploadManager = new PhotoUploadManager(config);
                                photoUploadManager.setUserTag(uri);
                                photoUploadManager.uploadPhoto(uri, null, 0, "anniversary",
                                        new UploadListener() {
                                            @Override
                                            public void uploadSucceed(String localPath, long total_size, int width, int height, String serverSeqId,
                                                                      String filedId, String originHash, String smallUrl, String pageUrl, Object tag) {
                                                KibanaUtil.reportPhotoUploadData("app", "photo_upload",
                                                        "annivers_background", "upload succeed", "upload succeed");
                                                // On success the dialog is hidden and the server's
                                                // smallUrl is returned with id 0, which the caller
                                                // treats as a custom background.
                                                hideLoading();
                                                KibanaUtil.reportPhotoUploadData("app", "photo_upload",
                                                        "annivers_background", KibanaUtil.UPLOAD_SUCCESS, KibanaUtil.UPLOAD_SUCCESS);

                                                Intent intent = new Intent();
                                                intent.putExtra("INTENT_EXTRA_BG_ID", 0);
                                                intent.putExtra("INTENT_EXTRA_BG_URL", smallUrl);
                                                setResult(RESULT_OK, intent);
                                                AnniversaryChangeBgActivity.this.finish();
                                            }

                                            @Override
                                            public void uploadFailed(String errDesc, Object tag) {
                                                KibanaUtil.reportPhotoUploadData("app", "photo_upload",
                                                        "annivers_background", "upload err", errDesc);
                                                hideLoading();
                                                KibanaUtil.reportPhotoUploadData("app", "photo_upload",
                                                        "annivers_background", KibanaUtil.UPLOAD_ERR, errDesc);

                                                ResourceUtil.showMsg(R.string.anniversary_bg_upload_failed);
                                            }

                                            @Override
                                            public void progress(String localPath, double percent, Object tag) {

                                            }
                                        }, false);
                            }else{
                                // If saving failed, the dialog is only hidden and no message is
                                // shown.
                                hideLoading();
                            }
                        }
                    });
                }
            }
        });

        setupClipLayout();
    }

    /**
     * Save bitmap into file, specified by path.
     * The image is compressed as JPEG.
     * This function may also recycle the bmp if necessary, whether or not the save succeeds.
     *
     * @param bmp                   The bitmap that contains the decoded data.
     * @param path                  The path of the file where the image is stored.
     * @param maxSizeInK            The max image size (Kb) in JPEG format.
     * @param releaseBmp            Whether to recycle the bmp after the function.
     * @return                      If the compressed data is written to the file, return true, otherwise return false.
     */
    private boolean saveCompressedBitmap(Bitmap bmp, String path, int maxSizeInK, boolean releaseBmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        Bitmap.CompressFormat format = compressFormat;
        bmp.compress(format, quality, baos);
        // Integer division rounds down, so anything below 301 KB, such as 300*1024+1023 bytes,
        // counts as 300 and passes a 300 limit.
        int kb = baos.toByteArray().length / 1024;
        while(kb > maxSizeInK){
            if(WeloveLog.isLogEnabled()){
                WeloveLog.d("over max memory size");
            }
            baos.reset();
            quality -= 5;
            quality = Math.max(0, quality);
            format = Bitmap.CompressFormat.JPEG;
            bmp.compress(format, quality, baos);
            kb = baos.toByteArray().length / 1024;
            // Stops after the quality-0 attempt, since the quality cannot go lower.
            if (quality == 0) {
                break;
            }
        }
        // Recycling is done here because the encoded bytes are already held in baos and the bitmap
        // is no longer needed.
        if ( releaseBmp ) {
            bmp.recycle();
        }
        File file = new File(path);
        boolean result = false;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(file.getPath());
            bos = new BufferedOutputStream(fos);
            bos.write(baos.toByteArray());
            bos.flush();
            // result turns true only after the bytes are written and flushed. Any exception leaves
            // it false, and the file may then be partly written.
            result = true;
        } catch (FileNotFoundException e) {
            WeloveLog.e("", e);
        } catch (IOException e) {
            WeloveLog.e("", e);
        } finally {
            try {
                baos.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Builds the strip: the add tile at index 0, then 20 built-in ids in a fixed order. The
     * current background is moved to index 1 and selected. For example, with bgId=18 the order
     * [add,4,9,18,19,...] becomes [add,18,4,9,19,...] and selectedIndex=1. With bgId 0, a custom
     * tile holding bgUrl is put at index 1 instead.
     */
    private void initBgItems(){
        BgItem bgAddItem = new BgItem();
        bgAddItem.setType(1);
        bgItems.add(bgAddItem);

        BgItem bgItem = new BgItem();
        bgItem.setType(0);
        bgItem.setBgId(4);
        bgItems.add(bgItem);

        bgItem = new BgItem();
        bgItem.setType(0);
        bgItem.setBgId(9);
        bgItems.add(bgItem);

        bgItem = new BgItem();
        bgItem.setType(0);
        bgItem.setBgId(18);
        bgItems.add(bgItem);

        bgItem = new BgItem();
        bgItem.setType(0);
        bgItem.setBgId(19);
        bgItems.add(bgItem);

        bgItem = new BgItem();
        bgItem.setType(0);
        bgItem.setBgId(1);
        bgItems.add(bgItem);

        bgItem = new BgItem();
        bgItem.setType(0);
        bgItem.setBgId(3);
        bgItems.add(bgItem);

        bgItem = new BgItem();
        bgItem.setType(0);
        bgItem.setBgId(5);
        bgItems.add(bgItem);

        bgItem = new BgItem();
        bgItem.setType(0);
        bgItem.setBgId(6);
        bgItems.add(bgItem);

        bgItem = new BgItem();
        bgItem.setType(0);
        bgItem.setBgId(7);
        bgItems.add(bgItem);

        bgItem = new BgItem();
        bgItem.setType(0);
        bgItem.setBgId(8);
        bgItems.add(bgItem);

        bgItem = new BgItem();
        bgItem.setType(0);
        bgItem.setBgId(10);
        bgItems.add(bgItem);

        bgItem = new BgItem();
        bgItem.setType(0);
        bgItem.setBgId(11);
        bgItems.add(bgItem);

        bgItem = new BgItem();
        bgItem.setType(0);
        bgItem.setBgId(12);
        bgItems.add(bgItem);

        bgItem = new BgItem();
        bgItem.setType(0);
        bgItem.setBgId(13);
        bgItems.add(bgItem);

        bgItem = new BgItem();
        bgItem.setType(0);
        bgItem.setBgId(14);
        bgItems.add(bgItem);

        bgItem = new BgItem();
        bgItem.setType(0);
        bgItem.setBgId(15);
        bgItems.add(bgItem);

        bgItem = new BgItem();
        bgItem.setType(0);
        bgItem.setBgId(16);
        bgItems.add(bgItem);

        bgItem = new BgItem();
        bgItem.setType(0);
        bgItem.setBgId(17);
        bgItems.add(bgItem);

        bgItem = new BgItem();
        bgItem.setType(0);
        bgItem.setBgId(2);
        bgItems.add(bgItem);

        bgItem = new BgItem();
        bgItem.setType(0);
        bgItem.setBgId(20);
        bgItems.add(bgItem);

        if(bgId != 0){
            // Removes every built-in tile with the current id, so the current background appears
            // only once after it is re-inserted at the front.
            Iterator<BgItem> iterator = bgItems.iterator();
            while(iterator.hasNext()){
                BgItem item = iterator.next();
                if(item.getBgId() == bgId){
                    iterator.remove();
                }
            }

            bgItem = new BgItem();
            bgItem.setType(0);
            bgItem.setBgId(bgId);

            // Finds the first built-in tile. With the add tile at index 0, this is index 1.
            int indexFirstBgItem = 0;
            for(int i = 0;i < bgItems.size();i++){
                BgItem item = bgItems.get(i);
                if(item.getType() == 0){
                    indexFirstBgItem = i;
                    break;
                }
            }

            bgItems.add(indexFirstBgItem, bgItem);
            selectedIndex = indexFirstBgItem;
        }else{
            // The current background is a custom image, so it becomes the selected tile at index
            // 1, even if bgUrl is null.
            addCustomBgItem();
        }
    }

    private int getBgResId(int id){
        // getInstance is called before every lookup so the maps are filled no matter which lookup comes
        // first. The grid thumbnails come from previewBackgrounds, and the large preview comes
        // from largeBackgrounds.
        AnniversaryBackgrounds.getInstance();
        return AnniversaryBackgrounds.previewBackgrounds.get(id);
    }

    /**
     * Resolves an id for the large preview and the blurred backdrop. Like getBgResId, it calls
     * getInstance first.
     */
    private int getBgThumbResId(int id){
        AnniversaryBackgrounds.getInstance();
        return AnniversaryBackgrounds.largeBackgrounds.get(id);
    }

    /**
     * Keeps at most one custom tile, always at index 1, and selects it. If index 1 is already a
     * custom tile it is replaced; otherwise the built-in tile that was there shifts to index 2.
     */
    private void addCustomBgItem(){
        if(bgItems.size() > 1 && bgItems.get(1).getType() == 2){
            bgItems.remove(1);
        }

        BgItem bgItem = new BgItem();
        bgItem.setType(2);
        bgItem.setPath(bgUrl);

        selectedIndex = 1;

        bgItems.add(1, bgItem);
    }

    private void setupAdapter(){
        bgAdapter = new BgAdapter(bgItems);
        bgList.setAdapter(bgAdapter);
    }

    /**
     * Sizes the crop rectangle to the screen's aspect ratio, shrunk by the ratio (screenHeight -
     * dip2px(165)) / screenHeight. For example, on a 1080x1920 screen where dip2px(165) is 495,
     * the ratio is 1425/1920=0.742 and the clip size is 801x1425.
     */
    private void setupClipLayout(){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager window = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        window.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        float zoomRatio = 1.0f * (screenHeight - DensityUtil.dip2px(55 + 110)) / screenHeight;

        clipWidth = (int)(screenWidth * zoomRatio);
        clipHeight = (int)(screenHeight * zoomRatio);

        if(WeloveLog.isLogEnabled()){
            WeloveLog.d("clipRectangeWidth is " + clipWidth + ", clipRectangeHeight is " + clipHeight);
        }

        // The default preview layout is given the same size as the crop rectangle, so built-in and
        // cropped previews take the same area.
        anniversaryClipImageLayout.setClipRectangeSize(clipWidth, clipHeight);

        ViewGroup.LayoutParams layoutParams = anniversaryDefaultLayout.getLayoutParams();
        layoutParams.width = clipWidth;
        layoutParams.height = clipHeight;
        anniversaryDefaultLayout.setLayoutParams(layoutParams);

        // Runs only after the clip size is known, so the first preview is drawn at its final size.
        refreshBackground();
    }

    /**
     * Redraws the preview for the tile at selectedIndex. The add tile (type 1) matches neither
     * branch and changes nothing, but it is never selected, since clicking it requests permission
     * instead.
     */
    private void refreshBackground(){
        BgItem bgItem = bgItems.get(selectedIndex);
        if(bgItem.getType() == 0) {
            anniversaryClipImageLayout.setVisibility(View.INVISIBLE);
            anniversaryDefaultLayout.setVisibility(View.VISIBLE);
            // The same resource is set on the blur source and on the sharp foreground, so the blur
            // sits behind a clear copy of the image.
            anniversaryBlurredView.setImageResource(getBgThumbResId(bgItem.getBgId()));
            anniversaryDefaultView.setImageResource(getBgThumbResId(bgItem.getBgId()));

            refreshBlurring();
        }else if(bgItem.getType() == 2){
            anniversaryClipImageLayout.setVisibility(View.VISIBLE);
            anniversaryDefaultLayout.setVisibility(View.INVISIBLE);
            String path = bgItem.getPath();
            if (path != null) {
                // Custom tiles never set bgId, so it is 0 here, and the placeholder and error
                // image come from id 0.
                ImageLoader.getInstance()
                        .load(path)
                        .placeholder(getBgThumbResId(bgItem.getBgId()))
                        .error(getBgThumbResId(bgItem.getBgId()))
                        .into(anniversaryBlurredView);
            }
        }
    }

    /**
     * The bringToFront calls run in order, so the day layout ends up above the sharp image, and
     * both sit above the blur.
     */
    private void refreshBlurring() {
        anniversaryBlurringView.setBlurredView(anniversaryBlurredView);
        anniversaryBlurringView.invalidate();
        anniversaryDefaultView.bringToFront();
        anniversaryDayLayout.invalidate();
        anniversaryDayLayout.bringToFront();
    }

    /**
     * Shows a freshly decoded photo in both the blur source and the crop view, then brings the
     * crop view and day layout to the front. A null bitmap clears both, and any exception is
     * logged.
     */
    private void refreshClipStatus(Bitmap result){
        if(result != null){
            if(WeloveLog.isLogEnabled()){
                WeloveLog.d("refreshClipStatus bitmap width is " + result.getWidth() + ", height is " + result.getHeight());
            }
        }
        try {
            anniversaryClipImageLayout.setVisibility(View.VISIBLE);
            anniversaryDefaultLayout.setVisibility(View.INVISIBLE);
            anniversaryBlurredView.setImageBitmap(result);
            anniversaryBlurringView.setBlurredView(anniversaryBlurredView);
            anniversaryBlurringView.invalidate();
            anniversaryClipImageLayout.setImage(result);
            anniversaryClipImageLayout.invalidate();
            anniversaryClipImageLayout.bringToFront();
            anniversaryDayLayout.invalidate();
            anniversaryDayLayout.bringToFront();
        } catch (Exception e) {
            Log.e("", e.getMessage(), e);
        }
    }

    /**
     * Opens the in-app picker for one still image, with no camera entry, no GIFs and four columns.
     */
    private void openImagePicker(){
        PickData data = new PickData();
        data.setPickMode(PickData.PICK_MODE_SINGLE);
        data.setShowCamera(false);
        data.setShowGif(false);
        data.setColumnCount(4);
        PhotoChooserDialogFragment photoChooserDialogFragment = new PhotoChooserDialogFragment();
        photoChooserDialogFragment.setPickData(data);
        photoChooserDialogFragment.show(getSupportFragmentManager(), "");
    }

    /**
     * Adapter for the horizontal strip. It reads selectedIndex and bgItems from the enclosing
     * activity, and clicks write back to selectedIndex.
     */
    private class BgAdapter extends RecyclerView.Adapter {
        private TranslateAnimation slideInAnim;

        private TranslateAnimation slideOutAnim;

        private Animation.AnimationListener animationListener;

        private List<BgItem> items = new ArrayList<>();

        public class BgViewHolder extends RecyclerView.ViewHolder {
            protected ImageView image;
            protected ImageView selectedIcon;

            public BgViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.img);
                selectedIcon = (ImageView)itemView.findViewById(R.id.selected_icon);
            }
        }

        public BgAdapter(List<BgItem> items) {
            this.items = items;
        }

        /**
         * The view type equals BgItem.type: 1 uses the add layout, 2 the custom layout, and
         * anything else the built-in layout.
         */
        public BgViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = null;
            if(viewType == 1){
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.anniversary_bg_add_item, parent, false);
            }else if(viewType == 2){
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.anniversary_bg_custom_item, parent, false);
            }else
                itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.anniversary_bg_item, parent, false);

            return new BgViewHolder(itemView);
        }

        public void bindItemViewHolder(BgViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 0:
                    bindBgItem(holder, position);
                    break;
                case 1:
                    bindAddItem(holder, position);
                    break;
                case 2:
                    bindCustomItem(holder, position);
                    break;
            }

            // The adapter position is stored as the tag, so the one shared click listener can tell
            // which item was tapped.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(itemClickListener);
        }

        /**
         * A tap on the add tile requests permission and may open the picker. Any other tap selects
         * that item, rebinds every tile so only one shows the selected icon, and redraws the
         * preview.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any running nudge animation on the tapped view before it is handled.
                v.clearAnimation();
                int index = (Integer)v.getTag();

                BgItem bgItem = items.get(index);
                if (bgItem == null) {
                    return;
                }

                if(bgItem.getType() == 1){
                    requestStoragePermission();
                }else{
                    selectedIndex = index;
                    notifyDataSetChanged();
                    refreshBackground();
                }
            }
        };

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((BgViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * A null item is treated as a built-in tile.
         */
        @Override
        public int getItemViewType(int position) {
            BgItem bgItem = items.get(position);
            if (bgItem == null) {
                return 0;
            }
            return  bgItem.getType();
        }

        /**
         * Loads the add icon and, once per activity, starts a short bounce nudging the user toward
         * it. The animations and the listener are created lazily and reused.
         */
        private void bindAddItem(final BgViewHolder holder, final int position){
            ImageLoader.getInstance()
                    .loadResource(R.drawable.anni_change_bg_add_icon)
                    .roundedCorners(DensityUtil.dip2px(3))
                    .into(holder.image);

            if (animationListener == null) {
                // The listener keeps the holder from the bind in which it was created, and every
                // later step of the chain animates that holder's view.
                animationListener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (animation.equals(slideInAnim)) {
                            holder.itemView.startAnimation(slideOutAnim);
                        } else if (animation.equals(slideOutAnim)) {
                            // Slide-in and slide-out alternate until slideCount reaches 2. The
                            // first rise, plus two more while slideCount goes 0 to 1 to 2, gives
                            // three bounces in total.
                            if (slideCount < 2) {
                                holder.itemView.startAnimation(slideInAnim);
                                slideCount++;
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };
            }
            if (slideInAnim == null) {
                // Lifts the tile 10 dp after a 400 ms delay, over 200 ms.
                slideInAnim = new TranslateAnimation(0, 0, 0,
                                0 - DensityUtil.dip2px(10));
                slideInAnim.setDuration(200);
                slideInAnim.setStartOffset(400);
                slideInAnim.setRepeatCount(0);
                slideInAnim.setAnimationListener(animationListener);
            }
            if (slideOutAnim == null) {
                // Drops the tile back with a bounce over 700 ms. fillAfter keeps it at rest when
                // the chain ends.
                slideOutAnim = new TranslateAnimation(0, 0,
                                0 - DensityUtil.dip2px(10), 0);
                slideOutAnim.setFillAfter(true);
                slideOutAnim.setDuration(700);
                slideOutAnim.setInterpolator(new BounceInterpolator());
                slideOutAnim.setRepeatCount(0);
                slideOutAnim.setAnimationListener(animationListener);
            }

            if (animationPending) {
                holder.itemView.startAnimation(slideInAnim);
                animationPending = false;
            }
        }

        /**
         * Loads the built-in thumbnail through getBgResId, and shows the selected icon only at
         * selectedIndex. The null checks cover layouts that have no selected_icon view.
         */
        private void bindBgItem(final BgViewHolder holder, final int position){
            final BgItem bgItem = items.get(position);
            ImageLoader.getInstance()
                    .loadResource(getBgResId(bgItem.getBgId()))
                    .roundedCorners(DensityUtil.dip2px(3))
                    .into(holder.image);

            if(position == selectedIndex) {
                if (holder.selectedIcon != null) {
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                }
            }else{
                if(holder.selectedIcon != null) {
                    holder.selectedIcon.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Loads a remote custom image through ImageLoader, or decodes a local file, and marks the
         * tile if it is selected. An item with an empty path binds nothing.
         */
        private void bindCustomItem(final BgViewHolder holder, final int position){
            BgItem bgItem = items.get(position);
            if(bgItem == null){
                return;
            }

            String path = bgItem.getPath();
            if(TextUtils.isEmpty(path)){
                return;
            }

            if(path.startsWith("http")){
                ImageLoader.getInstance()
                        .load(path)
                        .roundedCorners(DensityUtil.dip2px(3))
                        .placeholder(R.color.imageloader_thumbnail_placeholder)
                        .error(R.color.imageloader_thumbnail_placeholder)
                        .into(holder.image);
            }else {
                // A local file is decoded right away during binding, with 65x75 dp passed as the
                // size limits.
                Bitmap bm = BitmapUtil.loadScaledDownBitmap(path, DensityUtil.dip2px(65), DensityUtil.dip2px(75));
                holder.image.setImageBitmap(bm);
            }

            if(position == selectedIndex) {
                if (holder.selectedIcon != null) {
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                }
            }else{
                if(holder.selectedIcon != null) {
                    holder.selectedIcon.setVisibility(View.GONE);
                }
            }
        }

        /**
         * The picker opens at once only if all three permissions are already granted. Otherwise
         * the system prompt is shown, and onRequestPermissionsResult continues the flow.
         */
        private void requestStoragePermission(){
            String [] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
            boolean granted = PermissionManager.isAllPermissionGranted(AnniversaryChangeBgActivity.this, perms);
            if(granted){
                openImagePicker();
            }else{
                ActivityCompat.requestPermissions(AnniversaryChangeBgActivity.this, perms, REQUEST_CODE_PICK_PHOTO);
            }
        }
    }

    /**
     * Built on first use, and can be cancelled by the user.
     */
    private void createLoadingDialog(){
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.album_update_photo))
                .setCancelable(true)
                .build();
    }

    private void showLoading(){
        if(loadingDialog == null){
            createLoadingDialog();
        }
        loadingDialog.show();
    }

    private void hideLoading(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    /**
     * Opens the picker only when every requested permission was granted. On any denial it does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PICK_PHOTO) {
            boolean isAllGranted = PermissionManager.isPermissionsGrant(this, permissions, grantResults);
            if (isAllGranted) {
                openImagePicker();
            }
        }
    }

    /**
     * Counts the extra slide-in runs of the add tile's nudge, as read and incremented by the
     * adapter's animation listener.
     */
    private int slideCount = 0;
}
