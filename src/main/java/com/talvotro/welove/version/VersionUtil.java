/*
 * Drives the in-app update flow: it asks the server for version info, caches the reply in
 * preferences, decides when to check again or show the prompt, and starts the APK download once
 * the user confirms. checkVersion sends the request with this object as listener, and
 * onRequestSucceed stores and persists the reply, then tells every registered
 * VersionUpdateListener. showUpdateDialog opens VersionAlertDialog with this object as its
 * callback. onConfirmed or onCanceled then forwards the choice to the listeners and clears
 * dialogShown.
 */
package com.talvotro.welove.version;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.talvotro.welove.R;
import com.talvotro.welove.request.ApiClient;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestCallback;
import com.talvotro.welove.download.DownloadServiceV2;
import com.talvotro.welove.model.receive.CheckVersionReceive;
import com.talvotro.welove.tools.ResourceUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public final class VersionUtil extends ContextWrapper implements RequestCallback, VersionAlertDialog.VersionDialogCallback {

    /**
     * The installed version name is part of the preference file name, so each installed version
     * reads and writes its own cached reply and timestamps.
     */
    private String prefsName = "com.talvotro.welove.version_" + ResourceUtil.getAppVersionName();

    public static long checkInterval = 86400000L;           //24*60*60*1000，版本更新检查间隔为1天
    private static String dataKey = "versionData";
    private static String checkTimeKey = "nextCheckTime";
    private static String showTimeKey = "nextShowTime";

    public static long remindInterval = 86400000L * 7L;     //7*24*60*60*1000，版本更新提醒间隔为7天
    /**
     * A set, so adding the same listener twice keeps one entry and it is notified once per event.
     */
    private HashSet<VersionUpdateListener> listeners;

    private CheckVersionReceive versionInfo;
    /**
     * True while a request is in flight. Whichever of the three request callbacks arrives clears
     * it.
     */
    private boolean checking;
    /**
     * Keeps showUpdateDialog from stacking dialogs. It is reset only when the dialog reports
     * confirm or cancel.
     */
    private boolean dialogShown;

    /**
     * Serializable so it can travel as an intent extra to the download service. Its fields hold
     * resource ids for the download notification's icon, start text, layout and title.
     */
    public static class NotificationConfig implements Serializable {

        private int icon;
        private int startText;
        private int layout;
        private int title;

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public int getStartText() {
            return startText;
        }

        public void setStartText(int startText) {
            this.startText = startText;
        }

        public int getLayout() {
            return layout;
        }

        public void setLayout(int layout) {
            this.layout = layout;
        }

        public int getTitle() {
            return title;
        }

        public void setTitle(int title) {
            this.title = title;
        }
    }

    public VersionUtil(Context context) {
        super(context);
        listeners = new HashSet<VersionUpdateListener>(2);
        // Restores the last saved server reply, so the check methods give answers before any new
        // request completes.
        loadVersionInfo();
    }

    public boolean hasNewVersion() {
        // All three must hold: a cached reply exists, its version name differs from the installed
        // one, and the server flag says a new version exists. A reply naming the installed version
        // therefore counts as no update, even if the flag is set.
        return versionInfo != null && !ResourceUtil.getAppVersionName().equals(versionInfo.getVersionName()) && versionInfo.getHasNewVersion() == CheckVersionReceive.HAS_NEW_VERSION;
    }

    public String getVersionName() {
        return versionInfo.getVersionName();
    }

    public boolean isForceUpdate() {
        // Forced only when hasNewVersion is also true, so a must-update flag for the installed
        // version has no effect.
        return versionInfo != null && hasNewVersion() && versionInfo.getMustUpdate() == CheckVersionReceive.MUST_UPDATE;
    }

    private long getNextCheckTime() {
        SharedPreferences pref = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return pref.getLong(checkTimeKey, -1);
    }

    public void setNextCheckTime(long time) {
        SharedPreferences pref = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putLong(checkTimeKey, time);
        ed.apply();
    }

    private long getNextShowTime() {
        SharedPreferences pref = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return pref.getLong(showTimeKey, -1);
    }

    public void setNextShowTime(long time) {
        SharedPreferences pref = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putLong(showTimeKey, time);
        ed.apply();
    }

    private void loadVersionInfo() {
        SharedPreferences pref = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String data = pref.getString(dataKey, "");
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            // If nothing was saved, or the text can't be decoded or read back as a
            // CheckVersionReceive, the catch leaves versionInfo null. hasNewVersion and
            // isForceUpdate then return false.
            byte[] bytes = Base64.decode(data.getBytes(), Base64.DEFAULT);
            bis = new ByteArrayInputStream(bytes);
            ois = new ObjectInputStream(bis);
            versionInfo = (CheckVersionReceive) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            versionInfo = null;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void saveVersionInfo() {
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(versionInfo);
            SharedPreferences pref = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // The object bytes are Base64-encoded because preferences store strings. apply writes
            // them to disk asynchronously.
            String data = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor ed = pref.edit();
            ed.putString(dataKey, data);
            ed.apply();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean shouldCheckVersion() {
        // Checks when no time was ever stored (-1), whenever a forced update is cached, or once
        // the clock has passed the stored time. For example, with a stored time of 1000, a clock
        // of 1000 gives false and 1001 gives true. This method only reads the time; scheduling the
        // next check takes a separate call to setNextCheckTime.
        long nextCheckTime = getNextCheckTime();
        if (nextCheckTime < 0) {
            return true;
        }
        if (isForceUpdate()) {
            return true;
        }

        if (System.currentTimeMillis() <= nextCheckTime) {
            return false;
        }

        return true;
    }

    public boolean shouldShowDialog() {
        // A forced update is shown every time, ignoring the remind time.
        if (isForceUpdate()) {
            return true;
        }

        if (hasNewVersion()) {
            long nextShowTime = getNextShowTime();
            // With an update cached, the show time follows the same rule as the check time: if it
            // is unset or already passed, the dialog is shown.
            if (nextShowTime < 0) {
                return true;
            }
            if (System.currentTimeMillis() <= nextShowTime) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    public void showUpdateDialog() {

        try {
            if (!dialogShown) {
                String message = versionInfo.getDescription();
                ConnectivityManager connectManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectManager.getActiveNetworkInfo();
                // If no network is active, getActiveNetworkInfo gives null. The resulting
                // exception is caught below and leaves dialogShown false, so a later call can try
                // again.
                boolean onWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
                VersionAlertDialog dialog = new VersionAlertDialog();
                dialog.setCallback(this);
                dialog.setMessage(message);
                dialog.setOnWifi(onWifi);
                dialog.setForceUpdate(isForceUpdate());
                int title = isForceUpdate() ? R.string.str_version_new_alert_title_force : R.string.str_version_new_alert_title;
                // The localized title string serves as the fragment tag. The cast requires the
                // base context to be a FragmentActivity.
                dialog.show(((FragmentActivity) getBaseContext()).getSupportFragmentManager(), ResourceUtil.getStr(title));
                try {
                    // Applied after show, so back presses and outside touches do not close the
                    // dialog; only its buttons do.
                    dialog.setCancelable(false);
                } catch (Exception ignore) {
                }
                dialogShown = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void checkVersion() {
        if (checking) {
            return;
        }
        String versionName = ResourceUtil.getAppVersionName();
        ApiClient client = new ApiClient();
        client.setListener(this);
        // Sends the installed version name; the reply arrives through the RequestCallback methods
        // below.
        client.checkVersion(versionName);

        checking = true;
    }

    public void downloadApk() {
        // Slashes in the version name become underscores. For example, 2.1/beta gives
        // com.talvotro.welove_2.1_beta.apk under the external download folder.
        String path = Environment.getExternalStorageDirectory().getPath() + "/download/com.talvotro.welove_" + toFileNamePart(versionInfo.getVersionName()) + ".apk";
        ArrayList<String> uris = new ArrayList<String>();
        // The primary URL goes first, followed by each comma-separated backup, trimmed. So "a.apk,
        // b.apk" adds two entries after it, in that order.
        uris.add(versionInfo.getDownloadUrl());

        String backupDownloadUrl = versionInfo.getDownloadBackupUrls();
        if(!TextUtils.isEmpty(backupDownloadUrl)){
            String[] backupDownloadUrlArray = backupDownloadUrl.split(",");
            if(backupDownloadUrlArray!=null && backupDownloadUrlArray.length>0){
                for(String downloadUrl : backupDownloadUrlArray){
                    uris.add(downloadUrl.trim());
                }
            }
        }

        NotificationConfig notificationConfig = new NotificationConfig();
        notificationConfig.setIcon(R.drawable.push);
        notificationConfig.setStartText(R.string.str_version_start);
        notificationConfig.setLayout(R.layout.version_custom_notifacation_view);
        notificationConfig.setTitle(R.string.str_version_new_welove);

        Intent service = new Intent(this, DownloadServiceV2.class);
        service.putExtra("resName", versionInfo.getVersionName());
        service.putStringArrayListExtra("urls", uris);
        service.putExtra("path", path);
        service.putExtra("type", "type_download_apk");
        service.putExtra("md5", versionInfo.getMd5());
        service.putExtra("size", versionInfo.getSize());
        service.putExtra("showNotification", true);
        service.putExtra("notificationConfig", notificationConfig);
        // This notifier, whose onPostDownload posts the install notification, is handed to the
        // service together with the size and MD5 from the cached reply.
        service.putExtra("postDownloadTask", new VersionDownloadNotifier());
        service.putExtra("forceDownload", true);
        this.startService(service);

    }

    private static String toFileNamePart(String name) {
        // A null name passes through, and string concatenation then puts the text null into the
        // file name.
        if (name == null) {
            return null;
        }
        return name.replace('/', '_').replace('\\', '_');
    }

    public void addListener(VersionUpdateListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(VersionUpdateListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void onRequestSucceed(BaseReceive baseReceive, int i, Object obj) {
        versionInfo = (CheckVersionReceive) baseReceive;
        // Saved before listeners run, so the reply survives a restart and is read back by the
        // constructor.
        saveVersionInfo();
        for (VersionUpdateListener listener : this.listeners) {
            listener.versionCheckFinished();
        }
        checking = false;
    }

    @Override
    public void onRequestFailed(BaseReceive baseReceive, int i, Object obj) {
        // A failure keeps the previous versionInfo. Only the in-flight flag is cleared, so
        // checkVersion can be called again.
        checking = false;
    }

    @Override
    public void onNetworkUnavailable(int i, int i2, Object obj) {
        checking = false;
    }

    @Override
    public void onCanceled() {
        for (VersionUpdateListener listener : this.listeners) {
            listener.newVersionDialogCanceled();
        }
        dialogShown = false;
    }

    @Override
    public void onConfirmed() {
        // The download starts before listeners hear of the confirmation.
        downloadApk();
        for (VersionUpdateListener listener : this.listeners) {
            listener.newVerionDialogConfirmed();
        }
        // Cleared after the listeners run, so a later showUpdateDialog can open a new dialog.
        dialogShown = false;
    }

    /**
     * Receives the end of a check and the user's answer to the update dialog. Within this class,
     * all three calls come from the request and dialog callbacks.
     */
    public interface VersionUpdateListener {
        void versionCheckFinished();

        void newVersionDialogCanceled();

        void newVerionDialogConfirmed();
    }


}
