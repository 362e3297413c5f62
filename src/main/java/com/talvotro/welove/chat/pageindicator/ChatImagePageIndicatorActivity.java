/*
 * Shows a full-screen, swipeable gallery of chat images, decoded from a base64 string in the user
 * cache and starting at the index passed in the intent. onCreate decodes the list, drops null
 * entries, clamps the start index, hands the list to a GalleryPagerAdapter and wires up a
 * ViewPager with a circle indicator. Page changes refresh a bottom bar and update currentPosition.
 * A single tap closes the screen, and a long press opens a chooser whose chooseItem callback
 * either saves the current image's thumbnail path or opens chat history at that photo's date.
 */
package com.talvotro.welove.chat.pageindicator;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimpleChooserDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.mvp.mainchat.history.BrowseChatHistoryActivity4Search;
import com.talvotro.welove.pair.ChatImageListActivity;
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;
import com.talvotro.welove.timeline.gallery.model.GalleryPhotoItem;
import com.talvotro.welove.timeline.gallery.model.PhotoData;
import com.talvotro.welove.timeline.gallery.model.PhotoItem;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.gallery.GalleryLongPressListener;
import com.talvotro.welove.views.gallery.GalleryPagerAdapter;
import com.talvotro.welove.views.gallery.GalleryTapListener;
import com.talvotro.welove.views.gallery.SerializableHolder;
import com.talvotro.welove.views.gallery.fragment.DebugVisibilityListener;
import com.talvotro.welove.views.pageindicator.CirclePageIndicator;
import com.talvotro.welove.views.pageindicator.GalleryCodec;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity is its own tap, long-press and chooser listener: the adapter receives this for taps
 * and long presses, and the chooser dialog reports back through chooseItem.
 */
public class ChatImagePageIndicatorActivity extends ScreenLockFullActivity implements SimpleChooserDialogFragment.ChooseListener, GalleryLongPressListener, GalleryTapListener {

    private static final String TAG = "ChatImagePageIndicator";

    /**
     * These are intent extra keys: POSITION is the start index (0 when absent), and RECT_LIST is
     * an ArrayList<Rect> that is handed to the adapter as is.
     */
    public static final String POSITION = "indicator_position";
    public static final String RECT_LIST = "rect_list";
    /**
     * Gates the single Log.d call in onCreate; while it is false, nothing is logged.
     */
    private static boolean debugLogging = false;

    /**
     * position is the clamped start page and is not changed by swiping; the page listener's
     * parameter of the same name shadows it.
     */
    private int position;
    /**
     * Follows the selected page; openChatList and the locate choice use it to index into
     * galleryItems.
     */
    private int currentPosition;

    /**
     * Null when decoding failed. updateBottomBar, openChatList and the locate choice read this
     * list, while the save choice reads the adapter's getItems().
     */
    private List<SerializableHolder> galleryItems;
    private GalleryPagerAdapter galleryAdapter;
    private ArrayList<Rect> rectList;
    private CirclePageIndicator indicator;
    private ViewPager viewPager;

    private TextView downloadOriginalButton;
    private ImageView showListButton;
    private LinearLayout bottomBar;
    private TextView debugPhotoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar, and the transparent window background lets
        // whatever lies behind show through wherever the layout draws nothing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.chat_image_page_indicator);
        // Must run before the check below, because that check reads the galleryItems this call
        // sets.
        loadGalleryCache();
        // The error dialog stops onCreate only when the list is null; an empty list continues.
        if (galleryItems == null || galleryItems.size() == 0) {
            SimplePromptDialogFragment smp = new SimplePromptDialogFragment();
            smp.setContext(ResourceUtil.getStr(R.string.get_data_failed));
            smp.show(getSupportFragmentManager(), "ErrMsgDialog");
            if (galleryItems == null) {
                return;
            }
        }

        // galleryItems is non-null here, since a failed decode returns above.
        for (SerializableHolder item : galleryItems) {
            if (item.getValue() instanceof PhotoData) {
                PhotoData img = (PhotoData)item.getValue();
            }
        }
        position = getIntent().getIntExtra(POSITION, 0);
        rectList = (ArrayList<Rect>) getIntent().getSerializableExtra(RECT_LIST);

        // Runs before the clamp, which uses the size after removal: with 5 items of which 2 are
        // null and a position of 4, 3 items remain, so position becomes 2.
        removeNullItems();
        if (debugLogging && galleryItems != null) {
            Log.d(TAG, "data size is " + galleryItems.size() + " position is " + position);
        }
        if (galleryItems != null && position >= galleryItems.size()) {
            position = galleryItems.size() - 1;
        }

