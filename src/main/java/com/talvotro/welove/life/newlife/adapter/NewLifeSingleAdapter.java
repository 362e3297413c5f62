/*
 * Shows a list of life-feed posts in a RecyclerView and opens either a post's detail screen or a
 * full-screen gallery of its images. onBindViewHolder fills each row from the feed at its
 * position, sets badges, lays out zero, one or up to three images, and installs click listeners
 * that capture that position. Image taps go through openGallery, which builds gallery items from
 * the same feed, serializes them into user prefs under a fixed key, then starts the gallery
 * activity for a result. The feed list is swapped through setFeeds, which redraws, or
 * setFeedsSilently, which leaves notifying to the caller.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.life.newlife.NewLifeSingleGroupActivity;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedListResult;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.timeline.gallery.model.GalleryPhotoItem;
import com.talvotro.welove.timeline.gallery.model.PhotoData;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.WeloveImgUrlUtil;
import com.talvotro.welove.views.gallery.SerializableHolder;
import com.talvotro.welove.views.image.GifImageView;
import com.talvotro.welove.views.image.MultiImageViewForLife;
import com.talvotro.welove.views.pageindicator.GalleryCodec;
import com.talvotro.welove.views.pageindicator.image.ImagePageIndicatorForLifeActivity;
import com.talvotro.welove.views.text.WeloveTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewLifeSingleAdapter extends RecyclerView.Adapter {

    private final int typeFirst = 0;
    private final int typeSecond = 1;
    private final int typeThird = 2;

    /**
     * Rebuilt by buildGalleryItems when openGallery runs for a feed with images, then serialized
     * in the same call.
     */
    private ArrayList<SerializableHolder> galleryItems = null;
    private NewLifeSingleGroupActivity activity;
    /**
     * Passed unchanged to the detail screen when a row is tapped.
     */
    private int tabId;

    private List<LifeFeedListResult.LifeFeeds> feeds;
    private LifeTabListResult tabs;

    /**
     * The caller's list is kept by reference, so later changes to it show on the next bind. It
     * must not be null, because getItemCount reads its size.
     */
    public NewLifeSingleAdapter(NewLifeSingleGroupActivity activity, List<LifeFeedListResult.LifeFeeds> feeds, int tabId) {
        super();
        this.feeds = feeds;
        this.tabId = tabId;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row gets the same holder type.
        return inflateItemHolder(parent, typeSecond);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        NewLifeItemHolder newLifeItemHolder = (NewLifeItemHolder) holder;
        List<String> list = new ArrayList<>();
        // position indexes feeds directly and is captured by the click listeners below, so it must
        // stay in step with the list.
        final LifeFeedListResult.LifeFeeds feeds = this.feeds.get(position);

        if (feeds.getEssence() > 0) {
            newLifeItemHolder.ivEssence.setVisibility(View.VISIBLE);
        } else {
            newLifeItemHolder.ivEssence.setVisibility(View.GONE);
        }

        // The new badge shows for posts under two hours old: 2*60*60*1000 = 7,200,000 ms. A post
        // stamped 7,199,999 ms ago shows it; one stamped 7,200,000 ms ago does not. getTime is
        // compared against the epoch-millisecond clock.
        if (System.currentTimeMillis() - feeds.getTime() < 2 * 60 * 60 * 1000L) {
            newLifeItemHolder.ivNew.setVisibility(View.VISIBLE);
        } else {
            newLifeItemHolder.ivNew.setVisibility(View.GONE);
        }

        // At most three image URLs are shown: five images give the first three, two images give
        // both, and a null list gives none.
        if (feeds.getImages() != null) {
            if (feeds.getImages().size() > 3) {
                list.add(0, feeds.getImages().get(0));
                list.add(1, feeds.getImages().get(1));
                list.add(2, feeds.getImages().get(2));
            } else {
                list.addAll(feeds.getImages());
            }
        }


        // Only 0 selects the female icon; any other value selects the male icon.
        if (feeds.getSex() == 0) {
            newLifeItemHolder.ivUserSex.setImageResource(R.drawable.ab_life_talent_item_female);
        } else {
            newLifeItemHolder.ivUserSex.setImageResource(R.drawable.ab_life_talent_item_male);
        }

        if (list.size() > 0) {

            newLifeItemHolder.rlImage.setVisibility(View.VISIBLE);
            if (list.size() == 1) {
                newLifeItemHolder.multiLifeImageview.setVisibility(View.GONE);
                newLifeItemHolder.ivLifeSinglePhoto.setVisibility(View.VISIBLE);

                // A single photo spans the screen minus 15dp on each side, at a 2:1 ratio. With a
                // 1080px screen and dip2px(15) returning 45, width is 990 and height 495.
                int width = ImageUtil.getScreenSize().getWidth() - DensityUtil.dip2px(15) * 2;
                int height = width / 2;

                ViewGroup.LayoutParams layoutParams = newLifeItemHolder.ivLifeSinglePhoto.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                newLifeItemHolder.ivLifeSinglePhoto.setLayoutParams(layoutParams);


                newLifeItemHolder.ivLifeSinglePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGallery(v, position, 0);
                    }
                });
                // The GIF URL and the static image load both use the large variant of the same
                // URL.
                newLifeItemHolder.ivLifeSinglePhoto.setGifUrl(WeloveImgUrlUtil.subImgLargeUrl(list.get(0)));

                ImageLoader.getInstance().load(WeloveImgUrlUtil.subImgLargeUrl(list.get(0))).centerCrop().placeholder(R.color.imageloader_thumbnail_placeholder)
                        .error(R.color.imageloader_thumbnail_placeholder)
                        .into(newLifeItemHolder.ivLifeSinglePhoto);


            } else {
                newLifeItemHolder.multiLifeImageview.setVisibility(View.VISIBLE);
                // The listener keeps this row's position so openGallery can find the feed. The
                // tapped grid index lines up with the full image list because the grid holds its
                // first three entries in order.
                ImageClickListener imageClickListener = new ImageClickListener(position);
                newLifeItemHolder.multiLifeImageview.setOnItemClickListener(imageClickListener);
                newLifeItemHolder.ivLifeSinglePhoto.setVisibility(View.GONE);
                newLifeItemHolder.multiLifeImageview.setList(list);
            }
        } else {
            // With no images, both image views are hidden.
            newLifeItemHolder.ivLifeSinglePhoto.setVisibility(View.GONE);
            newLifeItemHolder.multiLifeImageview.setVisibility(View.GONE);
        }

        // Tapping anywhere on the row opens the feed detail screen with the feed id, tab id, row
        // position and tabs.
        newLifeItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NewLifeFeedActivity.class);
                intent.putExtra("feedId", feeds.getFeedId());
                intent.putExtra("tabId", tabId);
                intent.putExtra("feed_position", position);
                intent.putExtra("tabs", tabs);
                activity.startActivity(intent);
            }
        });

        newLifeItemHolder.tvLifeItemTitle.setText((feeds.getTitle()).trim());
        newLifeItemHolder.tvLifeItemContext.setText((feeds.getShortTxt()).trim());
        newLifeItemHolder.tvLifeCommentCount.setText(String.valueOf(feeds.getReplyCnt()));
        // The displayed time comes from getMtime, while the new badge above uses getTime.
        Date date = new Date(feeds.getMtime());
        newLifeItemHolder.tvLifeTime.setText(DateUtil.formatCHTime(date, TimeZoneUtil.getClientTimeZone()));
        ImageLoader.getInstance().url(feeds.getHead()).gender(feeds.getSex()).borderWidth(0).placeholder(R.color.transparent)
                .into(newLifeItemHolder.ivLifeItemHead);
        newLifeItemHolder.tvAuthorName.setText(feeds.getUserName());

    }

    @Override
    public int getItemCount() {
        // Relies on feeds being non-null; both setters replace null with an empty list.
        return feeds.size();
    }


    /**
     * Forwards a tap in the multi-image grid to openGallery with the row's position and the tapped
     * index.
     */
    private class ImageClickListener implements MultiImageViewForLife.OnItemClickListener {

        private int position;

        public ImageClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onItemClick(View view, int index) {
            openGallery(view, position, index);
        }
    }

    /**
     * viewType is not read. The layout is inflated without attaching to parent, because the
     * RecyclerView adds the row itself.
     */
    private RecyclerView.ViewHolder inflateItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_life_item_layout, parent, false);
        return new NewLifeItemHolder(view);
    }

    /**
     * Null becomes an empty list so getItemCount and binding never see null. notifyDataSetChanged
     * then rebinds the visible rows.
     */
    public void setFeeds(List<LifeFeedListResult.LifeFeeds> feeds) {
        if (feeds == null) {
            feeds = new ArrayList<>();
        }
        this.feeds = feeds;
        notifyDataSetChanged();
    }

    /**
     * Same replacement without notifying. The caller must notify the adapter itself; until then,
     * visible rows keep data and captured positions from the old list.
     */
    public void setFeedsSilently(List<LifeFeedListResult.LifeFeeds> feeds) {
        if (feeds == null) {
            feeds = new ArrayList<>();
        }
        this.feeds = feeds;
    }

    static class NewLifeItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_hot)
        ImageView ivHot;
        @BindView(R.id.iv_new)
        ImageView ivNew;
        @BindView(R.id.iv_essence)
        ImageView ivEssence;
        @BindView(R.id.iv_recommend)
        ImageView ivRecommend;
        @BindView(R.id.iv_being_audited)
        ImageView ivBeingAudited;
        @BindView(R.id.iv_audit_fail)
        ImageView ivAuditFail;
        @BindView(R.id.tv_life_item_title)
        WeloveTextView tvLifeItemTitle;
        @BindView(R.id.ll_name)
        LinearLayout llName;
        @BindView(R.id.tv_life_item_context)
        WeloveTextView tvLifeItemContext;
        @BindView(R.id.multi_life_imageview)
        MultiImageViewForLife multiLifeImageview;
        @BindView(R.id.iv_life_single_photo)
        GifImageView ivLifeSinglePhoto;
        @BindView(R.id.rl_image)
        RelativeLayout rlImage;
        @BindView(R.id.iv_life_item_head)
        ImageView ivLifeItemHead;
        @BindView(R.id.iv_user_sex)
        ImageView ivUserSex;
        @BindView(R.id.tv_author_name)
        WeloveTextView tvAuthorName;
        @BindView(R.id.tv_life_comment_count)
        TextView tvLifeCommentCount;
        @BindView(R.id.tv_life_time)
        TextView tvLifeTime;
        @BindView(R.id.rl_item_layout)
        RelativeLayout rlItemLayout;

        NewLifeItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }




    /**
     * position must be a valid index into feeds; imagePosition selects the image the gallery opens
     * at.
     */
    private void openGallery(View v, final int position, int imagePosition) {
        final LifeFeedListResult.LifeFeeds data = feeds.get(position);

        if (data.getImages() != null) {
            buildGalleryItems(data);
        }

        // The clicked view's on-screen rectangle is passed so the gallery can animate from it;
        // with a null view an empty Rect is sent.
        Rect rect = new Rect();
        if (v != null) {
            v.getGlobalVisibleRect(rect);
        }
        ArrayList<Rect> rectList = new ArrayList<Rect>();
        rectList.add(rect);
        // The gallery list reaches the next screen through user prefs under "album_newlife_cache"
        // rather than the intent. If serialization fails, null is stored.
        UserCachePrefs.getInstance().putUserString("album_newlife_cache", serializeGallery(galleryItems));

        Intent intent = new Intent(activity, ImagePageIndicatorForLifeActivity.class);
        intent.putExtra("indicator_position", imagePosition);
        intent.putExtra("need_indicator", false);
        intent.putExtra("need_count_info", true);
        intent.putExtra("need_comments", true);
        intent.putExtra("rect_list", rectList);
        intent.putExtra("feed_position", position);
        // The result comes back to the hosting activity under REQUEST_CODE_IMAGE.
        activity.startActivityForResult(intent, ImagePageIndicatorForLifeActivity.REQUEST_CODE_IMAGE);
        // Called right after starting the activity so the zoom-in transition replaces the default
        // one.
        activity.overridePendingTransition(R.anim.activity_transition_zoom_in, R.anim.activity_transition_none);

    }

    private void buildGalleryItems(LifeFeedListResult.LifeFeeds data) {
        // Reset first, so an empty or null image list leaves an empty gallery instead of an
        // earlier feed's items.
        galleryItems = new ArrayList<SerializableHolder>();
        List<String> urls = data.getImages();
        if (urls == null || urls.size() == 0) {
            return;
        }

        // Every image of the feed is added, not just the three shown in the row, so the gallery
        // can page past them.
        for (int i = 0; i < urls.size(); i++) {

            String name = WeloveImgUrlUtil.subImgHugeUrl(urls.get(i));

            // Each PhotoData carries the huge URL as name and thumbnail and the large URL as its
            // url. The feed's like state, like count and reply count go into pageIndex, position
            // and sortOrder.
            PhotoData photo = new PhotoData();
            photo.setName(name);
            photo.setPageIndex(data.getIsLike());
            photo.setPosition(data.getLikeCnt());
            photo.setSortOrder(data.getReplyCnt());

            photo.setThumbnailPath(WeloveImgUrlUtil.subImgHugeUrl(urls.get(i)));
            photo.setUrl(WeloveImgUrlUtil.subImgLargeUrl(urls.get(i)));
            // Every item repeats the feed's id, reply count, time and like values.
            GalleryPhotoItem item = new GalleryPhotoItem(data.getFeedId(), null, 2, data.getReplyCnt(), 0, 0, new Date(data.getTime()),
                    data.getIsLike(), data.getLikeCnt(), null);
            item.setPhotoData(photo);
            galleryItems.add(item);
        }
    }

    /**
     * IOException is swallowed and null returned, so callers get null instead of an exception.
     */
    private String serializeGallery(ArrayList<SerializableHolder> items) {
        try {
            return GalleryCodec.serialize(items);
        } catch (IOException ignored) {
        }

        return null;
    }


}
