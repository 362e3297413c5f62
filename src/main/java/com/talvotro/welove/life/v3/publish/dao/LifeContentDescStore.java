/*
 * Stores one content description per user, space, category and content_desc_id in the
 * life_content_desc table of LifeDescDbHelper's database. find fills a new LifeContentDesc from
 * the matching row's _id and content plus the four keys it was given. save updates by a positive
 * id, and otherwise inserts and keeps the returned row id in the object.
 */
package com.talvotro.welove.life.v3.publish.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvotro.welove.life.v3.publish.model.LifeContentDesc;

/**
 * 内容说明的存取：每个用户、空间、分类、说明项一条。
 */
public class LifeContentDescStore {

    /** @return 已存的说明，没有时为 null */
    public LifeContentDesc find(long userId, long spaceId, int category, int contentDescId) {
        SQLiteDatabase db = LifeDescDbHelper.get().getReadableDatabase();
        // All four keys are bound as strings through the selection arguments; with limit 1 and no
        // ordering, any one of several matching rows may be returned.
        try (Cursor cursor = db.query(LifeDescDbHelper.TABLE_CONTENT, new String[]{"_id", "content"},
                "user_id=? AND space_id=? AND category=? AND content_desc_id=?",
                new String[]{String.valueOf(userId), String.valueOf(spaceId), String.valueOf(category),
                        String.valueOf(contentDescId)},
                null, null, null, "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            LifeContentDesc desc = new LifeContentDesc();
            desc.setId(cursor.getLong(0));
            desc.setUserId(userId);
            desc.setSpaceId(spaceId);
            desc.setCategory(category);
            desc.setContentDescId(contentDescId);
            desc.setContent(cursor.getString(1));
            return desc;
        }
    }

    /** 新的插入，已有的（id 不为 0）更新。 */
    public void save(LifeContentDesc desc) {
        ContentValues values = new ContentValues();
        values.put("user_id", desc.getUserId());
        values.put("space_id", desc.getSpaceId());
        values.put("category", desc.getCategory());
        values.put("content_desc_id", desc.getContentDescId());
        values.put("content", desc.getContent());
        SQLiteDatabase db = LifeDescDbHelper.get().getWritableDatabase();
        // The update also rewrites the four key columns, so changing a key on a loaded object
        // moves that row instead of adding another.
        if (desc.getId() > 0) {
            db.update(LifeDescDbHelper.TABLE_CONTENT, values, "_id=?", new String[]{String.valueOf(desc.getId())});
        } else {
            desc.setId(db.insert(LifeDescDbHelper.TABLE_CONTENT, null, values));
        }
    }
}
