/*
 * Resolves the game package folders as subfolders of the app data directory from DiskUtil,
 * creating them on first use. Several getters are aliases: base, house, pet resource and hero all
 * resolve to the same "house" folder, and sugar and sugar game share "sugar". Renaming one folder
 * therefore moves every alias that uses it.
 */
package com.talvotro.welove.games.common;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.tools.DiskUtil;

import java.io.File;

/**
 * Where the Cocos2d-x games keep their downloaded packages, under the app's data directory. The
 * house, the pet and the hero game run on one shared package set ("house": framework_precompiled
 * in res, each game's zip in scripts; the settings repair and the cache screen use that folder);
 * the sugar game has its own ("sugar"). Null when the directory cannot be made.
 */
public class GameResDirs {

    private static File getDir(String name) {
        File dataDir = DiskUtil.getDiskDataDir(AppContextHolder.getInstance().getContext());
        if (dataDir == null) {
            return null;
        }
        File dir = new File(dataDir, name);
        // An existing folder is returned as it is; a folder that cannot be created yields null, so
        // callers must check for null.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    public static File getBaseDir() {
        return getDir("house");
    }

    public static File getHouseResDir() {
        return getBaseDir();
    }

    /** the pet game runs on the house package */
    public static File getResourceDir() {
        return getBaseDir();
    }

    /** the hero game's zip lands beside the house one, where HeroGameActivity reads it */
    public static File getHeroResDir() {
        return getBaseDir();
    }

    public static File getSugarResDir() {
        return getDir("sugar");
    }

    public static File getSugarGameResDir() {
        return getSugarResDir();
    }
}
