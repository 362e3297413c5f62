/*
 * Gives a RecyclerView a growing list of frame bitmaps, one ImageView item for each bitmap, in the
 * order they were added. addFrame creates the list on first use, ignores null bitmaps and
 * refreshes the whole list on each call. Binding skips positions the list does not cover.
 */
package com.talvotro.videolib.videoeditor.videocropper;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.videolib.R;

import java.util.ArrayList;
import java.util.List;

public class FramePreviewAdapter extends RecyclerView.Adapter {

    private static final String TAG = FramePreviewAdapter.class.getSimpleName();
    private List<Bitmap> frames;

    public FramePreviewAdapter() {}

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return createFrameHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        bindFrame((FrameViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {

        // Returns 0 until the first addFrame call.
        return frames != null ? frames.size() : 0;
    }

    public void addFrame(Bitmap frameBmp) {
        if (frameBmp == null) {
            Log.e(TAG, "frameBmp is isEmpty");
            return;
        }
        if (frames == null) {
            frames = new ArrayList<>();
        }
        frames.add(frameBmp);
        // Rebinds all items for every frame added.
        notifyDataSetChanged();
    }

    static class FrameViewHolder extends RecyclerView.ViewHolder {

        ImageView preview;

        FrameViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.iv_frame_preview);
        }
    }

    public FrameViewHolder createFrameHolder(ViewGroup parent, int viewType) {
        // With no parent, the item root's XML layout params are dropped, and the layout manager
        // applies its default params.
        View itemView = View.inflate(parent.getContext(), R.layout.item_frame_preview, null);
        return new FrameViewHolder(itemView);
    }

    public void bindFrame(FrameViewHolder frameHolder, int position) {
        if (frames == null || position >= frames.size()) {
            return;
        }
        frameHolder.preview.setImageBitmap(frames.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id. Ids stay distinct because frames are only ever appended.
        return position;
    }


}
