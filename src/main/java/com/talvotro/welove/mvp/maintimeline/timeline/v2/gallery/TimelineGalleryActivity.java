/*
 * Shows timeline feeds as a full-screen swipeable gallery. It reads a FeedListHolder from
 * UserLocalSettings and flattens its feeds into GalleryFeed entries: one per video, one per photo
 * and one per text-only feed. These go to a ViewPager through GalleryPagerAdapter, starting at the
 * intent's position. Each page change refreshes the comment count, date, index and description.
 * The description is cut to two lines with a "more" suffix and expands to eight lines on tap. The
 * save button stores the current photo in an album or downloads the current video, showing the
 * loading animation until a callback ends it.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.TextPaint;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.request.transition.Transition;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.lib.imageloader.config.SingleConfig;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.emotion.tools.VideoDownloader;
import com.talvotro.welove.games.tree.media.MediaScanner;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.FeedListHolder;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.pageindicator.TouchTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TimelineGalleryActivity extends ScreenLockBaseActivity  {

    /**
     * Intent extra for the pager index to open at; it defaults to 0 when absent.
     */
    public static final String POSITION = "curPosition";

    @BindView(R.id.vp_timeline_gallery)
    ViewPager vpTimelineGallery;
    @BindView(R.id.tv_indicator)
    TextView tvIndicator;
    @BindView(com.talvotro.qqsweet.R.id.iv_reply)
    ImageView ivReply;
    @BindView(R.id.tv_comment_count)
    TextView tvCommentCount;
    @BindView(R.id.tv_gallery_date)
    TextView tvGalleryDate;
    @BindView(R.id.ttv_timeline_dec)
    TouchTextView ttvTimelineDec;
    @BindView(R.id.rl_gallery_info)
    RelativeLayout rlGalleryInfo;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.rl_back_layout)
    RelativeLayout rlBackLayout;
    @BindView(R.id.rl_save)
    RelativeLayout rlSave;
    @BindView(R.id.lav_loading_icon)
    LottieAnimationView lavLoadingIcon;

    private GalleryPagerAdapter pagerAdapter;
    private List<TimelineFeedListV5.GalleryFeed> galleryFeeds;
    private List<TimelineFeedListV5.FeedsBean> feedBeans;
    /**
     * Full description of the current page, kept so the view can be restored after ellipsizeDesc
     * replaces its text.
     */
    String descText;
    /**
     * Both flags are reset on every page change in showItemInfo.
     */
    private boolean descExpanded = false;
    private boolean descTruncated = false;

    /**
     * Pager index of the visible page, shared by the info panel, the save handler and the exit
     * result.
     */
    private int currentPosition = 0;

    /**
     * The context here is the application context, so Android requires the intent to carry
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launchActivity(Intent intent){
        if(intent == null) throw new NullPointerException("intent cannot be null");
        AppContextHolder.getInstance().getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the first layout already runs
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_timeline_gallery);
        ButterKnife.bind(this);

        // Data loads before the pager is set up, because the adapter and showItemInfo read
        // galleryFeeds and currentPosition. ButterKnife must bind first because setupViewPager
        // uses bound views.
        loadFromIntent(getIntent());
        setupViewPager();
        bindClickListeners();
    }

    private void loadFromIntent(Intent intent){
        if(intent != null){
            Object storedList = UserLocalSettings.getInstance().getTimelinePhotoList();
            // instanceof is already false for null, so a missing or foreign stored object leaves
            // feedBeans null.
            if(storedList != null && storedList instanceof FeedListHolder){
                feedBeans = ((FeedListHolder) storedList).getFeeds();
            }

            // If the settings hold no FeedListHolder, feedBeans is null and buildGalleryFeeds
            // returns an empty list.
            galleryFeeds = buildGalleryFeeds(feedBeans);
            currentPosition = intent.getIntExtra(POSITION, 0);
        }
    }
    //组装viewpager数据源
    private List<TimelineFeedListV5.GalleryFeed> buildGalleryFeeds(List<TimelineFeedListV5.FeedsBean> feedBeans){
        // For example, feeds [video at gallery position 0, three photos at gallery position 1,
        // text at gallery position 4] give five entries with gallery positions 0, 1, 2, 3, 4.
        // These match list indices only when each feed's getGalleryPos equals the count of entries
        // before it.
        List<TimelineFeedListV5.GalleryFeed> galleries = new ArrayList<>();
        // Null input gives an empty list, which the adapter shows as zero pages.
        if(feedBeans == null) return galleries;
        for(TimelineFeedListV5.FeedsBean feedBean : feedBeans){
            // A feed that has a video yields one video entry even if it also has photos.
            if(feedBean.getVideo() != null){//video
                TimelineFeedListV5.GalleryFeed gallery = new TimelineFeedListV5.GalleryFeed();
                gallery.setVideo(feedBean.getVideo());
                gallery.setFeed(feedBean);
                gallery.setGalleryPosition(feedBean.getGalleryPos());
                galleries.add(gallery);
            }else if(feedBean.getPhotosV5()!= null){//photos
                for(int i=0;i<feedBean.getPhotosV5().size();i++){
                    TimelineFeedListV5.GalleryFeed gallery = new TimelineFeedListV5.GalleryFeed();
                    TimelineFeedListV5.FeedsBean.PhotosV5Bean photoBean = feedBean.getPhotosV5().get(i);
                    gallery.setFeed(feedBean);
                    gallery.setPhoto(photoBean);
                    // Each photo takes its feed's base gallery position plus its index within the
                    // feed.
                    gallery.setGalleryPosition(feedBean.getGalleryPos()+i);
                    galleries.add(gallery);
                }
            }else{//text
                // Text-only feeds still get a page, with neither a photo nor a video set.
                TimelineFeedListV5.GalleryFeed gallery = new TimelineFeedListV5.GalleryFeed();
                gallery.setFeed(feedBean);
                gallery.setGalleryPosition(feedBean.getGalleryPos());
                galleries.add(gallery);
            }
        }
        return galleries;
    }

    private void setupViewPager() {
        pagerAdapter = new GalleryPagerAdapter(getSupportFragmentManager(), galleryFeeds);
        vpTimelineGallery.setAdapter(pagerAdapter);
        // The current item is set before the listener is added, so onPageSelected does not fire
        // for it. The explicit showItemInfo call at the end fills the panel for the first page.
        vpTimelineGallery.setCurrentItem(currentPosition);

        vpTimelineGallery.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                showItemInfo(currentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        showItemInfo(currentPosition);
    }

    private void showItemInfo(int currentPosition) {
        // Out-of-range positions, including any position in an empty list, leave the panel
        // unchanged.
        if(currentPosition < galleryFeeds.size()){
            TimelineFeedListV5.GalleryFeed galleryFeed = galleryFeeds.get(currentPosition);
            if(galleryFeed != null){
                // Assumes every entry has a feed; buildGalleryFeeds always sets one.
                tvCommentCount.setText(String.valueOf(galleryFeed.getFeed().getCommentCount()));

                //动态文字
                if(galleryFeed.getFeed().getLayoutType() == TimelineFeedListV5.FeedsBean.LAYOUT_TYPE_TEXT_ONLY){
                    // Text-only feeds show no caption and hide the save button, since there is
                    // nothing to save.
                    ttvTimelineDec.setText("");
                    rlSave.setVisibility(View.GONE);
                }else{
                    descText = galleryFeed.getFeed().getText();
                    ttvTimelineDec.setText(descText);
                    rlSave.setVisibility(View.VISIBLE);

                    //动态文字默认最多展示两行
                    ttvTimelineDec.setMaxLines(2);
                    // Lets the caption scroll inside its line limit once it is expanded.
                    ttvTimelineDec.setMovementMethod(ScrollingMovementMethod.getInstance());

                    descTruncated = false;
                    descExpanded = false;
                    // post delays the overflow check until the new text has been laid out, so
                    // getLineCount and getLayout reflect it.
                    ttvTimelineDec.post(this::checkDescOverflow);

                    ttvTimelineDec.setOnClickListener(this::onDescClicked);
                }
                tvGalleryDate.setText(galleryFeed.getFeed().getTime());

                // Shows gallery position plus one over the total entry count; for example, gallery
                // position 2 of 5 entries gives "3/5".
                tvIndicator.setText(String.format("%s/%s", String.valueOf(galleryFeed.getGalleryPosition()+1), String.valueOf(galleryFeeds.size())));
            }
        }
    }

    //判断是否需要截断文字显示
    private void checkDescOverflow() {
        // Only captions longer than two lines are marked as truncatable; shorter ones ignore taps.
        if(ttvTimelineDec.getLineCount() > 2){
            descTruncated = true;
        }
        collapseDesc();
    }

    //点击动态文字时展开或收起
    private void onDescClicked(View v) {
        // Taps on captions that fit in two lines do nothing.
        if(!descTruncated) return;
        // Restores the full text first, because a collapsed caption holds the shortened HTML
        // version, and resets the scroll offset.
        ttvTimelineDec.setText(descText);
        ttvTimelineDec.scrollTo(0, 0);
        if(!descExpanded){
            expandDesc();
        }else{
            collapseDesc();
        }
    }

    private void collapseDesc() {
        // Sets the two-line limit before cutting, and the flag afterwards so the next tap expands.
        ttvTimelineDec.setMaxLines(2);
        ellipsizeDesc();
        descExpanded = false;
    }

    /**
     * 处理行尾剪切逻辑
     */
    private void ellipsizeDesc() {
        // Nothing to cut when the layout already fits in two lines.
        if (ttvTimelineDec.getLineCount() <= 2) return;

        // The first three characters of this string keep the caption color and the rest turn gray,
        // so the string needs at least three characters.
        String moreText = ResourceUtil.getStr(R.string.desc_more);
        // 计算"更多"文字的像素宽度
        Rect bounds = new Rect();
        Layout layout = ttvTimelineDec.getLayout();
        // The layout is null before the first layout pass; the text then stays uncut.
        if (layout == null){
            return;
        }
        TextPaint tp = layout.getPaint();
        tp.getTextBounds(moreText, 0, moreText.length(), bounds);
        int width = bounds.width();

        // 计算要剪切的长度
        int lineEnd = ttvTimelineDec.getLayout().getLineEnd(1);
        String text = descText;
        // Needs more than ten characters so the loop below never reaches a negative index.
        if (lineEnd <= 10)
            return;

        int end;
        // Walks back from three to nine characters before the line end and stops once the cut-off
        // tail is wider than the "more" text. For example, with lineEnd 40 it tries ends 37 down
        // to 31; if none is wide enough, end finishes at 30, so at most ten characters are
        // dropped.
        for (end = lineEnd - 3; end > lineEnd - 10; end--) {
            String subText = text.substring(end, lineEnd);
            tp.getTextBounds(subText, 0, subText.length(), bounds);
            if (bounds.width() > width)
                break;
        }

        StringBuilder sb = new StringBuilder();
        // Offsets from the layout are applied to descText, which is the text the view held when it
        // was measured.
        sb.append(text.substring(0, end));
        // 取3位
        sb.append(moreText.substring(0, 3));
        sb.append("<font color=\"#919191\">");
        sb.append(moreText.substring(3));
        sb.append("</font>");
        // The whole string is parsed as HTML so the font tag can color the suffix.
        ttvTimelineDec.setText(Html.fromHtml(sb.toString()));
    }

    /**
     * Raises the limit to eight lines and marks the caption expanded, so the next tap collapses it
     * again.
     */
    private void expandDesc() {
        int[] location = new int[2];
        tvIndicator.getLocationOnScreen(location);
        int bottom = location[1];
        int itemHeight = tvIndicator.getHeight();
        // 动态文字最大显示8行
        ttvTimelineDec.setMaxLines(8);
        descExpanded = true;
    }

    private void bindClickListeners() {
        rlBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes with the fast fade-out. This path uses finish, so no exit_position result
                // is set.
                finish();
                overridePendingTransition(0, R.anim.activity_transition_fade_out_fast);
            }
        });

        rlSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });
    }

    private void onSaveClicked() {
        // pagerAdapter is non-null only after setupViewPager has run.
        if(pagerAdapter != null){
            TimelineFeedListV5.GalleryFeed galleryFeed = galleryFeeds.get(currentPosition);
            int layoutType = galleryFeed.getFeed().getLayoutType();
            if(layoutType == TimelineFeedListV5.FeedsBean.LAYOUT_TYPE_SINGLE_PHOTO || layoutType == TimelineFeedListV5.FeedsBean.LAYOUT_TYPE_MULTI_PHOTO){
                setLoadingVisibility(true);
                // Looks the entry up again by its gallery position used as a list index, so
                // gallery positions must match indices for the right item to be saved.
                galleryFeed = galleryFeeds.get(galleryFeed.getGalleryPosition());
                saveImage2Gallery(galleryFeed.getPhoto());
            }else if(layoutType == TimelineFeedListV5.FeedsBean.LAYOUT_TYPE_VIDEO){
                setLoadingVisibility(true);
                galleryFeed = galleryFeeds.get(galleryFeed.getGalleryPosition());
                // Only photo and video layouts trigger a save; other layouts do nothing and show
                // no loading icon.
                downloadVideo(galleryFeed.getVideo());
            }
        }
    }

    private void downloadVideo(TimelineFeedListV5.FeedsBean.VideoBean video) {
        // Without a video the loading icon shown by the caller stays visible.
        if(video == null) return;
        // Files go under a per-user "videos" folder, named by the video's photo id.
        String savePath = File.separator + "videos" + File.separator + UserSpaceData.getInstance().getCurUserId();
        String fileName = String.valueOf(video.getPhotoId());
        // The download is written under a "__"-prefixed name with a .temp extension, separate from
        // the final .mp4 name.
        String tempFileName = "__" + fileName;
        VideoDownloader.OnDownloadListener downloadListener = new VideoDownloader.OnDownloadListener() {
            @Override
            public void onDownloading(int total, int current, Object userData) {

            }

            @Override
            public void downloadSucceed(String path, Context context, Object userData) {
                WeloveLog.debug("download video successful");
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(ResourceUtil.getStr(R.string.str_save_video_to)).append(" ").append(path);

                File file = new File(path);
                MediaScanner scanner = new MediaScanner();
                // Registers the saved file so it appears in the device's media gallery.
                scanner.addVideoToGallery(file, getContentResolver());

                ResourceUtil.showMsg(stringBuilder.toString());

                // Each outcome hides the loading icon that onSaveClicked turned on.
                setLoadingVisibility(false);
            }

            @Override
            public void onDownloadFailed(String path, Context context, Object userData) {
                ResourceUtil.showMsg("保存失败");
                setLoadingVisibility(false);
            }
        };
        // Uses the application context, so the download does not depend on this activity's
        // lifetime.
        VideoDownloader videoDownloader = new VideoDownloader(AppContextHolder.getInstance().getContext(), true, savePath, fileName, ".mp4", tempFileName, ".temp",downloadListener);
        videoDownloader.downloadVideo(video.getVideoUrl());
    }

    public void saveImage2Gallery(TimelineFeedListV5.FeedsBean.PhotosV5Bean photo) {
        try {

            // A missing photo, URL list or first URL reports a failure and returns; note these two
            // returns leave the loading icon visible.
            if(photo == null ||photo.getHugeUrl() == null || photo.getHugeUrl().size() <= 0){
                ResourceUtil.showMsg(R.string.save_photo_failed);
                return;
            }
            String url = photo.getHugeUrl().get(0);
            if(url == null){
                ResourceUtil.showMsg(R.string.download_photo_failed);
                return;
            }
            // The bitmap loads asynchronously; only the callbacks below save it and hide the
            // loading icon.
            ImageLoader.getInstance().load(url).getBitmap(new SingleConfig.BitmapListener(){

                @Override
                public void onLoadStarted(Drawable placeholder) {

                }

                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    BitmapUtil.saveImageToWeloveAlbum(TimelineGalleryActivity.this, bitmap, true);
                    setLoadingVisibility(false);
                }

                // A failed load hides the loading icon and shows a message.
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    ResourceUtil.showMsg(R.string.download_photo_failed);
                    setLoadingVisibility(false);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });
        } catch (Exception e) {
            // Catches only exceptions thrown while starting the load, not failures reported later
            // through onLoadFailed.
            e.printStackTrace();
            ResourceUtil.showMsg(R.string.save_photo_failed);
            setLoadingVisibility(false);
        }
    }

    private void setLoadingVisibility(boolean isShow) {
        // The null check keeps this safe after the views are unbound.
        if(lavLoadingIcon != null){
            lavLoadingIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 获取当前展示的预览位置
     */
    public int getCurrentPosition() {
        // Pager index of the visible page, updated on every page selection.
        return currentPosition;
    }

    @Override
    public void finishAfterTransition() {
        // Only this exit path returns the visible page index, under "exit_position", as the
        // activity result.
        Intent intent = new Intent();
        intent.putExtra(
                "exit_position",
                currentPosition);
        setResult(RESULT_OK, intent);
        super.finishAfterTransition();
    }
}
