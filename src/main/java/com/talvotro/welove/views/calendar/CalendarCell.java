/*
 * A centered text view for one day that also carries its Date and whether it may be picked. The
 * setters are package-private, so only calendar package code such as MonthView.bind sets them;
 * cells outside the month keep a null date and false.
 */
package com.talvotro.welove.views.calendar;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Date;

/**
 * 月历里的一天。
 */
public class CalendarCell extends AppCompatTextView {

    private Date date;
    private boolean selectable;

    public CalendarCell(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public Date getDate() {
        return date;
    }

    void setDate(Date date) {
        this.date = date;
    }

    public boolean isSelectable() {
        return selectable;
    }

    void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
