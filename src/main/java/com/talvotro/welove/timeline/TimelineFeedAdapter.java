/*
 * Binds the timeline feed entries held in a TimelineFeedListData to RecyclerView rows. It picks a
 * layout and view holder for each feed type and wires each row's taps to the gallery, a copy
 * dialog, resending, deleting and comment threads. Binding reads the item at a position, fills the
 * shared header (date, send status, place), then the body, delete button and comment controls. A
 * flat list of gallery entries is rebuilt from the feed items on each full data-set change, and
 * openGallery serializes that list into user prefs before it starts the image pager. Comments are
 * drawn first from the local TimeLineDao table and then refreshed from the server, and the item's
 * flagged and highlighted flags decide whether a late response is still shown.
 */
package com.talvotro.welove.timeline;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.base.appcompat.WeloveBaseActivity;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.model.receive.timeline.TimelineComment;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelinePlace;
import com.talvotro.welove.rxapi.timeline.model.CommentList;
import com.talvotro.welove.rxapi.timeline.request.TimelineCommentDelReq;
import com.talvotro.welove.rxapi.timeline.request.TimelineCommentGetsReq;
import com.talvotro.welove.rxapi.timeline.response.TimelineCommentGetsResult;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.settings.AboutActivity;
import com.talvotro.welove.timeline.data.TimelineCommentActionCache;
import com.talvotro.welove.timeline.data.TimelineFeedItemGenerator;
import com.talvotro.welove.timeline.data.dao.TimeLineDao;
import com.talvotro.welove.timeline.event.DeleteFeedClickListener;
import com.talvotro.welove.timeline.event.ResendFeedClickListener;
import com.talvotro.welove.timeline.feedmenu.FeedCopyDialog;
import com.talvotro.welove.timeline.gallery.model.GalleryTextInfo;
import com.talvotro.welove.timeline.gallery.model.PhotoData;
import com.talvotro.welove.timeline.gallery.model.PhotoItem;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.gallery.SerializableHolder;
import com.talvotro.welove.views.image.GifImageView;
import com.talvotro.welove.views.image.MultiImageView;
import com.talvotro.welove.views.pageindicator.GalleryCodec;
import com.talvotro.welove.views.pageindicator.image.ImagePageIndicatorActivity;
import com.talvotro.welove.views.text.CommentListView;
import com.talvotro.welove.views.text.ExpandTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter uses the raw RecyclerView.Adapter type, so onBindViewHolder has to cast each holder
 * to BaseFeedViewHolder and then to the subclass that matches the feed type.
 */
public class TimelineFeedAdapter extends RecyclerView.Adapter {
    private TimelineFragment fragment;
    private TimelineFeedListData feedListData;
    private LayoutInflater inflater;
    private int singleImageWidth;
    private int singleImageHeight;
    private FeedLongClickListener longClickListener;
    private GalleryClickListener galleryClickListener;
    /**
     * Stays null until it is first built, either lazily in openGallery or by the data observer
     * registered in the constructor. After that it is replaced wholesale and never patched in
     * place.
     */
    private ArrayList<SerializableHolder> galleryItems = null;
    /**
     * One instance is shared by every row. It learns which feed to resend from the
     * ab_timeline_feed_failure_item_id tag that each bind method sets on the row and on its
     * failure tip.
     */
    private ResendFeedClickListener feedEventHandler;
    private PublicPostClickListener publicPostClickListener;

    private Drawable singlePhotoBackground = ResourceUtil.getDrawable(R.drawable.ab_timeline_single_photo_bg);
    private Drawable multiPhotoBackground = ResourceUtil.getDrawable(R.drawable.ab_timleine_muliti_photo_bg);

