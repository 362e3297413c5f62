/*
 * Turns a list of timeline feeds into list rows, each with its newest comments, and lets the user
 * reply to, delete or view the photos of any row. getView asks getFeedViewType for a feed's kind,
 * and one of four bind methods then fills a recycled or newly inflated row through its view
 * holder. Each bind method shares bindDateAndPlace for the date block, and all but the anniversary
 * one add the heart icon and call bindComments, which flattens comments and replies into one list.
 * Clicks on a multi-photo row go through PhotoItemClickListener to openGallery. openGallery builds
 * the galleryItems cache on first use and hands it to the image pager through a user-scoped
 * preference string.
 */
package com.talvotro.welove.timeline.comment;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.timeline.FeedWithComments;
import com.talvotro.welove.model.receive.timeline.TimelineComment;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelinePlace;
import com.talvotro.welove.rxapi.timeline.model.CommentList;
import com.talvotro.welove.rxapi.timeline.request.TimelineCommentDelReq;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.timeline.data.TimelineCommentActionCache;
import com.talvotro.welove.timeline.data.dao.TimeLineDao;
import com.talvotro.welove.timeline.gallery.model.PhotoItem;
import com.talvotro.welove.timeline.gallery.model.GalleryTextInfo;
import com.talvotro.welove.timeline.gallery.model.PhotoData;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.flexibleinputbar.utils.EmoticonsKeyboardUtils;
import com.talvotro.welove.views.gallery.SerializableHolder;
import com.talvotro.welove.views.home.ChatEditText;
import com.talvotro.welove.views.image.MultiImageView;
import com.talvotro.welove.views.pageindicator.GalleryCodec;
import com.talvotro.welove.views.pageindicator.image.ImagePageIndicatorActivity;
import com.talvotro.welove.views.text.CommentListView;
import com.talvotro.welove.views.text.ExpandTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A ListView adapter whose row order is the order of the feeds list. Its view types are compressed
 * to 0..3 so recycled rows always match their holder class.
 */
public class TimelineNewestCommentsAdapter extends BaseAdapter {

    /**
     * The hosting screen: its fragment manager shows dialogs, it starts the gallery, and
     * setAddInfo is called on it to point the comment input at a feed or thread.
     */
    private TimelineNewestCommentsActivity activity;

    /**
     * Built from the application context, not the activity, so inflated rows do not pick up the
     * activity's theme.
     */
    private LayoutInflater inflater;

    /**
     * The caller's own list object is held, so addFeeds appending here also grows the list the
     * caller passed in.
     */
    private List<FeedWithComments> feeds;

    /**
     * Target pixel size passed to the image loader for a single-photo row, read once from
     * dimension resources.
     */
    private int photoWidth;
    private int photoHeight;

    /**
     * Lazily built gallery entries for every feed; null means it must be rebuilt before the
     * gallery opens.
     */
    private ArrayList<SerializableHolder> galleryItems = null;

    /**
     * The comment input box that gets the soft keyboard when a comment or the comment button is
     * tapped.
     */
    private ChatEditText chatEditText;

    /**
     * Only stores references and reads the two photo dimensions; no views are created until
     * getView runs.
     */
    public TimelineNewestCommentsAdapter(TimelineNewestCommentsActivity activity, List<FeedWithComments> feeds, ChatEditText chatEditText){
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity.getApplicationContext());
        this.feeds = feeds;
        this.chatEditText = chatEditText;

