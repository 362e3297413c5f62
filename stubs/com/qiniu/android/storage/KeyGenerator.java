// Replacement for the Qiniu Android upload SDK (com.qiniu.android, not served by the registry). Names the record of an upload after its key and file.
package com.qiniu.android.storage;

import java.io.File;

public interface KeyGenerator {
    String gen(String key, File file);
}
