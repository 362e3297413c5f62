/*
 * Lazily creates one process-wide greenDAO DaoSession backed by a per-user database file named
 * from the current user id at construction. get() builds it with double-checked locking on a
 * volatile field; release() drops the session and instance, so the next get() opens the file for
 * whichever user is then current.
 */
package com.talvotro.welove.timeline.data.dao;

import com.talvotro.welove.album.recommend.dao.DaoMaster;
import com.talvotro.welove.album.recommend.dao.DaoSession;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.app.AppContextHolder;

import org.greenrobot.greendao.database.Database;

public class WeloveDaoContext {
	private static volatile WeloveDaoContext sDaoInstance = null;
	private DaoSession daoSession;

	public static WeloveDaoContext get() {
		if(sDaoInstance == null) {
			synchronized (WeloveDaoContext.class) {
				if(sDaoInstance == null) {
					sDaoInstance = new WeloveDaoContext();
				}
			}
		}
		return sDaoInstance;
	}

	public WeloveDaoContext() {
		Database db = new DaoMaster.DevOpenHelper(
				AppContextHolder.getInstance().getContext(), getDbName(UserSpaceData.getInstance().getCurUserId())).getWritableDb();
		daoSession = new DaoMaster(db).newSession();
	}

	public DaoSession getDaoSession() {
		if (daoSession == null) {
			throw new NullPointerException("dao session cannot be null...");
		}
		return daoSession;
	}

	public void release() {
		if(daoSession != null) {
			daoSession = null;
		}
		sDaoInstance = null;
	}

	/**
	 * For user id 42 this gives welove_greendao_42.db.
	 */
	public static String getDbName(long userId) {
		return "welove_greendao_" + userId + ".db";
	}
}
