/*
 * Stores ImageUpload objects in the image_upload SQLite table, supporting a batch insert, delete
 * or retry-count update by cid, and a full read back into objects. Each method opens a database
 * from its helper, does its work, and closes the database in finally. Failures are logged and
 * reported as false or null rather than thrown.
 */
package com.talvotro.welove.timeline.upload;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.dao.common.WeloveDBOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ImageUploadDao {
	private WeloveDBOpenHelper dbHelper;

	public ImageUploadDao() {
		dbHelper = new WeloveDBOpenHelper(
				AppContextHolder.getInstance().getContext());
	}

	public boolean insertImages(List<ImageUpload> images) {
		SQLiteDatabase dbRead = null;

		try {
			dbRead = dbHelper.getWritableDatabase();
			// Rows are inserted without a transaction, so if one insert throws partway through,
			// the earlier rows stay in the table while the method returns false.
			for (ImageUpload image : images) {
				ContentValues values = new ContentValues();
				values.put("cid", image.getCid());
				values.put("album_id", image.getAlbumId());
				values.put("album_name", image.getAlbumName());
				values.put("image_path", image.getImagePath());
				values.put("pos", image.getPos());
				values.put("retry_times", image.getRetryTimes());
				// insertOrThrow turns a failed insert, such as a constraint violation, into an
				// exception, which is what sends it to the false return.
				dbRead.insertOrThrow("image_upload", null, values);
			}
		} catch (Exception e) {
			Log.e("ImageUploadDao", "", e);
			return false;
		} finally {
			if (dbRead != null) {
				dbRead.close();
			}
		}

		return true;
	}

	public boolean deleteByCid(String cid) {
		SQLiteDatabase dbRead = null;

		try {
			dbRead = dbHelper.getWritableDatabase();
			// Returns true even when no row has this cid, because the affected-row count is not
			// checked.
			dbRead.delete("image_upload", "cid = ?", new String[]{cid});
		} catch (Exception e) {
			Log.e("ImageUploadDao", "", e);
			return false;
		} finally {
			if (dbRead != null) {
				dbRead.close();
			}
		}

		return true;
	}

	public boolean updateRetryTimes(String cid, int timeremaining) {
		SQLiteDatabase dbRead = null;

		try {
			dbRead = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("retry_times", timeremaining);
			// As with deleteByCid, matching zero rows still counts as success.
			dbRead.update("image_upload", values, "cid = ?", new String[]{cid});

		} catch (Exception e) {
			Log.e("ImageUploadDao", "", e);
			return false;
		} finally {
			if (dbRead != null) {
				dbRead.close();
			}
		}

		return true;
	}


	public List<ImageUpload> queryAll() {
		SQLiteDatabase dbRead = null;
		Cursor cursor = null;

		try {
			dbRead = dbHelper.getReadableDatabase();
			cursor = dbRead
					.rawQuery(
							"select * from image_upload",
							null);
			// An empty table yields null, and so does any error, so callers never receive an empty
			// list and must check for null.
			if (cursor.getCount() <= 0) {
				return null;
			}

			List<ImageUpload> imageUploads = new ArrayList<ImageUpload>(cursor.getCount());
			while (cursor.moveToNext()) {
				imageUploads.add(fromCursor(cursor));
			}

			return imageUploads;
		} catch (Exception e) {
			Log.e("ImageUploadDao", "", e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (dbRead != null) {
				dbRead.close();
			}
		}
	}


	private ImageUpload fromCursor(Cursor cursor) {
		ImageUpload timeline = new ImageUpload();
		// Columns are looked up by name for each row, so their order in the table does not matter.
		timeline.setCid(cursor.getString(cursor
				.getColumnIndex("cid")));
		timeline.setAlbumId(cursor.getLong(cursor
				.getColumnIndex("album_id")));
		timeline.setAlbumName(cursor.getString(cursor
				.getColumnIndex("album_name")));
		timeline.setImagePath(cursor.getString(cursor
				.getColumnIndex("image_path")));
		timeline.setPos(cursor.getInt(cursor
				.getColumnIndex("pos")));
		timeline.setRetryTimes(cursor.getInt(cursor
				.getColumnIndex("retry_times")));

		return timeline;
	}

}
