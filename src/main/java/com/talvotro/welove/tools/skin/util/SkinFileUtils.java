/*
 * getSkinDir names and creates the folder SkinManager.load opens skin files from, and
 * copySkinAssetsToDir fills a folder from the APK's assets; a bundled skin has to be copied there
 * before loadSkin can find it.
 */
package com.talvotro.welove.tools.skin.util;

import android.content.Context;

import com.talvotro.welove.tools.DiskUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Skin files: packages named like "welove_orange.skin", shipped in the app's assets under
 * "skin/" and copied to the skin directory, where SkinManager loads them from.
 */
public class SkinFileUtils {
    private static final String SKIN_DIR_NAME = "skin";

    /**
     * "skin" under the app's data directory, made if missing.
     */
    public static String getSkinDir(Context context) {
        File dir = new File(DiskUtil.getDiskDataDir(context), SKIN_DIR_NAME);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Copies assets/skin/name to toDir/name, replacing an older copy; returns the copy's path.
     */
    public static String copySkinAssetsToDir(Context context, String name, String toDir) throws IOException {
        File target = new File(toDir, name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(SKIN_DIR_NAME + File.separator + name);
            // Created only after the asset opened, so a missing asset throws before an existing
            // copy is truncated.
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Both streams close even when copying fails midway, which leaves a partial file at
            // the target.
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
        return target.getAbsolutePath();
    }
}
