/*
 * Keeps one lazily opened greenDAO session over a per-user photo database named from the current
 * user id. get() builds the singleton on first use. The constructor opens or creates the file and
 * falls back to a null session if anything throws. getPhotoDao() therefore returns null instead of
 * failing. release() drops both the session and the singleton, so the next get() opens the file of
 * whichever user is current then.
 */
package com.talvotro.welove.album.recommend.dao;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.user.UserSpaceData;

/**
 * The database of the album recommendations: the scanned local photos with a location. One file
 * per user, like {@link com.talvotro.welove.timeline.data.dao.WeloveDaoContext}; release() on a
 * user switch so the next get() opens the new user's file.
 */
public class PhotoDaoContext {
	/**
	 * volatile makes a fully built instance visible to other threads once the double-checked get()
	 * publishes it without taking the lock.
	 */
	private static volatile PhotoDaoContext sInstance = null;
	private DaoSession daoSession;

	public static PhotoDaoContext get() {
		if (sInstance == null) {
			synchronized (PhotoDaoContext.class) {
				if (sInstance == null) {
					sInstance = new PhotoDaoContext();
				}
			}
		}
		return sInstance;
	}

	private PhotoDaoContext() {
		try {
			// The user id is read only here, so an instance stays bound to the user current at
			// construction until release().
			DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(AppContextHolder.getInstance().getContext(),
					getDbName(UserSpaceData.getInstance().getCurUserId()));
			daoSession = new DaoMaster(helper.getWritableDb()).newSession();
		} catch (Exception e) {
			// the callers check getPhotoDao() for null and skip the recommendations
			e.printStackTrace();
			daoSession = null;
		}
	}

	/**
	 * @return the photo dao, or null when the database could not be opened or was released
	 */
	public RecommendPhotoDao getPhotoDao() {
		return daoSession == null ? null : daoSession.getRecommendPhotoDao();
	}

	public void release() {
		if (daoSession != null) {
			daoSession.clear();
			daoSession = null;
		}
		// Clearing the static reference is what lets the next get() construct a new context for a
		// possibly different user.
		sInstance = null;
	}

	public static String getDbName(long userId) {
		return "welove_photo_" + userId + ".db";
	}
}
