// Replacement for the haibin CalendarView library (com.haibin.calendarview, not served by the registry). The grid of one month, 7 columns by 6 rows, weeks starting on Sunday. For each day of the month it
// asks the subclass to draw the selection (onDrawSelected, whose answer says whether the scheme is
// drawn too), the scheme mark (onDrawScheme, for days in the scheme map) and the day's text
// (onDrawText). A tap on a day selects it through the CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

public abstract class MonthView extends View {

    static final int COLUMNS = 7;
    static final int ROWS = 6;

    /** Width of a day's cell. */
    protected int mItemWidth;
    /** Height of a day's cell. */
    protected int mItemHeight;
    /** Baseline of the day's text within its cell. */
    protected float mTextBaseLine;
    /** Paint of the scheme mark. */
    protected final Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Paint of the text of days with a scheme. */
    protected final Paint mSchemeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Paint of the text of days without a scheme. */
    protected final Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Paint of the selection mark. */
    protected final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private CalendarView calendarView;
    private int year;
    private int month;
    private final GestureDetector tapDetector;

    public MonthView(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        for (Paint paint : new Paint[]{mSchemeTextPaint, mCurMonthTextPaint}) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
        }
        mCurMonthTextPaint.setColor(0xff333333);
        mSchemeTextPaint.setColor(Color.WHITE);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setStyle(Paint.Style.STROKE);
        mSelectedPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
        mSelectedPaint.setColor(0xffe4556b);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int day = dayAt(e.getX(), e.getY());
                if (day > 0 && calendarView != null) {
                    calendarView.onDayClicked(year, month, day);
                }
                return day > 0;
            }
        });
    }

    void setup(CalendarView calendarView, int year, int month) {
        this.calendarView = calendarView;
        this.year = year;
        this.month = month;
        requestLayout();
        invalidate();
    }

    /** Called before each drawing, for the subclass to prepare its sizes and paints. */
    protected abstract void onPreviewHook();

    /** Draws the selection of a day; true lets the scheme be drawn over it. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    private int firstColumn() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private int dayAt(float x, float y) {
        if (mItemWidth <= 0 || mItemHeight <= 0) {
            return 0;
        }
        int index = ((int) y / mItemHeight) * COLUMNS + (int) x / mItemWidth - firstColumn();
        return index >= 0 && index < daysInMonth() ? index + 1 : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = calendarView != null ? calendarView.getCalendarItemHeight() * ROWS : getSuggestedMinimumHeight();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (calendarView == null) {
            return;
        }
        mItemWidth = getWidth() / COLUMNS;
        mItemHeight = calendarView.getCalendarItemHeight();
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        onPreviewHook();
        Map<String, Calendar> schemes = calendarView.getSchemes();
        Calendar selected = calendarView.getSelectedCalendar();
        int first = firstColumn();
        int days = daysInMonth();
        // Only this month's days are drawn and can be tapped here, while the library's default
        // show mode also fills the leading and trailing cells with greyed days of the neighbouring
        // months.
        for (int day = 1; day <= days; day++) {
            int index = first + day - 1;
            int x = (index % COLUMNS) * mItemWidth;
            int y = (index / COLUMNS) * mItemHeight;
            Calendar calendar = new Calendar();
            calendar.setYear(year);
            calendar.setMonth(month);
            calendar.setDay(day);
            Calendar scheme = schemes.get(calendar.toString());
            if (scheme != null) {
                calendar.setSchemeColor(scheme.getSchemeColor());
                calendar.setScheme(scheme.getScheme());
            }
            boolean hasScheme = scheme != null;
            boolean isSelected = calendar.equals(selected);
            boolean drawScheme = hasScheme;
            if (isSelected) {
                drawScheme = onDrawSelected(canvas, calendar, x, y, hasScheme) && hasScheme;
            }
            if (drawScheme) {
                mSchemePaint.setColor(calendar.getSchemeColor());
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return tapDetector.onTouchEvent(event);
    }
}
