// Replacement for the kizitonwose CalendarView library (com.kizitonwose.calendarview, not served by the
// registry). A month of the calendar.
package com.kizitonwose.calendarview.model;

import org.threeten.bp.YearMonth;

public final class CalendarMonth {

    private final YearMonth yearMonth;

    public CalendarMonth(YearMonth yearMonth) {
        this.yearMonth = yearMonth;
    }

    public YearMonth getYearMonth() {
        return yearMonth;
    }

    public int getYear() {
        return yearMonth.getYear();
    }

    /** 1 to 12. */
    public int getMonth() {
        return yearMonth.getMonthValue();
    }
}
