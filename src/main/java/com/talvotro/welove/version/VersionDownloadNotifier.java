/*
 * Posts a system notification when an APK download finishes. Tapping it opens the downloaded file
 * with the APK MIME type, so the system package installer can handle it. onPostDownload takes the
 * local path from the download request, and createInstallIntent wraps it in an ACTION_VIEW intent
 * through UriUtil. showNotification then builds and posts the notification using the application
 * context from AppContextHolder.
 */
package com.talvotro.welove.version;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.talvotro.welove.R;
import com.talvotro.welove.download.DownloadServiceV2;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.tools.UriUtil;

import java.io.File;

public class VersionDownloadNotifier implements DownloadServiceV2.PostDownloadTask {

    private Notification notification;
    private NotificationManager notificationManager;

    @Override
    public boolean onPostDownload(DownloadServiceV2.DownloadRequest request, Object extras) {
        notification = (Notification) extras;
        showNotification(createInstallIntent(request.localPath), R.string.str_version_downloaded_title, R.string.str_version_downloaded_content);
        return false;
    }

    /**
     * Returns null if UriUtil or the file handling throws; the exception is only printed.
     */
    public Intent createInstallIntent(String data) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            UriUtil.setIntentDataAndType(AppContextHolder.getInstance().getContext(), intent, "application/vnd.android.package-archive", new File(data), true);

            return intent;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void showNotification(Intent intent, int title, int content) {
        Context context = AppContextHolder.getInstance().getContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification reuses the same
        // PendingIntent, with its extras replaced by the new intent's.
        PendingIntent contentItent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification = new NotificationCompat.Builder(context)
                .setContentTitle(context.getResources().getString(title))
                .setContentText(context.getResources().getString(content))
                .setContentIntent(contentItent)
                .setTicker(context.getResources().getString(title))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.push)
                .setLights(0xff00ff00, 2000, 2000)
                .setDefaults(Notification.DEFAULT_SOUND)
                .build();
        // Plain assignment replaces any flags the builder set. Auto-cancel removes the
        // notification once the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The id is fixed, so a second finished download replaces this notification rather than
        // adding another one.
        notificationManager.notify(999, notification);

    }

}
