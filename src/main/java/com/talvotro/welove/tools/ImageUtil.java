/*
 * Sizes photos for the screen or a chat bubble, copies downloaded or local media into the album
 * folder on external storage and asks the media scanner to index it. It also builds tinted
 * drawables and checks whether files exist. Saving by URL downloads through Glide's cache on a
 * worker thread, copies the cached file with copy and checks the copy's length. It then scans the
 * file and posts a message back through the activity. Sizes travel as the mutable ImageSize
 * holder.
 */
package com.talvotro.welove.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Future;

public class ImageUtil {
    private final static String LOG_TAG = "ImageUtil";
    private static String[] arrayMineType = {"image/jpeg","image/gif", "video/mp4"};
    /**
     * Stretches the photo to the full screen width and scales its height by the same factor; on a
     * 1080 px screen an 800x600 photo becomes 1080x810. The division is done in float, so a width
     * of 0 gives Infinity or NaN, which Math.round turns into Integer.MAX_VALUE or 0 rather than
     * throwing.
     */
    public static ImageSize getPhotoDisplaySize(int width, int height){
        int screenWidth = AppContextHolder.getInstance().getContext().getResources().getDisplayMetrics().widthPixels;

        int outWidth = screenWidth;
        int outHeight = Math.round((float)(outWidth*height)/width);

        return new ImageSize(outWidth, outHeight);
    }

    /**
     * Landscape and square images are bound by the 140 dp width, portrait ones by the 160 dp
     * height, and the other side is scaled to keep the ratio. Example with those limits at 420 and
     * 480 px: 1000x500 gives 420x210, and 500x1000 gives 240x480.
     */
    public static ImageSize getChatPhotoDisplaySize(int width, int height){
        int maxWidth = DensityUtil.dip2px(140);
        int maxHeight = DensityUtil.dip2px(160);

        ImageSize imageSize = null;
        if(width>=height){
            int outWidth = maxWidth;
            int outHeight = Math.round((float)(outWidth*height)/width);
            imageSize = new ImageSize(outWidth, outHeight);
        }else{
            int outHeight = maxHeight;
            int outWidth = Math.round((float)(outHeight*width)/height);
            imageSize = new ImageSize(outWidth, outHeight);
        }

        return imageSize;
    }

    public static ImageSize getScreenSize(){
        return new ImageSize(DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight());
    }

    public static boolean screenWidthLess720(){
        return getScreenSize().getWidth()<720;
    }

    public static boolean screenWidthLess1080() {
        return getScreenSize().getWidth()<1080;
    }

    /**
     * Only a BitmapDrawable is saved; any other drawable type returns without saving or showing a
     * message.
     */
    public static void saveImage2Gallery(ImageView imageView){
        if (imageView == null) {
            ResourceUtil.showMsg(R.string.download_photo_failed);
            return;
        }

        if (imageView.getDrawable() == null) {
            ResourceUtil.showMsg(R.string.download_photo_failed);
            return;
        }

        if (imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
            Bitmap bitmap = drawable.getBitmap();
            BitmapUtil.saveImageToWeloveAlbum(AppContextHolder.getInstance().getContext(), bitmap, true);
        }
    }

    /**
     * Runs on a new thread because Glide's downloadOnly future blocks. It reports success or
     * failure on the UI thread.
     */
    public static void saveImage2Gallery(String filePath, AppCompatActivity activity) {
        new Thread(() -> {
            // Takes the first URL that ProxyServerUtils returns for this path and blocks until
            // Glide has the file on disk; a null result means the download failed.
            String path = getImagePath(ProxyServerUtils.getImageUrls(filePath).get(0), AppContextHolder.getInstance().getContext().getApplicationContext());
            if (path == null) {
                activity.runOnUiThread(() -> ResourceUtil.showMsg(R.string.download_photo_failed));
                return;
            }
            File source = new File(path);
            // A "_GIF" marker in the path picks the .gif extension; otherwise the copy gets .jpg.
            File file = copy(source, "", filePath.contains("_GIF"));
            // copy returns its target even when copying failed, so matching the source length is
            // what confirms a complete copy before the scan.
            if (file.exists() && file.length() == source.length()) {
                scanFile(AppContextHolder.getInstance().getContext().getApplicationContext(), file.toString());
                activity.runOnUiThread(() -> ResourceUtil.showMsg("保存成功"));
            } else {
                activity.runOnUiThread(() -> ResourceUtil.showMsg(R.string.download_photo_failed));
            }
        }).start();
    }

