/*
 * Drives the timeline list. Adapter position 0 is a header with both avatars, a notification badge
 * and a cover slideshow, and each later position p shows feeds[p - 1]. getFeedViewType maps a feed
 * to a view type, and that type picks both the layout inflated in onCreateViewHolder and the
 * content binder in bindFeedContent, so the two must stay in step. Binding a feed first fills the
 * parts every layout shares, then the text, photo or video content. Content taps save the whole
 * feed list through UserLocalSettings before opening the gallery.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2;

import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.album.recommend.PhotoSlideShow;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.dialog.SimpleChooserDialogFragment;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.gallery.TimelineGalleryActivity;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.notification.TimelineNotificationActivity;
import com.talvotro.welove.timeline.TimelineCoverStore;
import com.talvotro.welove.timeline.headphoto.HeadPhotoItem;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.image.GifImageView;
import com.talvotro.welove.views.text.WeloveTextView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TimelineFeedRVAdapter extends RecyclerView.Adapter {

    private static final String TAG = TimelineFeedRVAdapter.class.getSimpleName();
    private final FragmentActivity activity;
    /**
     * Used only to show the placeholder when setFeeds receives an empty list.
     */
    private TimelineFragmentV2 fragment;
    /**
     * Owned by the adapter. setFeeds copies into this list instead of replacing it, and getFeeds
     * hands out this same list.
     */
    private List<TimelineFeedListV5.FeedsBean> feeds = new ArrayList<>();

    private TimelineCommentRVAdapter.CommentActionListener commentListener;
    private OnDeleteClickListener deleteListener;
    private OnReplyClickListener replyListener;
    private SimpleChooserDialogFragment.ChooseListener chooserListener;
    /**
     * Bundled cover drawables. The slideshow uses them only while topImageUrls is null or empty.
     */
    private ArrayList<Integer> topImageResIds;
    /**
     * Up to three proxied cover URLs. When non-empty, they take precedence over topImageResIds in
     * bindRecommendBanner.
     */
    private ArrayList<String> topImageUrls;
    /**
     * The slideshow attached to the currently bound header's views. It stays null until the header
     * is first bound, and each later header bind replaces it.
     */
    private PhotoSlideShow recommendBanner;
    private List<HeadPhotoItem> headPhotos;
    /**
     * Badge state is kept here rather than in the views because the header can be rebound at any
     * time, and every bind reads these two fields.
     */
    private boolean notificationShown;
    private String notificationCount;

    public TimelineFeedRVAdapter(FragmentActivity activity, TimelineFragmentV2 fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public void setChooserListener(SimpleChooserDialogFragment.ChooseListener chooserListener) {
        this.chooserListener = chooserListener;
    }

    public void setDeleteListener(OnDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setReplyListener(OnReplyClickListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setCommentListener(TimelineCommentRVAdapter.CommentActionListener commentListener) {
        this.commentListener = commentListener;
    }

    public List<TimelineFeedListV5.FeedsBean> getFeeds() {
        return feeds;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Each case matches a value from getItemViewType. The types -1, 0, 1 and 4 all fall to the
        // text layout.
        switch (viewType) {
            case 5: // header
                View view = View.inflate(viewGroup.getContext(), R.layout.layout_timeline_header, null);
                return new HeaderViewHolder(view);
            case 2: // single photo
                view = View.inflate(viewGroup.getContext(), R.layout.item_timeline_feed_photo_single, null);
                return new SinglePhotoViewholder(view);
            case 6: // photo grid
                view = View.inflate(viewGroup.getContext(), R.layout.item_timeline_feed_photo, null);
                return new PhotoViewholder(view);
            case 3: // video
                view = View.inflate(viewGroup.getContext(), R.layout.item_timeline_feed_video, null);
                return new VideoViewHolder(view);
            default:
                view = View.inflate(viewGroup.getContext(), R.layout.item_timeline_feed_text, null);
                return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // Position 0 is always the header, and feed positions are shifted by one: adapter position
        // 3 binds feeds.get(2).
        if (getItemViewType(position) == 5) {
            bindHeader((HeaderViewHolder) viewHolder);
        } else {
            // A position past the end of the list, or a null entry, leaves the holder as it was.
            if ((feeds != null) && (feeds.size() > position - 1)) {
                TimelineFeedListV5.FeedsBean feed = feeds.get(position - 1);
                if (feed != null) {
                    // The shared parts are bound first, then the type-specific content, which may
                    // add its own listeners.
                    bindFeedItem((ViewHolder) viewHolder, feed, position - 1);
                    bindFeedContent((ViewHolder) viewHolder, feed, position - 1);
                }
            }
        }

    }

    private void bindFeedContent(ViewHolder viewHolder, TimelineFeedListV5.FeedsBean feed, int position) {
        // Recomputed from the feed rather than read from the holder. It matches the type the
        // holder was created for as long as the feed is unchanged.
        int viewType = getFeedViewType(feed);

        switch (viewType) {
            case 0: // unsupported feed type
                // Type 0 means a feed type other than 19, 20 or 22. A fixed unsupported-message
                // text replaces what bindText set, and a tap still opens the gallery.
                viewHolder.tvFeedText.setVisibility(View.VISIBLE);
                viewHolder.tvFeedText.setText("[不支持的消息]");
                bindTextClick(viewHolder, feed, position);
                break;
            case 6:
                bindPhotos(viewHolder, feed, position);
                break;
            // The single-photo type uses the same binder as the grid; bindPhotos tells the two
            // holder classes apart.
            case 2:
                bindPhotos(viewHolder, feed, position);
                break;
            case 3:
                bindVideo(viewHolder, feed, position);
                break;
            // Types 1 and 4 land here. bindText has already filled the text, so only the tap
            // handler is added.
            default:
                bindTextClick(viewHolder, feed, position);
                break;
        }
    }

    /**
     * Avatars and badge come first, then a new slideshow over this holder's images, then the tap
     * handler on the cover area.
     */
    private void bindHeader(HeaderViewHolder viewHolder) {
        bindHeaderAvatars(viewHolder);
        bindRecommendBanner(viewHolder);
        bindHeaderClick(viewHolder);
    }

    private void bindHeaderAvatars(HeaderViewHolder viewHolder) {

        // Both avatars are made visible on every bind, so a recycled header never keeps a hidden
        // avatar.
        viewHolder.ivAvatarMine.setVisibility(View.VISIBLE);
        viewHolder.ivAvatarPeer.setVisibility(View.VISIBLE);

        viewHolder.cvNewNotification.setOnClickListener(v -> {
            onNotificationClick(v);
        });

        // Visibility and count come from the fields set by showNotificationCount and
        // hideNotification. For example, after showNotificationCount("3") the card shows "3" until
        // it is tapped.
        viewHolder.cvNewNotification.setVisibility(notificationShown ? View.VISIBLE : View.GONE);
        viewHolder.tvNotificationCount.setText(notificationCount);

        ImageLoader.getInstance().myAvatar().into(viewHolder.ivAvatarMine);
        ImageLoader.getInstance().peerAvatar().into(viewHolder.ivAvatarPeer);
    }

    private void onNotificationClick(View v) {
        // Hiding right after launching the notification screen clears the flag and rebinds the
        // whole list, so the badge disappears.
        TimelineNotificationActivity.launchActivity();
        hideNotification();
    }

    public void bindHeaderClick(HeaderViewHolder viewHolder) {
        // A tap anywhere on the cover area opens the two-option chooser.
        viewHolder.timelineTopBg.setClickable(true);
        viewHolder.timelineTopBg.setOnClickListener(v -> {
            onTopBgClick(v);
        });
    }

    private void onTopBgClick(View v) {
        SimpleChooserDialogFragment dialog = new SimpleChooserDialogFragment();

        // Both button texts come from string resources. Whichever option the user picks is
        // reported to chooserListener.
        dialog.setButton1Text(ResourceUtil.getStr(R.string.ab_timeline_head_photo_dialog_choose_1));
        dialog.setButton2Text(ResourceUtil.getStr(R.string.ab_timeline_head_photo_dialog_choose_2));

        dialog.setListener(chooserListener);
        dialog.show(activity.getSupportFragmentManager(), "");

    }

    public void loadTopImages() {
        if (topImageResIds == null) {
            topImageResIds = new ArrayList<>();
        }
        // Cleared before adding, so repeated calls always end with exactly three ids.
        topImageResIds.clear();
        // the covers shown before are gone: the bundled pictures take their place
        if (topImageUrls != null) {
            topImageUrls.clear();
        }
        // The store receives items carrying the same three drawables, in the same order, as the
        // ids added below.
        TimelineCoverStore.getInstance().setHeadPhotos(createDefaultHeadPhotos());

        List<Integer> defaultImageIds = new ArrayList<>();
        defaultImageIds.add(R.drawable.timeline_top_image_1);
        defaultImageIds.add(R.drawable.timeline_top_image_2);
        defaultImageIds.add(R.drawable.timeline_top_image_3);
        topImageResIds.addAll(defaultImageIds);
        // Before the header has been bound there is no banner. The ids are kept and the header's
        // bind starts the slideshow with them.
        if (recommendBanner != null) {
            recommendBanner.setResourceIds(topImageResIds);
            recommendBanner.startSlideShow();
        }
    }

    /**
     * Replaces the cover with server photos. Entries with neither a main nor a huge URL are
     * dropped, the rest go to the cover store, and at most the first three become slideshow URLs.
     * For example, five photos with one empty entry leave four items in the store and three URLs
     * for the banner.
     */
    public void setTopPhotos(List<TimelinePhoto> timelinePhotos) {
        this.headPhotos = new ArrayList<>();
        List<HeadPhotoItem> photos = convertToHeadPhotos(timelinePhotos);
        removeEmptyPhotos(photos);
        headPhotos.addAll(photos);
        TimelineCoverStore.getInstance().setHeadPhotos(headPhotos);

        if (topImageUrls == null) {
            topImageUrls = new ArrayList<>();
        }

        topImageUrls.clear();
        // The loop is bounded by both 3 and the list size. Fewer photos give fewer URLs, and none
        // gives an empty list, after which a later header bind falls back to topImageResIds.
        for (int i = 0; i < 3; i++) {
            if (i < headPhotos.size()) {
                HeadPhotoItem headPhoto = headPhotos.get(i);
                String imageUrl = "";
                // The huge URL is preferred. Otherwise getFallbackUrl's value is used, which can
                // happen for an item kept only because it has a main URL.
                if (!TextUtils.isEmpty(headPhoto.getHugeUrl())) {
                    imageUrl = headPhoto.getHugeUrl();
                } else {
                    imageUrl = headPhoto.getFallbackUrl();
                }
                // Only the first URL that ProxyServerUtils returns for the image is kept.
                String proxyIConUrl = ProxyServerUtils.getImageUrls(imageUrl).get(0);
                topImageUrls.add(proxyIConUrl);
            }
        }

        // A bound slideshow switches at once; otherwise the next header bind picks up the URLs.
        if (recommendBanner != null) {
            recommendBanner.setPhotoPaths(topImageUrls);
            recommendBanner.startSlideShow();
        }
    }

    /**
     * A new slideshow is built on every header bind so that it drives the current holder's views;
     * the old one is released and the new one goes on with the pictures set last.
     */
    public void bindRecommendBanner(HeaderViewHolder viewHolder) {

        if (recommendBanner != null) {
            recommendBanner.release();
        }

        recommendBanner = new PhotoSlideShow(viewHolder.timelineTopBg, viewHolder.ivFront, viewHolder.ivBack);
        // URLs win over bundled drawables. With neither set, the slideshow is built but not
        // started.
        if (topImageUrls != null && topImageUrls.size() > 0) {
            recommendBanner.setPhotoPaths(topImageUrls);
            recommendBanner.startSlideShow();
        } else if (topImageResIds != null && topImageResIds.size() > 0) {
            recommendBanner.setResourceIds(topImageResIds);
            recommendBanner.startSlideShow();
        }
    }

    /**
     * Three items with only a drawable set, in the same order as the ids in loadTopImages.
     */
    private List<HeadPhotoItem> createDefaultHeadPhotos() {
        List<HeadPhotoItem> photos = new ArrayList<>();

        HeadPhotoItem photo = new HeadPhotoItem();
        photo.setImageRes(R.drawable.timeline_top_image_1);
        photos.add(photo);

        photo = new HeadPhotoItem();
        photo.setImageRes(R.drawable.timeline_top_image_2);
        photos.add(photo);

        photo = new HeadPhotoItem();
        photo.setImageRes(R.drawable.timeline_top_image_3);
        photos.add(photo);

        return photos;
    }

    /**
     * Removes entries in place through the iterator, which avoids a
     * ConcurrentModificationException. An item stays if either its main or its huge URL is
     * non-empty, and a null list is ignored.
     */
    public void removeEmptyPhotos(List<HeadPhotoItem> photos) {
        if (photos != null) {
            Iterator<HeadPhotoItem> iterator = photos.iterator();
            while (iterator.hasNext()) {
                HeadPhotoItem photo = iterator.next();
                if (TextUtils.isEmpty(photo.getMainUrl()) && TextUtils.isEmpty(photo.getHugeUrl())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Copies the id, main and huge URLs and size of each server photo, keeping their order. The
     * fallback URL and the drawable are not set here.
     */
    private List<HeadPhotoItem> convertToHeadPhotos(List<TimelinePhoto> timelinePhotos) {
        List<HeadPhotoItem> photos = new ArrayList<>();
        for (TimelinePhoto photo : timelinePhotos) {
            HeadPhotoItem headPhoto = new HeadPhotoItem();
            headPhoto.setPhotoId(photo.getPhotoId());
            headPhoto.setMainUrl(photo.getMainUrl());
            headPhoto.setHugeUrl(photo.getHugeUrl());
            headPhoto.setWidth(photo.getWidth());
            headPhoto.setHeight(photo.getHeight());
            photos.add(headPhoto);
        }

        return photos;
    }

    private void bindTextClick(ViewHolder viewHolder, TimelineFeedListV5.FeedsBean feed, int position) {
        // Tapping the feed text opens the gallery at this feed's gallery position.
        viewHolder.tvFeedText.setOnClickListener(v -> {
            openGallery(feed, v);
        });
    }

    private void openGallery(TimelineFeedListV5.FeedsBean feed, View clickedView) {
        Intent intent = new Intent(activity, TimelineGalleryActivity.class);
        // The feed's gallery position goes in as curPosition, and the whole feed list is saved
        // through UserLocalSettings before the activity starts.
        intent.putExtra("curPosition", feed.getGalleryPos());
        UserLocalSettings.getInstance().saveTimelinePhotoList(feeds);
        activity.startActivity(intent);
        // Zoom-in entry for the gallery with no animation for the timeline.
        activity.overridePendingTransition(R.anim.activity_transition_zoom_in, R.anim.activity_transition_none);
    }

    public void bindVideo(ViewHolder viewHolder, TimelineFeedListV5.FeedsBean feed, int position) {
        // Only video holders get a preview; a video feed bound into another holder class is left
        // without one.
        if (!(viewHolder instanceof VideoViewHolder)) {
            return;
        }
        VideoViewHolder videoHolder = (VideoViewHolder) viewHolder;
        // The frame URL is loaded with the thumbnail placeholder colour, shown both while loading
        // and on error.
        ImageLoader.getInstance().load(feed.getVideo().getFrameUrl()).placeholder(R.color.imageloader_thumbnail_placeholder).error(
                R.color.imageloader_thumbnail_placeholder).into(videoHolder.ivFeedPreview);
        videoHolder.ivFeedPreview.setOnClickListener(v -> {
            openVideoGallery(feed, v);
        });
    }

    /**
     * Opens the same gallery as a text tap, at the video feed's gallery position and after saving
     * the feed list.
     */
    private void openVideoGallery(TimelineFeedListV5.FeedsBean feed, View clickedView) {
        Rect rect = new Rect();
        if (clickedView != null) {
            clickedView.getGlobalVisibleRect(rect);
        }
        List<Rect> rects = new ArrayList<>();
        rects.add(rect);
        Intent intent = new Intent(activity, TimelineGalleryActivity.class);
        intent.putExtra("curPosition", feed.getGalleryPos());
        UserLocalSettings.getInstance().saveTimelinePhotoList(feeds);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_transition_zoom_in, R.anim.activity_transition_none);
    }

    public void bindPhotos(ViewHolder viewHolder, TimelineFeedListV5.FeedsBean feed, int position) {

        // Grid and single-photo holders share this entry, and the class check decides which
        // content view is filled.
        if (viewHolder instanceof PhotoViewholder) {
            PhotoViewholder photoHolder = (PhotoViewholder) viewHolder;
            if (feed != null && feed.getPhotosV5() != null) {
                // A new layout manager and adapter are attached on each bind.
                // The spacing decoration is added only once per holder, because addItemDecoration appends.
                GridLayoutManager layoutManager = new GridLayoutManager(viewHolder.itemView.getContext(), 3);
                // Each bind gets a new grid adapter, so a recycled holder drops the photos of the
                // feed it showed before.
                TimelinePhotoItemRVAdapter adapter = new TimelinePhotoItemRVAdapter(activity);
                photoHolder.rvFeedPhoto.setLayoutManager(layoutManager);
                photoHolder.rvFeedPhoto.setAdapter(adapter);
                if (photoHolder.rvFeedPhoto.getItemDecorationCount() == 0) {
                    photoHolder.rvFeedPhoto.addItemDecoration(new BottomSpaceDecoration(
                            DensityUtil.dip2px(1)));
                }
                // With nested scrolling off, scroll gestures over the grid move the outer
                // timeline.
                photoHolder.rvFeedPhoto.setNestedScrollingEnabled(false);
                // Numbers each photo's gallery position from the feed's own and fills the grid.
                // The whole list is passed along so a photo tap can hand it to the gallery.
                adapter.setFeedPhotos(feed, feeds);
            }
        } else if (viewHolder instanceof SinglePhotoViewholder) {
            SinglePhotoViewholder singleHolder = (SinglePhotoViewholder) viewHolder;
            // Shows the first main URL of the first photo. The scaleMode value is passed straight
            // to ImageLoader.
            ImageLoader.getInstance().load(feed.getPhotosV5().get(0).getMainUrl().get(0)).scaleMode(1).placeholder(R.color.imageloader_thumbnail_placeholder).error(
                    R.color.imageloader_thumbnail_placeholder).into(singleHolder.ivFeedPhoto);
            singleHolder.ivFeedPhoto.setOnClickListener(v -> {
                openPhotoGallery(feed, v);
            });
        }

    }

    private void openPhotoGallery(TimelineFeedListV5.FeedsBean feed, View clickedView) {
        Rect rect = new Rect();
        if (clickedView != null) {
            clickedView.getGlobalVisibleRect(rect);
        }
        List<Rect> rects = new ArrayList<>();
        rects.add(rect);
        Intent intent = new Intent(activity, TimelineGalleryActivity.class);
        // curPosition is set only when the first photo entry is non-null.
        if (feed.getPhotosV5().get(0) != null) {
            intent.putExtra("curPosition", feed.getGalleryPos());
        }

        // Besides saving the list through UserLocalSettings, this path also passes the list itself
        // as a Serializable extra.
        intent.putExtra("key_extra_timeline_feeds", (Serializable) feeds);
        UserLocalSettings.getInstance().saveTimelinePhotoList(feeds);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_transition_zoom_in, R.anim.activity_transition_none);
    }

    public void bindFeedItem(ViewHolder viewHolder, TimelineFeedListV5.FeedsBean feed, int position) {
        // Shared parts of every feed layout, filled in a fixed order before bindFeedContent adds
        // the layout-specific content.
        bindTimeFlag(viewHolder, feed, position);
        bindUserAndDelete(viewHolder, feed, position);
        bindText(viewHolder, feed);
        bindSendTime(viewHolder, feed);
        bindComments(viewHolder, feed);
        // The reply icon is made visible on every bind. A tap reports the feed and its list index
        // to replyListener.
        viewHolder.ivReply.setVisibility(View.VISIBLE);
        viewHolder.ivReply.setOnClickListener(v -> {
            onReplyClick(feed, position, v);
        });

        // The location is set when present and cleared otherwise, so a recycled holder does not
        // keep the previous feed's text.
        if (feed.getPlace() != null && !TextUtils.isEmpty(feed.getPlace().getPlaceName())) {
            viewHolder.tvSendLocation.setText(feed.getPlace().getPlaceName());
        } else {
            viewHolder.tvSendLocation.setText("");
        }
    }

    private void onReplyClick(TimelineFeedListV5.FeedsBean feed, int position, View v) {
        // Requires a listener set through setReplyListener before the first reply tap.
        replyListener.onClick(v, feed, position);
    }

    private void bindTimeFlag(ViewHolder viewHolder, TimelineFeedListV5.FeedsBean feed, int position) {
        bindYear(viewHolder, feed);
        // The first feed (list index 0) shows its day flag flush at the top: zero margin, no item
        // header, a white background and no padding.
        if (position < 1) {
            viewHolder.tvTimeFlag.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.tvTimeFlag.getLayoutParams();
            lp.topMargin = 0;
            viewHolder.tvTimeFlag.setLayoutParams(lp);
            viewHolder.rlItemHeader.setVisibility(View.GONE);
            viewHolder.llFeedContent.setBackgroundResource(R.color.white);
            viewHolder.llFeedContent.setPadding(0, 0, 0, 0);
        } else {
            // The year branch runs first and the day branch second, so the day branch's choices
            // for rlItemHeader, tvTimeFlag and the background win. For example, a feed with only
            // the year flag ends with those hidden and a white background, while rlYear stays
            // visible.
            if (feed.isShowYearFlag()) {
                viewHolder.rlItemHeader.setVisibility(View.VISIBLE);
                viewHolder.rlYear.setVisibility(View.VISIBLE);
                viewHolder.tvTimeFlag.setVisibility(View.VISIBLE);
                viewHolder.llFeedContent.setBackgroundResource(R.drawable.bg_round_corner_top);
            } else {
                viewHolder.rlYear.setVisibility(View.GONE);
                viewHolder.llFeedContent.setBackgroundResource(R.color.white);
            }
            if (feed.isShowDayFlag()) {
                viewHolder.rlItemHeader.setVisibility(View.VISIBLE);
                viewHolder.tvTimeFlag.setVisibility(View.VISIBLE);
                viewHolder.llFeedContent.setBackgroundResource(R.drawable.bg_round_corner_top);
            } else {
                viewHolder.rlItemHeader.setVisibility(View.GONE);
                viewHolder.tvTimeFlag.setVisibility(View.GONE);
                viewHolder.llFeedContent.setBackgroundResource(R.color.white);
            }
            // Later feeds get a 20 dp gap above the flag, and the content is padded at the top by
            // the same pixel count.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewHolder.tvTimeFlag.getLayoutParams();
            lp.topMargin = DensityUtil.dip2px(20);
            viewHolder.tvTimeFlag.setLayoutParams(lp);
            viewHolder.llFeedContent.setPadding(0, lp.topMargin, 0, 0);
        }
    }

    private void bindYear(ViewHolder viewHolder, TimelineFeedListV5.FeedsBean feed) {
        viewHolder.tvYear.setText(String.valueOf(feed.getYear()));
        // Feed times are parsed as a two-digit year, month, day and 24-hour time. The flag shows
        // month and day joined by a dot.
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        SimpleDateFormat dayFormat = new SimpleDateFormat("MM.dd");
        try {
            String currentDate;
            Date date = format.parse(feed.getTime());
            currentDate = dayFormat.format(date);
            // A time on the same day as now shows the fixed today label instead of the date.
            if (DateUtil.isSameDayOfMillis(System.currentTimeMillis(), date.getTime())) {
                viewHolder.tvTimeFlag.setText("今天");
            } else {
                viewHolder.tvTimeFlag.setText(currentDate);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the id of one of the current user's own feeds whose delete was tapped.
     */
    public interface OnDeleteClickListener {
        void onClick(View v, long feedId);
    }

    /**
     * Used for the reply icon here, and passed to each comment adapter as its feed-click listener.
     */
    public interface OnReplyClickListener {
        void onClick(View v, TimelineFeedListV5.FeedsBean feedsBean, int position);
    }

    /**
     * Both methods store the badge state and then rebind the whole list, since the badge lives in
     * the header at position 0.
     */
    public void showNotificationCount(String count) {
        notificationShown = true;
        this.notificationCount = count;
        notifyDataSetChanged();
    }

    public void hideNotification() {
        this.notificationShown = false;
        notifyDataSetChanged();
    }

    private void bindSendTime(ViewHolder viewHolder, TimelineFeedListV5.FeedsBean feed) {
        SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date date = format.parse(feed.getTime());
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            String time = "";
            // Under one minute shows the just-now label, and under thirty minutes the whole
            // minutes elapsed. From thirty minutes on, DateUtil formats the date in the server
            // time zone.
            if (System.currentTimeMillis() - date.getTime() < 1 * 60 * 1000) {
                time = "刚刚";
            } else if (System.currentTimeMillis() - date.getTime() < 30 * 60 * 1000) {
                // For example, 5 min 30 s is 330000 ms, and 330000 / 60000 gives 5 in integer
                // division.
                int minutes = (int) (System.currentTimeMillis() - date.getTime()) / (1 * 60 * 1000);
                time = minutes + "分钟前";
            } else {
                time = DateUtil.formatTime(date, 2, TimeZoneUtil.getServerTimeZone());
            }
            viewHolder.tvSendTime.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void bindComments(ViewHolder viewHolder, TimelineFeedListV5.FeedsBean feed) {
        // A null or empty comment list hides the comment view. The adapter below is still
        // attached.
        if (feed.getComments() != null && feed.getComments().size() > 0) {
            viewHolder.rvFeedCommentList.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rvFeedCommentList.setVisibility(View.GONE);
        }
        // A new comment adapter on every bind. Comment taps go to commentListener, and feed taps
        // go to replyListener.
        TimelineCommentRVAdapter adapter = new TimelineCommentRVAdapter();
        adapter.setCommentClickListener(commentListener);
        adapter.setFeedClickListener(replyListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(viewHolder.itemView.getContext(), LinearLayoutManager.VERTICAL, false);
        viewHolder.rvFeedCommentList.setLayoutManager(layoutManager);
        viewHolder.rvFeedCommentList.setAdapter(adapter);
        adapter.setFeed(feed);
        adapter.setComments(feed.getComments());
    }

    private void bindText(ViewHolder viewHolder, TimelineFeedListV5.FeedsBean feed) {
        // Null or empty text hides the view, so a recycled holder does not keep the previous
        // feed's text.
        if (!TextUtils.isEmpty(feed.getText())) {
            viewHolder.tvFeedText.setVisibility(View.VISIBLE);
            viewHolder.tvFeedText.setText(feed.getText());
        } else {
            viewHolder.tvFeedText.setVisibility(View.GONE);
        }
    }

    private void bindUserAndDelete(ViewHolder viewHolder, TimelineFeedListV5.FeedsBean feed, int position) {
        // A feed counts as the user's own when its author id equals the current user's id. Only
        // own feeds show delete, which passes the feed id to deleteListener when one is set.
        if (feed.getUserId() == UserSpaceData.getInstance().getCurUser().getUserId()) {// 自己的feed
            bindUser(viewHolder, UserSpaceData.getInstance().getCurUser(), position);
            viewHolder.tvDelete.setVisibility(View.VISIBLE);
            viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onClick(v, feed.getFeedId());
                    }
                }
            });
        } else {
            // 对方的feed
            bindUser(viewHolder, UserSpaceData.getInstance().getPeerUser(), position);
            // Hidden on the peer's feeds, so a recycled holder does not keep an own feed's delete
            // button.
            viewHolder.tvDelete.setVisibility(View.GONE);
        }
    }

    private void bindUser(ViewHolder viewHolder, UserSpaceData.SpaceUser user, int position) {
        viewHolder.tvFeedUserName.setText(user.getUserName());
        // Gender 0 picks color_E06479 for the name, and any other value picks color_5E9ADD.
        boolean female = user.getGender() == 0;
        viewHolder.tvFeedUserName.setTextColor(female ? ResourceUtil.getColor(R.color.color_E06479) : ResourceUtil.getColor(R.color.color_5E9ADD));
    }

    @Override
    public int getItemCount() {
        // One more than the number of feeds, for the header, so an empty feed list still shows the
        // header.
        return feeds != null ? (feeds.size() + 1) : 0; // 增加一个空数据占跑header
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) { // header
            return 5;
        }
        TimelineFeedListV5.FeedsBean feed = null;
        // An out-of-range position or a null entry yields -1, which onCreateViewHolder treats as
        // the text layout.
        if (feeds != null && feeds.size() > position - 1 && feeds.get(position - 1) != null) {
            feed = feeds.get(position - 1);
        }
        return getFeedViewType(feed);
    }

    /**
     * Copies the given feeds into the owned list and rebinds. An empty list also asks the fragment
     * to show placeholder 111.
     */
    public void setFeeds(List<TimelineFeedListV5.FeedsBean> feeds) {
        if (feeds != null && feeds.size() >= 0) {
            this.feeds.clear();
            this.feeds.addAll(feeds);
        }
        notifyDataSetChanged();
        if (feeds.size() == 0) {
            fragment.showPlaceholder(111);
        }
    }

    // View types: 5 header, 2 single photo, 6 photo grid, 3 video; the others use the
    // text layout, 0 marking an unsupported feed and -1 a missing one.
    public static int getFeedViewType(TimelineFeedListV5.FeedsBean feed) {
        if (feed == null) {
            return -1;
        }
        // Type 19 is split by media. A video wins over photos, one photo gives the single layout,
        // several give the grid and none gives plain text. For example, a type-19 feed with four
        // photos and no video returns 6.
        if (feed.getFeedType() == 19) {
            if (feed.getVideo() != null) {
                return 3;
            } else if (feed.getPhotosV5() != null && feed.getPhotosV5().size() == 1) {
                return 2;
            } else if (feed.getPhotosV5() != null && feed.getPhotosV5().size() > 1) {
                return 6;
            } else {
                return 1;
            }
        } else if (feed.getFeedType() == 20) {
            return 4;
        } else if (feed.getFeedType() == 22) {
            // Type 22 also uses the single-photo layout and binder.
            return 2;
        }

        // Any other feed type gives 0, which shows the unsupported-message text.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Shifted like the feed positions, so the header reports -1 and the feed at list index i
        // reports i.
        return position - 1;
    }

    /**
     * Base holder for every feed layout. ButterKnife.bind looks up the binding for the runtime
     * class, so the subclass fields are filled through this one call as well.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_year)
        TextView tvYear;
        @BindView(R.id.rl_year)
        RelativeLayout rlYear;
        @BindView(R.id.tv_time_flag)
        TextView tvTimeFlag;
        @BindView(com.talvotro.qqsweet.R.id.rl_item_header)
        RelativeLayout rlItemHeader;
        @BindView(com.talvotro.qqsweet.R.id.ll_feed_content)
        LinearLayout llFeedContent;
        @BindView(com.talvotro.qqsweet.R.id.tv_feed_user_name)
        TextView tvFeedUserName;
        @BindView(com.talvotro.qqsweet.R.id.tv_feed_text)
        WeloveTextView tvFeedText;
        @BindView(com.talvotro.qqsweet.R.id.tv_send_time)
        TextView tvSendTime;
        @BindView(com.talvotro.qqsweet.R.id.tv_send_location)
        TextView tvSendLocation;
        @BindView(com.talvotro.qqsweet.R.id.tv_delete)
        TextView tvDelete;
        @BindView(com.talvotro.qqsweet.R.id.iv_reply)
        ImageView ivReply;
        @BindView(R.id.rl_feed_info)
        RelativeLayout rlFeedInfo;
        @BindView(com.talvotro.qqsweet.R.id.rv_feed_comment_list)
        RecyclerView rvFeedCommentList;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class PhotoViewholder extends ViewHolder {

        @BindView(com.talvotro.qqsweet.R.id.rv_feed_photo)
        RecyclerView rvFeedPhoto;

        /**
         * rvFeedPhoto is bound by the base constructor's ButterKnife call, since it binds the
         * subclass.
         */
        PhotoViewholder(View itemView) {
            super(itemView);
        }
    }

    static class SinglePhotoViewholder extends ViewHolder {

        @BindView(R.id.iv_feed_photo)
        ImageView ivFeedPhoto;

        SinglePhotoViewholder(View itemView) {
            super(itemView);
        }
    }

    static class VideoViewHolder extends ViewHolder {

        @BindView(com.talvotro.qqsweet.R.id.iv_feed_preview)
        ImageView ivFeedPreview;
        @BindView(R.id.iv_play)
        ImageView ivPlay;

        VideoViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(com.talvotro.qqsweet.R.id.iv_back)
        ImageView ivBack;
        @BindView(R.id.iv_front)
        ImageView ivFront;
        @BindView(R.id.timeline_top_bg)
        FrameLayout timelineTopBg;
        @BindView(R.id.tv_notification_count)
        TextView tvNotificationCount;
        @BindView(R.id.cv_new_notification)
        CardView cvNewNotification;
        @BindView(R.id.iv_avatar_peer)
        ImageView ivAvatarPeer;
        @BindView(R.id.iv_avatar_mine)
        ImageView ivAvatarMine;
        @BindView(R.id.rl_avatars)
        RelativeLayout rlAvatars;
        @BindView(R.id.rl_header_layout)
        RelativeLayout rlHeaderLayout;
        @BindView(R.id.rl_header_card)
        RelativeLayout rlHeaderCard;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Adapter for one feed's photo grid. bindPhotos creates one per bind of a grid holder and
     * fills it through setFeedPhotos.
     */
    public static class TimelinePhotoItemRVAdapter extends RecyclerView.Adapter {
        private final FragmentActivity activity;
        private List<TimelineFeedListV5.FeedsBean.PhotosV5Bean> photos = new ArrayList<>();
        /**
         * The whole timeline list, handed to the gallery when a photo is tapped.
         */
        private List<TimelineFeedListV5.FeedsBean> feeds;

        public TimelinePhotoItemRVAdapter(FragmentActivity activity) {
            this.activity = activity;
        }

        public void setFeedPhotos(TimelineFeedListV5.FeedsBean feed, List<TimelineFeedListV5.FeedsBean> feeds) {
            if (photos != null) {
                int galleryPos = feed.getGalleryPos();
                // Gallery positions are written onto the photo objects themselves. For example, a
                // feed at gallery position 7 with three photos numbers them 7, 8 and 9.
                for (TimelineFeedListV5.FeedsBean.PhotosV5Bean photo : feed.getPhotosV5()) {
                    photo.setGalleryPos(galleryPos);
                    galleryPos = galleryPos + 1;
                }

                // Appended rather than replaced, so a second call on the same adapter would add
                // the photos again.
                photos.addAll(feed.getPhotosV5());
            }
            this.feeds = feeds;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return createPhotoViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            bindPhoto((VH) viewHolder, position);
        }

        public VH createPhotoViewHolder(ViewGroup viewGroup, int i) {
            View view = View.inflate(viewGroup.getContext(), R.layout.item_photo, null);
            return new VH(view);
        }

        public void bindPhoto(VH viewHolder, int position) {
            // Holders are kept out of the recycled view pool, so each cell keeps its own view and
            // listener.
            viewHolder.setIsRecyclable(false);

            TimelineFeedListV5.FeedsBean.PhotosV5Bean photo = photos.get(position);
            if (photo != null) {
                // The first main URL is set on the GifImageView directly, then loaded again
                // through ImageLoader as a GIF with the placeholder colour.
                viewHolder.ivPhotoPreview.setImageUrl(photo.getMainUrl().get(0));
                ImageLoader.getInstance().load(photo.getMainUrl().get(0)).asGif().placeholder(R.color.imageloader_thumbnail_placeholder).error(
                        R.color.imageloader_thumbnail_placeholder).into(viewHolder.ivPhotoPreview);
            }
            // The listener is set even when the photo is null. Such a tap opens the gallery
            // without curPosition.
            viewHolder.ivPhotoPreview.setOnClickListener(v -> {
                openPhotoGallery(photo, v);
            });

        }

        private void openPhotoGallery(TimelineFeedListV5.FeedsBean.PhotosV5Bean photo, View clickedView) {
            Rect rect = new Rect();
            if (clickedView != null) {
                clickedView.getGlobalVisibleRect(rect);
            }
            List<Rect> rects = new ArrayList<>();
            rects.add(rect);
            Intent intent = new Intent(activity, TimelineGalleryActivity.class);
            if (photo != null) {
                intent.putExtra("curPosition", photo.getGalleryPos());
            }

            // The feed list goes both into the intent and into UserLocalSettings before the
            // gallery starts.
            intent.putExtra("key_extra_timeline_feeds", (Serializable) feeds);
            UserLocalSettings.getInstance().saveTimelinePhotoList(feeds);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_transition_zoom_in, R.anim.activity_transition_none);
        }

        @Override
        public int getItemCount() {
            return photos != null ? photos.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            // A plain index, since the grid has no header row.
            return position;
        }

        public static class VH extends RecyclerView.ViewHolder {

            @BindView(R.id.iv_photo_preview)
            GifImageView ivPhotoPreview;

            public VH(View viewGroup) {
                super(viewGroup);
                ButterKnife.bind(this, viewGroup);
            }
        }
    }
}
