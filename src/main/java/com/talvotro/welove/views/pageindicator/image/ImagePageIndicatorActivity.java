/*
 * Shows a full-screen, swipeable gallery of photos and videos read from a serialized list cached
 * in user preferences under "timeline_gallery_cache". onCreate decodes that list, drops null
 * entries and clamps the start position from the intent. It then hands the list to a
 * GalleryPagerAdapter behind a ViewPager and a dot indicator. Each page change updates the
 * "n/count" label, the caption, date and comment count, and pauses cached video pages other than
 * the selected one. The caption folds to two lines with a tip and unfolds on tap, single taps fade
 * the toolbar and bottom bar, and the save button downloads the current video or saves the current
 * image.
 */
package com.talvotro.welove.views.pageindicator.image;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.emotion.tools.VideoDownloader;
import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;
import com.talvotro.welove.timeline.TimelineFeedListData;
import com.talvotro.welove.timeline.gallery.model.PhotoData;
import com.talvotro.welove.timeline.gallery.model.PhotoItem;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.gallery.GalleryLongPressListener;
import com.talvotro.welove.views.gallery.GalleryPage;
import com.talvotro.welove.views.gallery.GalleryPagerAdapter;
import com.talvotro.welove.views.gallery.GalleryTapListener;
import com.talvotro.welove.views.gallery.SerializableHolder;
import com.talvotro.welove.views.gallery.fragment.DebugVisibilityListener;
import com.talvotro.welove.views.gallery.fragment.GalleryImageFragment;
import com.talvotro.welove.views.gallery.fragment.GalleryVideoFragment;
import com.talvotro.welove.views.pageindicator.CirclePageIndicator;
import com.talvotro.welove.views.pageindicator.GalleryCodec;
import com.talvotro.welove.views.pageindicator.TouchTextView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImagePageIndicatorActivity extends ScreenLockFullActivity implements GalleryLongPressListener, GalleryTapListener {

    /**
     * POSITION carries the start page index, NEED_INDICATOR whether the dot indicator is visible
     * (default false), and RECT_LIST an ArrayList of Rect passed to the pager adapter.
     */
    public static final String POSITION = "indicator_position";
    public static final String NEED_INDICATOR = "need_indicator";
    public static final String NEED_COMMENTS = "need_comments";
    public static final String NEED_COUNT_INFO = "need_count_info";
    public static final String PHOTO_RECT = "image_rect";
    public static final String RECT_LIST = "rect_list";

    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.indicator)
    CirclePageIndicator indicator;
    @BindView(R.id.mask)
    ImageView mask;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private RelativeLayout saveBtn;
    @BindView(R.id.debugPhotoUri)
    TextView debugPhotoUri;

    /**
     * Gates the debug log of list size and start position in onCreate.
     */
    private static boolean isDebug;

    @BindView(R.id.full_screen_img_desc)
    TouchTextView descriptionTv;

    private TextView timeTv;

    @BindView(R.id.tv_indicator)
    TextView tvIndicator;
    @BindView(R.id.tv_comment_count)
    TextView tvCommentCount;
    @BindView(R.id.comments_count_btn)
    LinearLayout commentsCountBtn;

    private VideoDownloader videoDownloader;

    private GalleryPagerAdapter mAdapter;
    /**
     * Decoded gallery list; it stays null when decoding throws, and null entries are removed in
     * onCreate so list indexes match pager positions.
     */
    private List<SerializableHolder> galleryItems;
    /**
     * Raw caption of the current page, kept so expand and collapse can rebuild the TextView text
     * after it has been replaced with HTML.
     */
    private String description;
    /**
     * Selected page index: read from the intent, clamped to the last item, then updated by
     * onPageSelected and read by the save button.
     */
    private int currentPosition;

    @BindView(R.id.full_screen_img_info_bar)
    RelativeLayout fullScreenImgInfoBar;
    @BindView(R.id.full_screen_img_bottom_bar)
    LinearLayout fullScreenImgBottomBar;

    /**
     * True while the toolbar and bottom bar are shown (starts true); toggleChrome sets it false
     * when it fades them out, and caption folding acts only while it is true.
     */
    private boolean toolbarIsDismiss = true;
    /**
     * True while the caption is expanded with the mask shown; set by expandDescription, cleared by
     * collapseDescription.
     */
    private boolean descTvIsFold = false;
    /**
     * True when the caption lays out to more than two lines, which is required before a tap on it
     * expands or collapses.
     */
    private boolean isNeedToFold = false;

    private boolean showIndicator;
    private ArrayList<Rect> photoRects;

    /**
     * Overrides the base hook with an empty body, so no theme is applied from this class.
     */
    @Override
    protected void initTheme() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the status bar for this activity's window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_page_indicator);
        ButterKnife.bind(this);

        initToolbar();

        // Must run before the checks below; if decoding throws, galleryItems stays null and the
        // error dialog branch is taken.
        loadCachedData();

        if (galleryItems != null && galleryItems.size() > 0) {
            for (SerializableHolder holder : galleryItems) {
                if (holder == null) {
                    continue;
                }
                if (holder.getValue() instanceof PhotoData) {
                    PhotoData photoData = (PhotoData) holder.getValue();
                }
                if (holder.getValue() instanceof TimelineFeedListData.FeedItemExtra) {
                    TimelineFeedListData.FeedItemExtra feedItemExtra = (TimelineFeedListData.FeedItemExtra) holder
                            .getValue();
                }
            }
            // The clamp must come after removeNullItems because that call can shrink the list,
            // e.g. 5 items with one null and position 4 become 4 items and position 3.
            currentPosition = getIntent().getIntExtra(POSITION, 0);
            removeNullItems();
            if (isDebug && galleryItems != null) {
                Log.d("ImageIndicatorActivity", "data size is " + galleryItems.size() + " position is " + currentPosition);
            }
            if (galleryItems != null && currentPosition >= galleryItems.size()) {
                currentPosition = galleryItems.size() - 1;
            }
            showIndicator = getIntent().getBooleanExtra(NEED_INDICATOR, false);

            // Unchecked cast: the extra must have been stored as an ArrayList of Rect, and is null
            // when absent.
            photoRects = (ArrayList<Rect>) getIntent().getSerializableExtra(RECT_LIST);

            // The activity is both the long-press and the tap listener; the debug callback holds
            // it only weakly.
            mAdapter = new GalleryPagerAdapter(getSupportFragmentManager(), this, this
                    , new DebugViewCallback(this), photoRects, null, 1);
            mAdapter.setItems(galleryItems);
            // initViews must precede setupPager and any page change, because it looks up timeTv
            // and saveBtn, which updateCaption dereferences.
            initViews();
            setupPager();
        } else {
            // With no data, no adapter or pager is set up; only an error prompt is shown.
            SimplePromptDialogFragment errMsgDialog = new SimplePromptDialogFragment();
            errMsgDialog.setContext(ResourceUtil.getStr(R.string.get_data_failed));
            errMsgDialog.show(getSupportFragmentManager(), "ErrMsgDialog");
        }

        // Applied in both branches, after the content view is set.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same exit animation as the in-layout back button.
        overridePendingTransition(0, R.anim.activity_transition_zoom_out);
    }


    private void initToolbar() {
        // Looks the toolbar up again by id; the null check lets the action bar setup continue
        // without it.
        toolbar = findViewById(R.id.toolbar);
        if (null != toolbar) {
            ResourceUtil.setBackground(toolbar, ResourceUtil.getDrawable(R.drawable.gradient_fullscreen_top));
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Setting only DISPLAY_SHOW_CUSTOM clears the title and home flags, so the action bar
            // shows just the toolbar_pager_indicator layout.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.toolbar_pager_indicator);
        }
    }

    private void loadCachedData() {
        String text = UserCachePrefs.getInstance().getUserString("timeline_gallery_cache");
        try {
            // Both decode failures are only logged, leaving galleryItems at its previous value,
            // which is null on a fresh create.
            galleryItems = GalleryCodec.deserialize(text);
        } catch (IOException e) {
            Log.e("ImageIndicatorActivity", "", e);
        } catch (ClassNotFoundException e) {
            Log.e("ImageIndicatorActivity", "", e);
        }
    }

    private void setupPager() {
        // The adapter is attached before setCurrentItem so the position refers to existing pages;
        // the page listener is registered on the indicator rather than on the pager.
        mPager.setAdapter(mAdapter);
        mPager.setCurrentItem(currentPosition);
        mAdapter.setViewPager(mPager);
        indicator.setViewPager(mPager);
        indicator.setCurrentItem(currentPosition);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("ImageIndicatorActivity", "imagePage onPageSelected: " + position);

                currentPosition = position;
                // The label is 1-based, e.g. position 2 of 5 items shows "3/5".
                tvIndicator.setText(formatPageLabel(position, galleryItems.size()));

                updateCaption(position);
                // Pauses each cached video fragment except the one at the new position; both the
                // map key and the fragment's own position must differ.
                if(null != mAdapter.getFragmentCache()){
                    for (Map.Entry<Integer, GalleryPage> entry : mAdapter.getFragmentCache().entrySet()) {
                        if(!entry.getKey().equals(position) && entry.getValue() instanceof GalleryVideoFragment){
                            if(((GalleryVideoFragment) entry.getValue()).getPosition() != position){
                                ((GalleryVideoFragment) entry.getValue()).pausePlayback();
                            }
                        }
                    }
                }


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Dot visibility follows NEED_INDICATOR, while the text label below is always set.
        if (showIndicator) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.GONE);
        }

        tvIndicator.setText(formatPageLabel(currentPosition, galleryItems.size()));
    }

    private void initViews() {
        RelativeLayout backView = findViewById(R.id.ab_back_layout);
        timeTv = findViewById(R.id.tv_time);
        backView.setOnClickListener(view -> onBackClicked(view));

        saveBtn = findViewById(R.id.img_save);
        saveBtn.setOnClickListener(view -> onSaveClicked(view));

        // The comment count button is always hidden here, though updateCaption still fills in its
        // count text.
        commentsCountBtn.setVisibility(View.GONE);

        // Fills the caption, date and save button state for the starting page, because the page
        // listener is only registered later in setupPager.
        updateCaption(currentPosition);
    }

    private void onBackClicked(View view) {
        finish();
        overridePendingTransition(0, R.anim.activity_transition_zoom_out);
    }

    private void onSaveClicked(View view) {
        saveItem(currentPosition);
    }

    private void saveItem(int position) {

        // Entries holding a FeedItemExtra are downloaded as video; anything else is saved from the
        // image view of the page's cached fragment.
        if (galleryItems.get(position).getValue() instanceof TimelineFeedListData.FeedItemExtra) {

            TimelineFeedListData.FeedItemExtra feedItemExtra = (TimelineFeedListData.FeedItemExtra) galleryItems.get(position)
                    .getValue();

            // The folder is per user, e.g. "/videos/42" for user id 42; the item's client id
            // becomes the file name with ".mp4", and the same name with a "__" prefix is passed
            // with ".temp".
            String folderName = File.separator + "videos" + File.separator + UserSpaceData.getInstance()
                    .getCurUserId();
            String filename =
                    ((TimelineFeedListData.FeedItemExtra) galleryItems.get(position).getValue())
                            .getClientId();

            String tempName = "__" + filename;
            // Kept in a field so onStop can cancel an unfinished download.
            videoDownloader = new VideoDownloader(AppContextHolder.getInstance().getContext(), folderName,
                    filename, ".mp4", tempName, ".temp", new VideoDownloader.OnDownloadListener() {

                @Override
                public void onDownloading(int progress, int totleLength, Object extra) {

                }

                @Override
                public void onDownloadFailed(String msg, final Context context, Object extra) {
                    ResourceUtil.showMsg(msg);
                }

                @Override
                public void downloadSucceed(String filePath, final Context context, Object extra) {
                    // The downloaded file is copied through ImageUtil.copyVideo; the media scan
                    // and the success message happen only when the copy exists.
                    final File dest = new File(filePath);
                    File videoFileCopied = ImageUtil.copyVideo(dest);
                    if (videoFileCopied.exists()) {
                        ImageUtil.scanFile(ImagePageIndicatorActivity.this.getApplicationContext(),
                                videoFileCopied.toString());
                        ResourceUtil.showMsg(ResourceUtil.getStr(R.string.str_download_success));
                    }
                }
            });

            // The download source is the item's subtitle value.
            videoDownloader.downloadVideo(feedItemExtra.getSubtitle());
        } else {
            // Only a GalleryImageFragment can be saved; other page types, or a page the adapter
            // has not cached, do nothing.
            GalleryPage galleryPage = mAdapter.getFragmentAt(position);
            if (galleryPage instanceof GalleryImageFragment) {
                ImageUtil.saveImage2Gallery(((GalleryImageFragment) galleryPage).getImageView());
            }
        }

    }

    /**
     * Only PhotoItem entries supply caption, comment count and date; for any other entry the
     * caption is empty and the time and count texts keep their previous values.
     */
    private void updateCaption(int position) {
        if (galleryItems == null || galleryItems.size() == 0) {
            return;
        }
        SerializableHolder serializableHolder = galleryItems.get(position);
        boolean hideSaveButton = false;
        // Reset on every call so a page without a caption does not show the previous page's text.
        description = "";

        if (serializableHolder instanceof PhotoItem) {
            PhotoItem photoItem = (PhotoItem) serializableHolder;
            // Feed type 1 or 4 hides both the save button and the caption.
            if (photoItem.getIndex() == 1 || photoItem.getIndex() == 4) {
                hideSaveButton = true;
            }
            // The caption comes from getPath and the comment count from getHeight.
            description = photoItem.getPath();
            int commentCount = photoItem.getHeight();
            tvCommentCount.setText(String.valueOf(photoItem.getHeight()));
            timeTv.setText(formatDate(position));
        }

        // Hidden on every page change so an expanded caption's overlay does not carry over to the
        // new page.
        mask.setVisibility(View.GONE);

        if (hideSaveButton) {
            // INVISIBLE rather than GONE keeps the space these views take in the layout.
            saveBtn.setVisibility(View.INVISIBLE);
            descriptionTv.setVisibility(View.INVISIBLE);
        } else {
            saveBtn.setVisibility(View.VISIBLE);
            descriptionTv.setVisibility(View.VISIBLE);
            descriptionTv.setText(description);
            // Starts folded at two lines, with both fold flags reset before the new text is
            // measured.
            descriptionTv.setMaxLines(2);
            descriptionTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            isNeedToFold = false;
            descTvIsFold = false;

            // The line count is only known after layout, so the check is posted;
            // collapseDescription then truncates the text and adds a tip if it exceeds two lines.
            descriptionTv.post(new Runnable() {
                @Override
                public void run() {
                    if (descriptionTv.getLineCount() > 2) {
                        isNeedToFold = true;
                    }
                    collapseDescription();
                }
            });

            descriptionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only on long captions while the bars are shown; the raw text is
                    // restored and scrolled to the top first, because both branches measure and
                    // rebuild it.
                    if(isNeedToFold && toolbarIsDismiss){
                        descriptionTv.setText(description);
                        descriptionTv.scrollTo(0,0);
                        if(descTvIsFold == false){
                            expandDescription();

                        }else{
                            collapseDescription();
                        }
                    }
                }
            });
        }

    }

    /**
     * Formats a PhotoItem's date through DateUtil.formatTime in the client time zone; an empty
     * list or any other entry type gives an empty string.
     */
    private String formatDate(final int position) {
        SerializableHolder tmpData;
        if (galleryItems == null || galleryItems.size() == 0) {
            return "";
        }
        tmpData = galleryItems.get(position);
        String timeStr = "";
        if (tmpData != null) {
            if (tmpData instanceof PhotoItem) {
                PhotoItem tmp = (PhotoItem) tmpData;
                timeStr = DateUtil.formatTime(tmp.getDate(), 14,
                        TimeZoneUtil.getClientTimeZone());
            }
        }
        return timeStr;

    }

    /**
     * Clamps to count so the label never exceeds the total, e.g. position 5 with count 5 gives
     * "5/5" rather than "6/5".
     */
    private String formatPageLabel(int position, int count) {
        int index = position + 1;
        if (index > count) {
            index = count;
        }
        return index + "/" + count;
    }

    /**
     * Long presses on a page are ignored.
     */
    @Override
    public void onGalleryViewLongPress() {
    }

    //移除数组中的null值
    private void removeNullItems() {
        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // list.
        if (galleryItems != null) {
            Iterator<SerializableHolder> it = galleryItems.iterator();

            while (it.hasNext()) {
                SerializableHolder item = it.next();
                if (item == null) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void onGalleryViewSingleTap() {
        // While the caption is expanded a tap only folds it; otherwise the bars are toggled and
        // the caption folded, and it is truncated only if the bars end up shown.
        if (descTvIsFold) {
            collapseDescription();
        } else {
            toggleChrome();
            collapseDescription();
        }
    }

    /**
     * Returns to two lines with the expand tip and hides the mask; truncateDescription leaves the
     * text unchanged while the bars are hidden or the text fits.
     */
    private void collapseDescription() {
        descriptionTv.setMaxLines(2);
        truncateDescription();
        mask.setVisibility(View.GONE);
        descTvIsFold = false;
    }

    /**
     * Shows the whole caption with a grey collapse tip, placed on the last line when it fits and
     * on a new line otherwise, then caps the height to the space between the toolbar and the page
     * label and shows the mask.
     */
    private void expandDescription() {
        Rect boundsCollapse = new Rect();
        String desc = "  收起";
        Layout layout = descriptionTv.getLayout();
        layout.getPaint().getTextBounds(desc, 0, desc.length(), boundsCollapse);
        int collapseLeftPosition = boundsCollapse.width();

        if (null == descriptionTv.getLayout()) {
            return;
        }
        Rect boundsEnd = new Rect();
        descriptionTv.getLayout().getPaint().getTextBounds(desc, 0, 4, boundsEnd);

        // Character offsets for the end of the first line, the end of the last line and the end of
        // the line before it; the last two bound the last line's text.
        int secondLinePosition = descriptionTv.getLayout().getLineEnd(0);
        int endLinePosition = descriptionTv.getLayout().getLineEnd(descriptionTv.getLineCount() - 1);
        int preLinePosition = descriptionTv.getLayout().getLineEnd(descriptionTv.getLineCount() - 2);
        String lastLineText = description.substring(preLinePosition + 1, endLinePosition);
        Rect lastLineTextRect = new Rect();
        layout.getPaint().getTextBounds(lastLineText, 0, lastLineText.length(), lastLineTextRect);
        int lastLineTextLeftPosition = lastLineTextRect.width();

        String subDescription = description.substring(0, secondLinePosition);
        Rect boundsdesc = new Rect();
        layout.getPaint().getTextBounds(subDescription, 0, subDescription.length(), boundsdesc);
        int sDesc = boundsdesc.width();

        // Slack is the first line's width minus the last line's width minus the tip's width, e.g.
        // 600 - 400 - 120 = 80 px, which exceeds 5 dp on common densities, so the tip stays on the
        // last line.
        int dis = sDesc - lastLineTextLeftPosition - collapseLeftPosition;

        // Append the collapse tip on the last line when it fits, otherwise on a new line
        if (dis > DensityUtil.dip2px(5.0F)) {
            // The caption is HTML-escaped and its newlines turned into br tags so Html.fromHtml
            // renders it literally with its line breaks.
            descriptionTv.setText(Html.fromHtml(TextUtils.htmlEncode(description).replace("\n", "<br>") + "<font color=\"#cccccc\">" + "  收起" + "</font>"));
        } else {
            descriptionTv.setText(Html.fromHtml(TextUtils.htmlEncode(description).replace("\n", "<br>") + "<br>" + "<font color=\"#cccccc\">" + "  收起"
                    + "</font>"));
        }
        int[] top = new int[2];
        int[] bt = new int[2];
        toolbar.getLocationOnScreen(top);
        tvIndicator.getLocationOnScreen(bt);
        // Space = label top minus toolbar top minus both views' heights, e.g. 1500 - 0 - 150 - 50
        // = 1300 px, which at 50 px per line allows 26 lines.
        int factHeight = bt[1] - top[1] - toolbar.getHeight() - tvIndicator.getHeight();
        descriptionTv.setMaxLines((int) Math.floor((float) factHeight / descriptionTv.getLineHeight()));

        mask.setVisibility(View.VISIBLE);
        descTvIsFold = true;
    }


    /**
     * Only starts fade animations on the toolbar and bottom bar; the flag records which fade ran
     * last.
     */
    private void toggleChrome() {
        View decorView = getWindow().getDecorView();
        if (toolbarIsDismiss) {
            ResourceUtil.startAnimation(toolbar, R.anim.fade_out_anim);
            ResourceUtil.startAnimation(fullScreenImgBottomBar, R.anim.fade_out_anim);
            toolbarIsDismiss = false;
        } else {
            ResourceUtil.startAnimation(toolbar, R.anim.fade_in_anim);
            ResourceUtil.startAnimation(fullScreenImgBottomBar, R.anim.fade_in_anim);
            toolbarIsDismiss = true;
        }
    }

    /**
     * Cuts the caption inside its second line so the desc_all tip fits after it; the tip's first
     * three characters keep the normal text colour and the rest is grey.
     */
    private void truncateDescription() {
        String displayText;
        // Skipped while the bars are hidden or when the caption already fits in two lines.
        if(!toolbarIsDismiss){
            return;
        }
        if (descriptionTv.getLineCount() <= 2) {
            return;
        }
        String appendedTip = ResourceUtil.getStr(R.string.desc_all);
        Rect rectTip = new Rect();
        if(null == descriptionTv.getLayout()){
            return;
        }
        descriptionTv.getLayout().getPaint().getTextBounds(appendedTip, 0, appendedTip.length(), rectTip);
        int appendedTipWidth = rectTip.width();
        // Character offset where the second line ends.
        int lineEnd = descriptionTv.getLayout().getLineEnd(1);
        int end;
        // Find where to cut the second line so the tip fits
        for (end = Math.max(lineEnd - 3, 0); end > Math.max(lineEnd - 10, 0); end--) {
            displayText = description.substring(end, lineEnd);
            descriptionTv.getLayout().getPaint().getTextBounds(displayText, 0, displayText.length(), rectTip);
            if (rectTip.width() > appendedTipWidth) {
                break;
            }
        }

        descriptionTv.setText(
                Html.fromHtml(TextUtils.htmlEncode(description.substring(0, end)).replace("\n", "<br>") + appendedTip.substring(0, 3) + "<font color=\"#cccccc\">" + appendedTip
                        .substring(3) + "</font>"));
    }


    /**
     * Cancels any video download once the activity is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (videoDownloader != null) {
            videoDownloader.cancel();
        }
    }

    public ViewPager getViewPager() {
        return mPager;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Shows or hides the debug photo URI view when the gallery reports it shown or hidden; through
     * the weak reference the callback does not keep the activity alive, and each call checks that
     * it is still present.
     */
    static class DebugViewCallback implements DebugVisibilityListener {
        private WeakReference<ImagePageIndicatorActivity> activityRef;

        public DebugViewCallback(ImagePageIndicatorActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onGalleryShown() {
            ImagePageIndicatorActivity activity = activityRef.get();
            if (null != activity && null != activity.getDebugPhotoUri()) {
                activity.getDebugPhotoUri().setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onGalleryHidden() {
            ImagePageIndicatorActivity activity = activityRef.get();
            if (null != activity && null != activity.getDebugPhotoUri()) {
                activity.getDebugPhotoUri().setVisibility(View.GONE);
            }
        }
    }

    public TextView getDebugPhotoUri() {
        return debugPhotoUri;
    }
}
