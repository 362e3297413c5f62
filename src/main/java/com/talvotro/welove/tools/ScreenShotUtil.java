/*
 * Captures the current activity window through the decor view's drawing cache and crops away the
 * status bar plus 3 dp at the top and 3 dp at the right, optionally blurring first. The save
 * helpers write the crop at quality 100 into DiskUtil's disk cache directory under one of the
 * fixed file names below. getImageFileStoreDir and getAbsolutePath resolve names in that same
 * directory. Each capture enables and builds the cache, reads it, crops, and then destroys the
 * cache.
 */
package com.talvotro.welove.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.renderscript.RSRuntimeException;
import android.util.Log;
import android.view.View;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.wasabeef.glide.transformations.internal.RSBlur;

public class ScreenShotUtil {
    /**
     * File names passed as fileName. Each one resolves directly inside the disk cache directory,
     * so a second capture under the same name overwrites the first.
     */
    public static final String FILENAME_SCREENSHOT_LOVERTREE = "screenshot_lovertree.jpg";
    public static final String FILENAME_SCREENSHOT_LOVERTREE_PNG = "screenshot_lovertree.png";
    public static final String FILENAME_SCREENSHOT_ANNIVERSARY = "screenshot_anniversary.jpg";
    public static final String FILENAME_SCREENSHOT_TIMELINE = "screenshot_timeline.jpg";
    public static final String FILENAME_SCREENSHOT_CLOCKIN = "screenshot_clockin.jpg";
    public static final String FILENAME_SCREENSHOT_MOBILE_TEST = "screenshot_mobile_test.jpg";
    public static final String FILENAME_SCREENSHOT_CHATTIME = "screenshot_chattime.jpg";

    @SuppressWarnings("deprecation")
	public static Bitmap takeShot(Activity activity) {
        // 获取当前activity的根视图
        View view = activity.getWindow().getDecorView();

        // 打开图像缓存
        view.setDrawingCacheEnabled(true);
        // 必须调用buildDrawingCache方法，否则getDrawingCache可能返回空
        view.buildDrawingCache();

        // 获取屏幕图像
        Bitmap screenBitmap = view.getDrawingCache();

        //获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        //statusBarHeight是上面所求的状态栏的高度, 界面多出3dp
        int statusBarHeight = frame.top + DensityUtil.dip2px(3f);

        ImageUtil.ImageSize size = ImageUtil.getScreenSize();
        int width = size.getWidth();
        int height = size.getHeight();
        // The crop starts at row statusBarHeight and spans screen width minus 3 dp by screen
        // height minus statusBarHeight. With frame.top 72 px and 3 dp = 9 px, a 1080×2340 screen
        // gives a 1071×2259 bitmap starting at row 81. createBitmap throws if that rectangle runs
        // outside the cache bitmap.
        Bitmap resizeBmp = Bitmap.createBitmap(screenBitmap, 0, statusBarHeight, width - DensityUtil.dip2px(3f), height
                - statusBarHeight);

        // The crop is taken before the cache is destroyed, because it reads pixels from the cache
        // bitmap.
        view.destroyDrawingCache();

        return resizeBmp;
    }

    /**
     * 获得模糊效果的截图
     */
    public static Bitmap takeBlurShot(Activity activity) {
        // 获取当前activity的根视图
        View view = activity.getWindow().getDecorView();

        // 打开图像缓存
        view.setDrawingCacheEnabled(true);
        // 必须调用buildDrawingCache方法，否则getDrawingCache可能返回空
        view.buildDrawingCache();

        Bitmap sourceBitmap = view.getDrawingCache();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // Re-encoding as JPEG at quality 50 and decoding again gives a separate, lower-quality
        // bitmap, so the blur works on a copy rather than on the view's cache.
        boolean result = sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);

        byte[] bytes = outputStream.toByteArray();
        Bitmap source = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        WeloveLog.debug("source length ==> " + bytes.length + " , compressed: " + result);

        Bitmap blured;

        // RenderScript blur with radius 25 is tried from API 18. If RenderScript throws at
        // runtime, or the API is older, FastBlur with the same radius is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                blured = RSBlur.blur(AppContextHolder.getInstance().getContext(), source, 25);
            } catch (RSRuntimeException e) {
                blured = jp.wasabeef.glide.transformations.internal.FastBlur.blur(source, 25, true);
            }
        } else {
            blured = jp.wasabeef.glide.transformations.internal.FastBlur.blur(source, 25, true);
        }

        //获取状态栏高度
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        //statusBarHeight是上面所求的状态栏的高度, 界面多出3dp
        int statusBarHeight = frame.top + DensityUtil.dip2px(3f);

        ImageUtil.ImageSize size = ImageUtil.getScreenSize();
        int width = size.getWidth();
        int height = size.getHeight();
        // Same crop as in takeShot, applied to the blurred bitmap.
        Bitmap resizeBmp = Bitmap.createBitmap(blured, 0, statusBarHeight, width - DensityUtil.dip2px(3f), height
                - statusBarHeight);

        view.destroyDrawingCache();

        return resizeBmp;
    }

    /**
     * Saves the cropped shot in bmFormat at quality 100. The bitmap is returned even when no file
     * could be opened.
     */
    public static Bitmap takeScreenShot(Activity activity, String fileName, Bitmap.CompressFormat bmFormat) {
        // 获取截屏位图
        Bitmap bitmap = takeShot(activity);
        try {
            File file = getImageFileStoreDir(activity.getApplicationContext(), fileName);
            if (file != null) {
                // 保存图片到文件
                bitmap.compress(bmFormat, 100, new FileOutputStream(file));
            }
        } catch (FileNotFoundException e) {
            Log.e("", "", e);
        }

        return bitmap;
    }

    /**
     * Returns the saved file's absolute path. Returns null when there is no cache directory or the
     * file cannot be opened for writing.
     */
    public static String takeScreenShotByPath(Activity activity, String fileName, Bitmap.CompressFormat bmFormat) {
        // 获取截屏位图
        Bitmap bitmap = takeShot(activity);
        try {
            File file = getImageFileStoreDir(activity.getApplicationContext(), fileName);
            if (file != null) {
                // 保存图片到文件
                bitmap.compress(bmFormat, 100, new FileOutputStream(file));

                return file.getAbsolutePath();
            }
        } catch (FileNotFoundException e) {
            Log.e("", "", e);
        }

        return null;
    }

    /**
     * Returns a file inside the disk cache directory, not a directory, creating it empty when
     * absent or not a regular file. The File is returned even if creation failed; null comes back
     * only when there is no cache directory.
     */
    public static File getImageFileStoreDir(Context context, String fileName) {
        File file = null;
        File appCacheDir = DiskUtil.getDiskCacheDir(context);
        if (appCacheDir != null) {
            String filename = appCacheDir.getAbsolutePath() + File.separator + fileName;

            file = new File(filename);
            if (!file.exists() || !file.isFile()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    WeloveLog.e("", e);
                }
            }
        }
        return file;
    }

    /**
     * Read-only counterpart of getImageFileStoreDir. It returns the path only when fileName
     * already exists there as a regular file, and it never creates the file.
     */
    public static String getAbsolutePath(Context context, String fileName) {
        String absolutePath = null;

        if (DiskUtil.getDiskCacheDir(context) != null) {
            String filename = DiskUtil.getDiskCacheDir(context).getPath() + File.separator;

            filename = filename + fileName;
            File file = new File(filename);
            if (file.exists() && file.isFile()) {
                absolutePath = file.getAbsolutePath();
            }
        }
        return absolutePath;
    }
}
