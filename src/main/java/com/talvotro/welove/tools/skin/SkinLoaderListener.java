/*
 * SkinManager sends onProgress only as 100, right before onSuccess.
 */
package com.talvotro.welove.tools.skin;

/**
 * Follows one SkinManager.loadSkin; the calls arrive on the main thread.
 */
public interface SkinLoaderListener {
    void onStart();

    void onSuccess();

    void onFailed(String errMsg);

    void onProgress(int percent);
}
