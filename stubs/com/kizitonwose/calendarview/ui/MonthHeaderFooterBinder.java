// Replacement for the kizitonwose CalendarView library (com.kizitonwose.calendarview, not served by the
// registry). Creates the container of a month header's view and binds a month to it.
package com.kizitonwose.calendarview.ui;

import android.view.View;

import com.kizitonwose.calendarview.model.CalendarMonth;

public interface MonthHeaderFooterBinder<T extends ViewContainer> {
    T create(View view);

    void bind(T container, CalendarMonth month);
}
