/*
 * Turns DiskUtil's false result from a recursive delete into an exception.
 */
package com.talvotro.welove.tools;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtil {

    /**
     * Deletes the folder with everything in it; throws when something is left.
     */
    public static void deleteFolder(File folder) throws IOException {
        // A null or missing folder does not throw, because deleteDirOrFile reports true for it.
        if (!DiskUtil.deleteDirOrFile(folder)) {
            throw new IOException("could not delete " + folder);
        }
    }
}
