/*
 * Shows a full-screen, swipeable gallery of life-feed photos with per-page like and comment
 * controls, a publish time, a collapsible description and a Base64 debug line. The photos are
 * decoded from a user-cache string. onCreate decodes the items, drops nulls and clamps the start
 * position. It then builds a GalleryPagerAdapter and wires it to a ViewPager and a
 * CirclePageIndicator. Each page change calls refreshPageInfo, which rebinds the bottom bar and
 * replaces the click listeners so that like and comment actions target that page's feed id. The
 * fields isLiked and goodCount are shared by the like handlers and onActivityResult, and every
 * exit path puts isLiked, the like count parsed back from the label and the feed position into the
 * result.
 */
package com.talvotro.welove.views.pageindicator.image;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import com.talvotro.welove.cover2.UserCachePrefs;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.rxapi.newLife.request.LifeFeedActionReq;
import com.talvotro.welove.rxnetwork.base.error2.AccountErrorHandler;
import com.talvotro.welove.rxnetwork.base.error2.ErrorDispatcher;
import com.talvotro.welove.rxnetwork.base.error2.ToastErrorHandler;
import com.talvotro.welove.rxnetwork.base.request.RequestExecutor;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.rxnetwork.model.JsonModel;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.alipay.Base64;
import com.talvotro.welove.timeline.gallery.model.GalleryPhotoItem;
import com.talvotro.welove.timeline.gallery.model.PhotoData;
import com.talvotro.welove.timeline.gallery.model.PhotoItem;
import com.talvotro.welove.views.gallery.GalleryLongPressListener;
import com.talvotro.welove.views.gallery.GalleryPagerAdapter;
import com.talvotro.welove.views.gallery.GalleryTapListener;
import com.talvotro.welove.views.gallery.ImageFinishListener;
import com.talvotro.welove.views.gallery.SerializableHolder;
import com.talvotro.welove.views.gallery.fragment.DebugVisibilityListener;
import com.talvotro.welove.views.pageindicator.CirclePageIndicator;
import com.talvotro.welove.views.pageindicator.GalleryCodec;
import com.talvotro.welove.views.pageindicator.TouchTextView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the adapter's finish, long-press and tap listener, so image taps arrive in
 * onGalleryViewSingleTap and onImageFinish is called from the gallery side.
 */
