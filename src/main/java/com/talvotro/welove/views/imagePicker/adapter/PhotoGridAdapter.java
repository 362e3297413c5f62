/*
 * A RecyclerView adapter that shows image file paths as square grid tiles and tracks which paths
 * are selected, up to maxCount. When showCamera is true, position 0 is a camera tile and every
 * photo position p maps to items.get(p - 1). All selection changes go through addSelected and
 * removeSelected, which also tell the host activity whether anything is selected so it can update
 * its select button. Tapping a tile's select frame toggles the selection and plays a chained
 * three-stage scale animation. Tapping the camera tile creates a fresh output file and launches
 * the system camera.
 */
package com.talvotro.welove.views.imagePicker.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.album.AlbumLocalImageUploadActivity;
import com.talvotro.welove.component.image.base.ImageManager;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.image.GifImageView;
import com.talvotro.welove.views.imagePicker.helper.CameraPathHolder;
import com.talvotro.welove.views.selectMultPhotoRecycler.PhotoSelectionCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description  支持gif图的grid图片选择适配器
 */

public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PhotoSelectionCallback {

    private Context context;

    /**
     * Image paths in display order. This list is indexed with the camera offset applied wherever
     * showCamera is true.
     */
    private List<String> items;
    private boolean showCamera;
    private int columnCount;
    /**
     * Side length in pixels of every square tile. It is set once in the constructor, before any
     * holder reads it.
     */
    private int itemWidth;

    /**
     * Selected paths in the order they were picked. Duplicates are kept out by contains checks at
     * the call sites, not by addSelected itself.
     */
    private List<String> selectedPaths;
    private AlbumLocalImageUploadActivity activity;
    private OnItemLongClickListener longClickListener;
    private int maxCount;//选择图片的数量

    private View.OnClickListener itemClickListener;

    public interface OnItemLongClickListener {
        void onLongClick(int position);
    }

    /**
     * Views are inflated with the application context, while the animations are loaded with the
     * activity. calculateItemWidth has to run before RecyclerView creates any holder, because both
     * holder types size themselves from itemWidth.
     */
    public PhotoGridAdapter(AlbumLocalImageUploadActivity activity, List<String> paths, boolean showCamera, int columnCount, int maxCount,
                            View.OnClickListener itemClickListener, OnItemLongClickListener longClickListener) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.items = paths;
        this.showCamera = showCamera;
        this.columnCount = columnCount;
        this.maxCount = maxCount;
        this.itemClickListener = itemClickListener;
        this.longClickListener = longClickListener;
        this.selectedPaths = new ArrayList<>();
        calculateItemWidth();

        // One set of animations is shared by all holders. A tile's listeners are reattached each
        // time that tile is selected.
        animStart = AnimationUtils.loadAnimation(this.activity, R.anim.pick_photo_item_scale_animation_start);
        animMid = AnimationUtils.loadAnimation(this.activity, R.anim.pick_photo_item_scale_animation_mid);
        animEnd = AnimationUtils.loadAnimation(this.activity, R.anim.pick_photo_item_scale_animation_end);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -1 is the view type that getItemViewType gives only to the camera tile.
        if (viewType == -1) {
            return new CameraViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.pick_item_camera_layout, parent, false));
        }
        return new PhotoViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.pick_item_grid_layout, parent, false), longClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhotoViewHolder) {
            // Subtracting 1 skips the camera tile. For example, with the camera shown, position 3
            // binds items.get(2).
            String path = showCamera ? items.get(position - 1) : items.get(position);
            ((PhotoViewHolder) holder).bind(position, path);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each photo row returns its own position as its type, so the type differs from row to
        // row. onCreateViewHolder treats every value except -1 as a photo.
        return showCamera && position == 0 ? -1 : position;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the camera tile. For example, 5 paths with the camera shown gives 6
        // rows.
        return showCamera ? items.size() + 1 : items.size();
    }

    /**
     * Deselecting always removes the path and refreshes the row. Selecting takes effect only if
     * the path is not already selected and fewer than maxCount are chosen; otherwise it is
     * silently ignored, with no tip as the frame tap would show.
     */
    @Override
    public void setItemSelected(int position, boolean isSelected) {
        String item;
        if (showCamera) {
            item = items.get(position - 1);
        } else {
            item = items.get(position);
        }

        if (!isSelected) {//取消选择
            removeSelected(item);
            notifyItemChanged(position);
        } else if (!selectedPaths.contains(item) && selectedPaths.size() < maxCount) {
            addSelected(item);
            notifyItemChanged(position);
        }
    }

    @Override
    public boolean isSelected(int position) {
        // The position is mapped to a path with the same camera offset, then looked up in
        // selectedPaths.
        return selectedPaths.contains(showCamera ? items.get(position - 1) : items.get(position));
    }

    /**
     * Holder for one photo tile. It rebinds its selection state from selectedPaths each time it is
     * reused.
     */
    private class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private GifImageView image;
        private ImageView selectView;
        private FrameLayout frameSelect;
        private OnItemLongClickListener longClickCallback;

        PhotoViewHolder(View rootView, OnItemLongClickListener longClickCallback) {
            super(rootView);
            image = rootView.findViewById(R.id.iv_grid);
            selectView = rootView.findViewById(R.id.iv_select);
            frameSelect = rootView.findViewById(R.id.frame_select_layout);

            // The image's parent is expected to be a RelativeLayout. The params object is sized in
            // place to a square of itemWidth.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
            this.longClickCallback = longClickCallback;

            params.width = itemWidth;
            params.height = itemWidth;
        }

        /**
         * The selection look is restored first. This also sets the pick_is_select tag that the
         * frame listener below reads, so the tag is non-null after bind.
         */
        void bind(final int position, final String path) {
            if (selectedPaths.contains(path)) {
                showSelected();
            } else {
                showUnselected();
            }

            ImageManager.getInstance().loadGif(Uri.parse("file://" + path).toString(), image,
                    R.color.imageloader_thumbnail_placeholder, R.color.imageloader_thumbnail_placeholder);

            // The direction of the toggle comes from the tag set by showSelected and
            // showUnselected, not from selectedPaths. The contains checks then keep the list and
            // the view consistent.
            frameSelect.setOnClickListener(v -> {
                Boolean isSelect = (Boolean) selectView.getTag(R.id.pick_is_select);
                if (isSelect) {//原为选择状态
                    if (selectedPaths.contains(path)) {
                        showUnselected();
                        removeSelected(path);
                    }
                } else {//原为未选择状态
                    // Example: with maxCount 9 and 9 paths already selected, the tap does not
                    // select anything and shows the tip formatted with "9".
                    if (selectedPaths.size() < maxCount) {
                        if (!selectedPaths.contains(path)) {
                            showSelected();
                            addSelected(path);
                            // The animation chains from start to mid to end on the tapped frame v.
                            // The next stage begins when the previous one finishes.
                            animStart.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    v.startAnimation(animMid);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });

                            animMid.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    v.startAnimation(animEnd);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            v.startAnimation(animStart);
                        }
                    } else {
                        // The tip string is a format pattern that receives maxCount as a string.
                        String maxPhotoTip = ResourceUtil.getStr(R.string.max_photo_count_tip);
                        ResourceUtil.showMsg(String.format(maxPhotoTip, String.valueOf(maxCount)));
                    }
                }
            });

            // These tags let the shared itemClickListener recover the position and path from the
            // clicked image view.
            image.setTag(R.id.pick_image_position, position);
            image.setTag(R.id.pick_image_path, path);
            image.setOnClickListener(itemClickListener);
            image.setOnLongClickListener(this);
        }

        void showSelected() {
            selectView.setBackgroundDrawable(null);
            selectView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_image_pick_selected));
            // A translucent black filter darkens the thumbnail while it is selected.
            image.setColorFilter(Color.parseColor("#77000000"));
            selectView.setTag(R.id.pick_is_select, true);
        }

        void showUnselected() {
            selectView.setBackgroundDrawable(null);
            selectView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_image_pick_default));
            image.setColorFilter(null);
            selectView.setTag(R.id.pick_is_select, false);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            // The adapter position includes the camera offset and can be RecyclerView.NO_POSITION
            // if the holder is not currently bound.
            if(longClickCallback != null) longClickCallback.onLongClick(getAdapterPosition());
            return true;
        }
    }

    private Animation animStart;
    private Animation animMid;
    private Animation animEnd;

    /**
     * Holder for the camera tile. Its root is sized to the same square as the photo tiles.
     */
    private class CameraViewHolder extends RecyclerView.ViewHolder {
        CameraViewHolder(View root) {
            super(root);
            ViewGroup.LayoutParams params = root.getLayoutParams();
            params.width = itemWidth;
            params.height = itemWidth;

            root.setOnClickListener(cameraClickListener);
        }

        private View.OnClickListener cameraClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // Any earlier file at the camera path is deleted and a new empty one is
                    // created. The capture intent is sent only if creation succeeds, so the camera
                    // writes its photo to that file's URI.
                    File file = CameraPathHolder.getInstance(context).getCameraFile();
                    if (file.exists()) file.delete();
                    if (file.createNewFile()) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri imageUri = CameraPathHolder.getInstance(context).getUriForFile(file);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        // The result arrives in the activity's onActivityResult under this request
                        // code.
                        activity.startActivityForResult(intent, 39241);
                    }
                } catch (IOException exception) {
                    // An IOException is only printed, and the camera is not launched.
                    exception.printStackTrace();
                }
            }
        };
    }

    /**
     * There is no duplicate or maxCount check here; callers do that. The activity's button is told
     * whether at least one path is selected.
     */
    public void addSelected(String path) {
        if (selectedPaths != null) {
            selectedPaths.add(path);
            activity.updateSelectButton(selectedPaths.size() > 0);
        }
    }

    /**
     * Removes the first equal entry. If the path is absent, nothing is removed, but the button
     * state is still refreshed.
     */
    public void removeSelected(String path) {
        selectedPaths.remove(path);
        activity.updateSelectButton(selectedPaths.size() > 0);
    }

    /**
     * Example: if the screen is 1080 px wide, there are 4 columns, and dip2px(4) gives 12, then
     * (1080 - 5 * 12) / 4 = 255 px. A columnCount of 0 throws ArithmeticException.
     */
    private void calculateItemWidth() {
        int width = CameraPathHolder.getInstance(context).getScreenWidth();
        int columnSpace = DensityUtil.dip2px(4);
        itemWidth = (width - (columnCount + 1) * columnSpace) / columnCount;
    }

    /**
     * Returns the adapter's own list, so changes made by the caller change the selection directly.
     */
    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * A null list is ignored. Otherwise the contents are replaced in place, with no row refresh
     * and no call to updateSelectButton.
     */
    public void setSelectedPaths(List<String> newList) {
        if (newList == null) {
            return;
        }

        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
            selectedPaths.addAll(newList);
        } else {
            selectedPaths.clear();
            selectedPaths.addAll(newList);
        }
    }
}
