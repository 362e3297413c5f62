// Replacement for the kizitonwose CalendarView library (com.kizitonwose.calendarview, not served by the
// registry). Which month a day cell belongs to: the month shown, or the one before or after it.
package com.kizitonwose.calendarview.model;

public enum DayOwner {
    PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH
}
