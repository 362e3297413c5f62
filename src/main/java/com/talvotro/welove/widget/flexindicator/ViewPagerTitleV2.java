/*
 * Draws a two-label switch whose filled rounded bar slides between the left and right halves as an
 * attached ViewPager scrolls. setViewPager registers this view as a page change listener.
 * onPageScrolled stores the fractional offset, cross-fades both label colors, and invalidates, and
 * onDraw places the bar from that offset. Label clicks are forwarded to an optional
 * OnTitleClickListener. Only the scroll offset is used, never the page index, so the behavior fits
 * a two-page pager.
 */
package com.talvotro.welove.widget.flexindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.R;

/**
 * 悬浮指示器过渡效果View
 */
public class ViewPagerTitleV2 extends LinearLayout implements ViewPager.OnPageChangeListener {

    private final static String TAG = ViewPagerTitleV2.class.getSimpleName();
    /**
     * 左边标题
     */
    private String leftLabel = "\u65f6\u5149";
    /**
     * 右边标题
     */
    private String rightLabel = "\u76f8\u518c";
    /**
     * 标题指示容器
     */
    private RectF rect;
    /**
     * 左边标题view
     */
    private TextView leftTextView;
    /**
     * 右边标题view
     */
    private TextView rightTextView;
    /**
     * 指示滑动器
     */
    private Paint paint;
    /**
     * 所属ViewPager
     */
    private ViewPager viewPager;
    /**
     * view offset
     */
    private float pageOffset = 0.0f;
    /**
     * 标题的点击事件
     */
    private OnTitleClickListener clickListener;


    public interface OnTitleClickListener {
        /**
         * 左侧标题的点击回调
         */
        void onLeftClick(View view);

        /**
         * 右侧标题的点击回调
         */
        void onRightClick(View view);
    }

    public ViewPagerTitleV2(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public ViewPagerTitleV2(Context context) {
        this(context,null);
    }

    public ViewPagerTitleV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context){
        // LinearLayout normally skips onDraw, so this is needed for the sliding bar to be painted.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Fill color of the sliding bar drawn in onDraw.
        paint.setColor(Color.parseColor("#EC5269"));
        leftTextView = new TextView(context);
        rightTextView = new TextView(context);
        LayoutParams ll = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        ll.weight = 1;// 占比否则不能居中
        leftTextView.setLayoutParams(ll);
        rightTextView.setLayoutParams(ll);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftTextView.setBackgroundResource(R.color.transparent_black);
        rightTextView.setBackgroundResource(R.color.transparent_black);
        leftTextView.setTextColor(Color.parseColor("#ffffff"));
        rightTextView.setTextColor(Color.parseColor("#F24B6A"));
        leftTextView.setGravity(Gravity.CENTER);
        rightTextView.setGravity(Gravity.CENTER);
        leftTextView.setText(leftLabel);
        rightTextView.setText(rightLabel);
        addView(leftTextView);
        addView(rightTextView);
        requestLayout();
        bindClickListeners();
    }

    /**
     * setup onclick observable
     */
    private void bindClickListeners() {
        // Both labels route through the dispatch methods, which do nothing until
        // setTitleClickListener supplies a listener.
        leftTextView.setOnClickListener(this::dispatchLeftClick);
        rightTextView.setOnClickListener(this::dispatchRightClick);
    }

    private void dispatchLeftClick(View view){
        if (clickListener != null){
            clickListener.onLeftClick(view);
        }
    }

    private void dispatchRightClick(View view){
        if (clickListener != null){
            clickListener.onRightClick(view);
        }
    }

    /**
     * A null pager is ignored; otherwise this view is added as one more listener.
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null){
            return;
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is created on first draw, and its height is fixed from that draw's height.
        // Left and right are recomputed on every draw.
        if (rect == null) {
            // 默认指示器位于左侧标题下面
            rect = new RectF(0, 0, getWidth() / 2f, getHeight() * 1f);
        }
        // The bar spans half the width, shifted by the offset. With width 600, offset 0 gives 0 to
        // 300, offset 0.5 gives 150 to 450, and offset 1 gives 300 to 600.
        rect.left = pageOffset * getWidth() / 2f;
        rect.right = (pageOffset + 1) * getWidth() / 2f;
        canvas.drawRoundRect(rect, getHeight() / 2f, getHeight() / 2f, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //具体View的重绘
        if(positionOffset>0){
            this.pageOffset = positionOffset;
            // The left label moves from white toward the blended color as the offset grows; the
            // right label does the reverse.
            leftTextView.setTextColor(interpolateColor(pageOffset /1.0f));
            rightTextView.setTextColor(interpolateColor(1.0f - pageOffset /1.0f));
            //重新请求重绘
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private int interpolateColor(float percent) {
        // Blends linearly from (255, 255, 255) at 0 to (242, 75, 106) at 1. At 0.5 it gives (248,
        // 165, 180) after the int truncation.
        return Color.rgb((int) (255 - 13  * percent),(int)( 255 - 180 * percent),(int)( 255 - 149 * percent));
    }

    public void setTitleClickListener(final OnTitleClickListener listener) {
        this.clickListener = listener;
    }
}
