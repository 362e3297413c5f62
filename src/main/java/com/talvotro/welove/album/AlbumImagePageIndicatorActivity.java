/*
 * Shows a list of gallery items full screen in a pager, with an optional dot indicator, an
 * optional "n/total" counter, a caption and a bottom bar for saving, deleting and opening
 * comments. onCreate reads the list from a serialized cache in user prefs, drops null entries and
 * clamps the start position. It then builds the adapter, which setupPager needs, and runs
 * setupBottomBar, which shows the first page. showPhoto refreshes the caption, bar backgrounds and
 * comment button each time a page is selected. A delete passes through two dialogs and a network
 * request; successful deletions leave photoList and their ids are returned to the caller by
 * finishWithResult.
 */
package com.talvotro.welove.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Layout;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.request.BaseReceive;
import com.talvotro.welove.request.RequestInfo;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.dialog.ErrorDialog;
import com.talvotro.welove.dialog.MessageDialog;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.model.receive.album.AlbumPhotoDeleteReceive;
import com.talvotro.welove.model.send.album.AlbumPhotoDeleteSend;
import com.talvotro.welove.network.NetworkClient;
import com.talvotro.welove.network.error.ErrorDispatcher;
import com.talvotro.welove.network.error.MessagePrefixErrorHandler;
import com.talvotro.welove.network.error.KickOutErrorHandler;
import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;
import com.talvotro.welove.timeline.comment.TimelineSingleFeedActivity;
import com.talvotro.welove.timeline.gallery.model.FeedItem;
import com.talvotro.welove.timeline.gallery.model.PhotoItem;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.alipay.Base64;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.gallery.GalleryItem;
import com.talvotro.welove.timeline.gallery.model.PhotoData;
import com.talvotro.welove.views.gallery.GalleryLongPressListener;
import com.talvotro.welove.views.gallery.GalleryTapListener;
import com.talvotro.welove.views.gallery.SerializableHolder;
import com.talvotro.welove.views.gallery.fragment.DebugVisibilityListener;
import com.talvotro.welove.views.gallery.GalleryPagerAdapter;
import com.talvotro.welove.views.gallery.GalleryViewPager;
import com.talvotro.welove.views.loading.LoadingDialog;
import com.talvotro.welove.views.pageindicator.CirclePageIndicator;
import com.talvotro.welove.views.pageindicator.PhotoListCache;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

public class AlbumImagePageIndicatorActivity extends ScreenLockFullActivity implements ConfirmDialog.ConfirmListener, MessageDialog.MessageListener, GalleryTapListener, GalleryLongPressListener {
	
	private Toolbar toolbar;
	private LinearLayout bottomBar;
	
    private ImageView maskView;
    private TextView descView;
    
    private RelativeLayout backLayout;
    private RelativeLayout saveLayout;
    private RelativeLayout operateLayout;
    
    private TextView commentsCountView;
    private RelativeLayout commentsCountBtn;
    private TextView timestampView;
    
    private TextView countInfoView;
    
    private GalleryViewPager pager;
    private GalleryPagerAdapter adapter;
    private CirclePageIndicator indicator;
    
    /**
     * Index of the page on screen. onPageSelected updates it, and onConfirm reads it to choose the
     * item to delete.
     */
    private int position;
    private long albumId;
    
    /**
     * Set from intent extras in onCreate, and false when the extra is absent. They only switch the
     * indicator, the counter and the comment button between shown and hidden.
     */
    private boolean needIndicator;
    private boolean needCountInfo;
    private boolean needComments;
    
    private String descText;
    /**
     * The list the pager shows. The adapter reads it through a live view, so removing an item here
     * changes the pages once notifyDataSetChanged runs.
     */
    private List<GalleryItem> photoList;
    /**
     * Whether the toolbar and bottom bar are shown. While it is false, the caption neither expands
     * on click nor gets ellipsized.
     */
    private boolean barsVisible = true;
    
