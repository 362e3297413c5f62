// Replacement for the kizitonwose CalendarView library (com.kizitonwose.calendarview, not served by the
// registry). Holds the views of one day cell or month header.
package com.kizitonwose.calendarview.ui;

import android.view.View;

public class ViewContainer {

    private final View view;

    public ViewContainer(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
