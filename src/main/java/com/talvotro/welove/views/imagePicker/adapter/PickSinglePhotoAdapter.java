/*
 * Shows a photo grid with no selection state, plus an optional camera tile at position 0 that
 * shifts each photo one slot past its index in photoPaths. Each photo cell tags its image with its
 * adapter position and path and hands taps to the caller's click listener. Cells are square and
 * sized once in the constructor from the screen width and column count. The camera tile captures
 * into a file supplied by CameraPathHolder.
 */
package com.talvotro.welove.views.imagePicker.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.component.image.base.ImageManager;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.views.image.GifImageView;
import com.talvotro.welove.views.imagePicker.PickSinglePhotoActivity;
import com.talvotro.welove.views.imagePicker.helper.CameraPathHolder;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PickSinglePhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private PickSinglePhotoActivity activity;
    private Context context;
    private List<String> photoPaths;
    private boolean showCamera;
    private int columnCount;
    private int itemSize;
    private View.OnClickListener clickListener;
    private boolean extraFlag;


    public PickSinglePhotoAdapter(PickSinglePhotoActivity activity,
                                  List<String> photoPaths, boolean showCamera,
                                  int columnCount, View.OnClickListener clickListener, boolean extraFlag) {

        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.photoPaths = photoPaths;
        this.showCamera = showCamera;
        this.columnCount = columnCount;
        this.clickListener = clickListener;
        this.extraFlag = extraFlag;

        // This must run before any holder is created, because both holder constructors read
        // itemSize.
        computeItemSize();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // -1 marks the camera tile; every other view type is a photo cell.
        if (viewType == -1) {
            // camera
            View view = LayoutInflater.from(context).inflate(R.layout.pick_item_camera_layout, viewGroup, false);
            return new SingleCameraViewHolder(view);
        } else {
            // photo
            View view = LayoutInflater.from(context).inflate(R.layout.pick_item_grid_layout, viewGroup, false);
            return new SinglePhotoViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof SinglePhotoViewHolder) {
            // With the camera shown, position i binds photoPaths index i - 1, so position 1 is the
            // first photo.
            String photoPath = showCamera ? photoPaths.get(i - 1) : photoPaths.get(i);
            ((SinglePhotoViewHolder) viewHolder).bind(i, photoPath);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Photo cells use their position as the view type, so each photo position has its own
        // type.
        return showCamera && position == 0 ? -1 : position;
    }

    @Override
    public int getItemCount() {
        // One extra row for the camera tile when it is shown.
        return showCamera ? photoPaths.size() + 1 : photoPaths.size();
    }

    public void setPhotoPaths(List<String> photoPaths) {
        // Replaces the list and rebinds every cell; this adapter has no selection to reset.
        this.photoPaths = photoPaths;
        notifyDataSetChanged();
    }

    private class SingleCameraViewHolder extends RecyclerView.ViewHolder {

        SingleCameraViewHolder(@NonNull View itemView) {
            super(itemView);
            // The view was inflated with its parent, so it has layout params that can be resized
            // into a square.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;

            itemView.setOnClickListener(cameraClickListener);
        }

        /**
         * Deletes any old file so that createNewFile succeeds, then starts the camera writing to
         * that file's URI, with request code 39241 for the activity's result. If creation fails or
         * throws, nothing is launched and the error is only printed.
         */
        View.OnClickListener cameraClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在这里调用相机
                try {
                    File file = CameraPathHolder.getInstance(context).getCameraFile();
                    if (file.exists()) {
                        file.delete();
                    }
                    if (file.createNewFile()) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, CameraPathHolder.getInstance(context).getUriForFile(file));
                        activity.startActivityForResult(intent, 39241);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };

    }

    private class SinglePhotoViewHolder extends RecyclerView.ViewHolder {
        private GifImageView image;

        SinglePhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_grid);

            // Only the image view is resized.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            layoutParams.width = itemSize;
            layoutParams.height = itemSize;
        }

        void bind(int position, String path) {
            image.setAnimated(false);
            ImageManager.getInstance().loadWithPlaceholder(Uri.parse("file://"+path).toString(),
                    image, R.color.imageloader_thumbnail_placeholder,
                    R.color.imageloader_thumbnail_placeholder);

            // The shared clickListener reads these tags to learn which photo was tapped; the
            // position counts the camera tile.
            image.setTag(R.id.pick_image_position, position);
            image.setTag(R.id.pick_image_path, path);
            image.setOnClickListener(clickListener);

        }
    }


    /**
     * Uses 4dp gaps on both edges and between columns. Example: a 720px screen, 3 columns and a
     * 4dp gap of 8px gives (720 - 4*8) / 3 = 688 / 3 = 229px, with the remainder dropped.
     * columnCount must be above zero.
     */
    private void computeItemSize() {
        int width = CameraPathHolder.getInstance(context).getScreenWidth();
        int space = DensityUtil.dip2px(4f);
        itemSize = (width - ((columnCount+1)*space))/columnCount;
    }
}
