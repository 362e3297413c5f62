/*
 * Resolves the tree game's resource folder under DiskUtil's data directory and creates it on first
 * use; callers must handle null.
 */
package com.talvotro.welove.games.tree;

import android.content.Context;

import com.talvotro.welove.tools.DiskUtil;

import java.io.File;

/**
 * 果树游戏资源的目录：数据目录下的 tree（DiskUtil.isDataFileExists 查找 love-tree.pack 的位置）
 */
public class TreeGameFolder {

    /**
     * @return 目录不可用时为 null
     */
    public static File getFolder(Context context) {
        File dataDir = DiskUtil.getDiskDataDir(context);
        if (dataDir == null) {
            return null;
        }
        File folder = new File(dataDir, "tree");
        // Succeeds if the folder already exists or mkdirs creates it; otherwise gives null.
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        return folder;
    }
}
