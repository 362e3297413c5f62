/*
 * Feeds a grid of photo tiles to a RecyclerView, where a null entry in the photo list stands for
 * an add-photo tile. Callers hand the adapter a list through setPhotos or replacePhotos, then
 * change it with addPlaceholder, removePlaceholder, addPhoto and removePhotoAt; only some of these
 * call notifyDataSetChanged. Binding sizes each tile to a quarter of the usable width, then shows
 * either the placeholder image or the loaded thumbnail. Taps are reported through
 * OnItemClickListener with a status that tells the placeholder apart from a photo.
 */
package com.talvotro.welove.settings;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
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

public class FeedBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list itself is stored, not a copy, so changes made through either side show in
     * the other. A null entry marks the placeholder tile.
     */
    private ArrayList<PhotoData> photos;
    private OnItemClickListener itemClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Four tiles share the screen width less 50dp. For example, on a 1080 px screen where
            // 50dp is 150 px, (1080 - 150) / 4 gives 232 px, because integer division drops the
            // remainder.
            int singleLength = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(50)) / 4;
            ViewGroup.LayoutParams layoutParams = itemViewHolder.ivPhotoItem.getLayoutParams();
            layoutParams.width = singleLength;
            layoutParams.height = singleLength;
            itemViewHolder.ivPhotoItem.setLayoutParams(layoutParams);

            // Holders are reused, so an animation left over from an earlier binding is stopped
            // before this item sets its own.
            if (itemViewHolder.guideAnimator != null) {
                itemViewHolder.guideAnimator.cancel();
                itemViewHolder.guideAnimator = null;
            }

            if (photos != null) {
                final PhotoData data = photos.get(position);
                if (data == null) {
                    // The bouncing guide runs only when the placeholder is the sole entry, that
                    // is, before any photo has been added.
                    if(photos.size() <= 1){
                        ObjectAnimator translation = ObjectAnimator.ofFloat(itemViewHolder.ivPhotoAddGuide,
                                "translationY", 0, 10);
                        translation.setInterpolator(new LinearInterpolator());
                        translation.setRepeatMode(ObjectAnimator.REVERSE);
                        translation.setDuration(400);
                        translation.setRepeatCount(ObjectAnimator.INFINITE);
                        translation.start();
                        itemViewHolder.guideAnimator = translation;
                    }
                    itemViewHolder.ivPhotoItem.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    itemViewHolder.ivPhotoItem.setImageResource(R.drawable.ic_timeline_post_feed_image_holder);

                    itemViewHolder.ivPhotoItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                // Status 0 reports a tap on the placeholder tile; the photo branch
                                // below reports 1.
                                itemClickListener.onItemClicked(v, photos, 0, position);
                            }
                        }
                    });
                } else {
                    itemViewHolder.ivPhotoAddGuide.setVisibility(View.GONE);
                    ImageLoader.getInstance().load(data.getThumbnailPath())
                            .placeholder(R.color.imageloader_thumbnail_placeholder)
                            .error(R.color.imageloader_thumbnail_placeholder).transformType(1).cornerRadius(20).into(itemViewHolder.ivPhotoItem);
                    itemViewHolder.ivPhotoItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClicked(v, photos, 1, position);
                            }
                        }
                    });
                }

            }
        }
    }

    public void addPlaceholder() {
        // Inserts one placeholder at the front, but only while there are fewer than four entries
        // and none of them is already a placeholder. It does not notify the view.
        if (photos != null && photos.size() < 4 && !photos.contains(null)) {
            photos.add(0, null);
        }
    }

    public void removePlaceholder() {
        if (photos != null) {
            // Removes the first null entry, if there is one, without notifying the view.
            photos.remove(null);
        }
    }

    public boolean addPhoto(PhotoData data) {
        if (photos != null) {
            // ArrayList.add returns true, so the view is refreshed every time a photo is appended
            // at the end.
            boolean result = photos.add(data);
            if (result) {
                notifyDataSetChanged();
            }
            return result;
        }
        return false;
    }

    public void removePhotoAt(int index) {
        if (photos != null) {
            // An index outside the list throws IndexOutOfBoundsException before anything is
            // refreshed.
            photos.remove(index);
            notifyDataSetChanged();
        }
    }

    public int indexOfPhoto(PhotoData data) {
        // Matches by thumbnail path, treating placeholder entries as an empty path. Both data and
        // its path must be non-null, and -1 means no match.
        if (photos != null && photos.size() > 0) {
            for (int i = 0; i < photos.size(); i++) {
                String photo = photos.get(i) != null ? photos.get(i).getThumbnailPath() : "";
                if (data.getThumbnailPath().equals(photo)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public ArrayList<PhotoData> filterValidPhotos(ArrayList<PhotoData> photos) {
        ArrayList<PhotoData> validPhotos = new ArrayList<>();
        for (PhotoData photoData : photos) {
            // Keeps entries that are non-null and whose thumbnail path is not the empty string. It
            // works on the argument, not on the adapter's own list.
            if (photoData != null && !"".equals(photoData.getThumbnailPath())) {
                validPhotos.add(photoData);
            }
        }
        return validPhotos;
    }

    @Override
    public int getItemCount() {
        return photos != null ? photos.size() : 0;
    }

    public void setPhotos(ArrayList<PhotoData> photos) {
        // Unlike replacePhotos, this does not refresh the view.
        this.photos = photos;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void replacePhotos(ArrayList<PhotoData> newPhotos) {
        try {
            photos = newPhotos;
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_photo_item)
        ImageView ivPhotoItem;
        @BindView(R.id.iv_photo_add_guide)
        ImageView ivPhotoAddGuide;
        /**
         * Set while the guide animation runs, so that a later binding of this holder can cancel
         * it.
         */
        ObjectAnimator guideAnimator;

        ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private ItemViewHolder createItemViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_feed_photo_item,
                parent, false);
        return new ItemViewHolder(itemView);
    }

    public interface OnItemClickListener {
        void onItemClicked(View v, ArrayList<PhotoData> photos, int statusType, int index);
    }
}
