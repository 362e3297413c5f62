/*
 * Lays out one month as a vertical stack: a bold title, a fixed Sunday-first weekday header and a
 * grid rebuilt on every bind. bind walks a Calendar from the Sunday on or before day 1 and adds
 * rows of seven cells, at most six, until a row would start outside the month. Only in-month days
 * get text, a date and possible click handling. All cells are created again on each bind, so
 * nothing survives from a month shown earlier in a recycled row.
 */
package com.talvotro.welove.views.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * 一个月的月历：标题、星期行和最多六行日期。范围外的日子是灰色、不能点。
 */
public class MonthView extends LinearLayout {

    public interface OnCellClickListener {
        void handleClick(CalendarCell calendarCell);
    }

    /**
     * Sunday comes first to match the offset bind applies, which puts Sunday in column 0.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    private final TextView title;
    private final LinearLayout grid;

    public MonthView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);

        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.parseColor("#333333"));
        addView(title, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));

        LinearLayout header = new LinearLayout(context);
        for (String day : WEEK_DAYS) {
            TextView tv = new TextView(context);
            tv.setText(day);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#999999"));
            // Width 0 with weight 1 splits the header into seven equal columns, the same layout
            // the day cells use, so headers line up with days.
            header.addView(tv, new LayoutParams(0, dp(30), 1));
        }
        addView(header);

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
    }

    /**
     * @param month    该月任一天
     * @param minDate  可选范围开始（含）
     * @param maxDate  可选范围结束（不含）
     * @param selected 选中的日子，可为 null
     */
    void bind(Calendar month, Date minDate, Date maxDate, Date selected, final OnCellClickListener listener) {
        // Calendar.MONTH is zero-based, hence the + 1 in the title.
        title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
        grid.removeAllViews();

        Calendar cal = (Calendar) month.clone();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        int targetMonth = cal.get(Calendar.MONTH);
        // DAY_OF_WEEK runs from 1 (SUNDAY) to 7, so this steps back 0 to 6 days: if day 1 falls on
        // a Wednesday (4), the walk moves back 3 days to the Sunday.
        cal.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - cal.get(Calendar.DAY_OF_WEEK));

        Calendar selectedCal = null;
        if (selected != null) {
            selectedCal = Calendar.getInstance();
            selectedCal.setTime(selected);
        }
        // Six rows fit every month: 31 days starting on a Saturday need 6 + 31 = 37 cells, which
        // is six rows.
        for (int row = 0; row < 6; row++) {
            // Row 0 is exempt because it may begin in the previous month. Later rows stop once the
            // walk has left the month, so a month that fits in five rows gets five.
            if (row > 0 && cal.get(Calendar.MONTH) != targetMonth) {
                break;
            }
            LinearLayout week = new LinearLayout(getContext());
            for (int col = 0; col < 7; col++) {
                final CalendarCell cell = new CalendarCell(getContext());
                // Days of neighbouring months become blank, unclickable cells that keep their grid
                // position.
                boolean inMonth = cal.get(Calendar.MONTH) == targetMonth;
                Date date = cal.getTime();
                // minDate is inclusive and maxDate exclusive, both compared as full Dates,
                // including the time of day carried over from month.
                boolean inRange = !date.before(minDate) && date.before(maxDate);
                if (inMonth) {
                    cell.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
                    cell.setDate(date);
                    cell.setSelectable(inRange);
                    cell.setTextColor(inRange ? Color.parseColor("#333333") : Color.parseColor("#CCCCCC"));
                    // sameDay ignores the range, so the circle can also mark a grey day; it
                    // replaces the grey or dark text color with white.
                    if (selectedCal != null && sameDay(cal, selectedCal)) {
                        GradientDrawable circle = new GradientDrawable();
                        circle.setShape(GradientDrawable.OVAL);
                        circle.setColor(Color.parseColor("#FF6E8C"));
                        cell.setBackground(circle);
                        cell.setTextColor(Color.WHITE);
                    }
                    // Only in-range days get a click listener, so grey days ignore taps.
                    if (inRange) {
                        cell.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.handleClick(cell);
                                }
                            }
                        });
                    }
                }
                week.addView(cell, new LayoutParams(0, dp(40), 1));
                // The walk advances one day per cell, blank ones included, which keeps each column
                // on its weekday.
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
            grid.addView(week);
        }
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        // YEAR together with DAY_OF_YEAR identifies a day while ignoring the time of day.
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private int dp(int value) {
        // The result is truncated to int: 8dp at density 2.625 gives 21 pixels.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
