/*
 * Feeds a sectioned photo grid: each PhotoGroup becomes one section whose header shows its date
 * label, and each photo in it becomes one item. The base adapter calls the count methods to lay
 * out sections, then the create and bind callbacks for headers, items and the single footer. Only
 * the first header offers the add button, and only the last section gets the loading footer.
 * Clicks on the add button and on photos go to the PhotoSelectListener set through setListener.
 * The list is held by reference, so callers must go through setPhotoGroups to have the grid
 * redrawn.
 */
package com.talvotro.welove.album;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.album.Photo;
import com.talvotro.welove.views.image.GifImageView;
import com.talvotro.welove.views.text.DrawableTextView;
import com.talvotro.welove.views.xrecyclerview.LoadingMoreFooter;

import java.util.List;

public class AlbumListAdapter extends com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter {

    /**
     * Each group's photos and date label drive one section; a null list yields zero sections.
     */
    List<AlbumImageListActivity.PhotoGroup> photoGroups;
    Context context;
    /**
     * Replaced each time a footer holder is created, so it points at the most recently created
     * footer.
     */
    LoadingMoreFooter loadingFooter;
    private boolean videoEnabled;
    PhotoSelectListener listener;
    /**
     * Passed unchanged to each new LoadingMoreFooter.
     */
    private int progressStyle = 7;
    private boolean addButtonVisible = true;

    @Override
    protected RecyclerView.ViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewtype) {
        return createHeadViewHolder(parent, viewtype);
    }

    protected HeadViewHolder createHeadViewHolder(ViewGroup parent, int viewtype) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_title_item_layout, parent, false);
        return new HeadViewHolder(view);
    }

    // Footer of a section: a hidden "loading more" indicator.
    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewtype) {
        // The footer starts hidden; callers reach it through getLoadingFooter to show it while
        // more photos load.
        loadingFooter = new LoadingMoreFooter(context);
        loadingFooter.setProgressStyle(progressStyle);
        loadingFooter.setVisibility(View.GONE);
        return new LoadingFooterViewHolder(loadingFooter);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewtype) {
        return createPhotoViewHolder(parent, viewtype);
    }

    protected PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewtype) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_image_item_layout, parent, false);
        return new PhotoViewHolder(view);
    }

    // Number of sections.
    @Override
    protected int getSectionCount() {
        return photoGroups == null ? 0 : photoGroups.size();
    }

    // Number of photos in a section.
    @Override
    protected int getItemCountForSection(int section) {
        return photoGroups != null ? photoGroups.get(section).getPhotos().size() : 0;
    }

    // Only the last section has a footer.
    @Override
    protected boolean hasFooterInSection(int section) {
        // With three groups only section 2 gets a footer, so the loading indicator always sits at
        // the very end of the grid.
        return section == photoGroups.size() -1;
    }

    public void setPhotoGroups(List<AlbumImageListActivity.PhotoGroup> photoGroups) {
        this.photoGroups = photoGroups;
        // Every change reloads all sections, because the section and item counts are read from
        // this list on each layout pass.
        notifyDataSetChanged();
    }

    public void setAddButtonVisible(boolean addButtonVisible) {
        this.addButtonVisible = addButtonVisible;
        notifyDataSetChanged();
    }

    public LoadingMoreFooter getLoadingFooter() {
        // Returns null until the base adapter has created a footer holder, which happens only when
        // the last section is laid out.
        return loadingFooter;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int section) {
        if (viewHolder instanceof HeadViewHolder) {
            if (photoGroups != null && photoGroups.size() >= 0) {
                HeadViewHolder headViewHolder = (HeadViewHolder) viewHolder;

                if (section == 0) {
                    // Visibility is set on every bind, not only at creation, because a recycled
                    // header from a later section may arrive here with the button hidden.
                    headViewHolder.rvAddBtn.setVisibility(addButtonVisible ? View.VISIBLE : View.GONE);

                    headViewHolder.tvUpdatePhotoBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the listener current at click time, so it must be set before
                            // the user taps.
                            listener.onAddImage();
                        }
                    });
                } else {
                    // Hiding the button explicitly undoes the visible state a recycled
                    // first-section header may carry.
                    headViewHolder.rvAddBtn.setVisibility(View.GONE);
                }

                headViewHolder.tvAlbumTime.setText(photoGroups.get(section).getDateLabel());

            }
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder viewHolder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int section, final int position) {
        if (viewHolder instanceof PhotoViewHolder) {
            final PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
            if (photoGroups == null) {
                return;
            }

            // The lambda captures the section and position given at bind time; it stays correct
            // because any data change goes through notifyDataSetChanged, which rebinds.
            photoViewHolder.imageView.setOnClickListener((view) -> {
                onPhotoClick(photoViewHolder,section, position, view);
            });

            String url = photoGroups.get(section).getPhotos().get(position).getMainUrl();
            // The URL is stored on the view as well as being passed to the loader.
            photoViewHolder.imageView.setImageUrl(url);
            // The same placeholder colour is shown while the thumbnail loads and when it fails.
            ImageLoader.getInstance()
                    .load(url)
                    .thumbnail()
                    .placeholder(R.color.imageloader_thumbnail_placeholder)
                    .error(R.color.imageloader_thumbnail_placeholder)
                    .into(photoViewHolder.imageView);

            // The view lookup yields null when the inflated layout has no mask view, so the check
            // keeps the item layout free to omit it.
            if (photoViewHolder.videoMask != null) {
                // The mask shows only when video is enabled and the photo has a video URL.
                if (!videoEnabled || TextUtils.isEmpty(photoGroups.get(section).getPhotos().get(position).getVideoUrl())) {
                    photoViewHolder.videoMask.setVisibility(View.GONE);
                } else {
                    photoViewHolder.videoMask.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public AlbumListAdapter(Context context, boolean videoEnabled) {
        this.context = context;
        this.videoEnabled = videoEnabled;
    }

    private void onPhotoClick(PhotoViewHolder viewHolder, int section, int position, View v) {
        listener.onItemClick(viewHolder.imageView, photoGroups.get(section).getPhotos().get(position));
    }

    public void setListener(PhotoSelectListener listener) {
        this.listener = listener;
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        GifImageView imageView;
        FrameLayout videoMask;
        /**
         * Looks views up directly by id instead of through the generated binding that the header
         * holder uses.
         */
        PhotoViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_album_image);
            videoMask = view.findViewById(R.id.fl_video_mask);
        }
    }

    static class HeadViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_update_photo_btn)
        DrawableTextView tvUpdatePhotoBtn;
        @BindView(R.id.rv_add_btn)
        RelativeLayout rvAddBtn;
        @BindView(R.id.tv_album_time)
        TextView tvAlbumTime;

        HeadViewHolder(View view) {
            super(view);
            // Fills the three annotated fields through the generated binding class, which throws
            // if any of the ids is missing from the header layout.
            ButterKnife.bind(this, view);
        }
    }

    static class LoadingFooterViewHolder extends RecyclerView.ViewHolder {
        LoadingFooterViewHolder(View view) {
            super(view);
        }
    }
}
