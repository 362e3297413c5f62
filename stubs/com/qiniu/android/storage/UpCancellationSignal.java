// Replacement for the Qiniu Android upload SDK (com.qiniu.android, not served by the registry).
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
