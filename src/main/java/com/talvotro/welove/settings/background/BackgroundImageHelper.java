/*
 * Saves, names, deletes and center-crops the app's background image, using only static methods.
 * getBackgroundDir builds a "bg" folder under the directory returned by DiskUtil and creates it if
 * it is missing. getBackgroundFile turns an id into "<id>.jpg" inside that folder, and both
 * saveBitmap and deleteBackground resolve their file through it. saveBitmap always writes slot 0.
 * centerCrop scales an image so one side matches the target, then cuts the middle of the other
 * side.
 */
package com.talvotro.welove.settings.background;

import android.content.Context;
import android.graphics.Bitmap;

import com.talvotro.welove.tools.DiskUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BackgroundImageHelper {

    private static final BackgroundImageHelper instance = new BackgroundImageHelper();

    private BackgroundImageHelper() {
    }

    /**
     * Replaces any existing slot-0 file with the bitmap as a JPEG at quality 100. Returns true
     * only when compress, flush and close all finish without throwing; a failure to create the
     * file is only logged, and the write is still tried.
     */
    public static boolean saveBitmap(Bitmap bitmap, Context context) {
        boolean result = false;
        // The slot is fixed at 0, so deleteBackground(context, 0) removes whatever this method
        // wrote.
        File file = BackgroundImageHelper.getBackgroundFile(context, 0);
        if (file == null) {
            return false;
        }
        // Deleting first means a smaller new image cannot leave leftover bytes from the old file.
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * Builds the path "<data dir>/bg/" and creates any missing folders with mkdirs. The returned
     * File is always a new, non-null object.
     */
    public static File getBackgroundDir(Context context){
        StringBuilder builder = new StringBuilder();
        File dataDir = DiskUtil.getDiskDataDir(context);
        if (dataDir != null) {
            builder.append(dataDir.getAbsolutePath());
            builder.append(File.separator);

            builder.append("bg");
            builder.append(File.separator);
        }

        File file = new File(builder.toString());
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    /**
     * For example, id 0 gives "<data dir>/bg/0.jpg".
     */
    public static File getBackgroundFile(Context context, int id) {
        File dir = getBackgroundDir(context);
        if (dir != null) {
            String filePath = dir.getAbsolutePath() + File.separator;
            return new File(filePath + id + ".jpg");
        }

        return null;
    }

    public static boolean deleteBackground(Context context, int id) {
        File file = getBackgroundFile(context, id);
        if (file != null) {
            // File.delete returns false when nothing is at that path, so a missing image reports
            // false.
            return file.delete();
        }

        return false;
    }


    /**
     * 从中心裁剪成目标大小
     */
    public static Bitmap centerCrop(Bitmap bitmap, int width, int height) {
        // A null source gives null. Otherwise the result is width x height, or narrower or shorter
        // if the clamps below trim it.
        if (bitmap == null) return null;

        Bitmap source = null;

        /***************************************************************

        | 原图,缩放 |    |原图，缩放 |   |
        --------------------------
        |          |    | -  |    | - |            |
        |  目标大小 |    | - | 目标| - |
        |          |    | - |    | - |            |
        --------------------------
        | 原图,缩放 |    |原图，缩放 |   |
        --------------------------
        情况1                情况2
         ***************************************************************/

        //情况1，原图的宽度在截取时不受影响，只需要裁剪y轴的即可
        if ((width / (height * 1.0F)) > (bitmap.getWidth() / (bitmap.getHeight() * 1.0F))) {
            //缩放成目标宽度
            int targetHeight = bitmap.getHeight() * width / bitmap.getWidth();
            // Example for case 1: a 500x1000 source with a 400x400 target gives targetHeight
            // 1000*400/500 = 800, so the source is scaled to 400x800.
            source = Bitmap.createScaledBitmap(bitmap, width, targetHeight, true);

            //中间裁剪
            int y = Math.abs(height - targetHeight) / 2;
            y = y < 0 ? 0 : y;

            // Limits the crop height to the rows left below y, so createBitmap never reads past
            // the bottom of the scaled image. In the 400x800 example, y = 200 and 200+400 <= 800,
            // so height stays 400.
            height = height + y > source.getHeight() ? source.getHeight() - y : height;

            // Keeps the full scaled width and takes the vertical middle band, rows 200 to 599 in
            // the example.
            source = Bitmap.createBitmap(source, 0, y, width, height);

        } else { // 情况2，原图的高度在截取时不受影响，只需要裁剪x轴的即可
            //缩放到目标高度
            int targetWidth = bitmap.getWidth() * height / bitmap.getHeight();
            // Example for case 2: a 1000x500 source with a 400x400 target fails the ratio test
            // (1.0 is not > 2.0), so targetWidth = 1000*400/500 = 800 and the source is scaled to
            // 800x400.
            source = Bitmap.createScaledBitmap(bitmap, targetWidth, height, true);

            //中间裁剪
            int x = Math.abs(width - targetWidth) / 2;
            x = x < 0 ? 0 : x;

            // Same clamp on the x axis. In the example, x = 200 and 200+400 <= 800, so width stays
            // 400 and columns 200 to 599 are kept.
            width = width + x > source.getWidth() ? source.getWidth() - x : width;

            source = Bitmap.createBitmap(source, x, 0, width, height);
        }

        return source;
    }



}
