// Replacement for the haibin CalendarView library (com.haibin.calendarview, not served by the registry). Shows a week bar (Sunday first, as the grid) over one month at a time within the range set, moved by scrollToPre/scrollToNext/scrollToCurrent.
// Moving to a month selects a day in it (today in the current month, else the 1st) and reports it
// with isClick false; a tapped day is reported with isClick true, or as out of range; moving into
// another year reports the year. Days in the scheme map are drawn with their mark.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends FrameLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    private final MonthView monthView;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private int itemHeight;
    private int minMonthIndex = Integer.MIN_VALUE;
    private int maxMonthIndex = Integer.MAX_VALUE;
    private Calendar minDay;
    private Calendar maxDay;
    private int shownYear;
    private int shownMonth;
    private Calendar selected;
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        java.util.Calendar now = java.util.Calendar.getInstance();
        curYear = now.get(java.util.Calendar.YEAR);
        curMonth = now.get(java.util.Calendar.MONTH) + 1;
        curDay = now.get(java.util.Calendar.DAY_OF_MONTH);
        // The attrs are only passed to FrameLayout, so layout attributes such as week start,
        // colours and item height are ignored here, while the library reads its own attributes
        // from them.
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics());
        int weekBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
        LinearLayout weekBar = new LinearLayout(context);
        for (String day : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView name = new TextView(context);
            name.setText(day);
            name.setGravity(Gravity.CENTER);
            name.setTextColor(0xff999999);
            weekBar.addView(name, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, weekBarHeight));
        monthView = new DefaultMonthView(context);
        LayoutParams monthParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        monthParams.topMargin = weekBarHeight;
        addView(monthView, monthParams);
        shownYear = curYear;
        shownMonth = curMonth;
        monthView.setup(this, shownYear, shownMonth);
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    public void setCalendarItemHeight(int height) {
        itemHeight = height;
        monthView.requestLayout();
        monthView.invalidate();
    }

    int getCalendarItemHeight() {
        return itemHeight;
    }

    Map<String, Calendar> getSchemes() {
        return schemes;
    }

    Calendar getSelectedCalendar() {
        return selected;
    }

    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.clear();
        if (schemeDates != null) {
            schemes.putAll(schemeDates);
        }
        monthView.invalidate();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        this.yearChangeListener = listener;
    }

    public void setRange(int minYear, int minYearMonth, int minYearDay, int maxYear, int maxYearMonth, int maxYearDay) {
        minMonthIndex = minYear * 12 + minYearMonth - 1;
        maxMonthIndex = maxYear * 12 + maxYearMonth - 1;
        minDay = day(minYear, minYearMonth, minYearDay);
        maxDay = day(maxYear, maxYearMonth, maxYearDay);
    }

    public void scrollToCurrent() {
        showMonth(curYear * 12 + curMonth - 1);
    }

    public void scrollToNext() {
        showMonth(shownYear * 12 + shownMonth);
    }

    public void scrollToPre() {
        showMonth(shownYear * 12 + shownMonth - 2);
    }

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        return calendar;
    }

    private static int compare(Calendar a, Calendar b) {
        return Integer.compare(a.hashCode(), b.hashCode());
    }

    private boolean inRange(Calendar calendar) {
        return (minDay == null || compare(calendar, minDay) >= 0) && (maxDay == null || compare(calendar, maxDay) <= 0);
    }

    private Calendar withScheme(Calendar calendar) {
        Calendar scheme = schemes.get(calendar.toString());
        if (scheme != null) {
            calendar.setSchemeColor(scheme.getSchemeColor());
            calendar.setScheme(scheme.getScheme());
        }
        return calendar;
    }

    private void showMonth(int monthIndex) {
        if (monthIndex < minMonthIndex || monthIndex > maxMonthIndex) {
            return;
        }
        int oldYear = shownYear;
        shownYear = monthIndex / 12;
        shownMonth = monthIndex % 12 + 1;
        monthView.setup(this, shownYear, shownMonth);
        boolean current = shownYear == curYear && shownMonth == curMonth;
        selected = withScheme(day(shownYear, shownMonth, current ? curDay : 1));
        monthView.invalidate();
        if (shownYear != oldYear && yearChangeListener != null) {
            yearChangeListener.onYearChange(shownYear);
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, false);
        }
    }

    void onDayClicked(int year, int month, int dayOfMonth) {
        Calendar calendar = withScheme(day(year, month, dayOfMonth));
        if (!inRange(calendar)) {
            if (selectListener != null) {
                selectListener.onCalendarOutOfRange(calendar);
            }
            return;
        }
        selected = calendar;
        monthView.invalidate();
        if (selectListener != null) {
            selectListener.onCalendarSelect(calendar, true);
        }
    }
}
