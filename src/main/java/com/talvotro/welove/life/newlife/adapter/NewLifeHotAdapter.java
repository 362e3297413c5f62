/*
 * Shows hot life feeds in a RecyclerView with one row layout. Each row gets a title, summary,
 * author, avatar, reply count, time, essence and new badges, and either one wide photo or a grid
 * of two or three photos. Tapping a row opens the feed detail screen. Tapping a photo builds a
 * gallery of all of that feed's images, serializes it into the user cache and opens the image
 * pager with a zoom-in transition. Both screens are started through the owning fragment, so their
 * results return to it. setFeeds swaps the list and redraws; setFeedsWithoutNotify only swaps it.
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
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.life.newlife.NewLifeActivity;
import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.life.newlife.NewLifeHotFeedListFragment;
import com.talvotro.welove.rxapi.newLife.response.LifeHotListResult;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.WeloveImgUrlUtil;
import com.talvotro.welove.timeline.gallery.model.GalleryPhotoItem;
import com.talvotro.welove.timeline.gallery.model.PhotoData;
import com.talvotro.welove.views.gallery.SerializableHolder;
import com.talvotro.welove.views.image.MultiImageViewForLife;
import com.talvotro.welove.views.pageindicator.GalleryCodec;
import com.talvotro.welove.views.pageindicator.image.ImagePageIndicatorForLifeActivity;
import com.talvotro.welove.views.text.WeloveTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewLifeHotAdapter extends RecyclerView.Adapter {

    /**
     * setFeeds and setFeedsWithoutNotify turn null into an empty list; the constructor stores
     * whatever it is given.
     */
    private List<LifeHotListResult.HotFeeds> feeds;
    private NewLifeHotFeedListFragment fragment;
    private int tabId;
    /**
     * Rebuilt from the tapped feed inside openImageViewer, then serialized for the image pager.
     */
    private ArrayList<SerializableHolder> galleryImages = null;

    public NewLifeHotAdapter(NewLifeHotFeedListFragment fragment, List<LifeHotListResult.HotFeeds> feeds) {
        this.feeds = feeds;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row layout, so viewType is not consulted.
        return createItemHolder(parent,1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NewLifeItemHolder newLifeItemHolder = (NewLifeItemHolder) holder;

        List<String> hotImages = new ArrayList<>();
        final LifeHotListResult.HotFeeds hotFeed = feeds.get(position);

        // More than three images keeps only the first three, so 5 images give indices 0 to 2.
        // Three or fewer are copied whole. A null list leaves hotImages empty, which hides the
        // image area below.
        if(hotFeed.getImages() != null){
            if(hotFeed.getImages().size() > 3){
                hotImages.add(0,hotFeed.getImages().get(0));
                hotImages.add(1,hotFeed.getImages().get(1));
                hotImages.add(2,hotFeed.getImages().get(2));
            }else{
                hotImages.addAll(hotFeed.getImages());
            }
        }

        // The essence badge shows for any positive essence value.
        if(hotFeed.getEssence() > 0){
            newLifeItemHolder.ivEssence.setVisibility(View.VISIBLE);
        }else {
            newLifeItemHolder.ivEssence.setVisibility(View.GONE);
        }

        // Shows the new badge for feeds under two hours old: 2*60*60*1000 = 7,200,000 ms. It is
        // hidden otherwise.
        if(System.currentTimeMillis() - hotFeed.getTime() < 2 * 60 * 60 * 1000 * 1L){
            newLifeItemHolder.ivNew.setVisibility(View.VISIBLE);
        }else {
            newLifeItemHolder.ivNew.setVisibility(View.GONE);
        }

        if(hotImages.size() > 0){
            newLifeItemHolder.rlImage.setVisibility(View.VISIBLE);
            // One image gets the large single photo view; two or three get the grid.
            if(hotImages.size() == 1){
                newLifeItemHolder.multiLifeImageview.setVisibility(View.GONE);
                newLifeItemHolder.ivLifeSinglePhoto.setVisibility(View.VISIBLE);
                // The photo spans the screen width minus 15dp on each side, at half that height.
                // On a 1080px screen where dip2px(15) is 45, that gives 1080 - 90 = 990 wide by
                // 495 high.
                int width = ImageUtil.getScreenSize().getWidth() - 2 * DensityUtil.dip2px(15);
                int height = width / 2;
                ViewGroup.LayoutParams imageParams = newLifeItemHolder.ivLifeSinglePhoto.getLayoutParams();
                imageParams.width = width;
                imageParams.height = height;
                newLifeItemHolder.ivLifeSinglePhoto.setLayoutParams(imageParams);

                newLifeItemHolder.ivLifeSinglePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The single photo always opens the viewer at image index 0.
                        openImageViewer(v,position,0);
                    }
                });

                ImageLoader.with(fragment.getContext()).load(hotImages.get(0))
                        .placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder)
                        .into(newLifeItemHolder.ivLifeSinglePhoto);

            }else {
                newLifeItemHolder.multiLifeImageview.setVisibility(View.VISIBLE);
                newLifeItemHolder.ivLifeSinglePhoto.setVisibility(View.GONE);

                ImageItemClickListener imageItemClickListener = new ImageItemClickListener(position-1);
                newLifeItemHolder.multiLifeImageview.setOnItemClickListener(imageItemClickListener);

                // The grid gets the trimmed list of two or three URLs.
                newLifeItemHolder.multiLifeImageview.setList(hotImages);
            }
        }else {
            newLifeItemHolder.rlImage.setVisibility(View.GONE);
        }


        newLifeItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position travels as feed_position, and REQUEST_CODE_FEED_DETAIL lets the
                // fragment match the result.
                Intent intent = new Intent(fragment.getContext(), NewLifeFeedActivity.class);
                intent.putExtra(NewLifeFeedActivity.INTENT_FEED_ID, hotFeed.getFeedId());
                intent.putExtra(NewLifeFeedActivity.INTENT_TAB_ID, tabId);
                intent.putExtra(NewLifeFeedActivity.INTENT_SINGLE_TAB, hotFeed.getTab());
                intent.putExtra(NewLifeFeedActivity.INTENT_HOT,1);
                intent.putExtra("feed_position",position);
                fragment.startActivityForResult(intent, NewLifeActivity.REQUEST_CODE_FEED_DETAIL);
            }
        });

        // Both title and short text are trimmed, so both must be non-null.
        newLifeItemHolder.tvLifeItemTitle.setText(hotFeed.getTitle().trim());
        newLifeItemHolder.tvLifeItemContext.setText(hotFeed.getShortTxt().trim());
        newLifeItemHolder.tvLifeCommentCount.setText(String.valueOf(hotFeed.getReplyCnt()));
        // The displayed time comes from getMtime, while the new badge above uses getTime.
        newLifeItemHolder.tvLifeTime.setText(DateUtil.formatCHTime(new Date(hotFeed.getMtime()), TimeZoneUtil.getClientTimeZone()));
        // The avatar load is given the author's sex and uses a transparent placeholder.
        ImageLoader.getInstance().load(hotFeed.getHead()).gender(hotFeed.getSex()).borderWidth(0).placeholder(R.color.transparent).into(newLifeItemHolder.ivLifeItemHead);
        newLifeItemHolder.tvAuthorName.setText(hotFeed.getUserName());

        // Set last for every row, so after binding this is the grid's listener; it carries this
        // row's own adapter position.
        ImageItemClickListener imageItemClickListener = new ImageItemClickListener(position);
        newLifeItemHolder.multiLifeImageview.setOnItemClickListener(imageItemClickListener);
    }

    /**
     * Pairs the row position fixed at bind time with the image index the grid reports, and passes
     * both to openImageViewer.
     */
    private class ImageItemClickListener implements MultiImageViewForLife.OnItemClickListener{

        private int position;

        public ImageItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onItemClick(View view, int position) {
            openImageViewer(view,this.position,position);
        }
    }

    /**
     * The generated NewLifeItemHolder binding fills these fields through ButterKnife.bind.
     */
    static class NewLifeItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_hot)
        ImageView ivHot;

        @BindView(R.id.iv_new)
        ImageView ivNew;

        @BindView(R.id.iv_essence)
        ImageView ivEssence;

        @BindView(R.id.iv_recommend)
        ImageView ivRecommend;

        @BindView(R.id.tv_life_item_title)
        WeloveTextView tvLifeItemTitle;

        @BindView(R.id.ll_name)
        LinearLayout llName;

        @BindView(R.id.tv_life_item_context)
        WeloveTextView tvLifeItemContext;

        @BindView(R.id.multi_life_imageview)
        MultiImageViewForLife multiLifeImageview;

        @BindView(R.id.iv_life_single_photo)
        ImageView ivLifeSinglePhoto;

        @BindView(R.id.rl_image)
        RelativeLayout rlImage;

        @BindView(R.id.iv_life_item_head)
        ImageView ivLifeItemHead;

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


    @Override
    public int getItemCount() {
        return feeds.size();
    }

    private RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int type) {
        // The parent's context and layout params are used, with attachment left to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_life_hot_item_layout,parent, false);
        return new NewLifeItemHolder(view);
    }

    /**
     * position must be a valid index into feeds, and the fragment must be attached, since
     * getActivity() is used for the transition.
     */
    private void openImageViewer(View view, int position, int index) {
        LifeHotListResult.HotFeeds hotFeed = feeds.get(position);
        if(hotFeed.getImages() != null ){
            buildGalleryImages(hotFeed);
        }
        // The start bounds are the tapped view's on-screen rectangle, or an empty Rect when view
        // is null; the viewer receives them as a one-item list.
        Rect startBounds = new Rect();
        if(view != null){
            view.getGlobalVisibleRect(startBounds);
        }
        ArrayList<Rect> rects = new ArrayList<>();
        rects.add(startBounds);
        // The gallery reaches the viewer through the user cache under album_newlife_cache, not
        // through the intent. A serialization failure stores null.
        String jsonStr = serializeGallery(this.galleryImages);
        UserCachePrefs.getInstance().putUserString("album_newlife_cache", jsonStr);
        Intent intent = new Intent(fragment.getContext(),ImagePageIndicatorForLifeActivity.class);
        // index is the tapped image within the feed. The grid shows the feed's first images in
        // order, so a grid index equals the gallery index.
        intent.putExtra("indicator_position", index);
        intent.putExtra("need_indicator", false);
        intent.putExtra("need_count_info", true);
        intent.putExtra("need_comments",true);
        intent.putExtra("rect_list", rects);
        intent.putExtra("feed_position",position);

        // Started through the fragment, so the result arrives at its onActivityResult with
        // REQUEST_CODE_IMAGE.
        fragment.startActivityForResult(intent, ImagePageIndicatorForLifeActivity.REQUEST_CODE_IMAGE);
        // Must run right after the activity is started for the zoom-in animation to take effect.
        fragment.getActivity().overridePendingTransition(R.anim.activity_transition_zoom_in, R.anim.activity_transition_none);
    }
    /**
     * Returns null instead of throwing when GalleryCodec fails.
     */
    private String serializeGallery(ArrayList<SerializableHolder> list) {
        String objString = null;
        try {
            objString = GalleryCodec.serialize(list);
        } catch (IOException e) {
            objString = null;
        }
        return objString;
    }
    /**
     * Makes one gallery item per image, covering every image and not just the three shown in the
     * row. A null or empty list leaves an empty gallery.
     */
    private void buildGalleryImages(LifeHotListResult.HotFeeds hotFeed) {
        galleryImages = new ArrayList<>();
        List<String> imgs = hotFeed.getImages();
        if (imgs == null || imgs.size() == 0) {
            return;
        }
        for (int i = 0; i < imgs.size(); i++) {
            // The name and thumbnail use the huge URL variant; the display URL uses the large
            // variant.
            String sourcePath = WeloveImgUrlUtil.subImgHugeUrl(imgs.get(i));
            PhotoData data = new PhotoData();
            data.setName(sourcePath);
            // PhotoData's page index, position and sort order fields carry the feed's like flag,
            // like count and reply count.
            data.setPageIndex(hotFeed.getIsLike());
            data.setPosition(hotFeed.getLikeCnt());
            data.setSortOrder(hotFeed.getReplyCnt());
            data.setThumbnailPath(WeloveImgUrlUtil.subImgHugeUrl(imgs.get(i)));
            data.setUrl(WeloveImgUrlUtil.subImgLargeUrl(imgs.get(i)));
            // Each item carries the feed id, reply count, post time, like flag and like count.
            GalleryPhotoItem item = new GalleryPhotoItem(
                    hotFeed.getFeedId(), null,
                    2, hotFeed.getReplyCnt(), 0, 0,
                    new Date(hotFeed.getTime()), hotFeed.getIsLike(),
                    hotFeed.getLikeCnt(),
                    null);
            item.setPhotoData(data);
            galleryImages.add(item);
        }
    }

    /**
     * Null becomes an empty list so getItemCount keeps working; every row is then redrawn.
     */
    public void setFeeds(List<LifeHotListResult.HotFeeds> feeds) {
        this.feeds = feeds == null ? new ArrayList<LifeHotListResult.HotFeeds>(): feeds;
        this.notifyDataSetChanged();
    }

    /**
     * Same swap with no notification, so the caller must notify the adapter before RecyclerView
     * next lays out.
     */
    public void setFeedsWithoutNotify(List<LifeHotListResult.HotFeeds> feeds){
        this.feeds = feeds == null ? new ArrayList<LifeHotListResult.HotFeeds>(): feeds;
    }

}
