/*
 * Maps an image id and type to a file in the app's data directory. Chat images go to one folder
 * and every other type to a second folder. The file name is the MD5 digest of the id, so the same
 * id always resolves to the same path. Readers call with create false and get null for a missing
 * file; writers call with create true.
 */
package com.talvotro.welove.tools.imageLoader;

import android.content.Context;

import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.MD5Utils;

import java.io.File;

/**
 * Where downloaded images are kept for good (unlike the size-limited cache): by type, in a
 * folder of the app's data directory, named by the MD5 of the image id.
 */
public class ImagePathConfig {
    /** Chat photos. */
    public static final int TYPE_CHAT = 1;

    private static String folderOf(int type) {
        return type == TYPE_CHAT ? "chat_images" : "images";
    }

    /**
     * The file of the image; when create is false only an existing one (else null), when true
     * the place to write it, its folder made (null when it cannot be).
     */
    public static File getImageFile(Context context, String imgId, int type, boolean create) {
        if (imgId == null) {
            return null;
        }
        File dir = new File(DiskUtil.getDiskDataDir(context), folderOf(type));
        File file = new File(dir, MD5Utils.digest(imgId));
        if (!create) {
            return file.isFile() ? file : null;
        }
        // isDirectory is checked first because mkdirs returns false when the folder already
        // exists, and that would otherwise be reported as a failure.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return file;
    }
}
