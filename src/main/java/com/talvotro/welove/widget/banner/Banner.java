/*
 * Shows a looping image carousel: a FrameLayout wrapping a BannerViewPager, with optional dot or
 * number indicators and titles. Callers set a BannerImageLoader and pass data to update, which
 * records pageCount and calls start. start refreshes indicator visibility, rebuilds the page views
 * with one extra copy page at each end, and installs BannerPagerAdapter with the pager on position
 * 1. onPageScrollStateChanged gives the endless look by jumping from a copy page to its matching
 * real page without animation. Auto-play posts autoPlayTask on a BannerTimer; touches, attach and
 * detach stop or restart it, and a reflected scroller sets the slide duration.
 */
package com.talvotro.welove.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.R;
import com.talvotro.welove.widget.banner.item.BannerImageLoader;
import com.talvotro.welove.widget.banner.listener.BannerSelectListener;
import com.talvotro.welove.widget.banner.widget.BannerViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    public String TAG = "banner";

    private Context context;

    private BannerViewPager viewPager;
    private BannerPagerAdapter pagerAdapter;
    private BannerSelectListener itemClickListener;

    private ViewPager.OnPageChangeListener pageChangeListener;
    private BannerScroller scroller;
    private LinearLayout titleLayout, indicatorLayout, indicatorInsideLayout;
    private BannerImageLoader imageLoader;
    private List<String> titles;
    private List dataList;
    private List<View> views;
    private List<ImageView> imageViews;
    private DisplayMetrics displayMetrics;

    private int defaultIndicatorSize;
    private int indicatorWidth;
    private int indicatorHeight;
    private int indicatorMargin = 5;
    private int indicatorMarginBottom = 0;
    private int indicatorSelectedResId = R.drawable.banner_gray_radius;
    private int indicatorUnselectedResId = R.drawable.banner_white_radius;
    /**
     * Selects the indicator views: 1 and 4 use indicatorLayout, 5 uses indicatorInsideLayout, 2
     * uses numIndicatorText and 3 uses numIndicatorInsideText; styles 3, 4 and 5 also show titles.
     */
    private int indicatorStyle = 1;

    private int titleBackgroundColor;
    private int titleHeight;
    private int titleTextColor;
    private int titleTextSize;

    /**
     * Milliseconds between auto-play steps, and the length of one slide animation passed to
     * BannerScroller.
     */
    private int delayTime = 2000;
    private int scrollTime = 800;

    /**
     * pageCount counts real data items; currentItem is an adapter position where, with more than
     * one page, 1..pageCount are real pages and 0 and pageCount + 1 are the wrap copies.
     */
    private int pageCount;
    private int currentItem;

    private boolean isAutoPlay = true;
    private boolean isScroll = true;

    private TextView titleText, numIndicatorText, numIndicatorInsideText;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        titles = new ArrayList<>();
        dataList = new ArrayList<>();
        views = new ArrayList<>();
        imageViews = new ArrayList<>();
        displayMetrics = context.getResources().getDisplayMetrics();
        // Fallback indicator size is one eightieth of the screen width: 1080 px gives 13 px after
        // integer division.
        defaultIndicatorSize = displayMetrics.widthPixels / 80;
        initView(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Without XML attributes nothing is read, so indicatorWidth, indicatorHeight and the four
        // title fields keep 0, and the remaining fields keep their initializers.
        if (attrs == null)
            return;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Banner);
        indicatorWidth = typedArray.getDimensionPixelSize(R.styleable.Banner_indicator_width, defaultIndicatorSize);
        indicatorHeight = typedArray.getDimensionPixelSize(R.styleable.Banner_indicator_height, defaultIndicatorSize);
        indicatorMargin = typedArray.getDimensionPixelSize(R.styleable.Banner_indicator_margin, 5);
        indicatorSelectedResId = typedArray.getResourceId(R.styleable.Banner_indicator_drawable_selected, R.drawable.banner_gray_radius);
        indicatorUnselectedResId = typedArray.getResourceId(R.styleable.Banner_indicator_drawable_unselected, R.drawable.banner_white_radius);
        // The default here is the field initializer. Field initializers run before the constructor
        // body, so scaleType is already 1 here even though it is declared further down.
        scaleType = typedArray.getInt(R.styleable.Banner_image_scale_type, scaleType);
        delayTime = typedArray.getInt(R.styleable.Banner_delay_time, 2000);
        scrollTime = typedArray.getInt(R.styleable.Banner_scroll_time, 800);
        isAutoPlay = typedArray.getBoolean(R.styleable.Banner_is_auto_play, true);
        // -1 marks a title setting as unset, and updateTitle then leaves that setting alone; as an
        // ARGB colour, -1 is also opaque white, so a white title colour or background counts as
        // unset.
        titleBackgroundColor = typedArray.getColor(R.styleable.Banner_title_background, -1);
        titleHeight = typedArray.getDimensionPixelSize(R.styleable.Banner_title_height, -1);
        titleTextColor = typedArray.getColor(R.styleable.Banner_title_textcolor, -1);
        titleTextSize = typedArray.getDimensionPixelSize(R.styleable.Banner_title_textsize, -1);

        bannerPaddingLeft = typedArray.getDimensionPixelSize(R.styleable.Banner_view_padding_left, 0);
        bannerPaddingRight = typedArray.getDimensionPixelSize(R.styleable.Banner_view_padding_right, 0);
        bannerPaddingTop = typedArray.getDimensionPixelSize(R.styleable.Banner_view_padding_top, 0);
        bannerPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.Banner_view_padding_bottom, 0);

        typedArray.recycle();
    }

    private void initView(Context context, AttributeSet attrs) {

        views.clear();

        // attachToRoot is true, so the layout's children are added to this Banner and the returned
        // view is the Banner itself.
        View view = LayoutInflater.from(context).inflate(R.layout.banner, this, true);

        viewPager = (BannerViewPager) view.findViewById(R.id.viewpager);
        titleLayout = (LinearLayout) view.findViewById(R.id.titleView);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.indicator);
        indicatorInsideLayout = (LinearLayout) view.findViewById(R.id.indicatorInside);
        titleText = (TextView) view.findViewById(R.id.bannerTitle);
        numIndicatorText = (TextView) view.findViewById(R.id.numIndicator);
        numIndicatorInsideText = (TextView) view.findViewById(R.id.numIndicatorInside);

        // Attributes must be read before the steps below, which use the padding values and
        // scrollTime.
        initAttributes(context, attrs);

        // With clipToPadding off, neighbouring pages are drawn inside the padding; together with
        // setCardMargin this lets the edges of adjacent pages show.
        viewPager.setClipToPadding(false);
        viewPager.setPadding(bannerPaddingLeft, bannerPaddingTop, bannerPaddingRight, bannerPaddingBottom);

        initScroller();
    }

    // Replaces ViewPager's private scroller to control the scroll duration
    private void initScroller() {
        try {
            // Reaches ViewPager's private field by name; if reflection fails, the exception is
            // logged and the pager keeps its own scroller. scrollTime is applied only at this
            // point.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            scroller = new BannerScroller(viewPager.getContext());
            scroller.setDuration(scrollTime);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public Banner setImageLoader(BannerImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setAutoPlayInterval(int intervalTime) {
        this.delayTime = intervalTime;
        return this;
    }

    /**
     * @param margin dp
     */
    public void setCardMargin(float margin) {
        if (viewPager != null) {
            // Converts dp to pixels using the screen density and truncates, so 8 dp at density 2.0
            // gives 16 px between pages; does nothing if the pager is missing.
            int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
                    getResources().getDisplayMetrics());
            viewPager.setPageMargin(marginPx);
        }
    }

    public Banner setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
        return this;
    }

    /**
     * Both lists are replaced. With a title style (3, 4 or 5), they must be the same size, or
     * updateTitle throws.
     */
    public void update(List<?> imageUrls, List<String> titles) {
        this.dataList.clear();
        this.titles.clear();
        this.dataList.addAll(imageUrls);
        this.titles.addAll(titles);
        this.pageCount = dataList.size();
        start();
    }

    /**
     * Replaces only the data; titles from an earlier call stay as they were.
     */
    public void update(List<?> dataList) {
        this.dataList.clear();
        this.dataList.addAll(dataList);
        this.pageCount = this.dataList.size();
        start();
    }

    public Banner start() {
        // Indicator visibility depends on pageCount, so the update methods set it before calling
        // start.
        updateIndicator();
        setImageList(dataList);
        if (isAutoPlay)
            startAutoPlay();
        return this;
    }

    private void updateTitle() {
        // Fails fast on a count mismatch, because onPageSelected indexes titles by page number.
        if (titles.size() != dataList.size()) {
            throw new RuntimeException("[Banner] --> The number of titles and images is different");
        }
        if (titleBackgroundColor != -1) {
            titleLayout.setBackgroundColor(titleBackgroundColor);
        }
        if (titleHeight != -1) {
            titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, titleHeight));
        }
        if (titleTextColor != -1) {
            titleText.setTextColor(titleTextColor);
        }
        if (titleTextSize != -1) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }
        // Only the first title is shown here; onPageSelected switches it as pages change.
        if (titles != null && titles.size() > 0) {
            titleText.setText(titles.get(0));
            titleText.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateIndicator() {
        //indicator
        int visibility = pageCount > 1 ? View.VISIBLE : View.GONE;
        switch (indicatorStyle) {
            case 1:
                indicatorLayout.setVisibility(visibility);
                break;
            case 2:
                numIndicatorText.setVisibility(visibility);
                break;
            case 3:
                numIndicatorInsideText.setVisibility(visibility);
                updateTitle();
                break;
            case 4:
                indicatorLayout.setVisibility(visibility);
                updateTitle();
                break;
            case 5:
                indicatorInsideLayout.setVisibility(visibility);
                updateTitle();
                break;
        }
    }

    private void resetIndicatorText() {

        // views is emptied so that rebuilding on a later update does not append to the old pages.
        views.clear();

        if (indicatorStyle == 1 ||
                indicatorStyle == 4 ||
                indicatorStyle == 5) {
            return;
        }
        if (indicatorStyle == 3) {
            numIndicatorInsideText.setText("1/" + pageCount);
        } else if (indicatorStyle == 2) {
            numIndicatorText.setText("1/" + pageCount);
        }
    }

    //set image data
    private void setImageList(List<?> imagesUrl) {
        // Empty or null data returns before views is cleared, so the pager keeps the pages it had.
        if (imagesUrl == null || imagesUrl.size() <= 0) {
            Log.e(TAG, "Please set the images data.");
            return;
        }
        resetIndicatorText();

        if (pageCount > 1) {
            // Builds pageCount + 2 views: with 3 items, positions 0..4 show items 2, 0, 1, 2, 0,
            // so position 0 copies the last item and position 4 the first. Each view is created
            // even without an image loader, which is then only logged.
            for (int i = 0; i <= pageCount + 1; i++) {
                View view = null;
                if (imageLoader != null)
                    view = imageLoader.createImageView(context);
                if (view == null)
                    view = new ImageView(context);

                setScaleType(view);

                Object url = null;
                if (i == 0)
                    url = imagesUrl.get(pageCount - 1);
                else if (i == pageCount + 1)
                    url = imagesUrl.get(0);
                else
                    url = imagesUrl.get(i - 1);
                views.add(view);
                if (imageLoader != null)
                    imageLoader.displayImage(context, url, view);
                else
                    Log.e(TAG, "Please set images loader.");
            }
        } else if (imageLoader != null) {
            //only display an image
            Object url = imagesUrl.get(0);
            // A single item gets one page with no copies, and only when an image loader is set;
            // otherwise views stays empty and the adapter shows nothing.
            View view = null;
            if (imageLoader != null)
                view = imageLoader.createImageView(context);
            if (view == null)
                view = new ImageView(context);
            setScaleType(view);
            imageLoader.displayImage(context, url, view);
            views.add(view);
        }

        setupViewPager();
    }

    private int scaleType = 1;

    /**
     * Maps scaleType 0..7 onto ImageView.ScaleType; other values, and views that are not
     * ImageViews, keep their existing scale type.
     */
    private void setScaleType(View view) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            switch (scaleType) {
                case 0:
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    break;
                case 1:
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                case 2:
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    break;
                case 3:
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
                case 4:
                    imageView.setScaleType(ImageView.ScaleType.FIT_END);
                    break;
                case 5:
                    imageView.setScaleType(ImageView.ScaleType.FIT_START);
                    break;
                case 6:
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
                case 7:
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                    break;
            }
        }
    }

    private void setupViewPager() {
        // Position 1 is the first real page, so the pager and currentItem both start there after
        // each rebuild.
        currentItem = 1;
        if (pagerAdapter == null)
            pagerAdapter = new BannerPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setFocusable(true);
        viewPager.setCurrentItem(1);
        // Removing before adding keeps a single registration when start runs more than once.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        // -1 keeps the gravity set in the layout.
        if (indicatorGravity != -1) {
            indicatorLayout.setGravity(indicatorGravity);
        }
        // Swiping is allowed only with more than one page and isScroll set.
        if (isScroll && pageCount > 1) {
            viewPager.setScrollable(true);
        } else {
            viewPager.setScrollable(false);
        }
    }

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (pageCount <= 1 || !isAutoPlay) return;
            // Cycles through positions 1..pageCount + 1: with 3 pages, 1 goes to 2, 2 to 3, 3 to 4
            // (animating onto the copy of the first item), then 4 % 4 + 1 = 1.
            currentItem = currentItem % (pageCount + 1) + 1;
            // Reaching 1 means the animated step onto the copy page has just happened. The pager
            // jumps to the real first page without animation, and the task is reposted with
            // postTask rather than postTaskDelayed.
            if (currentItem == 1) {
                viewPager.setCurrentItem(currentItem, false);
                timer.postTask(autoPlayTask);
            } else {
                viewPager.setCurrentItem(currentItem);
                timer.postTaskDelayed(autoPlayTask, delayTime);
            }
        }
    };

    public void startAutoPlay() {
        // Removing any pending task first means repeated starts do not queue it twice.
        timer.removeTask(autoPlayTask);
        timer.postTaskDelayed(autoPlayTask, delayTime);
    }

    public void stopAutoPlay() {
        timer.removeTask(autoPlayTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isAutoPlay)
            startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the timer from moving a pager that is off screen; onAttachedToWindow
        // restarts it.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // While auto-play is on, a finger down pauses it, and up, cancel or outside starts the
        // delay again; the event is always passed on to super.
        if (isAutoPlay) {
            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    startAutoPlay();
                    break;
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Converts an adapter position to a 0-based data index: with 3 pages, 0 gives -1 % 3 + 3 = 2,
     * 1 gives 0 and 4 gives 0. pageCount must be non-zero.
     */
    public int getRealPosition(int position) {
        position = (position - 1) % pageCount;
        if (position < 0) {
            position += pageCount;
        }
        return position;
    }

    private BannerTimer timer = new BannerTimer();

    /**
     * The external listener sees each state first. Then, when idle or when a drag starts, a pager
     * resting on a copy page moves to its real twin without animation: with 3 pages, 0 becomes 3
     * and 4 becomes 1.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
        // Tracking the pager here lets autoPlayTask continue from the page the user reached.
        currentItem = viewPager.getCurrentItem();
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (currentItem == 0) {
                    viewPager.setCurrentItem(pageCount, false);
                } else if (currentItem == pageCount + 1) {
                    viewPager.setCurrentItem(1, false);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                if (currentItem == pageCount + 1) {
                    viewPager.setCurrentItem(1, false);
                } else if (currentItem == 0) {
                    viewPager.setCurrentItem(pageCount, false);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    private int lastSelectedPage = 1;

    /**
     * The external listener gets the raw adapter position, copy pages included. The position is
     * then mapped to 1..pageCount (0 to pageCount, pageCount + 1 to 1), which drives the number
     * text and the title index position - 1.
     */
    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        if (indicatorStyle == 1 ||
                indicatorStyle == 4 ||
                indicatorStyle == 5) {
            lastSelectedPage = position;
        }
        position = position == 0 ? pageCount : position;
        if (position > pageCount) {
            position = 1;
        }
        switch (indicatorStyle) {
            case 2:
                numIndicatorText.setText(position + "/" + pageCount);
                break;
            case 3:
                numIndicatorInsideText.setText(position + "/" + pageCount);
                titleText.setText(titles.get(position - 1));
                break;
            case 4:
                titleText.setText(titles.get(position - 1));
                break;
            case 5:
                titleText.setText(titles.get(position - 1));
                break;
        }
    }

    /**
     * Serves the views list built by setImageList; each page object is the View itself, which is
     * why isViewFromObject compares identity.
     */
    class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(views.get(position));
            View view = views.get(position);
            // The click listener is attached only when a page is instantiated, so
            // setOnItemClickListener has to be called before pages are created.
            if (itemClickListener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports a 1-based data position: with 3 pages, copy page 0 reports 3 and
                        // copy page 4 reports 1. The pageCount check keeps getRealPosition from
                        // dividing by zero.
                        if (pageCount > 0)
                            itemClickListener.onBannerClick(getRealPosition(position) + 1);
                    }
                });
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the container but keeps it in views, so it can be added again.
            container.removeView((View) object);
        }
    }

    public int getIndicatorSelectedResId() {
        return indicatorSelectedResId;
    }

    public void setIndicatorSelectedResId(int indicatorSelectedResId) {
        this.indicatorSelectedResId = indicatorSelectedResId;
    }

    public int getIndicatorUnselectedResId() {
        return indicatorUnselectedResId;
    }

    public void setIndicatorUnselectedResId(int indicatorUnselectedResId) {
        this.indicatorUnselectedResId = indicatorUnselectedResId;
    }

    public int getIndicatorWidth() {
        return indicatorWidth;
    }

    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    public int getIndicatorMarginBottom() {
        return indicatorMarginBottom;
    }

    public void setIndicatorMarginBottom(int indicatorMarginBottom) {
        this.indicatorMarginBottom = indicatorMarginBottom;
    }

    public Banner setOnItemClickListener(BannerSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    /**
     * The listener receives each pager callback before Banner's own handling of it.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    /**
     * Read from XML attributes in initAttributes and applied to the pager once, in initView.
     */
    private int bannerPaddingLeft;
    private int bannerPaddingRight;
    private int bannerPaddingTop;
    private int bannerPaddingBottom;
    private int indicatorGravity = -1;

}
