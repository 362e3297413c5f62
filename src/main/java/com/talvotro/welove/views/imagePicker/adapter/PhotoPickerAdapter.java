/*
 * Feeds a RecyclerView photo grid whose first cell is a camera tile when showCamera is set, so
 * image indices run one behind adapter positions. Cells are squares of itemSize, worked out once
 * from the screen width. Selection lives in selectedPaths, a list of file paths shared by the
 * per-cell tap handler, select, deselect and toggleSelect. Each change reports the new count
 * through ItemSelectListener.updateSelectText, and new picks stop at maxSelectCount. Tapping the
 * camera tile creates a fresh file and starts the system camera for a result in the host activity.
 */
package com.talvotro.welove.views.imagePicker.adapter;

import android.app.Activity;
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
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.component.image.base.ImageManager;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.image.GifImageView;
import com.talvotro.welove.views.imagePicker.helper.CameraPathHolder;
import com.talvotro.welove.views.selectMultPhotoRecycler.PhotoSelectCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for photos.
 *
 */
public class PhotoPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PhotoSelectCallback {
    private Context context;
    private Activity activity;
    private boolean showCamera;
    private int itemSize;
    private int spanCount;
    private int maxSelectCount;

    /**
     * Image file paths; when showCamera is set, adapter position p shows images.get(p - 1).
     */
    private List<String> images;
    /**
     * Paths currently picked, in pick order; the tap handler and toggleSelect refuse new paths
     * once it holds maxSelectCount.
     */
    private List<String> selectedPaths;
    private View.OnClickListener itemClickListener;
    private ItemSelectListener selectListener;

    /**
     * The three animations are shared by every cell, not created per holder.
     */
    private Animation scaleStartAnimation;
    private Animation scaleMidAnimation;
    private Animation scaleEndAnimation;

    private boolean autoPlayGif;


    /**
     * onLongClick gets the adapter position of a long-pressed photo; updateSelectText gets the
     * selection count as a string after each select or deselect.
     */
    public interface ItemSelectListener {
        abstract void onLongClick(int position);

        abstract void updateSelectText(String text);
    }

    /**
     * constructor
     */
    public PhotoPickerAdapter(Activity activity, List<String> images, boolean showCamera, int spanCount
            , int maxSelectCount, View.OnClickListener itemClickListener, ItemSelectListener selectListener) {
        this(activity, images, showCamera, spanCount, maxSelectCount, itemClickListener, selectListener, true);
    }


    public PhotoPickerAdapter(Activity activity, List<String> images, boolean showCamera, int spanCount
            , int maxSelectCount, View.OnClickListener itemClickListener, ItemSelectListener selectListener, boolean autoPlayGif) {
        this.activity = activity;
        // The application context is used for inflation, animations and CameraPathHolder; the
        // activity is kept only to start the camera for a result.
        context = AppContextHolder.getInstance().getContext();
        this.images = images;
        this.showCamera = showCamera;
        this.spanCount = spanCount;
        this.maxSelectCount = maxSelectCount;
        this.itemClickListener = itemClickListener;
        this.selectListener = selectListener;

        selectedPaths = new ArrayList<>();
        // Must follow the spanCount assignment, since itemSize is divided by it.
        calculateItemSize();

        scaleStartAnimation = AnimationUtils.loadAnimation(context, R.anim.pick_photo_item_scale_animation_start);
        scaleMidAnimation = AnimationUtils.loadAnimation(context, R.anim.pick_photo_item_scale_animation_mid);
        scaleEndAnimation = AnimationUtils.loadAnimation(context, R.anim.pick_photo_item_scale_animation_end);
        this.autoPlayGif = autoPlayGif;
    }