    public TimelineFeedAdapter(TimelineFragment fragment, TimelineFeedListData feedListData){
        this.galleryClickListener = new GalleryClickListener();
        this.longClickListener = new FeedLongClickListener();
        this.publicPostClickListener = new PublicPostClickListener();
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(fragment.getActivity().getApplicationContext());
        this.feedListData = feedListData;
        this.feedEventHandler = new ResendFeedClickListener(fragment);
        // AdapterDataObserver.onChanged fires only for notifyDataSetChanged, not for item-range
        // notifications. setFeedItem and removeFeedItem therefore keep the gallery list in step
        // with the data because both call notifyDataSetChanged.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // The rebuild runs after super.onChanged, so galleryItems reflects the data as it
                // stands when the notification is delivered.
                buildGalleryItems();
            }
        });
        this.singleImageWidth = ResourceUtil.getDimen(R.dimen.timeline_feed_single_image_width);
        this.singleImageHeight = ResourceUtil.getDimen(R.dimen.timeline_feed_single_image_height);
    }

    /**
     * Returns whatever TimelineFeedListData holds at the position. The bind paths below treat a
     * null result as "draw nothing".
     */
    public TimelineFeedListData.FeedItem getFeedItem(int position) {
        return feedListData.getFeedItem(position);
    }

    /**
     * Replaces the item and redraws every row. Through the observer, this also rebuilds the
     * gallery list.
     */
    public void setFeedItem(int position, TimelineFeedListData.FeedItem feedItem) {
        feedListData.setFeedItem(position, feedItem);
        notifyDataSetChanged();
    }

    /**
     * After removal every later position shifts down by one, so the full redraw rebinds all rows
     * with their new positions in their click tags.
     */
    public void removeFeedItem(int position) {
        feedListData.removeFeedItem(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return feedListData.getFeedItemCount();
    }

    /**
     * The feed type number itself is the view type, so createFeedViewHolder and bindFeedViewHolder
     * must agree on the same numbers.
     */
    @Override
    public int getItemViewType(int position) {
        // A null item yields -1, which no branch matches, so it gets the unknown-feed layout.
        int type = -1;
        TimelineFeedListData.FeedItem feedItem = feedListData.getFeedItem(position);
        if (feedItem != null) {
            type = feedItem.getFeedType();
        }

        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFeedViewHolder(parent, viewType);
    }

    /**
     * Every type without its own branch, including -1, inflates the unknown layout but still uses
     * TextFeedViewHolder. bindUnknownViewHolder relies on that holder type when it casts.
     */
    public BaseFeedViewHolder createFeedViewHolder(ViewGroup parent, int viewType) {
        BaseFeedViewHolder viewHolder;

        // view types: 1 text, 2 single photo, 6 multiple photos, 4 anniversary
        if (viewType == 1) {
            // Inflating with attachToRoot false lets the parent supply layout params without
            // adding the view. RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_feed_text_layout, parent, false);
            viewHolder = new TextFeedViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_feed_single_photo_layout, parent, false);
            viewHolder = new SinglePhotoViewHolder(view);
        } else if (viewType == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_feed_multi_photo_layout, parent, false);
            viewHolder = new MultiPhotoViewHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_feed_anniversary_layout, parent, false);
            viewHolder = new AnniversaryViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_feed_unknown_layout, parent, false);
            viewHolder = new TextFeedViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFeedViewHolder((BaseFeedViewHolder)holder, position);
    }

    /**
     * Recomputes the type from the current item instead of using holder.getItemViewType(). The
     * casts below hold only while the item at this position has the same type as when the holder
     * was created.
     */
    public void bindFeedViewHolder(BaseFeedViewHolder holder, int position) {
        int viewType = -1;
        TimelineFeedListData.FeedItem feedItem = feedListData.getFeedItem(position);
        if (feedItem != null) {
            viewType = feedItem.getFeedType();
        }

        if (viewType == 1) {
            bindTextFeedViewHolder((TextFeedViewHolder)holder, position);
        } else if (viewType == 2) {
            bindSinglePhotoViewHolder((SinglePhotoViewHolder)holder, position);
        } else if (viewType == 6) {
            bindMultiPhotoViewHolder((MultiPhotoViewHolder)holder, position);
        } else if (viewType == 4) {
            bindAnniversaryViewHolder((AnniversaryViewHolder)holder, position);
        } else {
            // The same fallback covers null items and unrecognised types. It pairs with the
            // TextFeedViewHolder built in the else branch of createFeedViewHolder.
            bindUnknownViewHolder((TextFeedViewHolder) holder, position);
        }
    }

    /**
     * Fills a plain text feed row. The cast to TextFeedItem relies on feed type 1 always being
     * backed by that subclass.
     */
    private void bindTextFeedViewHolder(TextFeedViewHolder feedHolder, int position) {
        TimelineFeedListData.FeedItem feedItem = feedListData.getFeedItem(position);
        if (feedItem != null) {
            TimelineFeedListData.TextFeedItem textFeedItem = (TimelineFeedListData.TextFeedItem)feedItem;

            TextView feedTime = feedHolder.timeView;
            TextView feedPlace = feedHolder.placeView;
            LinearLayout feedDate = feedHolder.dateLayout;
            RelativeLayout failedTip = feedHolder.failedTipLayout;
            // The text layout has all four header views, so date, send status, place and failure
            // tip are all bound here.
            bindFeedHeader(feedItem, feedTime, feedPlace, feedDate, failedTip);

            ExpandTextView contentView = feedHolder.photoView;
            contentView.setText(textFeedItem.getText());
            contentView.setTextColor(ResourceUtil.getColor(R.color.black));
            // The feed rebuilt from the item is stored in tags below, so the resend handler gets a
            // self-contained feed object instead of an adapter position.
            TimelineFeed feed = TimelineFeedItemGenerator.generateTimelineFeed(textFeedItem);
            // Only failed items (status 4) make the whole row tappable for resend. Other statuses
            // clear the listener so that a recycled row does not keep a stale resend action.
            if (feedItem.getSendStatus() == 4) {
                feedHolder.itemView.setTag(R.id.ab_timeline_feed_failure_item_id, feed);
                feedHolder.itemView.setOnClickListener(feedEventHandler);
            } else {
                feedHolder.itemView.setOnClickListener(null);
            }
            // The failure tip is tagged and wired for every status. bindFeedHeader hides it unless
            // the status is 4, so in practice it is only tappable on failed items.
            feedHolder.failedTipLayout.setTag(R.id.ab_timeline_feed_failure_item_id, feed);
            feedHolder.failedTipLayout.setOnClickListener(feedEventHandler);
            // Index 0 together with the row position is how GalleryClickListener finds this text
            // entry among the gallery items.
            contentView.setTag(R.id.ab_timeline_feed_index, 0);
            contentView.setTag(R.id.ab_timeline_feed_pos_index, position);
            contentView.setOnClickListener(galleryClickListener);
            contentView.setOnLongClickListener(longClickListener);
            bindDeleteButton(feedHolder.itemView, textFeedItem, position);
            bindCommentControls(feedHolder.itemView, position);
            // In the text holder, titleView is the heart ImageView, which is found by
            // R.id.ab_feed_heart.
            setHeartIcon(feedHolder.titleView, feedItem.getLocalState());
        }
    }

    /**
     * Fills a single-photo row. Tapping the photo opens the gallery at this feed's entry, which
     * has index 0.
     */
    private void bindSinglePhotoViewHolder(SinglePhotoViewHolder feedHolder, int position) {
        TimelineFeedListData.FeedItem feedItem = feedListData.getFeedItem(position);
        if (feedItem != null) {
            TimelineFeedListData.PhotoFeedItem photoFeedItem = (TimelineFeedListData.PhotoFeedItem)feedItem;

            String clientId = photoFeedItem.getClientId();
            GifImageView contentView = feedHolder.photoView;
            contentView.setTag(R.id.ab_timeline_feed_index, 0);
            contentView.setTag(R.id.ab_timeline_feed_pos_index, position);
            contentView.setOnClickListener(galleryClickListener);

            TextView feedTime = feedHolder.timeView;
            TextView feedPlace = feedHolder.placeView;
            LinearLayout feedDate = feedHolder.dateLayout;
            RelativeLayout failedTip = feedHolder.failedTipLayout;
            bindFeedHeader(feedItem, feedTime, feedPlace, feedDate, failedTip);

            // Only the huge-size URL is loaded here. ProxyServerUtils.getImageUrls returns a list,
            // and only its first entry is used.
            String url = photoFeedItem.getHugeUrl();
            if (!TextUtils.isEmpty(url)) {
                url = ProxyServerUtils.getImageUrls(url).get(0);
                // The same background drawable serves as placeholder while loading and as fallback
                // on error, so the slot never shows as empty.
                ImageLoader.getInstance().load(url)
                        .placeholder(R.drawable.ab_timeline_single_photo_bg)
                        .error(R.drawable.ab_timeline_single_photo_bg)
                        .build()
                        .into(contentView);
            } else {
                // With an empty URL no image request is made; the client and photo ids are logged
                // for tracing.
                Log.e("TimelineFeedListAdapter", "hugeUrl is null, clientId is " + clientId + ", photoId is " + photoFeedItem.getPhotoId());
            }

            // Only the exact empty string hides the caption. A null original URL takes the visible
            // branch and sets null text.
            if ("".equals(photoFeedItem.getOriginalUrl())) {
                feedHolder.contentView.setVisibility(View.GONE);
            } else {
                feedHolder.contentView.setText(photoFeedItem.getOriginalUrl());
                feedHolder.contentView.setVisibility(View.VISIBLE);
            }

            // setTextSize(float) takes its value in sp, so this is 13sp.
            feedHolder.contentView.setTextSize(13); // sp
            // Only the position tag is set on the caption, because FeedLongClickListener reads
            // nothing else.
            feedHolder.contentView.setTag(R.id.ab_timeline_feed_pos_index, position);
            feedHolder.contentView.setOnLongClickListener(longClickListener);

            TimelineFeed feed = TimelineFeedItemGenerator.generateTimelineFeed(photoFeedItem);
            // Same resend wiring as for text feeds: only status 4 makes the row itself tappable.
            if (feedItem.getSendStatus() == 4) {
                feedHolder.itemView.setTag(R.id.ab_timeline_feed_failure_item_id, feed);
                feedHolder.itemView.setOnClickListener(feedEventHandler);
            } else {
                feedHolder.itemView.setOnClickListener(null);
            }
            feedHolder.failedTipLayout.setTag(R.id.ab_timeline_feed_failure_item_id, feed);
            feedHolder.failedTipLayout.setOnClickListener(feedEventHandler);

            bindDeleteButton(feedHolder.itemView, photoFeedItem, position);
            bindCommentControls(feedHolder.itemView, position);
            setHeartIcon(feedHolder.heartView, feedItem.getLocalState());
        }
    }

    /**
     * Fills a multi-photo row. Each non-null photo contributes its main URL to the MultiImageView
     * grid.
     */
    private void bindMultiPhotoViewHolder(MultiPhotoViewHolder feedHolder, int position) {
        TimelineFeedListData.FeedItem feedItem = feedListData.getFeedItem(position);
        if (feedItem != null) {
            TimelineFeedListData.PhotosFeedItem photosFeedItem = (TimelineFeedListData.PhotosFeedItem)feedItem;

            TextView feedTime = feedHolder.timeView;
            TextView feedPlace = feedHolder.placeView;
            LinearLayout feedDate = feedHolder.dateLayout;
            RelativeLayout failedTip = feedHolder.failedTipLayout;
            bindFeedHeader(feedItem, feedTime, feedPlace, feedDate, failedTip);

            List<TimelinePhoto> photos = photosFeedItem.getPhotos();
            List<String> urlList = new ArrayList<>();
            // A null list leaves urlList empty.
            // Null entries are skipped, so indices in urlList can drift from photo indices.
            if (photos != null) {
                for(TimelinePhoto photo : photos) {
                    if (photo != null) {
                        urlList.add(photo.getMainUrl());
                    }
                }
            }

            // Only a non-null photo list rebinds the failure tags, the grid contents and the image
            // click listener.
            if (photos != null) {
                TimelineFeed feed = TimelineFeedItemGenerator.generateTimelineFeed(photosFeedItem);
                if (feedItem.getSendStatus() == 4) {
                    feedHolder.itemView.setTag(R.id.ab_timeline_feed_failure_item_id, feed);
                    feedHolder.itemView.setOnClickListener(feedEventHandler);
                } else {
                    feedHolder.itemView.setOnClickListener(null);
                }
                feedHolder.failedTipLayout.setTag(R.id.ab_timeline_feed_failure_item_id, feed);
                feedHolder.failedTipLayout.setOnClickListener(feedEventHandler);
                feedHolder.multiImageView.setList(urlList);
                // A fresh listener per bind captures this position, so a tap on image N opens the
                // gallery at feed position plus index N.
                ImageItemClickListener imageItemClickListener = new ImageItemClickListener(position);
                feedHolder.multiImageView.setOnItemClickListener(imageItemClickListener);
            }

            feedHolder.contentView.setTextSize(13); // sp
            // As with single photos, only an exactly empty title hides the caption. A null title
            // is shown as null text.
            if ("".equals(photosFeedItem.getTitle())) {
                feedHolder.contentView.setVisibility(View.GONE);
            } else {
                feedHolder.contentView.setText(photosFeedItem.getTitle());
                feedHolder.contentView.setVisibility(View.VISIBLE);
            }
            feedHolder.contentView.setTag(R.id.ab_timeline_feed_pos_index, position);
            feedHolder.contentView.setOnLongClickListener(longClickListener);

            // Comment controls are bound before the delete button here, the reverse of the other
            // feed types. Each method touches different views, so the order has no effect.
            bindCommentControls(feedHolder.itemView, position);
            bindDeleteButton(feedHolder.itemView, photosFeedItem, position);
            setHeartIcon(feedHolder.heartView, feedItem.getLocalState());
        }
    }

    /**
     * Fills an anniversary row. It has no place view and no failure tip, so null is passed for
     * both and bindFeedHeader skips those parts.
     */
    private void bindAnniversaryViewHolder(AnniversaryViewHolder feedHolder, int position) {
        TimelineFeedListData.FeedItem feedItem = feedListData.getFeedItem(position);
        if (feedItem != null) {
            TimelineFeedListData.TextCountFeedItem textCountFeedItem = (TimelineFeedListData.TextCountFeedItem)feedItem;

            TextView feedTime = feedHolder.timeView;
            TextView feedPlace = null;
            LinearLayout feedDate = feedHolder.dateLayout;
            bindFeedHeader(feedItem, feedTime, feedPlace, feedDate, null);

            TextView contentView = feedHolder.titleView;
            contentView.setText(textCountFeedItem.getName());
            contentView.setTextColor(ResourceUtil.getColor(R.color.black));
            // Anniversary rows always show the anniversary icon instead of the gender-based heart
            // that setHeartIcon would choose.
            feedHolder.heartView.setImageResource(R.drawable.ab_timeline_anni_icon);
            contentView.setTag(R.id.ab_timeline_feed_index, 0);
            contentView.setTag(R.id.ab_timeline_feed_pos_index, position);
            // The title acts as the tap target for the gallery. buildGalleryItems adds type 4
            // items with index 0, so the tap lands on this item's text entry.
            contentView.setOnClickListener(galleryClickListener);
            contentView.setOnLongClickListener(longClickListener);
            bindDeleteButton(feedHolder.itemView, textCountFeedItem, position);
            bindCommentControls(feedHolder.itemView, position);
        }
    }

    /**
     * Fills a row for a feed type this adapter does not know. Tapping the body opens AboutActivity
     * instead of the gallery.
     */
    private void bindUnknownViewHolder(TextFeedViewHolder feedHolder, int position) {
        TimelineFeedListData.FeedItem feedItem = feedListData.getFeedItem(position);

        if (feedItem != null) {

            TextView feedTime = feedHolder.timeView;
            TextView feedPlace = feedHolder.placeView;
            LinearLayout feedDate = feedHolder.dateLayout;
            bindFeedHeader(feedItem, feedTime, feedPlace, feedDate, null);

            ExpandTextView contentView = feedHolder.photoView;
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comment input bar is reset before leaving the screen, as
                    // GalleryClickListener also does.
                    fragment.resetInputBar();
                    Intent intent = new Intent(fragment.getActivity(), AboutActivity.class);
                    fragment.startActivity(intent);
                }
            });

            // comments and delete
            View outerView = feedHolder.itemView;
            TextView deleteBtn = (TextView) outerView.findViewById(R.id.feed_delete_btn);
            // INVISIBLE rather than GONE keeps the space the buttons take up, so unknown rows keep
            // the same footer height.
            deleteBtn.setVisibility(View.INVISIBLE);

            LinearLayout imgCommentBtn = (LinearLayout) outerView.findViewById(R.id.feed_comments_image_btn);
            imgCommentBtn.setVisibility(View.INVISIBLE);

            TextView txtCommentBtn = (TextView) outerView.findViewById(R.id.feed_comments_text_btn);
            txtCommentBtn.setVisibility(View.INVISIBLE);

            setHeartIcon(feedHolder.titleView, feedItem.getLocalState());
        }
    }

    // send status: 3 sent, 4 failed, anything else still sending
    private void bindFeedHeader(TimelineFeedListData.FeedItem feedItem,
                                     TextView timeView, final TextView placeView,
                                     final LinearLayout dateLayout, final RelativeLayout failedTipsLayout) {
        // The date block can be missing, as it is for the unknown layout's holder; every view here
        // is null-checked for that reason.
        if (dateLayout != null) {
            TextView yearAndMonth = (TextView) dateLayout.findViewById(R.id.feed_year_month);
            TextView day = (TextView) dateLayout.findViewById(R.id.feed_day);
            // DateUtil.getDateStr is expected to return at least year, month and day in slots 0 to
            // 2. The text is written as "year.month" plus the day, and a null result leaves the
            // old text in place.
            String[] strDate = DateUtil.getDateStr(feedItem.getCreateTime());
            if (strDate != null) {
                yearAndMonth.setText(strDate[0] + "." + strDate[1]);
                day.setText(strDate[2]);
            }

            // isShowDate presumably marks the first feed of a day. Rows where it is false keep the
            // date's space through INVISIBLE, so the column stays aligned.
            if (feedItem.isShowDate()) {
                dateLayout.setVisibility(View.VISIBLE);
            } else {
                dateLayout.setVisibility(View.INVISIBLE);
            }
        }

        if (timeView != null) {
            // Until the item is sent or failed, the time slot shows the "sending" string instead
            // of the remark.
            String remark = ResourceUtil.getStr(R.string.sending);
            if (feedItem.getSendStatus() == 3 || feedItem.getSendStatus() == 4) {
                remark = feedItem.getRemark();
            }
            timeView.setText(remark);
        }

        // This first place pass is overridden by the status block below: the place ends up visible
        // only for status 3 with a non-empty name. For example, status 4 with the name "Park"
        // shows it here and then hides it below.
        if (placeView != null) {
            TimelinePlace place = feedItem.getPlace();
            if (place != null) {
                if (TextUtils.isEmpty(place.getPlaceName())) {
                    placeView.setVisibility(View.GONE);
                } else {
                    placeView.setText(place.getPlaceName());
                    placeView.setVisibility(View.VISIBLE);
                }
            } else {
                placeView.setVisibility(View.GONE);
            }
        }

        // A failed item shows its failure tip and always hides the place, whatever the place data
        // holds.
        if (feedItem.getSendStatus() == 4) {
            if (failedTipsLayout != null) {
                failedTipsLayout.setVisibility(View.VISIBLE);
            }
            if (placeView != null) {
                placeView.setVisibility(View.GONE);
            }
        } else {
            if (failedTipsLayout != null) {
                failedTipsLayout.setVisibility(View.GONE);
            }
            if (feedItem.getSendStatus() == 3) {
                if (placeView != null) {
                    TimelinePlace place = feedItem.getPlace();
                    if (place != null) {
                        if (TextUtils.isEmpty(place.getPlaceName())) {
                            // The text is also cleared here, so a recycled view cannot keep the
                            // previous row's place name.
                            placeView.setText("");
                            placeView.setVisibility(View.GONE);
                        } else {
                            placeView.setText(place.getPlaceName());
                            placeView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        placeView.setVisibility(View.GONE);
                    }
                }
            } else {
                if (placeView != null) {
                    placeView.setVisibility(View.GONE);
                }
            }
        }

        if (timeView != null) {
            // Finished items (sent or failed) get the muted description colour. Items still
            // sending are drawn in a fixed red-pink (#ff5164).
            if (feedItem.getSendStatus() == 3 || feedItem.getSendStatus() == 4) {
                timeView.setTextColor(ResourceUtil.getColor(R.color.ab_timeline_feed_delete_desc_color));
            } else {
                timeView.setTextColor(Color.parseColor("#ff5164"));
            }
        }

        if (placeView !=null) {
            placeView.setTextColor(ResourceUtil.getColor(R.color.ab_timeline_feed_delete_desc_color));
        }
    }

    /**
     * localState 1 marks the current user's own feed, whose heart follows the current user's
     * gender; any other value uses the peer's gender. Gender 1 maps to the male heart and all else
     * to female for the current user, but for the peer only 0 maps to female and all else to male.
     */
    private void setHeartIcon(ImageView imageView, int localState) {
        if (localState == 1) {
            if (UserSpaceData.getInstance().getCurUser().getGender() == 1) { // male
                imageView.setImageResource(R.drawable.ab_timeline_heart_male);
            } else { //female
                imageView.setImageResource(R.drawable.ab_timeline_heart_female);
            }
        } else {
            if (UserSpaceData.getInstance().getPeerUser().getGender() == 0) { // female
                imageView.setImageResource(R.drawable.ab_timeline_heart_female);
            } else { // male
                imageView.setImageResource(R.drawable.ab_timeline_heart_male);
            }
        }
    }

    /**
     * The delete button appears only for the user's own feed (localState 1) once it has finished
     * sending (status 3 or 4). In every other case the listener is cleared, so a recycled row
     * cannot delete the wrong feed.
     */
    private void bindDeleteButton(View layout, TimelineFeedListData.FeedItem feedItem, int position) {
        TextView deleteBtn = (TextView) layout.findViewById(R.id.feed_delete_btn);
        if (deleteBtn != null) {

            if (feedItem.getLocalState() == 1 &&
                    (feedItem.getSendStatus() == 3 || feedItem.getSendStatus() == 4)) {
                deleteBtn.setVisibility(View.VISIBLE);
                // DeleteFeedClickListener captures the position at bind time. This stays correct
                // because every removal calls notifyDataSetChanged and rebinds the rows.
                deleteBtn.setOnClickListener(new DeleteFeedClickListener(fragment, position));
            } else {
                deleteBtn.setOnClickListener(null);
                deleteBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every comment view is reset to its hidden state first, because the holder may be recycled
     * from an expanded row. Only then are the views shown again according to this item's state.
     */
    private void bindCommentControls(View outerView, int position) {
        TimelineFeedListData.FeedItem feedItem = feedListData.getFeedItem(position);
        // feedItem is used without a null check, so every caller must bind a non-null item. Each
        // bind method calls this only inside its feedItem != null branch.
        int commentCount = feedItem.getCommentCount();

        // controls
        LinearLayout imgCommentBtn = (LinearLayout) outerView.findViewById(R.id.feed_comments_image_btn);
        imgCommentBtn.setVisibility(View.INVISIBLE);
        CommentListView listView = (CommentListView) outerView.findViewById(R.id.timeline_comments_listview);
        listView.setVisibility(View.GONE);
        ImageView arrowView = (ImageView) outerView.findViewById(R.id.timeline_comment_bg_arrow);
        arrowView.setVisibility(View.INVISIBLE);
        ProgressBar progressBar = (ProgressBar) outerView.findViewById(R.id.ab_timeline_comment_loading);
        progressBar.setVisibility(View.GONE);
        TextView txtCommentBtn = (TextView) outerView.findViewById(R.id.feed_comments_text_btn);
        txtCommentBtn.setVisibility(View.INVISIBLE);
        txtCommentBtn.setOnClickListener(null);
        // commentToggleListener is one shared instance, so it finds this row's views and position
        // through these tags instead of through fields.
        txtCommentBtn.setTag(R.id.ab_timeline_feed_comment_feed_view, outerView);
        txtCommentBtn.setTag(R.id.ab_timeline_feed_comment_feed_position, position);
        txtCommentBtn.setTag(R.id.ab_timeline_feed_comment_list_view, listView);
        txtCommentBtn.setTag(R.id.ab_timeline_feed_comment_arrow, arrowView);
        txtCommentBtn.setTag(R.id.ab_timeline_feed_comment_progressbar, progressBar);

        // Comments can be opened or added only on items the server has accepted (status 3). For
        // other statuses all comment controls stay hidden.
        if (feedItem.getSendStatus() == 3) {
            // The plain tag holds the position; PublicPostClickListener unboxes it with an int
            // cast.
            imgCommentBtn.setTag(position);
            imgCommentBtn.setOnClickListener(publicPostClickListener);
            imgCommentBtn.setVisibility(View.VISIBLE);

            // The toggle text appears only when there is at least one comment. With a count of 0
            // it stays hidden even on sent items.
            if (commentCount > 0) {
                txtCommentBtn.setVisibility(View.VISIBLE);
                txtCommentBtn.setOnClickListener(commentToggleListener);
                // A highlighted item was expanded before it scrolled out of view, so rebinding
                // re-expands it from the local comment table without another network call.
                if (feedItem.isHighlighted()) {
                    txtCommentBtn.setText(ResourceUtil.getStr(R.string.str_timeline_unfload_comments));
                    arrowView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    loadComments(position, txtCommentBtn, listView);
                } else {
                    // A collapsed row shows the count through the format string, for example
                    // str_timeline_comments_sum filled with 3.
                    txtCommentBtn.setText(ResourceUtil.getFormatStr(R.string.str_timeline_comments_sum, commentCount));
                }
            }
        }
    }

    /**
     * Opens the comment editor for a new top-level comment and asks the fragment to scroll so that
     * this feed's comment area stays in view. It passes 0 where the list's item click passes a
     * comment id.
     */
    protected class PublicPostClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int position = (int)v.getTag();
            fragment.showCommentEditor(0);
            TimelineFragment.CommentPosition toPosition = new TimelineFragment.CommentPosition();
            toPosition.feedPosition = position;
            toPosition.commentType = TimelineFragment.CommentPosition.CommentType.PUBLIC;
            fragment.scrollToComment(toPosition);
        }
    }

    /**
     * Expands or collapses a row's comments, using the highlighted flag as the current state.
     * Expanding shows the cached comments at once and then refreshes them from the server;
     * collapsing recounts the top-level comments in the local table.
     */
    private View.OnClickListener commentToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View btnView) {
            final int itemPosition = (int) btnView.getTag(R.id.ab_timeline_feed_comment_feed_position);
            final CommentListView commentListView = (CommentListView) btnView.getTag(R.id.ab_timeline_feed_comment_list_view);
            final ImageView arrowView = (ImageView) btnView.getTag(R.id.ab_timeline_feed_comment_arrow);
            final ProgressBar progressBar = (ProgressBar) btnView.getTag(R.id.ab_timeline_feed_comment_progressbar);
            TimelineFeedListData.FeedItem feedItem = getFeedItem(itemPosition);
            final TextView commentBtn = (TextView) btnView;

            if (!feedItem.isHighlighted()) {
                // start loading comments
                progressBar.setVisibility(View.VISIBLE);
                // The flag is set before the request. When the response arrives,
                // showCommentsIfNeeded draws it only if the flag is still set, so a collapse in
                // the meantime suppresses the late redraw.
                feedItem.setFlagged(true);

                TimeLineDao timeLineDao = new TimeLineDao();
                List<TimelineComment> commentList = timeLineDao.selectTimelineCommentList(feedItem.getFeedId());
                arrowView.setVisibility(View.VISIBLE);
                // Passing true renders the cached comments right away, whatever the flag says.
                showComments(itemPosition, commentList, true, commentBtn, commentListView);

                TimelineCommentGetsReq request = new TimelineCommentGetsReq(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onResult((TimelineCommentGetsResult) o);
                    }

                    public void onResult(TimelineCommentGetsResult response) {
                        progressBar.setVisibility(View.GONE);

                        try {
                            // save comments
                            long feedId = response.getSubjectId();
                            List<TimelineComment> commentList = new ArrayList<TimelineComment>();
                            List<TimelineComment> comments = response.getComments();
                            // The server returns top-level comments with nested replies. They are
                            // flattened into one list in which a top-level entry has subjectCid 0
                            // and is followed by its replies, whose subjectCid is the parent's
                            // comment id.
                            for (TimelineComment comment : comments) {
                                // Top-level comments get an empty master name. Replies copy their
                                // parent's master name, read after this line has already emptied
                                // it.
                                comment.setMasterName("");
                                comment.setSubjectCid(0);
                                commentList.add(comment);

                                List<CommentList> compoundComments = comment.getCommentList();
                                if (compoundComments != null && compoundComments.size() > 0) {
                                    for(CommentList compoundComment : compoundComments) {
                                        TimelineComment tmpComment = new TimelineComment();
                                        tmpComment.setUserName(compoundComment.getUserName());
                                        tmpComment.setSubjectCid(comment.getCommentId());
                                        tmpComment.setCommentId(compoundComment.getCommentId());
                                        tmpComment.setNewAdd(compoundComment.getNewAdd());
                                        tmpComment.setText(compoundComment.getText());
                                        tmpComment.setTime(compoundComment.getTime());
                                        tmpComment.setMasterName(comment.getMasterName());
                                        commentList.add(tmpComment);
                                    }
                                }
                            }

                            TimeLineDao timeLineDao = new TimeLineDao();
                            // The flattened list replaces the stored comments for this feed, which
                            // is what later loadComments and collapse counts read.
                            timeLineDao.updateTimelineComment(feedId, commentList);

                            // Only top-level comments are counted. For example, 2 comments with 3
                            // replies in total give a count of 2, even though commentList holds 5
                            // entries.
                            int commentCount = 0;
                            if (comments != null) {
                                commentCount = comments.size();
                            }

                            TimelineCommentActionCache.getInstance().add(feedId, 0, commentCount);
                            // Passing false means this redraw happens only if the row is still
                            // flagged as expanded.
                            showComments(itemPosition, commentList, false, commentBtn, commentListView);
                        } catch (Exception e) {
                            // Any failure while storing or drawing is only logged, and the already
                            // visible cached comments remain.
                            Log.e("TimelineFeedListAdapter", "getFeedCommentsByFeedId exception : " + e.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressBar.setVisibility(View.GONE);

                        super.onError(e);

                        // Errors pass through the account handler first and then the toast handler
                        // set as its successor. The toast shows the generic get_data_failed text.
                        ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                        AccountErrorHandler accountErrorHandler = new AccountErrorHandler(fragment.getActivity());
                        ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
                        errorDispatcher.addHandler(accountErrorHandler);
                        accountErrorHandler.setNextHandler(toastErrorHandler);
                        errorDispatcher.dispatch(e);
                    }
                }, (WeloveBaseActivity) fragment.getActivity());
                request.setSubjectId(feedItem.getFeedId());
                RequestExecutor.getInstance().submit(request);

                arrowView.setVisibility(View.VISIBLE);

            } else {
                // Collapsing clears the flag, so an expand response that is still in flight will
                // not redraw the list.
                progressBar.setVisibility(View.GONE);
                feedItem.setFlagged(false);

                TimeLineDao timeLineDao = new TimeLineDao();
                List<TimelineComment> commentList = timeLineDao.selectTimelineCommentList(feedItem.getFeedId());
                int commentCount = 0;
                if (commentList != null) {
                    for (TimelineComment comment : commentList) {
                        // Only entries with subjectCid 0 are top-level comments. Replies are
                        // excluded from the count shown on the toggle.
                        if (comment.getSubjectCid() == 0) {
                            commentCount++;
                        }
                    }
                }

                showCommentCount(itemPosition, commentCount, commentBtn, commentListView);
                arrowView.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Draws the comments stored locally for the item at the position, without any network call. It
     * is used when a highlighted row is rebound.
     */
    public void loadComments(int position, TextView commentBtn, CommentListView commentListView) {
        TimelineFeedListData.FeedItem feedItem = getFeedItem(position);
        TimeLineDao timeLineDao = new TimeLineDao();
        final List<TimelineComment> commentList = timeLineDao.selectTimelineCommentList(feedItem.getFeedId());
        showComments(position, commentList, true, commentBtn, commentListView);
    }

    /**
     * Shared by text, photo and anniversary rows. Each tapped view carries its feed position and
     * its photo index within the feed in tags.
     */
    protected class GalleryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Records a UserLocalSettings flag (setCoverPopContent true) and resets the input bar
            // before the gallery opens.
            UserLocalSettings.getInstance().setCoverPopContent(true);
            fragment.resetInputBar();
            int index = (int)v.getTag(R.id.ab_timeline_feed_index);
            int position = (int)v.getTag(R.id.ab_timeline_feed_pos_index);
            openGallery(v, position, index);
        }
    }

    /**
     * Opens FeedCopyDialog for the feed at the tagged position. Returning true consumes the long
     * press, so no click fires after it.
     */
    protected class FeedLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            int position = (Integer)v.getTag(R.id.ab_timeline_feed_pos_index);
            FeedCopyDialog feedCopyDialog = new FeedCopyDialog();
            feedCopyDialog.setFeedList(TimelineFeedAdapter.this);
            feedCopyDialog.setPosition(position);
            // getActivity() here is the adapter's own method, which returns the fragment's
            // activity.
            feedCopyDialog.show(getActivity().getSupportFragmentManager(), "feedOptCopy");
            return true;
        }
    }

    /**
     * Finds the gallery entry that matches the tapped feed and photo, stores all entries in user
     * prefs and starts the pager activity with a zoom animation from the tapped view's bounds.
     */
    private void openGallery(View view, int position, int index) {
        if (galleryItems == null) {
            buildGalleryItems();
        }
        int indicatorPosition = 0;
        // Each item is matched on its getWidth() against the feed position and on its getCount()
        // against the photo index. When no item matches, the pager opens at entry 0.
        for (int i = 0; i < galleryItems.size(); i++) {
            PhotoItem item = (PhotoItem)galleryItems.get(i);
            if (position == item.getWidth() && index == item.getCount()) {
                indicatorPosition = i;
                break;
            }
        }

        // An empty Rect is passed when the view is null. Otherwise it holds the tapped view's
        // on-screen bounds for the zoom-in transition.
        Rect rect = new Rect();
        if (view != null) {
            view.getGlobalVisibleRect(rect);
        }
        ArrayList<Rect> rectList = new ArrayList<Rect>();
        rectList.add(rect);

        // The gallery list goes to user prefs instead of the intent, so the pager reads it from
        // there under "timeline_gallery_cache". The stored value is null when encoding fails.
        UserCachePrefs.getInstance().putUserString("timeline_gallery_cache", serializeGalleryItems(galleryItems));

        final Intent intent = new Intent(fragment.getActivity(), ImagePageIndicatorActivity.class);
        intent.putExtra("indicator_position", indicatorPosition);
        intent.putExtra("need_indicator", false);
        intent.putExtra("need_count_info", true);
        intent.putExtra("need_comments", true);
        intent.putExtra("rect_list", rectList);
        fragment.getActivity().startActivity(intent);
        fragment.getActivity().overridePendingTransition(R.anim.activity_transition_zoom_in, R.anim.activity_transition_none);
    }

    /**
     * Flattens the feed list into gallery entries. Text, single-photo and anniversary feeds add
     * one entry each, a multi-photo feed adds one per non-null photo, and all other types add
     * none.
     */
    private void buildGalleryItems() {
        galleryItems = new ArrayList<SerializableHolder>();
        if (feedListData == null) {
            return;
        }
        // This counter advances only for non-null feed items, including those of types that add no
        // entry. It equals the adapter position only while no earlier item is null.
        int position = 0;
        for (int i = 0; i < feedListData.getFeedItemCount(); i++) {
            TimelineFeedListData.FeedItem feedItem = feedListData.getFeedItem(i);
            if (feedItem != null) {
                long id = feedItem.getFeedId();
                int count = feedItem.getCommentCount();
                int localState = feedItem.getLocalState();
                int feedType = feedItem.getFeedType();

                if (feedType == 1) {
                    TimelineFeedListData.TextFeedItem textFeedItem = (TimelineFeedListData.TextFeedItem) feedItem;
                    PhotoItem item = new PhotoItem(id, textFeedItem.getText(), feedType, count, position, 0, textFeedItem.getCreateTime(), new GalleryTextInfo(textFeedItem.getText(), localState));
                    galleryItems.add(item);
                } else if (feedType == 2) {
                    TimelineFeedListData.PhotoFeedItem photoFeedItem = (TimelineFeedListData.PhotoFeedItem) feedItem;
                    String clientId = photoFeedItem.getClientId();
                    // The huge URL is preferred and the large URL is the fallback.
                    String info = photoFeedItem.getHugeUrl() != null ? photoFeedItem.getHugeUrl() : photoFeedItem.getLargeUrl();
                    // When a client id exists, the name is derived from it with a "_huge" suffix;
                    // otherwise the chosen URL serves as the name.
                    String hugeUrl = clientId != null ? clientId + "_huge" : info;

                    PhotoData photoData = new PhotoData();
                    photoData.setName(hugeUrl);
                    photoData.setThumbnailPath(info);
                    photoData.setHeight(photoFeedItem.getWidth());
                    photoData.setOrientation(photoFeedItem.getHeight());
                    PhotoItem item = new PhotoItem(id, photoFeedItem.getOriginalUrl(), feedType, count, position, 0, photoFeedItem.getCreateTime(), photoData);
                    galleryItems.add(item);
                } else if (feedType == 6) {
                    TimelineFeedListData.PhotosFeedItem photosFeedItem = (TimelineFeedListData.PhotosFeedItem) feedItem;
                    List<TimelinePhoto> photos = photosFeedItem.getPhotos();
                    for (int j = 0; photos != null && j < photos.size(); j++) {
                        TimelinePhoto photo = photos.get(j);
                        if (photo == null) {
                            continue;
                        }
                        PhotoData photoData = new PhotoData();
                        String clientId = photosFeedItem.getClientId();
                        // Names follow the single-photo pattern with the photo index inserted, for
                        // example clientId "abc" and index 2 give "abc_2_huge".
                        photoData.setName(clientId != null ? clientId + "_" + j + "_huge" : photo.getHugeUrl());
                        photoData.setHeight(photo.getWidth());
                        photoData.setOrientation(photo.getHeight());
                        photoData.setThumbnailPath(photo.getHugeUrl() != null ? photo.getHugeUrl() : photo.getLargeUrl());
                        // j is the photo's index in the original list, which is what the
                        // MultiImageView click passes to openGallery, so a tap on photo j finds
                        // this entry.
                        PhotoItem item = new PhotoItem(id, photosFeedItem.getTitle(), feedType, count, position, j, photosFeedItem.getCreateTime(), photoData);
                        galleryItems.add(item);
                    }
                } else if (feedType == 4) {
                    TimelineFeedListData.TextCountFeedItem textCountFeedItem = (TimelineFeedListData.TextCountFeedItem) feedItem;
                    PhotoItem item = new PhotoItem(id, textCountFeedItem.getName(), feedType, count, position, 0, textCountFeedItem.getCreateTime(),
                            new GalleryTextInfo(textCountFeedItem.getName(), localState));
                    galleryItems.add(item);
                }
                position++;
            }
        }
    }

    /**
     * Returns the encoded list, or null when GalleryCodec throws an IOException, which is logged.
     */
    private String serializeGalleryItems(ArrayList<SerializableHolder> galleryItems) {
        String content = null;
        try {
            content = GalleryCodec.encode(galleryItems);
        } catch (IOException e) {
            Log.e("TimelineFeedListAdapter", "", e);
        }
        return content;
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so it changes whenever items are inserted or removed.
        return position;
    }

    /**
     * Holder for anniversary rows. It lacks a failure tip and a place view in use, so
     * bindAnniversaryViewHolder passes nulls for them.
     */
    public static class AnniversaryViewHolder extends BaseFeedViewHolder {
        public TextView titleView;
        public ImageView heartView;

        public AnniversaryViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.anniversary_title);
            heartView = (ImageView) itemView.findViewById(R.id.ab_feed_heart);
        }
    }

    /**
     * Shared by text rows and unknown-type rows. titleView is the heart image and photoView is the
     * text body.
     */
    public static class TextFeedViewHolder extends BaseFeedViewHolder {
        public ImageView titleView;
        public ExpandTextView photoView;

        public TextFeedViewHolder(View itemView) {
            super(itemView);
            titleView = (ImageView) itemView.findViewById(R.id.ab_feed_heart);
            photoView = (ExpandTextView) itemView.findViewById(R.id.feed_text);
        }
    }

    /**
     * Looks up the header views common to all feed layouts. Any of them can be null when a layout
     * lacks that id, and bindFeedHeader checks for that.
     */
    public static class BaseFeedViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView placeView;
        public LinearLayout dateLayout;
        public RelativeLayout failedTipLayout;

        public BaseFeedViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.feed_time);
            placeView = (TextView) itemView.findViewById(R.id.feed_place);
            dateLayout = (LinearLayout) itemView.findViewById(R.id.feed_date);
            failedTipLayout = (RelativeLayout) itemView.findViewById(R.id.feed_failed_tip);
        }
    }

    public static class SinglePhotoViewHolder extends BaseFeedViewHolder {
        public ImageView heartView;
        public GifImageView photoView;
        /**
         * cornerView is looked up but not read by any bind method in this adapter.
         */
        public ImageView cornerView;
        public ExpandTextView contentView;

        public SinglePhotoViewHolder(View itemView) {
            super(itemView);
            heartView = (ImageView) itemView.findViewById(R.id.ab_feed_heart);
            photoView = (GifImageView) itemView.findViewById(R.id.feed_photo_view);
            cornerView = (ImageView) itemView.findViewById(R.id.feed_photo_coner_view);
            contentView = (ExpandTextView) itemView.findViewById(R.id.feed_text);
        }
    }

    public static class MultiPhotoViewHolder extends BaseFeedViewHolder {
        public ImageView heartView;
        public MultiImageView multiImageView;
        public ExpandTextView contentView;

        public MultiPhotoViewHolder(View itemView) {
            super(itemView);
            heartView = (ImageView) itemView.findViewById(R.id.ab_feed_heart);
            multiImageView = (MultiImageView) itemView.findViewById(R.id.multi_imageview);
            contentView = (ExpandTextView) itemView.findViewById(R.id.feed_text);
        }
    }

    public FragmentActivity getActivity() {
        return fragment.getActivity();
    }

    /**
     * Forwards only a non-null list. A null list from the DAO leaves the comment views as they
     * were.
     */
    public void showComments(int position, List<TimelineComment> commentList, boolean displayLoadingIndicator, TextView commentBtn, CommentListView commentListView) {
        if (commentList != null) {
            if (null == commentList) {
                commentList = new ArrayList<TimelineComment>();
            }
            showCommentsIfNeeded(position, commentList, displayLoadingIndicator, commentBtn, commentListView);
        }
    }

    /**
     * A true displayLoadingIndicator always renders. False renders only while the item is still
     * flagged, so a response that arrives after a collapse is dropped.
     */
    private void showCommentsIfNeeded(int position, List<TimelineComment> commentList, boolean displayLoadingIndicator, TextView commentBtn, CommentListView commentListView) {
        TimelineFeedListData.FeedItem feedItem = getFeedItem(position);
        if (feedItem != null) {
            if (displayLoadingIndicator) {
                renderComments(position, commentList, commentBtn, commentListView);
            } else if (feedItem.isFlagged()) {
                renderComments(position, commentList, commentBtn, commentListView);
            }
        }
    }

    /**
     * With one or more comments, it shows the expanded list and marks the item highlighted. With
     * none, it hides the toggle and list and clears the highlight, so the next rebind will not try
     * to re-expand.
     */
    private void renderComments(final int position, final List<TimelineComment> commentList, final TextView commentBtn, final CommentListView commentListView) {
        final TimelineFeedListData.FeedItem feedItem = getFeedItem(position);
        if (commentList != null && commentList.size() > 0) {
            commentBtn.setVisibility(View.VISIBLE);
            commentBtn.setText(ResourceUtil.getStr(R.string.str_timeline_unfload_comments));
            commentListView.setVisibility(View.VISIBLE);
            // The list view gets this exact list, and the delete callback below removes entries
            // from the same list before calling populateViews.
            commentListView.setDatas(commentList);
            commentListView.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    // Replies are answered in their parent's thread. Tapping a top-level comment
                    // opens the editor on its own id, and tapping a reply opens it on its
                    // subjectCid.
                    final TimelineComment comment = commentList.get(index);
                    if (comment.getSubjectCid() == 0) {
                        fragment.showCommentEditor(comment.getCommentId());
                    } else {
                        fragment.showCommentEditor(comment.getSubjectCid());
                    }
                    TimelineFragment.CommentPosition toPosition = new TimelineFragment.CommentPosition();
                    toPosition.feedPosition = position;
                    toPosition.commentType = TimelineFragment.CommentPosition.CommentType.PUBLIC;
                    fragment.scrollToComment(toPosition);
                }
            });
            commentListView.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                @Override
                public void onItemLongClick(final int index) {
                    final long commentId = commentList.get(index).getCommentId();
                    final long feedId = feedItem.getFeedId();
                    final SimpleConfirmDialogFragment dialog = new SimpleConfirmDialogFragment();
                    dialog.setContext(ResourceUtil.getStr(R.string.str_feed_delete_dialog_title));
                    dialog.showDialog(fragment.getActivity().getSupportFragmentManager());
                    dialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                        @Override
                        public void onConfirm(Object obj, int which) {
                            TimelineCommentDelReq request = new TimelineCommentDelReq(new ApiSubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    onResult((JsonModel) o);
                                }

                                public void onResult(JsonModel response) {

                                    try {
                                        TimeLineDao timeLineDao = new TimeLineDao();
                                        // The local row is removed by re-reading the id at the
                                        // index. Any DAO failure is only logged, and the in-memory
                                        // list is still updated.
                                        timeLineDao.deleteTimelineComment(feedId, commentList.get(index).getCommentId());
                                    } catch (Exception e) {
                                        Log.e("TimelineFeedListAdapter", "", e);
                                    }

                                    // Removing by index shifts every later entry up, and
                                    // populateViews redraws the list from the shortened list.
                                    commentList.remove(index);
                                    commentListView.populateViews();
                                    int commentCount = 0;
                                    // The stored count again includes only top-level comments. For
                                    // example, deleting one of 2 replies under 3 top-level
                                    // comments keeps the count at 3.
                                    for (TimelineComment comment : commentList) {
                                        if (0 == comment.getSubjectCid()) {
                                            commentCount++;
                                        }
                                    }

                                    feedItem.setCommentCount(commentCount);
                                    // setFeedItem triggers notifyDataSetChanged, which rebinds
                                    // every row and rebuilds the gallery list with the new count.
                                    setFeedItem(position, feedItem);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);

                                    ErrorDispatcher errorDispatcher = new ErrorDispatcher();
                                    AccountErrorHandler accountErrorHandler = new AccountErrorHandler(fragment.getActivity());
                                    ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
                                    errorDispatcher.addHandler(accountErrorHandler);
                                    accountErrorHandler.setNextHandler(toastErrorHandler);
                                    errorDispatcher.dispatch(e);
                                    // The confirm dialog closes on failure too, after the account
                                    // handler and then the toast handler have seen the error.
                                    dialog.dismiss();
                                }
                            }, (WeloveBaseActivity) fragment.getActivity());
                            request.setSubjectId(feedId);
                            request.setCommentId(commentId);
                            RequestExecutor.getInstance().submit(request);
                        }

                        @Override
                        public void onCancel(Object obj, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            feedItem.setHighlighted(true);
        } else {
            commentBtn.setVisibility(View.INVISIBLE);
            commentListView.setVisibility(View.GONE);
            feedItem.setHighlighted(false);
        }
    }

    /**
     * Collapses the list. A positive count is shown on the toggle, while 0 hides the toggle
     * altogether. The highlight is cleared, so the next rebind stays collapsed.
     */
    private void showCommentCount(int position, int commentCount, TextView commentBtn, CommentListView commentListView) {
        if (commentCount > 0) {
            commentBtn.setText(ResourceUtil.getFormatStr(R.string.str_timeline_comments_sum, commentCount));
        } else {
            commentBtn.setVisibility(View.INVISIBLE);
        }

        commentListView.setVisibility(View.GONE);
        TimelineFeedListData.FeedItem feedItem = getFeedItem(position);
        feedItem.setHighlighted(false);
    }

    /**
     * Bridges MultiImageView image taps to openGallery, with the feed position captured when the
     * row was bound.
     */
    private class ImageItemClickListener implements MultiImageView.OnImageClickListener {
        private int position;

        public ImageItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onImageClick(View view, int index) {
            openGallery(view, position, index);
        }
    }

}
