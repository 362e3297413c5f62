/*
 * Shows up to three photo groups as equal-width cards in one row, each titled with its first
 * photo's address and running a slide show over the group's photo paths. Slide shows made in
 * bindHolder are tracked, so rebinding a holder releases its old one and stopAllSlideShows
 * releases them all. Tapping a card reports its position and the first photo's flag to the
 * listener.
 */
package com.talvotro.welove.album.recommend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.album.recommend.dao.RecommendPhoto;
import com.talvotro.welove.tools.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumRecommendRVAdapter extends RecyclerView.Adapter {

    private List<List<RecommendPhoto>> photoGroups;
    private List<PhotoSlideShow> slideShows = new ArrayList<>();
    private RecommendItemListener listener;

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_album_item_container)
        RelativeLayout rlAlbumItemContainer;
        @BindView(R.id.iv_recommend_item_previous)
        ImageView ivRecommendItemPrevious;
        @BindView(R.id.iv_recommend_item_next)
        ImageView ivRecommendItemNext;
        @BindView(R.id.tv_recommend_title)
        TextView tvRecommendTitle;
        @BindView(R.id.rl_recomment_container)
        FrameLayout flRecommendContainer;
        PhotoSlideShow slideShow;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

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
     * A null list keeps the old groups, but the refresh is posted either way.
     */
    public void setPhotoGroups(List<List<RecommendPhoto>> photoGroups) {
        if (photoGroups != null) {
            this.photoGroups = photoGroups;
        }
        this.notifyDataSetChanged();
    }

    public ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root view's layout attributes from the XML are not
        // applied.
        View view = View.inflate(parent.getContext(), R.layout.recommend_album_item_layout, null);
        return new ViewHolder(view);
    }

    public void bindHolder(@NonNull final ViewHolder holder, final int position) {
        // Only a still-tracked slide show is released, so one already released by
        // stopAllSlideShows is not released a second time.
        if (holder.slideShow != null && slideShows != null && slideShows.remove(holder.slideShow)) {
            holder.slideShow.release();
        }
        holder.slideShow = null;
        final int maxCardPerRow = 3;
        // Positions from three on are never bound, matching the cap in getItemCount.
        if (photoGroups != null && photoGroups.size() > 0 && position < maxCardPerRow) {
            final List<RecommendPhoto> photos = photoGroups.get(position);
            if (photos.size() > 0) {
                holder.tvRecommendTitle.setText(photos.get(0).getPhotoAddress());
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the flag of the group's first photo.
                        listener.onItemClick(v, position, photos.get(0).getPhotoFlag());
                    }
                }
            });
            List<String> photoPaths = new ArrayList<>();
            for (RecommendPhoto photo : photos) {
                photoPaths.add(photo.getPhotoPath());
            }
            // Three cards share the screen width less 57 dp of margins. If dip2px(57) gives 171 on
            // a screen 1080 pixels wide, each card is (1080 - 171) / 3 = 303 pixels wide.
            int width = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(57.0F)) / 3;
            holder.rlAlbumItemContainer.getLayoutParams().width = width;
            // An empty group gets its width but no slide show, leaving holder.slideShow null.
            if (photoPaths.size() <= 0) {
                return;
            }
            if (photoPaths.size() > 0) {
                PhotoSlideShow slideShow = new PhotoSlideShow(null, holder.ivRecommendItemPrevious, holder.ivRecommendItemNext);
                slideShow.setPhotoPaths(photoPaths);
                // The first photo fades in over 1000 ms.
                slideShow.showImage(photoPaths.get(0), true, 1000L);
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

    @Override
    public int getItemCount() {
        final int maxCardPerRow = 3;
        // Caps the count at three: five groups give 3, two give 2 and a null list gives 0.
        return photoGroups != null ? (photoGroups.size() > maxCardPerRow ? maxCardPerRow : photoGroups.size()) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // All positions share one view type, so any holder can be rebound to any position. This is
        // why bindHolder starts by releasing the slide show left from the last binding.
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setListener(RecommendItemListener listener) {
        this.listener = listener;
    }
}
