// Replacement for the Qiniu Android upload SDK (com.qiniu.android, not served by the registry).
package com.qiniu.android.storage;

public interface UpProgressHandler {
    /** percent runs from 0 to 1. */
    void progress(String key, double percent);
}