    /**
     * descExpanded means the caption's line limit was raised and the mask shown. descOverflow
     * means the caption needed more than two lines when it was measured after layout.
     */
    private boolean descExpanded = false;
    private boolean descOverflow = false;
    
    private ConfirmDialog deleteDialog;
    /**
     * Each deleted id is followed by a comma, for example "12,15,". finishWithResult drops the
     * last comma before returning the ids.
     */
    private StringBuilder deletedPhotoIds = new StringBuilder();
    private LoadingDialog loadingDialog;
    
    private TextView debugPhotoUriView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        // The status bar stays hidden until the comment button clears this flag before it opens
        // comments.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_page_indicator);
        
        setupToolbar();
        // Leaves photoList null if the cache cannot be deserialized, and the check below then
        // shows the error dialog.
        loadPhotoList();

        if(photoList == null || photoList.size()==0){
            ErrorDialog errDialog = new ErrorDialog();
            errDialog.setMessage(ResourceUtil.getStr(R.string.get_data_failed));
            errDialog.show(getSupportFragmentManager(),"ErrMsgDialog");
            // Returns before the adapter and views are set up, so only the error dialog is shown.
            return;
        }
        // Only logs photo details. It changes nothing.
        for(final GalleryItem item : photoList){

            if(item.getPhoto() instanceof PhotoItem) {
                PhotoItem photoItem = (PhotoItem) item.getPhoto();
                if(WeloveLog.isLogEnabled()) {
                    WeloveLog.d(photoItem.getTimestamp() + ", " + photoItem.getPath() + ", " + photoItem.getWidth() + ", " + photoItem.getHeight() + ", " + photoItem.getValue());
                }
            }
        }
        
        // Defaults to the first page when the extra is missing.
        position = getIntent().getIntExtra("indicator_position", 0);
        // Nulls are removed before the clamp, so the clamp sees the final size.
        removeNullPhotos();
        
        if(WeloveLog.isLogEnabled() && photoList!=null){
            WeloveLog.d("data size is "+photoList.size()+" position is "+position);
        }
        // Keeps the start page in range: a position of 7 with 5 items becomes 4.
        if(photoList!=null && position>=photoList.size()) position=photoList.size()-1;
        
        albumId = getIntent().getLongExtra("album_id", 0);
        
        needIndicator = getIntent().getBooleanExtra("need_indicator", false);
        needCountInfo = getIntent().getBooleanExtra("need_count_info", false);
        needComments = getIntent().getBooleanExtra("need_comments", false);
        
        // Must exist before setupPager, which hands it to the pager.
        adapter = new GalleryPagerAdapter(getSupportFragmentManager(),this,this, new CaptionVisibilityListener(this), null, null, 1);
        // The pages read the list through this view, so deletions from photoList reach them.
        adapter.setItems(new AbstractList<SerializableHolder>() {
            @Override
            public SerializableHolder get(int index) {
                Serializable photo = photoList.get(index).getPhoto();
                // Photos that are not already holders get a new wrapper on every get call.
                return photo instanceof SerializableHolder ? (SerializableHolder) photo : new SerializableHolder(photo);
            }

            @Override
            public int size() {
                return photoList.size();
            }
        });
        
