/*
 * Shows a row of photo paths as fixed-width, cropped thumbnails in a RecyclerView. The paths are
 * copied when the adapter is built. Glide loads each path into the ImageView that holds it.
 */
package com.talvotro.welove.views.flexibleinputbar.welove.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入栏里横排的最近照片缩略图。
 */
public class PhotoGalleryAdapter extends RecyclerView.Adapter<PhotoGalleryAdapter.PhotoHolder> {

    private final Context context;
    /**
     * A copy of the paths, so later changes to the caller's list aren't seen here.
     */
    private final List<String> paths = new ArrayList<>();
    /**
     * Each thumbnail is 96dp wide and as tall as the list; at density 2 that is 192px.
     */
    private final int size;

    public PhotoGalleryAdapter(Context context, List<String> paths) {
        this.context = context;
        if (paths != null) {
            this.paths.addAll(paths);
        }
        size = (int) (96 * context.getResources().getDisplayMetrics().density);
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // CENTER_CROP fills the whole cell and cuts off whatever overflows, so every thumbnail has
        // the same width.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PhotoHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        // The item view is always the ImageView built in onCreateViewHolder, so this cast holds.
        Glide.with(context).load(paths.get(position)).into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        PhotoHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
