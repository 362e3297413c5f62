// Replacement for the parts of Matisse (com.zhihu.matisse, not served by the registry) that the app's
// own picker screens (com.zhihu.matisse.ui) use. The grid of one album's pictures, with the picked items of its provider.
package com.zhihu.matisse.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.MediaQuery;
import com.zhihu.matisse.internal.ui.adapter.AlbumMediaAdapter;

public class MediaSelectionFragment extends Fragment {

    public static final String EXTRA_ALBUM = "extra_album";

    public interface SelectionProvider {
        com.zhihu.matisse.internal.model.SelectedItemCollection provideSelectedItemCollection();
    }

    private SelectionProvider selectionProvider;
    private AlbumMediaAdapter.CheckStateListener checkStateListener;
    private AlbumMediaAdapter.OnMediaClickListener onMediaClickListener;
    private AlbumMediaAdapter.OnPhotoCapture onPhotoCapture;
    private AlbumMediaAdapter adapter;

    public static MediaSelectionFragment newInstance(Album album) {
        MediaSelectionFragment fragment = new MediaSelectionFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ALBUM, album);
        fragment.setArguments(args);
        return fragment;
    }

    /** Who holds the picked items and hears of picks, media clicks and the camera. */
    public void setCallbacks(SelectionProvider selectionProvider, AlbumMediaAdapter.CheckStateListener checkStateListener,
                             AlbumMediaAdapter.OnMediaClickListener onMediaClickListener,
                             AlbumMediaAdapter.OnPhotoCapture onPhotoCapture) {
        this.selectionProvider = selectionProvider;
        this.checkStateListener = checkStateListener;
        this.onMediaClickListener = onMediaClickListener;
        this.onPhotoCapture = onPhotoCapture;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), Math.max(1, SelectionSpec.getInstance().spanCount)));
        return recyclerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (selectionProvider == null) {
            // recreated by the fragment manager without its callbacks: nothing to pick into
            return;
        }
        Album album = getArguments().getParcelable(EXTRA_ALBUM);
        adapter = new AlbumMediaAdapter(requireContext(), album, selectionProvider.provideSelectedItemCollection());
        adapter.registerCheckStateListener(checkStateListener);
        adapter.registerOnMediaClickListener(onMediaClickListener);
        adapter.setOnPhotoCapture(onPhotoCapture);
        ((RecyclerView) view).setAdapter(adapter);
        MediaQuery.loadAlbumMedia(requireContext(), album, new MediaQuery.Callback() {
            @Override
            public void onLoaded(Cursor cursor) {
                if (adapter != null) {
                    adapter.swapCursor(cursor);
                } else {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.swapCursor(null);
            adapter = null;
        }
    }

    /** Redraws the grid after the picked items changed elsewhere (the preview). */
    public void refreshMediaGrid() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