        // setupPager assigns pager and countInfoView, which later handlers use. setupBottomBar
        // finds the views that showPhoto writes to, so it must run second.
        setupPager();
        setupBottomBar();
    }
    
    @Override
    public void onBackPressed() {
        // finishWithResult calls finish itself, so the super call is not needed to close the
        // activity.
        finishWithResult();
        overridePendingTransition(0, R.anim.activity_transition_zoom_out);
    }
    
    /**
     * Gives the toolbar a gradient background and replaces the action bar content with a custom
     * layout.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            Drawable drawable = ResourceUtil.getDrawable(R.drawable.gradient_fullscreen_top);
            ResourceUtil.setBackground(toolbar, drawable);

            setSupportActionBar(toolbar);
        }
        
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.toolbar_album_pager_indicator);
        }
    }
    
    /**
     * Errors are only logged, so a failed read leaves photoList null rather than throwing.
     */
    private void loadPhotoList(){
        final String cache = UserCachePrefs.getInstance().getUserString("album_gallery_cache");
        try {
            photoList = PhotoListCache.deserialize(cache);
        } catch (IOException e) {
            WeloveLog.e("", e);
        } catch (ClassNotFoundException e) {
            WeloveLog.e("", e);
        }
    }
    
    private void setupPager(){
        pager = (GalleryViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // The pager is moved to the start page before the indicator is attached.
        pager.setCurrentItem(position);
        
        adapter.setViewPager(pager);
        
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setCurrentItem(position);
       
        // Registered after both setCurrentItem calls, so it only fires for later page changes.
        // Each change records the index and refreshes the counter, the caption and the debug line.
        indicator.setOnPageChangeListener(new GalleryViewPager.OnPageChangeListener() {
            
             @Override
             public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
             }

             @Override
             public void onPageScrollStateChanged(int position) {
             }

             @Override
             public void onPageSelected(int position) {
                 AlbumImagePageIndicatorActivity.this.position = position;
                 // countInfoView is assigned further down this method, and this callback runs only
                 // after setup has finished.
                 countInfoView.setText(formatPageIndicator(position, photoList.size()));
                 showPhoto(position);

                 showDebugInfo(position);
             }
         });

        if(needIndicator){
            indicator.setVisibility(View.VISIBLE);
        }else{
            indicator.setVisibility(View.GONE);
        }
        
        countInfoView = (TextView) findViewById(R.id.count_info);
        // A zero-based position becomes a one-based label: position 0 of 5 shows "1/5".
        countInfoView.setText(formatPageIndicator(position, photoList.size()));
        if(needCountInfo){
            countInfoView.setVisibility(View.VISIBLE);
        }else{
            countInfoView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Finds the bar views and wires the back, save and delete buttons. It then draws the start
     * page, because no page-selected event fires for it.
     */
    private void setupBottomBar(){
        bottomBar = (LinearLayout) findViewById(R.id.full_screen_img_bottom_bar);
        maskView = (ImageView) findViewById(R.id.mask);
        saveLayout = (RelativeLayout) findViewById(R.id.img_save);
        backLayout = (RelativeLayout) findViewById(R.id.ab_back_layout);
        operateLayout = (RelativeLayout) findViewById(R.id.img_operate);
        commentsCountView = (TextView) findViewById(R.id.comments_count);
        commentsCountBtn = (RelativeLayout) findViewById(R.id.comments_count_btn);
        timestampView = (TextView) findViewById(R.id.timestamp);
        
        backLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        
        saveLayout.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Saves the image view of the fragment on the current page.
                ImageUtil.saveImage2Gallery((ImageView) adapter.getFragmentAt(pager.getCurrentItem()).getView().findViewById(com.facebook.stetho.R.id.image));
                FlurryUtil.logEvent("event_album_image", "param_album_image", "save");
            }
        });
        
        operateLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap and kept in deleteDialog so that onItemClick
                // type 2 can dismiss it.
                deleteDialog = new ConfirmDialog();
                deleteDialog.setListener(AlbumImagePageIndicatorActivity.this);
                deleteDialog.setTitle(ResourceUtil.getStr(R.string.album_delete_photo_title));
                deleteDialog.setCancelText(ResourceUtil.getStr(R.string.str_cancel));
                deleteDialog.show(getSupportFragmentManager(), "");
            }
        });

        if(needComments){
            commentsCountBtn.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the button's space in the bar.
            commentsCountBtn.setVisibility(View.INVISIBLE);
        }
        showPhoto(position);

        showDebugInfo(position);
    }
    
    /**
     * Fills the caption, bars and comment button for one page. position must be within photoList.
     */
    private void showPhoto(int position){
        if(null==photoList || photoList.size()==0) return;
        GalleryItem item = photoList.get(position);
        // Items that are not FeedItem keep the save button and the caption. descText is reset so
        // that they show an empty caption.
        boolean operateEnabled = true;
        descText = "";
        if(item!=null && item instanceof FeedItem){
            FeedItem tempItem = (FeedItem) item;

            // types 1 and 4 are text-only entries
            if (tempItem.getType() == 1 || tempItem.getType() == 4) {
                operateEnabled = false;
            }

            descText = tempItem.getText();
            
            // The id is captured for the click handler below. The handler is replaced on every
            // page change, so it always opens the feed for the current page.
            final long feedId = tempItem.getFeedId();
            commentsCountView.setText(formatCommentCount(tempItem.getCommentCount()));
            commentsCountBtn.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AlbumImagePageIndicatorActivity.this, TimelineSingleFeedActivity.class);
                    intent.putExtra("feed_id", feedId);
                    
                    // The fullscreen flag is cleared first, and onActivityResult closes this
                    // activity when the comments screen returns.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    startActivityForResult(intent, TimelineSingleFeedActivity.TIMELINE_SINGLE_FEED_ACTIVITY);
                }
            });
            timestampView.setText(DateUtil.formatTime(tempItem.getTime(), 1, TimeZoneUtil.getClientTimeZone()));

            // Text-only entries get transparent bars, while photo entries get the gradients.
            if (tempItem.getType() == 1 || tempItem.getType() == 4) {
                toolbar.setBackgroundResource(R.drawable.transparent_drawable);
                bottomBar.setBackgroundResource(R.drawable.transparent_drawable);
            }else {
                toolbar.setBackgroundResource(R.drawable.gradient_fullscreen_top);
                bottomBar.setBackgroundResource(R.drawable.gradient_fullscreen_bottom);
            }
        }
        maskView.setVisibility(View.GONE);
        // The view is looked up again on every call, and descView keeps the latest lookup for the
        // other caption methods.
        descView = (TextView) findViewById(R.id.full_screen_img_desc);
        if(operateEnabled){
            saveLayout.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
            descView.setText(descText);
            descView.setMaxLines(2);
            descView.setMovementMethod(ScrollingMovementMethod.getInstance());
            // Both flags are reset for each page, so state from the previous caption does not
            // carry over.
            descOverflow = false;
            descExpanded = false;
            // The line count is only known after layout, so the overflow check and the ellipsizing
            // are posted to run after it.
            descView.post(new Runnable() {
                @Override
                public void run() {
                    if (descView.getLineCount() > 2) {
                        descOverflow = true;
                    }
                    collapseDesc();
                }
            });
            descView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only overflowing captions react, and only while the bars are shown. The full
                    // text is restored first, because ellipsizeDesc replaced it with a shortened
                    // version, and scrolling is reset to the top.
                    if (descOverflow && barsVisible) {
                        descView.setText(descText);
                        descView.scrollTo(0, 0);
                        if (!descExpanded) {
                            expandDesc();
                        } else {
                            collapseDesc();
                        }
                    }
                }
            });
        }else{
            saveLayout.setVisibility(View.INVISIBLE);
            descView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the comments screen closes this pager too, whatever resultCode is.
        if(requestCode == TimelineSingleFeedActivity.TIMELINE_SINGLE_FEED_ACTIVITY){
            finish();
        }
    }

    /**
     * A result is set only when something was deleted, so "12,15," is returned as "12,15".
     * Otherwise the activity finishes with the platform's default cancelled result.
     */
    private void finishWithResult(){
        if(deletedPhotoIds.length()>0){
            Intent intent = new Intent();
            intent.putExtra("deleted_photo_ids", deletedPhotoIds.toString().substring(0, deletedPhotoIds.length()-1));
            setResult(RESULT_OK, intent);
        }
        finish();
        overridePendingTransition(0, R.anim.activity_transition_zoom_out);
    }
    
    /**
     * Builds a debug line for feed items from the entry's type, Base64-encodes it and shows it
     * after a fixed tip. A long press copies only the encoded part.
     */
    private void showDebugInfo(int position) {
        GalleryItem item = photoList.get(position);
        if (item == null || ! (item instanceof FeedItem)) return;

        String debugTxt = "";
        FeedItem feedItem = (FeedItem) item;
        if (feedItem.getType() == 1 || feedItem.getType() == 4) {
            debugTxt = "feedId : [" + feedItem.getFeedId() + "] text : [" + feedItem.getText()+ "]";
        } else if(feedItem.getType() == 2 || feedItem.getType() == 3) {
            // Types 2 and 3 are treated as photo entries, and their photo is cast to PhotoItem.
            final PhotoItem photoItem = (PhotoItem) feedItem.getPhoto();

            // The thumbnail path is reported as null when the item's value is not PhotoData.
            PhotoData photoData = photoItem.getValue() instanceof PhotoData ? (PhotoData) photoItem.getValue() : null;
            debugTxt = "feedId : [" + feedItem.getFeedId() + "] photoUri : [" + (photoData == null ? null : photoData.getThumbnailPath()) + "] originalUrl : [" + photoItem.getPath() + "]";
        } else {
            debugTxt = "debug info : [null]";
        }

        final String encoded = base64Encode(debugTxt);

        debugPhotoUriView = (TextView) findViewById(R.id.debugPhotoUri);
        final String defaultText = ResourceUtil.getStr(R.string.debug_bad_photo_tip);
        debugPhotoUriView.setText(defaultText + " " + encoded);
        debugPhotoUriView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(encoded);
                ResourceUtil.showMsg(R.string.debug_bad_photo_tip2);

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    private String base64Encode(String value) {
        // The bytes come from the platform's default charset.
        return value == null ? null : Base64.encode(value.getBytes());
    }

    private String formatCommentCount(int count){
        // Appends the number straight after the localized label.
        return ResourceUtil.getStr(R.string.str_comments)+count;
    }
    
    /**
     * Converts a zero-based index to a one-based label and caps it at total. After a deletion,
     * position 4 with 4 items left gives "4/4", and an empty list gives "0/0".
     */
    private String formatPageIndicator(int position, int total){
        int current = position+1;
        if(current>total) current=total;
        return ""+current+"/"+total;
    }
    
    private void removeNullPhotos(){
        if(photoList!=null){
            // Removal goes through the iterator so that the list is not modified during the loop.
            Iterator<GalleryItem> it = photoList.iterator();
            while(it.hasNext()){
                GalleryItem item = it.next();
                if(item==null){
                    it.remove();
                }
            }
        }
    }
    
    @Override
    public void onGalleryViewSingleTap() {
        if(descExpanded) {
            collapseDesc();
        }
        else {
            toggleSystemUi();
            collapseDesc();
        }
    }
    
    /**
     * Restores the two-line limit and the shortened text, and hides the mask.
     */
    private void collapseDesc() {
        descView.setMaxLines(2);
        ellipsizeDesc();
        maskView.setVisibility(View.GONE);
        descExpanded = false;
    }

    /**
     * Fits the line limit to the space between the toolbar's bottom and the timestamp's top. For a
     * toolbar at y 0, 150 px tall, and a timestamp at y 1800, 50 px tall, 1600 px remain, which at
     * a line height of 50 gives 32 lines.
     */
    private void expandDesc() {
        int[] toolbarLocation = new int[] {0, 0};
        int[] timestampViewLocation = new int[] {0, 0};
        toolbar.getLocationOnScreen(toolbarLocation);
        timestampView.getLocationOnScreen(timestampViewLocation);
        // availableRows holds pixels, not rows. It is divided into lines on the next line.
        int availableRows = (timestampViewLocation[1] - toolbarLocation[1] - toolbar.getHeight() - timestampView.getHeight());
        descView.setMaxLines((int) Math.floor((float) availableRows / (float) descView.getLineHeight()));
        maskView.setVisibility(View.VISIBLE);
        descExpanded = true;
    }
    
    /**
     * Fades both bars with animation resources and flips the system UI visibility along with
     * barsVisible.
     */
    private void toggleSystemUi() {
        final View decor = getWindow().getDecorView();
        if (barsVisible) {
            ResourceUtil.startAnimation(toolbar, R.anim.fade_out_anim);
            ResourceUtil.startAnimation(bottomBar, R.anim.fade_out_anim);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            barsVisible = false;
        }
        else {
            ResourceUtil.startAnimation(toolbar, R.anim.fade_in_anim);
            ResourceUtil.startAnimation(bottomBar, R.anim.fade_in_anim);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            barsVisible = true;
        }
    }

    /**
     * Does nothing while the bars are hidden or the caption fits in two lines. Otherwise it trims
     * the end of line two and appends the "more" label, the label's first three characters in the
     * normal colour and the rest in grey.
     */
    private void ellipsizeDesc() {
        if (!barsVisible) {
            return;
        }
        if (descView.getLineCount() > 2) {
            String descMore = ResourceUtil.getStr(R.string.desc_more);
            Rect bounds = new Rect();
            Layout layout = descView.getLayout();
            if (layout != null) {
                layout.getPaint().getTextBounds(descMore, 0, descMore.length(), bounds);
                int descMorePixels = bounds.width();

                // cut the second line back until the "more" label fits behind it
                int lineEndIdx = descView.getLayout().getLineEnd(1);
                // Tests tails that end at line two's end and begin 3 to 9 characters earlier, and
                // stops at the first one wider than the label. With a line end of 40 it tries 37,
                // then 36 and so on down to 31. If none is wide enough, end is 30 after the loop.
                int end = lineEndIdx - 3;
                for (; end > lineEndIdx - 10; end--) {
                    String tail = descText.substring(end, lineEndIdx);
                    layout.getPaint().getTextBounds(tail, 0, tail.length(), bounds);

                    if (bounds.width() > descMorePixels) {
                        break;
                    }
                }

                descView.setText(Html.fromHtml(descText.substring(0, end) + descMore.substring(0, 3) + "<font color=\"#919191\">" + descMore.substring(3) + "</font>"));
            }
        }
    }

    /**
     * Long presses on images are ignored.
     */
    @Override
    public void onGalleryViewLongPress() {
    }
    
    @Override
    public void onItemClick(int type, Object param, int requestCode) {
        if(type == 1){
            MessageDialog msgDialog = new MessageDialog();
            msgDialog.setMessage(ResourceUtil.getStr(R.string.album_delete_photo_confirm));
            msgDialog.setListener(this);
            msgDialog.showDialog(getSupportFragmentManager());
            
        }else if(type == 2){
            if(deleteDialog!=null) deleteDialog.dismiss();
        }
    }

    @Override
    public void onConfirm(Object param, int requestCode) {
        GalleryItem item = photoList.get(position);
        if(item!=null && item instanceof FeedItem){
            FeedItem tempDeleteFeed = (FeedItem) item;
            if(tempDeleteFeed!=null){
                long photoId = tempDeleteFeed.getFeedId();
                deletePhoto(albumId, String.valueOf(photoId));
            }
        }
    }

    @Override
    public void onCancel(Object param, int requestCode) {
    }
    
    /**
     * Shows the loading dialog and posts one id for the album. Both result paths hide the dialog
     * again.
     */
    private void deletePhoto(final long albumId, final String photoId) {
        showLoading();
        AlbumPhotoDeleteSend tempSend = new AlbumPhotoDeleteSend("/v5/album/photo/delete");
        tempSend.setAlbumId(albumId);
        tempSend.setPhotoIds(photoId);
        
        NetworkClient.getInstance(getApplication()).sendRequest(tempSend, AlbumPhotoDeleteReceive.class, new NetworkClient.HttpCallback() {
            
            @Override
            public void onHttpRequestSuccess(BaseReceive response) {
                hideLoading();
                final AlbumPhotoDeleteReceive receive = (AlbumPhotoDeleteReceive) response;
                // Every FeedItem whose feed id matches is removed. The response body is not read.
                Iterator<GalleryItem> it = photoList.iterator();
                while(it.hasNext()){
                    GalleryItem item = it.next();
                    if(item!=null && item instanceof FeedItem){
                        FeedItem tempItem = (FeedItem) item;
                        if(tempItem!=null && tempItem.getFeedId()==Long.valueOf(photoId)){
                            it.remove();
                        }
                    }
                }
                
                // position is not changed here, so formatPageIndicator's cap keeps the counter in
                // range when the last page was deleted.
                countInfoView.setText(formatPageIndicator(position, photoList.size()));
                
                deletedPhotoIds.append(photoId);
                deletedPhotoIds.append(",");

                // With items left, the pages are refreshed. When the list is empty, the activity
                // finishes so the caller still gets the ids.
                if (photoList.size() > 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    finishWithResult();
                }
                FlurryUtil.logEvent("event_album_image", "param_album_image", "delete");
            }

            @Override
            public void onHttpRequestFailed(RequestInfo error) {
                hideLoading();
                // Chains the dispatcher, then the kick-out handler, then the prefixed message
                // handler in that order, and passes the error to the first.
                ErrorDispatcher errHandler = new ErrorDispatcher();
                KickOutErrorHandler errorTip = new KickOutErrorHandler(AlbumImagePageIndicatorActivity.this);
                MessagePrefixErrorHandler errorInfo = new MessagePrefixErrorHandler(ResourceUtil.getStr(R.string.request_error));
                errHandler.setNextHandler(errorTip);
                errorTip.setNextHandler(errorInfo);
                errHandler.handle(error);
            }
        });
    }
    
    /**
     * Built on first use, and the same dialog is reused afterwards.
     */
    private void createLoadingDialog(){
        loadingDialog = new LoadingDialog.Builder(this).setMessage(ResourceUtil.getStr(R.string.deleting)).setCancelable(true).create();
    }
    
    private void showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.showProgress();
    }
    
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideProgress();
        }
    }

    /**
     * Static class with a weak reference. It shows or hides the debug line as the image page asks
     * while its image loads.
     */
    public static class CaptionVisibilityListener implements DebugVisibilityListener {
        /**
         * Holding the activity weakly means this listener does not keep it alive. Each callback
         * returns early once it has been collected.
         */
        private WeakReference<AlbumImagePageIndicatorActivity> activityRef;
        public CaptionVisibilityListener(AlbumImagePageIndicatorActivity activity) {
            this.activityRef = new WeakReference<AlbumImagePageIndicatorActivity>(activity);
        }
        @Override
        public void onGalleryHidden() {
            AlbumImagePageIndicatorActivity activity = activityRef.get();
            if(activity==null) return;
            // The debug view stays null until showDebugInfo first runs, so both callbacks check
            // it.
            if(activity.getDebugPhotoUriView() != null) activity.getDebugPhotoUriView().setVisibility(View.GONE);
        }

        @Override
        public void onGalleryShown() {
            AlbumImagePageIndicatorActivity activity = activityRef.get();
            if(activity==null) return;
            if (activity.getDebugPhotoUriView() != null) activity.getDebugPhotoUriView().setVisibility(View.VISIBLE);
        }
    }

    public TextView getDebugPhotoUriView() {
        return debugPhotoUriView;
    }
}
