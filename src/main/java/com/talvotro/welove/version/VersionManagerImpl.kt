/*
 * Keeps the latest version result that reaches an API subscriber, saves it as a string in private
 * shared preferences and tells registered listeners it changed. When the version dialog is
 * confirmed, it starts a download service with the main and backup APK URLs, a save path and a
 * serializable notification config. Confirm and cancel both notify listeners and clear the busy
 * flag. startDownload needs a result to have arrived first, because it dereferences it with !!.
 */
package com.talvotro.welove.version

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Environment
import android.text.TextUtils
import com.talvotro.welove.R
import com.talvotro.welove.download.DownloadServiceV2
import com.talvotro.welove.rxapi.settings.response.VersionResult
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber
import java.io.Serializable

class VersionManagerImpl(ctx: Context) : ContextWrapper(ctx), VersionAlertDialog.VersionDialogCallback {

	private var versionResult: VersionResult? = null

	private var listeners: HashSet<VersionListener>? = null

	private var busy: Boolean = false

	private var prefsName = "com.talvotro.welove.version_"
	private val versionDataKey = "versionData"
	private val nextCheckTimeKey = "nextCheckTime"
	private val nextShowTimeKey = "nextShowTime"
	private val downloadTypeKey = "type_download_apk"

	fun saveVersionData() {
		val prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE)
		val editor = prefs.edit()

		// Saves the result's toString form; before any result arrives, null is written under this
		// key.
		editor.putString(versionDataKey, versionResult?.toString())
		editor.apply()
	}

	private val callback = object : ApiSubscriber<Any>() {
		override fun onNext(data: Any) {
			// Any payload that is not a VersionResult throws ClassCastException here.
			handleResult(data as VersionResult)
		}

		private fun handleResult(result: VersionResult) {
			versionResult = result
			saveVersionData()
			// Listeners hear of the update only after it is saved; with a null set, no one is
			// notified.
			listeners?.forEach { it.onVersionUpdated() }
		}
	}

	fun startDownload() {
		val downloadSaveDir = Environment.getExternalStorageDirectory().path + "/download"

		// Example: versionName 2.1 gives <external>/download/com.talvotro.welove_2.1.apk.
		val savePath = downloadSaveDir + "/com.talvotro.welove_" + versionResult!!.versionName + ".apk"

		val downloadList = ArrayList<String>()
		downloadList.add(versionResult!!.downloadUrl)
		val backupDomains = versionResult?.downloadBackupUrls
		if (!TextUtils.isEmpty(backupDomains) && backupDomains != null) {
			// Example: "u1, u2," splits to "u1", " u2", ""; the trailing empty entry is dropped
			// and trimming removes spaces and control characters, giving main URL, u1, u2.
			val downloadUrls = backupDomains.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
			for (url in downloadUrls) {
				downloadList.add(url.trim { it <= ' ' })
			}
		}

		val notificationConfig = NotificationConfig()
		notificationConfig.setIcon(R.drawable.push)
		notificationConfig.setTitle(R.string.str_version_start)
		notificationConfig.setLayout(R.layout.version_custom_notifacation_view)
		notificationConfig.setContent(R.string.str_version_new_welove)

		val intent = Intent(this, DownloadServiceV2::class.java)
		intent.putExtra("resName", versionResult!!.versionName)
		intent.putStringArrayListExtra("urls", downloadList)
		intent.putExtra("path", savePath)
		intent.putExtra("type", downloadTypeKey)
		intent.putExtra("md5", versionResult?.md5)
		intent.putExtra("size", versionResult?.size)
		intent.putExtra("showNotification", true)
		intent.putExtra("notificationConfig", notificationConfig)
		intent.putExtra("postDownloadTask", VersionDownloadNotifier())
		intent.putExtra("forceDownload", true)
		startService(intent)
	}

	override fun onCanceled() {
		listeners?.forEach { it.onDismissed() }
		busy = false
	}

	override fun onConfirmed() {
		// The download is started before listeners receive onDownloadStarted.
		startDownload()

		listeners?.forEach { it.onDownloadStarted() }
		busy = false
	}


	/**
	 * Holds resource ids for the download notification and is Serializable so it can travel as an
	 * intent extra; any id not set stays 0.
	 */
	class NotificationConfig : Serializable {
		private var icon: Int = 0

		fun setIcon(titleId: Int) {
			icon = titleId
		}

		private var title: Int = 0

		fun setTitle(titleId: Int) {
			title = titleId
		}

		private var layout: Int = 0

		fun setLayout(layoutId: Int) {
			layout = layoutId
		}

		private var content: Int = 0

		fun setContent(contentId: Int) {
			content = contentId
		}
	}

	interface VersionListener {
		fun onVersionUpdated()

		fun onDownloadStarted()

		fun onDismissed()
	}
}
