// Replacement for the kizitonwose CalendarView library (com.kizitonwose.calendarview, not served by the
// registry). A vertical list of the months from setup's start to its end. Each month shows its header (the
// layout cv_monthHeaderResource, bound by monthHeaderBinder) over six weeks of day cells (the layout
// cv_dayViewResource, bound by dayBinder), weeks starting on setup's first day; cells of the
// neighbouring months carry their owner. The two layouts come from the XML attributes of those names
// or from setDayViewResource / setMonthHeaderResource.
package com.kizitonwose.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;

public class CalendarView extends RecyclerView {

    private static final int WEEKS = 6;

    private DayBinder<?> dayBinder;
    private MonthHeaderFooterBinder<?> monthHeaderBinder;
    private int dayViewResource;
    private int monthHeaderResource;
    private YearMonth startMonth;
    private YearMonth endMonth;
    private DayOfWeek firstDayOfWeek = DayOfWeek.MONDAY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            dayViewResource = readResourceAttr(context, attrs, "cv_dayViewResource");
            monthHeaderResource = readResourceAttr(context, attrs, "cv_monthHeaderResource");
        }
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        setAdapter(new MonthAdapter());
    }

    private static int readResourceAttr(Context context, AttributeSet attrs, String name) {
        int attr = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attr == 0) {
            return 0;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        try {
            return a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
    }

    public void setup(YearMonth startMonth, YearMonth endMonth, DayOfWeek firstDayOfWeek) {
        this.startMonth = startMonth;
        this.endMonth = endMonth;
        this.firstDayOfWeek = firstDayOfWeek;
        getAdapter().notifyDataSetChanged();
    }

    public DayBinder<?> getDayBinder() {
        return dayBinder;
    }

    public void setDayBinder(DayBinder<?> dayBinder) {
        this.dayBinder = dayBinder;
        getAdapter().notifyDataSetChanged();
    }

    public MonthHeaderFooterBinder<?> getMonthHeaderBinder() {
        return monthHeaderBinder;
    }

    public void setMonthHeaderBinder(MonthHeaderFooterBinder<?> monthHeaderBinder) {
        this.monthHeaderBinder = monthHeaderBinder;
        getAdapter().notifyDataSetChanged();
    }

    public void setDayViewResource(int layoutRes) {
        this.dayViewResource = layoutRes;
        getAdapter().notifyDataSetChanged();
    }

    public void setMonthHeaderResource(int layoutRes) {
        this.monthHeaderResource = layoutRes;
        getAdapter().notifyDataSetChanged();
    }

    private static final class MonthHolder extends ViewHolder {
        final LinearLayout root;

        MonthHolder(LinearLayout root) {
            super(root);
            this.root = root;
        }
    }

    private final class MonthAdapter extends Adapter<MonthHolder> {

        @Override
        public int getItemCount() {
            if (startMonth == null || endMonth == null || endMonth.isBefore(startMonth)) {
                return 0;
            }
            return (int) (endMonth.getYear() * 12L + endMonth.getMonthValue()
                    - startMonth.getYear() * 12L - startMonth.getMonthValue()) + 1;
        }

        @Override
        public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout root = new LinearLayout(parent.getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MonthHolder(root);
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void onBindViewHolder(MonthHolder holder, int position) {
            YearMonth month = startMonth.plusMonths(position);
            LayoutInflater inflater = LayoutInflater.from(getContext());
            holder.root.removeAllViews();
            if (monthHeaderResource != 0 && monthHeaderBinder != null) {
                View header = inflater.inflate(monthHeaderResource, holder.root, false);
                holder.root.addView(header);
                MonthHeaderFooterBinder binder = monthHeaderBinder;
                binder.bind(binder.create(header), new CalendarMonth(month));
            }
            LocalDate first = month.atDay(1);
            int offset = (first.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;
            LocalDate day = first.minusDays(offset);
            for (int week = 0; week < WEEKS; week++) {
                LinearLayout row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
                    if (dayViewResource == 0 || dayBinder == null) {
                        continue;
                    }
                    View cell = inflater.inflate(dayViewResource, row, false);
                    row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                    DayOwner owner = YearMonth.from(day).equals(month) ? DayOwner.THIS_MONTH
                            : day.isBefore(first) ? DayOwner.PREVIOUS_MONTH : DayOwner.NEXT_MONTH;
                    DayBinder binder = dayBinder;
                    ViewContainer container = binder.create(cell);
                    binder.bind(container, new CalendarDay(day, owner));
                }
                holder.root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
