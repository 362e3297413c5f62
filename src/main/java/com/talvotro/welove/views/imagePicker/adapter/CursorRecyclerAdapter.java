/*
 * Shows the rows of a database Cursor in a RecyclerView. The row count gives the item count, and
 * each bind moves the cursor to its row and passes it to the subclass's bindView. Item ids come
 * from the _id column when there is one. The cursor is the only shared state: every bind or id
 * lookup moves its position, and a null or closed cursor shows as an empty list.
 */
package com.talvotro.welove.views.imagePicker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 的适配器，数据来自一个 Cursor：第 position 项把 Cursor 移到该行交给 bindView。
 * Cursor 含 _id 列时用它作稳定 id。
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context context;
    private Cursor cursor;
    /**
     * -1 means there is no cursor or it has no _id column, so getItemId returns NO_ID.
     */
    private int rowIdColumn = -1;

    public CursorRecyclerAdapter(Context context, Cursor cursor) {
        this.context = context;
        setCursor(cursor);
    }

    private void setCursor(Cursor cursor) {
        this.cursor = cursor;
        rowIdColumn = cursor != null ? cursor.getColumnIndex(BaseColumns._ID) : -1;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /** 换成新的 Cursor，旧的关闭。 */
    public void changeCursor(Cursor newCursor) {
        // Passing the current cursor again does nothing, so the cursor still in use is never
        // closed below.
        if (newCursor == cursor) {
            return;
        }
        Cursor old = cursor;
        setCursor(newCursor);
        // Listeners are told of the change before the old cursor is closed, so a rebind reads from
        // the new one.
        notifyDataSetChanged();
        if (old != null && !old.isClosed()) {
            old.close();
        }
    }

    public abstract void bindView(VH holder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // If the row cannot be reached, the holder is left showing whatever it showed before.
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(position)) {
            return;
        }
        bindView(holder, cursor);
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public long getItemId(int position) {
        if (rowIdColumn >= 0 && cursor != null && !cursor.isClosed() && cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        }
        return RecyclerView.NO_ID;
    }
}
