/*
 * Builds a vertical tab header for a ViewPager: a horizontal row of title TextViews, with a
 * DynamicLine below it whose stretching is driven by an IndicatorLineListener. setup builds both
 * rows, highlights the starting tab, and registers the listener on the pager. The listener later
 * calls setCurrentItem when a page is selected, and tab clicks move the pager. The fluent setters
 * only change fields that addTitles and addLineView read, so they must be called before setup.
 */
package com.talvotro.welove.widget.flexindicator;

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

import com.talvotro.welove.R;
import com.talvotro.welove.tools.DensityUtil;
import com.zhihu.matisse.ui.view.flexindicator.DynamicLine;

import java.util.ArrayList;

/**
 * viewPage的标题 可选择文字的长度定 和 下划线伸缩长度
 */
public class ViewPagerTitle extends LinearLayout {

    /**
     * This is the line view's width, and also the total width IndicatorLineListener divides among
     * the tabs.
     */
    private int lineTotalWidth = DensityUtil.dip2px(100); // 下划线最大长度

    /**
     * Used only as the height of the line view.
     */
    private int titleHeight = LayoutParams.WRAP_CONTENT;

    private int textViewWidth =  LayoutParams.WRAP_CONTENT;

    private int textViewHeight = LayoutParams.WRAP_CONTENT;

    /**
     * Passed to TextView.setTextSize(float), which interprets the value in scaled pixels.
     */
    private float textSize = 18;

    private int textColor = Color.WHITE;

    private int textSelectedColor = Color.WHITE;

    private int lineTop = 0;

    private int lineBottom = 10;

    private int textTotalWidth = LayoutParams.WRAP_CONTENT;

    private int textTotalHeight = LayoutParams.WRAP_CONTENT;

    private int paddingLeft = 0;

    private int paddingTop = 0;

    private int paddingRight = 0;

    private int paddingBottom = 0;

    private int textPaddingLeft = DensityUtil.dip2px(18);

    private int textPaddingTop = 0;

    private int textPaddingRight = DensityUtil.dip2px(18);

    private int textPaddingBottom = DensityUtil.dip2px(4);

    /**
     * Color resource ids handed unchanged to DynamicLine.setLineColor.
     */
    private int[] lineColors = new int[] { R.color.white, R.color.white };

    private DynamicLine lineView;

    /**
     * Filled by addTitles in tab order, so an index here equals the view's tag and its pager page.
     * IndicatorLineListener reads this same list.
     */
    private ArrayList<TextView> textViews = new ArrayList<>();

    private ViewPager viewPager;

    private IndicatorLineListener pageListener;

    public ViewPagerTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initOrientation();
    }


    public ViewPagerTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ViewPagerTitle(Context context) {
        this(context, null);
    }

    private void initOrientation() {
        // 纵向
        this.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The order matters. Titles come before the line so the line sits below them. The line comes
     * before the listener because the listener reads lineView's layout width and the size of
     * textViews.
     */
    public void setup(String[] titles, ViewPager viewPager, int index) {
        this.viewPager = viewPager;
        addTitles(titles);
        addLineView();
        setCurrentItem(index);
        pageListener = new IndicatorLineListener(viewPager, lineView, lineView.getLayoutParams().width, this);
        // 设置viewpager的Pageistener
        viewPager.addOnPageChangeListener(pageListener);
    }

    private void addLineView() {
        // Uses lineTotalWidth and titleHeight as read now; later setter calls do not resize an
        // existing line.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(lineTotalWidth, titleHeight);
        lineView = new DynamicLine(getContext());
        lineView.setLineColor(lineColors);
        lineView.setLineTop(lineTop);
        lineView.setLineBottom(lineBottom);
       lineView.setLayoutParams(params);
        addView(lineView);
    }

    private void addTitles(String[] titles) {
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        LayoutParams paramsL = new LayoutParams(textTotalWidth, textTotalHeight);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(paramsL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A single params object with weight 1 is shared by every tab, so the row's spare width is
        // split equally among them.
        LayoutParams params = new LayoutParams(textViewWidth, textViewHeight, 1);
        for (int i = 0; i < titles.length; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(titles[i]);
            textView.setTextColor(textColor);
            textView.setTextSize(textSize);
            textView.setLayoutParams(params);
            textView.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setOnClickListener(tabClickListener);
            textView.setSingleLine(true);
            // The tag carries the tab index that the click listener reads back to pick the page.
            textView.setTag(Integer.valueOf(i));
            textViews.add(textView);
            linearLayout.addView(textView);
        }
        addView(linearLayout);
    }

    private View.OnClickListener tabClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < textViews.size(); i++) {
                // The clicked tab gets the selected color but its typeface is not changed here.
                if (i == (Integer) v.getTag()) {
                    ((TextView) v).setTextColor(textSelectedColor);
                    ((TextView) v).setTextSize(textSize);
                } else {
                    textViews.get(i).setTextColor(textColor);
                    textViews.get(i).setTextSize(textSize);
                }
            }
            // When the page changes, this fires IndicatorLineListener.onPageSelected, which calls
            // setCurrentItem and so also applies the bold typeface.
            viewPager.setCurrentItem((Integer) v.getTag());
            if (textClickListener != null) {
                textClickListener.onTextViewClick(((TextView) v), (Integer) v.getTag());
            }
        }
    };

    /**
     * Only the tab at index is selected and bolded; every other tab is reset. An index outside the
     * list leaves all tabs unselected.
     */
    public void setCurrentItem(int index) {
        for (int i = 0; i < textViews.size(); i++) {
            if (i == index) {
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

    /**
     * Unregisters the listener that setup added, so the pager stops driving this detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        //移除监听
        super.onDetachedFromWindow();
        if (viewPager != null && pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }

    }

    public interface OnTextViewClickListener {

        /**
         * addapterIndex is the clicked tab's tag, the same index passed to
         * viewPager.setCurrentItem.
         */
        void onTextViewClick(TextView textView, int addapterIndex);
    }

    private OnTextViewClickListener textClickListener;

    public void setOnTextViewClickListener(OnTextViewClickListener textClickListener) {
        this.textClickListener = textClickListener;
    }

    /**
     * Returns the internal list itself, which IndicatorLineListener uses to count tabs.
     */
    public ArrayList<TextView> getTextView() {
        return textViews;
    }

    public int getLineTotalWidth() {
        return lineTotalWidth;
    }

    /**
     * Each setter returns this for chaining.
     */
    public ViewPagerTitle setLineTotalWidth(int lineTotalWidth) {
        this.lineTotalWidth = lineTotalWidth;
        return this;
    }

    public int getTitleHeight() {
        return titleHeight;
    }

    public int getTextViewWidth() {
        return textViewWidth;
    }

    public ViewPagerTitle setTextViewWidth(int textViewWidth) {
        this.textViewWidth = textViewWidth;
        return this;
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

    public ViewPagerTitle setLineColors(int[] lineColors) {
        this.lineColors = lineColors;
        return this;
    }


    public ViewPagerTitle setLineTop(int lineTop) {
        this.lineTop = lineTop;
        return this;
    }


    public ViewPagerTitle setLineBottom(int lineBottom) {
        this.lineBottom = lineBottom;
        return this;
    }


    public ViewPagerTitle setTextTotalWidth(int textTotalWidth) {
        this.textTotalWidth = textTotalWidth;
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

    public ViewPagerTitle setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
        return this;
    }


    public ViewPagerTitle setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
        return this;
    }



}
