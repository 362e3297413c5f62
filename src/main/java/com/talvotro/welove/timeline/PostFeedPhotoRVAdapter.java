/*
 * Feeds a RecyclerView grid of photos picked for a new timeline post, where one null entry stands
 * for an "add photo" cell. The owner passes in its list with setPhotos and then edits it through
 * the placeholder, photo and move methods, which all change that same list object. Each bound cell
 * is square, sized so that four fit across the screen, and shows either the placeholder or a
 * thumbnail. Taps go to the listener with a pick or a preview type and the cell's current
 * position.
 */
package com.talvotro.welove.timeline;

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
import com.talvotro.welove.timeline.gallery.model.PhotoData;
import com.talvotro.welove.tools.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class PostFeedPhotoRVAdapter extends RecyclerView.Adapter implements ItemMoveCallback {
    /**
     * Receives every tap; while it is null, taps are ignored.
     */
    private OnPhotoItemClickListener listener;
    // A null entry stands for the "add photo" placeholder cell.
    private ArrayList<PhotoData> photos;

    /**
     * photoList is this adapter's live list with the placeholder included, and position indexes
     * into it.
     */
    public interface OnPhotoItemClickListener {
        void onPhotoItemClick(View view, ArrayList<PhotoData> photoList, int type, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_photo_add_guide)
        ImageView ivPhotoAddGuide;
        @BindView(R.id.iv_photo_item)
        ImageView ivPhotoItem;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        onBindPhotoViewHolder((ViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return onCreatePhotoViewHolder(viewGroup, i);
    }

    public ViewHolder onCreatePhotoViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(View.inflate(viewGroup.getContext(), R.layout.timeline_feed_photo_item, null));
    }

    public void onBindPhotoViewHolder(ViewHolder viewHolder, final int i) {
        // Four equal square cells fit across the screen after 50dp of spacing. For example, on a
        // 1080px screen where 50dp comes to 150px, (1080 - 150) / 4 gives 232px, because integer
        // division drops the remainder.
        int cellSize = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(50.0f)) / 4;
        ViewGroup.LayoutParams layoutParams = viewHolder.ivPhotoItem.getLayoutParams();
        layoutParams.width = cellSize;
        layoutParams.height = cellSize;
        viewHolder.ivPhotoItem.setLayoutParams(layoutParams);
        if (this.photos != null) {
            PhotoData photoData = this.photos.get(i);
            if (photoData == null) {
                // More than one entry means at least one photo sits beside the placeholder, so the
                // guide is hidden; with the placeholder alone the guide is shown and animated.
                if (this.photos.size() > 1) {
                    viewHolder.ivPhotoAddGuide.setVisibility(View.GONE);
                } else {
                    viewHolder.ivPhotoAddGuide.setVisibility(View.VISIBLE);
                    // Moves the guide 10px down and back every 400ms, reversing each time and
                    // repeating without end.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(viewHolder.ivPhotoAddGuide, "translationY", 0.0f, 10.0f);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setRepeatMode(ObjectAnimator.REVERSE);
                    animator.setDuration(400L);
                    animator.setRepeatCount(ObjectAnimator.INFINITE);
                    animator.start();
                }
                viewHolder.ivPhotoItem.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                viewHolder.ivPhotoItem.setImageResource(R.drawable.ic_timeline_post_feed_image_holder);
                // The position is read when the cell is tapped. Moving cells with
                // notifyItemMoved does not bind them again, so the bound index can be out of date
                // after a drag.
                viewHolder.ivPhotoItem.setOnClickListener(view -> onAddPhotoClicked(viewHolder.getAdapterPosition(), view));
            } else {
                // Hidden here as well because a recycled holder may still show the guide from a
                // placeholder cell.
                viewHolder.ivPhotoAddGuide.setVisibility(View.GONE);
                ImageLoader.getInstance().load(photoData.getThumbnailPath()).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).transformType(1).cornerRadius(20).into(viewHolder.ivPhotoItem);
                viewHolder.ivPhotoItem.setOnClickListener(view -> onPhotoClicked(viewHolder.getAdapterPosition(), view));
            }
        }
    }

    private void onAddPhotoClicked(int index, View v) {
        if (this.listener != null) {
            this.listener.onPhotoItemClick(v, this.photos, TimelinePostFeedActivity.TYPE_ITEM_PICK_PHOTO, index);
        }
    }

    private void onPhotoClicked(int index, View v) {
        // index is NO_POSITION (-1) while the list awaits its next layout.
        if (this.listener != null && index != RecyclerView.NO_POSITION) {
            this.listener.onPhotoItemClick(v, this.photos, TimelinePostFeedActivity.TYPE_ITEM_PREVIEW_PHOTO, index);
        }
    }

    @Override
    public int getItemCount() {
        if (this.photos != null) {
            return this.photos.size();
        }
        return 0;
    }

    public void setListener(OnPhotoItemClickListener onPhotoItemClickListener) {
        this.listener = onPhotoItemClickListener;
    }

    /**
     * Returns a new list without null placeholders and without entries whose thumbnail path is the
     * empty string; the list passed in is not changed.
     */
    public ArrayList<PhotoData> filterValidPhotos(ArrayList<PhotoData> photos) {
        ArrayList<PhotoData> result = new ArrayList<>();
        Iterator<PhotoData> it = photos.iterator();
        while (it.hasNext()) {
            PhotoData item = it.next();
            if (item != null && !"".equals(item.getThumbnailPath())) {
                result.add(item);
            }
        }
        return result;
    }

    public void setPhotos(ArrayList<PhotoData> list) {
        try {
            this.photos = list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    public void addPlaceholder() {
        // Puts the placeholder at the front only when the list has fewer than 9 entries and no
        // placeholder yet, so adding it never makes more than 9 cells. It does not notify the
        // RecyclerView; the caller must do that.
        if (this.photos != null && this.photos.size() < 9 && !this.photos.contains(null)) {
            this.photos.add(0, null);
        }
    }

    public void removePlaceholder() {
        if (this.photos != null) {
            // Removes the first null entry, if there is one, and like addPlaceholder leaves
            // notifying to the caller.
            this.photos.remove(null);
        }
    }

    public boolean addPhoto(PhotoData photo) {
        if (this.photos != null) {
            // New photos go to the end of the list, after a placeholder at the front.
            boolean result = this.photos.add(photo);
            if (result) {
                notifyDataSetChanged();
            }
            return result;
        }
        return false;
    }

    public void removePhoto(int index) {
        if (this.photos != null) {
            // index counts the placeholder, so with the placeholder at the front the first photo
            // is at index 1.
            this.photos.remove(index);
            notifyDataSetChanged();
        }
    }

    public int indexOfPhoto(PhotoData photo) {
        if (this.photos != null && this.photos.size() > 0) {
            for (int i = 0; i < this.photos.size(); i++) {
                String thumb = "";
                if (this.photos.get(i) != null) {
                    thumb = this.photos.get(i).getThumbnailPath();
                }
                // Entries are matched by thumbnail path, with a null entry compared as the empty
                // string; the first match wins, and -1 means nothing matched.
                if (photo.getThumbnailPath().equals(thumb)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public ArrayList<PhotoData> getPhotos() {
        return this.photos;
    }

    @Override
    public void moveItem(int originalPosition, int targetPosition) {
        if (this.photos != null && this.photos.size() > 0) {
            // Removing and then inserting shifts the entries between the two positions: moving 0
            // to 2 turns [A, B, C] into [B, C, A].
            PhotoData p = this.photos.get(originalPosition);
            this.photos.remove(originalPosition);
            this.photos.add(targetPosition, p);
            notifyItemMoved(originalPosition, targetPosition);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever an entry moves.
        return position;
    }
}
