// Replacement for the parts of Matisse (com.zhihu.matisse, not served by the registry) that the app's
// own picker screens (com.zhihu.matisse.ui) use. The album chooser: the selected album's name in a text view that opens the album list as a popup
// under its anchor; picking one tells the listener.
package com.zhihu.matisse.internal.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.zhihu.matisse.internal.entity.Album;

public class AlbumsSpinner {

    private final ListPopupWindow popup;
    private androidx.cursoradapter.widget.CursorAdapter adapter;
    private TextView selected;
    private AdapterView.OnItemSelectedListener listener;

    public AlbumsSpinner(Context context) {
        popup = new ListPopupWindow(context, null, android.R.attr.listPopupWindowStyle);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemSelected(parent.getContext(), position);
                if (listener != null) {
                    listener.onItemSelected(parent, view, position, id);
                }
            }
        });
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Shows the album at position as selected, without telling the listener. */
    public void setSelection(Context context, int position) {
        popup.setSelection(position);
        onItemSelected(context, position);
    }

    private void onItemSelected(Context context, int position) {
        popup.dismiss();
        if (adapter == null || selected == null) {
            return;
        }
        Cursor cursor = adapter.getCursor();
        if (cursor != null && cursor.moveToPosition(position)) {
            Album album = Album.valueOf(cursor);
            selected.setText(album.getDisplayName(context));
        }
    }

    public void setAdapter(androidx.cursoradapter.widget.CursorAdapter adapter) {
        this.adapter = adapter;
        popup.setAdapter(adapter);
    }

    public void setSelectedTextView(TextView textView) {
        this.selected = textView;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.getCount() > 0) {
                    popup.show();
                }
            }
        });
    }

    public void setPopupAnchorView(View view) {
        popup.setAnchorView(view);
    }

    /** Shows or hides the chooser (the video tab has no albums). */
    public void setSpinnerVisible(boolean visible) {
        if (selected != null) {
            selected.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (!visible) {
            popup.dismiss();
        }
    }
}
