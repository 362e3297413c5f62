/*
 * Carries the result of a version check on top of what BaseReceive holds: whether a newer version
 * exists, and if so its name, size, release time, description, md5, main and backup download URLs,
 * and whether updating is required. Every member is a plain getter or setter, so nothing here
 * checks or converts values.
 */
package com.talvotro.welove.model.receive;

import com.talvotro.welove.request.BaseReceive;

import java.io.Serializable;

public class CheckVersionReceive extends BaseReceive implements Serializable {

	/**
	 * Values for hasNewVersion; the setter takes any int, so a value other than 0 or 1 matches
	 * neither constant.
	 */
	public static final int NO_NEW_VERSION = 0;
	public static final int HAS_NEW_VERSION = 1;

	/**
	 * Values for mustUpdate, compared the same way; nothing in this class limits mustUpdate to
	 * these two.
	 */
	public static final int NOT_MUST_UPDATE = 0;
	public static final int MUST_UPDATE = 1;

	/**
	 * Fixed so that serialized instances keep matching this class; changing it makes instances
	 * serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1201906753102036591L;

	private String versionName;

	private String downloadUrl;

	private String description;

	private String md5;

	private int mustUpdate;

	private String downloadBackupUrls;

	private String releaseTime;

	private int hasNewVersion;

	private int size;

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getMustUpdate() {
		return mustUpdate;
	}

	public void setMustUpdate(int mustUpdate) {
		this.mustUpdate = mustUpdate;
	}

	public String getDownloadBackupUrls() {
		return downloadBackupUrls;
	}

	public void setDownloadBackupUrls(String downloadBackupUrls) {
		this.downloadBackupUrls = downloadBackupUrls;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public int getHasNewVersion() {
		return hasNewVersion;
	}

	public void setHasNewVersion(int hasNewVersion) {
		this.hasNewVersion = hasNewVersion;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
