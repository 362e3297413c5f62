package com.talvotro.welove.period;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.MonthView;
import com.haibin.calendarview.Calendar;
import com.talvotro.welove.R;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * 仿圆形背景日历
 */

public class ColorfulMonthView extends MonthView {

    /**
     * 圆形半径
     */
    private int radius;

    public ColorfulMonthView(Context context) {
        super(context);
    }

    /**
     * Runs as a setup hook and caches the circle radius, 13 dp, turned into pixels.
     */
    @Override
    protected void onPreviewHook() {
        this.radius = DensityUtil.dip2px(13);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // The circle is centred in the cell of size mItemWidth by mItemHeight, then raised 3 dp so it sits behind the
        // raised day number.
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        int top = DensityUtil.dip2px(3);
        canvas.drawCircle(cx, cy - top, radius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // A negative offset moves the day number 5 dp up from the baseline at mTextBaseLine + y.
        int top = -DensityUtil.dip2px(5);
        float textSize = DensityUtil.dip2px(13.3f);
        mSchemeTextPaint.setTextSize(textSize);
        mCurMonthTextPaint.setTextSize(DensityUtil.dip2px(13.3f));

        // Days with a scheme use paint mSchemeTextPaint; days without use mCurMonthTextPaint. Both are set to 13.3 dp before
        // drawing.
        if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y + top, mSchemeTextPaint);

            String ovulatoryDay = calendar.getScheme();
            // The second line is drawn only when the scheme text equals the ovulatory-day string;
            // getScheme() must be non-null or equals throws.
            if(ovulatoryDay.equals(ResourceUtil.getStr(R.string.str_ovulatory_day))) {
                // This Paint is created on every draw call, in dark grey, bold and centred at 10
                // dp.
                Paint ovulatoryPaint = new Paint();
                ovulatoryPaint.setAntiAlias(true);
                ovulatoryPaint.setTextAlign(Paint.Align.CENTER);
                ovulatoryPaint.setColor(0xff303032);
                ovulatoryPaint.setFakeBoldText(true);
                float ovulatoryTextSize = DensityUtil.dip2px(10f);
                ovulatoryPaint.setTextSize(ovulatoryTextSize);
                // The label sits 20 dp below the day number, in the same column.
                canvas.drawText(calendar.getScheme(), cx, mTextBaseLine + y + top + DensityUtil.dip2px(20f), ovulatoryPaint);
            }
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + y + top, mCurMonthTextPaint);
        }
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        // Always returns true and draws nothing here.
        return true;
    }
}
