/*
 * Displays a list of Album entries in a RecyclerView, inflating the same item layout for each.
 * Binding branches on the album's layout type: type 0 is a regular album showing name, photo
 * count, a new-items flag and a cover, and any other type is an ad item showing only its cover.
 * The values a click needs are stored as tags on the item view. One shared listener per kind plays
 * a two-stage scale animation, then after 250 ms reads those tags and starts an activity for a
 * result. The listeners, the Handler and both Animation objects are single instances shared by
 * every row.
 */
package com.talvotro.welove.timeline;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.album.AlbumAdPosterActivity;
import com.talvotro.welove.album.AlbumImageListActivity;
import com.talvotro.welove.model.receive.album.Album;
import com.talvotro.welove.tools.FastClickUtil;

import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so holders arrive untyped and are cast to AlbumViewHolder
 * when bound.
 */
public class TimelineAlbumAdapter extends RecyclerView.Adapter {

    private FragmentActivity activity;
    private List<Album> albums;

    /**
     * Each listener is one instance set on every row, so it learns which album was tapped only
     * from the clicked view's tags.
     */
    private final AlbumClickListener albumClickListener = new AlbumClickListener();
    private final AlbumAdClickListener adClickListener = new AlbumAdClickListener();
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter, so
     * the delayed launches run on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * One Animation is shared by all rows, so the listener set on it at click time replaces the
     * one set by any earlier click.
     */
    private Animation scaleStartAnimation;
    private Animation scaleEndAnimation;

    public TimelineAlbumAdapter(FragmentActivity activity, List<Album> albums) {
        this.activity = activity;
        this.albums = albums;

        scaleStartAnimation = AnimationUtils.loadAnimation(activity, R.anim.album_item_scale_animation_start);
        scaleEndAnimation = AnimationUtils.loadAnimation(activity, R.anim.album_item_scale_animation_end);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed along but does not change the layout; ad rows and album rows inflate
        // the same view and differ only in how they are bound.
        return createAlbumViewHolder(parent, viewType);

    }