    /**
     * Unlike the URL variant, this only checks that the target exists, so a partial copy is still
     * scanned.
     */
    public static void copyFile(String path, String filePath) {
        File file = copy(new File(path), "", filePath.contains("_GIF"));
        if (file.exists()) {
            //这一步用来刷新系统图库，让图片即存即显
            scanFile(AppContextHolder.getInstance().getContext().getApplicationContext(), file.toString());
        }
    }

    public static File copy(File from, String mineType, boolean isGif) {
        // The album folder sits directly under the external storage root and is named by a string
        // resource; mkdir creates only that last level.
        File to = new File(Environment.getExternalStorageDirectory(), ResourceUtil.getStr(R.string.welove_album));
        if (!to.exists()) {
            to.mkdir();
        }
        String name = "";
        // mineType goes between "save_" and the millisecond timestamp; with the empty string both
        // callers here pass, names look like save_<millis>.jpg.
        if (isGif) {
            name = "save_" + mineType + System.currentTimeMillis() + ".gif";
        } else {
            name = "save_" + mineType + System.currentTimeMillis() + ".jpg";
        }
        File target = new File(to, name);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // A missing source creates no file at all, yet the target File is still returned, so
            // callers have to test exists().
            if (from.exists()) {
                is = new FileInputStream(from); // 建立源输入流
                fos = new FileOutputStream(target); // 建立目录输出流
                byte[] buffer = new byte[1024]; // 定义缓冲区，决定一次读取多少字节
                int value = 0, total = 0;
                // Copies in 1 KB chunks; total is used only for the printed running count.
                while ((value = is.read(buffer)) != -1) {
                    total += value;
                    System.out.println(total);
                    fos.write(buffer, 0, value);
                }
                is.close();
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return target;
    }

    /**
     * Same procedure as copy, but the name is always save_<millis>.mp4, with no type marker or GIF
     * branch.
     */
    public static File copyVideo(File from) {
        String name;
        File to = new File(Environment.getExternalStorageDirectory(), ResourceUtil.getStr(R.string.welove_album));
        if (!to.exists()) {
            to.mkdir();
        }
        name = "save_" + System.currentTimeMillis() + ".mp4";
        File target = new File(to, name);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            if (from.exists()) {
                is = new FileInputStream(from); // 建立源输入流
                fos = new FileOutputStream(target); // 建立目录输出流
                byte[] buffer = new byte[1024]; // 定义缓冲区，决定一次读取多少字节
                int value = 0, total = 0;
                while ((value = is.read(buffer)) != -1) {
                    total += value;
                    System.out.println(total);
                    fos.write(buffer, 0, value);
                }
                is.close();
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return target;
    }

    /**
     * downloadOnly at original size returns a Future whose get blocks until Glide has the full
     * file in its disk cache, so callers run this on a worker thread, as the URL save does. Any
     * failure is printed and yields null.
     */
    public static String getImagePath(String url, Context context) {
        String compressedImagePath = null;
        try {
            Future<File> future = Glide.with(context)
                    .load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            File sourceFile = future.get();
            compressedImagePath = sourceFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return compressedImagePath;
    }

    /**
     * 最终通知图库更新
     */
    public static void scanFile(Context context, String filePath) {
        // Passes no MIME types and no completion callback, so the scanner infers the type and its
        // result is not observed.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }

    /**
     * SRC_IN keeps the drawable's alpha and replaces its colours with the given colour.
     */
    public static Drawable proceedDrawableColor(int drawableResId, int color){
        Drawable drawable = ContextCompat.getDrawable(AppContextHolder.getInstance().getContext(), drawableResId);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * new File(null) throws NullPointerException, which is caught and logged, so a null path
     * returns false.
     */
    public static boolean isLocalFileExist(String filePath) {
        try {
            File file = new File(filePath);
            return file.exists();
        } catch (Exception e) {
            WeloveLog.e(LOG_TAG, "", e);
        }
        return false;
    }

    /**
     * Mutable width and height pair in pixels, returned by the sizing helpers above.
     */
    public static class ImageSize{
        private int width;
        private int height;

        public ImageSize(int width, int height){
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
