/*
 * Shows device videos in a four-column grid and reports the one tapped to the hosting activity.
 * Duration limits come from the arguments set by newInstance and go to VideoListCursorAdapter,
 * together with the cursor from a PhotoLoaderHolder that uses VideoCursorLoader. onAttach checks
 * that the host implements OnVideoSelectedListener. The loader is created in onCreate and the grid
 * in onCreateView, and the adapter is attached when the cursor arrives after onActivityCreated.
 */
package com.talvotro.welove.views.imagePicker;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talvotro.welove.R;
import com.talvotro.welove.model.video.VideoItem;
import com.talvotro.welove.views.imagePicker.adapter.VideoListCursorAdapter;
import com.talvotro.welove.views.imagePicker.model.PickData;

public class PickVideoFragment extends Fragment {
    private OnVideoSelectedListener listener;

    private PhotoLoaderHolder videoLoader;

    @BindView(R.id.rv_video_list)
    RecyclerView rvVideoList;

    Unbinder unbinder;

    private PickData pickData;

    /**
     * These defaults apply unless newInstance stored values under "max_duration_s" and
     * "min_duration_s", which are read back into these fields in onCreate.
     */
    private int maxDuration = 15;
    private int minDuration = 3;
    private int spanCount = 4;

    /**
     * Stores both limits under the keys that onCreate reads back.
     */
    public static PickVideoFragment newInstance(int maxDuration, int minDuration) {
        PickVideoFragment fragment = new PickVideoFragment();
        Bundle args = new Bundle();
        args.putInt("max_duration_s", maxDuration);
        args.putInt("min_duration_s", minDuration);
        fragment.setArguments(args);
        return fragment;
    }

    public PickVideoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        if (getArguments() != null) {
            pickData = (PickData) getArguments().getSerializable("pick_data");
            // Missing keys fall back to the field defaults, so newInstance(30, 5) gives 30 and 5,
            // while no arguments at all keep 15 and 3.
            maxDuration = getArguments().getInt("max_duration_s", maxDuration);
            minDuration = getArguments().getInt("min_duration_s", minDuration);
        }

        // The video implementation is plugged in before onActivityCreated calls loadVideos.
        videoLoader = new PhotoLoaderHolder();
        videoLoader.setLoaderImpl(new VideoCursorLoader());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pickvideo_list, container, false);
        // The Unbinder is kept so onDestroyView can clear rvVideoList.
        unbinder = ButterKnife.bind(this, view);

        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), spanCount);
        rvVideoList.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        videoLoader.loadVideos(getContext(), new ResultCallback<Cursor, Object>() {
            @Override
            public void onResult(Cursor result) {
                // Each delivered cursor builds a new adapter that replaces the one on the grid.
                VideoListCursorAdapter videoListCursorAdapter = new VideoListCursorAdapter(getContext(), result, maxDuration, minDuration);
                videoListCursorAdapter.setOnVideoClickListener(new VideoListCursorAdapter.OnVideoClickListener() {
                    @Override
                    public void onVideoClick(View itemView, VideoItem videoItem) {
                        // Taps are forwarded to the host; listener is set between onAttach and
                        // onDetach.
                        listener.onVideoSelected(videoItem);
                    }
                });

                rvVideoList.setAdapter(videoListCursorAdapter);
                videoListCursorAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface is rejected at attach time, before any
        // video can be tapped.
        if (context instanceof OnVideoSelectedListener) {
            listener = (OnVideoSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding made in onCreateView; the Unbinder throws if it is called twice.
        unbinder.unbind();
    }

    public interface OnVideoSelectedListener {
        void onVideoSelected(VideoItem video);
    }
}
