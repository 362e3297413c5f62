/*
 * Builds a title strip for a ViewPager: a horizontal row of equal-width TextViews, one per page,
 * stacked above a DynamicLine indicator. setup adds the titles and then the line, marks the
 * current title, and attaches an IndicatorPageListener. That listener moves the line and calls
 * back into setCurrentItem when a page is selected. Tapping a title restyles the row, switches the
 * pager and notifies the optional OnTextViewClickListener. Style setters only affect views built
 * afterwards, so they must be called before setup.
 */
package com.zhihu.matisse.ui.view.flexindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zhihu.matisse.R;
import com.zhihu.matisse.utils.DisplayUtils;

import java.util.ArrayList;

public class ViewPagerTitle extends LinearLayout {

    private Context context;
    private int lineTotalWidth;
    /**
     * Used as the line's layout height, though DynamicLine's onMeasure replaces the size with its
     * own.
     */
    private int titleHeight = LayoutParams.WRAP_CONTENT;
    private int textViewWidth = LayoutParams.MATCH_PARENT;
    private int textViewHeight = LayoutParams.WRAP_CONTENT;
    private float textSize = 16;
    private int textColor = Color.WHITE;

    private int textSelectedColor = Color.WHITE;

    private int lineTop = 0;
    private int lineBottom = 10;

    private int textTotalWidth = LayoutParams.MATCH_PARENT;

    private int textTotalHeight = LayoutParams.WRAP_CONTENT;

    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;

    private int textPaddingLeft = 0;
    private int textPaddingTop = 0;
    private int textPaddingRight = 0;
    /**
     * Bottom padding on each title, leaving space between the text and the line below.
     */
    private int textPaddingBottom = 14;

    /**
     * Color resource ids handed to the line when it is created.
     */
    private int[] lineColors = {R.color.white,R.color.white};

    /**
     * Each entry's index matches its view's tag and its page position.
     */
    private ArrayList<TextView> textViews = new ArrayList<>();

    private OnTextViewClickListener textClickListener;

    private DynamicLine line;
    private ViewPager viewPager;
    private IndicatorPageListener pageListener;

    public ViewPagerTitle(Context context) {
        this(context, null);
    }

    public ViewPagerTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The order matters. Titles must exist before setCurrentItem styles them and before the
     * listener counts them, and the line must exist before its width is read.
     */
    public void setup(String[] pageTitles, ViewPager pager, int currentItem) {
        viewPager = pager;
        addTitles(pageTitles);
        addIndicatorLine();
        setCurrentItem(currentItem);
        // The line's width is the screen width, which the listener divides among the tabs.
        pageListener = new IndicatorPageListener(viewPager, line, line.getLayoutParams().width,this);
        // ViewPager page change listener
        viewPager.addOnPageChangeListener(pageListener);
    }

    private void addIndicatorLine() {
        // The indicator spans the full screen width rather than this view's width.
        lineTotalWidth = DisplayUtils.getScreenWidth(context);
        ViewGroup.LayoutParams lineParams = new ViewGroup.LayoutParams(lineTotalWidth,titleHeight);
        line = new DynamicLine(getContext());
        line.setLineColor(lineColors);
        line.setLineTop(lineTop);
        line.setLineBottom(lineBottom);
        line.setLayoutParams(lineParams);
        addView(line);
    }


    private void addTitles(String[] pageTitles) {

        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        LinearLayout llTitleContainer = new LinearLayout(getContext());
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                textTotalWidth, textTotalHeight);
        llTitleContainer.setLayoutParams(llParams);
        llTitleContainer.setOrientation(LinearLayout.HORIZONTAL);

        // Each title gets weight 1, so all titles share the row equally; the same params object is
        // used for every title.
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
               textViewWidth,textViewHeight,1);

        for (int i = 0; i < pageTitles.length; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(pageTitles[i]);
            textView.setTextColor(textColor);
            textView.setTextSize(textSize);
            textView.setLayoutParams(tvParams);
            textView.setPadding(
                    textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setOnClickListener(tabClickListener);
            textView.setSingleLine(true);
            // The tag stores the index that click handling reads back as the page number.
            textView.setTag(i);
            textViews.add(textView);
            llTitleContainer.addView(textView);
        }
        addView(llTitleContainer);
    }

    private OnClickListener tabClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // set selected tab text color
            for (int i = 0; i < textViews.size(); i++) {
                // This sets no typeface, but once the pager changes page, onPageSelected calls
                // setCurrentItem, which applies bold and moves the line.
                if (i == (int) v.getTag()) {
                    ((TextView) v).setTextColor(textSelectedColor);
                    ((TextView) v).setTextSize(textSize);
                } else {
                    textViews.get(i).setTextColor(textColor);
                    textViews.get(i).setTextSize(textSize);
                }
            }
            // set current content
            viewPager.setCurrentItem((int) v.getTag());

            if (textClickListener != null) {
                textClickListener.onTextViewClick((TextView) v, (int) v.getTag());
            }
        }
    };

    /**
     * The selected title gets the selected color and bold, and all others get the plain color and
     * normal weight; an out-of-range index leaves every title plain.
     */
    public void setCurrentItem(int position) {
        for (int i = 0; i < textViews.size(); i++) {
            if (i == position) {
                textViews.get(i).setTextColor(textSelectedColor);
                textViews.get(i).setTextSize(textSize);
                textViews.get(i).setTypeface(null, Typeface.BOLD);
            } else {
                textViews.get(i).setTextColor(textColor);
                textViews.get(i).setTextSize(textSize);
                textViews.get(i).setTypeface(null, Typeface.NORMAL);
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the pager from updating this view once detached; both fields are null if setup
        // never ran.
        if (viewPager != null && pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
    }

    public void setOnTextViewClickListener(OnTextViewClickListener listener) {
        textClickListener = listener;
    }

    public interface OnTextViewClickListener {
        void onTextViewClick(TextView textView, int position);
    }


    /**
     * Returns the live list, not a copy; IndicatorPageListener reads its size.
     */
    public ArrayList<TextView> getTextView() {
        return textViews;
    }

    public int getLineTotalWidth() {
        return lineTotalWidth;
    }

    public int getTitleHeight() {
        return titleHeight;
    }

    public int getTextViewWidth() {
        return textViewWidth;
    }

    public int getTextViewHeight() {
        return textViewHeight;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Setters return this for chaining and only change the stored value, so existing titles keep
     * their old style.
     */
    public ViewPagerTitle setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public int getTextSelectedColor() {
        return textSelectedColor;
    }

    public ViewPagerTitle setTextSelectedColor(int textSelectedColor) {
        this.textSelectedColor = textSelectedColor;
        return this;
    }

    public ViewPagerTitle setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    /**
     * Read only by addIndicatorLine, so it must be set before setup.
     */
    public ViewPagerTitle setLineColors(int[] lineColors) {
        this.lineColors = lineColors;
        return this;
    }

    public int getLineTop() {
        return lineTop;
    }


    public int getLineBottom() {
        return lineBottom;
    }


    public int getTextTotalWidth() {
        return textTotalWidth;
    }


    public int getTextTotalHeight() {
        return textTotalHeight;
    }



}
