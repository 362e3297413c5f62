/*
 * A two-title switcher for photo and video, built as a ViewPager whose pages are narrow text
 * labels, with a small strip view pinned at the bottom centre under the selected label. The
 * pager's side padding, together with child clipping turned off, lets the neighbouring titles show
 * beside the current one. Selection reaches an OnItemClickListener both when a swipe settles on a
 * page and when a title is tapped. Touches anywhere on the view go to the pager, and the titles
 * are rebuilt whenever the layout size changes, so their widths follow the measured pager width.
 */
package com.talvotro.videolib.videoeditor.ui.camera.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvotro.videolib.R;

import java.util.ArrayList;
import java.util.List;

public class RecordSwitchView extends RelativeLayout {
    private static final String TAG = RecordSwitchView.class.getSimpleName();
    /**
     * The page count comes from this array, and its entries are the on-screen labels.
     */
    private final String[] titles = {"拍照", "拍视频"};
    private ViewPager pager;
    private final float titleTextSize;
    private final int titleTextColor;
    private final int stripWidth;
    private final int stripHeight;
    private final int stripStyleRes;
    private OnItemClickListener itemClickListener;
    private TitlePagerAdapter pagerAdapter;

    public RecordSwitchView(Context context) {
        this(context, null);
    }

    public RecordSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RecordSwitchView);
        titleTextSize = a.getDimension(R.styleable.RecordSwitchView_title_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        titleTextColor = a.getColor(R.styleable.RecordSwitchView_title_text_color, Color.WHITE);
        // The fallbacks 20 and 10 are raw pixels, unlike the text size fallback, which is 16 sp
        // converted to pixels.
        stripWidth = a.getDimensionPixelSize(R.styleable.RecordSwitchView_strip_width, 20);
        stripHeight = a.getDimensionPixelSize(R.styleable.RecordSwitchView_strip_height, 10);
        stripStyleRes = a.getResourceId(R.styleable.RecordSwitchView_strip_style, R.drawable.strip_style);
        a.recycle();
        initView(context);
    }

    public void initView(Context context) {
        // Clipping is turned off on both this layout and the pager so that titles laid out in the
        // pager's padding stay visible.
        setClipToPadding(false);
        setClipChildren(false);

        ViewGroup.LayoutParams vpParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pager = new ViewPager(context);
        pager.setClipToPadding(false);
        pager.setClipChildren(false);
        pager.setLayoutParams(vpParams);
        pagerAdapter = new TitlePagerAdapter(pager);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.e(TAG, "position: " + position);
                if (itemClickListener != null) {
                    // A swipe reports the pager with a null view, since no title view is at hand
                    // here.
                    itemClickListener.onItemClick(pager, null, position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Added after the pager so it draws on top, marking the title at the centre.
        LayoutParams mStripParams= new LayoutParams(stripWidth, stripHeight);
        View mStrip = new View(context);
        mStrip.setBackgroundResource(stripStyleRes);
        mStripParams.addRule(ALIGN_PARENT_BOTTOM);
        mStripParams.addRule(CENTER_HORIZONTAL);
        mStrip.setLayoutParams(mStripParams);

        addView(pager);
        addView(mStrip);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on this layout, including those over the strip, drive the pager, so the user can
        // swipe from anywhere on the control.
        return pager.dispatchTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Titles are first built before measuring, when the pager width can be 0. On a size change
        // this rebuilds every page, as getItemPosition's POSITION_NONE forces, so the widths use
        // the new measured width.
        if (changed) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(ViewPager parent, View view, int position);
    }

    public class TitlePagerAdapter extends PagerAdapter {
        private ViewPager viewPager;
        List<View> tabViews = new ArrayList<>();

        public TitlePagerAdapter(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            TextView titleText = new TextView(container.getContext());
            // With two titles each one gets an eighth of the pager width: 800 px gives 100 px, and
            // the 300 px of padding on each side then leaves a 200 px centre band for the current
            // page.
            final int width = (int) (1.0f * viewPager.getMeasuredWidth() / (getCount() * 4));
            titleText.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            titleText.setText(titles[position]);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            titleText.setGravity(Gravity.CENTER);
            titleText.setTextColor(titleTextColor);
            container.addView(titleText);
            if (!tabViews.contains(titleText)) {
                tabViews.add(titleText);
            }

            viewPager.setClipToPadding(false);
            viewPager.setPadding(width * 3, 0, width * 3, 0);

            titleText.setOnClickListener(v -> onTabClick(position, titleText, v));
            return titleText;
        }

        private void onTabClick(int position, TextView titleText, View v) {
            // When the page changes, switching here also fires onPageSelected, so the listener may
            // hear the same tap twice, once with a null view.
            viewPager.setCurrentItem(position);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(viewPager, titleText, position);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
