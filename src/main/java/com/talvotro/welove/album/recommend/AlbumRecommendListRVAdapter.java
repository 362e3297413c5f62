/*
 * Shows each group of recommended photos as a card whose address, count and date come from the
 * group's first photo. Each card also runs a slide show through the group's photo paths. Slide
 * shows made in bindHolder are tracked in slideShows: rebinding a holder releases the one it held,
 * and stopAllSlideShows releases and forgets them all. Tapping a card reports its position and
 * first photo's flag to the listener. The delete icon marks the group's files as uploaded in the
 * photo database, removes the group from the shared list and stops every slide show.
 */
package com.talvotro.welove.album.recommend;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.album.recommend.dao.PhotoDaoContext;
import com.talvotro.welove.album.recommend.dao.RecommendPhoto;
import com.talvotro.welove.album.recommend.dao.RecommendPhotoDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 相册推荐-内容列表
 */
public class AlbumRecommendListRVAdapter extends RecyclerView.Adapter {

    /**
     * One inner list per card, in display order. Delete removes entries from this same list
     * object, so the list passed to setPhotoGroups changes too.
     */
    private List<List<RecommendPhoto>> photoGroups;
    /**
     * One slide show per bound card; rebinding a card releases and drops its previous one.
     */
    private List<PhotoSlideShow> slideShows = new ArrayList<>();
    /**
     * Receives card taps; while it is null, taps do nothing.
     */
    private RecommendItemListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        this.bindHolder((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    /**
     * A null list is ignored: the old groups stay and no refresh is posted.
     */
    public void setPhotoGroups(List<List<RecommendPhoto>> photoGroups) {
        if (photoGroups != null) {
            this.photoGroups = photoGroups;
            this.notifyDataSetChanged();
        }
    }

    public ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets RecyclerView add the view itself,
        // while the layout's parent-based attributes still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_album_list_item_layout, parent, false);
        return new ViewHolder(view);
    }

    public void bindHolder(@NonNull final ViewHolder holder, final int position) {
        // The old slide show is released only if it is still tracked. After stopAllSlideShows has
        // released and cleared it, remove returns false and it is not released a second time.
        if (holder.slideShow != null && slideShows != null && slideShows.remove(holder.slideShow)) {
            holder.slideShow.release();
        }
        holder.slideShow = null;
        if (photoGroups != null && photoGroups.size() > 0) {
            final List<RecommendPhoto> photos = photoGroups.get(position);
            // For an empty group the text views keep whatever the recycled card showed last.
            if (photos.size() > 0) {
                holder.tvTipName.setText(photos.get(0).getPhotoAddress());
                holder.tvTipCount.setText(String.valueOf(photos.size()));
                holder.tvTipTime.setText(photos.get(0).getPhotoDate());
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && photos.size() > 0) {
                        // An empty group has no flag to report, so its click is ignored.
                        listener.onItemClick(v, position, photos.get(0).getPhotoFlag());
                    }
                }
            });
            // Delete marks every photo of the group, removes the group, refreshes, and then stops
            // all slide shows, including those of other cards.
            holder.ivTipDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photos != null && photos.size() > 0) {
                        for (RecommendPhoto photo : photos) {
                            markUploaded(photo.getPhotoPath());
                        }
                        if (photoGroups != null && photoGroups.size() > 0) {
                            // Removes by the index captured when this card was bound.
                            photoGroups.remove(position);
                        }
                        // Removing the first card refreshes everything; any other position uses
                        // notifyItemRemoved, so only that card is animated out.
                        if (position == 0) {
                            AlbumRecommendListRVAdapter.this.notifyDataSetChanged();
                        } else {
                            AlbumRecommendListRVAdapter.this.notifyItemRemoved(position);
                        }
                        AlbumRecommendListRVAdapter.this.stopAllSlideShows();
                    }
                }
            });
            List<String> photoPaths = new ArrayList<>();
            for (int i = 0; i < photos.size(); i++) {
                photoPaths.add(photos.get(i).getPhotoPath());
            }
            if (photoPaths.size() > 0) {
                // No container is passed, so release leaves the views in place. Passing true to
                // showImage first fades the photo into the next view, and the slide show then
                // alternates between the two views on its own.
                PhotoSlideShow slideShow = new PhotoSlideShow(null, holder.ivTipItemPrevious, holder.ivTipItemNext);
                slideShow.setPhotoPaths(photoPaths);
                // The first photo fades in over 500 ms.
                slideShow.showImage(photoPaths.get(0), true, 500L);
                holder.slideShow = slideShow;
                if (slideShows != null) {
                    slideShows.add(slideShow);
                }
            }
        }
    }

    public void stopAllSlideShows() {
        if (slideShows != null && slideShows.size() > 0) {
            for (PhotoSlideShow slideShow : slideShows) {
                if (slideShow != null) {
                    slideShow.release();
                }
            }
            slideShows.clear();
        }
    }

    /**
     * Matches stored rows by file name only, so every row with that name is marked, whatever its
     * directory. An empty path, or a file no longer on disk, changes nothing. Errors are printed
     * and swallowed, so one failing photo does not stop the delete loop from handling the rest.
     */
    private void markUploaded(String photoPath) {
        try {
            if (TextUtils.isEmpty(photoPath)) {
                return;
            }
            File file = new File(photoPath);
            if (file.exists()) {
                List<RecommendPhoto> photoList = PhotoDaoContext.get().getPhotoDao().queryBuilder()
                        .where(RecommendPhotoDao.Properties.PhotoName.eq(file.getName()), new WhereCondition[0])
                        .list();
                for (RecommendPhoto photo : photoList) {
                    photo.setUploaded(true);
                    PhotoDaoContext.get().getPhotoDao().update(photo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return photoGroups != null ? photoGroups.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setListener(RecommendItemListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.cv_album_list_item)
        CardView cvAlbumListItem;
        @BindView(R.id.iv_tip_item_previous)
        ImageView ivTipItemPrevious;
        @BindView(R.id.iv_tip_item_next)
        ImageView ivTipItemNext;
        @BindView(R.id.tv_tip_name)
        TextView tvTipName;
        @BindView(R.id.tv_tip_count)
        TextView tvTipCount;
        @BindView(R.id.iv_tip_del)
        ImageView ivTipDel;
        @BindView(R.id.tv_tip_time)
        TextView tvTipTime;
        @BindView(R.id.tv_upload_photo)
        TextView tvUploadPhoto;
        /**
         * The slide show bound to this holder, or null when its group has no photos.
         */
        PhotoSlideShow slideShow;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
