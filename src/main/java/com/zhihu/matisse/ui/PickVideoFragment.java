/*
 * Shows device videos in a four-column grid with 1 dp spacing and returns the one tapped. The
 * loader is set up in onCreate and started in onActivityCreated, after onCreateView has made the
 * RecyclerView, and each delivered cursor gets a new VideoGridAdapter. A tap notifies the optional
 * clickListener, then sets RESULT_OK on the host with the single URI and path and
 * extra_result_video set to true, and finishes the host.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhihu.matisse.R;
import com.zhihu.matisse.utils.DensityUtils;

import java.util.ArrayList;

public class PickVideoFragment extends Fragment {


    public static PickVideoFragment newInstance() {
        return new PickVideoFragment();
    }

    private VideoLoader videoLoader;
    private VideoGridAdapter.OnVideoItemClickListener clickListener;
    private RecyclerView recyclerView;
    /**
     * Shared by the layout manager and the spacing decoration so the row-end spacing lines up with
     * the columns.
     */
    private int spanCount = 4;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoLoader = new VideoLoader();
        // Queries go through VideoQueryImpl.
        videoLoader.setVideoQuery(new VideoQueryImpl());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pickvideo_list, container, false);
        setupRecyclerView(view);
        return view;
    }

    private void setupRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_video_list);

        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);

        // The decoration is added only when a context is available.
        if (getContext() != null) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(
                    DensityUtils.dp2px(getContext(), 1), spanCount
            ));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so recyclerView is set by the time deliver uses it.
        videoLoader.load(getContext(), new QueryCallback<Cursor, Object>() {
            @Override
            public void deliver(Cursor cursor) {

                // Each delivery builds a new adapter, replacing the old one.
                VideoGridAdapter videoGridAdapter = new VideoGridAdapter(getContext(), cursor);
                videoGridAdapter.setOnVideoItemClickListener((v, videoId, videoName, duration, videoPath, uri) -> {
                    onVideoPicked(v, videoId, videoName, duration, videoPath, uri);
                });
                recyclerView.setAdapter(videoGridAdapter);
                videoGridAdapter.notifyDataSetChanged();
            }

            @Override
            public void reset(Object error) {

            }

            // clickListener is told first; then one URI and one path go back, with
            // extra_result_video telling the caller it was a video.
            private void onVideoPicked(View v, String videoId, String videoName, int duration, String videoPath, Uri uri) {
                if (clickListener != null) {
                    clickListener.onVideoItemClick(v, videoId, videoName, duration, videoPath, uri);
                }
                Intent intent = new Intent();
                ArrayList<String> result = new ArrayList<>();
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(uri);
                result.add(videoPath);
                intent.putParcelableArrayListExtra(MatisseSplitActivity.EXTRA_RESULT_SELECTION, uris);
                intent.putStringArrayListExtra(MatisseSplitActivity.EXTRA_RESULT_SELECTION_PATH, result);
                intent.putExtra("extra_result_video", true);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.clickListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setClickListener(VideoGridAdapter.OnVideoItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
