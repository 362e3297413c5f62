/*
 * Shows a full-screen guide of six pages, each with a guide image decoded at reduced resolution. A
 * ViewPager holds six empty placeholder pages. Its indicator receives the page-change events and
 * passes the scroll progress on to a slice image view and a slice text view, which draw the real
 * content. Those two listeners are attached in onResume and detached in onPause, and the close
 * button finishes the activity.
 */
package com.talvotro.welove.games.house;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.talvotro.welove.R;
import com.talvotro.welove.home.view.ViewPagerCompat;
import com.talvotro.welove.register.InitSliceImageView;
import com.talvotro.welove.register.InitSliceTextView;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.views.SimpleViewPagerIndicator;

import java.util.ArrayList;

public class HouseGuideActivity extends FragmentActivity {
	
    private ViewPagerCompat viewPager;
    private ArrayList<View> pageViews;
    private SimpleViewPagerIndicator viewPagerIndicator;
    private InitSliceImageView sliceImageView;
    private ImageView closeButton;
    
    //预加载引导页
    private ArrayList<Bitmap> guideBitmaps;
    /**
     * Like the slice image view, it draws from the indicator's scroll callbacks and is registered
     * with the indicator on resume.
     */
    private InitSliceTextView sliceTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_game_guide_fragment);
        // The fullscreen flag is set after setContentView, once the window already has its
        // content.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initComponent();
        initEvents();
    }

    @Override
    public void onPause(){

        // Detaching both listeners while paused stops them from receiving scroll callbacks when
        // the activity is not in front.
        if(viewPagerIndicator!=null){
            viewPagerIndicator.removePageScrollListener(sliceImageView);
            viewPagerIndicator.removePageScrollListener(sliceTextView);
        }
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();

        // Attaching both listeners again keeps them in step with the pager after every resume.
        if(viewPagerIndicator!=null){

            viewPagerIndicator.addPageScrollListener(sliceImageView);
            viewPagerIndicator.addPageScrollListener(sliceTextView);

        }
    }

    public void initComponent(){
        viewPager = (ViewPagerCompat) findViewById(R.id.init_scroll_view);

        pageViews = new ArrayList<>();
        // Six placeholder pages, one for each of the six guide bitmaps loaded below, so page index
        // and image index line up.
        for(int i=0;i<6;i++){
            pageViews.add(createPageView());
        }
        // The adapter hands back the same prebuilt views on each request and does not create new
        // ones.
        PagerAdapter pagerAdapter = new PagerAdapter(){
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the cached view for this position, so the same instance can be added
                // again later.
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position){
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }
            @Override
            public boolean isViewFromObject(View view, Object object){
                return view==object;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPagerIndicator =  (SimpleViewPagerIndicator) findViewById(R.id.init_scroll_view_control);
        viewPagerIndicator.setViewPager(viewPager);
        // The indicator is the pager's page-change listener, so every scroll reaches the indicator
        // first and then its registered listeners.
        viewPager.setOnPageChangeListener(viewPagerIndicator);


        //切片效果
        sliceImageView = (InitSliceImageView) findViewById(R.id.init_slice_image);
        guideBitmaps = new ArrayList<>();
        guideBitmaps.add(loadSampledBitmap(R.drawable.game_house_guide_1));
        guideBitmaps.add(loadSampledBitmap(R.drawable.game_house_guide_2));
        guideBitmaps.add(loadSampledBitmap(R.drawable.game_house_guide_3));
        guideBitmaps.add(loadSampledBitmap(R.drawable.game_house_guide_4));
        guideBitmaps.add(loadSampledBitmap(R.drawable.game_house_guide_5));
        guideBitmaps.add(loadSampledBitmap(R.drawable.game_house_guide_6));
        // The slice view is given all six decoded bitmaps at once, so their memory stays held
        // while the activity exists.
        sliceImageView.setTipBmps(guideBitmaps);
        viewPagerIndicator.addPageScrollListener(sliceImageView);

        sliceTextView = (InitSliceTextView) findViewById(R.id.init_slice_text);

        closeButton = (ImageView) findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
    }


    /**
     * Returns an empty view that fills its parent and draws nothing. Its only role is to give the
     * pager something it can swipe.
     */
    private View createPageView(){
        View view = new View(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return view;
    }

    public void initEvents(){

    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Decodes at a size close to the screen dimensions, so large drawables are not kept at full
     * resolution.
     */
    private Bitmap loadSampledBitmap(int resId) {
        return decodeSampledBitmapFromResource(getResources(), resId, DensityUtil.getScreenWidth(), DensityUtil.getScreenHeight());
    }

    /**
     * Returns a power of two. It doubles only while both sides would still be larger than
     * requested. Example: 2160x3840 with 1080x1920 requested gives 2, because 3840/2=1920 is not
     * greater than 1920. An image that already fits returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            while ((height / inSampleSize) > reqHeight && (width / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes in two passes. The first reads only the image size, and the second decodes the
     * pixels using the sample size worked out from that size.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource allocates no pixels and only fills outWidth
        // and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // This flag must be reset, or the second call would also return no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

}