    public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_list_item_layout, parent, false);
        return new AlbumViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates comes from
        // createAlbumViewHolder.
        bindAlbumViewHolder((AlbumViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the album's layout type, which is the same value bindAlbumViewHolder
        // tests to choose the album or ad branch.
        return albums.get(position).getLayoutType();
    }

    private class AlbumClickListener implements View.OnClickListener {
        public AlbumClickListener() {
        }

        @Override
        public void onClick(final View view) {
            // The animation and the launch happen only when FastClickUtil.notFastClick accepts
            // this view id; otherwise the click returns with no effect.
            if (FastClickUtil.notFastClick(view.getId())) {
                // Chains the two animations on the tapped view: when the start scale finishes,
                // onAnimationEnd starts the end scale on the same view.
                scaleStartAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.startAnimation(scaleEndAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                });
                view.startAnimation(scaleStartAnimation);
            } else {
                return;
            }

            // Let the scale animation play before opening the album
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each tag is cast and unboxed back to the type stored in bindAlbumViewHolder;
                    // a missing tag gives null, and unboxing it throws a NullPointerException.
                    long albumId = (long) view.getTag(R.id.album_id);

                    // Clears the new-item count on every album whose id matches, and refreshes the
                    // list only when a count was non-zero, so the new flag is hidden on the next
                    // bind.
                    for (Album album : albums) {
                        if (album.getAlbumId() == albumId) {
                            if (album.getNewnum() > 0) {
                                album.setNewnum(0);
                                notifyDataSetChanged();
                            }
                        }
                    }

                    int albumType = (int) view.getTag(R.id.album_type);
                    String albumName = (String) view.getTag(R.id.album_name);
                    long albumTime = (long) view.getTag(R.id.album_time);
                    int itemCount = (int) view.getTag(R.id.album_item_count);
                    int albumCoverFlag = (int) view.getTag(R.id.album_cover_flag);
                    String coverPhoto = (String) view.getTag(R.id.album_cover_photo);
                    int themeId = (int) view.getTag(R.id.album_theme_id);
                    String albumDesc = (String) view.getTag(R.id.album_desc);

                    // Every value read from the tags is passed as an extra, and the album id from
                    // the loop above is reused.
                    Intent intent = new Intent(activity, AlbumImageListActivity.class);
                    intent.putExtra("album_type", albumType);
                    intent.putExtra("album_id", albumId);
                    intent.putExtra("album_name", albumName);
                    intent.putExtra("album_time", albumTime);
                    intent.putExtra("album_item_count", itemCount);
                    intent.putExtra("album_cover_flag", albumCoverFlag);
                    intent.putExtra("album_cover_photo", coverPhoto);
                    intent.putExtra("album_theme_id", themeId);
                    intent.putExtra("album_desc", albumDesc);
                    // The result comes back to the hosting activity's onActivityResult with
                    // request code 888.
                    activity.startActivityForResult(intent, 888);
                }
            }, 250);
        }
    }

    private class AlbumAdClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {

            // Plays the same two-stage scale as album clicks, but here no FastClickUtil check
            // comes first, so every tap schedules a launch.
            scaleStartAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.startAnimation(scaleEndAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });
            view.startAnimation(scaleStartAnimation);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // These three tags are written only by the non-zero layout branch of
                    // bindAlbumViewHolder.
                    long adId = (long) view.getTag(R.id.album_ad_id);
                    String adName = (String) view.getTag(R.id.album_ad_name);
                    String adPost = (String) view.getTag(R.id.album_ad_poster);

                    Intent intent = new Intent(activity, AlbumAdPosterActivity.class);
                    intent.putExtra("album_ad_id", adId);
                    intent.putExtra("album_ad_name", adName);
                    intent.putExtra("album_ad_poster", adPost);
                    // Ad results return to the hosting activity with request code 802.
                    activity.startActivityForResult(intent, 802);
                }
            }, 250);
        }
    }

    /**
     * Fills a holder from the album at the position and gives it the click listener and tags for
     * its kind; a null entry returns without binding anything.
     */
    public void bindAlbumViewHolder(AlbumViewHolder holder, int position) {
        Album album = albums.get(position);
        if (album == null) return;

        // Layout type 0 takes the album branch, and any other value takes the ad branch.
        if (album.getLayoutType() == 0) {
            holder.tvAlbumName.setText(album.getName());
            // The count is followed by a suffix, so an album with 12 items shows "12张".
            holder.tvPhotoCount.setText(String.valueOf(album.getItemCount()) + "张");

            // Any non-zero new count shows the flag, and only exactly 0 hides it.
            if (album.getNewnum() == 0) {
                holder.newFlag.setVisibility(View.GONE);
            } else {
                holder.newFlag.setVisibility(View.VISIBLE);
            }
            // A null or empty cover URL shows album_failed straight away; otherwise the loader
            // shows album_failed both while loading and if the load fails.
            if (album.getCoverPhoto() == null || "".equals(album.getCoverPhoto())) {
                holder.cover.setImageResource(R.drawable.album_failed);
            } else {
                ImageLoader.getInstance().load(album.getCoverPhoto())
                        .defaultOptions()
                        .placeholder(R.drawable.album_failed)
                        .error(R.drawable.album_failed)
                        .into(holder.cover);
            }
            // The tags are a snapshot taken at bind time; AlbumClickListener reads them 250 ms
            // after the tap.
            holder.itemView.setOnClickListener(albumClickListener);
            holder.itemView.setTag(R.id.album_type, album.getType());
            holder.itemView.setTag(R.id.album_id, album.getAlbumId());
            holder.itemView.setTag(R.id.album_name, album.getName());
            holder.itemView.setTag(R.id.album_time, album.getCreateTime());
            holder.itemView.setTag(R.id.album_item_count, album.getItemCount());
            holder.itemView.setTag(R.id.album_cover_flag, album.getCoverFlag());
            holder.itemView.setTag(R.id.album_cover_photo, album.getCoverPhoto());
            holder.itemView.setTag(R.id.album_theme_id, album.getThemeId());
            holder.itemView.setTag(R.id.album_desc, album.getAlbumDescription());
        } else {
            if (album.getCoverPhoto() == null || "".equals(album.getCoverPhoto())) {
                holder.cover.setImageResource(R.drawable.album_failed);
            } else {
                ImageLoader.getInstance().load(album.getCoverPhoto())
                        .defaultOptions()
                        .placeholder(R.drawable.album_failed)
                        .error(R.drawable.album_failed)
                        .into(holder.cover);
            }
            // Ad rows get a separate set of tag keys that AlbumAdClickListener reads.
            holder.itemView.setOnClickListener(adClickListener);
            holder.itemView.setTag(R.id.album_ad_id, album.getAlbumId());
            holder.itemView.setTag(R.id.album_ad_name, album.getName());
            // The poster value passed to the ad screen comes from the album's description field.
            holder.itemView.setTag(R.id.album_ad_poster, album.getAlbumDescription());
        }
    }


    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor from views found by id in the
     * inflated item.
     */
    static class AlbumViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cover)
        ImageView cover;
        @BindView(R.id.new_flag)
        ImageView newFlag;
        @BindView(R.id.tv_album_name)
        TextView tvAlbumName;
        @BindView(R.id.tv_photo_count)
        TextView tvPhotoCount;

        AlbumViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
