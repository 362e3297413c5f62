// Replacement for the haibin CalendarView library (com.haibin.calendarview, not served by the registry). The month view CalendarView shows: a circle in the scheme's colour behind a day with a scheme, a
// ring around the selected day, the day number, and the scheme's label under it.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

final class DefaultMonthView extends MonthView {

    private float radius;

    DefaultMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        radius = 16 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, radius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, radius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        float cx = x + mItemWidth / 2f;
        // isSelected is ignored and today gets no paint of its own here, while the library's
        // default month view draws the selected day's and the current day's text in separate
        // paints.
        canvas.drawText(String.valueOf(calendar.getDay()), cx, y + mTextBaseLine, hasScheme ? mSchemeTextPaint : mCurMonthTextPaint);
        if (hasScheme && calendar.getScheme() != null && !calendar.getScheme().isEmpty()) {
            float small = mCurMonthTextPaint.getTextSize() * 0.7f;
            float size = mCurMonthTextPaint.getTextSize();
            mCurMonthTextPaint.setTextSize(small);
            canvas.drawText(calendar.getScheme(), cx, y + mItemHeight - small / 2f, mCurMonthTextPaint);
            mCurMonthTextPaint.setTextSize(size);
        }
    }
}