        this.photoWidth = ResourceUtil.getDimen(R.dimen.timeline_feed_single_image_width);
        this.photoHeight = ResourceUtil.getDimen(R.dimen.timeline_feed_single_image_height);
    }

    /**
     * Appends in place and redraws; the gallery cache is dropped so the next open rebuilds it with
     * the added feeds.
     */
    public void addFeeds(List<FeedWithComments> moreFeeds) {
        this.feeds.addAll(moreFeeds);
        this.galleryItems = null;

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return feeds.size();
    }

    @Override
    public Object getItem(int position) {
        return feeds.get(position);
    }

    /**
     * The position doubles as the id, so ids are only stable while feeds are not reordered or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps getFeedViewType's 1, 2, 4, 6 and -1 onto the 0..3 range ListView needs. Text (1) and
     * unknown (-1) share type 0, and both are bound with the text layout, so their recycled rows
     * hold the same holder class. Example: feed type 19 with three photos gives 6, so this returns
     * 2.
     */
    @Override
    public int getItemViewType(int position) {
        int type = getFeedViewType(feeds.get(position));
        if (type == 2) {
            return 1;
        }
        if (type == 6) {
            return 2;
        }
        if (type == 4) {
            return 3;
        }
        return 0;
    }

    /**
     * Must match the number of distinct values getItemViewType can return (0, 1, 2, 3); a larger
     * returned value would break ListView recycling.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * ListView only passes a convertView from the same item view type, so each bind method can
     * cast its tag to its own holder class.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedWithComments mFeed = feeds.get(position);
        switch (getFeedViewType(mFeed)) {
            case 1:
                convertView = bindTextFeed(mFeed, convertView, position);
                break;
            case 2:
                convertView = bindSinglePhotoFeed(mFeed, convertView, position);
                break;
            case 4:
                convertView = bindAnniversaryFeed(mFeed, convertView, position);
                break;
            case 6:
                convertView = bindMultiPhotoFeed(mFeed, convertView, position);
                break;
            default:
                // Feed view type -1 is bound as text, and a fresh row for it is inflated with the
                // text layout.
                convertView = bindTextFeed(mFeed, convertView, position);
                break;
        }
        return convertView;
    }

    /**
     * Binds a plain text row: date block, black text on the fixed text background, comments and
     * heart icon. There is no photo and no delete button.
     */
    private View bindTextFeed(FeedWithComments feed, View convertView, int position) {
        LinearLayout timeLayout;
        ImageView heartView;
        TextView timeView;
        TextView placeView;
        ExpandTextView contentView;
        LinearLayout contextLayout;
        // For an unknown feed type this is -1; the text layout is inflated regardless.
        int feedType = getFeedViewType(feed);
        int relationFlag = getOwnerFlag(feed);

        // A recycled row already carries a TextViewHolder, because text and unknown feeds are the
        // only ones with item view type 0.
        if (convertView != null) {
            TextViewHolder holder = (TextViewHolder) convertView.getTag();
            timeLayout = holder.dateLayout;
            heartView = holder.heartView;
            timeView = holder.timeView;
            placeView = holder.placeView;
            contentView = holder.contentView;
            contextLayout = holder.contextLayout;
        } else {
            // Layout 1 is inflated explicitly because inflateFeedView has no case for -1 and would
            // return null.
            convertView = inflateFeedView(1);

            timeLayout = convertView.findViewById(R.id.feed_date);

            heartView = convertView.findViewById(R.id.ab_feed_heart);
            timeView = convertView.findViewById(R.id.feed_time);
            placeView = convertView.findViewById(R.id.feed_place);

            contentView = convertView.findViewById(R.id.feed_text);

            contextLayout = convertView.findViewById(R.id.feed_context_layout);
            TextViewHolder holder = new TextViewHolder();
            holder.dateLayout = timeLayout;
            holder.heartView = heartView;
            holder.timeView = timeView;
            holder.placeView = placeView;
            holder.contentView = contentView;
            holder.contextLayout = contextLayout;
            convertView.setTag(holder);
        }

        // The text layout supplies a place view and a context layout, so the place line is shown
        // or hidden here.
        bindDateAndPlace(feed, timeView, placeView, contextLayout, timeLayout);

        contentView.setText(feed.getText());
        contentView.setTextColor(ResourceUtil.getColor(R.color.black));
        setTextBackground(contentView, relationFlag);

        // The shared layouts may contain a delete button; rows in this screen always hide it.
        hideDeleteButton(convertView);

        bindComments(convertView, position);
        setHeartIcon(heartView, relationFlag);

        return convertView;
    }

    /**
     * Binds a row that shows one large photo: feed type 19 with exactly one photo, or any feed of
     * type 22.
     */
    private View bindSinglePhotoFeed(FeedWithComments feed, View convertView, int position) {
        LinearLayout timeLayout;
        ImageView heartView;
        TextView timeView;
        TextView placeView;
        ImageView photoView;
        ExpandTextView contentView;
        LinearLayout contextLayout;
        int feedType = getFeedViewType(feed);
        int relationFlag = getOwnerFlag(feed);
        String cid = getCidFromExtension(feed);

        if (convertView != null) {
            SinglePhotoViewHolder holder = (SinglePhotoViewHolder) convertView.getTag();
            timeLayout = holder.dateLayout;
            heartView = holder.heartView;
            timeView = holder.timeView;
            placeView = holder.placeView;
            photoView = holder.photoView;
            contentView = holder.contentView;
            contextLayout = holder.contextLayout;
        } else {
            convertView = inflateFeedView(feedType);

            timeLayout = convertView.findViewById(R.id.feed_date);

            heartView = convertView.findViewById(R.id.ab_feed_heart);
            timeView = convertView.findViewById(R.id.feed_time);
            placeView = convertView.findViewById(R.id.feed_place);

            photoView = convertView.findViewById(R.id.feed_photo_view);

            contentView = convertView.findViewById(R.id.feed_text);

            contextLayout = convertView.findViewById(R.id.feed_context_layout);
            SinglePhotoViewHolder holder = new SinglePhotoViewHolder();
            holder.dateLayout = timeLayout;
            holder.heartView = heartView;
            holder.timeView = timeView;
            holder.placeView = placeView;
            holder.photoView = photoView;
            holder.contentView = contentView;
            holder.contextLayout = contextLayout;
            convertView.setTag(holder);
        }

        bindDateAndPlace(feed, timeView, placeView, contextLayout, timeLayout);

        // A type 22 feed reaches this method whatever its photo count, so the image is only loaded
        // when there is exactly one photo. Otherwise the recycled image view keeps what it showed
        // before.
        List<TimelinePhoto> photos = feed.getPhotos();
        if (photos != null && photos.size() == 1) {
            TimelinePhoto photo = photos.get(0);
            String url = photo.getLargeUrl();
            // The large URL is expanded into a list of candidate URLs, and only the first is
            // loaded, sized to photoWidth by photoHeight.
            List<String> urlList = ProxyServerUtils.getImageUrls(url);
            String resUrl = urlList.get(0);
            ImageLoader.getInstance().load(resUrl).size(photoWidth, photoHeight)
                .placeholder(R.drawable.feed_photo_loading)
                .error(R.drawable.feed_photo_loading_failed)
                .into(photoView);
        }

        // Size, color and visibility are set on every bind, because a recycled row may have been
        // hidden or styled by an earlier feed.
        contentView.setTextSize(13);
        // Only the exact empty string hides the caption. A null text fails this test and goes to
        // setText with null.
        if ("".equals(feed.getText())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(feed.getText());
            contentView.setTextColor(ResourceUtil.getColor(R.color.ab_timeline_feed_delete_desc_color));
            contentView.setVisibility(View.VISIBLE);
        }

        hideDeleteButton(convertView);

        bindComments(convertView, position);
        setHeartIcon(heartView, relationFlag);

        return convertView;
    }

    /**
     * Binds a feed of type 19 with two or more photos into a MultiImageView grid that opens the
     * gallery on tap.
     */
    private View bindMultiPhotoFeed(FeedWithComments feed, View convertView, int position) {
        LinearLayout timeLayout;
        ImageView heartView;
        TextView timeView;
        TextView placeView;
        MultiImageView multiImageView;
        ExpandTextView contentView;
        LinearLayout contextLayout;
        int feedType = getFeedViewType(feed);
        int relationFlag = getOwnerFlag(feed);
        String cid = getCidFromExtension(feed);

        if (convertView != null) {
            MultiPhotoViewHolder holder = (MultiPhotoViewHolder) convertView.getTag();
            timeLayout = holder.dateLayout;
            heartView = holder.heartView;
            timeView = holder.timeView;
            placeView = holder.placeView;
            multiImageView = holder.multiImageView;
            contentView = holder.contentView;
            contextLayout = holder.contextLayout;
        } else {
            convertView = inflateFeedView(feedType);

            timeLayout = convertView.findViewById(R.id.feed_date);

            heartView = convertView.findViewById(R.id.ab_feed_heart);
            timeView = convertView.findViewById(R.id.feed_time);
            placeView = convertView.findViewById(R.id.feed_place);

            multiImageView = convertView.findViewById(R.id.multi_imageview);

            contentView = convertView.findViewById(R.id.feed_text);

            contextLayout = convertView.findViewById(R.id.feed_context_layout);

            MultiPhotoViewHolder holder = new MultiPhotoViewHolder();
            holder.dateLayout = timeLayout;
            holder.heartView = heartView;
            holder.timeView = timeView;
            holder.placeView = placeView;
            holder.multiImageView = multiImageView;
            holder.contentView = contentView;
            holder.contextLayout = contextLayout;

            convertView.setTag(holder);
        }

        bindDateAndPlace(feed, timeView, placeView, contextLayout, timeLayout);

        // The main URL of each non-null photo is collected, so the grid gets fewer URLs than there
        // are photos when some entries are null.
        List<TimelinePhoto> photos = feed.getPhotos();
        List<String> urls = new ArrayList<>();
        for(TimelinePhoto photo : photos) {
            if(photo != null) {
                urls.add(photo.getMainUrl());
            }
        }

        multiImageView.setList(urls);
        // Each row gets its own listener holding its position.
        PhotoItemClickListener rowClickListener = new PhotoItemClickListener();
        rowClickListener.setPosition(position);
        multiImageView.setOnItemClickListener(rowClickListener);

        contentView.setTextSize(13);

        // With exactly two photos the caption is capped at 170 dp, presumably so it fits beside a
        // two-photo grid. Every other count resets the cap to Integer.MAX_VALUE, so a recycled row
        // does not keep an earlier cap.
        int photoNum = photos != null ? photos.size() : 0;
        if (photoNum == 2) {
            contentView.setMaxWidth(DensityUtil.dip2px(170.0f));
        } else {
            contentView.setMaxWidth(Integer.MAX_VALUE);
        }
        if ("".equals(feed.getText())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(feed.getText());
            contentView.setTextColor(ResourceUtil.getColor(R.color.ab_timeline_feed_delete_desc_color));
            contentView.setVisibility(View.VISIBLE);
        }

        hideDeleteButton(convertView);

        bindComments(convertView, position);

        setHeartIcon(heartView, relationFlag);

        return convertView;
    }

    /**
     * Binds an anniversary feed (type 20): the date block, the time and the feed text as a black
     * title. There are no comments, heart or place.
     */
    private View bindAnniversaryFeed(FeedWithComments feed, View convertView, int position) {
        LinearLayout timeLayout;
        TextView timeView;
        TextView titleView;
        int feedType = getFeedViewType(feed);

        if (convertView != null) {
            AnniversaryViewHolder holder = (AnniversaryViewHolder) convertView.getTag();
            timeLayout = holder.dateLayout;
            timeView = holder.timeView;
            titleView = holder.titleView;
        } else {
            convertView = inflateFeedView(feedType);

            timeLayout = convertView.findViewById(R.id.feed_date);

            timeView = convertView.findViewById(R.id.feed_time);
            titleView = convertView.findViewById(R.id.anniversary_title);

            AnniversaryViewHolder holder = new AnniversaryViewHolder();
            holder.dateLayout = timeLayout;
            holder.timeView = timeView;
            holder.titleView = titleView;

            convertView.setTag(holder);
        }

        // Null place and context views make bindDateAndPlace skip the place handling for this
        // layout.
        bindDateAndPlace(feed, timeView, null, null, timeLayout);

        titleView.setText(feed.getText());
        titleView.setTextColor(Color.parseColor("#000000"));


        return convertView;
    }

    /**
     * Returns the layout for view types 1, 2, 4 and 6. Any other value leaves the result null,
     * which is why callers never pass -1.
     */
    private View inflateFeedView(int feedType) {
        View convertView = null;
        switch (feedType) {
            case 1:
                convertView = inflater.inflate(R.layout.timeline_feed_text_layout, null);
                break;
            case 2:
                convertView = inflater.inflate(R.layout.timeline_feed_single_photo_layout, null);
                break;
            case 6:
                convertView = inflater.inflate(R.layout.timeline_feed_multi_photo_layout, null);
                break;
            case 4:
                convertView = inflater.inflate(R.layout.timeline_feed_anniversary_layout, null);
                break;
        }
        return convertView;
    }

    /**
     * Fills the shared date parts of a row. Every view argument except timeLayout's children may
     * be null and is then skipped.
     */
    private void bindDateAndPlace(final FeedWithComments mFeed, TextView timeView, TextView placeView, LinearLayout contextLayout, LinearLayout timeLayout) {

        // The feed time is parsed in the server's time zone and formatted with style 2 in the
        // client's zone, so the time shown is local to the device.
        final Date time = DateUtil.parseTime(mFeed.getTime(), TimeZoneUtil.getServerTimeZone());
        String styledTime = DateUtil.formatTime(time, 2, TimeZoneUtil.getClientTimeZone());

        if (timeLayout != null) {
            TextView ymView = (TextView) timeLayout.findViewById(R.id.feed_year_month);
            TextView dView = (TextView) timeLayout.findViewById(R.id.feed_day);
            // The date is split into parts: index 0 and 1 are joined with a dot in the year-month
            // view, and index 2 goes to the day view. A null array leaves the old text of a
            // recycled row in place.
            String[] dateArr = DateUtil.getDateStr(time);
            if(dateArr != null) {
                ymView.setText(dateArr[0] + "." + dateArr[1]);
                dView.setText(dateArr[2]);
            }
            timeLayout.setVisibility(View.VISIBLE);
        }

        if (timeView != null){
            timeView.setText(styledTime);
        }


        //设置地点
        if(placeView != null) {
            TimelinePlace place = mFeed.getPlace();
            if (place != null) {
                placeView.setText(place.getPlaceName());
                placeView.setVisibility(View.VISIBLE);
            } else {
                placeView.setVisibility(View.GONE);
            }

        }

        // This runs after the place branch, so placeView is made VISIBLE again only when a place
        // was set.
        if (timeView != null) {
            timeView.setVisibility(View.VISIBLE);
        }

        if (placeView != null && mFeed.getPlace() != null) {
            placeView.setVisibility(View.VISIBLE);
        }

        if (timeView != null) {
            timeView.setTextColor(Color.parseColor("#000000"));
        }
        if (placeView != null) {
            placeView.setTextColor(Color.parseColor("#000000"));
        }

    }

    /**
     * The relation flag is accepted but not read, so every text row gets the same background.
     */
    private void setTextBackground(ExpandTextView contentView, int relationFlag) {
        contentView.setBackgroundResource(R.drawable.ab_timeline_feed_text_bg);
    }


    /**
     * On the user's own feed the current user's gender picks the icon, where 1 gives male and
     * anything else female. On the peer's feed the peer's gender is used, where 0 gives female and
     * anything else male.
     */
    private void setHeartIcon(ImageView heartView, int relationFlag) {
        if (relationFlag == 1) {
            if (UserSpaceData.getInstance().getCurUser().getGender() == 1) {
                heartView.setImageResource(R.drawable.ab_timeline_heart_male);
            } else {
                heartView.setImageResource(R.drawable.ab_timeline_heart_female);
            }
        } else {
            if (UserSpaceData.getInstance().getPeerUser().getGender() == 0) {
                heartView.setImageResource(R.drawable.ab_timeline_heart_female);
            } else {
                heartView.setImageResource(R.drawable.ab_timeline_heart_male);
            }
        }
    }

    /**
     * The lookup may return null for layouts without a delete button, hence the check.
     */
    private void hideDeleteButton(View view){
        TextView deleteBtnView = (TextView)view.findViewById(R.id.feed_delete_btn);
        if (deleteBtnView != null) {
            deleteBtnView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the comment button and comment list for the feed at position. It flattens each
     * top-level comment and its replies into one list, then wires long-press delete, tap-to-reply
     * and the comment button. The feed is read again from feeds by position, not from the caller's
     * argument.
     */
    private void bindComments(View convertView, int position) {

        FeedWithComments feed = feeds.get(position);
        if (feed == null) {
            return;
        }

        final long feedId = feed.getFeedId();

        LinearLayout commentBtn = (LinearLayout)convertView.findViewById(R.id.feed_comments_image_btn);
        commentBtn.setVisibility(View.VISIBLE);

        final CommentListView commentsListView = (CommentListView)convertView.findViewById(R.id.timeline_comments_listview);
        commentsListView.setVisibility(View.VISIBLE);

        // The handlers below capture this list, the flattened items and the feed id, so each row's
        // listeners act only on that row's own feed.
        final List<TimelineComment> tmpComments = feed.getComments();
        final List<TimelineComment> items = new ArrayList<>();
        // Each top-level comment is changed in place to have an empty master name and subject id
        // 0. Subject id 0 is what marks an entry as top-level everywhere below.
        for (TimelineComment tmpComment : tmpComments) {
            tmpComment.setMasterName("");
            tmpComment.setSubjectCid(0);
            items.add(tmpComment);
            final List<CommentList> tmpCommentList = tmpComment.getCommentList();
            if (tmpCommentList != null && tmpCommentList.size() > 0) {
                for (CommentList tmpCommentItem : tmpCommentList) {
                    // Each reply becomes a TimelineComment whose subject id is its parent's
                    // comment id and whose master name is the reply author's name. Example:
                    // comment 10 with replies 11 and 12 flattens to [10 (subject 0), 11 (subject
                    // 10), 12 (subject 10)].
                    TimelineComment item = new TimelineComment();
                    item.setUserName(tmpCommentItem.getUserName());
                    item.setSubjectCid(tmpComment.getCommentId());
                    item.setCommentId(tmpCommentItem.getCommentId());
                    item.setNewAdd(tmpCommentItem.getNewAdd());
                    item.setText(tmpCommentItem.getText());
                    item.setTime(tmpCommentItem.getTime());
                    item.setMasterName(tmpCommentItem.getUserName());

                    items.add(item);
                }
            }
        }

        // When there are no items, the list view is only emptied and keeps its old listeners,
        // which have no entries left to act on.
        if(items.size()>0){
            commentsListView.setDatas(items);

            // A long press asks for confirmation and then sends a delete request for that
            // flattened entry, reply or top-level.
            commentsListView.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(final int index) {


                    // The id is read when the dialog opens; the success handler reads
                    // items.get(index) again after the server replies.
                    final long commentId = items.get(index).getCommentId();
                    final SimpleConfirmDialogFragment fragment = new SimpleConfirmDialogFragment();
                    fragment.setContext(ResourceUtil.getStr(R.string.str_feed_delete_dialog_title));
                    fragment.showDialog(activity.getSupportFragmentManager());
                    fragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                        @Override
                        public void onConfirm(Object object, int type) {

                            // The subscriber is given the activity as well. The request is only
                            // built and submitted after the user confirms.
                            TimelineCommentDelReq timelineCommentDelReq = new TimelineCommentDelReq(new ApiSubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    JsonModel jsonModel = (JsonModel) o;

                                    // The response body is not inspected; any onNext counts as a
                                    // successful delete.
                                    onSuccess(jsonModel);
                                }

                                public void onSuccess(JsonModel jsonModel) {
                                    // The local database delete is best effort: a failure is only
                                    // printed, and the in-memory lists are still updated.
                                    try {
                                        TimeLineDao dao = new TimeLineDao();
                                        dao.deleteTimelineComment(feedId, items.get(index).getCommentId());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Only a top-level deletion (subject id 0) is recorded in the
                                    // comment action cache with feedId, action 2 and value 0.
                                    if(items.get(index).getSubjectCid() == 0){
                                        //从时间轴列表中删除
                                        TimelineCommentActionCache.getInstance().add(feedId, 2, 0);
                                    }
                                    // The entry is removed from the flattened list, and then from
                                    // the feed's own data so that the next bind of this row does
                                    // not rebuild it.
                                    TimelineComment removed = items.remove(index);
                                    if (removed.getSubjectCid() == 0) {
                                        tmpComments.remove(removed);
                                    } else {
                                        // For a reply, the parent is found by matching its comment
                                        // id to the reply's subject id, and the first reply in it
                                        // with the same comment id is removed.
                                        for (TimelineComment parent : tmpComments) {
                                            List<CommentList> replies = parent.getCommentList();
                                            if (parent.getCommentId() == removed.getSubjectCid() && replies != null) {
                                                for (int k = 0; k < replies.size(); k++) {
                                                    if (replies.get(k).getCommentId() == removed.getCommentId()) {
                                                        replies.remove(k);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The same items list is passed back in, and then the views
                                    // are rebuilt so the removed line goes away without a full
                                    // adapter refresh.
                                    commentsListView.setDatas(items);
                                    commentsListView.populateViews();

                                    fragment.dismiss();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);

                                    // Errors pass through a chain: the account handler first, then
                                    // a toast with the generic load-failure text. The dialog is
                                    // closed either way.
                                    ErrorDispatcher dispatcher = new ErrorDispatcher();
                                    AccountErrorHandler accountHandler = new AccountErrorHandler(activity);
                                    ToastErrorHandler toastHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
                                    dispatcher.addHandler(accountHandler);
                                    accountHandler.setNext(toastHandler);
                                    dispatcher.dispatch(e);

                                    fragment.dismiss();
                                }
                            }, activity);
                            // The feed id is sent as the subject id along with the comment id
                            // captured when the dialog opened.
                            timelineCommentDelReq.setSubjectId(feedId);
                            timelineCommentDelReq.setCommentId(commentId);

                            RequestExecutor.getInstance().submit(timelineCommentDelReq);
                        }

                        @Override
                        public void onCancel(Object object, int type) {
                            fragment.dismiss();
                        }
                    });

                }
            });

            // Tapping a comment opens the keyboard and aims the next reply at a thread on this
            // feed.
            commentsListView.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {

                    TimelineComment item = items.get(index);

                    EmoticonsKeyboardUtils.openSoftKeyboard(chatEditText);

                    // Replies to a reply go to its top-level parent, because the subject id holds
                    // the parent's comment id; a top-level entry uses its own id.
                    if (item.getSubjectCid() == 0) {
                        //点击的是主评，回复主评
                        activity.setAddInfo(feedId, item.getCommentId());
                    } else {
                        //点击的是子评，汇聚回复
                        activity.setAddInfo(feedId, item.getSubjectCid());
                    }
                }
            });

        } else {
            commentsListView.setDatas(items);
        }

        // The comment button starts a new top-level comment on the feed, marked by passing 0 as
        // the comment id.
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmoticonsKeyboardUtils.openSoftKeyboard(chatEditText);
                activity.setAddInfo(feedId, 0);
            }
        });
    }

    /**
     * Opens the full-screen pager at the entry matching the tapped row and image. If no entry
     * matches, it opens at entry 0.
     */
    private void openGallery(final int position, int nineImageCount) {
        int index = 0;

        // Built once and reused until addFeeds drops it.
        if (galleryItems == null) {
            buildGalleryCache();
        }

        // Each cached entry is cast to PhotoItem; an entry matches when its getWidth equals the
        // row position and its getCount equals the value from the image click.
        for (int i = 0; i < galleryItems.size(); i++) {
            PhotoItem item = (PhotoItem) galleryItems.get(i);
            if (position == item.getWidth() && nineImageCount == item.getCount()) {
                index = i;
                break;
            }
        }

        // The whole gallery travels to the pager as a serialized string in user preferences under
        // a fixed key, not in the intent. A serialization failure stores null.
        UserCachePrefs.getInstance().putUserString("timeline_gallery_cache", serializeGallery(galleryItems));

        // The pager is told the start index and asked to show count info and comments, but no page
        // indicator.
        Intent intent = new Intent(activity, ImagePageIndicatorActivity.class);
        intent.putExtra("indicator_position", index);
        intent.putExtra("need_indicator", false);
        intent.putExtra("need_count_info", true);
        intent.putExtra("need_comments", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_transition_zoom_in, R.anim.activity_transition_none);

    }

    /**
     * Rebuilds galleryItems from every non-null feed in list order, so entries follow the rows.
     * Text and anniversary feeds give one text entry each. A single-photo feed gives one entry
     * only when it has exactly one photo. A multi-photo feed gives one entry per non-null photo,
     * and unknown types give none.
     */
    private void buildGalleryCache() {
        galleryItems = new ArrayList<>();

        // The cache is set to an empty list before this check, so a null feeds list still leaves a
        // usable empty gallery.
        if (feeds == null) {
            return;
        }

        for (int i = 0; i < feeds.size(); i++) {

            FeedWithComments mFeed = feeds.get(i);
            if(mFeed == null){
                continue;
            }

            long feedId = mFeed.getFeedId();
            String cid = getCidFromExtension(mFeed);
            String desc = mFeed.getText();
            Date date = DateUtil.parseTime(mFeed.getTime(), TimeZoneUtil.getServerTimeZone());
            int type = getFeedViewType(mFeed);
            int relation = getOwnerFlag(mFeed);
            int commentNum = 0;
            if (mFeed.getComments() != null) {
                commentNum = mFeed.getComments().size();
            }

            // Every entry carries the feed id, text, view type, top-level comment count, row index
            // i and the parsed date. Text-like kinds carry a GalleryTextInfo and photo kinds carry
            // a PhotoData.
            switch (type) {
                case 1:
                    PhotoItem galleryItem = new PhotoItem(feedId, desc, type, commentNum, i, 0, date, new GalleryTextInfo(desc, relation));
                    galleryItems.add(galleryItem);
                    break;
                case 2:
                    // A type 22 feed with zero or several photos is skipped, so it has no gallery
                    // entry even though its row is bound as single-photo.
                    if(mFeed.getPhotos() == null || mFeed.getPhotos().size() != 1){
                        break;
                    }
                    TimelinePhoto photo = mFeed.getPhotos().get(0);
                    String url = photo.getLargeUrl();
                    // The name is built from the extension's cid when there is one, else the large
                    // URL itself is used. Example: cid "abc" gives "abc_large".
                    String fileName = cid != null ? cid + "_large" : url;

                    PhotoData singlePhotoData = new PhotoData();
                    singlePhotoData.setName(fileName);
                    singlePhotoData.setThumbnailPath(url);
                    singlePhotoData.setHeight(photo.getWidth());
                    singlePhotoData.setOrientation(photo.getHeight());

                    PhotoItem singlePhotoItem = new PhotoItem(feedId, desc, type, commentNum, i, 0, date, singlePhotoData);
                    galleryItems.add(singlePhotoItem);

                    break;
                // The sixth argument is the photo's index j, which openGallery matches against
                // nineImageCount.
                case 6:
                    // At least two photos are required, the same threshold getFeedViewType uses
                    // for type 6.
                    if(mFeed.getPhotos() == null || mFeed.getPhotos().size() <= 1){
                        break;
                    }
                    List<TimelinePhoto> photos = mFeed.getPhotos();
                    for (int j = 0; j < photos.size(); j++) {
                        TimelinePhoto p = photos.get(j);
                        if (p == null) {
                            continue;
                        }
                        PhotoData data = new PhotoData();
                        // Names per photo add the photo index, so with cid "abc" the third photo
                        // (j = 2) gets "abc_2_large". A null photo is skipped, but later photos
                        // keep their own j.
                        data.setName(cid != null ? cid + "_" + j + "_large" : p.getLargeUrl());
                        data.setHeight(p.getWidth());
                        data.setOrientation(p.getHeight());
                        data.setThumbnailPath(p.getLargeUrl());

                        PhotoItem item = new PhotoItem(feedId, desc, type, commentNum, i, j, date, data);
                        galleryItems.add(item);
                    }
                    break;
                // Anniversary feeds are stored like text feeds, with the feed text and the owner
                // flag.
                case 4:
                    PhotoItem anniversaryItem = new PhotoItem(feedId, desc, type, commentNum, i, 0, date, new GalleryTextInfo(desc, relation));
                    galleryItems.add(anniversaryItem);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the encoded string, or null after logging when the codec throws IOException.
     */
    private String serializeGallery(ArrayList<SerializableHolder> galleryItems) {
        String result = null;
        try {
            String serializedGallery = GalleryCodec.serialize(galleryItems);

            result = serializedGallery;
        } catch (IOException e) {
            WeloveLog.e("TimelineNewestCommentsAdapter",e);
        }

        return result;
    }

    /**
     * Reads the cid from the feed's extension string. The result is null when there is no
     * extension or it does not parse.
     */
    private String getCidFromExtension(FeedWithComments feed) {
        String cid = null;
        if (feed.getExtension() != null) {
            Extension extension = Extension.fromString(feed.getExtension());
            if (extension != null) {
                cid = extension.getCid();
            }
        }
        return cid;
    }

    /**
     * Classifies a feed into a view type. Feed type 19 is text with no photos, single-photo with
     * one and multi-photo with more; 20 is an anniversary; 22 is always single-photo; anything
     * else gives -1. Example: type 19 with a null photo list gives 1.
     */
    private int getFeedViewType(FeedWithComments mFeed) {
        int FEED_VIEW_TYPE_AMRViews = 6;
        int FEED_VIEW_TYPE_SINGLE = 2;
        int FEED_VIEW_TYPE_TEXT = 1;
        int FEED_VIEW_TYPE_ANNIVERSARY = 4;
        // A null photo list and an empty one are treated the same, so such a row never reaches the
        // photo binders.
        if (mFeed.getFeedType() == 19) {
            if (mFeed.getPhotos() == null || mFeed.getPhotos().size() == 0) {
                return FEED_VIEW_TYPE_TEXT;
            } else if (mFeed.getPhotos().size() == 1) {
                return FEED_VIEW_TYPE_SINGLE;
            } else {
                return FEED_VIEW_TYPE_AMRViews;
            }
        } else if (mFeed.getFeedType() == 20) {
            return FEED_VIEW_TYPE_ANNIVERSARY;
        } else if (mFeed.getFeedType() == 22) {
            return FEED_VIEW_TYPE_SINGLE;
        }

        return -1;
    }

    // 1 when the feed was posted by the current user, 0 when posted by the peer
    private int getOwnerFlag(FeedWithComments mFeed) {
        if (UserSpaceData.getInstance().getCurUser().getUserId() == mFeed.getUserId()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Views common to every row layout; subclasses add the views specific to one layout and are
     * stored as the row's tag.
     */
    public static class FeedViewHolder {
        public LinearLayout dateLayout;
        public TextView timeView;
        public TextView placeView;
        public LinearLayout contextLayout;
    }

    /**
     * Holder for view type 0, shared by text and unknown feeds.
     */
    public static class TextViewHolder extends FeedViewHolder {
        public ExpandTextView contentView;
        public ImageView heartView;
    }

    /**
     * Holder for view type 1, the single large photo row.
     */
    public static class SinglePhotoViewHolder extends FeedViewHolder {
        public ImageView photoView;
        public ExpandTextView contentView;
        public ImageView heartView;
    }

    /**
     * Holder for view type 2, the photo grid row.
     */
    public static class MultiPhotoViewHolder extends FeedViewHolder {
        public ExpandTextView contentView;
        public ImageView heartView;
        public MultiImageView multiImageView;
    }

    /**
     * Holder for view type 3, the anniversary row, which has no place, heart or comment views.
     */
    public static class AnniversaryViewHolder extends FeedViewHolder {
        public TextView titleView;
    }

    /**
     * Remembers the list position of the row whose grid it is attached to, so a tap can find the
     * matching gallery entries.
     */
    private class PhotoItemClickListener implements MultiImageView.OnImageClickListener {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Passes the stored row position and the click's second argument to openGallery, which
         * matches them against cached entries.
         */
        @Override
        public void onImageClick(View view, int nineImageCount ) {
            openGallery(this.position, nineImageCount );
        }
    }
}
