/*
 * One enum constant per stored value, each carrying its fixed preference key string.
 */
package com.talvotro.welove.tools;

/**
 * Names of values kept in preferences; getKeySuffix is the key they are stored under.
 */
public enum CacheKeys {
    /** The e-mail address that the login screen offers again. */
    ALWAYS_LOGIN_EMAIL("alwaysLoginEmail");

    /**
     * Changing this string loses values saved under the old key.
     */
    private final String keySuffix;

    CacheKeys(String keySuffix) {
        this.keySuffix = keySuffix;
    }

    public String getKeySuffix() {
        return keySuffix;
    }
}
