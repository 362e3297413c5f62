/*
 * Fetches timeline feeds in pages of 20, annotates them for display and pushes them to the view;
 * it also sends comments, deletes feeds and comments, and opens head-photo screens. Each network
 * call is a request submitted to RequestExecutor with one of the ApiSubscriber fields as its
 * callback. The feed callbacks share the presenter's feeds list and feedCount: a full load
 * replaces the list, a more-load appends and uses feedCount as the next start offset, and a feed
 * deletion removes entries and decrements it. After each change the whole list is rerun through
 * processFeeds off the main thread and handed to view.showFeeds on the main thread. The delete and
 * comment calls store their arguments in callbackObj or extraObj before submitting, so onNext can
 * read them back.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2;

import android.content.Intent;

import com.talvotro.welove.R;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.mvp.maintimeline.MainTimelineActivity;
import com.talvotro.welove.mvp.maintimeline.timeline.TimelineContract;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.AddCommentRequest;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.DeleteCommentRequest;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.DeleteFeedRequest;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.FeedListRequest;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineCommentDeleteResult;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineCommentResult;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedDeleteResult;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.timeline.TimelineCoverStore;
import com.talvotro.welove.timeline.gallery.model.PhotoData;
import com.talvotro.welove.timeline.headphoto.HeadPhotoItem;
import com.talvotro.welove.timeline.headphoto.TimelineHeadPhotoActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.views.gallery.SerializableHolder;
import com.talvotro.welove.views.pageindicator.image.ImagePageIndicatorActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

public class TimelinePresenter implements TimelineContract.TimelinePresenter {
    private static final String TAG = TimelinePresenter.class.getSimpleName();
    private final TimelineContract.TimelineView view;
    /**
     * Presenter-owned list shared by the three feed callbacks; this same list object is what
     * processFeeds returns and what view.showFeeds receives.
     */
    private List<TimelineFeedListV5.FeedsBean> feeds = new ArrayList<>();
    /**
     * Count of feeds received from the server, used as the start of the next page; for example, 20
     * from loadFeeds plus 20 more gives 40, and one deletion then gives 39. It changes only in the
     * main-thread apply steps, so a loadMoreFeeds issued before an apply step has run uses the
     * older value.
     */
    private int feedCount = 0;

    /**
     * The presenter registers itself immediately, so the view holds a reference to it before any
     * load is requested.
     */
    public TimelinePresenter(TimelineContract.TimelineView view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * Callback for the first page requested by loadFeeds.
     */
    private ApiSubscriber<TimelineFeedListV5> feedsCallback = new ApiSubscriber<TimelineFeedListV5>(){
        @Override
        public void onNext(TimelineFeedListV5 timelineFeedListV5) {
            onFeedsResult(timelineFeedListV5);
        }

        public void onFeedsResult(TimelineFeedListV5 timelineFeedListV5) {

            // finishRefresh runs before the result is checked, so it is called on both the success
            // path and the empty path.
            view.finishRefresh();
            // A null response or null feed list counts as empty, while a non-null empty list takes
            // the success path and shows the success placeholder with no items.
            if (timelineFeedListV5 != null && timelineFeedListV5.getFeeds() != null) {
                // Clearing before refilling drops any later pages that moreFeedsCallback had
                // appended.
                feeds.clear();
                feeds.addAll(timelineFeedListV5.getFeeds());
                // processFeeds parses a date for every feed, so it runs on a background scheduler;
                // observeOn brings the result back to the main thread for the view calls in
                // applyFeeds.
                Observable.just(feeds)
                        .subscribeOn(Schedulers.newThread())
                        .map(feeds -> processFeeds(feeds))
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe((rx.functions.Action1<List>) feeds -> applyFeeds(timelineFeedListV5, feeds));
            } else {
                view.showPlaceholder(111);
            }
        }

        // Delegates to the presenter's processFeeds with the raw List type that the raw
        // Action1<List> subscriber uses.
        private List processFeeds(List feeds) {
            return TimelinePresenter.this.processFeeds(feeds);
        }

        private void applyFeeds(TimelineFeedListV5 timelineFeedListV5, List feeds) {
            view.showPlaceholder(112);
            view.showFeeds(feeds);
            // The count comes from the server page size, not the processed list; for example, a
            // full page of 20 makes the next loadMoreFeeds start at 20.
            feedCount = timelineFeedListV5.getFeeds().size();
        }

        @Override
        public void onError(Throwable e) {
            // A failure shows the error placeholder code and stops the refresh; no error-handler
            // chain is built on this path.
            super.onError(e);
            view.showPlaceholder(110);
            view.finishRefresh();
        }
    };


    /**
     * Callback for the later pages requested by loadMoreFeeds.
     */
    private ApiSubscriber<TimelineFeedListV5> moreFeedsCallback = new ApiSubscriber<TimelineFeedListV5>(){
        @Override
        public void onNext(TimelineFeedListV5 timelineFeedListV5) {
            onMoreFeedsResult(timelineFeedListV5);
        }

        public void onMoreFeedsResult(TimelineFeedListV5 timelineFeedListV5) {
            view.finishRefresh();
            // A null response does nothing beyond stopping the refresh. A null feed list calls
            // showNoMore, while an empty non-null list goes through the append path and adds 0 to
            // feedCount.
            if (timelineFeedListV5 != null) {
                if(timelineFeedListV5.getFeeds()!=null) {
                    // The whole list is reprocessed, not only the new page, so galleryPos and the
                    // year and day flags carry on across page boundaries.
                    feeds.addAll(timelineFeedListV5.getFeeds());
                    Observable.just(feeds)
                            .subscribeOn(Schedulers.newThread())
                            .map(feeds -> processFeeds(feeds))
                            .subscribeOn(Schedulers.computation())
                            .unsubscribeOn(Schedulers.computation())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe((rx.functions.Action1<List>) feeds -> applyMoreFeeds(timelineFeedListV5, feeds));
                } else {
                    view.showNoMore();
                }
            }
        }

        private List processFeeds(List feeds) {
            return TimelinePresenter.this.processFeeds(feeds);
        }

        private void applyMoreFeeds(TimelineFeedListV5 timelineFeedListV5, List feeds) {
            view.showFeeds(feeds);
            // The raw page size is added; for example, feedCount 20 plus a page of 20 gives 40 as
            // the next start.
            feedCount = feedCount + timelineFeedListV5.getFeeds().size();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            view.finishRefresh();
            // The error goes first to AccountErrorHandler, whose next handler is a
            // ToastErrorHandler carrying the get-data-failed text; a new chain is built on every
            // error.
            ErrorDispatcher errorDispatcher = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(view.getActivity());
            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.get_data_failed));
            errorDispatcher.setHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(toastErrorHandler);
            errorDispatcher.dispatch(e);
        }
    };

    /**
     * Annotates each feed in order, in place, and returns the same list. Each feed gets a running
     * galleryPos, a layout type, its parsed year and day of year, and flags marking the first feed
     * of each new year and each new day. For example, feeds with 3 photos, no photos and 2 photos
     * get galleryPos 0, 3 and 4. Null or empty input is returned unchanged.
     */
    private List<TimelineFeedListV5.FeedsBean> processFeeds(List<TimelineFeedListV5.FeedsBean> feeds) {
        if (feeds != null && feeds.size() > 0) {
            // A local formatter is built on each call because SimpleDateFormat is not thread-safe
            // and this method runs on background threads; feed times must match this pattern to be
            // parsed.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            int galleryPos = 0;
            // A parsed Calendar year is never 0, so the first feed that parses always gets both
            // the year and day flags.
            int preYear = 0;
            int preDay = 0;

            for (TimelineFeedListV5.FeedsBean feedsBean : feeds) {

                // The position is set before the increment, so each feed gets the index of its
                // first image; a feed without photos still takes one slot.
                feedsBean.setGalleryPos(galleryPos);
                if (feedsBean.getPhotosV5() != null && feedsBean.getPhotosV5().size() > 0) {
                    galleryPos += feedsBean.getPhotosV5().size();
                } else {
                    galleryPos += 1;
                }
                feedsBean.setLayoutType(getLayoutType(feedsBean));

                int currYear = 0;
                int currDay = 0;
                // If the time fails to parse, the feed keeps its galleryPos and layout type but
                // gets no year, day or flags. preYear and preDay then stay as they were for the
                // next feed.
                try {
                    Date date = simpleDateFormat.parse(feedsBean.getTime());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    currYear = calendar.get(Calendar.YEAR);
                    currDay = calendar.get(Calendar.DAY_OF_YEAR);

                    feedsBean.setYear(currYear);
                    feedsBean.setDayOfYear(currDay);
                    // A year change also sets the day flag, so a feed at day 40 following a feed
                    // at day 40 of another year still gets a day header.
                    if (preYear != currYear) {
                        preYear = currYear;
                        feedsBean.setShowYearFlag(true);
                        feedsBean.setShowDayFlag(true);
                    }


                    // Days are compared by day of year alone; when the years differ, the branch
                    // above has already set this flag.
                    if (preDay != currDay) {
                        preDay = currDay;
                        feedsBean.setShowDayFlag(true);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return feeds;
    }

    /**
     * Maps the numeric feed type to a layout constant. For type 19 the content decides, checked in
     * this order: video, then more than one photo, then exactly one photo, else text only. For
     * example, type 19 with no video and 3 photos gives LAYOUT_TYPE_MULTI_PHOTO. Types 20 and 22
     * map directly, and any other type yields LAYOUT_TYPE_UNKNOWN.
     */
    private int getLayoutType(TimelineFeedListV5.FeedsBean feedsBean) {
        if (feedsBean.getFeedType() == 19) {
            if (feedsBean.getVideo() != null) {
                return TimelineFeedListV5.FeedsBean.LAYOUT_TYPE_VIDEO;
            }

            if (feedsBean.getPhotosV5() != null && feedsBean.getPhotosV5().size() > 0) {
                if (feedsBean.getPhotosV5().size() > 1) {
                    return TimelineFeedListV5.FeedsBean.LAYOUT_TYPE_MULTI_PHOTO;
                } else {
                    return TimelineFeedListV5.FeedsBean.LAYOUT_TYPE_SINGLE_PHOTO;
                }
            }
            return TimelineFeedListV5.FeedsBean.LAYOUT_TYPE_TEXT_ONLY;
        } else if (feedsBean.getFeedType() == 20) {
            return TimelineFeedListV5.FeedsBean.LAYOUT_TYPE_ANNIVERSARY;
        } else if (feedsBean.getFeedType() == 22) {
            return TimelineFeedListV5.FeedsBean.LAYOUT_TYPE_SINGLE_PHOTO;
        } else {
            return TimelineFeedListV5.FeedsBean.LAYOUT_TYPE_UNKNOWN;
        }
    }

    public static TimelinePresenter create(TimelineContract.TimelineView view) {
        return new TimelinePresenter(view);
    }

    @Override
    public void loadFeeds() {
        // feedCount is reset before the request, so it stays 0 if this request fails or returns no
        // list.
        feedCount = 0;
        FeedListRequest feedListRequest = new FeedListRequest(feedsCallback, view.getActivity());
        feedListRequest.setCount(20);
        RequestExecutor.getInstance().submit(feedListRequest);
    }

    @Override
    public void loadMoreFeeds() {
        FeedListRequest feedListRequest = new FeedListRequest(moreFeedsCallback, view.getActivity());
        feedListRequest.setCount(20);
        // The next page starts at feedCount; for example, after two full pages it asks for 20
        // starting at 40.
        feedListRequest.setStart(feedCount);
        RequestExecutor.getInstance().submit(feedListRequest);
    }

    @Override
    public void openHeadPhotos(int clickType, Object data, int index) {
        UserLocalSettings.getInstance().setCachedPending(true);
        if (clickType == 1) {
            List<HeadPhotoItem> photosArr = TimelineCoverStore.getInstance().getHeadPhotos();
            // With no head photos nothing opens, although the pending flag has already been set.
            if (photosArr == null || photosArr.size() == 0)
                return;
            ArrayList<SerializableHolder> imageArr = new ArrayList<>();
            for (HeadPhotoItem headPhotoItem : photosArr) {
                String thumbFullPath;

                // The thumb path is used when it is non-blank after trimming; otherwise the full
                // photo path is used, and an entry whose chosen path is null or empty is skipped.
                if (headPhotoItem.getThumbPath() != null && !"".equalsIgnoreCase(headPhotoItem.getThumbPath().trim()))
                    thumbFullPath = headPhotoItem.getThumbPath();
                else
                    thumbFullPath = headPhotoItem.getPhotoPath();
                if (thumbFullPath != null && !"".equalsIgnoreCase(thumbFullPath)) {
                    PhotoData photo = new PhotoData();
                    photo.setName(thumbFullPath);
                    photo.setHeight(headPhotoItem.getHeight());
                    photo.setOrientation(headPhotoItem.getOrientation());
                    photo.setThumbnailPath(thumbFullPath);
                    photo.setWidth(headPhotoItem.getDrawableRes());
                    imageArr.add(new SerializableHolder(photo));
                }
            }

            // If no head photo has a usable path (the built-in covers), entries are still added, one per
            // photo, carrying the built-in image (the viewer reads PhotoData width as a drawable id).
            if (imageArr.size() == 0) {
                for (HeadPhotoItem headPhotoItem : photosArr) {
                    PhotoData photo = new PhotoData();
                    photo.setName(null);
                    photo.setHeight(headPhotoItem.getHeight());
                    photo.setOrientation(headPhotoItem.getOrientation());
                    photo.setThumbnailPath(null);
                    photo.setWidth(headPhotoItem.getDrawableRes());
                    imageArr.add(new SerializableHolder(photo));
                }
            }
            Intent intent = new Intent(view.getActivity(), ImagePageIndicatorActivity.class);
            // The image list reaches the pager through UserCachePrefs under
            // timeline_gallery_cache, not as an intent extra; it is written before startActivity
            // is called.
            UserCachePrefs.getInstance().putUserString("timeline_gallery_cache", MainTimelineActivity.generateGalleryStr(imageArr));
            // The pager opens at the first image with the page indicator off, the count display on
            // and comments off.
            intent.putExtra("indicator_position", 0);
            intent.putExtra("need_indicator",false);
            intent.putExtra("need_count_info",true);
            intent.putExtra("need_comments",false);

            view.getActivity().startActivity(intent);
            view.getActivity().overridePendingTransition(R.anim.activity_transition_zoom_in,
                    R.anim.activity_transition_none);
        } else {
            UserLocalSettings.getInstance().setCachedActive(true);
            Intent intent = new Intent(view.getActivity(), TimelineHeadPhotoActivity.class);
            view.getActivity().startActivityForResult(intent, 605);
        }
    }


    /**
     * When getResult() is 1, passes the result and the comment text stored in callbackObj by
     * sendComment to view.onCommentSent. Any other result, or a network error, shows the
     * send-failed message.
     */
    private ApiSubscriber<TimelineCommentResult> commentCallback = new ApiSubscriber<TimelineCommentResult>() {
        @Override
        public void onNext(TimelineCommentResult timelineCommentResult) {
            onCommentResult(timelineCommentResult);
        }

        public void onCommentResult(TimelineCommentResult timelineCommentResult) {
            if (view != null && timelineCommentResult.getResult() == 1) {
                view.onCommentSent(timelineCommentResult, (String) callbackObj);
            } else {
                ResourceUtil.showMsg(R.string.str_timeline_comment_send_faild);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ResourceUtil.showMsg(R.string.str_timeline_comment_send_faild);
        }
    };

    @Override
    public void sendComment(long feedId, String content) {
        // The text is stored before submitting so onCommentResult can return it; this one field
        // holds only the text of the most recent call.
        commentCallback.callbackObj = content;
        AddCommentRequest addCommentRequest = new AddCommentRequest(commentCallback, view.getActivity());
        addCommentRequest.setSubjectId(feedId);
        addCommentRequest.setText(content);
        RequestExecutor.getInstance().submit(addCommentRequest);
    }

    @Override
    public void deleteFeed(long currFeedId) {
        // The feed id is boxed into callbackObj here and unboxed in onFeedDeleted to find the
        // entries to remove.
        feedDeleteCallback.callbackObj = currFeedId;
        DeleteFeedRequest deleteFeedRequest = new DeleteFeedRequest(feedDeleteCallback, view.getActivity());
        deleteFeedRequest.setFeedId(currFeedId);
        RequestExecutor.getInstance().submit(deleteFeedRequest);
    }


    /**
     * On result 1, removes the deleted feed from the shared list, reprocesses the list and
     * decrements feedCount by one. Any other result, or a network error, shows the delete-error
     * message.
     */
    private ApiSubscriber<TimelineFeedDeleteResult> feedDeleteCallback = new ApiSubscriber<TimelineFeedDeleteResult>() {
        @Override
        public void onNext(TimelineFeedDeleteResult timelineFeedDeleteResult) {
            onFeedDeleted(timelineFeedDeleteResult);
        }

        public void onFeedDeleted(TimelineFeedDeleteResult timelineFeedDeleteResult) {
            if (timelineFeedDeleteResult.getResult() == 1) {
                ResourceUtil.showMsg(R.string.str_delete_success);
                long feedId = (long) callbackObj;
                if (feeds != null) {
                    for (int i = 0; i < feeds.size(); i++) {
                        if (feeds.get(i).getFeedId() == feedId) {
                            feeds.remove(i);
                        }
                    }

                    // Reprocessing shifts the positions of later feeds; for example, removing a
                    // 3-photo feed at galleryPos 0 moves the next feed from 3 to 0.
                    Observable.just(feeds)
                            .subscribeOn(Schedulers.newThread())
                            .map(feeds -> processFeeds(feeds))
                            .subscribeOn(Schedulers.computation())
                            .unsubscribeOn(Schedulers.computation())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe((rx.functions.Action1<List>) feeds -> applyDeletedFeeds(feeds));
                }
            } else {
                ResourceUtil.showMsg(R.string.str_delete_error);
            }
        }

        private List processFeeds(List feeds) {
            return TimelinePresenter.this.processFeeds(feeds);
        }

        private void applyDeletedFeeds(List feeds) {
            view.showFeeds(feeds);
            //手动刷一下数字
            feedCount = feedCount - 1;
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Same handler chain as for more-feed errors, but the toast carries the delete-error
            // text.
            ErrorDispatcher errorDispatcher = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(view.getActivity());
            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.str_delete_error));
            errorDispatcher.setHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(toastErrorHandler);
            errorDispatcher.dispatch(e);
        }
    };

    @Override
    public void deleteComment(TimelineFeedListV5.FeedsBean feedsBean, long commentId) {
        // The feed and the comment id are both stored on the shared callback so onCommentDeleted
        // can tell the view what to remove; a second call made before the first returns replaces
        // them.
        commentDeleteCallback.callbackObj = feedsBean;
        commentDeleteCallback.extraObj = commentId;
        DeleteCommentRequest deleteCommentRequest = new DeleteCommentRequest(commentDeleteCallback, view.getActivity());
        deleteCommentRequest.setSubjectId(feedsBean.getFeedId());
        // The commentId argument is sent to the server as the comment id to delete.
        deleteCommentRequest.setCommentId(commentId);
        RequestExecutor.getInstance().submit(deleteCommentRequest);
    }

    /**
     * On result 1 the view is told to remove the comment locally; the presenter's feeds list is
     * neither changed nor reloaded.
     */
    private ApiSubscriber<TimelineCommentDeleteResult> commentDeleteCallback = new ApiSubscriber<TimelineCommentDeleteResult>() {

        @Override
        public void onNext(TimelineCommentDeleteResult timelineCommentDeleteResult) {
            onCommentDeleted(timelineCommentDeleteResult);
        }

        public void onCommentDeleted(TimelineCommentDeleteResult timelineCommentDeleteResult) {
            WeloveLog.e("timelineCommentDeleteResult:" + timelineCommentDeleteResult);
            if (timelineCommentDeleteResult.getResult() == 1) {
                ResourceUtil.showMsg(R.string.str_delete_success);
                TimelineFeedListV5.FeedsBean feedsBean = (TimelineFeedListV5.FeedsBean) callbackObj;
                // extraObj was set from a long, so it unboxes back to the comment id.
                long commentId = (long) extraObj;
                view.removeComment(feedsBean, commentId);
            } else {
                ResourceUtil.showMsg(R.string.str_delete_error);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            ErrorDispatcher errorDispatcher = new ErrorDispatcher();
            AccountErrorHandler accountErrorHandler = new AccountErrorHandler(view.getActivity());
            ToastErrorHandler toastErrorHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.str_delete_error));
            errorDispatcher.setHandler(accountErrorHandler);
            accountErrorHandler.setNextHandler(toastErrorHandler);
            errorDispatcher.dispatch(e);
        }
    };
}
