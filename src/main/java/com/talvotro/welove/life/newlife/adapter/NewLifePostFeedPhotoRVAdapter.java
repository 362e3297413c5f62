/*
 * Drives a grid of photo tiles for a post, where a null entry in the shared list stands for the
 * add-photo tile. setPhotos and removePhoto keep the list in shape through ensureAddButton, which
 * puts a null at index 0 while there is room, and then redraw. Binding sizes each tile to a
 * quarter of the screen width less 50dp and loads real photos with their upload status drawn over
 * them. Taps go to the OnPhotoClickListener with action 0 for the add tile and 1 for a photo.
 * moveItem reorders entries in place for drag support.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.life.newlife.UpLoadImageView;
import com.talvotro.welove.life.newlife.callback.CommentItem;
import com.talvotro.welove.life.newlife.callback.ProgressBinder;
import com.talvotro.welove.timeline.ItemMoveCallback;
import com.talvotro.welove.tools.DensityUtil;

import java.util.ArrayList;

public class NewLifePostFeedPhotoRVAdapter extends RecyclerView.Adapter implements ItemMoveCallback {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhotoItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    /**
     * Action is 0 for the add tile and 1 for a photo tile, as bindPhotoItem passes it. The list
     * handed over is the adapter's own list, including the null add entry, and index counts that
     * entry.
     */
    public interface OnPhotoClickListener {
        /**
         * 图片点击
         *
         * @param view      点击的图片ImageView
         * @param imageUrls 图片URL列表
         * @param index     当前点击索引
         */
        void onPhotoClick(View view, ArrayList<CommentItem> imageUrls, int Action, int index);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_photo_item)
        UpLoadImageView ivPhotoItem;
        @BindView(R.id.iv_photo_add_guide)
        ImageView ivPhotoAddGuide;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private OnPhotoClickListener clickListener;
    /**
     * Shared with the caller by reference. setPhotos stores the given list and ensureAddButton
     * then inserts or removes a null in it, so the caller's list changes as well.
     */
    private ArrayList<CommentItem> photos;
    /**
     * Must be set before any real photo is bound, since bindPhotoItem calls it for every non-null
     * item without a null check.
     */
    private ProgressBinder progressBinder;

    public ViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so any layout params in the row XML root are not applied;
        // bindPhotoItem instead sets the photo view's own width and height.
        View itemView = View.inflate(parent.getContext(), R.layout.life_feed_photo_item, null);
        return new ViewHolder(itemView);
    }

    public void bindPhotoItem(final ViewHolder holder, final int position) {
        // Four square tiles per row, with integer division dropping the remainder. For example, a
        // 1080px screen at density 3 loses 150px for 50dp, giving (1080 - 150) / 4 = 232px.
        int itemSize = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(50)) / 4;
        ViewGroup.LayoutParams layoutParams = holder.ivPhotoItem.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        holder.ivPhotoItem.setLayoutParams(layoutParams);
        // The guide animator is stored as a tag on the guide view. A recycled holder may still be
        // running one from its last bind, so it is cancelled and the tag cleared before the new
        // state is chosen.
        Object guideAnimator = holder.ivPhotoAddGuide.getTag(R.id.iv_photo_add_guide);
        if (guideAnimator instanceof ObjectAnimator) {
            ((ObjectAnimator) guideAnimator).cancel();
            holder.ivPhotoAddGuide.setTag(R.id.iv_photo_add_guide, null);
        }
        if (photos != null) {
            final CommentItem item = photos.get(position);
            if (item == null) {
                // The bouncing guide shows only when the add tile is the sole entry, that is,
                // before any photo is added; once one photo exists the list has two entries and
                // the guide is hidden.
                if (photos.size() > 1) {
                    holder.ivPhotoAddGuide.setVisibility(View.GONE);
                } else {
                    holder.ivPhotoAddGuide.setVisibility(View.VISIBLE);
                    // Moves the guide from 0 to 10 pixels down and back every 400 ms, repeating
                    // without end. The tag set below is what lets the next bind of this holder
                    // cancel it.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(holder.ivPhotoAddGuide, "translationY",
                            0, 10);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setRepeatMode(ObjectAnimator.REVERSE);
                    animator.setDuration(400);
                    animator.setRepeatCount(ObjectAnimator.INFINITE);
                    holder.ivPhotoAddGuide.setTag(R.id.iv_photo_add_guide, animator);
                    animator.start();
                }
                holder.ivPhotoItem.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.ivPhotoItem.setImageResource(R.drawable.ic_timeline_post_feed_image_holder);
                // Clears any upload overlay a recycled holder may still show from a photo it held
                // before.
                holder.ivPhotoItem.setInProgress(false);
                holder.ivPhotoItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            // This branch passes the bind-time position, unlike the photo branch
                            // below, which reads the live adapter position when tapped.
                            clickListener.onPhotoClick(view, photos, 0, position);
                        }
                    }
                });

            } else {
                holder.ivPhotoAddGuide.setVisibility(View.GONE);
                ImageLoader.getInstance().load(item.getPath())
                        .placeholder(R.color.imageloader_thumbnail_placeholder)
                        .error(R.color.imageloader_thumbnail_placeholder)
                        .scaleMode(1)
                        .cornerRadius(20)
                        .into(holder.ivPhotoItem);

                //progress
                progressBinder.bindProgress(item.getUploadKey(), holder.ivPhotoItem);
                // Upload status picks the overlay. Uploading shows the mask with progress 0,
                // failed shows it with progress -1, and any other status turns the overlay off.
                // The binder called just above is given the item's upload key and this view.
                if (item.getUploadStatus() == CommentItem.UPLOAD_STATUS_UPLOADING) {
                    holder.ivPhotoItem.setInProgress(true);
                    holder.ivPhotoItem.setProgress(0);
                    holder.ivPhotoItem.setMaskId(R.drawable.life_upload_photo_progress);
                } else if (item.getUploadStatus() == CommentItem.UPLOAD_STATUS_FAILED) {
                    holder.ivPhotoItem.setInProgress(true);
                    holder.ivPhotoItem.setProgress(-1);
                    holder.ivPhotoItem.setMaskId(R.drawable.life_upload_photo_progress);
                } else {
                    holder.ivPhotoItem.setInProgress(false);
                }

                holder.ivPhotoItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the live position at tap time, so the index stays correct after
                        // moves or removals. NO_POSITION, returned while the holder has no adapter
                        // position, sends nothing.
                        int current = holder.getAdapterPosition();
                        if (clickListener != null && current != RecyclerView.NO_POSITION) {
                            clickListener.onPhotoClick(view, photos, 1, current);
                        }
                    }
                });
            }

        }
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the grid stays empty until setPhotos is called.
        return photos != null ? photos.size() : 0;
    }

    public void setClickListener(OnPhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setProgressBinder(ProgressBinder progressBinder) {
        this.progressBinder = progressBinder;
    }

    /**
     * Returns a new list without null entries (such as the add tile) and without items whose path
     * equals ""; the input list is left unchanged. Items with a null path are kept, because
     * "".equals(null) is false.
     */
    public ArrayList<CommentItem> filterValidPhotos(ArrayList<CommentItem> localFilePaths) {
        ArrayList<CommentItem> newList = new ArrayList<>();
        for (CommentItem item : localFilePaths) {
            if (item != null && !("".equals(item.getPath()))) {
                newList.add(item);
            }
        }
        return newList;
    }



    public void setPhotos(ArrayList<CommentItem> photos) {
        try {
            this.photos = photos;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The null add entry is inserted into the caller's own list, so whoever keeps that list,
        // or reads it back through getPhotos, sees the extra null at index 0.
        ensureAddButton();
        notifyDataSetChanged();
    }

    /**
     * 添加加号按钮
     */
    public void ensureAddButton() {
        if (photos != null) {
            // A null is put at index 0 only while there are fewer than 12 entries and none is
            // null; for example, three photos become [null, p1, p2, p3].
            if (photos.size() < 12 && !photos.contains(null)) {
                photos.add(0, null);
            }

            // The null is removed only when the list has more than 12 entries. With 12 photos plus
            // the null (13 entries) it goes; with exactly 12 entries, one of them null, it stays.
            if (photos.size() > 12 && photos.contains(null)) {
                if (photos != null) {
                    photos.remove(null);
                }
            }
        }
    }

    /**
     * The index counts the null entry, so with an add tile present the first photo is at 1.
     * Afterwards ensureAddButton may restore the add tile; 12 photos with no null drop to 11 and
     * gain a null at 0.
     */
    public void removePhoto(int index) {
        if (photos != null) {
            photos.remove(index);
            ensureAddButton();
            notifyDataSetChanged();
        }
    }

    /**
     * Matches on path equality, with the null add entry treated as path "", and returns -1 when
     * nothing matches or the list is null or empty. The item passed in must have a non-null path,
     * since its getPath() result is dereferenced directly.
     */
    public int indexOfPhoto(CommentItem item) {
        String photoURL = "";
        if (photos != null && photos.size() > 0) {
            for (int i = 0; i < photos.size(); i++) {
                if (photos.get(i) != null) {
                    photoURL = photos.get(i).getPath();
                } else {
                    photoURL = "";
                }
                if ((item.getPath()).equals(photoURL)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public ArrayList<CommentItem> getPhotos() {
        return photos;
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        // Positions count the null add entry like any other. Only the two given positions are
        // reported to the RecyclerView; the rows between them shift as a result of the move.
        if (photos != null && photos.size() > 0) {
            CommentItem item = photos.get(fromPosition);
            photos.remove(fromPosition);
            photos.add(toPosition, item);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
