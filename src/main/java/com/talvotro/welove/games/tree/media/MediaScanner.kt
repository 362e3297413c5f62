/*
 * Hands files to the system media scanner and records finished videos in the shared video store.
 * scanFiles saves the paths and MIME types, then opens the scanner connection. When the connection
 * is ready, each saved path is queued. Each completion callback adds to a counter, and the
 * connection is closed and the state reset once the counter reaches the number of paths. The
 * arrays and counter hold only one batch at a time, so they are shared across these callbacks.
 */
package com.talvotro.welove.games.tree.media

import android.content.ContentResolver
import android.content.ContentValues
import android.media.MediaScannerConnection
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import com.talvotro.welove.app.AppContextHolder
import com.talvotro.welove.games.tree.scene.TreeLog
import java.io.File

class MediaScanner : MediaScannerConnection.MediaScannerConnectionClient {

    private var connection: MediaScannerConnection

    /**
     * Set by scanFiles and cleared only after the last completion, because its size tells
     * onScanCompleted when the batch is finished.
     */
    private var pendingPaths: Array<String>? = null
    private var pendingMimeTypes: Array<String>? = null
    private var scannedCount = 0

    init {
        val appContext = AppContextHolder.getInstance().context
        connection = MediaScannerConnection(appContext, this)
    }

    fun scanFiles(filePaths: Array<String>, mimeTypes: Array<String>) {
        pendingPaths = filePaths
        pendingMimeTypes = mimeTypes
        connection.connect()
    }

    /**
     * Pairs path i with MIME type i, so the MIME array must be at least as long as the path array.
     */
    override fun onMediaScannerConnected() {
        for (i in pendingPaths!!.indices) {
            connection.scanFile(pendingPaths!![i], pendingMimeTypes!![i])
        }
        // pendingPaths is still needed to know when every file has been scanned
        pendingMimeTypes = null
    }

    override fun onScanCompleted(path: String, uri: Uri?) {
        scannedCount += 1
        // With three paths, the third callback brings the count to 3, which closes the connection
        // and clears the batch.
        if (scannedCount == pendingPaths!!.size) {
            connection.disconnect()
            scannedCount = 0
            pendingPaths = null
        }
    }

    /**
     * The insert and the scan have separate try blocks, so a failed insert is logged and the scan
     * still runs.
     */
    fun addVideoToGallery(videoOutputFile: File, contentResolver: ContentResolver) {
        try {
            val values = ContentValues()
            values.put(MediaStore.Video.Media.DATA, videoOutputFile.path)
            values.put(MediaStore.Video.Media.TITLE, videoOutputFile.name) // title是标题
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            values.put(MediaStore.Video.Media.DISPLAY_NAME, videoOutputFile.name)
            contentResolver
                .insert(
                    MediaStore.Video.Media
                        .EXTERNAL_CONTENT_URI,
                    values
                )
        } catch (e: Exception) {
            e.printStackTrace()
            TreeLog.error("[0x003]" + e.message)
        }
        try {
            // A one-path batch; the non-null assertion throws if "mp4" has no known type, and the
            // catch below logs it.
            scanFiles(arrayOf(videoOutputFile.path), arrayOf(MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4")!!))
        } catch (e: Exception) {
            e.printStackTrace()
            TreeLog.error("[0x004]" + e.message)
        }
    }

}
