/*
 * Shows a full-screen, swipeable gallery of album photos with a page counter, a two-line
 * description that can expand, and a chooser for deleting or saving the current photo. onCreate
 * decodes the photo list from a user cache string, reads the launch extras, and hands the list to
 * a GalleryPagerAdapter that drives the view pager and the circle indicator. Each page change
 * refreshes the counter, date, description and debug text from galleryItems. A delete goes from
 * the chooser to a confirm dialog, then onConfirm, then deletePhoto's network request. A
 * successful delete removes the item and records its id in deletedPhotoIds, which is returned to
 * the caller as a comma-separated result extra.
 */
package com.talvotro.welove.views.pageindicator.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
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
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.dialog.SimpleChooserDialogFragment;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.model.receive.album.AlbumPhotoDeleteReceive;
import com.talvotro.welove.model.send.album.AlbumPhotoDeleteSend;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.network.error.KickOutErrorHandler;
import com.talvotro.welove.network.error.MessagePrefixErrorHandler;
import com.talvotro.welove.network.error.NetworkErrorHandler;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.timeline.gallery.model.PhotoData;
import com.talvotro.welove.timeline.gallery.model.PhotoItem;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.alipay.Base64;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.gallery.GalleryLongPressListener;
import com.talvotro.welove.views.gallery.GalleryPagerAdapter;
import com.talvotro.welove.views.gallery.GalleryTapListener;
import com.talvotro.welove.views.gallery.GalleryViewPager;
import com.talvotro.welove.views.gallery.ImageFinishListener;
import com.talvotro.welove.views.gallery.SerializableHolder;
import com.talvotro.welove.views.gallery.fragment.DebugVisibilityListener;
import com.talvotro.welove.views.loading.SimpleProgressDialog;
import com.talvotro.welove.views.pageindicator.CirclePageIndicator;
import com.talvotro.welove.views.pageindicator.GalleryCodec;
import com.talvotro.welove.views.pageindicator.TouchTextView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImagePageIndicatorForAlbumActivity extends ScreenLockBaseActivity implements SimpleChooserDialogFragment.ChooseListener,
        SimpleConfirmDialogFragment.ConfirmListener, ImageFinishListener, GalleryLongPressListener, GalleryTapListener{
    /**
     * Only gates the data-size log in loadIntentData.
     */
    private static boolean debugEnabled;

    public static int REQUEST_CODE_IMAGE = 1111;

    /**
     * Intent extra keys read in loadIntentData; DELETED_PHOTO_IDS instead names the result extra
     * written by finishWithResult and onImageFinish.
     */
    public static final String POSITION = "indicator_position";
    public static final String NEED_INDICATOR = "need_indicator";
    public static final String PHOTO_RECT = "image_rect";
    public static final String RECT_LIST = "rect_list";
    public static final String NEED_COUNT_INFO = "need_count_info";
    public static final String NEED_COMMENTS = "need_comments";
    public static final String FROM_ACTIVITY = "from_activity";
    public static final String FEED_POSITION = "feed_position";
    public static final String ALBUM_ID = "album_id";
    public static final String DELETED_PHOTO_IDS = "deleted_photo_ids";

    /**
     * LIST_ACTIVITY is the default for the FROM_ACTIVITY extra when the caller sends none.
     */
    public static int LIST_ACTIVITY = 101;
    public static int DETAIL_ACTIVITY = 102;

    /**
     * Starts from the POSITION extra, clamped to the list; onConfirm and a successful delete
     * rewrite it.
     */
    private int currentPosition;
    private boolean needIndicator;
    /**
     * Decoded from the user cache and shared with the adapter through setItems, so removals here
     * must be followed by notifyDataSetChanged.
     */
    private List<SerializableHolder> galleryItems;

    private ViewPager viewPager;
    private GalleryPagerAdapter galleryAdapter;

    private CirclePageIndicator pageIndicator;

    @BindView(R.id.full_screen_img_info_bar)
    RelativeLayout fullScreenImgInfoBar;

    @BindView(R.id.full_screen_img_bottom_bar)
    LinearLayout fullScreenImgBottomBar;

    @BindView(R.id.indicator)
    CirclePageIndicator indicator;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_indicator)
    TextView tvIndicator;

    @BindView(R.id.full_screen_img_desc)
    TouchTextView descriptionTv;

    @BindView(R.id.debugPhotoUri)
    TextView debugPhotoUri;

    @BindView(R.id.pager)
    GalleryViewPager pager;

    @BindView(R.id.comments_count_btn)
    LinearLayout commentsCountBtn;
    @BindView(R.id.ll_good)
    LinearLayout llGood;
    @BindView(R.id.iv_good)
    ImageView ivGood;
    @BindView(R.id.tv_good_count)
    TextView tvGoodCount;
    @BindView(R.id.ll_comment)
    LinearLayout llComment;
    @BindView(R.id.iv_comment)
    ImageView ivComment;
    @BindView(R.id.tv_comment_count)
    TextView tvCommentCount;

    @BindView(R.id.mask)
    ImageView mask;

    private TextView timeView;

    private boolean needCountInfo;
    private boolean needComments;

    private int fromActivity;
    private int feedPosition;
    /**
     * Optional list read from RECT_LIST and passed unchanged to the adapter; it is null when the
     * extra is absent.
     */
    private ArrayList<Rect> rectList;

    private SimpleProgressDialog loadingDialog;

    /**
     * Each successful delete appends the id and a comma, e.g. "12,34,"; readers drop the last
     * character to send "12,34".
     */
    private StringBuilder deletedPhotoIds = new StringBuilder();

    private SimpleChooserDialogFragment chooserDialog;

    /**
     * Flipped by toggleBars; while false, a description tap does nothing and appendEllipsis adds
     * no "more" marker.
     */
    private boolean barsVisible = true;
    private boolean descriptionExpanded = false;

    /**
     * Sent with every delete request; it is 0 when the ALBUM_ID extra is missing.
     */
    private long albumId;

    @Override
    protected void initTheme() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_page_indicator);
        // Binding must follow setContentView so the @BindView fields resolve; initToolbar right
        // after relies on toolbar being bound.
        ButterKnife.bind(this);

        initToolbar();
        loadGalleryCache();

        // The like and comment rows stay hidden on this screen whatever the launch extras say.
        llGood.setVisibility(View.GONE);
        llComment.setVisibility(View.GONE);

        // An empty or unreadable cache shows a prompt and stops building the views, since the
        // code below reads galleryItems.
        if(galleryItems == null || galleryItems.size() == 0) {
            SimplePromptDialogFragment dialogFragment = new SimplePromptDialogFragment();
            dialogFragment.setContext(ResourceUtil.getStr(R.string.get_data_failed));
            dialogFragment.show(getSupportFragmentManager(), "ErrMsgDialog");
            return;
        }
        // Read only after the emptiness check; removeNullItems here can still shrink the list.
        loadIntentData();

        // The activity itself is passed in as the listener for the adapter's callbacks;
        // DebugVisibilityCallback holds only a weak reference to it.
        galleryAdapter = new GalleryPagerAdapter(getSupportFragmentManager(), ImagePageIndicatorForAlbumActivity.this,
                this, new DebugVisibilityCallback(this), rectList, this, 1);

        galleryAdapter.setItems(galleryItems);
        // initListeners binds timeView and saveButton, which the page-change callback set up in
        // initViewPager uses later, so this order matters.
        initListeners();
        initViewPager();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void loadIntentData() {
        // Missing extras fall back to album 0, LIST_ACTIVITY and positions 0.
        this.albumId = getIntent().getLongExtra(ALBUM_ID, 0);
        this.fromActivity = getIntent().getIntExtra(FROM_ACTIVITY, LIST_ACTIVITY);
        this.currentPosition = getIntent().getIntExtra(POSITION, 0);
        this.feedPosition = getIntent().getIntExtra(FEED_POSITION, 0);

        removeNullItems();
        if (debugEnabled && galleryItems!=null) Log.d("ImageIndicatorActivity", "data size is " + galleryItems.size() + " position is " + currentPosition);

        // Clamps an index past the end, e.g. POSITION 5 with 3 items gives 2, so later
        // galleryItems.get calls stay in range.
        if(galleryItems != null && currentPosition >= galleryItems.size()){
            currentPosition = galleryItems.size() - 1;
        }

        needIndicator = getIntent().getBooleanExtra(NEED_INDICATOR, false);
        needCountInfo = getIntent().getBooleanExtra(NEED_COUNT_INFO, false);
        needComments = getIntent().getBooleanExtra(NEED_COMMENTS, false);
        // Unchecked cast of the serialized extra; a missing extra leaves rectList null.
        rectList = (ArrayList<Rect>) getIntent().getSerializableExtra(RECT_LIST);
    }

    @Override
    public void onBackPressed() {
        // Setting the transition after finish makes the closing use the zoom-out animation instead
        // of the default one.
        finishWithResult();
        overridePendingTransition(0, R.anim.activity_transition_zoom_out);
    }

    private void initToolbar(){
        if(toolbar != null){
            // Skipped when the layout has no toolbar; the action bar is then whatever the theme
            // supplies, and only its display options are changed.
            ResourceUtil.setBackground(toolbar, ResourceUtil.getDrawable(R.drawable.gradient_fullscreen_top));
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.toolbar_album_pager_indicator);
        }
    }

    /**
     * Decodes the cached string through GalleryCodec; on IOException or ClassNotFoundException the
     * error is logged and galleryItems stays null, which onCreate treats as an empty gallery.
     */
    private void loadGalleryCache() {
        String cacheData = UserCachePrefs.getInstance().getUserString("album_gallery_cache");
        try {
            galleryItems = GalleryCodec.deserialize(cacheData);
        } catch (IOException e) {
            WeloveLog.e("", e);
        } catch (ClassNotFoundException e2) {
            WeloveLog.e("", e2);
        }
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter must be attached before setCurrentItem, or there is no page to jump to.
        viewPager.setAdapter(galleryAdapter);
        viewPager.setCurrentItem(currentPosition);

        galleryAdapter.setViewPager(viewPager);

        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setCurrentItem(currentPosition);
        // The listener is set on the indicator rather than the pager, and it keeps the counter,
        // description with save button, and debug text in step with the selected page.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                tvIndicator.setText(formatPageText(position, galleryItems.size()));
                updateDescriptionWithSave(position);
                bindDebugInfo(position);
            }
        });

        // With NEED_INDICATOR false the dots are removed from layout, but the text counter in
        // tvIndicator is still kept up to date.
        if (needIndicator) {
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
        // The starting page is labelled directly here, not through the page-change callback.
        tvIndicator.setText(formatPageText(currentPosition, galleryItems.size()));
    }

    private void initListeners() {
        final ImagePageIndicatorForAlbumActivity activity = this;

        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.ab_back_layout);
        timeView = (TextView) findViewById(R.id.tv_time);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackClicked(view);
            }
        });

        saveButton = (RelativeLayout) findViewById(R.id.img_save);
        // Hidden at first and reset only by updateDescriptionWithSave, so the button appears only
        // after the first page change.
        saveButton.setVisibility(View.GONE);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.saveCurrentImage(view);
            }
        });
        commentsCountBtn.setVisibility(View.VISIBLE);

        // The first page uses updateDescription, which leaves saveButton's visibility alone.
        updateDescription(currentPosition);
        bindDebugInfo(currentPosition);
        RelativeLayout operateLayout = (RelativeLayout) findViewById(R.id.img_operate);
        operateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.showChooserDialog(v);
            }
        });

    }

    private RelativeLayout saveButton;

    /**
     * Does the same as the system back key: returns any deleted ids and closes with the zoom-out
     * animation.
     */
    private void onBackClicked(View view){
        finishWithResult();
        overridePendingTransition(0, R.anim.activity_transition_zoom_out);
    }

    /**
     * Fetches the adapter's fragment for the current page and saves the view with id image from
     * its root view; this assumes that fragment's view exists.
     */
    private void saveCurrentImage(View view) {
        ImageUtil.saveImage2Gallery(((ImageView)galleryAdapter.getFragmentAt(viewPager.getCurrentItem()).getView().findViewById(R.id.image)));
    }

    /**
     * A new chooser is made on each call, and the field keeps the latest one so that chooseItem
     * can dismiss it.
     */
    private void showChooserDialog(View view){
        chooserDialog = new SimpleChooserDialogFragment();
        chooserDialog.setListener(this);
        chooserDialog.setButton1Text(ResourceUtil.getStr(R.string.album_delete_photo_title));
        chooserDialog.setButton2Text("保存照片");
        chooserDialog.setButton3Text(ResourceUtil.getStr(R.string.str_cancel));
        chooserDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Without deletions the activity finishes with no result set; otherwise the trailing comma is
     * cut off, e.g. "7,9," becomes "7,9".
     */
    private void finishWithResult() {
        if(deletedPhotoIds.length() > 0){
            Intent intent = new Intent();
            intent.putExtra(DELETED_PHOTO_IDS, deletedPhotoIds.toString().substring(0, deletedPhotoIds.length() - 1));
            setResult(RESULT_OK, intent);
            finish();
        }else{
            finish();
        }
    }

    private String currentDescription;

    /**
     * Shows the current item's date and its path string as the description, limited to two lines.
     * Line count is known only after layout, so the overflow check is posted to run after the text
     * is laid out; more than two lines marks overflow, and collapseDescription then adds the
     * "more" marker.
     */
    private void updateDescription(int position) {
        if (galleryItems == null || galleryItems.size() == 0)
            return;

        boolean showDescription = true;
        SerializableHolder sItem = galleryItems.get(position);
        // Reset first so that a non-PhotoItem page shows an empty description instead of the
        // previous page's text.
        currentDescription = "";
        if (sItem != null && sItem instanceof PhotoItem) {
            PhotoItem item = (PhotoItem) sItem;
            // items of index 1 and 4 show no description
            if (item.getIndex() == 1
                    || item.getIndex() == 4) {
                showDescription = false;
            }
            currentDescription = ((PhotoItem) sItem).getPath();
            timeView.setText(getDateText(position));
        }

        mask.setVisibility(View.GONE);
        if (showDescription) {
            descriptionTv.setVisibility(View.VISIBLE);
            descriptionTv.setText(currentDescription);
            descriptionTv.setMaxLines(2);
            descriptionTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            descriptionOverflow = false;
            descriptionExpanded = false;
            descriptionTv.post(new Runnable() {
                @Override
                public void run() {
                    if(descriptionTv.getLineCount() > 2){
                        descriptionOverflow = true;
                    }
                    collapseDescription();
                }
            });

            descriptionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(descriptionOverflow && barsVisible){
                        // The full text is set again because collapseDescription may have replaced
                        // it with truncated HTML, and scrolling to the top undoes any earlier
                        // scroll of the expanded view.
                        descriptionTv.setText(currentDescription);
                        descriptionTv.scrollTo(0, 0);
                        if(!descriptionExpanded) {
                            expandDescription();
                        }else{
                            collapseDescription();
                        }
                    }
                }
            });
        } else {
            descriptionTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Works as updateDescription does, but also makes saveButton visible exactly when the
     * description is shown, e.g. the save button disappears on items of index 1 or 4.
     */
    private void updateDescriptionWithSave(int position) {
        if (galleryItems == null || galleryItems.size() == 0)
            return;

        boolean showDescription = true;
        SerializableHolder sItem = galleryItems.get(position);
        currentDescription = "";
        if (sItem != null && sItem instanceof PhotoItem) {
            PhotoItem item = (PhotoItem) sItem;
            if (item.getIndex() == 1
                    || item.getIndex() == 4) {
                showDescription = false;
            }
            currentDescription = ((PhotoItem) sItem).getPath();
            timeView.setText(getDateText(position));
        }

        mask.setVisibility(View.GONE);
        if (showDescription) {
            saveButton.setVisibility(View.VISIBLE);
            descriptionTv.setVisibility(View.VISIBLE);
            descriptionTv.setText(currentDescription);
            descriptionTv.setMaxLines(2);
            descriptionTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            descriptionOverflow = false;
            descriptionExpanded = false;
            descriptionTv.post(new Runnable() {
                @Override
                public void run() {
                    if(descriptionTv.getLineCount() > 2){
                        descriptionOverflow = true;
                    }
                    collapseDescription();
                }
            });

            descriptionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(descriptionOverflow && barsVisible){
                        descriptionTv.setText(currentDescription);
                        descriptionTv.scrollTo(0, 0);
                        if(!descriptionExpanded) {
                            expandDescription();
                        }else{
                            collapseDescription();
                        }
                    }
                }
            });
        } else {
            saveButton.setVisibility(View.INVISIBLE);
            descriptionTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Formats the item's date in the client time zone with format code 10; returns "" for
     * non-PhotoItem entries and for an empty list, so it is safe after the last delete.
     */
    private String getDateText(int position) {
        if (galleryItems == null || galleryItems.size() == 0)
            return "";

        SerializableHolder sItem = galleryItems.get(position);
        String dateText = "";
        if (sItem != null && sItem instanceof PhotoItem) {
            long createTime = ((PhotoItem) sItem).getDate().getTime();
            dateText = DateUtil.formatTime(createTime, 10, TimeZoneUtil.getClientTimeZone());
        }

        return dateText;
    }

    /**
     * Builds a per-item debug line (feed id and text for index 1 or 4, feed id plus photo paths
     * for index 2 or 6, a placeholder otherwise), then Base64-encodes it and shows it after a tip
     * string. A long press copies the encoded form to the clipboard; returning false leaves the
     * long click unconsumed.
     */
    private void bindDebugInfo(int position) {
        SerializableHolder sItem = galleryItems.get(position);
        if (sItem != null && sItem instanceof PhotoItem) {
            PhotoItem item = (PhotoItem) sItem;
            String originalUrl = "debug info : [null]";
            if (item.getIndex() == 1 || item.getIndex() == 4) {
                originalUrl = "feedId : ["+ item.getTimestamp() +"] text : [" + item.getPath() + "]";
            } else if (item.getIndex() == 2 || item.getIndex() == 6) {
                // Items of index 2 or 6 are assumed to carry PhotoData as their value; any other
                // value type would fail this cast.
                PhotoData pData = (PhotoData) item.getValue();
                originalUrl = "feedId : ["+ item.getTimestamp() +"] photoUri : [" + pData.getThumbnailPath()
                        + "] originalUrl : ["+ pData.getDescription() +"]";
            }

            final String rawUrl = originalUrl;
            final String encoded = encodeBase64(rawUrl);
            debugPhotoUri = (TextView) this.findViewById(R.id.debugPhotoUri);
            String tip = ResourceUtil.getStr(R.string.debug_bad_photo_tip);
            debugPhotoUri.setText(tip + " " + encoded);
            debugPhotoUri.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(encoded);
                    ResourceUtil.showMsg(R.string.debug_bad_photo_tip2);
                    return false;
                }
            });
        }
    }

    /**
     * Encodes the bytes of the string in the platform default charset; null input gives null.
     */
    private String encodeBase64(String photoUri) {
        if(photoUri == null){
            return null;
        }

        return Base64.encode(photoUri.getBytes());
    }

    /**
     * Static nested class with a weak reference, so the adapter holding it does not keep a
     * finished activity from being collected; each callback does nothing once the activity is gone
     * or the view is null.
     */
    static class DebugVisibilityCallback implements DebugVisibilityListener {
        private WeakReference<ImagePageIndicatorForAlbumActivity> activityRef;

        public DebugVisibilityCallback(ImagePageIndicatorForAlbumActivity activity) {
            activityRef = new WeakReference<ImagePageIndicatorForAlbumActivity>(activity);
        }

        @Override
        public void onGalleryHidden() {
            ImagePageIndicatorForAlbumActivity activity = activityRef.get();
            if(activity != null && activity.getDebugPhotoUri() != null){
                activity.getDebugPhotoUri().setVisibility(View.GONE);
            }
        }

        @Override
        public void onGalleryShown() {
            ImagePageIndicatorForAlbumActivity activity = activityRef.get();
            if(activity != null && activity.getDebugPhotoUri() != null){
                activity.getDebugPhotoUri().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Converts a zero-based index to a one-based label capped at the total, e.g. (0, 5) gives
     * "1/5" and (5, 5) gives "5/5".
     */
    private String formatPageText(int currentPage, int totalPage) {
        int current = currentPage + 1;
        if(current > totalPage){
            current = totalPage;
        }
        return current + "/" + totalPage;
    }


    /**
     * Uses the iterator's remove so entries can be dropped while iterating without a
     * ConcurrentModificationException.
     */
    private void removeNullItems() {
        if (this.galleryItems != null) {
            for (Iterator<SerializableHolder> iterator = galleryItems.iterator(); iterator.hasNext();) {
                SerializableHolder itemholder = iterator.next();
                if (null == itemholder) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void chooseItem(int dialogType, Object item, int onItemIndex) {
        if (dialogType == 1) {
            SimpleConfirmDialogFragment dialogFragment = new SimpleConfirmDialogFragment();
            dialogFragment.setContext(ResourceUtil.getStr(R.string.album_delete_photo_confirm));
            dialogFragment.setListener(this);
            dialogFragment.showDialog(getSupportFragmentManager());
        } else if (dialogType == 2) {
            ImageView currentImg = ((ImageView) galleryAdapter.getFragmentAt(viewPager.getCurrentItem()).getView()
                    .findViewById(R.id.image));
            ImageUtil.saveImage2Gallery(currentImg);
        } else if (dialogType == 3) {
            if (chooserDialog != null) {
                chooserDialog.dismiss();
            }
        }
    }

    @Override
    public void onCancel(Object item, int onItemIndex) {

    }

    @Override
    public void onConfirm(Object item, int onItemIndex) {
        // Deletes the item on the page currently shown, which is stored in currentPosition.
        currentPosition = viewPager.getCurrentItem();
        SerializableHolder sItem = galleryItems.get(currentPosition);
        if(sItem != null && sItem instanceof PhotoItem) {
            PhotoItem photoItem = (PhotoItem) sItem;
            if (photoItem != null) {
                long photoId = photoItem.getTimestamp();
                deletePhoto(this.albumId, String.valueOf(photoId));
            }
        }
    }

    @Override
    public void onImageFinish() {
        if (deletedPhotoIds.length() > 0) {
            Intent intent = new Intent();
            intent.putExtra(DELETED_PHOTO_IDS, deletedPhotoIds.toString().substring(0, deletedPhotoIds.length() - 1));
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * Shows the progress dialog, then posts the album id and a single photo id. On success every
     * PhotoItem whose timestamp equals the parsed id is removed, e.g. "42" removes each item
     * stamped 42. The position is clamped, the id is recorded, and either the pager is refreshed
     * or, with no items left, the screen closes with the result.
     */
    private void deletePhoto(long albumId, final String photoIds){
        showLoading();
        AlbumPhotoDeleteSend send = new AlbumPhotoDeleteSend("/v5/album/photo/delete");
        send.setAlbumId(albumId);
        send.setPhotoIds(photoIds);

        NetworkClient.getInstance(getApplication()).sendRequest(send, AlbumPhotoDeleteReceive.class, new NetworkClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive baseReceive) {
                dismissLoading();
                AlbumPhotoDeleteReceive receive = (AlbumPhotoDeleteReceive) baseReceive;
                for(Iterator<SerializableHolder> iterator = galleryItems.iterator(); iterator.hasNext();){
                    SerializableHolder sItem = iterator.next();
                    if(sItem != null && sItem instanceof PhotoItem){
                        PhotoItem photoItem = (PhotoItem) sItem;
                        if(photoItem != null && photoItem.getTimestamp() == Long.valueOf(photoIds)){
                            iterator.remove();
                        }
                    }
                }
                // Deleting the last of 3 items at position 2 leaves 2 items and moves to position
                // 1; an emptied list gives -1, which getDateText tolerates because it checks
                // emptiness before indexing.
                if(currentPosition >= galleryItems.size()){
                    currentPosition = galleryItems.size() - 1;
                }
                timeView.setText(getDateText(currentPosition));
                deletedPhotoIds.append(photoIds);
                deletedPhotoIds.append(",");
                if(galleryItems.size() > 0){
                    galleryAdapter.notifyDataSetChanged();
                }else{
                    finishWithResult();
                }
            }

            @Override
            public void onHttpRequestFailed(RequestInfo requestInfo) {
                dismissLoading();
                NetworkErrorHandler networkErrorHandler = new NetworkErrorHandler();
                KickOutErrorHandler kickOutErrorHandler = new KickOutErrorHandler(ImagePageIndicatorForAlbumActivity.this);
                MessagePrefixErrorHandler prefixErrorHandler = new MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.request_error));

                // Failures pass through a chain: the network handler first, then the kick-out
                // handler, then the handler that prefixes the request-error string.
                networkErrorHandler.setNextHandler(kickOutErrorHandler);
                kickOutErrorHandler.setNextHandler(prefixErrorHandler);

                networkErrorHandler.handle(requestInfo);
            }
        });
    }

    /**
     * Built lazily on first use, cancelable, with the deleting message as its default text.
     */
    private void createLoadingDialog() {
        loadingDialog = new SimpleProgressDialog.SimpleProgressDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.deleting)).setCancelable(true).build();
    }

    private void showLoading() {
        showLoadingDialog(null);
    }

    /**
     * A null or empty message keeps the current text; showLoading always passes null.
     */
    private void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            createLoadingDialog();
        }

        if (!TextUtils.isEmpty(message)) {
            loadingDialog.setMessage(message);
        }
        loadingDialog.show();
    }

    private void dismissLoading(){
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onGalleryViewLongPress() {

    }

    @Override
    public void onGalleryViewSingleTap() {
        if(descriptionExpanded){
            collapseDescription();
        }else{
            toggleBars();
            collapseDescription();
        }
    }

    private boolean descriptionOverflow = false;
    /**
     * Set by updateDescription's posted check and read by the description click handler; it is
     * true only when the text needs more than two lines.
     */
    private void collapseDescription(){
        descriptionTv.setMaxLines(2);
        appendEllipsis();
        mask.setVisibility(View.GONE);
        descriptionExpanded = false;
    }

    /**
     * Lets the text fill the space from the toolbar's bottom to the indicator's top, less the
     * indicator's height. For example, a toolbar at y 0 that is 150 tall and an indicator at y
     * 1500 that is 60 tall give 1290 px; with 60 px lines, floor(21.5) allows 21 lines.
     */
    private void expandDescription(){
        int[] toolbarLocation = {0,0};
        int[] indicatorLocation = {0,0};

        toolbar.getLocationOnScreen(toolbarLocation);
        tvIndicator.getLocationOnScreen(indicatorLocation);
        int finalHeight = indicatorLocation[1] - toolbarLocation[1] - toolbar.getHeight() - tvIndicator.getHeight();
        descriptionTv.setMaxLines((int) (Math.floor((float) finalHeight / descriptionTv.getLineHeight())));

        mask.setVisibility(View.VISIBLE);

        descriptionExpanded = true;
    }

    /**
     * Only runs fade animations on the toolbar and bottom bar; their visibility flags are not
     * changed here, so barsVisible is the only record of the state.
     */
    private void toggleBars(){
        if(barsVisible){
            ResourceUtil.startAnimation(toolbar, R.anim.fade_out_anim);
            ResourceUtil.startAnimation(fullScreenImgBottomBar, R.anim.fade_out_anim);
            barsVisible = false;
        }else{
            ResourceUtil.startAnimation(toolbar, R.anim.fade_in_anim);
            ResourceUtil.startAnimation(fullScreenImgBottomBar, R.anim.fade_in_anim);
            barsVisible = true;
        }
    }

    /**
     * Replaces the end of the second line with the "more" marker. It walks back from three
     * characters before that line's end until the cut text is wider than the marker, trying at
     * most seven positions; e.g. with endIndex 40 it tries 37 down to 31 and falls back to 30 if
     * none is wider. The kept text is HTML-escaped with newlines turned to <br>, then followed by
     * the marker's first three characters and the rest in gray.
     */
    private void appendEllipsis(){
        if(!barsVisible){
            return;
        }
        if(descriptionTv.getLineCount() <= 2){
            return;
        }

        String moreText = ResourceUtil.getStr(R.string.desc_more);

        int moreWidth = 0;
        Rect bounds = new Rect();
        Layout layout = descriptionTv.getLayout();
        if(layout == null){
            return;
        }
        layout.getPaint().getTextBounds(moreText, 0, moreText.length(), bounds);
        moreWidth = bounds.width();
        int endIndex = descriptionTv.getLayout().getLineEnd(1);
        // Text ending within the first ten characters is left as it is, without a marker.
        if(endIndex > 10){
            int startIndex;
            for(startIndex = endIndex - 3; startIndex > endIndex - 10; startIndex--){
                String tmp = currentDescription.substring(startIndex, endIndex);
                layout.getPaint().getTextBounds(tmp, 0, tmp.length(), bounds);
                if(bounds.width() > moreWidth){
                    break;
                }
            }

            String desc = TextUtils.htmlEncode(currentDescription.substring(0, startIndex)).replace("\n", "<br>") + moreText.substring(0, 3) + "<font color=\"#919191\">" + moreText.substring(3) + "</font>";
            descriptionTv.setText(Html.fromHtml(desc));
        }
    }

    /**
     * Read by DebugVisibilityCallback to show or hide the debug line as the gallery appears or
     * disappears.
     */
    public TextView getDebugPhotoUri() {
        return debugPhotoUri;
    }
}
