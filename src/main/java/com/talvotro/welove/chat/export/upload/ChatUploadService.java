/*
 * Runs chat export and upload as a bound Android service that wraps a ChatUploadManager and passes
 * its callbacks on to a single UploadListener. Clients bind to get the instance through
 * LocalBinder, register a listener, and drive the work either by calling startUpload or by sending
 * start intents whose action selects pause, resume, cancel or create. Progress is kept in the
 * static uploadState: startUpload sets 1, onExportReady 2, onSuccess 3, an export or upload
 * failure 4, and cancellation 5. Failure, cancellation and success stop the service, but an upload
 * error does not.
 */
package com.talvotro.welove.chat.export.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.talvotro.welove.chat.export.ChatExportException;

import java.io.File;

public class ChatUploadService extends Service implements ChatUploadManager.UploadCallback {

    private LocalBinder binder = null;
    private ChatUploadManager uploadManager;

    public class LocalBinder extends Binder {
        public ChatUploadService getService() {
            return ChatUploadService.this;
        }
    }

    /**
     * Static, so every service instance in the same process shares this value, and onStartCommand
     * reads it to avoid a second export.
     */
    public static int uploadState;

    public interface UploadListener {
        void onExportFailed();
        void onExportSuccess(File zipFile);
        void onUploadFailed();
        void onUploadCancel();
        void onUploading(int progress);
        void onUploadSuccess();
    }

    /**
     * Only one listener is held; setting a new one replaces the previous one, and null turns off
     * all callbacks.
     */
    private UploadListener listener;

    public ChatUploadService() {
        binder = new LocalBinder();
    }

    @Override
    public void onProgress(int progress) {
        if(null != listener) {
            listener.onUploading(progress);
        }
    }

    @Override
    public void onExportReady(File file) {
        uploadState = 2;
        if(null != listener) {
            listener.onExportSuccess(file);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // If construction throws, uploadManager stays null and later calls report a failure
            // instead of using it.
            uploadManager = new ChatUploadManager((getApplicationContext()));
            uploadManager.setCallback(this);
        } catch (ChatExportException e) {
            Log.d("ChatUploadService", "", e);
        }
    }

    /**
     * The state is set to 1 before the manager is checked, so with no manager it goes straight to
     * 4 through onFailed, which also stops the service.
     */
    public void startUpload() throws ChatExportException {
        uploadState = 1;
        if(null == uploadManager) {
            onFailed();
            return;
        }
        uploadManager.startExport();
    }

    public boolean isRunning() {
        return null != uploadManager && uploadManager.isUploading();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int code = super.onStartCommand(intent, flags, startId);

        if(null == intent) {
            return code;
        }

        // This is checked before the action is read, so any command that arrives without a manager
        // reports failure and stops the service.
        if(null == uploadManager) {
            onFailed();
            return code;
        }

        if(intent.getAction().equals(" com.talvotro.welove.chat.export.upload,ChatUploadService.pause")) {
            uploadManager.markCancelled();
        } else if(intent.getAction().equals(" com.talvotro.welove.chat.export.upload,ChatUploadService.resume")) {
            uploadManager.retryUpload();
        } else if(intent.getAction().equals(" com.talvotro.welove.chat.export.upload,ChatUploadService.cancel")) {
            uploadManager.cancelUpload();
        } else if(intent.getAction().equals(" com.talvotro.welove.chat.export.upload,ChatUploadService.create")) {
            try {
                // Once an export has reported ready (state 2), a repeated create action does not
                // start another export.
                if(uploadState != 2) {
                    startUpload();
                }
            } catch (ChatExportException e) {
                Log.d("ChatUploadService", "", e);
                onFailed();
            }
        }

        return code;
    }

    public int getUploadState() {
        return uploadState;
    }

    @Override
    public void onFailed() {
        uploadState = 4;
        if(null != listener) {
            listener.onExportFailed();
        }
        stopSelf();
    }

    @Override
    public void onCancelled() {
        uploadState = 5;
        if(null != listener) {
            listener.onUploadCancel();
        }
        stopSelf();
    }

    /**
     * Unlike onFailed and onCancelled, this keeps the service running, so a later resume action
     * can still reach retryUpload on the same manager.
     */
    @Override
    public void onUploadError() {
        uploadState = 4;
        if(null != listener) {
            listener.onUploadFailed();
        }
    }

    @Override
    public void onSuccess() {
        uploadState = 3;

        if(null != listener) {
            listener.onUploadSuccess();
        }
        stopSelf();
    }

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }
}
