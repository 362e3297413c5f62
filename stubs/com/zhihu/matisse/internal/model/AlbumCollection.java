// Replacement for the parts of Matisse (com.zhihu.matisse, not served by the registry) that the app's
// own picker screens (com.zhihu.matisse.ui) use. Loads the albums for the picker's spinner and remembers which one is selected.
package com.zhihu.matisse.internal.model;

import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class AlbumCollection {

    private static final String STATE_CURRENT_SELECTION = "state_current_selection";

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }

    private FragmentActivity activity;
    private AlbumCallbacks callbacks;
    private int currentSelection;
    private Cursor cursor;

    public void onCreate(FragmentActivity activity, AlbumCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            currentSelection = savedInstanceState.getInt(STATE_CURRENT_SELECTION);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, currentSelection);
    }

    public void loadAlbums() {
        // Each call runs a fresh MediaQuery on its own thread instead of Matisse's LoaderManager
        // loader; a result that arrives after onDestroy has its cursor closed and is not
        // delivered.
        MediaQuery.loadAlbums(activity, new MediaQuery.Callback() {
            @Override
            public void onLoaded(Cursor loaded) {
                if (callbacks == null) {
                    loaded.close();
                    return;
                }
                cursor = loaded;
                callbacks.onAlbumLoad(loaded);
            }
        });
    }

    public void onDestroy() {
        if (callbacks != null) {
            callbacks.onAlbumReset();
        }
        callbacks = null;
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    public int getCurrentSelection() {
        return currentSelection;
    }

    public void setStateCurrentSelection(int currentSelection) {
        this.currentSelection = currentSelection;
    }
}
