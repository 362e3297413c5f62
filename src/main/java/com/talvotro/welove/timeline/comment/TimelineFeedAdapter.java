/*
 * Adapts a list of feeds, each carrying its comments, into list rows for the single-feed timeline
 * screen, choosing one of four layouts per row from the server feed type and photo count.
 * getItemViewType and getView share the same type mapping, so a recycled row always carries the
 * view-holder class that its bind method expects. Each bind method fills date, place, text or
 * photos, then wires the comment list: long-press deletes a comment through a confirm dialog and a
 * network request, and taps open the soft keyboard on the shared input. Tapping a photo in a
 * multi-photo grid lazily flattens all feeds into gallery entries, serializes them into user prefs
 * and opens the image pager at the matching entry.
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
import com.talvotro.welove.rxapi.timeline.request.TimelineCommentDelReq;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.timeline.data.TimelineCommentActionCache;
import com.talvotro.welove.timeline.data.dao.TimeLineDao;
import com.talvotro.welove.timeline.gallery.model.GalleryTextInfo;
import com.talvotro.welove.timeline.gallery.model.PhotoData;
import com.talvotro.welove.timeline.gallery.model.PhotoItem;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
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
 * A BaseAdapter whose rows are recycled per view type; the holder stored as each row's tag must
 * match the layout that row was inflated with.
 */
public class TimelineFeedAdapter extends BaseAdapter {

    /**
     * Host activity, used for its fragment manager when showing the delete dialog, for starting
     * the gallery and for the account error handler.
     */
    private TimelineSingleFeedActivity activity;
    /**
     * Built from the application context, so rows inflate with the application's theme rather than
     * the activity's.
     */
    private LayoutInflater inflater;
    /**
     * The caller's list, kept by reference; updateFeeds mutates it in place rather than replacing
     * it.
     */
    private List<FeedWithComments> feeds;
    /**
     * Shared comment input that tapping a comment or the comment button focuses by opening the
     * soft keyboard.
     */
    private ChatEditText commentInput;
    /**
     * Fixed pixel size requested from the image loader for single-photo rows, read once from
     * dimension resources.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Flattened gallery entries, built lazily by openGallery and reset to null by updateFeeds so
     * the next open rebuilds them from the new feeds.
     */
    private ArrayList<SerializableHolder> galleryItems = null;

    /**
     * Bridges a grid click to openGallery by pairing the row position it was given with the photo
     * index the grid reports.
     */
    private class PhotoClickListener implements MultiImageView.OnItemClickListener {

        /**
         * Row position in the adapter, set before the listener is attached; the outer position,
         * not the photo index.
         */
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onItemClick(View view, int position) {
            // The field is the feed row and the argument is the clicked photo's index inside the
            // grid.
            TimelineFeedAdapter.this.openGallery(this.position, position);
        }
    }