        // this serves as both the long-press listener and the tap listener; the debug listener
        // holds the activity only weakly.
        galleryAdapter = new GalleryPagerAdapter(getSupportFragmentManager(), this, this
                , new DebugPhotoVisibilityListener(this), rectList, null, 1);
        galleryAdapter.setItems(galleryItems);
        // Seeded here because the page listener is attached after both setCurrentItem calls, so
        // the first page never passes through onPageSelected.
        currentPosition = position;
        initViewPager();
        initViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called straight after the finishing call so that it applies to this exit: no enter
        // animation, and a zoom-out for the screen that is leaving.
        overridePendingTransition(0, R.anim.activity_transition_zoom_out);
    }

    private void loadGalleryCache() {
        String base64 = UserCachePrefs.getInstance().getUserString("chat_gallery_cache");
        try {
            // An IOException or ClassNotFoundException from decoding is only logged; galleryItems
            // stays null, and onCreate treats that as a failure.
            galleryItems = GalleryCodec.decode(base64);
        }
        catch(IOException err) {
            Log.e(TAG, "", err);
        }
        catch(ClassNotFoundException err) {
            Log.e(TAG, "", err);
        }
    }

    /**
     * Initialize the ViewPager
     */

    private void initViewPager() {
        viewPager = (ViewPager)findViewById(R.id.pager);
        // The adapter is set before setCurrentItem so that the index has pages to select;
        // setViewPager then gives the adapter a reference back to the pager.
        viewPager.setAdapter(galleryAdapter);
        viewPager.setCurrentItem(position);
        galleryAdapter.setViewPager(viewPager);
        indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(position);
        // Page changes are observed through the indicator, which is bound to the same pager,
        // rather than on the pager directly.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The bar refreshes before currentPosition moves; updateBottomBar takes the index
                // as an argument and does not read the field.
                updateBottomBar(position);
                currentPosition = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void initViews() {
        bottomBar = findViewById(R.id.full_screen_img_bottom_bar);
        downloadOriginalButton = findViewById(R.id.download_original_photo);
        showListButton = findViewById(R.id.show_list_btn);
        updateBottomBar(position);
    }

    private void updateBottomBar(int position) {
        if (galleryItems == null || galleryItems.size() == 0) {
            return;
        }

        // Each refresh first hides the download button and drops its click handler, so nothing
        // from the previous page carries over.
        downloadOriginalButton.setVisibility(View.GONE);
        downloadOriginalButton.setOnClickListener(null);
        final SerializableHolder item = galleryItems.get(position);

        if (item != null && item instanceof PhotoItem) {
            final PhotoItem photoItem = (PhotoItem)item;
            if (photoItem.getValue() != null) {
                final PhotoData photoData = (PhotoData)photoItem.getValue();
                if (photoData != null && photoData.getDescription() != null) {
                    // The button is shown only when prepareOriginalImage returns false, and only
                    // for data that has a description, which the click handler uses as the new
                    // thumbnail path.
                    if (!prepareOriginalImage(photoData.getName(), photoData.getThumbnailPath())) {
                        downloadOriginalButton.setVisibility(View.VISIBLE);
                        downloadOriginalButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //Clone
                                    PhotoData newPhotoData = new PhotoData();
                                    String name = photoData.getName();
                                    // A non-http name containing _huge is switched to its original
                                    // variant, so pic_huge.jpg becomes pic_original.jpg; an http
                                    // name is kept as it is.
                                    if (!name.contains("http") && name.contains("_huge")) {
                                        name = name.replace("_huge", "_original");
                                    }

                                    newPhotoData.setName(name);
                                    newPhotoData.setThumbnailPath(photoData.getDescription());
                                    newPhotoData.setDescription(photoData.getDescription());
                                    newPhotoData.setHeight(photoData.getHeight());
                                    newPhotoData.setOrientation(photoData.getOrientation());

                                    // The item gets the new data and is written back at the page
                                    // index this bar was built for; the adapter is then notified
                                    // so the page can show the replacement.
                                    photoItem.setValue(newPhotoData);
                                    galleryItems.set(position, photoItem);
                                    ChatImagePageIndicatorActivity.this.galleryAdapter.notifyDataSetChanged();
                                    downloadOriginalButton.setVisibility(View.GONE);

                            }
                        });
                    }
                }
            }
            // The list button and the bar gradient are set only for PhotoItem pages; other pages
            // keep whatever an earlier page set.
            showListButton.setOnClickListener(view -> openChatList(view));
            bottomBar.setBackgroundResource(R.drawable.gradient_fullscreen_bottom);

        }
    }

    private void openChatList(View view) {
        // The intent is built first, but it is started only after the type check passes.
        Intent intent = new Intent(this.getApplicationContext(),ChatImageListActivity.class);
        // Only a PhotoItem at currentPosition carries a date to open the list at.
        if (!(galleryItems.get(currentPosition) instanceof PhotoItem)) {
            return;
        }
        intent.putExtra("timestamp",((PhotoItem) galleryItems.get(currentPosition)).getDate().getTime());
        this.startActivity(intent);
    }

    /**
     * Derives an _original name from a non-http name that contains _huge, or failing that _large
     * (a_large.jpg gives a_original.jpg), and looks that name up in the cache. Returns true on
     * every path, whatever the lookups find.
     */
    private boolean prepareOriginalImage(String largeUrl, String thumbnailUrl) {
        String hugeOriginalUrl = null;
        String largeOriginalUrl = null;
        if (!largeUrl.contains("http") && largeUrl.contains("_huge")) {
            hugeOriginalUrl = largeUrl.replace("_huge", "_original");
        }else if(!largeUrl.contains("http") && largeUrl.contains("_large")){
            largeOriginalUrl = largeUrl.replace("_large","_original");
        }
        // The thumbnail is looked up only when no original variant was found, and the result of
        // that lookup is discarded.
        if ((hugeOriginalUrl == null || getCachedFile(hugeOriginalUrl) == null) && (largeOriginalUrl == null || getCachedFile(largeOriginalUrl) == null) && thumbnailUrl != null) {
            getCachedFile(thumbnailUrl);
        }
        return true;
    }

    private void removeNullItems() {
        if (galleryItems != null) {
            // Removing through the iterator keeps the loop valid, whereas calling List.remove
            // inside a for-each loop may throw ConcurrentModificationException.
            for (Iterator<SerializableHolder> iterator = galleryItems.iterator(); iterator.hasNext();) {
                if (iterator.next() == null) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void onGalleryViewSingleTap() {
        // A single tap closes the gallery with the same zoom-out exit as the Back button.
        finish();
        overridePendingTransition(0, R.anim.activity_transition_zoom_out);
    }

    @Override
    public void onGalleryViewLongPress() {
        // chooseItem acts only when which is 1 or 2; any other value does nothing.
        SimpleChooserDialogFragment chooser = new SimpleChooserDialogFragment();
        chooser.setListener(this);
        chooser.setButton1Text(ResourceUtil.getStr(R.string.str_save_2_phone));
        chooser.setButton2Text(ResourceUtil.getStr(R.string.location_2_chat_position));
        chooser.show(getSupportFragmentManager(),"");
    }

    @Override
    protected void initTheme() {
    }

    @Override
    public void chooseItem(int which, Object value, int tag) {
        if (which == 1) {
            // Saving uses the pager's current item and the adapter's list rather than
            // currentPosition and galleryItems. The holder is read as a PhotoItem or otherwise as
            // a GalleryPhotoItem, and its thumbnail path is what gets saved.
            View view = (galleryAdapter.getFragmentAt(viewPager.getCurrentItem()).getView()).findViewById(R.id.image);
            ImageView targetIv = (ImageView) view;
            PhotoData pd;
            SerializableHolder holder;
            holder = galleryAdapter.getItems().get(viewPager.getCurrentItem());
            if (holder instanceof PhotoItem) {
                PhotoItem item = (PhotoItem) holder;
                pd = (PhotoData) item.getValue();
            } else {
                GalleryPhotoItem item = (GalleryPhotoItem) holder;
                pd = (PhotoData) item.getValue();
            }
            String imgUrl = pd.getThumbnailPath();
            ImageUtil.saveImage2Gallery(imgUrl, this);
        } else if (which == 2) {
            SerializableHolder holder;
            holder = galleryItems.get(currentPosition);
            // The cast runs after the type check, so holders of other types are skipped.
            if (holder != null && holder instanceof PhotoItem) {
                PhotoItem item = (PhotoItem) holder;
                // The item's date is passed to the history search screen as the feed_time extra.
                Intent intent = new Intent(this, BrowseChatHistoryActivity4Search.class);
                intent.putExtra("feed_time", item.getDate());
                this.startActivity(intent);
            }
        }
    }

    /**
     * Read by DebugPhotoVisibilityListener, which checks the result for null before changing its
     * visibility.
     */
    public TextView getDebugPhotoUri() {
        return this.debugPhotoUri;
    }

    /**
     * Static and holding only a WeakReference, so an adapter that keeps this listener does not
     * keep a finished activity in memory.
     */
    static class DebugPhotoVisibilityListener implements DebugVisibilityListener {

        private WeakReference<ChatImagePageIndicatorActivity> activityRef;

        public DebugPhotoVisibilityListener(ChatImagePageIndicatorActivity activity) {
            this.activityRef = new WeakReference<ChatImagePageIndicatorActivity>(activity);
        }

        @Override
        public void onGalleryHidden() {
            // Once the activity has been collected, get() returns null and the call does nothing.
            ChatImagePageIndicatorActivity act = activityRef.get();
            if (act != null) {
                if (act.getDebugPhotoUri() != null) {
                    act.getDebugPhotoUri().setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onGalleryShown() {
            ChatImagePageIndicatorActivity act = activityRef.get();
            if (act != null) {
                if (act.getDebugPhotoUri() != null) {
                    act.getDebugPhotoUri().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // No local file cache lookup; always reports a miss.
    private File getCachedFile(String url) {
        return null;
    }
}
