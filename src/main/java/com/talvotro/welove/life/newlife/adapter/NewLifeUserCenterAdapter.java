/*
 * Drives the RecyclerView of a user's life feeds, where each row shows status badges, up to three
 * image thumbnails, the title, a short text, the reply count, the time and the author's avatar and
 * name. Tapping a row opens the feed detail activity with the feed id, the tab list and the row
 * position. Tapping an image builds gallery items from all of that feed's images and writes them,
 * serialized, to the user cache under a fixed key. It then starts the image viewer for a result,
 * passing the tapped index and the view's on-screen rect. The feed list is replaced either with a
 * notify through setFeeds or silently through replaceFeedsSilently.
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

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.life.newlife.NewLifeUserListActivity;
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

public class NewLifeUserCenterAdapter extends RecyclerView.Adapter {

    private final int VIEW_TYPE_FIRST = 0;

    private final int VIEW_TYPE_SECOND = 1;

    private final int VIEW_TYPE_THIRD = 2;

    /**
     * Row data indexed by adapter position; getItemCount, onBindViewHolder and showImageViewer all
     * read it directly.
     */
    private List<LifeFeedListResult.LifeFeeds> feeds;

    private LifeTabListResult tabList;

    private NewLifeUserListActivity activity;

    /**
     * Rebuilt from the tapped feed in showImageViewer before being serialized; it stays null until
     * the first image tap on a feed that has an images list.
     */
    private ArrayList<SerializableHolder> galleryItems = null;

    public NewLifeUserCenterAdapter(NewLifeUserListActivity activity, List<LifeFeedListResult.LifeFeeds> feeds, LifeTabListResult tabList) {
        this.feeds = feeds;
        this.tabList = tabList;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Whatever view type is requested, every row uses the same holder and layout.
        return createItemHolder(viewGroup,VIEW_TYPE_SECOND);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        NewLifeItemHolder holder = (NewLifeItemHolder) viewHolder;
        List<String> images = new ArrayList<>();
        // The bind-time position is captured by the click listeners below, so they keep pointing
        // at this index until the row is bound again.
        final LifeFeedListResult.LifeFeeds feed = feeds.get(position);
        if(feed.getImages() != null){
            // Only the first three images are shown: a feed with 5 images shows indexes 0, 1 and
            // 2, while a feed with exactly 3 takes the addAll branch and shows all of them.
            if(feed.getImages().size() > 3){
                images.add(0,feed.getImages().get(0));
                images.add(1,feed.getImages().get(1));
                images.add(2,feed.getImages().get(2));
            }else {
                images.addAll(feed.getImages());
            }
        }

        // A sex of 0 shows the female icon, and any other value shows the male icon.
        if(feed.getSex() == 0){
            holder.ivUserSex.setImageResource(R.drawable.ab_life_talent_item_female);
        }else {
            holder.ivUserSex.setImageResource(R.drawable.ab_life_talent_item_male);
        }

        holder.ivEssence.setVisibility(View.GONE);
        holder.ivNew.setVisibility(View.GONE);

        holder.ivEssence.setVisibility(View.GONE);
        holder.ivNew.setVisibility(View.GONE);

        // Badges are hidden first because holders are recycled, so a badge from a previous feed
        // would otherwise stay visible.
        holder.ivBeingAudited.setVisibility(View.GONE);
        holder.ivAuditFail.setVisibility(View.GONE);

        // Status 0 can show the essence and new badges, 2 shows the being-audited badge and 3
        // shows the audit-failed badge; any other status shows no badge.
        if(feed.getStatus() == 0){
            if(feed.getEssence() > 0){
                //是否为精品
                holder.ivEssence.setVisibility(View.VISIBLE);
            }
            // getTime is in milliseconds, and 7200000 ms is two hours. A feed posted 90 minutes
            // ago gives 5400000, which is under the limit, so it is marked new.
            if(System.currentTimeMillis() - feed.getTime() < 7200000){
                //是否为新
                holder.ivNew.setVisibility(View.VISIBLE);
            }
        }else{
            if(feed.getStatus() == 2){
                //正在审核
                holder.ivBeingAudited.setVisibility(View.VISIBLE);
            }else if(feed.getStatus() == 3){
                //审核失败
                holder.ivAuditFail.setVisibility(View.VISIBLE);
            }
        }

        if(images.size() > 0){
            holder.rlImage.setVisibility(View.VISIBLE);
            if(images.size() == 1){
                holder.multiLifeImageview.setVisibility(View.GONE);
                holder.ivLifeSinglePhoto.setVisibility(View.VISIBLE);
                // The single photo spans the screen width minus 15dp on each side and is half as
                // tall. For a 1080 px screen where dip2px(15) returns 45, this gives 990 by 495.
                int width = ImageUtil.getScreenSize().getWidth() - 2 * DensityUtil.dip2px(15);
                int height = width / 2;
                ViewGroup.LayoutParams layoutParams = holder.ivLifeSinglePhoto.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                holder.ivLifeSinglePhoto.setLayoutParams(layoutParams);

                holder.ivLifeSinglePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImageViewer(v,position,0);
                    }
                });
                holder.ivLifeSinglePhoto.setImageUrl(WeloveImgUrlUtil.subImgLargeUrl(images.get(0)));
                ImageLoader.getInstance().load(WeloveImgUrlUtil.subImgLargeUrl(images.get(0))).applyDefaults()
                        .placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(holder.ivLifeSinglePhoto);
            }else {
                holder.multiLifeImageview.setVisibility(View.VISIBLE);
                // The listener keeps the feed position, and the multi-image view supplies the
                // index of the tapped image.
                ItemClickListener itemClickListener = new ItemClickListener(position);
                holder.multiLifeImageview.setOnItemClickListener(itemClickListener);
                holder.ivLifeSinglePhoto.setVisibility(View.GONE);
                holder.multiLifeImageview.setList(images);
            }
        }else {
            holder.rlImage.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position goes along as feed_position, and the whole tab list is put as
                // an extra under the tab-id key.
                Intent it = new Intent(activity, NewLifeFeedActivity.class);
                it.putExtra(NewLifeFeedActivity.INTENT_FEED_ID, feed.getFeedId());
                it.putExtra(NewLifeFeedActivity.INTENT_TAB_ID, tabList);
                it.putExtra("feed_position", position);
                activity.startActivity(it);
            }
        });

        holder.tvLifeItemTitle.setText(feed.getTitle());
        holder.tvLifeItemContext.setText(feed.getShortTxt());
        holder.tvLifeCommentCount.setText(String.valueOf(feed.getReplyCnt()));
        holder.tvLifeTime.setText(DateUtil.formatCHTime(new Date(feed.getTime()), TimeZoneUtil.getClientTimeZone()));

        // This loader is a different ImageLoader class from the one imported above, and it takes
        // the author's sex for the avatar.
        com.talvotro.welove.component.image.loader.ImageLoader.getInstance().load(feed.getHead()).gender(feed.getSex()).mode(0).placeholder(R.color.transparent).into(holder.ivLifeItemHead);
        holder.tvAuthorName.setText(feed.getUserName());

    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    private RecyclerView.ViewHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_life_item_layout, viewGroup, false);
        return new NewLifeItemHolder(itemView);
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

    NewLifeItemHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}

    /**
     * Turns a tap on image N of the multi-image view into showImageViewer for this feed at index
     * N.
     */
    private class ItemClickListener implements MultiImageViewForLife.OnItemClickListener {

        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onItemClick(View view, int indicatorPosition) {
            showImageViewer(view,position,indicatorPosition);
        }
}

    /**
     * A null list becomes an empty one, so getItemCount and binding never see null after this
     * call.
     */
    public void setFeeds(List<LifeFeedListResult.LifeFeeds> feeds) {
        if (feeds!= null) {
            this.feeds = feeds;
        } else {
            this.feeds = new ArrayList<>();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Same replacement as setFeeds but without a notify, so rows already on screen and their
     * captured positions keep showing the old list until they are rebound.
     */
    public void replaceFeedsSilently(List<LifeFeedListResult.LifeFeeds> feeds) {
        if (feeds!= null) {
            this.feeds = feeds;
        } else {
            this.feeds = new ArrayList<>();
        }

    }

    /**
     * Gallery items are written to the user cache before the activity starts; the intent itself
     * carries only the indexes, flags and the tapped view's rect.
     */
    private void showImageViewer(View v,int feedPosition,int indicatorPosition) {
        LifeFeedListResult.LifeFeeds feed = feeds.get(feedPosition);
        if(feed.getImages() != null){
            buildGalleryItems(feed);
        }

        Rect rect = new Rect();
        // With a null view the rect stays empty, but it is still sent as the only entry in
        // rect_list.
        if (v != null) {
            v.getGlobalVisibleRect(rect);
        }
        ArrayList rects = new ArrayList();
        rects.add(rect);
        // If encoding fails, serializeGalleryItems returns null and that null is what gets stored.
        UserCachePrefs.getInstance().putUserString("album_newlife_cache", serializeGalleryItems(galleryItems));
        Intent it = new Intent(activity, ImagePageIndicatorForLifeActivity.class);
        it.putExtra("indicator_position", indicatorPosition);
        it.putExtra("need_indicator", false);
        it.putExtra("need_count_info", true);
        it.putExtra("need_comments", true);
        it.putExtra("rect_list", rects);
        it.putExtra("feed_position", feedPosition);
        activity.startActivityForResult(it, ImagePageIndicatorForLifeActivity.REQUEST_CODE_IMAGE);
        activity.overridePendingTransition(R.anim.activity_transition_zoom_in, R.anim.activity_transition_none);
    }

    /**
     * Every image of the feed is used here, not just the three shown in the row. Each item repeats
     * the feed-level id, reply count, time, like flag and like count.
     */
    private void buildGalleryItems(LifeFeedListResult.LifeFeeds feed) {
        galleryItems = new ArrayList<>();
        List<String> images = feed.getImages();

        if (images == null || images.size() == 0) {
            return;
        }

        for (int i = 0; i < images.size(); i++) {
            // The name and the thumbnail path both use the huge-size URL, while the full URL uses
            // the large size.
            String name = WeloveImgUrlUtil.subImgHugeUrl(images.get(i));

            PhotoData PhotoData = new PhotoData();
            PhotoData.setName(name);

            PhotoData.setThumbnailPath(WeloveImgUrlUtil.subImgHugeUrl(images.get(i)));
            PhotoData.setUrl(WeloveImgUrlUtil.subImgLargeUrl(images.get(i)));

            GalleryPhotoItem galleryItem = new GalleryPhotoItem(feed.getFeedId(), null, 2, feed.getReplyCnt(), 0, 0, new Date(feed.getTime()), feed.getIsLike(),
                    feed.getLikeCnt(), null);
            galleryItem.setPhotoData(PhotoData);
            galleryItems.add(galleryItem);

        }
    }

    /**
     * An IOException from encoding is dropped, and the method then returns null.
     */
    private String serializeGalleryItems(ArrayList<SerializableHolder> galleryItems) {
        String s = null;

        try {
            s = GalleryCodec.encode(galleryItems);
        } catch (IOException e) {
        }

        return s;
    }

}
