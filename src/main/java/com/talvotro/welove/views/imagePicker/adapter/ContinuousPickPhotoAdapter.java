/*
 * Drives a multi-select photo grid for ContinuousPickMultiPhotoActivity. An optional camera tile
 * at position 0 shifts every photo one slot past its index in photoPaths. Selection lives in the
 * adapter's selectedPaths list and changes from two places: the check frame on each cell, and
 * setItemSelected from PhotoSelectionCallback. Both go through addSelected and removeSelected,
 * which push the new count to the activity. Photo taps go to the caller's itemClickListener, which
 * can read the cell's position and path from tags set in bind, and long presses go to
 * OnPhotoLongClickListener. Cells are square and sized once from the screen width and column
 * count.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;
import com.talvotro.welove.component.image.base.ImageManager;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.image.GifImageView;
import com.talvotro.welove.views.imagePicker.ContinuousPickMultiPhotoActivity;
import com.talvotro.welove.views.imagePicker.helper.CameraPathHolder;
import com.talvotro.welove.views.selectMultPhotoRecycler.PhotoSelectionCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContinuousPickPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements PhotoSelectionCallback {

    private ContinuousPickMultiPhotoActivity activity;
    private Context context;
    private List<String> photoPaths;
    private boolean showCamera;
    private int columnCount;
    /**
     * Side length in pixels of each square cell; set by updateItemSize before any holder is
     * created.
     */
    private int itemWidth;
    private int maxSelectCount;
    private View.OnClickListener itemClickListener;
    /**
     * Paths currently picked, in pick order. Both selection paths cap it at maxSelectCount, and
     * setPhotoPaths empties it whenever the list is swapped.
     */
    private List<String> selectedPaths;

    /**
     * All cells share these three animations; each pick on a check frame chains them start, mid,
     * end on that frame.
     */
    private Animation scaleStartAnim, scaleMidAnim, scaleEndAnim;

    private OnPhotoLongClickListener longClickListener;

    /**
     * context is the application context, used for inflating and for the singletons, while the
     * animations load against the activity. updateItemSize must run here because both holder
     * constructors read itemWidth.
     */
    public ContinuousPickPhotoAdapter(ContinuousPickMultiPhotoActivity activity,
                                      List<String> photoPaths, boolean showCamera,
                                      int columnCount, int maxSelectCount,
                                      View.OnClickListener itemClickListener, OnPhotoLongClickListener longClickListener) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.photoPaths = photoPaths;
        this.showCamera = showCamera;
        this.columnCount = columnCount;
        this.maxSelectCount = maxSelectCount;
        this.itemClickListener = itemClickListener;
        this.longClickListener = longClickListener;
        this.selectedPaths = new ArrayList<>();

        updateItemSize();

        scaleStartAnim = AnimationUtils.loadAnimation(this.activity, R.anim.pick_photo_item_scale_animation_start);
        scaleMidAnim = AnimationUtils.loadAnimation(this.activity, R.anim.pick_photo_item_scale_animation_mid);
        scaleEndAnim = AnimationUtils.loadAnimation(this.activity, R.anim.pick_photo_item_scale_animation_end);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // -1 is the camera tile type from getItemViewType; any other value is a photo cell.
        if (viewType == -1) {
            // camera
            View view = LayoutInflater.from(context).inflate(R.layout.pick_item_camera_layout, viewGroup, false);
            return new ContinuousCameraViewHolder(view);
        } else {
            // photo
            View view = LayoutInflater.from(context).inflate(R.layout.pick_item_grid_layout, viewGroup, false);
            return new ContinuousPhotoViewHolder(view, longClickListener);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ContinuousPhotoViewHolder) {
            // With the camera tile shown, adapter position 1 is photoPaths index 0, so for example
            // position 5 binds index 4.
            String photoPath = showCamera ? photoPaths.get(i - 1) : photoPaths.get(i);
            ((ContinuousPhotoViewHolder) viewHolder).bind(i, photoPath);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Photo cells report their own position as the view type, so only -1 marks the camera tile
        // and each photo position has its own type.
        return showCamera && position == 0 ? -1 : position;
    }

    /**
     * Position is the adapter position, counting the camera tile. Deselecting removes the path and
     * redraws the cell even when it was not selected. Selecting is skipped without any message
     * when the path is already picked or maxSelectCount is reached; the check frame, by contrast,
     * shows a tip at the cap.
     */
    @Override
    public void setItemSelected(int position, boolean isSelected) {
        String photoPath = showCamera ? photoPaths.get(position - 1) : photoPaths.get(position);
        if (!isSelected) {
            removeSelected(photoPath);
            notifyItemChanged(position);
        } else {
            if (!selectedPaths.contains(photoPath)) {
                if (selectedPaths.size() < maxSelectCount) {
                    addSelected(photoPath);
                    notifyItemChanged(position);
                }
            }
        }
    }

    @Override
    public boolean isSelected(int position) {
        String photoPath = showCamera ? photoPaths.get(position - 1) : photoPaths.get(position);
        return selectedPaths.contains(photoPath);
    }

    @Override
    public int getItemCount() {
        // One extra row for the camera tile when it is shown.
        return showCamera ? photoPaths.size() + 1 : photoPaths.size();
    }

    /**
     * Clears the selection because the old picked paths may not belong to the new list, then
     * rebinds every cell.
     */
    public void setPhotoPaths(List<String> photoPaths) {
        this.photoPaths = photoPaths;
        selectedPaths.clear();
        notifyDataSetChanged();
    }

    /**
     * Reports the new size as text to the activity, e.g. a third pick shows "3". No duplicate or
     * max check is done here; the callers do that first.
     */
    public void addSelected(String url) {
        selectedPaths.add(url);
        activity.updateSelectText(String.valueOf(selectedPaths.size()));
    }

    public void removeSelected(String url) {
        selectedPaths.remove(url);
        activity.updateSelectText(String.valueOf(selectedPaths.size()));
    }

    /**
     * Leaves a 4dp gap before, between and after the columns. Example: a 1080px screen, 4 columns
     * and 4dp as 12px gives (1080 - 5*12) / 4 = 255px per cell. Integer division drops any
     * remainder, and columnCount must be above zero or the division throws.
     */
    private void updateItemSize() {
        int width = CameraPathHolder.getInstance(context).getScreenWidth();
        int space = DensityUtil.dip2px(4f);
        itemWidth = (width - ((columnCount+1)*space))/columnCount;
    }

    private class ContinuousCameraViewHolder extends RecyclerView.ViewHolder {

        ContinuousCameraViewHolder(@NonNull View itemView) {
            super(itemView);
            // The view was inflated with its parent and attachToRoot false, so it already has
            // layout params that can be resized into a square.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;

            itemView.setOnClickListener(cameraClickListener);
        }

        /**
         * Any leftover file is deleted first because createNewFile returns false for an existing
         * file, which would skip the launch. EXTRA_OUTPUT tells the camera app to write the full
         * image to that file's URI, and the result returns to the activity with request code
         * 39241. An IOException is only printed, and no camera starts.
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

    /**
     * Shows one photo with a check frame. The check icon's pick_is_select tag mirrors whether this
     * cell shows its path as selected, and the frame's click handler reads that tag.
     */
    private class ContinuousPhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private GifImageView image;
        private ImageView selectIcon;
        private FrameLayout selectFrame;

        private OnPhotoLongClickListener listener;

        ContinuousPhotoViewHolder(@NonNull View itemView, OnPhotoLongClickListener listener) {
            super(itemView);

            image = itemView.findViewById(R.id.iv_grid);
            selectIcon = itemView.findViewById(R.id.iv_select);
            selectFrame = itemView.findViewById(R.id.frame_select_layout);

            // Only the image is squared; the check frame keeps its layout size.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            this.listener = listener;
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
        }

        /**
         * Sets the check state before wiring the frame click, so the pick_is_select tag is always
         * present when the handler casts it to Boolean.
         */
        void bind(int position, String path) {
            if (selectedPaths.contains(path)) {
                showSelected();
            } else {
                showUnselected();
            }

            ImageManager.getInstance().loadWithPlaceholder(Uri.parse("file://"+path).toString(),
                    image, R.color.imageloader_thumbnail_placeholder,
                    R.color.imageloader_thumbnail_placeholder);

            // A new listener per bind captures this cell's path, so a recycled cell acts on the
            // photo it now shows.
            selectFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag reflects what this cell last drew. The contains checks below guard
                    // against the shared list having changed since then.
                    if ((Boolean) selectIcon.getTag(R.id.pick_is_select)) {
                        // 取消选中
                        if (selectedPaths.contains(path)) {
                            showUnselected();
                            removeSelected(path);
                        }
                    } else {
                        // 选中
                        if (selectedPaths.size() < maxSelectCount) {
                            // Reached only while below maxSelectCount; at the cap, the else branch
                            // shows the max_photo_count_tip message with the cap filled in.
                            if (!selectedPaths.contains(path)) {
                                showSelected();
                                addSelected(path);

                                // The Animation objects are shared by all cells, so their
                                // listeners are reset on each pick to chain onto this frame v:
                                // when start ends, mid begins; when mid ends, end begins.
                                scaleStartAnim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        v.startAnimation(scaleMidAnim);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });

                                scaleMidAnim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        v.startAnimation(scaleEndAnim);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });

                                // Starting the first animation sets off the chain wired above.
                                v.startAnimation(scaleStartAnim);
                            }
                        } else {
                            // 提示
                            ResourceUtil.showMsg(String.format(ResourceUtil.getStr(R.string.max_photo_count_tip),
                                    String.valueOf(maxSelectCount)));
                        }
                    }
                }
            });

            // These tags let the shared itemClickListener find which cell was tapped. The position
            // is the adapter position, which counts the camera tile.
            image.setTag(R.id.pick_image_position, position);
            image.setTag(R.id.pick_image_path, path);

            image.setOnClickListener(itemClickListener);

            image.setOnLongClickListener(this);

        }


        @Override
        public void onClick(View v) {

        }

        /**
         * Darkens the photo with a semi-transparent black tint (alpha 0x77) and records the
         * selected state in the icon's tag.
         */
        void showSelected() {
            selectIcon.setBackgroundDrawable(null);
            selectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_image_pick_selected));
            image.setColorFilter(Color.parseColor("#77000000"));
            selectIcon.setTag(R.id.pick_is_select, true);
        }

        /**
         * Reverses showSelected: default icon, no tint, and the tag set to false.
         */
        void showUnselected() {
            selectIcon.setBackgroundDrawable(null);
            selectIcon.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.icon_image_pick_default));
            image.setColorFilter(null);
            selectIcon.setTag(R.id.pick_is_select, false);
        }


        /**
         * Passes the current adapter position, camera tile included, and returns true to consume
         * the press, so no click follows it.
         */
        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onLongClick(getAdapterPosition());
            }

            return true;
        }
    }


    /**
     * Receives the adapter position of a long-pressed photo, counting the camera tile when it is
     * shown.
     */
    public interface OnPhotoLongClickListener {
        void onLongClick(int itemPosition);
    }


    /**
     * Returns the adapter's own list, so any edit by the caller changes the selection directly.
     */
    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    /**
     * Replaces the selection with the given paths. Neither cells nor the activity's count text are
     * refreshed here, so visible cells change only when they are next bound.
     */
    public void setSelectedPaths(ArrayList<String> selectedArr) {
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
            selectedPaths.addAll(selectedArr);
        } else {
            selectedPaths.clear();
            selectedPaths.addAll(selectedArr);
        }
    }
}
