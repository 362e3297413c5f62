// Replacement for the parts of Matisse (com.zhihu.matisse, not served by the registry) that the app's
// own picker screens (com.zhihu.matisse.ui) use. Pages through all the pictures of an album (extra_album), starting at the one tapped (extra_item).
package com.zhihu.matisse.internal.ui;

import android.database.Cursor;
import android.os.Bundle;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.model.MediaQuery;

import java.util.ArrayList;
import java.util.List;

public class AlbumPreviewActivity extends BasePreviewActivity {

    public static final String EXTRA_ALBUM = "extra_album";
    public static final String EXTRA_ITEM = "extra_item";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Album album = getIntent().getParcelableExtra(EXTRA_ALBUM);
        final Item start = getIntent().getParcelableExtra(EXTRA_ITEM);
        if (album == null) {
            return;
        }
        MediaQuery.loadAlbumMedia(this, album, new MediaQuery.Callback() {
            @Override
            public void onLoaded(Cursor cursor) {
                List<Item> items = new ArrayList<>();
                while (cursor.moveToNext()) {
                    Item item = Item.valueOf(cursor);
                    if (!item.isCapture()) {
                        items.add(item);
                    }
                }
                cursor.close();
                if (!isFinishing()) {
                    setItems(items, items.indexOf(start));
                }
            }
        });
    }
}
