/*
 * Gives the Matrix plugin a config in which every lookup ignores its key and returns the default
 * the caller passed in.
 */
package com.talvotro.welove.matrix;

import com.tencent.mrs.plugin.IDynamicConfig;

/**
 * The settings the Matrix IO canary reads. The app has no remote switches for it, so every
 * setting stays at the canary's own default.
 */
public class MatrixDynamicConfig implements IDynamicConfig {

    public String get(String key, String defStr) {
        return defStr;
    }

    public int get(String key, int defInt) {
        return defInt;
    }

    public boolean get(String key, boolean defBool) {
        return defBool;
    }
}