public class ImagePageIndicatorForLifeActivity extends ScreenLockBaseActivity implements ImageFinishListener,GalleryLongPressListener, GalleryTapListener {
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.mask)
    ImageView mask;
    @BindView(R.id.full_screen_img_bottom_bar)
    LinearLayout fullScreenImgBottomBar;
    @BindView(R.id.full_screen_img_desc)
    TouchTextView descriptionTv;
    @BindView(R.id.indicator)
    CirclePageIndicator indicator;
    @BindView(R.id.iv_good)
    ImageView ivGood;
    @BindView(R.id.iv_comment)
    ImageView ivComment;
    @BindView(R.id.debugPhotoUri)
    TextView debugPhotoUri;
    @BindView(R.id.full_screen_img_info_bar)
    RelativeLayout fullScreenImgInfoBar;
    @BindView(R.id.tv_indicator)
    TextView tvIndicator;
    @BindView(R.id.tv_comment_count)
    TextView tvCommentCount;
    @BindView(R.id.tv_good_count)
    TextView tvGoodCount;
    @BindView(R.id.ll_good)
    LinearLayout llGood;
    @BindView(R.id.ll_comment)
    LinearLayout llComment;
    @BindView(R.id.comments_count_btn)
    LinearLayout commentsCountBtn;


    /**
     * Decoded from the cached string in loadGalleryItems, and left null if decoding throws. Null
     * entries are removed before the adapter sees it, and pages are looked up by their position in
     * this list.
     */
    private List<SerializableHolder> galleryItems;
    /**
     * Read from the RECT_LIST extra and handed unchanged to the adapter; it is null when the
     * caller sent no such extra.
     */
    private ArrayList<Rect> rectList;
    private GalleryPagerAdapter galleryAdapter;
    /**
     * Start page from the POSITION extra, clamped in onCreate to at most size - 1. It is not
     * updated on swipes, because the pager holds the live page.
     */
    private int currentPosition;
    /**
     * False while the toolbar and bottom bar have been faded out. While it is false, description
     * taps are ignored and ellipsizeDescription does nothing.
     */
    private boolean controlsVisible = true;
    private boolean needIndicator;
    private boolean needCountInfo;
    private boolean needComments;
    /**
     * Full text of the page currently bound, kept so a tap can restore it after
     * ellipsizeDescription has replaced the view's text with a trimmed HTML version.
     */
    private String description;
    private boolean descriptionExpanded = false;
    /**
     * Set after layout only when the description needs more than two lines; only then does tapping
     * the description expand or collapse it.
     */
    private boolean descriptionOverflows = false;
    private CirclePageIndicator pageIndicatorView;
    private ViewPager galleryPager;
    /**
     * Only gates the size and position log line in onCreate.
     */
    private static boolean debugEnabled;
    /**
     * Keys of the intent extras read in onCreate.
     */
    public static final String RECT_LIST            = "rect_list";
    public static final String PHOTO_RECT           = "image_rect";
    public static final String POSITION             = "indicator_position";
    public static final String NEED_INDICATOR       = "need_indicator";
    public static final String NEED_COUNT_INFO      = "need_count_info";
    public static final String NEED_COMMENTS        = "need_comments";
    /**
     * Request code used when the comment button opens the feed detail screen.
     */
    public static int REQUEST_CODE_IMAGE = 1111;

    private int feedPosition;
    public static final String FEED_POSITION = "feed_position";
    /**
     * LIST_ACTIVITY, the default, makes the comment button open the feed detail screen; any other
     * value makes it finish with the like result instead.
     */
    private int fromActivity; // 从哪个Activity跳过来的
    public static int LIST_ACTIVITY = 101;
    public static int DETAIL_ACTIVITY = 102;
    public static final String FROM_ACTIVITY = "from_activity";
    /**
     * Set from the item in showPageInfo or from the detail screen's result, and stepped by one on
     * each successful like or unlike made through showPageInfo's handlers.
     */
    private int goodCount;                      // 点赞的数量
    private RelativeLayout imgSaveLayout;
    private TextView timeText;

    /**
     * showPageInfo derives this from the item's original width, where non-zero means liked.
     * refreshPageInfo keeps the value it already holds.
     */
    boolean isLiked;//用户是否点赞
    /**
     * Keys of the result intent, also read back from the detail screen's result in
     * onActivityResult.
     */
    public static String IS_LIKE ="is_like";
    //当前点赞的数目
    public static String LIKE_COUNT ="like_count";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made full-screen and the views are bound before anything else, because
        // every later step reads views that ButterKnife injects.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_page_indicator);
        ButterKnife.bind(this);

        initToolbar();

        // Runs before the empty check, so a decode failure, which leaves galleryItems null, ends
        // up in the prompt branch below.
        loadGalleryItems();

        //데이터가 없는 경우
        if(galleryItems == null || galleryItems.size() == 0){
            // Returns before any adapter, pager or listener is set up, leaving only the failure
            // prompt over the bare layout.
            SimplePromptDialogFragment simplePromptDialogFragment = new SimplePromptDialogFragment();
            String prompt = ResourceUtil.getStr(R.string.get_data_failed);
            simplePromptDialogFragment.setContext(prompt);
            simplePromptDialogFragment.show(getSupportFragmentManager(), "ErrMsgDialog");
            return;
        }

        // Any extra that is missing falls back to the list screen, page 0 and feed position 0.
        fromActivity = getIntent().getIntExtra(FROM_ACTIVITY,LIST_ACTIVITY);

        currentPosition = getIntent().getIntExtra(POSITION, 0);
        feedPosition = getIntent().getIntExtra(FEED_POSITION,0);

        // Nulls are removed after the position is read, so POSITION counts the list as cached with
        // its nulls included. The clamp below pulls the position back into range; for example, 5
        // cached items with one null and POSITION 4 give 4 items and a start of 3.
        removeNullItems();

        if (debugEnabled && galleryItems != null) {
            Log.d("ImageIndicatorActivity", "data size is " + galleryItems.size() + " position is " + currentPosition);
        }

        // Clamp a start position past the end to the last item.
        if (galleryItems != null && currentPosition >= galleryItems.size()) {
            currentPosition = galleryItems.size() - 1;
        }

        needIndicator = getIntent().getBooleanExtra(NEED_INDICATOR, false);
        needCountInfo = getIntent().getBooleanExtra(NEED_COUNT_INFO, false);
        needComments = getIntent().getBooleanExtra(NEED_COMMENTS, false);
        // Unchecked cast of the Serializable extra.
        rectList = (ArrayList<Rect>) getIntent().getSerializableExtra(RECT_LIST);

        // The activity is passed in as its own listener for finish, long-press and tap events. The
        // DebugPhotoToggler holds the activity only weakly.
        galleryAdapter = new GalleryPagerAdapter(getSupportFragmentManager(), this, this, new DebugPhotoToggler(this) , rectList, this, 2);
        galleryAdapter.setItems(galleryItems);

        // initViews runs first so that the bottom bar is bound for the start page through
        // showPageInfo, which reads like state from the item. Later pages go through
        // refreshPageInfo, which the pager listener set up in initViewPager calls.
        initViews();
        initViewPager();

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    @Override
    public void onBackPressed() {
        // Hands the like state back to the caller. The count is parsed from the label, so it
        // reflects the last successful like or unlike, and FEED_POSITION echoes the extra that was
        // received.
        Intent intent1 = new Intent();
        intent1.putExtra(IS_LIKE,isLiked);
        intent1.putExtra(LIKE_COUNT, Integer.parseInt(tvGoodCount.getText().toString())) ;
        intent1.putExtra(FEED_POSITION, feedPosition);
        setResult(RESULT_OK, intent1);
        finish();
        // Called after finish and replaces the exit animation with a zoom-out and no enter
        // animation.
        overridePendingTransition(0, R.anim.activity_transition_zoom_out);
    }

    private void initToolbar(){
        // The toolbar is looked up again although ButterKnife already bound it. If it is missing,
        // only the action bar setup below runs.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            ResourceUtil.setBackground(toolbar, ResourceUtil.getDrawable(R.drawable.gradient_fullscreen_top));
            setSupportActionBar(toolbar);
        }
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            // Shows only the custom view, so the title and home button are hidden. The custom
            // layout supplies the back button and the time text that initViews looks up.
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            bar.setCustomView(R.layout.toolbar_pager_indicator);
        }
    }

    private void loadGalleryItems() {
        // Reads the stored string under this user-cache key and decodes it with GalleryCodec.
        String cache = UserCachePrefs.getInstance().getUserString("album_newlife_cache");
        try {
            this.galleryItems = GalleryCodec.decode(cache);
        } catch (IOException e) {
            Log.e("ImageIndicatorActivity", "", e);
        } catch (ClassNotFoundException e) {
            Log.e("ImageIndicatorActivity", "", e);
        }
    }

    private void initViewPager() {
        galleryPager = (ViewPager)findViewById(R.id.pager);
        galleryPager.setAdapter(galleryAdapter);
        // setCurrentItem right after setAdapter opens the pager at the clamped start page, and the
        // indicator is then set to the same page.
        galleryPager.setCurrentItem(currentPosition);
        galleryAdapter.setViewPager(galleryPager);
        pageIndicatorView = (CirclePageIndicator)findViewById(R.id.indicator);
        pageIndicatorView.setViewPager(galleryPager);
        pageIndicatorView.setCurrentItem(currentPosition);
        // Page selections are observed through the indicator, which was given the pager just
        // above, rather than through the pager itself.
        pageIndicatorView.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            // On each swipe, updates the n/total label, then rebinds the bottom bar and the debug
            // line for the newly selected page.
            @Override
            public void onPageSelected( final int position) {
                tvIndicator.setText(formatPageLabel(position, galleryItems.size()));
                refreshPageInfo(position);
                showDebugInfo(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });


        // The dots are shown only when the caller sent NEED_INDICATOR as true; the n/total text
        // label is set in either case.
        if (needIndicator) {
            pageIndicatorView.setVisibility(View.VISIBLE);
        } else {
            pageIndicatorView.setVisibility(View.GONE);
        }
        tvIndicator.setText(formatPageLabel(currentPosition, galleryItems.size()));
    }

    private void initViews() {
        RelativeLayout backLayout = (RelativeLayout)findViewById(R.id.ab_back_layout);
        timeText = (TextView)findViewById(R.id.tv_time);
        // The back button in the custom toolbar view finishes with the same result as
        // onBackPressed.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClicked(view);
            }
        });
        imgSaveLayout = (RelativeLayout)findViewById(R.id.img_save);
        // Kept hidden until showPageInfo decides whether the page has a description.
        imgSaveLayout.setVisibility(View.GONE);
        imgSaveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the image of the page the pager is showing at the moment of the tap,
                // not of the start page.
                ImageView imageView = (ImageView) galleryAdapter.getFragmentAt(galleryPager.getCurrentItem()).getView().findViewById(R.id.image);
                ImageUtil.saveImage2Gallery(imageView);
            }
        });

        commentsCountBtn.setVisibility(View.VISIBLE);
        // Binds the bottom bar and the debug line for the start page; later pages are bound by the
        // pager listener.
        showPageInfo(currentPosition);
        showDebugInfo(currentPosition);
    }

    private void onBackClicked(View view) {
        // Builds the same result as onBackPressed, as the return branch of the comment handlers
        // and as onImageFinish.
        Intent intent = new Intent();
        intent.putExtra(IS_LIKE,isLiked);
        intent.putExtra(LIKE_COUNT, Integer.parseInt(tvGoodCount.getText().toString())) ;
        intent.putExtra(FEED_POSITION, feedPosition);
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(0, R.anim.activity_transition_zoom_out);
    }

    // 从新鲜事详情回到相册页后 赞 更新
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only when the result code equals REQUEST_CODE_IMAGE are the count and the liked flag
        // taken from the returned data, with the current isLiked as the fallback. The icon and the
        // count color then follow that flag.
        if(resultCode == REQUEST_CODE_IMAGE) {
            goodCount = data.getIntExtra(LIKE_COUNT,0);
            tvGoodCount.setText(String.valueOf(goodCount));
            isLiked = data.getBooleanExtra(IS_LIKE,isLiked);

            if(isLiked){
                ivGood.setImageResource(R.drawable.icon_album_good);
                tvGoodCount.setTextColor(ResourceUtil.getColor(R.color.timer_text_FF95A9));
            }else{
                ivGood.setImageResource(R.drawable.icon_album_not_good);
                tvGoodCount.setTextColor(ResourceUtil.getColor(R.color.white));
            }
        }
    }

    private void showPageInfo(int position){
        // Binds the bottom bar for one page and reads the like count and liked state from the item
        // itself; initViews uses it for the start page.
        if (galleryItems == null || galleryItems.size() == 0) {
            return;
        }
        SerializableHolder holder = galleryItems.get(position);
        boolean needDescription = true;
        description = "";
        // Only GalleryPhotoItem pages get counts, handlers and a time. For any other holder the
        // description stays empty but needDescription stays true, so an empty description view is
        // shown.
        if (holder != null && holder instanceof GalleryPhotoItem) {
            final GalleryPhotoItem galleryPhotoItem = (GalleryPhotoItem) holder;
            // Height values 1 and 4 mark items without a description; any other value shows it.
            needDescription = (galleryPhotoItem.getHeight() == 1 || galleryPhotoItem.getHeight() == 4) ? false : true;
            description = galleryPhotoItem.getPath();
            final long feedId  = galleryPhotoItem.getTimestamp();            // feedId

            tvCommentCount.setText(String.valueOf(galleryPhotoItem.getWidth()));        // 评论数目
            // For example, an original height of 12 with an original width of 0 gives the label 12
            // in white with the not-good icon.
            goodCount = galleryPhotoItem.getOriginalHeight();
            tvGoodCount.setText(String.valueOf(goodCount));                             // 赞的数目
            if(galleryPhotoItem.getOriginalWidth() == 0){
                isLiked = false;
            }else{
                isLiked = true;
            }

            if(isLiked){
                ivGood.setImageResource(R.drawable.icon_album_good);
                tvGoodCount.setTextColor(ResourceUtil.getColor(R.color.timer_text_FF95A9));
            }else{
                ivGood.setImageResource(R.drawable.icon_album_not_good);
                tvGoodCount.setTextColor(ResourceUtil.getColor(R.color.white));
            }

            // 赞 动作
            llGood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 首先判断 用户是否点击了 赞  如果赞了  发布取消赞
                    if(isLiked){
                        // The item is already liked, so CANCEL_GOOD is sent for this page's feed
                        // id. The button is disabled right after submitting and re-enabled in
                        // onNext or onError, so repeated taps cannot send a second request while
                        // one is pending.
                        LifeFeedActionReq lifeFeedActionReq = new LifeFeedActionReq(new ApiSubscriber(){
                            @Override
                            public void onError(Throwable error) {
                                super.onError(error);
                                // The dispatcher gets the account handler, and the toast handler
                                // is set as that handler's fallback. Either way the button is
                                // re-enabled and the like state is left unchanged.
                                ErrorDispatcher dispatcher = new ErrorDispatcher();
                                AccountErrorHandler accountHandler = new AccountErrorHandler(ImagePageIndicatorForLifeActivity.this);
                                ToastErrorHandler toastHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.group_feed_operation_failed));
                                dispatcher.addHandler(accountHandler);
                                accountHandler.setFallback(toastHandler);
                                dispatcher.dispatch(error);

                                // 点赞或取消 赞按钮 是否可点击
                                llGood.setClickable(true);
                            }

                            @Override
                            public void onNext(Object result) {
                                onLikeChanged((JsonModel) result);
                            }

                            public void onLikeChanged(JsonModel model) {
                                llGood.setClickable(true);
                                isLiked = false;
                                ivGood.setImageResource(R.drawable.icon_album_not_good);
                                tvGoodCount.setTextColor(ResourceUtil.getColor(R.color.white));
                                // Steps the shared goodCount, so the next toggle on the same page
                                // continues from here; for example, 12 becomes 11.
                                goodCount = goodCount - 1;
                                tvGoodCount.setText(String.valueOf(goodCount));
                            }
                        }, ImagePageIndicatorForLifeActivity.this);
                        lifeFeedActionReq.setFeedId(feedId);
                        lifeFeedActionReq.setAction(LifeFeedActionReq.CANCEL_GOOD);
                        RequestExecutor.getInstance().submit(lifeFeedActionReq);
                    }else{
                        // 点赞
                        LifeFeedActionReq lifeFeedActionReq = new LifeFeedActionReq(new ApiSubscriber(){
                            @Override
                            public void onError(Throwable error) {
                                super.onError(error);
                                ErrorDispatcher dispatcher = new ErrorDispatcher();
                                AccountErrorHandler accountHandler = new AccountErrorHandler(ImagePageIndicatorForLifeActivity.this);
                                ToastErrorHandler toastHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.group_feed_operation_failed));
                                dispatcher.addHandler(accountHandler);
                                accountHandler.setFallback(toastHandler);
                                dispatcher.dispatch(error);

                                // 点赞或取消 赞按钮 是否可点击
                                llGood.setClickable(true);
                            }

                            @Override
                            public void onNext(Object result) {
                                onLikeChanged((JsonModel) result);
                            }

                            public void onLikeChanged(JsonModel model) {
                                llGood.setClickable(true);
                                isLiked = true;
                                ivGood.setImageResource(R.drawable.icon_album_good);
                                tvGoodCount.setTextColor(ResourceUtil.getColor(R.color.timer_text_FF95A9));
                                // For example, 11 becomes 12, and isLiked turns true only after
                                // the server has answered.
                                goodCount = goodCount + 1;
                                tvGoodCount.setText(String.valueOf(goodCount));
                            }
                        }, ImagePageIndicatorForLifeActivity.this);
                        lifeFeedActionReq.setFeedId(feedId);
                        lifeFeedActionReq.setAction(LifeFeedActionReq.GOOD);
                        RequestExecutor.getInstance().submit(lifeFeedActionReq);
                    }
                    // 点赞或取消 赞按钮 是否可点击
                    llGood.setClickable(false);
                }
            });

            // 评论动作
            llComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // From the list screen, the comment button opens the feed detail screen for
                    // this page's feed id and expects the like result back. From anywhere else, it
                    // finishes with the like result just as the back button does.
                    if(fromActivity == LIST_ACTIVITY){
                        Intent intent = new Intent(ImagePageIndicatorForLifeActivity.this, NewLifeFeedActivity.class);
                        intent.putExtra(NewLifeFeedActivity.INTENT_FEED_ID, feedId);
                        ImagePageIndicatorForLifeActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        ImagePageIndicatorForLifeActivity.this.startActivityForResult(intent, REQUEST_CODE_IMAGE);
                    }else{
                        Intent intent1 = new Intent();
                        intent1.putExtra(IS_LIKE,isLiked);
                        intent1.putExtra(LIKE_COUNT, Integer.parseInt(tvGoodCount.getText().toString())) ;
                        intent1.putExtra(FEED_POSITION, feedPosition);
                        setResult(RESULT_OK, intent1);
                        finish();
                        overridePendingTransition(0, R.anim.activity_transition_zoom_out);
                    }
                }
            });

            // 设置发布时间
            timeText.setText(getTimeText(position));
        }

        // Whatever the page type, the dim mask for an expanded description starts hidden.
        mask.setVisibility(View.GONE);
        if(needDescription) {
            imgSaveLayout.setVisibility(View.VISIBLE);
            descriptionTv.setVisibility(View.VISIBLE);
            descriptionTv.setText(description);
            descriptionTv.setMaxLines(2);
            // Lets an expanded description scroll within its line limit.
            descriptionTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            // The flags are reset for the new text before the posted check works them out again.
            descriptionOverflows = false;
            descriptionExpanded = false;
            // The line count is only known after layout, so the overflow check and the first
            // ellipsizing are posted to run once the view has measured the new text.
            descriptionTv.post(new Runnable() {
                @Override
                public void run() {
                    if (descriptionTv.getLineCount() > 2) {
                        descriptionOverflows = true;
                    }
                    collapseDescription();
                }
            });
            // Replaced on every bind. A tap does nothing unless the text overflowed two lines and
            // the controls are visible. The full text is restored and scrolled to the top before
            // toggling, because collapsing may have left the trimmed HTML in the view.
            descriptionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (descriptionOverflows && controlsVisible) {
                        descriptionTv.setText(description);
                        descriptionTv.scrollTo(0, 0);
                        if (!descriptionExpanded) {
                            expandDescription();
                        } else {
                            collapseDescription();
                        }
                    }
                }
            });
        }
        else {
            // INVISIBLE rather than GONE keeps the space of the save button and the description in
            // the layout.
            imgSaveLayout.setVisibility(View.INVISIBLE);
            descriptionTv.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshPageInfo(int position){
        // Rebinds the bottom bar on a page change. Unlike showPageInfo, it does not read like
        // state from the item: the label shows the goodCount already held and the icon follows the
        // isLiked already held.
        if (galleryItems == null || galleryItems.size() == 0) {
            return;
        }
        SerializableHolder holder = galleryItems.get(position);
        boolean needDescription = true;
        description = "";
        if (holder != null && holder instanceof GalleryPhotoItem) {
            final GalleryPhotoItem galleryPhotoItem = (GalleryPhotoItem) holder;
            needDescription = (galleryPhotoItem.getHeight() == 1 || galleryPhotoItem.getHeight() == 4) ? false : true;
            description = galleryPhotoItem.getPath();
            final long feedId  = galleryPhotoItem.getTimestamp();            // feedId

            tvCommentCount.setText(String.valueOf(galleryPhotoItem.getWidth()));        // 评论数目
            // 赞的数目
            tvGoodCount.setText(String.valueOf(goodCount));                             // 赞的数目

            if(isLiked){
                ivGood.setImageResource(R.drawable.icon_album_good);
                tvGoodCount.setTextColor(ResourceUtil.getColor(R.color.timer_text_FF95A9));
            }else{
                ivGood.setImageResource(R.drawable.icon_album_not_good);
                tvGoodCount.setTextColor(ResourceUtil.getColor(R.color.white));
            }

            // 赞 动作
            llGood.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new count comes from the label as it reads at tap time, captured before
                    // the request is sent. For example, a label of 7 becomes 8 after a successful
                    // like or 6 after a successful unlike, and goodCount itself is left unchanged.
                    int currentCount = Integer.parseInt(tvGoodCount.getText().toString());
                    // 首先判断 用户是否点击了 赞  如果赞了  发布取消赞
                    if(isLiked){
                        LifeFeedActionReq lifeFeedActionReq = new LifeFeedActionReq(new ApiSubscriber(){
                            @Override
                            public void onError(Throwable error) {
                                super.onError(error);
                                ErrorDispatcher dispatcher = new ErrorDispatcher();
                                AccountErrorHandler accountHandler = new AccountErrorHandler(ImagePageIndicatorForLifeActivity.this);
                                ToastErrorHandler toastHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.group_feed_operation_failed));
                                dispatcher.addHandler(accountHandler);
                                accountHandler.setFallback(toastHandler);
                                dispatcher.dispatch(error);

                                // 点赞或取消 赞按钮 是否可点击
                                llGood.setClickable(true);
                            }

                            @Override
                            public void onNext(Object result) {
                                onLikeChanged((JsonModel) result);
                            }

                            public void onLikeChanged(JsonModel model) {
                                llGood.setClickable(true);
                                isLiked = false;
                                ivGood.setImageResource(R.drawable.icon_album_not_good);
                                tvGoodCount.setTextColor(ResourceUtil.getColor(R.color.white));

                                tvGoodCount.setText(String.valueOf(currentCount-1));
                            }
                        }, ImagePageIndicatorForLifeActivity.this);
                        lifeFeedActionReq.setFeedId(feedId);
                        lifeFeedActionReq.setAction(LifeFeedActionReq.CANCEL_GOOD);
                        RequestExecutor.getInstance().submit(lifeFeedActionReq);
                    }else{
                        // 点赞
                        LifeFeedActionReq lifeFeedActionReq = new LifeFeedActionReq(new ApiSubscriber(){
                            @Override
                            public void onError(Throwable error) {
                                super.onError(error);
                                ErrorDispatcher dispatcher = new ErrorDispatcher();
                                AccountErrorHandler accountHandler = new AccountErrorHandler(ImagePageIndicatorForLifeActivity.this);
                                ToastErrorHandler toastHandler = new ToastErrorHandler(ResourceUtil.getStr(R.string.group_feed_operation_failed));
                                dispatcher.addHandler(accountHandler);
                                accountHandler.setFallback(toastHandler);
                                dispatcher.dispatch(error);

                                // 点赞或取消 赞按钮 是否可点击
                                llGood.setClickable(true);
                            }

                            @Override
                            public void onNext(Object result) {
                                onLikeChanged((JsonModel) result);
                            }

                            public void onLikeChanged(JsonModel model) {
                                llGood.setClickable(true);
                                isLiked = true;
                                ivGood.setImageResource(R.drawable.icon_album_good);
                                tvGoodCount.setTextColor(ResourceUtil.getColor(R.color.timer_text_FF95A9));

                                tvGoodCount.setText(String.valueOf(currentCount+1));
                            }
                        }, ImagePageIndicatorForLifeActivity.this);
                        lifeFeedActionReq.setFeedId(feedId);
                        lifeFeedActionReq.setAction(LifeFeedActionReq.GOOD);
                        RequestExecutor.getInstance().submit(lifeFeedActionReq);
                    }
                    // 点赞或取消 赞按钮 是否可点击
                    llGood.setClickable(false);
                }
            });

            // 评论动作
            llComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Branches the same way as the comment handler in showPageInfo and captures
                    // this page's feed id.
                    if(fromActivity == LIST_ACTIVITY){
                        Intent intent = new Intent(ImagePageIndicatorForLifeActivity.this, NewLifeFeedActivity.class);
                        intent.putExtra(NewLifeFeedActivity.INTENT_FEED_ID, feedId);
                        ImagePageIndicatorForLifeActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        ImagePageIndicatorForLifeActivity.this.startActivityForResult(intent, REQUEST_CODE_IMAGE);
                    }else{
                        Intent intent1 = new Intent();
                        intent1.putExtra(IS_LIKE,isLiked);
                        intent1.putExtra(LIKE_COUNT, Integer.parseInt(tvGoodCount.getText().toString())) ;
                        intent1.putExtra(FEED_POSITION, feedPosition);
                        setResult(RESULT_OK, intent1);
                        finish();
                        overridePendingTransition(0, R.anim.activity_transition_zoom_out);
                    }
                }
            });

            // 设置发布时间
            timeText.setText(getTimeText(position));
        }

        mask.setVisibility(View.GONE);
        if(needDescription) {
            imgSaveLayout.setVisibility(View.VISIBLE);
            descriptionTv.setVisibility(View.VISIBLE);
            descriptionTv.setText(description);
            descriptionTv.setMaxLines(2);
            descriptionTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            descriptionOverflows = false;
            descriptionExpanded = false;
            descriptionTv.post(new Runnable() {
                @Override
                public void run() {
                    if (descriptionTv.getLineCount() > 2) {
                        descriptionOverflows = true;
                    }
                    collapseDescription();
                }
            });
            descriptionTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (descriptionOverflows && controlsVisible) {
                        descriptionTv.setText(description);
                        descriptionTv.scrollTo(0, 0);
                        if (!descriptionExpanded) {
                            expandDescription();
                        } else {
                            collapseDescription();
                        }
                    }
                }
            });
        }
        else {
            imgSaveLayout.setVisibility(View.INVISIBLE);
            descriptionTv.setVisibility(View.INVISIBLE);
        }
    }

    // 获取 发布时间
    private String getTimeText(int position){
        // Returns an empty string for an empty list or for a holder that is not a PhotoItem.
        String timeTex = "";
        if (galleryItems == null || galleryItems.size() == 0) {
            return timeTex;
        }
        SerializableHolder holder = galleryItems.get(position);
        if (holder != null && holder instanceof PhotoItem) {
            PhotoItem photoItem = (PhotoItem) holder;
            // Formats the item's date with DateUtil in the client's time zone.
            timeTex = DateUtil.formatTime(photoItem.getDate(), 10, TimeZoneUtil.getClientTimeZone());
        }

        return timeTex;
    }

    // 显示坏图。
    private void showDebugInfo(int position) {
        // Index values 1 or 4 produce a text entry built from the path and the timestamp. Values 2
        // or 6 produce a photo entry, whose value must be a PhotoData. Any other index gives a
        // placeholder string.
        SerializableHolder holder2 = galleryItems.get(position);
        if (holder2 != null && holder2 instanceof PhotoItem) {
            String debugInfo;
            PhotoItem photoItem = (PhotoItem) holder2;
            if (photoItem.getIndex() == 1 || photoItem.getIndex() == 4) {
                String text = photoItem.getPath();
                long feedId = photoItem.getTimestamp();
                debugInfo = "feedId : [" + feedId + "] text : [" + text + "]";
            } else if (photoItem.getIndex() == 2 || photoItem.getIndex() == 6) {
                PhotoData value = (PhotoData) photoItem.getValue();
                String photoPath = value.getThumbnailPath();
                String originalPhotoPath = value.getDescription();
                long timestamp = photoItem.getTimestamp();
                debugInfo = "feedId : [" + timestamp + "] photoUri : [" + photoPath + "] originalUrl : [" + originalPhotoPath + "]";
            } else {
                debugInfo = "debug info : [null]";
            }
            // The debug string is Base64-encoded before it is shown. A long press copies only the
            // encoded part, not the localized prefix.
            final String encoded = base64Encode(debugInfo);
            debugPhotoUri = (TextView) findViewById(R.id.debugPhotoUri);
            String prefix = ResourceUtil.getStr(R.string.debug_bad_photo_tip);
            debugPhotoUri.setText(prefix + " " + encoded);
            debugPhotoUri.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) ImagePageIndicatorForLifeActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(encoded);
                    ResourceUtil.showMsg(R.string.debug_bad_photo_tip2);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

    }

    private String base64Encode(String data) {
        // Null in gives null out, and the bytes come from String.getBytes() in the platform
        // default charset.
        if (data == null) {
            return null;
        }
        return Base64.encode(data.getBytes());
    }

    private String formatPageLabel(int index, int countLimit){
        // Turns the zero-based index into a one-based one and caps it at the count: index 2 of 5
        // gives 3/5, and index 5 of 5 gives 5/5.
        int currentPageIndex = index+1;
        if(currentPageIndex > countLimit){
            currentPageIndex = countLimit;
        }
        String pageLabel = currentPageIndex+"/"+countLimit;

        return pageLabel;
    }

    private void removeNullItems() {
        if (galleryItems != null) {
            // Uses the iterator's own remove so that entries can be dropped while walking the
            // list; the decoded list must support removal.
            Iterator<SerializableHolder> it = galleryItems.iterator();
            while (it.hasNext()) {
                SerializableHolder serializableHolder = it.next();
                if (serializableHolder == null) {
                    it.remove();
                }
            }
        }
    }

    @Override
    public void onGalleryViewSingleTap() {
        // A tap on the image first closes an expanded description. Only a tap while it is
        // collapsed toggles the bars, and collapsing afterwards redraws the two-line ellipsis,
        // which is skipped when the bars have just been hidden.
        if(descriptionExpanded) {
            collapseDescription();
        }
        else {
            toggleControls();
            collapseDescription();
        }
    }

    @Override
    public void onGalleryViewLongPress() {

    }

    private void collapseDescription() {
        // Sets the limit back to two lines and applies the ellipsis again; the text only changes
        // when the controls are visible and the laid-out text has more than two lines.
        descriptionTv.setMaxLines(2);
        ellipsizeDescription();
        mask.setVisibility(View.GONE);
        descriptionExpanded = false;
    }

    private void expandDescription() {
        int[] l1 = new int[]{0, 0};
        int[] l2 = new int[]{0, 0};
        toolbar.getLocationOnScreen(l1);
        tvIndicator.getLocationOnScreen(l2);
        // Fits as many whole lines as there are between the toolbar's bottom and the indicator
        // label's top. For example, a toolbar at 0 with height 150, a label at 1800 with height 50
        // and a line height of 40 give floor(1600 / 40) = 40 lines.
        int line = (int)Math.floor((float)(l2[1] - l1[1] - toolbar.getHeight() - tvIndicator.getHeight())/ descriptionTv.getLineHeight());
        descriptionTv.setMaxLines(line);
        mask.setVisibility(View.VISIBLE);
        descriptionExpanded = true;
    }

    private void toggleControls() {
        View decorView = getWindow().getDecorView();
        if(controlsVisible) {
            // Only fade animations are started here, and controlsVisible records which fade was
            // started last.
            ResourceUtil.startAnimation(toolbar, R.anim.fade_out_anim);
            ResourceUtil.startAnimation(fullScreenImgBottomBar, R.anim.fade_out_anim);
            controlsVisible = false;
        } else {
            ResourceUtil.startAnimation(toolbar, R.anim.fade_in_anim);
            ResourceUtil.startAnimation(fullScreenImgBottomBar, R.anim.fade_in_anim);
            controlsVisible = true;
        }
    }

    private void ellipsizeDescription() {
        if(!controlsVisible)
            return;
        // Depends on the current layout, so it has an effect only after the view has laid out the
        // description.
        int lineCount = descriptionTv.getLineCount();
        if(lineCount <= 2)
            return;
        String text = ResourceUtil.getStr(R.string.desc_more);
        Rect rect = new Rect();
        Layout layout = descriptionTv.getLayout();
        if(layout == null)
            return;
        // Measures the pixel width of the localized "more" label, which the trimmed tail must at
        // least match.
        layout.getPaint().getTextBounds(text, 0, text.length(), rect);
        int showTextWidth = rect.width();
        int lineLen = descriptionTv.getLayout().getLineEnd(1);
        // If the second line ends at offset 10 or earlier, the text is left untouched.
        if(lineLen > 10) {
            // walk back from the end of the second line until the cut-off tail is wider than the "more" text
            int endIndex;
            // Starts three characters back and goes at most nine back. If no tail is wider than
            // the label, the loop leaves endIndex at lineLen - 10; for example, with lineLen 40 it
            // tries 37 down to 31 and otherwise settles on 30.
            for(endIndex = lineLen - 3; endIndex > lineLen - 10; endIndex--){
                layout.getPaint().getTextBounds(description.substring(endIndex, lineLen), 0, description.substring(endIndex, lineLen).length(), rect);
                if(rect.width() > showTextWidth)
                    break;
            }

            // +"点击展开"
            String str = TextUtils.htmlEncode(description.substring(0, endIndex)).replace("\n", "<br>") + text.substring(0,3)+ "<font color=\"#919191\">"
                    +text.substring(3)+"</font>";
            // The kept text is HTML-escaped, with newlines turned into <br>, so that Html.fromHtml
            // shows it as typed. The label's first three characters follow in the default color
            // and the rest in grey, so the label must have at least three characters.
            descriptionTv.setText(Html.fromHtml(str));

            return ;
        }
    }

    public TextView getDebugPhotoUri() {
        // Lets DebugPhotoToggler reach the debug line.
        return debugPhotoUri;
    }


    /**
     * Shows or hides the debug line when the adapter reports the gallery as shown or hidden. It
     * holds the activity through a WeakReference, so it does not keep the activity reachable, and
     * it does nothing once the activity has been collected or the view is null.
     */
    static class DebugPhotoToggler implements DebugVisibilityListener {
        private WeakReference<ImagePageIndicatorForLifeActivity> activityRef;

        public DebugPhotoToggler(ImagePageIndicatorForLifeActivity activity) {
            activityRef = new WeakReference<ImagePageIndicatorForLifeActivity>(activity);
        }

        @Override
        public void onGalleryHidden() {
            ImagePageIndicatorForLifeActivity activity = activityRef.get();
            if (activity != null) {
                if (activity.getDebugPhotoUri() != null) {
                    activity.getDebugPhotoUri().setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onGalleryShown() {
            ImagePageIndicatorForLifeActivity activity = activityRef.get();
            if (activity != null) {
                if (activity.getDebugPhotoUri() != null) {
                    activity.getDebugPhotoUri().setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void onImageFinish() {
        // Sets the same result as the exit paths but does not call finish.
        Intent intent1 = new Intent();
        intent1.putExtra(IS_LIKE,isLiked);
        intent1.putExtra(LIKE_COUNT, Integer.parseInt(tvGoodCount.getText().toString())) ;
        intent1.putExtra(FEED_POSITION, feedPosition);
        setResult(RESULT_OK, intent1);
    }

    /**
     * The empty override replaces the base class's theme setup for this screen.
     */
    @Override
    protected void initTheme(){
    }
}
