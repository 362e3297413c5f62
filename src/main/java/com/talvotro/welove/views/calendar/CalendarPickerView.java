/*
 * A ListView whose adapter shows one MonthView per month, from minDate's month through the month
 * holding the last instant before maxDate. init checks the range, rebuilds the month list and
 * returns a FluentInitializer, whose methods set the selection mode and selected date on the
 * enclosing view. Each row is bound with the shared range and selection. In SINGLE mode a click
 * stores the cell's date and rebinds all rows so the highlight moves, then goes on to the outer
 * listener.
 */
package com.talvotro.welove.views.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 从 minDate 所在月到 maxDate（不含）所在月，一个月一页地竖向排列的月历。
 * 用法：init(min, max).inMode(SelectionMode.SINGLE).withSelectedDate(date)。
 */
public class CalendarPickerView extends ListView {

    public enum SelectionMode {
        SINGLE
    }

    /**
     * One Calendar per displayed month, each at day 1 with the time of day taken from minDate.
     */
    private final List<Calendar> months = new ArrayList<>();
    private Date minDate;
    private Date maxDate;
    private Date selectedDate;
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private MonthView.OnCellClickListener clickCellListener;
    private final MonthAdapter adapter = new MonthAdapter();

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A null divider leaves no line between month rows.
        setDivider(null);
        setAdapter(adapter);
    }

    public FluentInitializer init(Date minDate, Date maxDate) {
        if (minDate == null || maxDate == null) {
            throw new IllegalArgumentException("minDate and maxDate must be non-null.");
        }
        // Equal dates pass this check, but then no cell is in range, because MonthView requires a
        // date before maxDate.
        if (minDate.after(maxDate)) {
            throw new IllegalArgumentException("minDate must be before maxDate.");
        }
        this.minDate = minDate;
        this.maxDate = maxDate;
        months.clear();
        Calendar month = Calendar.getInstance();
        month.setTime(minDate);
        month.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = Calendar.getInstance();
        last.setTime(maxDate);
        // maxDate is exclusive, so one millisecond is taken off before finding the last month: a
        // maxDate at midnight on the first of a month ends the list at the month before.
        last.add(Calendar.MILLISECOND, -1);
        // Comparing the year first and then the month handles ranges that cross a year: a minDate
        // in November and a maxDate in the following February give November, December, January and
        // February.
        while (month.get(Calendar.YEAR) < last.get(Calendar.YEAR)
                || (month.get(Calendar.YEAR) == last.get(Calendar.YEAR) && month.get(Calendar.MONTH) <= last.get(Calendar.MONTH))) {
            months.add((Calendar) month.clone());
            // Because month starts at day 1, add(MONTH, 1) never clamps the day, as 31 January
            // plus one month would.
            month.add(Calendar.MONTH, 1);
        }
        // Rows refresh now; the selection mode and selected date are applied afterwards through
        // the returned initializer.
        adapter.notifyDataSetChanged();
        return new FluentInitializer();
    }

    public void setClickCellListener(MonthView.OnCellClickListener listener) {
        this.clickCellListener = listener;
        adapter.notifyDataSetChanged();
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    public class FluentInitializer {
        public FluentInitializer inMode(SelectionMode mode) {
            // The mode is read in the adapter's click handler at click time; only SINGLE changes
            // the selection.
            selectionMode = mode;
            return this;
        }

        /** 选中这一天，并滚到它所在的月。 */
        public FluentInitializer withSelectedDate(Date date) {
            selectedDate = date;
            adapter.notifyDataSetChanged();
            // A null date clears the selection without scrolling.
            if (date != null) {
                Calendar target = Calendar.getInstance();
                target.setTime(date);
                // Months are matched by year and month only. A date outside every listed month is
                // still stored, but no row shows it and the scroll position is unchanged.
                for (int i = 0; i < months.size(); i++) {
                    Calendar m = months.get(i);
                    if (m.get(Calendar.YEAR) == target.get(Calendar.YEAR) && m.get(Calendar.MONTH) == target.get(Calendar.MONTH)) {
                        // setSelection scrolls the list so that the selected date's month row is
                        // shown.
                        setSelection(i);
                        break;
                    }
                }
            }
            return this;
        }
    }

    private class MonthAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled MonthView is reused; bind rebuilds its whole grid, so no cells carry over
            // from the month it showed before.
            MonthView monthView = convertView instanceof MonthView ? (MonthView) convertView : new MonthView(getContext());
            // Each bind creates a new listener. It holds no row data and reads selectionMode,
            // selectedDate and clickCellListener from the enclosing view when a click happens.
            monthView.bind(months.get(position), minDate, maxDate, selectedDate, new MonthView.OnCellClickListener() {
                @Override
                public void handleClick(CalendarCell calendarCell) {
                    if (selectionMode == SelectionMode.SINGLE) {
                        selectedDate = calendarCell.getDate();
                        // Rebinding every row redraws the previously selected month without its
                        // circle and the clicked month with one, even when they are different
                        // rows.
                        notifyDataSetChanged();
                    }
                    if (clickCellListener != null) {
                        // The outer listener runs after selectedDate is updated, so
                        // getSelectedDate called inside it returns the clicked day.
                        clickCellListener.handleClick(calendarCell);
                    }
                }
            });
            return monthView;
        }
    }
}