    /** item holder */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns -1 only for the camera tile; every other type is a photo
        // position, and all of those inflate the grid cell layout.
        if (viewType == -1) {
            return new CameraViewHolder(LayoutInflater.from(context).inflate(R.layout.pick_item_camera_layout, parent, false));
        } else {
            return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.pick_item_grid_layout, parent, false), selectListener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PhotoViewHolder) {
            String path = showCamera ? images.get(position - 1) : images.get(position);
            ((PhotoViewHolder)holder).bind(position, path);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (showCamera && position == 0) {
            return -1;
        } else {
            // Photo cells return their own position as the view type; RecyclerView pools holders
            // by type, so a photo holder is reused only for the same position.
            return position;
        }
    }

    /**
     * camera view holder, a camera take photo entrance
     */
    private class CameraViewHolder extends RecyclerView.ViewHolder {
        CameraViewHolder(View view) {
            super(view);
            // set item size
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Editing the inflated params before the view is attached makes the camera tile the
            // same itemSize square as the photo cells.
            params.width = itemSize;
            params.height = itemSize;

            // 设置拍照点击监听
            view.setOnClickListener(cameraClickListener);
        }

        /**
         * camera listener which handles the logic of open camera to take photo
         */
        View.OnClickListener cameraClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File takePhotoFile = CameraPathHolder.getInstance(context).getCameraFile();
                    // Deleting a leftover file first lets createNewFile return true; if it still
                    // returns false, the camera is not started and nothing is reported.
                    if (takePhotoFile.exists()) {
                        takePhotoFile.delete();
                    }
                    if (takePhotoFile.createNewFile()) {
                        Intent takeIntent;
                        takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera app writes the full-size image to this URI from
                        // CameraPathHolder; the result reaches the activity under request code
                        // 39241.
                        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, CameraPathHolder.getInstance(context).getUriForFile(takePhotoFile));
                        // request code of the external camera
                        activity.startActivityForResult(takeIntent, 39241);
                    }
                } catch (IOException e) {
                    // An IOException from createNewFile is printed and the tap does nothing
                    // further.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * photo view holder
     */
    private class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private GifImageView image;
        private ImageView selectIcon;
        private FrameLayout selectFrame;
        private ItemSelectListener selectListener;

        PhotoViewHolder(View view, ItemSelectListener selectListener) {
            super(view);
            image = view.findViewById(R.id.iv_grid);
            selectIcon = view.findViewById(R.id.iv_select);
            selectFrame = view.findViewById(R.id.frame_select_layout);
            // The cast requires the image to sit directly in a RelativeLayout; the params are
            // edited in place so the cell becomes an itemSize square.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
            this.selectListener = selectListener;
            params.width = itemSize;
            params.height = itemSize;
        }

        /**
         * Not used for taps: bind sends image taps to itemClickListener and frame taps to its own
         * selection handler.
         */
        @Override
        public void onClick(View v) {
        }

        void bind(final int position, final String path) {
            // Holders are rebound, so the selected look is restored from selectedPaths by path
            // each time rather than kept on the view.
            if (selectedPaths.contains(path)) {
                showSelected();
            } else {
                showUnselected();
            }
            image.setAutoPlay(autoPlayGif);
            ImageManager.getInstance().loadGif(Uri.parse("file://" + path).toString(), image, R.color.imageloader_thumbnail_placeholder, R.color.imageloader_thumbnail_placeholder);

            selectFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // bind always sets the pick_is_select tag through showSelected or
                    // showUnselected before this listener exists, so the Boolean cast always finds
                    // a tag.
                    if ((boolean)selectIcon.getTag(R.id.pick_is_select)) {
                        if (selectedPaths.contains(path)) {
                            showUnselected();
                            deselect(path);
                        }
                    } else {
                        // At the cap new picks are refused: with maxSelectCount 9 and 9 paths
                        // held, a tenth tap only shows the limit message.
                        if (selectedPaths.size() < maxSelectCount) {
                            if (!selectedPaths.contains(path)) {
                                showSelected();
                                select(path);

                                // Because the animations are shared, each tap re-registers
                                // listeners that chain start, mid and end on this frame view.
                                scaleStartAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override public void onAnimationStart(Animation animation) { }
                                    @Override public void onAnimationRepeat(Animation animation) { }

                                    @Override public void onAnimationEnd(Animation animation) {
                                        v.startAnimation(scaleMidAnimation);
                                    }
                                });

                                scaleMidAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override public void onAnimationStart(Animation animation) { }
                                    @Override public void onAnimationRepeat(Animation animation) { }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        v.startAnimation(scaleEndAnimation);
                                    }
                                });
                                v.startAnimation(scaleStartAnimation);
                            }
                        } else {
                            ResourceUtil.showMsg(String.format(ResourceUtil.getStr(R.string.max_photo_count_tip), String.valueOf(maxSelectCount)));
                        }
                    }
                }
            });


            // The view passed to itemClickListener carries the adapter position, camera tile
            // included, and the path as tags.
            image.setTag(R.id.pick_image_position, position);
            image.setTag(R.id.pick_image_path, path);
            image.setOnClickListener(itemClickListener);
            // Returning true from onLongClick consumes the press, so a long press does not also
            // fire the tap listener.
            image.setOnLongClickListener(this);
        }

        void showSelected() {
            selectIcon.setBackgroundDrawable(null);
            selectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_image_pick_selected));
            // A translucent black colour filter dims the thumbnail while it is selected;
            // showUnselected removes it.
            image.setColorFilter(Color.parseColor("#77000000"));
            selectIcon.setTag(R.id.pick_is_select, true);
        }

        void showUnselected() {
            selectIcon.setBackgroundDrawable(null);
            selectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_image_pick_default));
            image.setColorFilter(null);
            selectIcon.setTag(R.id.pick_is_select, false);
        }

        @Override
        public boolean onLongClick(View v) {
            if (selectListener != null) {
                // getAdapterPosition counts the camera tile, and is RecyclerView.NO_POSITION if
                // the holder has no current position.
                selectListener.onLongClick(getAdapterPosition());
            }
            return true;
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the camera tile: 10 images with the camera shown give 11 items.
        return showCamera ? images.size() + 1 : images.size();
    }

    /**
     * A new list drops every selection and redraws all cells; updateSelectText is not called here.
     */
    public void setImages(List<String> images) {
        this.images = images;
        selectedPaths.clear();
        notifyDataSetChanged();
    }

    /**
     *  select one item 选中某张图片
     */
    public void select(String path) {
        // No duplicate or cap check here, so callers check first; selectListener must be non-null,
        // since the count is reported on every call.
        selectedPaths.add(path);
        selectListener.updateSelectText(String.valueOf(selectedPaths.size()));
    }

    /**
     * deselect one item 取消选中
     */
    public void deselect(String path) {
        // remove(Object) drops the first equal path and does nothing if the path is absent; the
        // count is reported either way.
        selectedPaths.remove(path);
        selectListener.updateSelectText(String.valueOf(selectedPaths.size()));
    }

    @Override
    public void toggleSelect(int position) {
        // position is an adapter position, so the camera offset is removed as in onBindViewHolder.
        String path = showCamera ? images.get(position - 1) : images.get(position);
        if (selectedPaths.contains(path)) {
            deselect(path);
            // notifyItemChanged rebinds the cell, and bind redraws its selected state from
            // selectedPaths.
            notifyItemChanged(position);
        } else if (selectedPaths.size() < maxSelectCount) {
            select(path);
            notifyItemChanged(position);
        }
    }

    @Override
    public boolean isSelectable(int position) {
        return true;
    }

    private void calculateItemSize() {
        int maxWidth = CameraPathHolder.getInstance(context).getScreenWidth();
        // Example: a 1080 px screen, a 12 px gutter and spanCount 4 give (1080 - 5 * 12) / 4 = 255
        // px per cell; integer division drops any remainder.
        int size = DensityUtil.dip2px(4.0F);
        // spanCount + 1 gaps per row
        itemSize = (maxWidth - (spanCount + 1) * size) / spanCount;
    }

    /**
     * getter
     */
    public List<String> getSelectedPaths() {
        // Returns the adapter's own list, so changes made through it alter the selection without
        // notifying the adapter or the listener.
        return selectedPaths;
    }

    /**
     * setter
     */
    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        // Copies the paths into the adapter's list instead of keeping the caller's list; cells and
        // the count text are not refreshed, so callers must notify the adapter.
        if(this.selectedPaths == null) {
            this.selectedPaths = new ArrayList<>();
            this.selectedPaths.addAll(selectedPaths);
        } else {
            this.selectedPaths.clear();
            this.selectedPaths.addAll(selectedPaths);
        }

    }
}
