/*
 * Lets the user compose a timeline post from text, up to nine photos and an optional place, then
 * hands the finished post to TimelineFeedUploadService and returns it to the caller as the
 * activity result. onCreate binds the views, then sets up the toolbar, the photo grid with its
 * drag-to-delete zone, and the emoji keyboard tied to the text field. Photo picking, photo preview
 * with deletion, and the map place picker all report back through onActivityResult, which updates
 * the shared photoList, the adapter and the place fields. Typed text is copied to
 * InputCacheManager on every change so initPhotoGrid can restore it later, and the cache is
 * cleared only when the user confirms abandoning the post.
 */
package com.talvotro.welove.timeline;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mars.xlog.Log;
import com.talvotro.welove.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.map.amap.AMapForTimelineActivity;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelinePlace;
import com.talvotro.welove.pair.EmoticonUtil;
import com.talvotro.welove.pair.UniqueIdGenerator;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.timeline.feedqueue.TimelineFeedUploadService;
import com.talvotro.welove.timeline.gallery.EditSelectedImageActivity;
import com.talvotro.welove.timeline.gallery.model.PhotoData;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.InputCacheManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.user.UserLocalSettings;
import com.talvotro.welove.user.UserSpaceData;
import com.talvotro.welove.views.flexibleinputbar.adapter.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.data.EmoticonEntity;
import com.talvotro.welove.views.flexibleinputbar.interfaces.EmoticonClickListener;
import com.talvotro.welove.views.flexibleinputbar.welove.Constants;
import com.talvotro.welove.views.flexibleinputbar.welove.SimpleCommonUtils;
import com.talvotro.welove.views.flexibleinputbar.welove.emoji.EmojiBean;
import com.talvotro.welove.views.flexibleinputbar.widget.XhsEmoticonsKeyBoardNew;
import com.talvotro.welove.views.home.ChatEditText;
import com.talvotro.welove.views.imagePicker.PhotoChooserDialogFragment;
import com.talvotro.welove.views.imagePicker.model.PickData;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimelinePostFeedActivity extends ScreenLockBaseActivity {
    /**
     * Extra key under which the posted feed list is returned in the result intent of a completed
     * post.
     */
    public static final String INTENT_EXTRA_KEY_TIMELINE_FEEDS = "INTENT_EXTRA_KEY_TIMELINE_FEEDS";
    /**
     * Request code for the storage and camera permission request; when all are granted,
     * onRequestPermissionsResult opens the image picker.
     */
    public static final int REQUEST_CODE_PERMISSION = 701;
    /**
     * Request code for EditSelectedImageActivity; its result carries, under deleteList, the photos
     * the user removed during preview.
     */
    public static final int REQUEST_CODE_TIMELINE_PHOTO_DELETE = 703;
    public static final int REQUEST_CODE_TIMELINE_LOCATION_MAP = 704;

    /**
     * Item types passed by the adapter's click listener: the pick type opens the picker, the
     * preview type opens the selected-image editor.
     */
    public static final int TYPE_ITEM_PICK_PHOTO = 0;
    public static final int TYPE_ITEM_PREVIEW_PHOTO = 1;

    @BindView(R.id.iv_delete_photo)
    ImageView ivDeletePhoto;
    @BindView(R.id.tv_delete_photo)
    TextView tvDeletePhoto;
    @BindView(R.id.rl_delete_photo)
    RelativeLayout rlDeletePhoto;
    @BindView(R.id.iv_long_press_guide)
    ImageView ivLongPressGuide;
    @BindView(R.id.rl_long_press_guide)
    RelativeLayout rlLongPressGuide;
    @BindView(R.id.feed_text_cardview)
    CardView feedTextCardview;
    @BindView(R.id.toolbar_layout)
    RelativeLayout toolbarLayout;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(com.talvotro.qqsweet.R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.feed_text)
    ChatEditText feedText;
    @BindView(R.id.feed_text_count)
    TextView feedTextCount;
    @BindView(R.id.rv_post_image)
    RecyclerView rvPostImage;
    @BindView(R.id.location_content)
    TextView locationContent;
    @BindView(R.id.location_icon)
    ImageView locationIcon;
    @BindView(R.id.location_btn)
    RelativeLayout locationBtn;
    @BindView(R.id.cv_location)
    CardView cvLocation;
    @BindView(R.id.ek_bar)
    XhsEmoticonsKeyBoardNew ekBar;
    /**
     * Panel inside the emoji keyboard bar that the global layout listener in initEmojiKeyboard
     * shows or hides depending on where the keyboard top line sits.
     */
    private RelativeLayout ekBarViewsLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.talvotro.qqsweet.R.id.iv_back)
    ImageView ivBack;

    /**
     * Shared list behind the photo grid; the adapter, the drag callback and the result handlers
     * all read or change it. When it holds a null entry, the long-press handler refuses to drag
     * the item at position 0.
     */
    private ArrayList<PhotoData> photoList;
    private PostFeedPhotoRVAdapter photoAdapter;


    public static final String PURE_TEXT = "pure_text";


    public static final int MAX_TEXT_COUNT = 800;

    public static final int TYPE_PICK_PHOTO = 0;

    public static final int TYPE_PREVIEW_PHOTO = 1;

    /**
     * Request code checked in onRequestPermissionsResult; on a match the screen lock is set to be
     * skipped.
     */
    private int permissionRequestCode = 21;

    public static final int REQUEST_CODE_PICK_PHOTO = 700;

    /**
     * Only when true does getTimelineFeed attach place to the feed, so clearing the flag keeps
     * place out of the post without resetting its fields.
     */
    private boolean hasLocation = false;
    private TimelinePlace place = new TimelinePlace();

    /**
     * Views must be bound by ButterKnife before any of the init methods touch them, since each one
     * reads the bound fields directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.timeline_post_feed);

        ButterKnife.bind(this);

        initToolbar();

        initPhotoGrid();


        initEmojiKeyboard();
    }


    private void initToolbar() {
        // Title, back and complete handlers are set only when the toolbar view was bound.
        if (toolbar != null) {

            tvTitle.setText(R.string.post_timeline_title);
            rlBack.setOnClickListener(view -> onBackClicked(view));
            tvRight.setText(R.string.complete);
            tvRight.setOnClickListener(view -> onCompleteClicked(view));
        }
    }


    /**
     * Routes the toolbar back button through onBackPressed, so it gets the same abandon check as
     * the system back key.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * When checkContentValid fails, only its prompt is shown. Otherwise the feed is built once and
     * the same list is sent both to the upload service and back to the caller, so both carry the
     * same client id in the extension.
     */
    private void onCompleteClicked(View view) {
        if (checkContentValid()) {
            logMessage("start service....");

            TimelineFeed feed = getTimelineFeed();
            ArrayList<TimelineFeed> feeds = new ArrayList<>(1);
            feeds.add(feed);

            Intent intent = new Intent(TimelinePostFeedActivity.this, TimelineFeedUploadService.class);
            intent.putExtra("INTENT_EXTRA_KEY_FEED_TASKS", feeds);

            // The upload service receives the task list under its own extra key, separate from the
            // result key.
            startService(intent);

            Intent data = new Intent();
            data.putExtra(TimelinePostFeedActivity.INTENT_EXTRA_KEY_TIMELINE_FEEDS, feeds);

            setResult(RESULT_OK, data);

            // Finishing here does not go through confirmAbandon, so no abandon dialog appears
            // after a successful post.
            finish();
        }

    }

    /**
     * 传过来的表情的监听
     */
    private EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        // A delete-button tap on either the emoji or the kaomoji pages calls deleteEmoticon; taps
        // with any other action type do nothing.
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {

            if (isDelBtn) {
                if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    deleteEmoticon();
                } else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                    deleteEmoticon();
                }
            } else {
                // A non-delete tap with no item is ignored. The text comes from EmojiBean.emoji
                // for emoji taps and EmoticonEntity.getContent() for kaomoji taps; emoji text is
                // wrapped by EmoticonUtil before insertion, kaomoji text is inserted as it is.
                if (o == null) {
                    return;
                }
                String content = null;

                if (actionType == Constants.EMOTICON_CLICK_EMOJI) {
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).emoji;
                    }
                    insertEmojiCode(content);
                } else if (actionType == Constants.EMOTICON_CLICK_KAOMOJI) {
                    if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                    }
                    insertKaomoji(content);
                }
            }
        }
    };

    private PageSetAdapter pageSetAdapter;


    /**
     * Makes feedText the keyboard bar's editing target and hides the bar's own send button and
     * chat field, so the bar only supplies emoticon pages for the post text.
     */
    private void initEmojiKeyboard() {

        // Asks the soft keyboard for no editor action on this field.
        feedText.setImeOptions(EditorInfo.IME_ACTION_NONE);
        ekBar.setEdit(feedText);
        ChatEditText chatEditText = ekBar.findViewById(R.id.et_chat);
        TextView sendBtn = ekBar.findViewById(R.id.btn_send);
        sendBtn.setVisibility(View.GONE);

        ekBarViewsLayout = ekBar.findViewById(R.id.ek_bar_views_layout);
        ekBarViewsLayout.setVisibility(View.VISIBLE);
        chatEditText.setVisibility(View.INVISIBLE);

        pageSetAdapter = new PageSetAdapter();

        // Emoji pages are added before kaomoji pages, and both report their taps to
        // emoticonClickListener.
        SimpleCommonUtils.addEmojiPageSetEntity(pageSetAdapter, this.emoticonClickListener);
        SimpleCommonUtils.addKaomojiPageSetEntity(pageSetAdapter, this.emoticonClickListener);

        ekBar.setAdapter(pageSetAdapter);
        AlphaAnimation ap = new AlphaAnimation(0, 1);

        ap.setDuration(200);
        ap.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {

            }
        });

        View keyboardUpLine = ekBar.findViewById(R.id.keyboard_up_line);
        WindowManager windowManager = (WindowManager) ekBar.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Screen height is read once here and reused by every layout callback, so the threshold
        // below is measured against the height at setup time.
        final int screenHeight = windowManager.getDefaultDisplay().getHeight();
        keyboardUpLine.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int[] location = new int[2]; //一个整型数组，用来存储按钮的坐标
                keyboardUpLine.getLocationOnScreen(location); //调用方法后，就会将控件在整个屏幕中的坐标存到刚刚创建的数组中

                // Runs only when the line's top has moved since the last pass, with keyboardTop
                // holding the last value. If the line sits less than 300 pixels above the screen
                // bottom the panel is hidden, otherwise shown. For example, on a 1920 pixel screen
                // a top of 1700 gives 220 and hides it, while a top of 1000 gives 920 and shows
                // it.
                if (keyboardTop != location[1]) {
                    int differ = screenHeight - location[1];
                    if (differ < 300) {
                        ekBarViewsLayout.setVisibility(View.GONE);
                    } else {
                        ekBarViewsLayout.setVisibility(View.VISIBLE);
                    }
                    keyboardTop = location[1];
                }
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e("测试", "" + requestCode);
        // Both codes handled here return without calling super; any other code goes to the base
        // class.
        if (requestCode == permissionRequestCode) {
            PermissionManager.hasAllPermissionsGranted(grantResults);
            ScreenLockManager.getInstance().setSkipLock(true);
        } else if (requestCode == REQUEST_CODE_PERMISSION) {
            // remainingPhotoSlots was already set before the permission request, so the picker
            // opened here uses the limit computed when the add cell was tapped.
            if (PermissionManager.isPermissionsGrant(this, permissions, grantResults)) {
                openImagePicker();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Builds a new local feed: a fresh client id from UniqueIdGenerator goes into the extension,
     * feed id and comment count start at 0, and the place is attached only when hasLocation is
     * true. Photos come from the adapter's list through toTimelinePhotos.
     */
    public TimelineFeed getTimelineFeed() {
        Extension extension = new Extension();
        String cid = UniqueIdGenerator.getInstance().newId();

        extension.setCid(cid);

        TimelinePlace curPlace = hasLocation ? place : null;

        TimelineFeed feed = new TimelineFeed();
        feed.setUserId(UserSpaceData.getInstance().getCurUser().getUserId());
        feed.setFeedId(0);
        feed.setFeedType(19);
        feed.setText(feedText.getText().toString());
        List<TimelinePhoto> timeLinePhotoList = toTimelinePhotos(photoAdapter.getPhotos());
        feed.setPhotos(timeLinePhotoList);
        feed.setPlace(curPlace);
        feed.setCommentCount(0);
        // The post time is formatted from the current time in the server time zone given by
        // TimeZoneUtil, not in the device zone.
        feed.setTime(DateUtil.formatTime(new Date(), 5, TimeZoneUtil.getServerTimeZone()));
        feed.setPostStatus(1);
        feed.setExtension(extension.toString());
        return feed;
    }


    /**
     * Maximum count handed to the picker; set in the add-cell click handler right before the
     * picker is opened or permission is requested.
     */
    private int remainingPhotoSlots = 0;

    /**
     * Opens the multi-pick chooser without cropping, in four columns, limited to
     * remainingPhotoSlots; onActivityResult handles the chooser's REQUEST_CODE_PICK.
     */
    private void openImagePicker() {
        PickData pickData = new PickData();
        pickData.setPickMode(PickData.PICK_MODE_MULTI);
        pickData.setCrop(false);
        pickData.setMaxCount(remainingPhotoSlots);
        pickData.setSinglePick(false);
        pickData.setSpanCount(4);
        pickData.setSourceType(1);
        PhotoChooserDialogFragment photoChooserDialogFragment = new PhotoChooserDialogFragment();
        photoChooserDialogFragment.setPickData(pickData);
        photoChooserDialogFragment.show(getSupportFragmentManager(), "TimelinePostFeedActivity");
    }

    /**
     * Restores the cached draft text, shows the full 800 on the counter, and builds the grid with
     * its click, drag and long-press handling. The text watcher is attached after the restore, so
     * setting the cached text does not run it.
     */
    private void initPhotoGrid() {

        ChatEditText feedText = this.feedText;
        feedText.setText(InputCacheManager.getInstance().getTimelineInputCache());

        this.feedTextCount.setText(String.valueOf(MAX_TEXT_COUNT));

        Typeface robotoLightFont = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");
        this.feedTextCount.setTypeface(robotoLightFont);

        addInputWatcher();

        // The list is created only once; the adapter, the drag callback and the listeners below
        // are all given this same list.
        if (photoList == null) {
            photoList = new ArrayList<>();
        }

        photoAdapter = new PostFeedPhotoRVAdapter();
        photoAdapter.setPhotos(photoList);
        photoAdapter.addPlaceholder();
        photoAdapter.setListener(new PostFeedPhotoRVAdapter.OnPhotoItemClickListener() {

            @Override
            public void onPhotoItemClick(View view, ArrayList<PhotoData> photoList, int type, int position) {
                if (type == TYPE_ITEM_PICK_PHOTO) {

                    String[] PHOTO_PERMSSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

                    if (PermissionManager.isAllPermissionGranted(TimelinePostFeedActivity.this, PHOTO_PERMSSIONS)) {
                        // Sets the picker limit from the list size before either opening the
                        // picker or requesting permission, so both paths use it. For example, with
                        // 4 entries in the list the limit is 9 - 4 + 1 = 6.
                        remainingPhotoSlots = 9 - photoList.size() + 1;
                        openImagePicker();
                    } else {
                        remainingPhotoSlots = 9 - photoList.size() + 1;
                        ActivityCompat.requestPermissions(TimelinePostFeedActivity.this, PHOTO_PERMSSIONS, REQUEST_CODE_PERMISSION);
                    }

                } else if (type == TYPE_ITEM_PREVIEW_PHOTO) {
                    Intent intent = new Intent(TimelinePostFeedActivity.this, EditSelectedImageActivity.class);
                    // The preview receives only the photos the adapter counts as valid, and its
                    // result returns under REQUEST_CODE_TIMELINE_PHOTO_DELETE.
                    ArrayList<PhotoData> filterPhotos = photoAdapter.filterValidPhotos(photoList);
                    intent.putExtra("selected_photo_path", filterPhotos);
                    // the add cell stands first while it shows: the page is the photo's place among the photos
                    intent.putExtra("position", filterPhotos.indexOf(photoList.get(position)));

                    startActivityForResult(intent, REQUEST_CODE_TIMELINE_PHOTO_DELETE);
                }
            }

        });
        // Four columns, each cell spaced 8 dp on its left and bottom by SpacingItemDecoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rvPostImage.setLayoutManager(gridLayoutManager);
        rvPostImage.addItemDecoration(new SpacingItemDecoration(DensityUtil.dip2px(8)));
        rvPostImage.setAdapter(photoAdapter);
        // The drag callback works on the same photoList and adapter, so changes it makes during a
        // drag affect the list used for posting.
        PhotoDragCallback callback = new PhotoDragCallback(photoList, photoAdapter);
        callback.setDragListener(new PhotoDragCallback.PhotoDragListener() {
            @Override
            public void onRemoveZoneChanged(boolean hovered) {
                // While a dragged photo hovers over the delete zone, the zone shows the open icon,
                // the dark background and the release prompt; leaving it restores the normal icon,
                // the light background and the drag prompt.
                if (hovered) {
                    tvDeletePhoto.setText("松开即可删除");
                    ivDeletePhoto.setImageResource(R.drawable.ic_delete_open);
                    rlDeletePhoto.setBackgroundResource(R.color.delete_pink_dark);
                } else {
                    tvDeletePhoto.setText("拖动到此处删除");
                    ivDeletePhoto.setImageResource(R.drawable.ic_delete_normal);
                    rlDeletePhoto.setBackgroundResource(R.color.delete_pink_light);
                }
            }

            @Override
            public void onHoverStateChanged(RecyclerView.ViewHolder viewHolder, boolean isActive) {
                // The delete zone is visible only while a drag is active.
                rlDeletePhoto.setVisibility(isActive ? View.VISIBLE : View.GONE);
                updateDragDeleteState(viewHolder, isActive);
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvPostImage);
        // A long press closes the emoji keyboard, then starts a drag. When the list holds a null
        // entry, the item at layout position 0 is never dragged; without one, any item can be.
        // Each drag that starts also switches the long-press guide off through hideLongPressGuide.
        rvPostImage.addOnItemTouchListener(new DragStartTouchListener(rvPostImage) {
            @Override
            public void onItemLongPressed(RecyclerView.ViewHolder vh) {
                if (photoList != null) {
                    closeKeyBoard();
                    if (photoList.contains(null)) {
                        if (vh.getLayoutPosition() != 0) {
                            hideLongPressGuide();
                            itemTouchHelper.startDrag(vh);
                        }
                    } else {
                        hideLongPressGuide();
                        itemTouchHelper.startDrag(vh);
                    }

                }
            }

            @Override
            public void onItemTapped(RecyclerView.ViewHolder vh) {

            }
        });
    }

    /**
     * Last seen screen y of the keyboard top line; it starts at 0, so the first layout pass runs
     * the visibility check unless the line already sits at y 0.
     */
    private int keyboardTop = 0;

    /**
     * Closes the emoji keyboard by resetting the bar; called before a drag begins.
     */
    public void closeKeyBoard() {
        ekBar.reset();
    }

    /**
     * Null holders are ignored. Starting a drag scales the item up and raises the grid and then
     * the delete zone so both draw above the text card; ending it clears the animation and raises
     * the text card again.
     */
    private void updateDragDeleteState(RecyclerView.ViewHolder viewHolder, boolean isActive) {
        if (viewHolder == null) {
            return;
        }
        if (isActive) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.item_scale_to_large);
            viewHolder.itemView.startAnimation(animation);
            rvPostImage.bringToFront();
            rlDeletePhoto.bringToFront();
        } else {
            viewHolder.itemView.clearAnimation();
            feedTextCardview.bringToFront();
        }
    }

    /**
     * Tapping the guide image hides the guide. The location button marks the screen lock to be
     * skipped, then opens the map picker, whose result returns under
     * REQUEST_CODE_TIMELINE_LOCATION_MAP.
     */
    @OnClick({R.id.iv_long_press_guide, R.id.location_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_long_press_guide:
                hideLongPressGuide();
                break;
            case R.id.location_btn:
                ScreenLockManager.getInstance().setSkipLock(true);
                startActivityForResult(new Intent(TimelinePostFeedActivity.this, AMapForTimelineActivity.class), REQUEST_CODE_TIMELINE_LOCATION_MAP);
                break;
        }
    }

    /**
     * Besides hiding the view, turns off the stored setting, so onActivityResult no longer shows
     * the guide.
     */
    private void hideLongPressGuide() {
        if (rlLongPressGuide != null) {
            rlLongPressGuide.setVisibility(View.GONE);
        }
        UserLocalSettings.getInstance().setTimelineLongPressGuide(false);
    }

    /**
     * Gives each grid cell spacing on its left and bottom only, with none on the right or top.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = spacing;
        }
    }

    /**
     * Keeps the remaining-character counter and the draft cache in step with every edit.
     */
    private void addInputWatcher() {
        ChatEditText feedText = this.feedText;
        final TextView feedCountText = this.feedTextCount;
        feedText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts down from 800 and goes negative past the limit, shown in red. For
                // example, 805 characters shows -5 in red, and 790 shows 10 in the normal color.
                int len = MAX_TEXT_COUNT - s.toString().length();
                int errorColor;

                if (len < 0) {
                    errorColor = Color.rgb(255, 0, 0);
                    feedCountText.setTextColor(errorColor);
                } else {
                    errorColor = ResourceUtil.getColor(R.color.ab_common_text_left_count_color);
                    feedCountText.setTextColor(errorColor);
                }
                feedCountText.setText(String.valueOf(len));
                // Every change is cached, so initPhotoGrid can restore the draft the next time the
                // screen is built.
                InputCacheManager.getInstance().setTimelineInputCache(s.toString());
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Two pick sources share one path: the chooser's code returns a serializable list
            // under intent_img_list_select, and code 401 returns Matisse paths. PhotoListFilter
            // converts either to PhotoData, and a null conversion leaves the grid unchanged.
            case PhotoChooserDialogFragment.REQUEST_CODE_PICK:
            case 401:
                if (resultCode == RESULT_OK) {

                    List mResults;
                    if (requestCode == PhotoChooserDialogFragment.REQUEST_CODE_PICK) {
                        mResults = (List) data.getSerializableExtra("intent_img_list_select");
                    } else {
                        mResults = Matisse.obtainPathResult(data);
                    }
                    ArrayList<PhotoData> list = PhotoListFilter.toPhotoDataList(mResults);
                    if (list != null) {

                        // The placeholder is taken out before the new photos are appended and
                        // added back after the adapter receives the updated list.
                        photoAdapter.removePlaceholder();
                        photoList.addAll(list);
                        photoAdapter.setPhotos(photoList);
                        photoAdapter.addPlaceholder();
                        // The long-press guide appears once the list has more than one entry and
                        // the guide setting is still on.
                        if (photoList.size() > 1 && UserLocalSettings.getInstance().isTimelineLongPressGuide()) {
                            rlLongPressGuide.setVisibility(View.VISIBLE);
                        }
                    }
                }

                break;
            case REQUEST_CODE_TIMELINE_PHOTO_DELETE:
                if (resultCode == RESULT_OK) {
                    // Each photo removed in preview is located in the adapter and removed. Then,
                    // with fewer than 9 items, a PhotoData with an empty thumbnail path is looked
                    // up; if none is found, a null entry is added before the whole grid is
                    // refreshed.
                    List<PhotoData> deleteList = (ArrayList<PhotoData>) data.getSerializableExtra("deleteList");
                    for (PhotoData deletePhotoData : deleteList) {
                        int position = photoAdapter.indexOfPhoto(deletePhotoData);
                        photoAdapter.removePhoto(position);
                    }
                    if (photoAdapter.getItemCount() < 9) {
                        PhotoData placeholder = new PhotoData();
                        placeholder.setThumbnailPath("");
                        if (photoAdapter.indexOfPhoto(placeholder) == -1) {
                            photoAdapter.addPhoto(null);
                        }
                    }

                    photoAdapter.notifyDataSetChanged();
                }

                break;
            case REQUEST_CODE_TIMELINE_LOCATION_MAP:
                // Setting a place fills place and the label from the map's name and coordinates,
                // and sets hasLocation through setLocationSet. Deleting resets only the flag, the
                // label and the icon.
                if (resultCode == AMapForTimelineActivity.RESULT_CODE_SET_TIMELINE_LOCATION) {
                    Bundle bundle = data.getExtras();
                    String mapResult = bundle.getString("location_name");
                    double longitude = bundle.getDouble("longitude");
                    double latitude = bundle.getDouble("latitude");
                    locationContent.setText(mapResult);
                    place.setLatitude(latitude);
                    place.setLongitude(longitude);
                    place.setPlaceName(mapResult);
                    locationIcon.setImageResource(R.drawable.ic_timeline_post_location_hover);
                    setLocationSet(true);
                } else if (resultCode == AMapForTimelineActivity.RESULT_CODE_DELETE_TIMELINE_LOCATION) {
                    hasLocation = false;
                    locationContent.setText(ResourceUtil.getStr(R.string.str_timeline_city));
                    locationIcon.setImageResource(R.drawable.ic_timeline_post_location);
                }
                break;
            default:
                break;
        }

    }


    /**
     * Maps picked photos to upload entries: null entries are skipped, ids start at 0, and the
     * local path and every URL field are set to the local thumbnail path. A null or empty list
     * gives null, while a list holding only nulls gives an empty list.
     */
    private List<TimelinePhoto> toTimelinePhotos(ArrayList<PhotoData> photoList) {
        if (photoList == null || photoList.size() == 0) {
            return null;
        } else {
            List<TimelinePhoto> timelinePhotos = new ArrayList<>();
            for (PhotoData photo : photoList) {
                if (photo != null) {
                    TimelinePhoto timelinePhoto = new TimelinePhoto();
                    timelinePhoto.setPhotoId(0);
                    timelinePhoto.setLocalPath(photo.getThumbnailPath());
                    timelinePhoto.setWidth(photo.getWidth());
                    timelinePhoto.setHeight(photo.getHeight());
                    timelinePhoto.setHugeUrl(photo.getThumbnailPath());
                    timelinePhoto.setLargeUrl(photo.getThumbnailPath());
                    timelinePhoto.setMainUrl(photo.getThumbnailPath());
                    timelinePhoto.setTinyUrl(photo.getThumbnailPath());
                    timelinePhotos.add(timelinePhoto);
                }
            }
            return timelinePhotos;
        }
    }


    /**
     * Leaves at once, without a dialog, when WeloveStringUtil reports the text empty and photoList
     * has at most one entry; otherwise it asks for confirmation. Confirming sets RESULT_CANCELED,
     * clears the draft cache and finishes; cancelling keeps the user on the screen.
     */
    private void confirmAbandon() {
        if (WeloveStringUtil.isEmpty(this.feedText.getText().toString())) {
            if (photoList == null || photoList.size() <= 1) {
                this.finish();
                return;
            }
        }
        SimpleConfirmDialogFragment dialogFragment = new SimpleConfirmDialogFragment();
        dialogFragment.setContext(getResources().getString(R.string.str_timeline_abandon_confirm));
        dialogFragment.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(Object data, int flag) {
                TimelinePostFeedActivity.this.setResult(RESULT_CANCELED);
                TimelinePostFeedActivity.this.clearInputCache();
                TimelinePostFeedActivity.this.finish();
            }

            @Override
            public void onCancel(Object data, int flag) {
            }
        });
        dialogFragment.showDialog(this.getSupportFragmentManager());
    }


    /**
     * The system back key always goes through the abandon check instead of closing the screen
     * directly.
     */
    @Override
    public void onBackPressed() {
        confirmAbandon();
    }

    /**
     * Content is valid when its trimmed text is non-empty or photoList has more than one entry; &&
     * binds tighter than ||, so either condition alone is enough. Valid content over 800
     * characters gets the too-long prompt, and missing content gets the no-content prompt. For
     * example, 801 spaces with at most one list entry fails as empty, not as too long.
     */
    public boolean checkContentValid() {
        String content = feedText.getText().toString();
        if (content != null && !"".equalsIgnoreCase(content.trim()) || photoList.size() > 1) {
            if (content != null && content.length() > MAX_TEXT_COUNT) {
                SimplePromptDialogFragment dialogFragment = new SimplePromptDialogFragment();
                dialogFragment.setContext(getResources().getText(R.string.str_wish_content_out_litmit));
                dialogFragment.show(getSupportFragmentManager(), "contentTooLong");
                return false;
            }
            return true;
        }
        SimplePromptDialogFragment dialogFragment = new SimplePromptDialogFragment();
        dialogFragment.setContext(getResources().getText(R.string.str_wish_no_content));
        dialogFragment.show(getSupportFragmentManager(), "contentIsNull");
        return false;
    }


    private void insertEmojiCode(String emojiCode) {
        String emojiString = EmoticonUtil.wrapEmoticonCode(emojiCode);
        insertAtCursor(emojiString);
    }

    /**
     * Inserts at the selection end, or at the start when that index is negative, then moves the
     * cursor past the insert. For example, inserting 4 characters at index 5 leaves the cursor at
     * 9.
     */
    private void insertAtCursor(String str) {
        EditText editText = this.feedText;
        int index = editText.getSelectionEnd();
        if (index < 0) {
            index = 0;  // default position
        }
        editText.getText().insert(index, str);
        editText.setSelection(index + str.length());
    }


    private void insertKaomoji(String content) {
        EditText editText = this.feedText;
        // As in emoji insertion a negative index means the start, but the cursor is not moved.
        int index = editText.getSelectionEnd();
        if (index < 0) {
            index = 0;
        }

        editText.getText().insert(index, content);
    }

    /**
     * Delegates the keyboard's delete key for the post text to SimpleCommonUtils.delClick.
     */
    private void deleteEmoticon() {
        SimpleCommonUtils.delClick(this.feedText);
    }

    private void logMessage(String msg) {
    }

    /**
     * Only sets the flag; the label and icon are updated by the caller in onActivityResult.
     */
    public void setLocationSet(boolean hasLocation) {
        this.hasLocation = hasLocation;
    }

    /**
     * Empties the draft cache, so the next time the screen is built it restores no text; called
     * only after the user confirms abandoning the post.
     */
    private void clearInputCache() {
        InputCacheManager.getInstance().setTimelineInputCache("");
    }
}
