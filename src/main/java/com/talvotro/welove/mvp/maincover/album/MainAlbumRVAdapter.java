/*
 * Shows a grid whose position 0 is always a camera cell. Later positions map to photoPaths at
 * index position - 1, or to one full-width empty hint when there are no photos. setPhotos copies
 * paths into the adapter's own list, and refreshPhotos (also used for folder switches) replaces
 * them and rebinds every cell. Clicks go to one listener with the cell type and its path, which is
 * null for the camera and hint cells.
 */
package com.talvotro.welove.mvp.maincover.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvotro.welove.tools.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页相册的照片网格：第一格拍照，其后是照片；没有照片时是一行占满的提示
 */
public class MainAlbumRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values reach OnItemClickListener and AlbumView.onItemClicked, so they must keep
     * matching the contract's scheme of 2 for camera, 1 for the hint, and anything else for a
     * photo.
     */
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_CAMERA = 2;

    public interface OnItemClickListener {
        void onItemClick(View itemView, int type, String photoPath);
    }

    /**
     * Owned by the adapter: setPhotos copies into it, so later changes to the caller's list do not
     * show until refreshPhotos is called.
     */
    private final List<String> photoPaths = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MainAlbumRVAdapter(List<String> photoPaths) {
        setPhotos(photoPaths);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void refreshPhotos(List<String> photoPaths) {
        setPhotos(photoPaths);
        notifyDataSetChanged();
    }

    public void showFolderPhotos(List<String> folderPhotoPaths) {
        refreshPhotos(folderPhotoPaths);
    }

    /**
     * Used for grid span lookup. Only the hint cell qualifies, so with no photos, position 1
     * returns true and position 0 returns false.
     */
    public boolean isFullSpanItem(int position) {
        return getItemViewType(position) == TYPE_EMPTY;
    }

    private void setPhotos(List<String> paths) {
        photoPaths.clear();
        // A null list is treated as empty, which leaves two cells: the camera and the hint.
        if (paths != null) {
            photoPaths.addAll(paths);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_CAMERA;
        }
        // Any position after 0 is the hint when there are no photos. With photos, position 3 is a
        // photo and reads index 2.
        return photoPaths.isEmpty() ? TYPE_EMPTY : TYPE_PHOTO;
    }

    /**
     * For example, 0 photos gives 1 + 1 = 2 cells, and 5 photos gives 1 + 5 = 6.
     */
    @Override
    public int getItemCount() {
        // 拍照一格，加上照片或空白提示
        return 1 + Math.max(photoPaths.size(), 1);
    }

    @Override
    public long getItemId(int position) {
        if (getItemViewType(position) == TYPE_PHOTO) {
            // Photo cells use the path's hashCode, so two equal paths share an id.
            return photoPaths.get(position - 1).hashCode();
        }
        // Other cells get fixed negative ids: the camera gets -2 - 1 = -3 and the hint gets -1 - 1
        // = -2.
        return -getItemViewType(position) - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == TYPE_EMPTY) {
            TextView textView = new TextView(parent.getContext());
            textView.setText("没有照片");
            itemView = textView;
        } else {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (viewType == TYPE_CAMERA) {
                imageView.setImageResource(android.R.drawable.ic_menu_camera);
                // This replaces the CENTER_CROP set above, so the built-in camera icon is drawn at
                // its own size in the middle.
                imageView.setScaleType(ImageView.ScaleType.CENTER);
            }
            itemView = imageView;
        }
        // Photo and camera cells are fixed at 90dp high; the hint wraps its text.
        int height = viewType == TYPE_EMPTY ? ViewGroup.LayoutParams.WRAP_CONTENT : DensityUtil.dip2px(90);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int type = getItemViewType(position);
        // Only photo cells have a path; the index is position - 1 because position 0 is the
        // camera.
        final String path = type == TYPE_PHOTO ? photoPaths.get(position - 1) : null;
        if (type == TYPE_PHOTO) {
            Glide.with(holder.itemView).load(new File(path)).centerCrop().into((ImageView) holder.itemView);
        }
        // The lambda keeps the type and path read at bind time, so cells must be rebound after a
        // data change, which refreshPhotos forces through notifyDataSetChanged. A listener set
        // later still applies because the field is read on each click.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, type, path);
            }
        });
    }
}
