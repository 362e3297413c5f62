// Replacement for the Qiniu Android upload SDK (com.qiniu.android, not served by the registry).
// The directory upload records would be kept in; it is made on creation. Uploads here go up in one request, so no resume record is written.
package com.qiniu.android.storage.persistent;

import java.io.File;
import java.io.IOException;

public final class FileRecorder {

    private final File directory;

    public FileRecorder(String directory) throws IOException {
        this.directory = new File(directory);
        if (!this.directory.isDirectory() && !this.directory.mkdirs()) {
            throw new IOException("cannot create record directory " + directory);
        }
    }
}