    /**
     * Reads the image dimensions once here; the feed list and input are kept by reference and not
     * copied.
     */
    public TimelineFeedAdapter(TimelineSingleFeedActivity activity, List<FeedWithComments> feeds, ChatEditText commentInput) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity.getApplicationContext());
        this.feeds = feeds;
        this.commentInput = commentInput;
        imageWidth = ResourceUtil.getDimen(R.dimen.timeline_feed_single_image_width);
        imageHeight = ResourceUtil.getDimen(R.dimen.timeline_feed_single_image_height);
    }

    /**
     * Clears the held list before copying, so the argument must be a different list object from
     * the one passed to the constructor, or the adapter ends up empty.
     */
    public void updateFeeds(List<FeedWithComments> feeds) {
        this.feeds.clear();
        this.feeds.addAll(feeds);
        // Drops the cached gallery so indices stored in it cannot point at feeds from the previous
        // list.
        galleryItems = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One row per feed; comments live inside each row, not as separate rows.
        return feeds.size();
    }

    @Override
    public Object getItem(int position) {
        return feeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever feeds are inserted or removed above
        // a row.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four bind types; view types 0..3 are what getItemViewType returns.
        return 4;
    }

    /**
     * Maps bind types 1..4 to view types 0..3. Any other type (-1 from getFeedViewType) falls
     * back to 0.
     */
    @Override
    public int getItemViewType(int position) {
        // For example a type-19 feed with three photos gets bind type 3 and view type 2.
        FeedWithComments item = feeds.get(position);

        int feedType = getFeedViewType(item);
        switch (feedType) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedWithComments item = feeds.get(position);

        // Dispatches on the same bind type as getItemViewType, which is what lets each bind method
        // cast convertView's tag to its own holder class.
        int feedType = getFeedViewType(item);
        switch (feedType) {
            case 1:
                return bindTextFeed(item, convertView, position);
            case 2:
                return bindPhotoFeed(item, convertView, position);
            case 3:
                return bindMultiPhotoFeed(item, convertView, position);
            case 4:
                return bindAnniversaryFeed(item, convertView, position);
        }
        return null;
    }

    /**
     * Binds a text-only row; convertView, when given, was created by this same method because the
     * list recycles only within a view type.
     */
    private View bindTextFeed(FeedWithComments item, View convertView, int position) {
        ImageView heartView;
        LinearLayout dateLayout;
        TextView timeView;
        TextView placeView;
        ExpandTextView textView;
        LinearLayout contextLayout;

        int type = getFeedViewType(item);
        int isOwner = isOwnFeed(item);

        // Reuses the lookups cached in the tag instead of calling findViewById again on every
        // scroll.
        if (convertView != null) {
            TextViewHolder textViewHolder = (TextViewHolder) convertView.getTag();

            dateLayout = textViewHolder.dateLayout;
            heartView = textViewHolder.heartIcon;
            timeView = textViewHolder.timeView;
            placeView = textViewHolder.placeView;
            contextLayout = textViewHolder.contextLayout;
            textView = textViewHolder.textView;
        } else {
            // First use of this row: inflate the text layout and cache its child views in a new
            // holder set as the tag.
            convertView = inflateLayout(type);
            dateLayout = convertView.findViewById(R.id.feed_date);
            heartView = convertView.findViewById(R.id.ab_feed_heart);
            timeView = convertView.findViewById(R.id.feed_time);
            placeView = convertView.findViewById(R.id.feed_place);
            textView = convertView.findViewById(R.id.feed_text);
            contextLayout = convertView.findViewById(R.id.feed_context_layout);

            TextViewHolder textViewHolder = new TextViewHolder();
            textViewHolder.dateLayout = dateLayout;
            textViewHolder.heartIcon = heartView;
            textViewHolder.timeView = timeView;
            textViewHolder.placeView = placeView;
            textViewHolder.textView = textView;
            textViewHolder.contextLayout = contextLayout;
            convertView.setTag(textViewHolder);
        }

        // Dates and place are bound before the text so every row type shows the same header.
        bindTimeInfo(item, timeView, placeView, contextLayout, dateLayout);

        textView.setText(item.getText());
        // Colour is reset on each bind because a recycled row may have been styled differently.
        textView.setTextColor(ResourceUtil.getColor(R.color.black));
        setTextBackground(textView, isOwner);

        // Every row kind with comments hides the delete button, so no recycled row ever shows it.
        hideDeleteButton(convertView);
        bindComments(convertView, position);
        // The heart image depends on whether the signed-in user wrote this feed and on that user's
        // or the partner's gender.
        setHeartIcon(heartView, isOwner);
        return convertView;
    }

    /**
     * Binds a single-photo row; used for type-19 feeds with one photo and for every type-22 feed.
     */
    private View bindPhotoFeed(FeedWithComments item, View convertView, int position) {
        ImageView imageView;
        LinearLayout dateLayout;
        TextView timeView;
        TextView placeView;
        ExpandTextView textView;
        ImageView heartView;
        LinearLayout contextLayout;
        int type = getFeedViewType(item);
        int isOwner = isOwnFeed(item);

        getExtensionCid(item);

        if (convertView != null) {
            SinglePhotoViewHolder singlePhotoViewHolder = (SinglePhotoViewHolder) convertView.getTag();

            dateLayout = singlePhotoViewHolder.dateLayout;
            heartView = singlePhotoViewHolder.heartIcon;
            timeView = singlePhotoViewHolder.timeView;
            placeView = singlePhotoViewHolder.placeView;
            imageView = singlePhotoViewHolder.photoView;
            textView = singlePhotoViewHolder.textView;
            contextLayout = singlePhotoViewHolder.contextLayout;
        } else {
            convertView = inflateLayout(type);
            dateLayout = convertView.findViewById(R.id.feed_date);
            heartView = convertView.findViewById(R.id.ab_feed_heart);
            timeView = convertView.findViewById(R.id.feed_time);
            placeView = convertView.findViewById(R.id.feed_place);
            imageView = convertView.findViewById(R.id.feed_photo_view);
            textView = convertView.findViewById(R.id.feed_text);
            contextLayout = convertView.findViewById(R.id.feed_context_layout);

            SinglePhotoViewHolder singlePhotoViewHolder = new SinglePhotoViewHolder();
            singlePhotoViewHolder.dateLayout = dateLayout;
            singlePhotoViewHolder.heartIcon = heartView;
            singlePhotoViewHolder.timeView = timeView;
            singlePhotoViewHolder.placeView = placeView;
            singlePhotoViewHolder.photoView = imageView;
            singlePhotoViewHolder.textView = textView;
            singlePhotoViewHolder.contextLayout = contextLayout;

            convertView.setTag(singlePhotoViewHolder);
        }

        bindTimeInfo(item, timeView, placeView, contextLayout, dateLayout);

        // The photo is loaded only when the list has exactly one entry; the large URL is requested
        // at the fixed row size with loading and failure placeholders.
        if (item.getPhotos() != null && item.getPhotos().size() == 1) {
            ImageLoader.getInstance().load(item.getPhotos().get(0).getLargeUrl()).size(imageWidth, imageHeight).placeholder(R.drawable.feed_photo_loading).error(R.drawable.feed_photo_loading_failed).into(imageView);
        }

        // setTextSize with a plain float uses scaled pixels, so the caption is 13sp.
        textView.setTextSize(13);
        // A null text is not equal to "", so it takes the visible branch; only an exact empty
        // string hides the caption.
        if ("".equals(item.getText())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(item.getText());
            textView.setVisibility(View.VISIBLE);
        }

        hideDeleteButton(convertView);
        bindComments(convertView, position);
        setHeartIcon(heartView, isOwner);
        return convertView;
    }

    /**
     * Binds a multi-photo row; it is reached only for type-19 feeds with more than one photo.
     */
    private View bindMultiPhotoFeed(FeedWithComments item, View convertView, int position) {
        MultiImageView multiImageView;
        LinearLayout dateLayout;
        TextView timeView;
        TextView placeView;
        ExpandTextView textView;
        ImageView heartView;
        LinearLayout contextLayout;
        int type = getFeedViewType(item);
        int isOwner = isOwnFeed(item);

        getExtensionCid(item);

        if (convertView != null) {
            MultiPhotoViewHolder multiPhotoViewHolder = (MultiPhotoViewHolder) convertView.getTag();

            dateLayout = multiPhotoViewHolder.dateLayout;
            heartView = multiPhotoViewHolder.heartIcon;
            timeView = multiPhotoViewHolder.timeView;
            placeView = multiPhotoViewHolder.placeView;
            multiImageView = multiPhotoViewHolder.photoGrid;
            textView = multiPhotoViewHolder.textView;
            contextLayout = multiPhotoViewHolder.contextLayout;
        } else {
            convertView = inflateLayout(type);
            dateLayout = convertView.findViewById(R.id.feed_date);
            heartView = convertView.findViewById(R.id.ab_feed_heart);
            timeView = convertView.findViewById(R.id.feed_time);
            placeView = convertView.findViewById(R.id.feed_place);
            multiImageView = convertView.findViewById(R.id.multi_imageview);
            textView = convertView.findViewById(R.id.feed_text);
            contextLayout = convertView.findViewById(R.id.feed_context_layout);

            MultiPhotoViewHolder multiPhotoViewHolder = new MultiPhotoViewHolder();
            multiPhotoViewHolder.dateLayout = dateLayout;
            multiPhotoViewHolder.heartIcon = heartView;
            multiPhotoViewHolder.timeView = timeView;
            multiPhotoViewHolder.placeView = placeView;
            multiPhotoViewHolder.photoGrid = multiImageView;
            multiPhotoViewHolder.textView = textView;
            multiPhotoViewHolder.contextLayout = contextLayout;
            convertView.setTag(multiPhotoViewHolder);
        }

        bindTimeInfo(item, timeView, placeView, contextLayout, dateLayout);

        // Cannot be null here, because bind type 3 is returned only when the list has more than
        // one element.
        List<TimelinePhoto> photos = item.getPhotos();
        List<String> datas = new ArrayList<>();
        // Null entries are left out of the URLs handed to the grid.
        for (TimelinePhoto photo : photos) {
            if (photo == null) {
                continue;
            }
            datas.add(photo.getMainUrl());
        }
        // The grid shows the main URLs, while the gallery built later uses the large URLs.
        multiImageView.setList(datas);
        // Each row gets its own listener carrying this row's position.
        PhotoClickListener rowClickListener = new PhotoClickListener();
        rowClickListener.setPosition(position);
        multiImageView.setOnItemClickListener(rowClickListener);

        textView.setTextSize(13);
        // With exactly two photos the caption is capped at 170dp; any other count lifts the cap,
        // which also undoes a cap left by a recycled row.
        int count = photos != null ? photos.size() : 0;
        if (count == 2) {
            textView.setMaxWidth(DensityUtil.dip2px(170));
        } else {
            textView.setMaxWidth(Integer.MAX_VALUE);
        }

        if ("".equals(item.getText())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(item.getText());
            textView.setVisibility(View.VISIBLE);
        }

        hideDeleteButton(convertView);
        bindComments(convertView, position);
        setHeartIcon(heartView, isOwner);
        return convertView;
    }

    /**
     * Binds an anniversary row, which has no place, heart, text background or comments, only a
     * date header and a title.
     */
    private View bindAnniversaryFeed(FeedWithComments item, View convertView, int position) {
        LinearLayout dateLayout;
        TextView timeView;
        TextView title;
        int type = getFeedViewType(item);

        if (convertView != null) {
            AnniversaryViewHolder anniversaryViewHolder = (AnniversaryViewHolder) convertView.getTag();

            dateLayout = anniversaryViewHolder.dateLayout;
            timeView = anniversaryViewHolder.timeView;
            title = anniversaryViewHolder.title;
        } else {
            convertView = inflateLayout(type);
            dateLayout = convertView.findViewById(R.id.feed_date);
            timeView = convertView.findViewById(R.id.feed_time);
            title = convertView.findViewById(R.id.anniversary_title);

            AnniversaryViewHolder anniversaryViewHolder = new AnniversaryViewHolder();
            anniversaryViewHolder.dateLayout = dateLayout;
            anniversaryViewHolder.timeView = timeView;
            anniversaryViewHolder.title = title;
            convertView.setTag(anniversaryViewHolder);
        }

        // Null place and context views make bindTimeInfo skip those parts and set only the date
        // block and time.
        bindTimeInfo(item, timeView, null, null, dateLayout);
        title.setText(item.getText());
        // The title colour is set to black on every bind.
        title.setTextColor(Color.parseColor("#000000"));
        return convertView;
    }

    /**
     * Maps bind types 1..4 to their layouts with no parent, so root layout parameters are not
     * applied; any other type gives null.
     */
    private View inflateLayout(int type) {
        View view = null;
        switch (type) {
            case 1:
                view = inflater.inflate(R.layout.timeline_feed_text_layout, null);
                break;
            case 2:
                view = inflater.inflate(R.layout.timeline_feed_single_photo_layout, null);
                break;
            case 3:
                view = inflater.inflate(R.layout.timeline_feed_multi_photo_layout, null);
                break;
            case 4:
                view = inflater.inflate(R.layout.timeline_feed_anniversary_layout, null);
                break;
        }
        return view;
    }

    /**
     * Fills the date header, time and place of a row; each view may be null and is then skipped.
     */
    private void bindTimeInfo(FeedWithComments feedWithComments, TextView timeView, TextView placeView, LinearLayout ContextLayout, LinearLayout dateLayout) {
        // Feed times are parsed in the server's time zone and formatted in the client's, so the
        // shown time follows the device's zone.
        Date date = DateUtil.parseTime(feedWithComments.getTime(), TimeZoneUtil.getServerTimeZone());
        String dateString = DateUtil.formatTime(date, 2, TimeZoneUtil.getClientTimeZone());

        if (dateLayout != null) {
            TextView yearMonthTextView = dateLayout.findViewById(R.id.feed_year_month);
            TextView dayTextView = dateLayout.findViewById(R.id.feed_day);
            // The three parts fill the two header views: the first two joined with a dot, the
            // third alone; when the array is null the old text is left as it was.
            String[] dateStrings = DateUtil.getDateStr(date);
            if (dateStrings != null) {
                yearMonthTextView.setText(dateStrings[0] + "." + dateStrings[1]);
                dayTextView.setText(dateStrings[2]);
            }

            dateLayout.setVisibility(View.VISIBLE);
        }
        if (timeView != null) {
            timeView.setText(dateString);
        }
        // Without a place the view is hidden, so recycled rows do not keep a previous feed's
        // place.
        if (placeView != null) {
            TimelinePlace place = feedWithComments.getPlace();
            if (place != null) {
                placeView.setText(place.getPlaceName());
                placeView.setVisibility(View.VISIBLE);
            } else {
                placeView.setVisibility(View.GONE);
            }
        }

        if (timeView != null) {
            timeView.setVisibility(View.VISIBLE);
        }

        if (placeView != null && feedWithComments.getPlace() != null) {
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
     * Every text row gets the same background; the owner flag does not change it.
     */
    private void setTextBackground(ExpandTextView textView, int isOwner) {
        textView.setBackgroundResource(R.drawable.ab_timeline_feed_text_bg);
    }

    /**
     * For the user's own feed, gender 1 picks the male heart and anything else the female one; for
     * the partner's, gender 0 picks the female heart and anything else the male one.
     */
    private void setHeartIcon(ImageView imageView, int isOwner) {
        if (isOwner == 1) {
            if (UserSpaceData.getInstance().getCurUser().getGender() == 1) {
                imageView.setImageResource(R.drawable.ab_timeline_heart_male);
            } else {
                imageView.setImageResource(R.drawable.ab_timeline_heart_female);
            }
        } else {
            if (UserSpaceData.getInstance().getPeerUser().getGender() == 0) {
                imageView.setImageResource(R.drawable.ab_timeline_heart_female);
            } else {
                imageView.setImageResource(R.drawable.ab_timeline_heart_male);
            }
        }
    }

    /**
     * findViewById returns null when a layout has no such view, so the check lets layouts without
     * the button pass.
     */
    private void hideDeleteButton(View convertView) {
        TextView deleteButton = convertView.findViewById(R.id.feed_delete_btn);
        if (deleteButton != null) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the comment button and list of the feed at the given position and wires deletion and
     * reply; both views are looked up on every bind rather than cached in the holder.
     */
    private void bindComments(View convertView, int itemPosition) {
        // Re-reads the feed by position rather than taking it from the caller, so the position
        // must index the current list.
        FeedWithComments feed = feeds.get(itemPosition);
        if (feed == null) {
            return;
        }

        final long feedId = feed.getFeedId();
        LinearLayout commentImageButtonLayout = convertView.findViewById(R.id.feed_comments_image_btn);
        commentImageButtonLayout.setVisibility(View.VISIBLE);

        final CommentListView commentListView = convertView.findViewById(R.id.timeline_comments_listview);
        commentListView.setVisibility(View.VISIBLE);

        // The feed's own comment list is used directly; deletion below removes from this list, so
        // the change shows on the feed object too.
        final List<TimelineComment> commentList = feed.getComments();
        // A null or empty list hides the comment list view, and no listeners are attached in that
        // case.
        if (commentList != null && commentList.size() > 0) {
            commentListView.setDatas(commentList);

            commentListView.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(final int commentIndex) {
                    // The id is read when the long-press happens and is what the delete request
                    // sends.
                    final long commentId = commentList.get(commentIndex).getCommentId();

                    final SimpleConfirmDialogFragment simpleConfirmDialogFragment = new SimpleConfirmDialogFragment();
                    simpleConfirmDialogFragment.setContext(ResourceUtil.getStr(R.string.str_feed_delete_dialog_title));
                    simpleConfirmDialogFragment.showDialog(activity.getSupportFragmentManager());
                    simpleConfirmDialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                        @Override
                        public void onConfirm(Object customTarget, int which) {
                            // The subscriber runs onResponse only after the server accepts the
                            // delete, so local state changes only on success.
                            TimelineCommentDelReq request = new TimelineCommentDelReq(new ApiSubscriber() {
                                @Override
                                public void onNext(Object result) {
                                    onResponse((JsonModel) result);
                                }

                                public void onResponse(JsonModel jsonModel) {
                                    try {
                                        // The local database row is removed first; failures there
                                        // are ignored so the in-memory list and view are still
                                        // updated.
                                        new TimeLineDao().deleteTimelineComment(feedId, commentList.get(commentIndex).getCommentId());
                                    } catch (Exception e) {
                                    }

                                    // Only comments whose subject cid is 0 add an entry to the
                                    // action cache for this feed.
                                    if (commentList.get(commentIndex).getSubjectCid() == 0) {
                                        TimelineCommentActionCache.getInstance().add(feedId, 2, 0);
                                    }

                                    // Removes by the index captured at long-press; the list view
                                    // is refilled and redrawn from the shortened list.
                                    commentList.remove(commentIndex);
                                    commentListView.setDatas(commentList);
                                    commentListView.populateViews();
                                    simpleConfirmDialogFragment.dismiss();
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    super.onError(throwable);

                                    // Errors go first to the account handler, which falls back to
                                    // a toast with a generic failure message; the dialog is closed
                                    // either way.
                                    ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                                    AccountErrorHandler errorHandler = new AccountErrorHandler(activity);
                                    ToastErrorHandler toastHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
                                    errorDispatcher.addHandler(errorHandler);
                                    errorHandler.setFallbackHandler(toastHandler);
                                    errorDispatcher.dispatch(throwable);
                                    simpleConfirmDialogFragment.dismiss();
                                }
                            }, activity);

                            // The subject and comment ids must be set before the request is
                            // submitted to the executor.
                            request.setSubjectId(feedId);
                            request.setCommentId(commentId);
                            RequestExecutor.getInstance().submit(request);
                        }

                        @Override
                        public void onCancel(Object customTarget, int which) {
                            // Cancelling just closes the dialog; nothing is sent.
                            simpleConfirmDialogFragment.dismiss();
                        }
                    });
                }
            });

            commentListView.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int commentIndex) {
                    // Tapping any comment only focuses the shared input and opens the keyboard.
                    TimelineComment comment = commentList.get(commentIndex);
                    EmoticonsKeyboardUtils.openSoftKeyboard(commentInput);
                }
            });

        } else {
            commentListView.setVisibility(View.GONE);
        }

        // Set even when there are no comments, so an empty feed can still receive its first one.
        commentImageButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmoticonsKeyboardUtils.openSoftKeyboard(commentInput);
            }
        });
    }

    /**
     * Opens the full-screen gallery at the entry matching a feed row and a photo index inside it.
     */
    private void openGallery(int feedPosition, int photoPosition) {
        // The gallery list is built on the first open after each update and reused afterwards.
        if (galleryItems == null) {
            buildGalleryItems();
        }

        // Stays 0 when no entry matches, so the gallery then opens at its first entry.
        int position = 0;
        for (int i = 0; i < galleryItems.size(); i++) {
            PhotoItem photoItem = (PhotoItem) galleryItems.get(i);

            // Takes the first entry whose getWidth equals the feed position and whose getCount
            // equals the photo index.
            if (feedPosition == photoItem.getWidth() && photoPosition == photoItem.getCount()) {
                position = i;
                break;
            }
        }

        // The whole list is passed through user prefs, not the intent; if serialization fails,
        // null is stored.
        UserCachePrefs.getInstance().putUserString("timeline_gallery_cache", serializeGallery(galleryItems));
        Intent intent = new Intent(activity, ImagePageIndicatorActivity.class);
        // The pager opens at the matched index with comment and count info shown and its page
        // indicator hidden.
        intent.putExtra("indicator_position", position);
        intent.putExtra("need_indicator", false);
        intent.putExtra("need_count_info", true);
        intent.putExtra("need_comments", true);
        activity.startActivity(intent);
        // Zoom-in for the new screen and no animation for the one left behind.
        activity.overridePendingTransition(R.anim.activity_transition_zoom_in, R.anim.activity_transition_none);
    }

    /**
     * Flattens every feed into gallery entries in list order. Text and anniversary feeds add one
     * text entry each; a single-photo feed adds one entry; a multi-photo feed adds one entry per
     * photo. Each PhotoItem is given the feed index i and its photo index (0 outside multi-photo feeds).
     */
    private void buildGalleryItems() {
        // For example feeds [text, three photos, one photo] give five entries in order: the text
        // entry, three photo entries for feed 1 with photo indices 0, 1 and 2, then one entry for
        // feed 2.
        galleryItems = new ArrayList();

        // With no feeds the cache is left as an empty list, so openGallery does not rebuild it on
        // each call.
        if (feeds == null) {
            return;
        }

        for (int i = 0; i < feeds.size(); ++i) {
            FeedWithComments feedWithComments = feeds.get(i);
            if (feedWithComments != null) {
                long id = feedWithComments.getFeedId();
                // The extension cid, when present, names the photo keys; without it the large URL
                // is used as the key.
                String cid = getExtensionCid(feedWithComments);
                String title = feedWithComments.getText();
                Date createTime = DateUtil.parseTime(feedWithComments.getTime(), TimeZoneUtil.getServerTimeZone());
                // Multi-photo feeds of type 19 get type 3 from getFeedViewType and add one entry
                // per photo, of gallery type 6 (the gallery shows type 3 as a video page).
                int type = getFeedViewType(feedWithComments);
                int isOwn = isOwnFeed(feedWithComments);

                // A null comment list counts as zero comments.
                int commentCount = 0;
                if (feedWithComments.getComments() != null) {
                    commentCount = feedWithComments.getComments().size();
                }

                switch (type) {
                    case 1:
                        PhotoItem photoItem = new PhotoItem(id, title, type, commentCount, i, 0, createTime, new GalleryTextInfo(title, isOwn));
                        galleryItems.add(photoItem);
                        break;
                    case 2:
                        // A type-22 feed without exactly one photo adds nothing, which shifts the
                        // indices of all later entries.
                        if (feedWithComments.getPhotos() != null && feedWithComments.getPhotos().size() == 1) {
                            TimelinePhoto photo = feedWithComments.getPhotos().get(0);
                            String path = photo.getLargeUrl();
                            // With cid "c" the key is "c_large".
                            String key = cid != null ? cid + "_large" : path;
                            PhotoData photoData = new PhotoData();
                            photoData.setName(key);
                            photoData.setThumbnailPath(path);
                            photoData.setHeight(photo.getWidth());
                            photoData.setOrientation(photo.getHeight());
                            PhotoItem photoItem2 = new PhotoItem(id, title, type, commentCount, i, 0, createTime, photoData);
                            galleryItems.add(photoItem2);
                        }
                        break;
                    case 3:
                        // Guards against the list being null or short even though bind type 3
                        // already implies more than one photo.
                        if (feedWithComments.getPhotos() != null && feedWithComments.getPhotos().size() > 1) {
                            List<TimelinePhoto> photos = feedWithComments.getPhotos();

                            for (int j = 0; j < photos.size(); ++j) {
                                TimelinePhoto photo = photos.get(j);
                                // Null photos are skipped but j still advances, so stored photo
                                // indices keep their place in the feed's list.
                                if (photo == null) {
                                    continue;
                                }
                                PhotoData photoData = new PhotoData();
                                // With cid "c" the third photo gets the key "c_2_large".
                                photoData.setName(cid != null ? cid + "_" + j + "_large" : photo.getLargeUrl());
                                photoData.setHeight(photo.getWidth());
                                photoData.setOrientation(photo.getHeight());
                                photoData.setThumbnailPath(photo.getLargeUrl());
                                photoItem = new PhotoItem(id, title, 6, commentCount, i, j, createTime, photoData);
                                galleryItems.add(photoItem);
                            }
                        }
                        break;
                    case 4:
                        // Anniversary entries are text pages, like text feeds, carrying the title
                        // and owner flag.
                        photoItem = new PhotoItem(id, title, type, commentCount, i, 0, createTime, new GalleryTextInfo(title, isOwn));
                        galleryItems.add(photoItem);
                }
            }
        }
    }

    /**
     * Returns null when the codec throws; the error is logged and the caller stores whatever is
     * returned.
     */
    private String serializeGallery(ArrayList<SerializableHolder> list) {
        String rawData = null;
        try {
            rawData = GalleryCodec.serialize(list);
        } catch (IOException e) {
            WeloveLog.e("TimelineNewestCommentsAdapter", e);
        }
        return rawData;
    }

    /**
     * Parses the feed's extension string and returns its cid; a null extension or a parse giving
     * null yields null.
     */
    private String getExtensionCid(FeedWithComments feedWithComments) {
        if (feedWithComments.getExtension() != null) {
            Extension extension = Extension.fromString(feedWithComments.getExtension());
            if (extension != null) {
                return extension.getCid();
            }
        }
        return null;
    }

    /**
     * Maps the server feed type to a bind type. 19 with no photos gives 1 (text), 19 with one
     * photo gives 2, and 19 with more gives 3. 20 gives 4 (anniversary). 22 always gives 2,
     * whatever its photo count. Anything else gives -1.
     */
    private int getFeedViewType(FeedWithComments item) {
        if (item.getFeedType() == 19) {
            List<TimelinePhoto> photos = item.getPhotos();
            if (photos == null || photos.size() == 0) {
                return 1;
            } else if (photos.size() == 1) {
                return 2;
            } else {
                return 3;
            }
        }
        if (item.getFeedType() == 20) {
            return 4;
        }

        if (item.getFeedType() == 22) {
            return 2;
        }

        return -1;
    }

    /**
     * Returns 1 when the signed-in user wrote the feed and 0 otherwise, compared by user id.
     */
    private int isOwnFeed(FeedWithComments feedWithComments) {
        return UserSpaceData.getInstance().getCurUser().getUserId() == feedWithComments.getUserId() ? 1 : 0;
    }

    /**
     * Views every row kind shares: the date block, time and place; the context layout is cached
     * but not otherwise used.
     */
    public static class FeedViewHolder {
        public LinearLayout dateLayout;
        public TextView timeView;
        public TextView placeView;
        public LinearLayout contextLayout;
    }

    /**
     * Holder for text rows, set as the tag by bindTextFeed and read back by it on reuse.
     */
    public static class TextViewHolder extends FeedViewHolder {
        public ImageView heartIcon;
        public ExpandTextView textView;
    }

    /**
     * Holder for single-photo rows, set and read only by bindPhotoFeed.
     */
    public static class SinglePhotoViewHolder extends FeedViewHolder {
        public ImageView photoView;
        public ImageView heartIcon;
        public ExpandTextView textView;
    }

    /**
     * Holder for multi-photo rows; the grid gets a new click listener on every bind.
     */
    public static class MultiPhotoViewHolder extends FeedViewHolder {
        public MultiImageView photoGrid;
        public ImageView heartIcon;
        public ExpandTextView textView;
    }

    /**
     * Holder for anniversary rows; place and context stay null because this layout does not use
     * them.
     */
    public static class AnniversaryViewHolder extends FeedViewHolder {
        public TextView title;
    }
}
