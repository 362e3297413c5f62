// Replacement for the kizitonwose CalendarView library (com.kizitonwose.calendarview, not served by the
// registry). Creates the container of a day cell's view and binds a day to it.
package com.kizitonwose.calendarview.ui;

import android.view.View;

import com.kizitonwose.calendarview.model.CalendarDay;

public interface DayBinder<T extends ViewContainer> {
    T create(View view);

    void bind(T container, CalendarDay day);
}
